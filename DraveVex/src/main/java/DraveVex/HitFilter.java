package DraveVex;

import OblaLor.CsvTokenizer;

import java.math.BigDecimal;

/**
 * Sortierschluessel und Vergleich fuer HitAppendFile.
 */
class HitFilter
{
    /**
     * Schluessel aus den Spalten (ab 1 gezaehlt, durch CsvTokenizer getrennt) einer Zeile, getrimmt und
     * durch (char)1 verbunden; ohne Spaltenangabe ist die ganze Zeile der Schluessel. Spalten, die es in
     * der Zeile nicht gibt (auch Integer.MIN_VALUE fuer eine nicht numerische Angabe), sind leer.
     */
    static String sstrGetFilterKey(String strLine, int[] aintColumns)
    {
        if (aintColumns == null)
        {
            return strLine;
        }
        String[] astrTokens = new CsvTokenizer(strLine).astrGetStringArray();
        StringBuilder objKey = new StringBuilder();
        for (int i = 0; i < aintColumns.length; i++)
        {
            if (i > 0)
            {
                objKey.append((char)1);
            }
            int intCol = aintColumns[i];
            if (astrTokens != null && intCol >= 1 && intCol <= astrTokens.length)
            {
                objKey.append(astrTokens[intCol - 1].trim());
            }
        }
        return objKey.toString();
    }

    /**
     * Modus 0: als Text. Modus 1: sind beide Schluessel Zahlen, dann numerisch (BigDecimal, damit auch
     * 22 Stellen nicht gerundet werden), Zahlen vor Texten, sonst als Text. Verschiedene Schluessel sind
     * nie gleich, damit das TreeSet keine Zeile verliert.
     */
    static int sintCompare(String strFirst, String strSecond, int intMode)
    {
        if (intMode == 1)
        {
            BigDecimal objFirst = sobjNumber(strFirst);
            BigDecimal objSecond = sobjNumber(strSecond);
            if (objFirst != null && objSecond != null)
            {
                int intResult = objFirst.compareTo(objSecond);
                if (intResult != 0)
                {
                    return intResult;
                }
            }
            else if (objFirst != null || objSecond != null)
            {
                return objFirst != null ? -1 : 1;
            }
        }
        return strFirst.compareTo(strSecond);
    }

    private static BigDecimal sobjNumber(String strKey)
    {
        try
        {
            return new BigDecimal(strKey);
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }
}
