package OblaLor;

/**
 * Hilfen fuer Arrays.
 */
public class ArrayHelper
{
    private ArrayHelper()
    {
    }

    /**
     * Index (ab 0) von intValue in aintArray, -1 wenn nicht enthalten. intOrder: 1 = aufsteigend
     * sortiert, -1 = absteigend sortiert (jeweils binaere Suche), 0 = unsortiert (lineare Suche).
     */
    public static int sintArrayLookup(int intValue, int[] aintArray, int intOrder)
    {
        if (intOrder == 0)
        {
            for (int i = 0; i < aintArray.length; i++)
            {
                if (aintArray[i] == intValue) return i;
            }
            return -1;
        }
        int intLo = 0, intHi = aintArray.length - 1;
        while (intLo <= intHi)
        {
            int intMid = (intLo + intHi) >>> 1;
            int intCmp = Integer.compare(aintArray[intMid], intValue) * Integer.signum(intOrder);
            if (intCmp == 0) return intMid;
            if (intCmp < 0) intLo = intMid + 1; else intHi = intMid - 1;
        }
        return -1;
    }
}
