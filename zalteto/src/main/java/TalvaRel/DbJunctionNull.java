/*
 * Fallback dialect for URLs that match neither DB2 nor PostgreSQL. Every text method returns null,
 * getSqlCode gives -999 and isDuplicateKey gives false. Callers must check for null, because
 * concatenating a result into SQL inserts the word null.
 */
package TalvaRel;

class DbJunctionNull extends DbJunction
{
  protected DbJunctionNull( int intJdbcService )
  {
    super( intJdbcService );
  }

  public String strCURR_DATE()
  {
    return null;
  }

  public String strCURR_TIME()
  {
    return null;
  }

  public String strCURR_TS()
  {
    return null;
  }

  public String strCURR_TSsub24Month()
  {
    return null;
  }

  public String strCURR_DAYS()
  {
    return null;
  }

  public String strSELECT_CURR_TS()
  {
    return null;
  }

  public String strOFFEN_HK()
  {
    return null;
  }

  public String strTS2005_HK()
  {
    return null;
  }

  public String strTS1900_HK()
  {
    return null;
  }

  public String strTS1990_HK()
  {
    return null;
  }

  public String strTS1999_HK()
  {
    return null;
  }

  /**
   * HK für ein TS-Ding machen...
   *
   **/
  public String strToDBx_HK( java.sql.Timestamp objTS )
  {
    return null;
  }

  /**
   * HK für ein DAT-Ding machen...
   *
   **/
  public String strToDBx_HK( java.sql.Date objDate )
  {
    return null;
  }

  /** für eine Zeit **/
  public String strToDBx_HK( java.sql.Time objTime )
  {
    return null;
  }

  public String strForFetchOnly()
  {
    return null;
  }

  public String strSimpleDateFormat_TS()
  {
    return null;
  }

  public String strSimpleDateFormat_DATE()
  {
    return null;
  }

  public String strSimpleDateFormat_TIME()
  {
    return null;
  }

  public String strHitSimpleDTS_TS()
  {
    return null;
  }

  public String strHitSimpleDTS_DATE()
  {
    return null;
  }

  public String strHitSimpleDTS_TIME()
  {
    return null;
  }

  public int getSqlCode( java.sql.SQLException objSqlExc )
  {
    // Constant whatever the exception, and it works even for a null argument, since the argument
    // is never read.
    return -999;
  }

  public boolean isDuplicateKey( java.sql.SQLException objSqlExc )
  {
    return false;
  }
}
