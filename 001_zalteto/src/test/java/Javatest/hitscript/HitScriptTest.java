package Javatest.hitscript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Javatest.ServerTestCase;
import Javatest.tests._OneTestsuite;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import junit.framework.AssertionFailedError;
import junit.framework.TestResult;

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

  /** Ein ServerTestCase wie die Testklassen des Programms, hier von Hand durchlaufen. */
  public static class Lauf extends ServerTestCase
  {
    String strFehler = null;

    HitScript objRun(String strScript) throws Exception
    {
      File objDatei = new File(sobjDir, "s" + System.nanoTime() + ".txt");
      Files.write(objDatei.toPath(), strScript.getBytes(StandardCharsets.UTF_8));
      return objRunFile(objDatei.getPath());
    }

    HitScript objRunFile(String strDatei) throws Exception
    {
      setUp();
      HitScript objScript = getScript();
      try { voidProcessFile(strDatei); }
      catch (AssertionFailedError e) { strFehler = e.getMessage(); }
      tearDown();
      return objScript;
    }
  }

  static String strRes(String strName)
  {
    return new File("src/test/resources/Javatest/hitscript/" + strName).getAbsolutePath();
  }

  @BeforeClass
  public static void voidIni() throws Exception
  {
    sobjDir = sobjTmp.getRoot();
    String strIni = "[Global]\nPrimaryServer=localhost;\nPrimaryPort=2223;\nLogLineMax=0;\n"
        + "ProtoFile=" + new File(sobjDir, "proto.txt") + ";\nSummaryFile=" + new File(sobjDir, "summary.txt") + ";\n"
        + "TestFiles=" + strRes("Job.txt") + ";\n[Database]\nUseDbAccess=0;\nJdbcService=jdbc:postgresql:;\n";
    File objIni = new File(sobjDir, "ServerTestCase.ini");
    Files.write(objIni.toPath(), strIni.getBytes(StandardCharsets.UTF_8));
    System.setProperty("javatest.inifile", objIni.getPath());
  }

  /** Job: _OneTestsuite läuft über die TestFiles der INI und schreibt die Statistik. */
  @Test
  public void testSuiteAusIni() throws Exception
  {
    TestResult objErg = junit.textui.TestRunner.run(_OneTestsuite.suite());
    assertTrue(objErg.wasSuccessful());
    String strSummary = new String(Files.readAllBytes(new File(sobjDir, "summary.txt").toPath()), StandardCharsets.UTF_8);
    assertTrue(strSummary, strSummary.contains("davon vollständig:\t1 (100 %)"));
    assertTrue(strSummary, strSummary.contains("FILE_COMP\t(Core)"));
  }

  /** Bedingungen in inaktiven Blöcken, Schleifenzähler, Variablen, Vergleich großer Zahlen. */
  @Test
  public void testRegeln() throws Exception
  {
    Lauf objLauf = new Lauf();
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
    objLauf.objRunFile(new File(sobjDir, "fehlt.txt").getPath());
    assertTrue(objLauf.strFehler, objLauf.strFehler.contains("kann nicht gelesen werden"));
  }
}
