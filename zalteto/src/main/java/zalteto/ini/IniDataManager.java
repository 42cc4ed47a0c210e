/*
 * Copies settings from the INI file named by IniFileManager.INIFILENAME into a ZaltetoParameters
 * object, section by section. fillZaltetoParameters opens the file once. For most keys it passes
 * the parameter's current value as the default, so a missing key keeps that value. A read failure
 * in any section becomes one ZaltetoException that names that section, and the info line is logged
 * only after every key was read.
 */
package zalteto.ini;

import OblaLor.HitException;
import OblaLor.HitSimpleDTS;
import OblaLor.IniParameter;
import zalteto.core.ClientData;
import zalteto.core.ZaltetoException;
import zalteto.core.param.ZaltetoParameters;

/**
 * Fuellt die ZaltetoParameters aus der INI-Datei IniFileManager.INIFILENAME.
 * Sektionen: [Database] (JdbcClass, JdbcService, SqlDsn, SqlUserid, SqlPassword, SqlQualifier),
 * [Log] (LogFile, LogLevel), [Zalteto] (LomFile, VorgangFile, StopFile, LomCheck, VetVorgs,
 * WriteLastRuntime, ReadVorgaenge, LogTimeline, RealCommit, CommitSteps, CommitMaxDelay,
 * MinVorgNr, MaxVorgNr, StartVorgNr, ConfirmStartTimestamp). Fehlende Schluessel lassen den Default.
 */
public class IniDataManager
{
  private ClientData objThisClientData;

  public IniDataManager(ClientData objClientData)
  {
    objThisClientData = objClientData;
  }

  public void fillZaltetoParameters(ZaltetoParameters p) throws ZaltetoException
  {
    IniParameter ini = IniFileManager.getIniParameter();
    // strSect is reassigned before each section's reads, so the catch message names the section in
    // which the HitException arose.
    String strSect = "Database";
    try {
      p.setJdbcClass(ini.strGetVar(strSect, "JdbcClass", p.getJdbcClass()));
      // Unlike the neighbouring keys, JdbcService and SqlDsn default to null, so a missing key
      // clears any value set before instead of keeping it.
      p.setJdbcService(ini.strGetVar(strSect, "JdbcService", null));
      p.setSqlDsn(ini.strGetVar(strSect, "SqlDsn", null));
      p.setSqlUserid(ini.strGetVar(strSect, "SqlUserid", p.getSqlUserid()));
      p.setSqlPassword(ini.strGetVar(strSect, "SqlPassword", p.getSqlPassword()));
      p.setSqlQualifier(ini.strGetVar(strSect, "SqlQualifier", p.getSqlQualifier()));
      strSect = "Log";
      p.setLogFilename(ini.strGetVar(strSect, "LogFile", p.getLogFilename()));
      p.setLogLevel(ini.intGetVar(strSect, "LogLevel", p.getLogLevel()));
      strSect = "Zalteto";
      p.setLomInputFilename(ini.strGetVar(strSect, "LomFile", p.getLomInputFilename()));
      p.setVorgangFilename(ini.strGetVar(strSect, "VorgangFile", p.getVorgangFilename()));
      p.setStopFilename(ini.strGetVar(strSect, "StopFile", p.getStopFilename()));
      // The boolean getters serve as defaults, so with no LomCheck key the current needsLomCheck()
      // value is written back unchanged.
      p.setLomCheck(ini.blnGetVar(strSect, "LomCheck", p.needsLomCheck()));
      p.setVetVorgs(ini.blnGetVar(strSect, "VetVorgs", p.hasToProcessVetVorgs()));
      p.setWriteLastRuntime(ini.blnGetVar(strSect, "WriteLastRuntime", p.hasToWriteLastRuntime()));
      p.setReadVorgaenge(ini.blnGetVar(strSect, "ReadVorgaenge", p.hasToReadVorgaenge()));
      p.setLogTimeline(ini.blnGetVar(strSect, "LogTimeline", p.hasToLogTimeline()));
      p.setRealCommit(ini.blnGetVar(strSect, "RealCommit", p.doesRealCommit()));
      p.setCommitSteps(ini.intGetVar(strSect, "CommitSteps", p.getCommitSteps()));
      p.setCommitMaxDelay(ini.intGetVar(strSect, "CommitMaxDelay", p.getCommitMaxDelay()));
      p.setMinVorgnr(ini.intGetVar(strSect, "MinVorgNr", p.getMinVorgnr()));
      p.setMaxVorgnr(ini.intGetVar(strSect, "MaxVorgNr", p.getMaxVorgnr()));
      p.setStartNextVorgnr(ini.intGetVar(strSect, "StartVorgNr", p.getStartNextVorgnr()));
      // ConfirmStartTimestamp takes no default from p. The string read, null if absent, is
      // converted by HitSimpleDTS.sobjStrToSqlTS and always replaces the confirm limit.
      p.setConfirmLimit(HitSimpleDTS.sobjStrToSqlTS(ini.strGetVar(strSect, "ConfirmStartTimestamp", null)));
    } catch (HitException e) {
      // The severity 4 given here is what Zalteto.sintLauf returns as the exit code when the INI
      // cannot be read.
      throw new ZaltetoException("INI-Datei '" + IniFileManager.INIFILENAME + "' [" + strSect + "]: $MESSAGE$", e, 4);
    }
    objThisClientData.getLogManager().logInfo("Parameter gelesen aus " + IniFileManager.INIFILENAME);
  }
}
