/*
 * Gives the DB2 spellings: keywords with spaces, timestamp literals of the form
 * yyyy-MM-dd-HH.mm.ss with six fraction digits, a "for fetch only" suffix, and duplicate-key
 * detection through DB2 error code -803. DbJunction's static array holds the instance the lookups
 * return.
 */
package TalvaRel;

class DbJunctionDB2 extends DbJunction
{
  protected DbJunctionDB2( int intJdbcService )
  {
    super( intJdbcService );
  }

  public String strCURR_DATE()
  {
    return "CURRENT DATE";
  }

  public String strCURR_TIME()
  {
    return "CURRENT TIME";
  }

  public String strCURR_TS()
  {
    return "CURRENT TIMESTAMP";
  }

  public String strCURR_TSsub24Month()
  {
    return "CURRENT TIMESTAMP - 24 Month";
  }

  public String strCURR_DAYS()
  {
    return "days(CURRENT DATE)";
  }

  public String strSELECT_CURR_TS()
  {
    return "select CURRENT TIMESTAMP from sysibm.sysdummy1 for fetch only";
  }

  public String strOFFEN_HK()
  {
    return "'2100-12-31-00.00.00.000000'";
  }

  public String strTS2005_HK()
  {
    return "'2005-01-01-00.00.00.000000'";
  }

  public String strTS1900_HK()
  {
    return "'1900-01-01-00.00.00.000000'";
  }

  public String strTS1990_HK()
  {
    return "'1990-01-01-00.00.00.000000'";
  }

  public String strTS1999_HK()
  {
    return "'1999-01-01-00.00.00.000000'";
  }

  /**
   * HK für ein TS-Ding machen...
   *
   **/
  public String strToDBx_HK( java.sql.Timestamp objTS )
  {
    return OblaLor.HitSimpleDTS._sstrToDb2String( objTS );
  }

  /**
   * HK für ein DAT-Ding machen...
   *
   **/
  public String strToDBx_HK( java.sql.Date objDate )
  {
    return OblaLor.HitSimpleDTS._sstrToDb2String( objDate );
  }

  /** für eine Zeit **/
  public String strToDBx_HK( java.sql.Time objTime )
  {
    return OblaLor.HitSimpleDTS._sstrToDb2String( objTime );
  }

  public String strForFetchOnly()
  {
    return "for fetch only";
  }

  public String strSimpleDateFormat_TS()
  {
    // The digits 000 are literal text that pad millisecond precision to six fraction digits:
    // 12:34:56.789 formats as ...-12.34.56.789000.
    return "yyyy-MM-dd-HH.mm.ss.SSS000";
  }

  public String strSimpleDateFormat_DATE()
  {
    return "yyyy-MM-dd";
  }

  public String strSimpleDateFormat_TIME()
  {
    return "HH.mm.ss";
  }

  public String strHitSimpleDTS_TS()
  {
    return "yyyy-MM-dd-HH.mm.ss.SSSSSS";
  }

  public String strHitSimpleDTS_DATE()
  {
    return "yyyy-MM-dd";
  }

  public String strHitSimpleDTS_TIME()
  {
    return "HH.mm.ss";
  }

  /**
   * Returns the driver's vendor code unchanged; a null argument throws NullPointerException,
   * unlike in isDuplicateKey.
   */
  public int getSqlCode( java.sql.SQLException objSqlExc )
  {
    return objSqlExc.getErrorCode();
  }

  public boolean isDuplicateKey( java.sql.SQLException objSqlExc )
  {
    if( objSqlExc == null )
      return false;

    if( objSqlExc.getErrorCode() == -803 )
      return true;

    return false;
  }
}
