package zalteto.core;

import zalteto.core.db.Database;
import zalteto.core.output.LogManager;
import zalteto.core.output.Statistik;
import zalteto.core.output.VorgangLog;
import zalteto.core.param.ZaltetoParameters;

import java.io.PrintStream;

/**
 * Basis der Objekte eines Laufs: haelt die ClientData und reicht deren Teile durch.
 */
public class ClientStatic
{
  private final ClientData objThisClientData;

  /**
   * Fuer Laufmodi: prueft die ClientData und protokolliert den Start.
   * @throws ZaltetoException ohne ClientData
   */
  public ClientStatic(ClientData objClientData) throws ZaltetoException
  {
    this(objClientData, true);
    if (objClientData == null) {
      throw new ZaltetoException("[" + getClass().getSimpleName() + "] keine ClientData", 2);
    }
  }

  /**
   * @param blnLaufmodus true: Start des Laufmodus wird protokolliert; false fuer Hilfsobjekte
   */
  public ClientStatic(ClientData objClientData, boolean blnLaufmodus)
  {
    objThisClientData = objClientData;
    if (blnLaufmodus && objClientData != null) {
      getLogManager().logImportant("Start " + getClass().getSimpleName());
    }
  }

  public ClientData getClientData() { return objThisClientData; }
  public ZaltetoParameters getParams() { return objThisClientData.getParams(); }
  public LogManager getLogManager() { return objThisClientData.getLogManager(); }
  public Database getDatabase() { return objThisClientData.getDatabase(); }
  public VorgangLog getVorgangLog() { return objThisClientData.getVorgangLog(); }
  public PrintStream getScreenDump() { return objThisClientData.getScreenDump(); }
  public Statistik getStatistik() { return objThisClientData.getStatistik(); }
  public void createDatabase() throws ZaltetoException { objThisClientData.createDatabase(); }
  public void discardDatabase() throws ZaltetoException { objThisClientData.discardDatabase(); }
}
