/*
 * Runs the batch entry point Zalteto.sintLauf on data from ZaltetoTest.sql and checks the return
 * code and the VORGANG, RETRIEVE and VET_VORG tables. Each test first calls ini, which rebuilds
 * the schema, resets the global TalvaRel parameters and appends a [Zalteto] section to TestDb's
 * INI. It then runs sintLauf once or several times with that INI and compares query results
 * rendered by sql. tmp writes LOM lists and empty log files to temporary files.
 */
package zalteto.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import zalteto.TestDb;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

/** Die Betriebsarten des Batchlaufs über Zalteto.sintLauf auf eigenen Daten (ZaltetoTest.sql). */
public class ZaltetoTest
{
  private static final String SCHEMA = "zaltetotest";
  private static final String L1 = "276000000000001", L3 = "276000000000003";

  /** Neues Schema; INI mit den Zeilen des Abschnitts [Zalteto] */
  private String ini(String strZalteto) throws Exception
  {
    // Each call drops and recreates the schema, so an ini call in the middle of a test also resets
    // the data the earlier runs wrote.
    final String strIni = TestDb.create(SCHEMA, "/ZaltetoTest.sql");
    // HitBridge legt die globalen TalvaRel-Parameter (Qualifier) nur einmal je JVM an
    TalvaRel.TalvaRelMain.sobjTalvaRelParms = null;
    // Appended at the end of the [Database] INI, with CRLF line ends like TestDb's lines.
    Files.write(new File(strIni).toPath(), ("[Zalteto]\r\n" + strZalteto).getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
    return strIni;
  }

  private static String tmp(String strInhalt) throws Exception
  {
    final File f = File.createTempFile("zalteto", ".txt");
    f.deleteOnExit();
    Files.write(f.toPath(), strInhalt.getBytes(StandardCharsets.UTF_8));
    return f.getPath();
  }

  /** Ergebnis einer Abfrage als Text: Spalten mit ":", Zeilen mit "," */
  private static String sql(String strSql) throws Exception
  {
    try (Connection c = TestDb.connect(SCHEMA); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(strSql))
    {
      final StringBuilder sb = new StringBuilder();
      while (rs.next())
      {
        // Columns are joined with ":" and rows with ",". For example, two rows of four columns
        // give "L1:9016:1:f,L1:9017:1:f".
        for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) { sb.append(i == 1 ? (sb.length() == 0 ? "" : ",") : ":").append(rs.getString(i)); }
      }
      return sb.toString();
    }
  }

  /**
   * The last column is true while SYS_BIS lies before 2100, that is, once the row has been closed.
   * PostgreSQL booleans read through getString come out as "t" or "f".
   */
  private static final String VORGANG = "select LOM, PLAUSINR, SYS_CLUST, SYS_BIS < '2100-01-01' from VORGANG order by VORGNR, VORGLFN";

  @Test
  public void testLomDatei() throws Exception
  {
    // The LOM file contains a comment, a blank line, the header "LOM", L1, an invalid line,
    // 276000000000002, "EXIT" and L3. The expected rows name only L1, so neither 276000000000002
    // nor L3 after EXIT produces a procedure.
    final String strIni = ini("LomFile=" + tmp("; Kommentar\n\nLOM\n" + L1 + "\nkeine Lom\n276000000000002\nEXIT\n" + L3 + "\n") + ";\r\nVetVorgs=0;\r\n");
    assertEquals(0, Zalteto.sintLauf(new String[] { strIni }));
    final String strErwartet = L1 + ":9016:1:f," + L1 + ":9017:1:f";
    assertEquals(strErwartet, sql(VORGANG));
    // A second run with unchanged data leaves the same rows, so no duplicates are inserted.
    assertEquals(0, Zalteto.sintLauf(new String[] { strIni }));
    assertEquals(strErwartet, sql(VORGANG));
    // Abgang nachgetragen: der Vorgang wird storniert
    sql("insert into ABGANG (LOM, BNR15, DATUM_GE, SYS_VON, SYS_BIS) values (" + L1 + ", 276091311300001, '2024-03-01', '2024-03-03', '2100-12-31') returning LOM");
    assertEquals(0, Zalteto.sintLauf(new String[] { strIni }));
    // After the departure added above, both procedures are in cluster 2 and closed. The inserts
    // use "returning LOM" because sql runs them through executeQuery, which expects a result set.
    assertEquals(L1 + ":9016:2:t," + L1 + ":9017:2:t", sql(VORGANG));
    // fehlende Lom-Datei: Exitcode = Schwere 4
    assertEquals(4, Zalteto.sintLauf(new String[] { ini("LomFile=/nicht/da.txt;\r\n") }));
  }

  @Test
  public void testMeldungOhneDatum() throws Exception
  {
    // ohne datierte Meldung das alte Fristenmodell: die erste Meldung ist keine Entstehung (9000)
    final String strIni = ini("LomFile=" + tmp("276000000000004\n") + ";\r\n");
    // 276000000000004 yields a single 9000 procedure.
    assertEquals(0, Zalteto.sintLauf(new String[] { strIni }));
    assertEquals("276000000000004:9000:1:f", sql(VORGANG));
  }

  @Test
  public void testLetzterLauf() throws Exception
  {
    final String strIni = ini("VetVorgs=0;\r\n");
    // Without a LomFile, the run chooses the animals itself and records one SYSTEM retrieve with
    // CONDHNR -30.
    assertEquals(0, Zalteto.sintLauf(new String[] { strIni }));
    assertEquals(L3 + ":9016:1:f," + L3 + ":9017:1:f", sql(VORGANG));
    assertEquals("1", sql("select count(*) from RETRIEVE where CONDHNR = -30 and ENTITY = 'SYSTEM'"));
    // nur Rind 1 hat sich seitdem in TIERBETR geändert; die Korrektur bei Rind 3 bleibt unbemerkt
    sql("insert into TIERBETR (LOM, BNR15, DATA_VON) values (" + L1 + ", 276051110000002, now()) returning LOM");
    sql("insert into ABGANG (LOM, BNR15, DATUM_GE, SYS_VON, SYS_BIS) values (" + L3 + ", 276091311300001, '2024-04-01', '2024-04-03', '2100-12-31') returning LOM");
    // L1's procedures are added after L3's, and L3's rows stay unchanged despite the new
    // departure.
    assertEquals(0, Zalteto.sintLauf(new String[] { strIni }));
    assertEquals(L3 + ":9016:1:f," + L3 + ":9017:1:f," + L1 + ":9016:1:f," + L1 + ":9017:1:f", sql(VORGANG));
    // Each run adds one RETRIEVE row, so two runs give 2.
    assertEquals("2", sql("select count(*) from RETRIEVE"));
  }

  @Test
  public void testVorgangLog() throws Exception
  {
    final String strLog = tmp("");
    final String strIni = ini("VorgangFile=" + strLog + ";\r\nVetVorgs=0;\r\n");
    assertEquals(0, Zalteto.sintLauf(new String[] { strIni }));
    // With VorgangFile set, neither VORGANG nor RETRIEVE receives a row; the file gets INSERT
    // statements containing 9016 and RETRIEVE instead.
    assertEquals("0:0", sql("select (select count(*) from VORGANG), (select count(*) from RETRIEVE)"));
    final String strZeilen = new String(Files.readAllBytes(new File(strLog).toPath()), StandardCharsets.UTF_8);
    assertTrue(strZeilen, strZeilen.contains("INSERT") && strZeilen.contains("9016") && strZeilen.contains("RETRIEVE"));
  }

  @Test
  public void testVeterinaer() throws Exception
  {
    final String strIni = ini("LomFile=" + tmp(L1 + "\n276000000000002\n") + ";\r\nVetVorgs=1;\r\n");
    assertEquals(0, Zalteto.sintLauf(new String[] { strIni }));
    // Expects exactly one open veterinary procedure 9329 for L1 at 276051110000002 on 2024-03-01
    // with processing status 0.
    assertEquals(L1 + ":276051110000002:2024-03-01:9329:0:t", sql("select LOM, BNR15, DATUM, PLAUSINR, VBEA_STAT, SYS_BIS > now() from VET_VORG"));
    // die Statistik zählt ihn
    final java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
    final java.io.PrintStream alt = System.out;
    // Captures the statistics output in a UTF-8 buffer, and the finally block restores System.out
    // even if main throws.
    System.setOut(new java.io.PrintStream(out, true, "UTF-8"));
    try { zalteto.statistik.ZaltetoStatistik2.main(new String[] { strIni }); } finally { System.setOut(alt); }
    assertTrue(out.toString("UTF-8"), out.toString("UTF-8").contains("9329"));
  }
}
