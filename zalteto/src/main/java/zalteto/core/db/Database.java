/*
 * Opens JDBC connections lazily per name from the run's parameters and hands out cached prepared
 * statements bound to one connection and one SQL text. Query, next, update, commit and rollback
 * calls go through profiliert, which adds a count and elapsed milliseconds under a label. cleanup
 * logs those figures and the counters, resets them, rolls back and closes everything, then throws
 * the first SQL error. Savepoints are registered by generated name so that release or rollback
 * finds their connection again.
 */
package zalteto.core.db;

import TalvaRel.DbJunction;
import zalteto.core.ZaltetoException;
import zalteto.core.output.LogManager;
import zalteto.core.param.ZaltetoParameters;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Datenbankzugang eines Laufs: benannte JDBC-Verbindungen (je Name eine eigene, autocommit aus,
 * beim ersten Gebrauch geoeffnet), PreparedStatements je Verbindung und SQL gecacht, Zeitmessung
 * (Profil) je Abfrage/Label, Savepoints und Zaehler. Threadsicher: mehrere Threads duerfen
 * gleichzeitig auf verschiedenen Verbindungsnamen arbeiten.
 */
public class Database
{
  /** Anzahl der Zaehler (addstat/setstat). */
  private static final int STAT_ANZAHL = 25;

  private final String strThisJdbcClass;
  private final String strThisUrl;
  private final String strThisUserid;
  private final String strThisPassword;
  private final String strThisQualifier;
  private final DbJunction objThisDbJunction;
  private final ZaltetoParameters objThisParams;
  private final LogManager objThisLogManager;

  /**
   * Connection name to open connection; getConnection fills it, cleanup empties it.
   */
  private final Map<String, Connection> objThisConnections = new HashMap<String, Connection>();
  /**
   * The key is the connection name, a newline and the SQL, so the same text on two connections
   * gets two statements.
   */
  private final Map<String, PreparedStatement> objThisStatements = new HashMap<String, PreparedStatement>();
  /**
   * Savepoint name to its connection and JDBC savepoint, removed when released or rolled back.
   */
  private final Map<String, Map.Entry<Connection, Savepoint>> objThisSavepoints = new HashMap<String, Map.Entry<Connection, Savepoint>>();
  /** Label -> {Anzahl, Millisekunden}. */
  private final Map<String, long[]> objThisProfil = new TreeMap<String, long[]>();
  /**
   * An index outside 0..24 in setstat or addstat throws ArrayIndexOutOfBoundsException; cleanup
   * logs only non-zero counters.
   */
  private final int[] aintThisStat = new int[STAT_ANZAHL];
  /**
   * Source of the savepoint names ZSP1, ZSP2 and so on; cleanup does not reset it.
   */
  private int intThisSavepointNr = 0;

  /**
   * Liest die [Database]-Parameter; Verbindungen entstehen erst bei Gebrauch.
   * @throws ZaltetoException ohne JDBC-URL
   */
  public Database(ZaltetoParameters objParams, LogManager objLogManager) throws ZaltetoException
  {
    strThisUrl = objParams.getJdbcUrl();
    // Only the URL is mandatory here; driver class, user, password and qualifier are taken as the
    // parameters give them.
    if (strThisUrl == null) {
      throw new ZaltetoException("[Database] keine Datenbank angegeben (INI [Database] JdbcService, SqlDsn)", 2);
    }
    strThisJdbcClass = objParams.getJdbcClass();
    strThisUserid = objParams.getSqlUserid();
    strThisPassword = objParams.getSqlPassword();
    strThisQualifier = objParams.getSqlQualifier();
    // The dialect helper is picked from the full JDBC URL, and getCurrentTimestamp takes its SQL
    // from it.
    objThisDbJunction = DbJunction.getFor(strThisUrl);
    objThisParams = objParams;
    objThisLogManager = objLogManager;
  }

  /** Tabellenpraefix samt Punkt, z.B. "HTX.", oder "". */
  public String getQualifier() { return strThisQualifier; }

  public DbJunction getDbJunction() { return objThisDbJunction; }

  public boolean isTestSystem() { return DbJunction.isDatabaseTest(strThisQualifier); }

  public boolean isTestOderWartSystem() { return isTestSystem() || DbJunction.isDatabaseWart(strThisQualifier); }

  /** Die Verbindung dieses Namens, beim ersten Mal geoeffnet. */
  public synchronized Connection getConnection(String strConName) throws SQLException
  {
    Connection objCon = objThisConnections.get(strConName);
    if (objCon == null) {
      // Without JdbcClass, DriverManager is asked directly, which works only for drivers that
      // register themselves.
      if (strThisJdbcClass != null) {
        try {
          Class.forName(strThisJdbcClass);
        } catch (ClassNotFoundException e) {
          throw new SQLException("JDBC-Treiber " + strThisJdbcClass + " nicht gefunden", e);
        }
      }
      objCon = DriverManager.getConnection(strThisUrl, strThisUserid, strThisPassword);
      // With autocommit off, nothing is written until profiledCommit, and cleanup rolls back
      // whatever is still open.
      objCon.setAutoCommit(false);
      objThisConnections.put(strConName, objCon);
      objThisLogManager.logDebug("[Database] Verbindung '" + strConName + "' geoeffnet");
    }
    return objCon;
  }

  public synchronized boolean connectionExists(String strConName)
  {
    return objThisConnections.containsKey(strConName);
  }

  /** Gecachtes PreparedStatement zu Verbindung und SQL; die Aufrufer schliessen es nicht. */
  public synchronized PreparedStatement getPreparedStatement(String strConName, String strSql) throws SQLException
  {
    // A cached statement is returned even if someone closed it; only cleanup closes and drops the
    // cached ones.
    String strKey = strConName + "\n" + strSql;
    PreparedStatement objStmt = objThisStatements.get(strKey);
    if (objStmt == null) {
      objStmt = getConnection(strConName).prepareStatement(strSql);
      objThisStatements.put(strKey, objStmt);
    }
    return objStmt;
  }

  /** Neues Statement; der Aufrufer schliesst es. */
  public Statement getStatement(String strConName) throws SQLException
  {
    return getConnection(strConName).createStatement();
  }

  /** Eine JDBC-Aktion, deren Zeit gemessen wird. */
  private interface SqlAktion<T>
  {
    T run() throws SQLException;
  }

  /** Fuehrt die Aktion aus und zaehlt Anzahl und Millisekunden unter dem Label. */
  private <T> T profiliert(String strLabel, SqlAktion<T> objAktion) throws SQLException
  {
    // The action runs outside the lock, so concurrent actions do not wait on each other; only the
    // profile update in finally is synchronized, and it counts failed actions too.
    long lngStart = System.currentTimeMillis();
    try {
      return objAktion.run();
    } finally {
      synchronized (this) {
        // Labels are cut to 80 characters, so statements whose first 80 characters match share one
        // entry; the TreeMap keeps the log sorted by label.
        long[] alng = objThisProfil.computeIfAbsent(strLabel.length() > 80 ? strLabel.substring(0, 80) : strLabel, k -> new long[2]);
        alng[0]++;
        alng[1] += System.currentTimeMillis() - lngStart;
      }
    }
  }

  /** Fuehrt die Abfrage aus (ein PreparedStatement ohne SQL-Text, sonst strSql) und misst die Zeit. */
  public ResultSet executeProfiledQuery(Statement objStmt, String strSql) throws SQLException
  {
    // For a PreparedStatement, strSql serves only as the label.
    return profiliert("query " + strSql, () -> objStmt instanceof PreparedStatement
        ? ((PreparedStatement)objStmt).executeQuery() : objStmt.executeQuery(strSql));
  }

  public boolean getProfiledNextResult(ResultSet objRs, String strLabel) throws SQLException
  {
    return profiliert("next " + strLabel, objRs::next);
  }

  public int executeProfiledUpdate(PreparedStatement objStmt, String strSql) throws SQLException
  {
    return profiliert("update " + strSql, objStmt::executeUpdate);
  }

  /** Commit; bei [Zalteto] RealCommit=0 (Probelauf) stattdessen Rollback. */
  public void profiledCommit(String strConName) throws SQLException
  {
    Connection objCon = getConnection(strConName);
    // In a trial run the transaction is discarded through profiledRollback, so the time appears
    // under "rollback" and not under "commit".
    if (!objThisParams.doesRealCommit()) {
      objThisLogManager.logInfo("[Database] Probelauf: '" + strConName + "' zurueckgerollt statt committet");
      profiledRollback(strConName);
      return;
    }
    profiliert("commit " + strConName, () -> { objCon.commit(); return null; });
  }

  public void profiledRollback(String strConName) throws SQLException
  {
    Connection objCon = getConnection(strConName);
    profiliert("rollback " + strConName, () -> { objCon.rollback(); return null; });
  }

  /** Setzt einen Savepoint auf der Verbindung des Statements und liefert seinen Namen. */
  public String obtainSavepoint(PreparedStatement objStmt) throws SQLException
  {
    String strName;
    synchronized (this) {
      // The number is drawn under the lock so concurrent callers get distinct names; the savepoint
      // itself is set outside it.
      strName = "ZSP" + (++intThisSavepointNr);
    }
    // The connection comes from the statement, not from a name, so the savepoint lives where that
    // statement works.
    Connection objCon = objStmt.getConnection();
    Savepoint objSp = objCon.setSavepoint(strName);
    synchronized (this) {
      objThisSavepoints.put(strName, new AbstractMap.SimpleEntry<Connection, Savepoint>(objCon, objSp));
    }
    return strName;
  }

  private synchronized Map.Entry<Connection, Savepoint> removeSavepoint(String strName)
  {
    // A null name, or one already released or rolled back, yields null, and the callers then do
    // nothing.
    return strName == null ? null : objThisSavepoints.remove(strName);
  }

  public void releaseSavepoint(String strName) throws SQLException
  {
    Map.Entry<Connection, Savepoint> objSp = removeSavepoint(strName);
    if (objSp != null) {
      objSp.getKey().releaseSavepoint(objSp.getValue());
    }
  }

  /** Rollback bis zum Savepoint; null (Savepoint nicht erhalten) tut nichts. */
  public void rollbackToSavepoint(String strName) throws SQLException
  {
    Map.Entry<Connection, Savepoint> objSp = removeSavepoint(strName);
    if (objSp != null) {
      objSp.getKey().rollback(objSp.getValue());
    }
  }

  /** Aktueller Zeitstempel der Datenbank, gelesen ueber die Verbindung strConName. */
  public Timestamp getCurrentTimestamp(String strConName) throws SQLException
  {
    String strSql = objThisDbJunction.strSELECT_CURR_TS();
    // try-with-resources closes only the result set; the cached statement stays open for the next
    // call. The result is null when the query returns no row.
    try (ResultSet objRs = executeProfiledQuery(getPreparedStatement(strConName, strSql), strSql)) {
      return getProfiledNextResult(objRs, "getCurrentTimestamp") ? objRs.getTimestamp(1) : null;
    }
  }

  public synchronized void setstat(int intIndex, int intWert) { aintThisStat[intIndex] = intWert; }

  public synchronized void addstat(int intIndex, int intDelta) { aintThisStat[intIndex] += intDelta; }

  /**
   * Protokolliert Profil und Zaehler, rollt Offenes zurueck und schliesst alle Statements und
   * Verbindungen. Danach oeffnet ein weiterer Gebrauch neue Verbindungen.
   */
  public synchronized void cleanup() throws ZaltetoException
  {
    // Reporting comes first, then profile and counters are reset, so later use of this object
    // starts from zero.
    for (Map.Entry<String, long[]> e : objThisProfil.entrySet()) {
      objThisLogManager.logInfo("[Database] Profil " + e.getKey() + ": " + e.getValue()[0] + " x, " + e.getValue()[1] + " ms");
    }
    for (int i = 0; i < STAT_ANZAHL; i++) {
      if (aintThisStat[i] != 0) {
        objThisLogManager.logInfo("[Database] Zaehler " + i + ": " + aintThisStat[i]);
      }
    }
    objThisProfil.clear();
    java.util.Arrays.fill(aintThisStat, 0);
    SQLException objFehler = null;
    for (PreparedStatement objStmt : objThisStatements.values()) {
      try {
        objStmt.close();
      } catch (SQLException e) {
        // Only the first SQL error is kept; closing goes on, so every statement and connection is
        // attempted.
        objFehler = objFehler == null ? e : objFehler;
      }
    }
    for (Connection objCon : objThisConnections.values()) {
      try {
        if (!objCon.isClosed()) {
          try {
            // Rollback comes before close, so open work is not left to the driver's close
            // behaviour; finally closes even when rollback fails.
            objCon.rollback();
          } finally {
            objCon.close();
          }
        }
      } catch (SQLException e) {
        objFehler = objFehler == null ? e : objFehler;
      }
    }
    // The maps are cleared even after errors, so the next getConnection opens a fresh connection.
    objThisStatements.clear();
    objThisSavepoints.clear();
    objThisConnections.clear();
    if (objFehler != null) {
      // ZaltetoException replaces $MESSAGE$ with the first error's message.
      throw new ZaltetoException("[Database] cleanup(): $MESSAGE$", objFehler, 2);
    }
  }
}
