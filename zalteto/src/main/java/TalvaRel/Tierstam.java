package TalvaRel;

import java.math.BigDecimal;
import java.sql.Date;

/**
 * Stammdaten eines Tieres aus einer Entstehungsmeldung (GEBURT, IMPMARK, ERSTERF, EUEIN,
 * SCHL_IMP, TRANSIT). Codes sind null, wenn die Spalte NULL ist.
 */
public class Tierstam
{
  public Date objThisGeb_Datr;
  public Integer objThisRasse;
  public Integer objThisGeschl_R;
  public BigDecimal objThisLom_Mut;
  public Integer objThisLand_Urs;
  public BigDecimal objThisBnr15Geb;
  public Integer objThisLand_Geb;
}
