package TalvaRel;

import OblaLor.HitException;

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
}
