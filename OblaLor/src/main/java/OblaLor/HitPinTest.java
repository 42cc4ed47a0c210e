package OblaLor;

import java.security.SecureRandom;
import java.util.Random;

/**
 * PIN-Komplexitaet pruefen und PINs erzeugen.
 * K=1: mindestens 6 Ziffern, K=2: mindestens 8 Ziffern (jeweils ohne Null am Anfang),
 * K=3: mindestens 10 Zeichen aus Klein-, Grossbuchstaben und Ziffern, von jeder Art eines,
 * K=4: wie K=3, dazu mindestens ein Sonderzeichen aus scstrSonderzeichen,
 * K=5: genau 8 Grossbuchstaben.
 */
public class HitPinTest
{
    private static final String scstrSonderzeichen = "!§$&()?+-/*=,.-_";
    private static final String scstrK3 = "Kleinbuchstaben, Großbuchstaben und Ziffern";
    private static final String scstrK4 = "Kleinbuchstaben, Großbuchstaben, Ziffern und folgende Sonderzeichen " + scstrSonderzeichen;
    private static final String[] scastrArten = { "Kleinbuchstaben", "Großbuchstaben", "Ziffern", "Sonderzeichen" };

    private HitPinTest()
    {
    }

    /**
     * Prueft die PIN (ohne Blanks am Rand) auf die Komplexitaet intK. Bei einem Fehler steht genau
     * eine Meldung in sbufError und das Ergebnis ist false. blnTrace: Ergebnis auf System.err.
     */
    public static boolean sblnTestPinKomplexity(String strPin, int intK, StringBuffer sbufError, boolean blnTrace)
    {
        String strError = sstrGetFehler(strPin == null ? "" : strPin.trim(), intK);
        if (strError != null)
        {
            sbufError.append(strError);
        }
        if (blnTrace)
        {
            System.err.println("PIN-Test K=" + intK + ": " + (strError == null ? "ok" : strError));
        }
        return strError == null;
    }

    private static String sstrGetFehler(String s, int intK)
    {
        if (intK == 1 || intK == 2)
        {
            String strMin = ", mindestens " + (intK == 1 ? 6 : 8) + " Ziffern erforderlich";
            if (s.isEmpty()) return "Angabe leer" + strMin;
            if (s.charAt(0) == '-') return "Negative Angabe unzulässig" + strMin;
            for (int i = 0; i < s.length(); i++)
            {
                if (intArt(s.charAt(i)) != 2) return "Falsches Zeichen in PIN, nur Ziffern zulässig";
            }
            if (s.charAt(0) == '0') return "Null am Anfang unzulässig" + strMin;
            if (s.length() < (intK == 1 ? 6 : 8)) return "Angabe zu kurz" + strMin;
            return null;
        }
        if (intK == 3 || intK == 4)
        {
            String strZul = intK == 3 ? scstrK3 : scstrK4;
            if (s.isEmpty()) return "Angabe leer, mindestens 10 Zeichen erforderlich, zulässig " + strZul;
            boolean[] ablnDa = new boolean[4];
            for (int i = 0; i < s.length(); i++)
            {
                int intArt = intArt(s.charAt(i));
                if (intArt < 0 || intArt == 3 && intK == 3)
                {
                    return "Falsches Zeichen [" + s.charAt(i) + "] an Position [" + (i + 1) + "] in PIN, zulässig " + strZul;
                }
                ablnDa[intArt] = true;
            }
            if (s.length() < 10)
            {
                return "Angabe zu kurz (" + s.length() + " Zeichen), mindestens 10 Zeichen erforderlich, zulässig " + strZul;
            }
            StringBuilder objFehlt = new StringBuilder();
            for (int i = 0; i < intK; i++)
            {
                if (!ablnDa[i]) objFehlt.append(scastrArten[i]).append(", ");
            }
            return objFehlt.length() == 0 ? null : "Die Angabe enthält keine " + objFehlt + "erforderlich " + strZul;
        }
        if (intK == 5)
        {
            String strGenau = "genau 8 Großbuchstaben";
            if (s.isEmpty()) return "Angabe leer, " + strGenau + " erforderlich";
            for (int i = 0; i < s.length(); i++)
            {
                if (intArt(s.charAt(i)) != 1)
                {
                    return "Falsches Zeichen [" + s.charAt(i) + "] an Position [" + (i + 1) + "] in PIN, " + strGenau + " zulässig";
                }
            }
            if (s.length() != 8)
            {
                return "Angabe zu " + (s.length() < 8 ? "kurz" : "lang") + " (" + s.length() + " Zeichen), " + strGenau + " erforderlich";
            }
            return null;
        }
        return "HitHelpers.sblnPinOk nicht implemtiert PinKomplexity=" + intK;
    }

    /**
     * 0 = Kleinbuchstabe, 1 = Grossbuchstabe (auch Umlaute, ß), 2 = Ziffer, 3 = Sonderzeichen, -1 = unzulaessig.
     */
    private static int intArt(char c)
    {
        if (Character.isLowerCase(c)) return 0;
        if (Character.isUpperCase(c)) return 1;
        if (c >= '0' && c <= '9') return 2;
        return scstrSonderzeichen.indexOf(c) >= 0 ? 3 : -1;
    }

    /**
     * Erzeugt eine PIN der Komplexitaet intK mit intLen Zeichen (mindestens der geforderten Laenge,
     * bei K=5 genau 8). intSeed &gt;= 0 gibt eine wiederholbare Folge, sonst zufaellig.
     */
    public static String sstrCreatePin(int intK, int intLen, int intSeed) throws HitException
    {
        final String strZiffern = "0123456789";
        final String strGross = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        final String strKlein = "abcdefghijklmnopqrstuvwxyz";
        String strVorrat;
        int intLaenge;
        switch (intK)
        {
            case 1: case 2: strVorrat = strZiffern; intLaenge = Math.max(intLen, intK == 1 ? 6 : 8); break;
            case 3: strVorrat = strKlein + strGross + strZiffern; intLaenge = Math.max(intLen, 10); break;
            case 4: strVorrat = strKlein + strGross + strZiffern + scstrSonderzeichen; intLaenge = Math.max(intLen, 10); break;
            case 5: strVorrat = strGross; intLaenge = 8; break;
            default: throw new HitException(2, sstrGetFehler("", intK));
        }
        Random objRandom = intSeed >= 0 ? new Random(intSeed) : new SecureRandom();
        // so lange wuerfeln, bis alle geforderten Zeichenarten (und keine Null am Anfang) dabei sind
        while (true)
        {
            StringBuilder objPin = new StringBuilder();
            for (int i = 0; i < intLaenge; i++)
            {
                objPin.append(strVorrat.charAt(objRandom.nextInt(strVorrat.length())));
            }
            if (sstrGetFehler(objPin.toString(), intK) == null)
            {
                return objPin.toString();
            }
        }
    }
}
