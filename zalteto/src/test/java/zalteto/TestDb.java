package zalteto;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

/**
 * Testhilfe: eigenes Schema je Test (drop cascade + create), schema.sql hinein, eigene Zeilen
 * hinein, und eine temporaere INI mit diesem Schema als Qualifier.
 */
public class TestDb
{
  public static final String URL = "jdbc:postgresql://127.0.0.1:5432/zalteto";

  /** Verbindung (autocommit) mit search_path = Schema. */
  public static Connection connect(String strSchema) throws Exception
  {
    Connection objCon = DriverManager.getConnection(URL, "zalteto", "zalteto");
    try (Statement st = objCon.createStatement()) {
      st.execute("set search_path to " + strSchema);
    }
    return objCon;
  }

  /** SQL-Text, oder der Inhalt der Classpath-Ressource, wenn der Text auf ".sql" endet. */
  private static String strSql(String strRows) throws Exception
  {
    if (!strRows.endsWith(".sql")) {
      return strRows;
    }
    try (InputStream in = TestDb.class.getResourceAsStream(strRows)) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  /**
   * Legt das Schema neu an, laedt sql/schema.sql und strRows (SQL-Text oder Ressource, null = keine)
   * und liefert den Pfad einer INI mit [Database] fuer dieses Schema.
   */
  public static String create(String strSchema, String strRows) throws Exception
  {
    try (Connection objCon = DriverManager.getConnection(URL, "zalteto", "zalteto");
         Statement st = objCon.createStatement()) {
      st.execute("drop schema if exists " + strSchema + " cascade");
      st.execute("create schema " + strSchema);
      st.execute("set search_path to " + strSchema);
      st.execute(strSql("/sql/schema.sql"));
      if (strRows != null) {
        st.execute(strSql(strRows));
      }
    }
    File objIni = File.createTempFile(strSchema, ".ini");
    objIni.deleteOnExit();
    Files.write(objIni.toPath(), ("[Database]\r\nJdbcClass=org.postgresql.Driver;\r\nJdbcService=jdbc:postgresql:;\r\n"
        + "SqlDsn=" + URL.substring("jdbc:postgresql:".length()) + ";\r\nSqlUserid=zalteto;\r\nSqlPassword=zalteto;\r\n"
        + "SqlQualifier=" + strSchema.toUpperCase() + ".;\r\n").getBytes(StandardCharsets.UTF_8));
    return objIni.getPath();
  }
}
