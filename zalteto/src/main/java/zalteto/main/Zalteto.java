/*
 * Runs one batch. It takes the INI file from the first argument and fills the parameters, then
 * picks the file-driven processor if LomFile is set and the last-run processor otherwise. It runs
 * that processor and always cleans up afterwards. sintLauf returns the highest severity from the
 * run and the cleanup, or 0 on success, and main hands it to System.exit.
 */
package zalteto.main;

import OblaLor.HitHelpers;

import zalteto.core.ClientData;
import zalteto.core.ZaltetoException;
import zalteto.core.param.ZaltetoParameters;
import zalteto.core.vorgaenge.LomProcessorInterface;
import zalteto.ini.IniDataManager;
import zalteto.ini.IniFileManager;

/**
 * Start des Batchlaufs: <code>Zalteto [ini]</code>. Mit Lom-Datei (INI) ZaltetoLomFile, sonst
 * ZaltetoLastRunComplete. Exitcode 0 oder die Schwere des Fehlers.
 */
public class Zalteto
{
  public static void main(String[] args)
  {
    System.exit(sintLauf(args));
  }

  /** @return Exitcode */
  public static int sintLauf(String[] args)
  {
    final ZaltetoParameters objParams = new ZaltetoParameters();
    final ClientData objClientData = new ClientData(objParams);
    LomProcessorInterface objLauf = null;
    int intRc = 0;
    try
    {
      // This must come before fillZaltetoParameters, because IniFileManager reads the static name
      // when it opens the file.
      if (args.length >= 1) { IniFileManager.INIFILENAME = args[0]; }
      new IniDataManager(objClientData).fillZaltetoParameters(objParams);
      // Der Lom-Datei-Lauf legt die Datenbank nicht selbst an, der Lauf seit dem letzten Lauf schon.
      if (HitHelpers.sblnIsEmpty(objParams.getLomInputFilename()))
      {
        objLauf = new ZaltetoLastRunComplete(objClientData);
      }
      else
      {
        objClientData.createDatabase();
        objLauf = new ZaltetoLomFile(objClientData);
      }
      objLauf.go();
      objClientData.getLogManager().logImportant(objClientData.getStatistik().toString());
    }
    catch (ZaltetoException ex)
    {
      System.err.println(ex.getMessages());
      intRc = ex.getSeverity();
    }
    finally
    {
      try
      {
        // objLauf stays null when the INI read fails before a processor is built; in that case
        // only the database is discarded.
        if (objLauf != null) { objLauf.cleanup(); }
        objClientData.discardDatabase();
      }
      catch (ZaltetoException ex)
      {
        System.err.println(ex.getMessages());
        // Keeps the worse code, so a run severity of 2 and a cleanup severity of 4 give 4.
        intRc = Math.max(intRc, ex.getSeverity());
      }
      objClientData.getLogManager().flush();
    }
    return intRc;
  }
}
