/*
 * Orders lines by key through HitFilter.sintCompare, passing 0 where the numeric comparator passes
 * 1.
 */
package DraveVex;

import java.util.Comparator;

class AppendLineTextOrderComparator implements Comparator
{
        public int  compare(Object first, Object second)
        {
            AppendLine lineFirst = (AppendLine)first;
            AppendLine lineSecond = (AppendLine)second;
            return HitFilter.sintCompare(lineFirst.Key, lineSecond.Key, 0);
        }
}
