package TalvaRel;

import OblaLor.HitAntwortVector;
import OblaLor.HitConsts;
import OblaLor.HitException;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;

/**
 * Berechnet den BHV1-Bestandsstatus eines Betriebes neu und speichert ihn in BHV1BSTA.
 * Status: 0 unbekannt, 1 BHV1-frei, 2 nicht BHV1-frei.
 */
public class Bhv1prueferBetrieb
{
  /** SYS_BIS einer offenen Zeile */
  private static final Timestamp sobjOffen = new Timestamp(HitConsts.scobjData31122100.getTime());

  private HitDbConnection objThisHitDbConnection;

  private int intThisBHV1B_STA = 0;
  private int intThisBHV1B_STAV = 0;
  private int intThisBHV1B_STAH = 0;

  /**
   * @param parms    wird nicht ausgewertet
   * @param intParm  wird nicht ausgewertet
   */
  public Bhv1prueferBetrieb(HitDbConnection con, HitThreadParms parms, int intParm)
  {
    objThisHitDbConnection = con;
  }

  /**
   * Regeln:
   * <ul>
   * <li>HIT-Status STAH aus den jetzt gültigen BHV1-Untersuchungen des Betriebes (BHV1TEST.BNR15)
   *     mit Ergebnis (UNTS_ERG1 1 negativ, 2 positiv): je Tier zählt die Untersuchung mit der
   *     spätesten Probenahme; 2, wenn dabei ein Tier positiv ist, sonst 1; ohne Untersuchung 0.</li>
   * <li>Veterinärstatus STAV wird von der Behörde gesetzt und aus dem gespeicherten Status
   *     übernommen (0 ohne).</li>
   * <li>Gesamtstatus STA ist STAV, wenn gesetzt, sonst STAH.</li>
   * </ul>
   * Der bisher gültige Status wird zum jetzigen Zeitpunkt beendet und der neue mit RECH_TS,
   * RECH_UMF (Anzahl der bewerteten Tiere) und RECH_SEK (Dauer in Sekunden) eingefügt; den Commit
   * macht der Aufrufer. Die Parameter nach der BNR werden nicht ausgewertet.
   *
   * @return der Gesamtstatus
   * @throws HitException  ohne BNR
   */
  public Object objCheckBetrieb(BigDecimal bnr15, HitAntwortVector objFehler, Object obj1, int intParm,
    Object obj2, Object obj3, boolean blnParm) throws SQLException, HitException
  {
    if (bnr15 == null)
    {
      throw new HitException("Bhv1prueferBetrieb: keine BNR15");
    }
    final long lngStart = System.currentTimeMillis();
    final Connection con = objThisHitDbConnection.getConnection();
    final String strQualifier = TalvaRelMain.sobjTalvaRelParms.strThisSqlQualifier;
    final Timestamp ts = objThisHitDbConnection.objGetTSNowFromDb(0);

    final HashMap<BigDecimal,Integer> letzte = new HashMap<>();
    try (PreparedStatement pst = objThisHitDbConnection.objPrepareGueltig("select LOM, UNTS_ERG1 from " + strQualifier
      + "BHV1TEST where BNR15 = ? and UNTS_ERG1 in (1, 2) and" + Rind.sstrGUELTIG + " order by LOM, UNTS_NDAT, SYS_VON", bnr15, ts);
         ResultSet rs = pst.executeQuery())
    {
      while (rs.next())
      {
        letzte.put(rs.getBigDecimal(1), rs.getInt(2));
      }
    }
    intThisBHV1B_STAH = letzte.isEmpty() ? 0 : (letzte.containsValue(2) ? 2 : 1);

    intThisBHV1B_STAV = 0;
    try (PreparedStatement pst = objThisHitDbConnection.objPrepareGueltig("select BHV1B_STAV from " + strQualifier
      + "BHV1BSTA where BNR15 = ? and" + Rind.sstrGUELTIG + " order by SYS_VON desc", bnr15, ts);
         ResultSet rs = pst.executeQuery())
    {
      if (rs.next())
      {
        intThisBHV1B_STAV = rs.getInt(1);
      }
    }
    intThisBHV1B_STA = (intThisBHV1B_STAV != 0) ? intThisBHV1B_STAV : intThisBHV1B_STAH;

    try (PreparedStatement pst = con.prepareStatement("update " + strQualifier
      + "BHV1BSTA set SYS_BIS = ? where BNR15 = ? and" + Rind.sstrGUELTIG))
    {
      pst.setTimestamp(1, ts);
      pst.setBigDecimal(2, bnr15);
      pst.setTimestamp(3, ts);
      pst.setTimestamp(4, ts);
      pst.executeUpdate();
    }
    try (PreparedStatement pst = con.prepareStatement("insert into " + strQualifier
      + "BHV1BSTA (BNR15, BHV1B_STA, BHV1B_STAV, BHV1B_STAH, SYS_VON, SYS_BIS, SYS_STAT, RECH_TS, RECH_UMF, RECH_SEK)"
      + " values (?, ?, ?, ?, ?, ?, 0, ?, ?, ?)"))
    {
      pst.setBigDecimal(1, bnr15);
      pst.setInt(2, intThisBHV1B_STA);
      pst.setInt(3, intThisBHV1B_STAV);
      pst.setInt(4, intThisBHV1B_STAH);
      pst.setTimestamp(5, ts);
      pst.setTimestamp(6, sobjOffen);
      pst.setTimestamp(7, ts);
      pst.setLong(8, letzte.size());
      pst.setLong(9, (System.currentTimeMillis() - lngStart) / 1000);
      pst.executeUpdate();
    }
    return Integer.valueOf(intThisBHV1B_STA);
  }

  public int intGetBHV1B_STA()
  {
    return intThisBHV1B_STA;
  }

  public int intGetBHV1B_STAH()
  {
    return intThisBHV1B_STAH;
  }

  public int intGetBHV1B_STAV()
  {
    return intThisBHV1B_STAV;
  }
}
