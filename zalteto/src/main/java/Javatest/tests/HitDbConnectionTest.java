/*
 * Tests a HitDbConnection opened through HitDbConnectionTestRun together with a separate client
 * HitConnection. testWorking expects the run object's connection to be usable right after setUp,
 * and tearDown closes it if it was set. The test first checks that both overloads of
 * intBetrdExistSysAkt4Date agree. It then checks sstrPad padding and the timestamp conversion
 * table. Last, it runs a live session against localhost port 2223: open, logon, query, write the
 * rows in several formats to files, compare them with expected files, and close.
 */
package Javatest.tests;

import PrisaRio.HitConnection;

import OblaLor.HitHelpers;

import Javatest.ServerTestCase;
import Javatest.misc.HitDbConnectionTestRun;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.sql.Date;

public class HitDbConnectionTest extends ServerTestCase
{

  /**
   * Replaced before every test method, because JUnit calls setUp anew each time.
   */
  HitDbConnectionTestRun objThisHitDbConnectionTestRun = null;

  /*******************************************************************************************************************/

  @Override
  protected void setUp() throws Exception
  {
    super.setUp();
    objThisHitDbConnectionTestRun = new HitDbConnectionTestRun();
  }/*setUp*/

  /*******************************************************************************************************************/

  @Override
  protected void tearDown() throws Exception
  {
    // The null check covers a run that failed before the connection was assigned; clearing the
    // field afterwards keeps the connection from being closed twice.
    if (objThisHitDbConnectionTestRun.objThisHitDbConnection != null)
    {
      objThisHitDbConnectionTestRun.objThisHitDbConnection.voidCloseConnection();
      objThisHitDbConnectionTestRun.objThisHitDbConnection = null;
    }
    super.tearDown();
  }/*tearDown*/

  /*******************************************************************************************************************/

  public void testWorking()
  {
    try
    {

      // Three 15-digit business numbers; each is checked against every date below.
      long[] alngBetrieb = { 276091311300001L, 276091311300002L, 276091311300003L };
      // Includes null and dates around year ends. The deprecated java.sql.Date constructor takes
      // year minus 1900 and a zero-based month, so new Date(1998 - 1900, 12 - 1, 31) is 31
      // December 1998.
      Date[] adtDate = { null, new Date(1998 - 1900, 12 - 1, 31), new Date(1999 - 1900, 12 - 1, 31),
          new Date(2000 - 1900, 1 - 1, 1), new Date(2000 - 1900, 1 - 1, 2), new Date(2099 - 1900, 12 - 1, 31),
          new Date(2100 - 1900, 12 - 1, 31), };

      for (int i = 0; i < alngBetrieb.length; i++)
      {
        BigDecimal bdecBnr15 = new BigDecimal(alngBetrieb[i]);

        for (int k = 0; k < adtDate.length; k++)
        {
          StringBuffer sbNichtAktiv4Zeit = new StringBuffer(200);
          Date dtSearchDate = adtDate[k];
          // Both overloads must give the same result for every pair. The longer one also takes 5
          // and fills sbNichtAktiv4Zeit, which is only printed.
          int intErg = objThisHitDbConnectionTestRun.objThisHitDbConnection.intBetrdExistSysAkt4Date(bdecBnr15,
              dtSearchDate);
          int intErg2 = objThisHitDbConnectionTestRun.objThisHitDbConnection.intBetrdExistSysAkt4Date(bdecBnr15,
              dtSearchDate, 5, sbNichtAktiv4Zeit);
          System.out.println(bdecBnr15 + "/" + dtSearchDate + "/" + intErg + "/" + intErg2 + "/"
              + sbNichtAktiv4Zeit.toString());
          assertEquals(intErg, intErg2);
        } /*for k*/
      } /*for i*/

      // Mode +2 pads on the right and +1 on the left. A target length at or below the string
      // length returns the string unchanged, e.g. "1234" padded to 3 stays "1234".
      assertEquals(HitHelpers.sstrPad("1234", 8, ' ', +2), "1234    ");
      assertEquals(HitHelpers.sstrPad("1234", 4, ' ', +2), "1234");
      assertEquals(HitHelpers.sstrPad("1234", 3, ' ', +2), "1234");
      assertEquals(HitHelpers.sstrPad("1234", 8, ' ', +1), "    1234");
      assertEquals(HitHelpers.sstrPad("1234", 4, ' ', +1), "1234");
      assertEquals(HitHelpers.sstrPad("1234", 3, ' ', +1), "1234");

      // je Zeile: Eingabe, danach die Werte fuer U1O2 1 und 2 mit Cut 0..4
      String[][] astrTs24Values = {
          new String[] {
              "31.12.2011",
              "31.12.2011/00.00.00.000000",
              "31.12.2011/00.00",
              "31.12.2011/00.00",
              "31.12.2011/00.00.00",
              "31.12.2011/00.00.00",
              "31.12.2011/24.00.00.000000",
              "31.12.2011/24.00",
              "31.12.2011/24.00",
              "31.12.2011/24.00.00",
              "31.12.2011/24.00.00",
          },
          new String[] {
              "31.12.2011/00.00",
              "31.12.2011/00.00.00.000000",
              "31.12.2011/00.00",
              "31.12.2011/00.00",
              "31.12.2011/00.00.00",
              "31.12.2011/00.00.00",
              "30.12.2011/24.00.00.000000",
              "30.12.2011/24.00",
              "30.12.2011/24.00",
              "30.12.2011/24.00.00",
              "30.12.2011/24.00.00",
          },
          new String[] {
              "31.12.2011/12.34",
              "31.12.2011/12.34.00.000000",
              "31.12.2011/12.34",
              "31.12.2011/12.34",
              "31.12.2011/12.34.00",
              "31.12.2011/12.34.00",
              "31.12.2011/12.34.00.000000",
              "31.12.2011/12.34",
              "31.12.2011/12.34",
              "31.12.2011/12.34.00",
              "31.12.2011/12.34.00",
          },
          new String[] {
              "31.12.2011/12.34.56",
              "31.12.2011/12.34.56.000000",
              "31.12.2011/12.34.56",
              "31.12.2011/12.34",
              "31.12.2011/12.34.56",
              "31.12.2011/12.34.56",
              "31.12.2011/12.34.56.000000",
              "31.12.2011/12.34.56",
              "31.12.2011/12.34",
              "31.12.2011/12.34.56",
              "31.12.2011/12.34.56",
          },
          new String[] {
              "31.12.2011/12.34.56.123456",
              "31.12.2011/12.34.56.123456",
              "31.12.2011/12.34.56.123456",
              "31.12.2011/12.34",
              "31.12.2011/12.34.56.123456",
              "31.12.2011/12.34.56",
              "31.12.2011/12.34.56.123456",
              "31.12.2011/12.34.56.123456",
              "31.12.2011/12.34",
              "31.12.2011/12.34.56.123456",
              "31.12.2011/12.34.56",
          },
          new String[] {
              "31.12.2011/24.00",
              "01.01.2012/00.00.00.000000",
              "01.01.2012/00.00",
              "01.01.2012/00.00",
              "01.01.2012/00.00.00",
              "01.01.2012/00.00.00",
              "31.12.2011/24.00.00.000000",
              "31.12.2011/24.00",
              "31.12.2011/24.00",
              "31.12.2011/24.00.00",
              "31.12.2011/24.00.00",
          },
      };

      // The conversion checks run before intOpen4, so strString2TsOut works on an unopened
      // HitConnection; the same object is then used for the live session.
      HitConnection objThisConnection = new HitConnection();
      // Midnight depends on the converter: "31.12.2011/24.00" becomes "01.01.2012/00.00..." under
      // converter 1. "31.12.2011/00.00" becomes "30.12.2011/24.00..." under converter 2. Each form
      // stays as written under the other converter.
      for (int i = 0; i < astrTs24Values.length; i++)
      {
        main_ts24_test(astrTs24Values[i], objThisConnection);
      }

      // Verbindungstests
      main_conn_test(objThisConnection);

    }/*try*/
    catch (Exception e)
    {
      // Only exceptions land here; JUnit assertion failures are Errors and pass straight through
      // to the runner.
      e.printStackTrace(System.out);
      fail(e.toString());
    }
  }

  /*******************************************************************************************************************/

  private void main_ts24_test(String[] astrValues, HitConnection objThisConnection)
  {
    // j walks one row: entry 0 is the input, 1 to 5 are converter 1 with cut 0 to 4, and 6 to 10
    // are converter 2. A row with fewer than 11 entries throws ArrayIndexOutOfBoundsException.
    int j = 0;
    String strInput = astrValues[j++];
    for (int intUmrechner = 1; intUmrechner <= 2; intUmrechner++)
    {
      for (int intCut = 0; intCut <= 4; intCut++)
      {
        String strValueExpect = astrValues[j++];
        // Traced from the rows: cut 0 pads to microseconds, cut 1 keeps the input's precision but
        // at least minutes, and cut 2 gives exactly minutes. Cut 3 gives at least seconds and
        // keeps a fraction, and cut 4 gives exactly seconds. For example, "12.34.56.123456" yields
        // "12.34" at cut 2 and "12.34.56" at cut 4.
        String strInhalt = objThisConnection.strString2TsOut(strInput, intUmrechner, intCut);
        System.out.print("U1O2: " + intUmrechner);
        System.out.print(", Cut:" + intCut);
        System.out.print(", Out:" + HitHelpers.sstrPad(strInhalt, 30, ' ', 2));
        System.out.println(", In: " + strInput);
        assertEquals(strValueExpect, strInhalt);
      } /*for*/
    } /*for*/
  }

  /*******************************************************************************************************************/

  private void main_conn_test(HitConnection objThisConnection) throws Exception
  {
    // Verbindung testen
    int intLoginErg = objThisConnection.intOpen4("localhost", 2223, "localhost", 2223);
    // Open, logon and query results are only printed, not asserted; a failed session shows up in
    // the output and in the file comparisons further down.
    System.out.println("intOpen: Result:" + intLoginErg);
    System.out.println("GetError : Result:" + objThisConnection.intGetError() + ", Pls:"
        + objThisConnection.strGetPlausinummern() + ", Schwere:" + objThisConnection.strGetFehlerschweren() + ", Text:"
        + objThisConnection.strGetError());

    // Field names and values are given as two parallel semicolon-separated lists.
    int intLogonErg = objThisConnection.intExcecute("XS", "LOGON", "BNR15;PIN;MELD_WG", "276090000000098;900098;3");
    System.out.println("intExcecute: Result:" + intLogonErg);
    System.out.println("GetError : Result:" + objThisConnection.intGetError() + ", Pls:"
        + objThisConnection.strGetPlausinummern() + ", Schwere:" + objThisConnection.strGetFehlerschweren() + ", Text:"
        + objThisConnection.strGetError());

    int intExecErg = objThisConnection.intExcecute("RS/C;V1", "BTR_D",
        "BNR15;DBET_VON;NAME;NAME2;STR_NR;PLZ;ORT", "BNR15;BW;276091441001000;276091441001099;ORDER;BNR15");
    System.out.println("intExcecute: Result:" + intExecErg);
    System.out.println("GetError : Result:" + objThisConnection.intGetError() + ", Pls:"
        + objThisConnection.strGetPlausinummern() + ", Schwere:" + objThisConnection.strGetFehlerschweren() + ", Text:"
        + objThisConnection.strGetError());

    System.out.println("intExcecute: Result:" + intExecErg);
    System.out.println("GetError : Result:" + objThisConnection.intGetError() + ", Pls:"
        + objThisConnection.strGetPlausinummern() + ", Schwere:" + objThisConnection.strGetFehlerschweren() + ", Text:"
        + objThisConnection.strGetError());

    // Set once, so it applies to every output format written below.
    objThisConnection.voidSetHeaderStrip(true);
    // Optionen
    for (int i = -6; i <= +4; i++)
    {
      // -1/-2: Spaltendaten als HTML2, -3/-4: Spaltendaten nicht als HTML,
      // sonst wird i als Format an strGetColDataOpt_All uebergeben
      if ((i == -1) || (i == -2))
      {
        // Nothing inside the loop resets these display settings, so a setting made for one i stays
        // in force for every later i.
        objThisConnection.voidSetColDataAsHTML2(2);
      }
      if ((i == -3) || (i == -4))
      {
        objThisConnection.voidSetColDataAsHTML(false);
      }

      String strDir = "./JavaTest/tests/DraveVex/";
      // One file per i, e.g. i = -6 writes HitDbConnectionTest_RS01_Form-6.out. Each run
      // overwrites the file, and the writer flushes on every println.
      String strFileOut = strDir + "HitDbConnectionTest_RS01_Form" + i + ".out";
      PrintWriter pw1 = new PrintWriter(new FileOutputStream(strFileOut, false), true);
      // intMoveNext returns 0 while rows remain. A header line is written whenever the result
      // object changes, so a response with several result objects gets several headers.
      while (objThisConnection.intMoveNext() == 0)
      {
        if (objThisConnection.blnResultObjChanged())
          pw1.println(objThisConnection.strGetColNameAll(';'));
        // -1 and -3 write plain column data, -2 and -4 write the extended form with "--(null)--"
        // for nulls, and every other i goes to strGetColDataOpt_All as the format.
        if ((i == -1) || (i == -3))
          pw1.println(objThisConnection.strGetColData_All(';'));
        else if ((i == -2) || (i == -4))
          pw1.println(objThisConnection.strGetColDataX_All(';', 1, "--(null)--"));
        else
          pw1.println(objThisConnection.strGetColDataOpt_All(i, ';'));
      }
      // Moves back before the first row so the next i walks the same rows again; without it, later
      // files would hold no rows.
      objThisConnection.intSetPosition(-1);
      pw1.flush();
      pw1.close();
    }

    // compare File
    for (int i = -4; i <= 3; i++)
    {
      // Only forms -4 to 3 are compared; the -6, -5 and 4 files are written but not checked. Both
      // paths go to svoidFileCompare as one space-separated string.
      String strFilesExpectedOut = "./JavaTest/tests/DraveVex/HitDbConnectionTest_RS01_Form" + i + ".expect "
          + "./JavaTest/tests/DraveVex/HitDbConnectionTest_RS01_Form" + i + ".out";
      System.out.println("#FILE_COMP " + strFilesExpectedOut);
      getScript().svoidFileCompare(strFilesExpectedOut);
      // Requires severity 0 after each comparison, so any difference between the expected and
      // output files fails the test.
      getScript().assertSchwere(0);
    }

    // Verbindung beenden
    int intLogoff = objThisConnection.intClose();
    // The close result is printed only, like the open and logon results.
    System.out.println("intClose: Result:" + intLogoff);
    System.out.println("GetError : Result:" + objThisConnection.intGetError() + ", Pls:"
        + objThisConnection.strGetPlausinummern() + ", Schwere:" + objThisConnection.strGetFehlerschweren() + ", Text:"
        + objThisConnection.strGetError());

  }

  /*******************************************************************************************************************/

}
