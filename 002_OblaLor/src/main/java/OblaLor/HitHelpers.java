package OblaLor;

import java.text.DecimalFormat;

/**
 * Statische Hilfsfunktionen.
 */
public class HitHelpers
{
    private HitHelpers()
    {
    }

    /**
     * Zahl nach Muster formatieren, z.B. (5, "0000000") -> "0000005".
     */
    public static String sstrToString(int intValue, String strPattern)
    {
        return new DecimalFormat(strPattern).format(intValue);
    }
}
