/*
 * Orders lines by key through HitFilter.sintCompare, passing 1 where the text comparator passes 0.
 */
package DraveVex;

import java.util.Comparator;

class AppendLineNumOrderComparator implements Comparator
{
        public int  compare(Object first, Object second)
        {
            AppendLine lineFirst = (AppendLine)first;
            AppendLine lineSecond = (AppendLine)second;
            return HitFilter.sintCompare(lineFirst.Key, lineSecond.Key, 1);
        }
}
