/*
 * Gives the PostgreSQL spellings: underscore keywords, timestamp literals with a space and colons,
 * an empty fetch-only clause, and duplicate-key detection through SQLSTATE 23505 in isDuplicateKey
 * or through the German server message in getSqlCode.
 */
package TalvaRel;

class DbJunctionPostgreSQL extends DbJunction
{
  protected DbJunctionPostgreSQL( int intJdbcService )
  {
    super( intJdbcService );
  }

  public String strCURR_DATE()
  {
    return "CURRENT_DATE";
  }

  public String strCURR_TIME()
  {
    return "CURRENT_TIME";
  }

  public String strCURR_TS()
  {
    // Follows wall-clock time even inside a transaction, unlike CURRENT_TIMESTAMP in strCURR_TSsub24Month.
    return "clock_timestamp()";
  }

  public String strCURR_TSsub24Month()
  {
    return "(CURRENT_TIMESTAMP - '24 month'::interval)";
  }

  public String strCURR_DAYS()
  {
    return "days(CURRENT_DATE)";
  }

  public String strSELECT_CURR_TS()
  {
    return "select clock_timestamp()";
  }

  public String strOFFEN_HK()
  {
    return "'2100-12-31 00:00:00.000000'";
  }

  public String strTS2005_HK()
  {
    return "'2005-01-01 00:00:00.000000'";
  }

  public String strTS1900_HK()
  {
    return "'1900-01-01 00:00:00.000000'";
  }

  public String strTS1990_HK()
  {
    return "'1990-01-01 00:00:00.000000'";
  }

  public String strTS1999_HK()
  {
    return "'1999-01-01 00:00:00.000000'";
  }

  /**
   * HK für ein TS-Ding machen...
   *
   **/
  public String strToDBx_HK( java.sql.Timestamp objTS )
  {
    return OblaLor.HitSimpleDTS._sstrToPostgreString( objTS );
  }

  /**
   * HK für ein DAT-Ding machen...
   *
   **/
  public String strToDBx_HK( java.sql.Date objDate )
  {
    return OblaLor.HitSimpleDTS._sstrToPostgreString( objDate );
  }

  /** für eine Zeit **/
  public String strToDBx_HK( java.sql.Time objTime )
  {
    return OblaLor.HitSimpleDTS._sstrToPostgreString( objTime );
  }

  public String strForFetchOnly()
  {
    // Empty rather than null, so appending it to a query adds nothing where DB2 adds its
    // fetch-only clause.
    return "";
  }

  public String strSimpleDateFormat_TS()
  {
    // As with DB2, the trailing 000 is literal text: 12:34:56.789 gives 12:34:56.789000.
    return "yyyy-MM-dd HH:mm:ss.SSS000";
  }

  public String strSimpleDateFormat_DATE()
  {
    return "yyyy-MM-dd";
  }

  public String strSimpleDateFormat_TIME()
  {
    return "HH:mm:ss";
  }

  public String strHitSimpleDTS_TS()
  {
    return "yyyy-MM-dd HH:mm:ss.SSSSSS";
  }

  public String strHitSimpleDTS_DATE()
  {
    return "yyyy-MM-dd";
  }

  public String strHitSimpleDTS_TIME()
  {
    return "HH:mm:ss";
  }

  public int getSqlCode( java.sql.SQLException objSqlExc )
  {
    // Matches on message text, so a server reporting in another language gives -1 for the same
    // error, as does every other failure; a null message throws NullPointerException.
    int intSqlCode;

    // Doppelter Schluessel wird auf den DB2-Code -803 abgebildet
    if( objSqlExc.getMessage().indexOf( "doppelter Schlüsselwert verletzt Unique-Constraint" ) >= 0 )
      intSqlCode = -803;
    else
      intSqlCode = -1;
   
    return intSqlCode;
  }

  public boolean isDuplicateKey( java.sql.SQLException objSqlExc )
  {
    if( objSqlExc == null )
      return false;

    String strSQLState = objSqlExc.getSQLState();

    // 23505 is the standard SQLSTATE for a unique violation; calling equals on the literal makes a
    // null SQLState give false.
    if( "23505".equals( strSQLState ) )
      return true;

    return false;
  }
}
