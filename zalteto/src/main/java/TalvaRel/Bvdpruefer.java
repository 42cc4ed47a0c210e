package TalvaRel;

import OblaLor.HitException;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Ermittelt das BVD-Gesamtergebnis eines Tieres aus seinen BVD-Untersuchungen (BVDTEST).
 */
public class Bvdpruefer
{
  private HitDbConnection objThisHitDbConnection;

  /**
   * @param parms    wird nicht ausgewertet
   * @param intParm  wird nicht ausgewertet
   */
  public Bvdpruefer(HitDbConnection con, HitThreadParms parms, int intParm)
  {
    objThisHitDbConnection = con;
  }

  /**
   * Es entscheidet die jetzt gültige Untersuchung der LOM mit Ergebnis (UNTS_ERG2 1, 2 oder 3) und
   * der spätesten Probenahme (UNTS_NDAT, bei gleichem Tag die zuletzt gespeicherte): ein späterer
   * negativer Befund hebt einen früheren positiven auf. Ohne solche Untersuchung ist das Ergebnis 0.
   * Die Parameter nach der LOM werden nicht ausgewertet.
   *
   * @throws HitException  ohne LOM
   */
  public BvdprueferErgebnis objGetBvdprueferErgebnisForLom(BigDecimal lom, Object obj1, Object obj2, Object obj3,
    boolean bln1, boolean bln2, Object obj4, int intParm) throws SQLException, HitException
  {
    if (lom == null)
    {
      throw new HitException("Bvdpruefer: keine LOM");
    }
    final Timestamp ts = objThisHitDbConnection.objGetTSNowFromDb(0);
    final String strSql = "select UNTS_ERG2, UNTS_NDAT from " + TalvaRelMain.sobjTalvaRelParms.strThisSqlQualifier
      + "BVDTEST where LOM = ? and UNTS_ERG2 in (1, 2, 3) and" + Rind.sstrGUELTIG
      + " order by UNTS_NDAT desc, SYS_VON desc";
    final BvdprueferErgebnis erg = new BvdprueferErgebnis();
    try (PreparedStatement pst = objThisHitDbConnection.objPrepareGueltig(strSql, lom, ts);
         ResultSet rs = pst.executeQuery())
    {
      if (rs.next())
      {
        erg.intThisBvdGesamtErgebnis = rs.getInt(1);
        erg.objThisBvdBefundDatum = rs.getDate(2);
      }
    }
    return erg;
  }
}
