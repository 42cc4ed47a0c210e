/*
 * Holds the run settings grouped by INI section; each field starts at a default, so a key missing
 * from the INI file keeps that default. Most members simply get and set a field, but a few derive
 * values: getJdbcUrl joins service and DSN, hasVorgangFilename treats null and empty as unset, and
 * setSqlQualifier turns null into an empty prefix. Log and screen output can only be switched off
 * here, not back on.
 */
package zalteto.core.param;

import java.sql.Timestamp;

/**
 * Programmparameter des Zalteto-Laufs. Die Setter fuellt der IniDataManager aus der INI-Datei;
 * alle Werte haben Defaults, so dass fehlende Schluessel den ueblichen Lauf ergeben.
 */
public class ZaltetoParameters
{
  // [Database]
  private String strThisJdbcClass = null;
  /**
   * Both JDBC URL parts start null; getJdbcUrl returns null while the service is unset and drops a
   * null DSN, e.g. service "jdbc:x:" plus DSN "DB1" gives "jdbc:x:DB1".
   */
  private String strThisJdbcService = null;
  private String strThisSqlDsn = null;
  private String strThisSqlUserid = null;
  private String strThisSqlPassword = null;
  /**
   * Empty by default, so table names are used without prefix; the setter keeps this non-null so
   * callers can concatenate it directly.
   */
  private String strThisSqlQualifier = "";
  // [Log]
  private boolean blnThisLogActive = true;
  /**
   * Both start true and only the two one-way setters change them.
   */
  private boolean blnThisScreenActive = true;
  private String strThisLogFilename = null;
  /**
   * Default 2 passes info and higher levels on the scale documented at getLogLevel.
   */
  private int intThisLogLevel = 2;
  // [Zalteto]
  private String strThisLomInputFilename = null;
  /**
   * Null or empty leaves the Vorgang log off, see hasVorgangFilename.
   */
  private String strThisVorgangFilename = null;
  private String strThisStopFilename = null;
  private boolean blnThisLomCheck = false;
  private boolean blnThisVetVorgs = true;
  private boolean blnThisWriteLastRuntime = true;
  private boolean blnThisReadVorgaenge = true;
  private boolean blnThisLogTimeline = false;
  private boolean blnThisRealCommit = true;
  private int intThisCommitSteps = 0;
  private int intThisCommitMaxDelay = 60;
  /**
   * Default VORGNR bounds are 1 and 999999999; the setters store any int unchecked, so the INI
   * values must keep min <= max.
   */
  private int intThisMinVorgnr = 1;
  private int intThisMaxVorgnr = 999999999;
  private int intThisStartNextVorgnr = 1;
  /**
   * Stays null unless the INI sets it, and getConfirmLimit then returns null.
   */
  private Timestamp objThisConfirmLimit = null;

  /**
   * One-way switches: no setter turns log or screen output back on.
   */
  public void setLogInactive() { blnThisLogActive = false; }
  public void setScreenInactive() { blnThisScreenActive = false; }
  public boolean isLogActive() { return blnThisLogActive; }
  public boolean isScreenActive() { return blnThisScreenActive; }

  public String getJdbcClass() { return strThisJdbcClass; }
  public void setJdbcClass(String s) { strThisJdbcClass = s; }
  public void setJdbcService(String s) { strThisJdbcService = s; }
  public void setSqlDsn(String s) { strThisSqlDsn = s; }
  /** JDBC-URL = JdbcService + SqlDsn, null wenn nicht gesetzt. */
  public String getJdbcUrl() { return strThisJdbcService == null ? null : strThisJdbcService + (strThisSqlDsn == null ? "" : strThisSqlDsn); }
  public String getSqlUserid() { return strThisSqlUserid; }
  public void setSqlUserid(String s) { strThisSqlUserid = s; }
  public String getSqlPassword() { return strThisSqlPassword; }
  public void setSqlPassword(String s) { strThisSqlPassword = s; }
  /** Tabellenpraefix samt Punkt (z.B. "HTX.") oder "". */
  public String getSqlQualifier() { return strThisSqlQualifier; }
  /**
   * Null becomes "", e.g. "HTX." yields table "HTX.VET_VORG" and null yields plain "VET_VORG".
   */
  public void setSqlQualifier(String s) { strThisSqlQualifier = s == null ? "" : s; }

  public String getLogFilename() { return strThisLogFilename; }
  public void setLogFilename(String s) { strThisLogFilename = s; }
  /** Mindeststufe der Log-Zeilen: 1 debug, 2 info, 3 important, 4 warning, 5 error, 6 always. */
  public int getLogLevel() { return intThisLogLevel; }
  public void setLogLevel(int i) { intThisLogLevel = i; }

  public String getLomInputFilename() { return strThisLomInputFilename; }
  public void setLomInputFilename(String s) { strThisLomInputFilename = s; }
  /**
   * An empty INI value also counts as unset, while getVorgangFilename may still return "".
   */
  public boolean hasVorgangFilename() { return strThisVorgangFilename != null && strThisVorgangFilename.length() > 0; }
  public String getVorgangFilename() { return strThisVorgangFilename; }
  public void setVorgangFilename(String s) { strThisVorgangFilename = s; }
  /** Existiert diese Datei, beendet sich der Lauf nach dem naechsten Commit (Util.shouldTerminate). */
  public String getStopFilename() { return strThisStopFilename; }
  public void setStopFilename(String s) { strThisStopFilename = s; }

  public boolean needsLomCheck() { return blnThisLomCheck; }
  public void setLomCheck(boolean b) { blnThisLomCheck = b; }
  public boolean hasToProcessVetVorgs() { return blnThisVetVorgs; }
  public void setVetVorgs(boolean b) { blnThisVetVorgs = b; }
  public boolean hasToWriteLastRuntime() { return blnThisWriteLastRuntime; }
  public void setWriteLastRuntime(boolean b) { blnThisWriteLastRuntime = b; }
  public boolean hasToReadVorgaenge() { return blnThisReadVorgaenge; }
  public void setReadVorgaenge(boolean b) { blnThisReadVorgaenge = b; }
  public boolean hasToLogTimeline() { return blnThisLogTimeline; }
  public void setLogTimeline(boolean b) { blnThisLogTimeline = b; }
  /** false: Database.profiledCommit rollt zurueck statt zu committen (Probelauf). */
  public boolean doesRealCommit() { return blnThisRealCommit; }
  public void setRealCommit(boolean b) { blnThisRealCommit = b; }

  public int getCommitSteps() { return intThisCommitSteps; }
  public void setCommitSteps(int i) { intThisCommitSteps = i; }
  /** Sekunden. */
  public int getCommitMaxDelay() { return intThisCommitMaxDelay; }
  public void setCommitMaxDelay(int i) { intThisCommitMaxDelay = i; }
  public int getMinVorgnr() { return intThisMinVorgnr; }
  public void setMinVorgnr(int i) { intThisMinVorgnr = i; }
  public int getMaxVorgnr() { return intThisMaxVorgnr; }
  public void setMaxVorgnr(int i) { intThisMaxVorgnr = i; }
  public int getStartNextVorgnr() { return intThisStartNextVorgnr; }
  public void setStartNextVorgnr(int i) { intThisStartNextVorgnr = i; }
  /** Grenze, wenn CONFIRM keinen Satz liefert. */
  public Timestamp getConfirmLimit() { return objThisConfirmLimit; }
  public void setConfirmLimit(Timestamp ts) { objThisConfirmLimit = ts; }
}
