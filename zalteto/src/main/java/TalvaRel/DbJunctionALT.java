/*
 * Offers the same dialect lookups as DbJunction as static methods that take the service constant
 * instead of an instance. Each switch returns the DB2 text for 1, the PostgreSQL text for 2 and
 * null for any other number, so a caller must check for null when the URL was not recognised. The
 * quoting and database-name helpers are separate copies of the ones in DbJunction.
 */
package TalvaRel;

public class DbJunctionALT
{
  /**
   * Same case-sensitive prefix mapping as DbJunction.sintGetJdbcService; a null URL throws
   * NullPointerException.
   */
  public static int sintGetJdbcService( String strUrl )
  {
    int intJdbcService = DbJunction.JdbcService_unknown;

    if( strUrl.startsWith( "jdbc:db2" ) )
      intJdbcService = DbJunction.JdbcService_DB2;
    else if( strUrl.startsWith( "jdbc:postgresql" ) )
      intJdbcService = DbJunction.JdbcService_PostgreSQL;

    return intJdbcService;
  }

  public static String sstrCURR_DATE( int intJdbcService )
  {
    switch( intJdbcService )
    {
      case DbJunction.JdbcService_DB2:        return "CURRENT DATE";
      case DbJunction.JdbcService_PostgreSQL: return "CURRENT_DATE";
      default:                                return null;
    }
  }

  public static String sstrCURR_TIME( int intJdbcService )
  {
    switch( intJdbcService )
    {
      case DbJunction.JdbcService_DB2:        return "CURRENT TIME";
      case DbJunction.JdbcService_PostgreSQL: return "CURRENT_TIME";
      default:                                return null;
    }
  }

  public static String sstrCURR_TS( int intJdbcService )
  {
    switch( intJdbcService )
    {
      case DbJunction.JdbcService_DB2:        return "CURRENT TIMESTAMP";
      // clock_timestamp() keeps advancing within a transaction, while the 24-month expression
      // below uses CURRENT_TIMESTAMP, which stays fixed at transaction start.
      case DbJunction.JdbcService_PostgreSQL: return "clock_timestamp()";
      default:                                return null;
    }
  }

  public static String sstrCURR_TSsub24Month( int intJdbcService )
  {
    switch( intJdbcService )
    {
      // DB2 uses a labeled duration; PostgreSQL uses an interval cast wrapped in parentheses so
      // the expression stays intact inside a larger one.
      case DbJunction.JdbcService_DB2:        return "CURRENT TIMESTAMP - 24 Month";
      case DbJunction.JdbcService_PostgreSQL: return "(CURRENT_TIMESTAMP - '24 month'::interval)";
      default:                                return null;
    }
  }

  public static String sstrCURR_DAYS( int intJdbcService )
  {
    switch( intJdbcService )
    {
      case DbJunction.JdbcService_DB2:        return "days(CURRENT DATE)";
      case DbJunction.JdbcService_PostgreSQL: return "days(CURRENT_DATE)";
      default:                                return null;
    }
  }

  public static String sstrSELECT_CURR_TS( int intJdbcService )
  {
    switch( intJdbcService )
    {
      // DB2 needs a FROM clause, so it reads the one-row catalog table sysibm.sysdummy1;
      // PostgreSQL accepts a SELECT without FROM.
      case DbJunction.JdbcService_DB2:        return "select CURRENT TIMESTAMP from sysibm.sysdummy1 for fetch only";
      case DbJunction.JdbcService_PostgreSQL: return "select clock_timestamp()";
      default:                                return null;
    }
  }

  public static String sstrOFFEN_HK( int intJdbcService )
  {
    switch( intJdbcService )
    {
      // The quoted literals differ only in separators: DB2 joins date and time with a dash and
      // puts dots in the time, PostgreSQL uses a space and colons.
      case DbJunction.JdbcService_DB2:        return "'2100-12-31-00.00.00.000000'";
      case DbJunction.JdbcService_PostgreSQL: return "'2100-12-31 00:00:00.000000'";
      default:                                return null;
    }
  }

  public static String sstrTS2005_HK( int intJdbcService )
  {
    switch( intJdbcService )
    {
      case DbJunction.JdbcService_DB2:        return "'2005-01-01-00.00.00.000000'";
      case DbJunction.JdbcService_PostgreSQL: return "'2005-01-01 00:00:00.000000'";
      default:                                return null;
    }
  }

  public static String sstrTS1900_HK( int intJdbcService )
  {
    switch( intJdbcService )
    {
      case DbJunction.JdbcService_DB2:        return "'1900-01-01-00.00.00.000000'";
      case DbJunction.JdbcService_PostgreSQL: return "'1900-01-01 00:00:00.000000'";
      default:                                return null;
    }
  }

  public static String sstrTS1990_HK( int intJdbcService )
  {
    switch( intJdbcService )
    {
      case DbJunction.JdbcService_DB2:        return "'1990-01-01-00.00.00.000000'";
      case DbJunction.JdbcService_PostgreSQL: return "'1990-01-01 00:00:00.000000'";
      default:                                return null;
    }
  }

  public static String sstrTS1999_HK( int intJdbcService )
  {
    switch( intJdbcService )
    {
      case DbJunction.JdbcService_DB2:        return "'1999-01-01-00.00.00.000000'";
      case DbJunction.JdbcService_PostgreSQL: return "'1999-01-01 00:00:00.000000'";
      default:                                return null;
    }
  }

  /**
   * HK für ein TS-Ding machen...
   *
   **/
  public static String sstrToDBx_HK( int intJdbcService , java.sql.Timestamp objTS )
  {
    switch( intJdbcService )
    {
      // Formatting and quoting are left to HitSimpleDTS; for an unknown service it is not called
      // and null is returned.
      case DbJunction.JdbcService_DB2:        return OblaLor.HitSimpleDTS._sstrToDb2String( objTS );
      case DbJunction.JdbcService_PostgreSQL: return OblaLor.HitSimpleDTS._sstrToPostgreString( objTS );
      default:                                return null;
    }
  }

  /**
   * HK für ein DAT-Ding machen...
   *
   **/
  public static String sstrToDBx_HK( int intJdbcService, java.sql.Date objDate )
  {
    switch( intJdbcService )
    {
      case DbJunction.JdbcService_DB2:        return OblaLor.HitSimpleDTS._sstrToDb2String( objDate );
      case DbJunction.JdbcService_PostgreSQL: return OblaLor.HitSimpleDTS._sstrToPostgreString( objDate );
      default:                                return null;
    }
  }

  /**
   * HK für eine Zeit machen...
   *
   **/
  public static String sstrToDBx_HK( int intJdbcService, java.sql.Time objTime )
  {
    switch( intJdbcService )
    {
      case DbJunction.JdbcService_DB2:        return OblaLor.HitSimpleDTS._sstrToDb2String( objTime );
      case DbJunction.JdbcService_PostgreSQL: return OblaLor.HitSimpleDTS._sstrToPostgreString( objTime );
      default:                                return null;
    }
  }

  /**
   * Hochkomma-Verdopplung.
   *
   **/
  public static String sstrToDBx_HK( String strIn )
  {
    if( strIn==null )
      return null;

    int intCnt;
    int intLen = strIn.length();
    StringBuffer sbTemp = new StringBuffer( intLen+5 );

    // For example, it's becomes 'it''s'; the buffer starts with five spare characters and grows
    // when there are more quotes.
    sbTemp.append( '\'' );
    char chrOne;
    for( intCnt=0; intCnt<intLen; intCnt++ )
    {
      chrOne = strIn.charAt( intCnt );
      switch( chrOne )
      {
        case '\'': sbTemp.append( '\'' ).append( '\'' ); break;
        default:   sbTemp.append( chrOne ); break;
      }
    }
    sbTemp.append( '\'' );

    return sbTemp.toString();
  }

  public static boolean isDatabaseTest( String strDatabase )
  {
    return doesMatchQualifiers( strDatabase, new String[] { "HIT.", "PIT." } );
  }

  public static boolean isDatabaseProd( String strDatabase )
  {
    return doesMatchQualifiers( strDatabase, new String[] { "HTX.", "PTX." } );
  }

  public static boolean isDatabaseWart( String strDatabase )
  {
    return doesMatchQualifiers( strDatabase, new String[] { "HTY.", "PTY." } );
  }

  private static boolean doesMatchQualifiers( String strDatabase, String astrQualifiers[] )
  {
    if( strDatabase==null )
      return false;
    if( astrQualifiers==null )
      return false;
    int intCnt;
    // Compares the whole lowercased name with each lowercased qualifier and skips null entries:
    // "pit." matches "PIT.", but "PIT.X" matches none.
    String strLower = strDatabase.toLowerCase();
    for( intCnt=0; intCnt<astrQualifiers.length; intCnt++ )
      if(   astrQualifiers[ intCnt ] != null
         && astrQualifiers[ intCnt ].toLowerCase().equals( strLower )
        )
        return true;
    return false;
  }
}
