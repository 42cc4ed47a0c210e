package OblaLor;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DecimalFormat;

/**
 * Statische Hilfsfunktionen.
 */
public class HitHelpers
{
    public static final BigDecimal scobjBig0 = BigDecimal.ZERO;

    private static final BigDecimal scobjBig10Hoch10 = BigDecimal.TEN.pow(10);

    private HitHelpers()
    {
    }

    /**
     * true bei null, "" oder nur Leerzeichen.
     */
    public static boolean sblnIsEmpty(String strText)
    {
        return strText == null || strText.trim().length() == 0;
    }

    /**
     * Ganze Datei als String (Zeichensatz strCharset, null = UTF-8; '\' gilt als Pfadtrenner),
     * null wenn sie nicht gelesen werden kann.
     */
    public static String sstrReadFile(String strPath, String strCharset)
    {
        try
        {
            return new String(Files.readAllBytes(new File(strPath.replace('\\', File.separatorChar)).toPath()),
                strCharset == null ? StandardCharsets.UTF_8 : Charset.forName(strCharset));
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Auffuellen mit cFill bis intLen, nie kuerzen: intMode 1 = links auffuellen, sonst (2) rechts.
     * null gilt als "".
     */
    public static String sstrPad(String strText, int intLen, char cFill, int intMode)
    {
        StringBuilder objBuf = new StringBuilder(strText == null ? "" : strText);
        while (objBuf.length() < intLen)
        {
            if (intMode == 1)
            {
                objBuf.insert(0, cFill);
            }
            else
            {
                objBuf.append(cFill);
            }
        }
        return objBuf.toString();
    }

    /**
     * Auf hoechstens intMaxLen Zeichen kuerzen (den Anfang behalten). intMode 1 markiert das
     * Kuerzen mit "..." am Ende (innerhalb von intMaxLen), sonst wird nur abgeschnitten.
     */
    public static String sstrKuerzen(String strText, int intMaxLen, int intMode)
    {
        if (strText == null || strText.length() <= intMaxLen)
        {
            return strText;
        }
        if (intMode == 1 && intMaxLen > 3)
        {
            return strText.substring(0, intMaxLen - 3) + "...";
        }
        return strText.substring(0, Math.max(intMaxLen, 0));
    }

    /**
     * Bundesland aus der BNR (276 LL KKK GGG NNNN, auch ohne 276), z.B. 276091311300001 -> 9.
     * 0 oder -1, wenn nicht ermittelbar.
     */
    public static int sintGetBLand(BigDecimal objBnr)
    {
        if (objBnr == null || objBnr.signum() <= 0)
        {
            return -1;
        }
        int intVorne = objBnr.divideToIntegralValue(scobjBig10Hoch10).intValue(); // LL oder 276LL
        if (intVorne >= 100 && intVorne / 100 != 276)
        {
            return 0;
        }
        return intVorne % 100;
    }

    /**
     * SYS_CLUST aus dem LOM (Version 1): intBasis + letzte Ziffer der LOM, so verteilen sich die
     * Tiere gleichmaessig auf 10 Cluster. Ohne LOM intBasis.
     */
    public static int sintSysClusterFromLom(int intBasis, BigDecimal objLom)
    {
        return objLom == null ? intBasis : intBasis + objLom.toBigInteger().mod(java.math.BigInteger.TEN).intValue();
    }

    /**
     * "375" -> 375.0; Komma als Dezimalzeichen -> NumberFormatException.
     */
    public static Double sobjDouble(String strText)
    {
        return Double.valueOf(strText);
    }

    /**
     * Ganze Zahl, auch mit '+', sonst NumberFormatException.
     */
    public static Integer sobjInteger(String strText)
    {
        return Integer.valueOf(strText.trim());
    }

    /**
     * Liste mit ',' verbunden (so wie IniParameter.astrGetVar sie trennt), null -> "".
     */
    public static String sstrToString(String[] astrWerte)
    {
        return astrWerte == null ? "" : String.join(",", astrWerte);
    }

    /**
     * Zahl nach Muster formatieren, z.B. (5, "0000000") -> "0000005".
     */
    public static String sstrToString(int intValue, String strPattern)
    {
        return new DecimalFormat(strPattern).format(intValue);
    }
}
