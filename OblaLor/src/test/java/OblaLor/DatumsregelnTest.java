package OblaLor;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;

import org.junit.Test;

/**
 * Rules the batch program and DbJunction rest on that the helper tests in Javatest/tests leave open.
 */
public class DatumsregelnTest
{
    @Test
    public void testTagesrechnungLMON()
    {
        // one month back rounds down to the last day of February; day numbers as DB2 days()
        Date objTod = Date.valueOf("2024-03-31");
        Date objVorher = HitSimpleDTS.sobjDateAddMonthsAndYears(objTod, -1, 0, -1);
        assertEquals("29.02.2024", HitSimpleDTS.sstrToString(objVorher));
        assertEquals(31, HitSimpleDTS.slngDaySinceBegin(objTod) - HitSimpleDTS.slngDaySinceBegin(objVorher));
        assertEquals(1, HitSimpleDTS.slngDaySinceBegin(Date.valueOf("0001-01-01")));
        assertEquals(9, HitHelpers.sintGetBLand(new BigDecimal("276091311300001")));
    }

    @Test
    public void testSqlLiterale() throws HitException
    {
        Timestamp objTS = HitSimpleDTS.sobjToSqlTimeStamp("31.12.2100/00.00.00.000001");
        assertEquals("'2100-12-31 00:00:00.000001'", HitSimpleDTS._sstrToPostgreString(objTS));
        assertEquals("'2100-12-31-00.00.00.000001'", HitSimpleDTS._sstrToDb2String(objTS));
        assertEquals("NULL", HitSimpleDTS._sstrToPostgreString((Date) null));
    }
}
