/*
 * Supplies per-dialect SQL text, quoted timestamp literals, date format patterns and error
 * classification for DB2 and PostgreSQL behind one abstract type. Three shared instances sit in a
 * static array indexed by the service constants. getFor turns a JDBC URL prefix into such a
 * constant, and any unrecognised value falls back to the instance whose text methods return null.
 * Static helpers quote string literals and test database names against fixed qualifiers.
 */
package TalvaRel;

/**
 * Bildet die Schnittstelle zwischen DB2 und PostgreSQL
 *
 **/
abstract public class DbJunction
{
  public static final int JdbcService_unknown    = 0;
  public static final int JdbcService_DB2        = 1;
  public static final int JdbcService_PostgreSQL = 2;

  /**
   * Each instance must sit at the index equal to its constant, because the lookups use the
   * constant directly as the array index.
   */
  private static DbJunction aobjStaticDbJunctions[] = { new DbJunctionNull       ( JdbcService_unknown    ),
                                                        new DbJunctionDB2        ( JdbcService_DB2        ),
                                                        new DbJunctionPostgreSQL ( JdbcService_PostgreSQL )
                                                      };

  private static DbJunction getFor( int intJdbcService )
  {
    // The switch keeps out-of-range values from indexing the array: 7 and -1 both give the unknown
    // instance.
    switch( intJdbcService )
    {
      case JdbcService_DB2:
      case JdbcService_PostgreSQL:
        return aobjStaticDbJunctions[ intJdbcService ];

      default:
        return aobjStaticDbJunctions[ JdbcService_unknown ];
    }
  }

  public static DbJunction getFor( String strUrl )
  {
    return getFor( sintGetJdbcService( strUrl ) );
  }

  public static DbJunction getForDB2()
  {
    return aobjStaticDbJunctions[ JdbcService_DB2 ];
  }

  public static DbJunction getForPostgreSQL()
  {
    return aobjStaticDbJunctions[ JdbcService_PostgreSQL ];
  }

  public static int sintGetJdbcService( String strUrl )
  {
    int intJdbcService = JdbcService_unknown;

    if( strUrl.startsWith( "jdbc:db2" ) )
      intJdbcService = JdbcService_DB2;
    else if( strUrl.startsWith( "jdbc:postgresql" ) )
      intJdbcService = JdbcService_PostgreSQL;

    return intJdbcService;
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

    // Wraps the text in single quotes and doubles each quote inside, so O'Neil becomes 'O''Neil'
    // and an empty string becomes ''; null input returns null, not an SQL NULL keyword.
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

  public static boolean isDatabaseProd( String strDatabase )
  {
    return doesMatchQualifiers( strDatabase, new String[] { "HIT.", "PIT." } );
  }

  public static boolean isDatabaseTest( String strDatabase )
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
    // Compares the whole name case-insensitively, not as a prefix: "hit." matches, "HIT.TAB" does
    // not.
    String strLower = strDatabase.toLowerCase();
    for( intCnt=0; intCnt<astrQualifiers.length; intCnt++ )
      if(   astrQualifiers[ intCnt ] != null
         && astrQualifiers[ intCnt ].toLowerCase().equals( strLower )
        )
        return true;
    return false;
  }

  private int intThisJdbcService;

  protected DbJunction( int intJdbcService )
  {
    intThisJdbcService = intJdbcService;

  }

  public final int intJdbcService()
  {
    return intThisJdbcService;
  }

  /**
   * Subclasses return text ready to insert into SQL; the _HK variants include the surrounding
   * single quotes.
   */
  public abstract String strCURR_DATE();
  public abstract String strCURR_TIME();
  public abstract String strCURR_TS();
  public abstract String strCURR_TSsub24Month();
  public abstract String strCURR_DAYS();
  public abstract String strSELECT_CURR_TS();
  public abstract String strOFFEN_HK();
  public abstract String strTS2005_HK();
  public abstract String strTS1900_HK();
  public abstract String strTS1990_HK();
  public abstract String strTS1999_HK();
  public abstract String strToDBx_HK( java.sql.Timestamp objTS );
  public abstract String strToDBx_HK( java.sql.Date objDate );
  public abstract String strToDBx_HK( java.sql.Time objTime );
  public abstract String strForFetchOnly();

  public abstract String strSimpleDateFormat_TS();
  public abstract String strSimpleDateFormat_DATE();
  public abstract String strSimpleDateFormat_TIME();

  public abstract String strHitSimpleDTS_TS();
  public abstract String strHitSimpleDTS_DATE();
  public abstract String strHitSimpleDTS_TIME();

  /**
   * Both dialect subclasses report a duplicate key as -803 from getSqlCode.
   */
  public abstract int getSqlCode( java.sql.SQLException objSqlExc );
  public abstract boolean isDuplicateKey( java.sql.SQLException objSqlExc );
}
