package Javatest.hitscript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Javatest.ServerTestCase;
import Javatest.tests._OneTestsuite;

import stubs.HitZentraleStandIn;
import zalteto.TestDb;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import junit.framework.AssertionFailedError;
import junit.framework.TestResult;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Befehlsdateien durch ServerTestCase und HitScript, wie junit.textui.TestRunner sie startet.
 */
public class HitScriptTest
{
  @ClassRule public static TemporaryFolder sobjTmp = new TemporaryFolder();
  private static File sobjDir;
  private static HitZentraleStandIn sobjStandIn;

  /** Ein ServerTestCase wie die Testklassen des Programms, hier von Hand durchlaufen. */
  public static class Lauf extends ServerTestCase
  {
    /**
     * Holds the message of the last AssertionFailedError. No run resets it, so after a passing run
     * it still holds any earlier failure.
     */
    String strFehler = null;

    HitScript objRun(String strScript) throws Exception
    {
      // nanoTime keeps the file names distinct when one Lauf runs several scripts in the same
      // folder.
      File objDatei = new File(sobjDir, "s" + System.nanoTime() + ".txt");
      Files.write(objDatei.toPath(), strScript.getBytes(StandardCharsets.UTF_8));
      return objRunFile(objDatei.getPath());
    }

    HitScript objRunFile(String strDatei) throws Exception
    {
      // setUp and tearDown are called by hand because no test runner drives this Lauf. The
      // HitScript is fetched between them and returned, so callers can still read its variables
      // afterwards.
      setUp();
      HitScript objScript = getScript();
      // Only assertion failures are caught; any other exception propagates to the calling JUnit
      // test.
      try { voidProcessFile(strDatei); }
      catch (AssertionFailedError e) { strFehler = e.getMessage(); }
      tearDown();
      return objScript;
    }
  }

  @BeforeClass
  public static void voidIni() throws Exception
  {
    sobjDir = sobjTmp.getRoot();
    // TestDb.create returns a file path, and the text of that file is appended to the end of the
    // INI built below.
    String strDb = new String(Files.readAllBytes(new File(TestDb.create("hitscripttest", null)).toPath()), StandardCharsets.UTF_8);
    sobjStandIn = new HitZentraleStandIn("127.0.0.1", 0, 0, new String(Files.readAllBytes(new File(
        "../stubs/example/svrpriv.pem").toPath()), StandardCharsets.UTF_8), TestDb.URL, "zalteto", "zalteto", "HITSCRIPTTEST.");
    String strIni = "[Global]\nPrimaryServer=localhost;\nPrimaryPort=" + sobjStandIn.intGetHitPort() + ";\nLogLineMax=0;\n"
        + "ProtoFile=" + new File(sobjDir, "proto.txt") + ";\nSummaryFile=" + new File(sobjDir, "summary.txt") + ";\n"
        + "TestFiles=" + new File("../Javatest/tests/Beispiel.txt").getAbsolutePath() + ";\n" + strDb;
    File objIni = new File(sobjDir, "ServerTestCase.ini");
    Files.write(objIni.toPath(), strIni.getBytes(StandardCharsets.UTF_8));
    System.setProperty("javatest.inifile", objIni.getPath());
  }

  @AfterClass
  public static void voidStop() throws Exception
  {
    sobjStandIn.voidStop();
  }

  /**
   * _OneTestsuite läuft über die TestFiles der INI (Beispiel.txt des README: DirectDB, FILE_COMP,
   * HIT über den Stand-in) und schreibt die Statistik.
   */
  @Test
  public void testSuiteAusIni() throws Exception
  {
    TestResult objErg = junit.textui.TestRunner.run(_OneTestsuite.suite());
    assertTrue(objErg.wasSuccessful());
    String strSummary = new String(Files.readAllBytes(new File(sobjDir, "summary.txt").toPath()), StandardCharsets.UTF_8);
    assertTrue(strSummary, strSummary.contains("davon vollständig:\t1 (100 %)"));
    assertTrue(strSummary, strSummary.contains("3x\tHITP-Befehle") && strSummary.contains("FILE_COMP\t(Core)"));
    String strProto = new String(Files.readAllBytes(new File(sobjDir, "proto.txt").toPath()), StandardCharsets.UTF_8);
    assertTrue(strProto, strProto.contains("|Betrieb gefunden: BTR_D.BNR15;BTR_D.NAME;BTR_D.ORT = 276091441009001;Beispielhof;Irgendwo"));
  }

  /** Bedingungen in inaktiven Blöcken, Schleifenzähler, Variablen, Vergleich großer Zahlen. */
  @Test
  public void testRegeln() throws Exception
  {
    Lauf objLauf = new Lauf();
    // The SET runs only when i is 2, once per pass of the inner two-pass loop, so n grows from 0
    // to 0xx and i ends at 3. The NICHTDA branch is inactive, so its nested IF/ELSE sets nothing
    // and ELSEIF 5 GT 4 sets ok. LOOP 0 skips its nested loop, and 4294967295, which is beyond the
    // int range, still compares above 0.
    HitScript objScript = objLauf.objRun(String.join("\n",
        "#SET n 0", "#LOOP 3 i", "#LOOP 2", "#IF $i = 2", "#SET n $n$x", "#ENDIF", "#LOOP_END", "#LOOP_END",
        "#IF NICHTDA", "#IF 1 = 1", "#SET falsch 1", "#ELSE", "#SET falsch 2", "#ENDIF",
        "#ELSEIF 5 GT 4", "#SET ok ja", "#ELSE", "#SET falsch 3", "#ENDIF",
        "#LOOP 0", "#LOOP 2", "#SET falsch 4", "#LOOP_END", "#LOOP_END",
        "#IF 4294967295 > 0", "#SET gross ja", "#ENDIF"));
    assertNull(objLauf.strFehler);
    assertEquals("0xx", objScript.getUserVars().get("n"));
    assertEquals("3", objScript.getUserVars().get("i"));
    assertEquals("ja", objScript.getUserVars().get("ok"));
    assertEquals("ja", objScript.getUserVars().get("gross"));
    assertNull(objScript.getUserVars().get("falsch"));
  }

  /** Eine falsche Erwartung, ein offenes IF, eine offene Schleife, eine fehlende Datei: der Test schlägt fehl. */
  @Test
  public void testFehlschlag() throws Exception
  {
    Lauf objLauf = new Lauf();
    objLauf.objRun("#SET a 1\n#ASSERT_SCHWERE 2\n#SET b 1\n");
    assertTrue(objLauf.strFehler, objLauf.strFehler.contains("Schwere 0 nicht gleich 2 [Datei"));
    assertTrue(objLauf.strFehler, objLauf.strFehler.contains(", Zeile 2, Befehl: #ASSERT_SCHWERE]"));
    objLauf.objRun("#IF 1 = 1\n");
    assertTrue(objLauf.strFehler, objLauf.strFehler.contains("IF-THEN-Bedingung"));
    objLauf.objRun("#LOOP 2\n");
    assertTrue(objLauf.strFehler, objLauf.strFehler.contains("Schleife"));
    // A missing command file also ends in an assertion failure rather than an exception.
    objLauf.objRunFile(new File(sobjDir, "fehlt.txt").getPath());
    assertTrue(objLauf.strFehler, objLauf.strFehler.contains("kann nicht gelesen werden"));
  }
}
