/*
 * Holds the settings of one test run. Most settings are public fields filled from outside. The
 * server public key, logon PIN and SQL password are private and go through accessors. The activate
 * methods set flags that decide which groups getWrongParamsList checks: the HIT connection block,
 * the database block, or both. verify turns a non-empty list into a HitException, so a caller
 * should fill the fields and set the flags before calling it.
 */
package Javatest.hitscript;

import TalvaRel.DbJunction;

import OblaLor.HitException;

/**
 * Die Konfiguration eines Testlaufs, gefüllt von ServerTestCaseParms aus der INI-Datei.
 * PIN und Passwort werden nur über Setter gesetzt; Werte mit '#' oder '@' am Anfang werden erst
 * beim Gebrauch über HitScript.getValueFromFile aufgelöst.
 */
public class Config
{
  // [Global]
  public String strThisPrimaryServer;
  /**
   * Public fields are not checked when assigned; only getWrongParamsList looks at them.
   */
  public int    intThisPrimaryPort;
  public String strThisBackupServer;
  public int    intThisBackupPort;
  public int    intThisConnTimeOut;
  public int    intThisServTimeOut;
  public int    intThisVH_BLOB;
  public int    intThisMaxLoglineLen;
  public int    intThisLastSemikolon;
  public int    intThisAutoCommit;
  public String strThisSecureLogonBnr;
  public boolean boolThisAllowHIT;
  // [Database]
  public String strThisJdbcClass;
  public String strThisJdbcService;
  public String strThisSqlDsn;
  public String strThisSqlUserid;
  public String strThisSqlQualifier;
  public DbJunction objThisDbJunction;
  // [Zalteto]
  public int    intThisMinVorgNr;
  public int    intThisMaxVorgNr;
  public int    intThisStartVorgNr;
  public java.sql.Timestamp objThisConfirmStartTS;
  public java.sql.Date objThisVetMeldStart;
  // [Webpage]
  public String strThisHttpProxyHost;
  public int    intThisHttpProxyPort;

  /**
   * All flags start false, so with nothing activated the list is empty and verify passes.
   */
  private boolean boolThisHITP = false;
  private boolean boolThisDB2 = false;
  private boolean boolThisZalteto = false;
  private boolean boolThisHTTP = false;
  private String  strThisServerPubKey;
  private String  strThisSecureLogonPin;
  private String  strThisSqlPassword;

  public Config()
  {
  }

  public void activateHITP(boolean blnActive)     { boolThisHITP = blnActive; }
  public void activateDB2(boolean blnActive)      { boolThisDB2 = blnActive; }
  public void activateZalteto(boolean blnActive)  { boolThisZalteto = blnActive; }
  public void activateHTTP(boolean blnActive)     { boolThisHTTP = blnActive; }

  public boolean isActiveDB2()  { return boolThisDB2; }

  /**
   * Stored exactly as given; a value starting with '#' or '@' stays unresolved here.
   */
  public void setServerPubKey(String strKey)  { strThisServerPubKey = strKey; }
  public String getServerPubKey()  { return strThisServerPubKey; }

  public void setSecureLogonPin(String strPin)  { strThisSecureLogonPin = strPin; }
  public String getSecureLogonPin()  { return strThisSecureLogonPin; }

  public void setSqlPassword(String strPassword)  { strThisSqlPassword = strPassword; }
  public String getSqlPassword()  { return strThisSqlPassword; }

  /**
   * Liste der fehlenden oder falschen Parameter, z.B. "PrimaryPort(falsch);SqlDsn(fehlt);";
   * leer, wenn alles passt.
   */
  public String getWrongParamsList()
  {
    StringBuffer sbf = new StringBuffer();
    if (boolThisHITP)
    {
      // A port is checked only when its server is set, and must be 1..65535. A primary server with
      // port 0 adds "PrimaryPort(falsch);", while a null backup server skips its port check
      // entirely.
      if ((strThisPrimaryServer != null) && ((intThisPrimaryPort <= 0) || (intThisPrimaryPort > 65535)))
      { sbf.append("PrimaryPort(falsch);"); }
      if ((strThisBackupServer != null) && ((intThisBackupPort <= 0) || (intThisBackupPort > 65535)))
      { sbf.append("BackupPort(falsch);"); }
      // Zero timeouts are accepted; only negative values are flagged.
      if (intThisConnTimeOut < 0) { sbf.append("ConnTimeOut(falsch);"); }
      if (intThisServTimeOut < 0) { sbf.append("ServTimeOut(falsch);"); }
    }
    if (boolThisDB2)
    {
      // Only null counts as missing, so an empty string passes.
      if (strThisJdbcService == null)  { sbf.append("JdbcService(fehlt);"); }
      if (strThisSqlDsn == null)       { sbf.append("SqlDsn(fehlt);"); }
      if (strThisSqlUserid == null)    { sbf.append("SqlUserid(fehlt);"); }
      if (strThisSqlQualifier == null) { sbf.append("SqlQualifier(fehlt);"); }
      // Die Produktion nur mit AllowProd=1.
      if (DbJunction.isDatabaseProd(strThisSqlQualifier) && !boolThisAllowHIT)
      { sbf.append("SqlQualifier(Produktion ohne AllowProd=1);"); }
    }
    // Connection problems come before database problems, each entry ending with ';', and the
    // string is empty when nothing is wrong.
    return sbf.toString();
  }

  public void verify() throws HitException
  {
    String strFalsch = getWrongParamsList();
    if (strFalsch.length() > 0)
    {
      // The list is appended straight after the colon, so the message ends with a ';'.
      throw new HitException(2, "Ungültiger oder fehlender Parameter:" + strFalsch);
    }
  }
}
