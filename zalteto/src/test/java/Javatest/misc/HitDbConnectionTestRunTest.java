package Javatest.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import stubs.HitZentraleStandIn;
import zalteto.TestDb;

/**
 * Javatest.tests.HitDbConnectionTest wie im README (junit.textui.TestRunner, eigene JVM), in einem
 * Arbeitsverzeichnis mit Javatest\HitDbConnectionTest.ini auf ein eigenes Schema, den .expect-Dateien des
 * Repositorys und dem Stand-in auf Port 2223.
 */
public class HitDbConnectionTestRunTest
{
  @Test
  public void testHitDbConnectionTest() throws Exception
  {
    final String strSchema = "hitdbconnectiontestruntest";
    final Path objDir = Files.createTempDirectory(strSchema);
    Files.createDirectories(objDir.resolve("JavaTest/tests/DraveVex"));
    Files.createDirectories(objDir.resolve("Javatest"));
    // TestDb.create rebuilds the schema from the classpath resource and returns the path of a
    // temporary INI. The copy puts that INI at a path relative to objDir, which becomes the
    // child's working directory.
    Files.copy(new File(TestDb.create(strSchema, "/HitDbConnectionTestRunTest.sql")).toPath(),
        objDir.resolve("Javatest/HitDbConnectionTest.ini"));
    Files.writeString(objDir.resolve("Javatest/ServerTestCase.ini"), "[Global]\nPrimaryServer=localhost;\nPrimaryPort=2223;\n"
        + "[Database]\nUseDbAccess=0;\nJdbcService=jdbc:postgresql:;\n[Zalteto]\nUseZalteto=0;\n[Webpage]\nUseHttp=0;\n");
    try (var objExpects = Files.newDirectoryStream(new File("../JavaTest/tests/DraveVex").toPath(), "*.expect"))
    {
      for (Path p : objExpects)
        Files.copy(p, objDir.resolve("JavaTest/tests/DraveVex").resolve(p.getFileName()), StandardCopyOption.REPLACE_EXISTING);
    }
    // The last argument, "HITDBCONNECTIONTESTRUNTEST.", is the upper-cased schema plus a dot. It
    // is the same qualifier that TestDb writes as SqlQualifier into the copied INI.
    final HitZentraleStandIn objServer = new HitZentraleStandIn("127.0.0.1", 2223, 0,
        Files.readString(new File("../stubs/example/svrpriv.pem").toPath()), TestDb.URL, "zalteto", "zalteto",
        strSchema.toUpperCase() + ".");
    final String strOut;
    final Process objProc;
    try
    {
      // Prefers the surefire test classpath property when it is set and otherwise falls back to
      // this JVM's classpath, so the child loads the same test classes.
      final String strCp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
      objProc = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
          "-Duser.timezone=Europe/Berlin", "-Dfile.encoding=UTF-8", "-Djavatest.inifile=Javatest/ServerTestCase.ini",
          "-cp", strCp, "junit.textui.TestRunner", "Javatest.tests.HitDbConnectionTest")
          .directory(objDir.toFile()).redirectErrorStream(true).start();
      // Reading the merged stdout/stderr to the end drains the pipe, so the child cannot block on
      // a full buffer. This call only returns once the child closes its output.
      strOut = new String(objProc.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
      // The child has normally ended by now; if it has not exited within 60 seconds, the assertion
      // fails.
      assertTrue(objProc.waitFor(60, TimeUnit.SECONDS));
    }
    finally
    {
      // Stops the server even when starting or reading the process throws, so the port is released
      // for later tests.
      objServer.voidStop();
    }
    // The full child output is the failure message, so a failing run shows TestRunner's report.
    assertEquals(strOut, 0, objProc.exitValue());
    assertTrue(strOut, strOut.contains("OK (1 test)"));
    // Existenz am Datum: tätig von DBET_VON (Tag eingeschlossen) bis vor DBET_BIS, ohne Datum nur die Existenz
    for (String strZeile : new String[] { "276091311300001/1999-12-31/1/1/Schwere 5: Betrieb 276091311300001 am 31.12.1999 nicht",
        "276091311300001/2000-01-01/0/0/\n", "276091311300001/2100-12-31/0/0/\n", "276091311300002/1999-12-31/0/0/\n",
        "276091311300002/2000-01-01/1/1/", "276091311300002/null/0/0/\n", "276091311300003/null/2/2/Schwere 5: Betrieb 276091311300003 existiert nicht\n" })
      assertTrue(strZeile + "\n" + strOut, strOut.contains(strZeile));
  }
}
