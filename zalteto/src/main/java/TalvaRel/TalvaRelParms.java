package TalvaRel;

import OblaLor.HitException;
import OblaLor.IniParameter;

/**
 * Globale Parameter der TalvaRel-Berechnungen; die SQL-Klassen nehmen Qualifier und Dialekt aus
 * TalvaRelMain.sobjTalvaRelParms.
 */
public class TalvaRelParms
{
  /** Schema-Präfix mit Punkt, z.B. "HTX." */
  protected String strThisSqlQualifier = null;
  protected DbJunction objThisDbJunction = null;
  protected int intThisJdbcService = DbJunction.JdbcService_unknown;

  public TalvaRelParms() throws HitException
  {
  }

  /** INI-Datei (erstes Argument; '\' als Trennzeichen erlaubt) und die Verbindungsdaten ihrer Sektion Database */
  protected String strThisIniFile = null;
  protected String strThisJdbcClass = null;
  /** JdbcService + SqlDsn, z.B. "jdbc:postgresql:" + "//127.0.0.1:5432/zalteto" */
  protected String strThisJdbcUrl = null;
  protected String strThisSqlUserid = null;
  protected String strThisSqlPassword = null;

  /**
   * @param astrArgs  astrArgs[0] = INI-Datei
   * @throws HitException  (Code 1) ohne INI-Datei
   */
  public TalvaRelParms(String[] astrArgs) throws HitException
  {
    if (astrArgs == null || astrArgs.length == 0 || astrArgs[0] == null)
    {
      throw new HitException(1, "TalvaRelParms: keine INI-Datei angegeben");
    }
    strThisIniFile = astrArgs[0];
  }

  /**
   * Sektion Database der INI-Datei lesen: JdbcClass, JdbcService, SqlDsn, SqlUserid, SqlPassword, SqlQualifier.
   *
   * @param blnProtokoll  true = die gelesenen Werte (ohne Passwort) ausgeben
   * @throws HitException  (Code 2) INI-Datei nicht lesbar oder JdbcService/SqlDsn fehlen
   */
  public void voidReadGlobal(boolean blnProtokoll) throws HitException
  {
    final IniParameter objIni = new IniParameter(strThisIniFile);
    final String strSect = "Database";
    final String strService = objIni.strGetVar(strSect, "JdbcService", null);
    final String strDsn = objIni.strGetVar(strSect, "SqlDsn", null);
    if (strService == null || strDsn == null)
    {
      throw new HitException(2, strThisIniFile + ": " + strSect + "/JdbcService und SqlDsn sind Pflicht");
    }
    strThisJdbcClass = objIni.strGetVar(strSect, "JdbcClass", null);
    strThisJdbcUrl = strService + strDsn;
    strThisSqlUserid = objIni.strGetVar(strSect, "SqlUserid", null);
    strThisSqlPassword = objIni.strGetVar(strSect, "SqlPassword", null);
    strThisSqlQualifier = objIni.strGetVar(strSect, "SqlQualifier", "");
    objThisDbJunction = DbJunction.getFor(strService);
    intThisJdbcService = objThisDbJunction.intJdbcService();
    if (blnProtokoll)
    {
      System.out.println("Database: " + strThisJdbcUrl + ", Benutzer " + strThisSqlUserid + ", Qualifier " + strThisSqlQualifier);
    }
  }
}
