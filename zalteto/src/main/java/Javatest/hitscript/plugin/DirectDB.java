/*
 * Gives the script engine direct SQL access over one JDBC connection that is opened lazily from
 * the configuration. Every command goes through objGetConnection, which opens the connection on
 * first use, registers it with the script and aligns AutoCommit with the script's setting.
 * voidExecute runs the statement, stores the changed or read row count in the script and can copy
 * the rows into a file. cleanup rolls back uncommitted work and drops the connection, so the next
 * command opens a new one.
 */
package Javatest.hitscript.plugin;

import Javatest.hitscript.Config;
import Javatest.hitscript.HitScript;
import Javatest.hitscript.Plugin;

import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * SQL direkt auf der Datenbank der INI-Sektion [Database] (geladen bei UseDbAccess=1):
 * #SQL Anweisung, #EXPORT Datei Abfrage, #COMMIT, #ROLLBACK. ROWSAFFETED erhält die Anzahl
 * geänderter bzw. gelesener Zeilen (für #ASSERT_AFFECTED).
 */
public class DirectDB extends Plugin
{
  /**
   * Stays null until a command needs it, and becomes null again after cleanup; all commands of
   * this plugin share it.
   */
  private Connection objThisConnection = null;

  public DirectDB(HitScript objScript)
  {
    super(objScript);
  }

  /** Nicht bestätigte Änderungen (AutoCommit=0) werden am Ende zurückgesetzt. */
  public void cleanup()
  {
    if (objThisConnection == null)
    {
      return;
    }
    try
    {
      // The explicit rollback means uncommitted changes never depend on how the driver behaves on
      // close.
      if (!objThisConnection.getAutoCommit()) { objThisConnection.rollback(); }
      objThisConnection.close();
    }
    catch (SQLException e)
    {
      getScript().logImportant("DirectDB: Fehler beim Schließen: " + e);
    }
    // Reset even after a failed close, so the next command opens a fresh connection.
    objThisConnection = null;
  }

  /** Verbindung beim ersten Gebrauch; AutoCommit folgt jeweils der Einstellung von HitScript. */
  private Connection objGetConnection()
    throws Exception
  {
    if (objThisConnection == null)
    {
      Config objConfig = getScript().getConfig();
      // The driver class is loaded only when one is configured; otherwise DriverManager has to
      // find the driver on its own.
      if (objConfig.strThisJdbcClass != null) { Class.forName(objConfig.strThisJdbcClass); }
      // The URL is the service prefix and the DSN joined directly; the password is passed through
      // HitScript.getValueFromFile first.
      objThisConnection = DriverManager.getConnection(objConfig.strThisJdbcService + objConfig.strThisSqlDsn,
          objConfig.strThisSqlUserid, HitScript.getValueFromFile(objConfig.getSqlPassword()));
      getScript().registerPluginReference("DirectDB.Connection", new Plugin.Ref(this, objThisConnection));
    }
    // This is checked on every call, so a change to the script's AutoCommit setting between
    // commands takes effect at the next command.
    if (objThisConnection.getAutoCommit() != getScript().usesAutoCommit())
    {
      objThisConnection.setAutoCommit(getScript().usesAutoCommit());
    }
    return objThisConnection;
  }

  /** Ohne das letzte ';' bei End_Semikolon=1. */
  private String strPrepareSql(String strSql)
  {
    strSql = strSql.trim();
    if (getScript().usesLastSemikolon() && strSql.endsWith(";"))
    {
      // Only one trailing semicolon is removed: "DELETE FROM T;;" becomes "DELETE FROM T;".
      strSql = strSql.substring(0, strSql.length() - 1).trim();
    }
    return strSql;
  }

  private String strSqlFehler(SQLException e)
  {
    return "SQL-Fehler " + getScript().getConfig().objThisDbJunction.getSqlCode(e) + ": " + e.getMessage();
  }

  /** Eine Zeile der Ergebnismenge, Werte getrennt durch ';' (NULL als leerer Wert). */
  private static String strZeile(ResultSet rs, boolean blnNamen)
    throws SQLException
  {
    ResultSetMetaData objMeta = rs.getMetaData();
    StringBuffer sbf = new StringBuffer();
    for (int i = 1; i <= objMeta.getColumnCount(); i++)
    {
      // The header row uses upper-case column labels; data rows use getString, so NULL and an
      // empty string both come out as an empty field.
      String strWert = blnNamen ? objMeta.getColumnLabel(i).toUpperCase() : rs.getString(i);
      sbf.append((i > 1) ? ";" : "").append((strWert == null) ? "" : strWert);
    }
    return sbf.toString();
  }

  /** #SQL Anweisung: Änderung -> ROWSAFFETED = geänderte Zeilen; Abfrage -> gelesene Zeilen. */
  public void doCommandSQL(String strArg)
    throws Exception
  {
    voidExecute(strArg, null);
  }

  /** #EXPORT Datei Abfrage: schreibt Spaltennamen und Zeilen (';'-getrennt, UTF-8) in die Datei. */
  public void doCommandEXPORT(String strArg)
    throws Exception
  {
    // Splits at the first run of whitespace: the first token is the file name and the rest, spaces
    // included, is the query.
    String[] astrArgs = strArg.trim().split("\\s+", 2);
    if (astrArgs.length < 2)
    {
      getScript().failCmd("#EXPORT Datei Abfrage erwartet!");
    }
    // The file is created or truncated before the query runs, and it is closed even if the query
    // fails.
    try (PrintWriter objOut = new PrintWriter(astrArgs[0], StandardCharsets.UTF_8))
    {
      voidExecute(astrArgs[1], objOut);
    }
  }

  private void voidExecute(String strSql, PrintWriter objOut)
    throws Exception
  {
    strSql = strPrepareSql(strSql);
    HitScript objScript = getScript();
    try (Statement objStmt = objGetConnection().createStatement())
    {
      // execute returns false when there is an update count, so changes and DDL take this branch
      // and their count goes to ROWSAFFETED.
      if (!objStmt.execute(strSql))
      {
        objScript.setLetzteRowsAffected(objStmt.getUpdateCount());
        objScript.log("Ausgeführt, ROWSAFFETED=" + objStmt.getUpdateCount());
        return;
      }
      try (ResultSet rs = objStmt.getResultSet())
      {
        int intZeilen = 0;
        // The header comes from the metadata before the first next(), so an empty result still
        // writes the column names.
        String strNamen = strZeile(rs, true);
        if (objOut != null) { objOut.println(strNamen); }
        if (objScript.mayEcho(HitScript.ECHO_HIT_DATA)) { objScript.log(strNamen); }
        while (rs.next())
        {
          intZeilen++;
          String strDaten = strZeile(rs, false);
          if (objOut != null) { objOut.println(strDaten); }
          if (objScript.mayEcho(HitScript.ECHO_HIT_DATA)) { objScript.log(strDaten); }
        }
        // Only data rows are counted, not the header: three rows give ROWSAFFETED=3.
        objScript.setLetzteRowsAffected(intZeilen);
        objScript.log("Gelesen, ROWSAFFETED=" + intZeilen);
      }
    }
    catch (SQLException e)
    {
      // Only SQLExceptions become a command failure, with the code from getSqlCode; other
      // exceptions propagate.
      objScript.failCmd(strSqlFehler(e));
    }
  }

  public void doCommandCOMMIT(String strArg)
    throws Exception
  {
    // In AutoCommit mode JDBC rejects commit with an SQLException, and that becomes a command
    // failure.
    try { objGetConnection().commit(); }
    catch (SQLException e) { getScript().failCmd(strSqlFehler(e)); }
  }

  public void doCommandROLLBACK(String strArg)
    throws Exception
  {
    try { objGetConnection().rollback(); }
    catch (SQLException e) { getScript().failCmd(strSqlFehler(e)); }
  }
}
