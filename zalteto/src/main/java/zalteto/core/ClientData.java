package zalteto.core;

import TalvaRel.HitDbConnection;

import zalteto.core.db.Database;
import zalteto.core.output.LogManager;
import zalteto.core.output.Statistik;
import zalteto.core.output.VorgangLog;
import zalteto.core.param.ZaltetoParameters;

import java.io.OutputStream;
import java.io.PrintStream;
import java.sql.SQLException;

/**
 * Die Daten eines Laufs: Parameter, Protokolle, Statistik und die Datenbank. Die Parameter werden
 * als Referenz gehalten; die INI-Werte kommen spaeter hinein und werden erst bei Gebrauch gelesen.
 */
public class ClientData
{
  /** Bildschirmausgabe nach setScreenInactive(). */
  private static final PrintStream sobjThisStumm = new PrintStream(OutputStream.nullOutputStream());

  private final ZaltetoParameters objThisParams;
  private final LogManager objThisLogManager;
  private final VorgangLog objThisVorgangLog;
  private final Statistik objThisStatistik = new Statistik();
  private Database objThisDatabase = null;
  /** Verbindung der TalvaRel-Berechnungen (HitBridge), eine je Datenbank. */
  private HitDbConnection objThisHitDbConnection = null;

  public ClientData(ZaltetoParameters objParams)
  {
    objThisParams = objParams;
    objThisLogManager = new LogManager(this);
    objThisVorgangLog = new VorgangLog(this);
  }

  public ZaltetoParameters getParams() { return objThisParams; }
  public LogManager getLogManager() { return objThisLogManager; }
  public VorgangLog getVorgangLog() { return objThisVorgangLog; }
  public Statistik getStatistik() { return objThisStatistik; }

  /** System.out, oder stumm nach setScreenInactive(). */
  public PrintStream getScreenDump()
  {
    return objThisParams.isScreenActive() ? System.out : sobjThisStumm;
  }

  /** Datenbank aus den [Database]-Parametern. */
  public synchronized void createDatabase() throws ZaltetoException
  {
    objThisDatabase = new Database(objThisParams, objThisLogManager);
  }

  /** Raeumt die Datenbank auf und verwirft sie; ohne Datenbank tut es nichts. */
  public synchronized void discardDatabase() throws ZaltetoException
  {
    if (objThisDatabase != null) {
      Database objDb = objThisDatabase;
      objThisDatabase = null;
      objThisHitDbConnection = null;
      objDb.cleanup();
    }
  }

  /** null vor createDatabase(). */
  public synchronized Database getDatabase()
  {
    return objThisDatabase;
  }

  /** Die gemeinsame Verbindung "CON_HITBRIDGE" der Datenbank fuer die TalvaRel-Berechnungen. */
  public synchronized HitDbConnection getHitDbConnection() throws SQLException
  {
    if (objThisHitDbConnection == null) {
      objThisHitDbConnection = new HitDbConnection(objThisDatabase.getConnection("CON_HITBRIDGE"));
    }
    return objThisHitDbConnection;
  }

  /** Schreibt die Arbeit der TalvaRel-Berechnungen fest. */
  public synchronized void commitHitDbConnection() throws SQLException
  {
    getHitDbConnection().voidCommit();
  }
}
