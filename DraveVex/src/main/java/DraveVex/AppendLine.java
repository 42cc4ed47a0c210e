/*
 * Holds one data line with its running number and sort key; equality, hash code and natural order
 * use only the number, while the two shared comparators order lines by key.
 */
package DraveVex;

import java.util.Comparator;

class AppendLine implements Comparable
{
    Integer    Nr;
    String     Key;
    String     Line;

    public static final Comparator NUM_ORDER = new AppendLineNumOrderComparator();
    public static final Comparator TEXT_ORDER = new AppendLineTextOrderComparator();

    /*Konstruktor*/
    public AppendLine(int intNo, String strKey, String strLine)
    {
        Nr= new Integer(intNo);
        Key = strKey;
        Line = strLine;
    }

    /**
     * Lines with the same number are equal even when key and text differ; null or any other type
     * gives false.
     */
    public boolean equals(Object objThat)
    {
        AppendLine hitThat;
        boolean    fResult;

        fResult = false;
        if(objThat instanceof AppendLine)
        {
            hitThat = (AppendLine)objThat;

            fResult = Nr.equals(hitThat.Nr);
        }
        return fResult;
    }

    public int hashCode()
    {
        return Nr.hashCode();
    }

    public int compareTo(Object objThat)
    {
        AppendLine line = (AppendLine)objThat;
        return Nr.compareTo(line.Nr);
    }

}
