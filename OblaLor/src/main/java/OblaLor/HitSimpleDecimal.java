package OblaLor;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Dezimalzahlen: Eingabe mit '.', Ausgabe im HIT-Format (deutsches Komma).
 */
public class HitSimpleDecimal
{
    private HitSimpleDecimal()
    {
    }

    /**
     * Zahl (Text mit '.') nach DecimalFormat-Muster mit deutschen Zeichen formatieren;
     * null -> null, Muster null oder falsche Zahl -> HitException.
     */
    public static String sstrFormatHitNum(String strValue, String strFormat) throws HitException
    {
        if (strValue == null)
        {
            return null;
        }
        if (strFormat == null)
        {
            throw new HitException(2, "Kein Format für " + strValue);
        }
        try
        {
            return new DecimalFormat(strFormat, DecimalFormatSymbols.getInstance(Locale.GERMANY)).format(new BigDecimal(strValue));
        }
        catch (IllegalArgumentException e)
        {
            throw new HitException(2, "Ungültige Zahl/Format: " + strValue + " / " + strFormat);
        }
    }

    /**
     * Text mit '.' (auch Exponent) -> double; Komma -> HitException.
     */
    public static double sdblToDouble(String strValue) throws HitException
    {
        try
        {
            return Double.parseDouble(strValue);
        }
        catch (NumberFormatException | NullPointerException e)
        {
            throw new HitException(2, "Ungültige Zahl: " + strValue);
        }
    }
}
