/*
 * Runs ZaltetoStatistik2.main against a test database filled from the ROWS inserts and checks its
 * tab-separated console output: one line per Land and pivot lines per plausi number. Another test
 * checks the error text for a missing INI file. A third checks how ZaltetoException builds its
 * messages and severities. strRun redirects one console stream into a buffer for the length of the
 * run.
 */
package zalteto.statistik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.SQLException;

import org.junit.Test;

import zalteto.TestDb;
import zalteto.core.ZaltetoException;

public class ZaltetoStatistik2Test
{
  /** Land 08 (BW): jede SYS_CLUST-Gruppe und jede VBEA_STAT-Gruppe, gueltig und storniert. */
  private static final String ROWS =
      "INSERT INTO TIERSTAT (LOM, BNR15_LMON) VALUES (1, 276081110000001), (2, 276081110000001), (3, 276031110000001);"
    + "INSERT INTO VORGANG (VORGNR, VORGLFN, PLAUSINR, LOM, BNR15, SYS_CLUST) VALUES"
    + " (1,1,6001,1,276081110000001,1), (2,1,6001,1,276081110000001,1), (3,1,6002,2,276081110000001,1),"
    + " (4,1,6001,1,276081110000001,2), (5,1,6001,2,276081110000001,8), (6,1,6001,2,276081110000001,9),"
    + " (7,1,6001,2,276081110000001,0);"
    + "INSERT INTO VET_VORG (BNR15, LOM, VBEA_STAT, PLAUSINR, SYS_VON, SYS_BIS) VALUES"
    + " (276081110000001,1,5,7001,'2020-01-01','2100-12-31'), (276081110000001,2,99,7001,'2020-01-01','2100-12-31'),"
    + " (276081110000001,1,100,7001,'2020-01-01','2100-12-31'), (276081110000001,1,200,7002,'2020-01-01','2100-12-31'),"
    + " (276081110000001,2,150,7001,'2020-01-01','2021-01-01'), (276081110000001,2,20,7001,'2020-01-01','2021-01-01');";

  /**
   * Redirects only the chosen stream, so output on the other one still goes to the console; the
   * buffer is decoded with the platform default charset.
   */
  private static String strRun(String strIni, boolean blnErr)
  {
    PrintStream objOut = System.out, objErr = System.err;
    ByteArrayOutputStream objBuf = new ByteArrayOutputStream();
    if (blnErr) System.setErr(new PrintStream(objBuf, true)); else System.setOut(new PrintStream(objBuf, true));
    try {
      ZaltetoStatistik2.main(new String[] { strIni });
    } finally {
      // Restoring both streams in finally keeps later tests from writing into this buffer even
      // when main throws.
      System.setOut(objOut);
      System.setErr(objErr);
    }
    return objBuf.toString();
  }

  @Test
  public void zaehltJeLand() throws Exception
  {
    String strOut = strRun(TestDb.create("zaltetostatistik2test", ROWS), false);
    // TIERSTAT, VORG_LOMS (offen), OFFEN, BEHOB, SYS8, BEST, VETVORG_LOMS, NEU, WVL, BEARB, STRN
    assertTrue(strOut, strOut.contains("\n08 - BW\t2\t2\t3\t1\t1\t1\t2\t2\t1\t1\t2\n"));
    // NI has only the TIERSTAT row for LOM 3, yet its line still appears with zeros in every other
    // column.
    assertTrue(strOut, strOut.contains("\n03 - NI\t1\t0\t0\t0\t0\t0\t0\t0\t0\t0\t0\n"));
    // Pivot: VBEA_STAT 5 und 99 sind beide NEU und werden fuer Plausi 7001 summiert
    assertTrue(strOut, strOut.contains("\n7001\t08 - BW\t2\t\t7001\t08 - BW\t1\t\t7002\t08 - BW\t1\t\t7001\t08 - BW\t1\t\t7001\t08 - BW\t1\t\t"));
    assertTrue(strOut, strOut.contains("\n6001\t08 - BW\t2\t\t6001\t08 - BW\t1\t\t6001\t08 - BW\t1\t\t6001\t08 - BW\t1\t\t\n6002\t08 - BW\t1\t\t\t\t\t\t"));
  }

  @Test
  public void fehlendeIniWirdGemeldet()
  {
    // main must report the missing file on System.err instead of letting an exception escape, or
    // strRun would fail the test.
    String strErr = strRun("gibt-es-nicht.ini", true);
    assertTrue(strErr, strErr.contains("INI-Datei 'gibt-es-nicht.ini'"));
  }

  @Test
  public void zaltetoExceptionMeldung()
  {
    SQLException objSql = new SQLException("erster");
    objSql.setNextException(new SQLException("zweiter"));
    // $MESSAGE$ is replaced by the first SQLException's message; getMessages appends each chained
    // message after a line separator.
    ZaltetoException e = new ZaltetoException("Lom 5: $MESSAGE$", objSql, 4);
    assertEquals("Lom 5: erster", e.getMessage());
    assertEquals(4, e.getSeverity());
    assertEquals("Lom 5: erster" + System.lineSeparator() + "zweiter", e.getMessages());
    // newFailed yields severity 2 and newFatal severity 4.
    assertEquals(2, ZaltetoException.newFailed("x", objSql).getSeverity());
    assertEquals(4, ZaltetoException.newFatal("x").getSeverity());
  }
}
