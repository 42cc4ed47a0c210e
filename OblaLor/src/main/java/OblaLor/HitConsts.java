package OblaLor;

/**
 * Feste Datumswerte, jeweils lokale Mitternacht (wie Datumswerte aus JDBC, damit equals passt).
 */
public class HitConsts
{
    public static final java.sql.Date scobjData01011990 = java.sql.Date.valueOf("1990-01-01");
    public static final java.sql.Date scobjData26091999 = java.sql.Date.valueOf("1999-09-26");
    public static final java.sql.Date scobjData31122100 = java.sql.Date.valueOf("2100-12-31");

    private HitConsts()
    {
    }
}
