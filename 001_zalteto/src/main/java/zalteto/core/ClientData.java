package zalteto.core;

import zalteto.core.db.Database;
import zalteto.core.output.LogManager;
import zalteto.core.output.Statistik;
import zalteto.core.output.VorgangLog;
import zalteto.core.param.ZaltetoParameters;

import java.io.OutputStream;
import java.io.PrintStream;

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
  /** createDatabase-Aufrufe ohne discardDatabase. */
  private int intThisDatabaseUsers = 0;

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

  /** Datenbank aus den [Database]-Parametern; weitere Aufrufe teilen dieselbe (gezaehlt). */
  public synchronized void createDatabase() throws ZaltetoException
  {
    if (objThisDatabase == null) {
      objThisDatabase = new Database(objThisParams, objThisLogManager);
    }
    intThisDatabaseUsers++;
  }

  /** Gibt die Datenbank frei; beim letzten Benutzer wird sie aufgeraeumt und verworfen. */
  public synchronized void discardDatabase() throws ZaltetoException
  {
    if (objThisDatabase != null && --intThisDatabaseUsers <= 0) {
      Database objDb = objThisDatabase;
      objThisDatabase = null;
      intThisDatabaseUsers = 0;
      objDb.cleanup();
    }
  }

  /** null vor createDatabase(). */
  public synchronized Database getDatabase()
  {
    return objThisDatabase;
  }
}
