/*
 * Derives the veterinary cases of one animal from its Tierdaten and reconciles them with the
 * stored VET_VORG rows. process applies three rules, each adding Vet_Vorg objects to the
 * Tierdaten, then abgleichen loads the valid rows of the LOM for just those plausi numbers,
 * cancels stored rows no longer computed and inserts computed rows not yet stored. The VVVO cases
 * must already be in the Tierdaten. All statements and commits use one named connection, committed
 * per changed LOM and again in cleanup; in Vorgang-log mode, writes become log lines and nothing
 * is committed.
 */
package zalteto.core.vorgaenge.vet;

import OblaLor.HitPlausi;

import zalteto.core.ClientData;
import zalteto.core.ClientStatic;
import zalteto.core.ZaltetoConst;
import zalteto.core.ZaltetoException;
import zalteto.core.meldungen.TierMeldRef;
import zalteto.core.meldungen.Tierdaten;
import zalteto.core.meldungen.Tiermeldung;
import zalteto.core.meldungen.rind.Schlachtimport;
import zalteto.core.meldungen.rind.Schlachtung;
import zalteto.core.meldungen.rind.Tod;
import zalteto.core.meldungen.vet.SperrVet;
import zalteto.core.vorgaenge.vvvo.Vorgang;
import zalteto.core.vorgaenge.vvvo.Vorgangsliste;
import zalteto.util.ArrayBuffer;
import zalteto.util.Util;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;

/**
 * Ermittlung der Veterinärvorgänge eines Tieres und Abgleich mit VET_VORG.
 * <p>
 * Regeln (zu den Daten, die der Lauf seit dem letzten Lauf für Veterinärvorgänge einsammelt):
 * <pre>
 *  Regel                                                          Datum/BNR      Plausi-Id
 *  Zugang, Abgang oder Ausfuhr während einer gültigen Sperre       der Bewegung   7101
 *    (Tiersperre 3, 9, 13 des Tieres; Betriebssperre 4, 14 der BNR;
 *     SPERR_VON bis SPERR_BIS einschließlich; Tierart alle/Rinder)
 *  Tierende mit BSE-Test (Normal- oder Monitoringtest 2009),       des Endes      7102
 *    aber weder BSETEST noch BSETSLK zum Tier
 *  Nirvana-Tier: VVVO-Vorgang 9019/9371 mit Datum ab               der Meldung    7103
 *    FRIST_NIRVANA_TIERE_START_DATE, mindestens FRIST_NIRVANA_TIERE
 *    Tage vor dem Zalteto-Start
 * </pre>
 * Abgeglichen werden nur die Zeilen dieser drei Plausis; neue Vorgänge mit SYS_BIS = Gültig-Marke und VBEA_STAT 0, nicht
 * mehr berechnete bekommen SYS_BIS = jetzt; VBEA_STAT (Bearbeitung durch Benutzer) bleibt
 * unverändert. Mit VorgangLog werden statt dessen Zeilen geschrieben.
 */
public class ZaltetoVeterinaere extends ClientStatic
{
  /** frühestes VORGANG.DATUM eines Nirvana-Tieres */
  public static final Date FRIST_NIRVANA_TIERE_START_DATE = Date.valueOf("2009-01-01");
  /** Tage, die ein Nirvana-Vorgang alt sein muss (ZaltetoLastRunComplete sucht 100 +/- 4 Tage) */
  public static final int FRIST_NIRVANA_TIERE = 100;

  /**
   * Internal ids, mapped to stored plausi numbers by HitPlausi; abgleichen relies on them being
   * consecutive, since it binds PLAUSI_BEWEGUNG_IN_SPERRE + 0, 1, 2.
   */
  static final int PLAUSI_BEWEGUNG_IN_SPERRE = 7101;
  static final int PLAUSI_BSETEST_FEHLT = 7102;
  static final int PLAUSI_NIRVANA_TIER = 7103;

  /**
   * Named connection for every VET_VORG select, write and commit in this class.
   */
  private static final String CON = "CON_VET_VORG";

  /**
   * Run start; the nirvana cutoff counts back from its date.
   */
  private final Timestamp objThisStartTS;

  public ZaltetoVeterinaere(ClientData objClientData, Timestamp objStartTS)
  {
    super(objClientData, false);
    objThisStartTS = objStartTS;
  }

  /** Ermittelt die Veterinärvorgänge (nach ZaltetoVVVO.process) und gleicht VET_VORG ab. */
  public void process(Tierdaten td) throws ZaltetoException
  {
    getLogManager().logImportant("----- Zalteto Veterinär -----");
    final BigDecimal objLom = td.getLom();
    final ArrayBuffer objLeben = td.getLebenslaufVVVO();

    // Rule 1: each lock for all species or cattle is checked against each message in the VVVO life
    // history.
    for (Object o : td.getSPERRVETs())
    {
      final SperrVet s = (SperrVet)o;
      if (s.getTierart() != SperrVet.TIERART_VS_ALLE && s.getTierart() != SperrVet.TIERART_VS_RINDER) { continue; }
      // Farm locks match the BNR of the movement, all other locks match the animal's LOM.
      final boolean blnBetrieb = s.getMassnahme() == SperrVet.VET_MASSN_BETRIEBSSPERRE_GEM_VO || s.getMassnahme() == SperrVet.VET_MASSN_BETRIEBSSPERRE_SONST;
      for (Object om : objLeben)
      {
        final Tiermeldung m = (Tiermeldung)om;
        final Date d = m.getEreignisdatum();
        // Only entity codes 5 to 7 are examined here; messages without an event date are skipped.
        if (d == null || m.getEntityCode() < 5 || m.getEntityCode() > 7) { continue; }
        final boolean blnBetroffen = blnBetrieb ? blnGleich(s.getBnr(), m.getBnr()) : blnGleich(s.getLom(), objLom);
        // Both bounds are inclusive, so a movement on SPERR_VON or SPERR_BIS itself is hit.
        if (blnBetroffen && !d.before(s.getSperrVonDatum()) && !d.after(s.getSperrBisDatum()))
        {
          neu(td, PLAUSI_BEWEGUNG_IN_SPERRE, m);
        }
      }
    }

    final ArrayBuffer objEnden = td.getEnden();
    // Rule 2 runs only if the animal has neither BSETEST nor BSETSLK records; a null end list
    // skips it.
    if (objEnden != null && td.getBSETESTs().size() == 0 && td.getBSETSLKs().size() == 0)
    {
      for (Object o : objEnden)
      {
        // Only these three end types carry the test flags; any other end object yields false.
        final boolean blnTest = o instanceof Schlachtung ? ((Schlachtung)o).isNormaltest2009() || ((Schlachtung)o).isMonitoringtest2009()
          : o instanceof Tod ? ((Tod)o).isNormaltest2009() || ((Tod)o).isMonitoringtest2009()
          : o instanceof Schlachtimport && (((Schlachtimport)o).isNormaltest2009() || ((Schlachtimport)o).isMonitoringtest2009());
        if (blnTest) { neu(td, PLAUSI_BSETEST_FEHLT, (Tiermeldung)o); }
      }
    }

    final Vorgangsliste objVVVO = td.getVorgaengeVVVO();
    // Cutoff is the start date minus 100 calendar days; an event on the cutoff day itself still
    // qualifies.
    final Date objNirvanaBis = Util.addKalendertage(Util.getDateFromTS(objThisStartTS), -FRIST_NIRVANA_TIERE);
    // A null VVVO list skips rule 3.
    for (int i = 0; objVVVO != null && i < objVVVO.size(); i++)
    {
      final Vorgang v = objVVVO.get(i);
      for (int j = 0; j < v.getNumTierMeldRefs(); j++)
      {
        final TierMeldRef r = v.getTierMeldRef(j);
        final Date d = r.getTiermeldung().getEreignisdatum();
        // dieselben Plausinummern wie beim Einsammeln der Nirvana-LOMs (ZaltetoLastRunComplete)
        if ((r.getPlausiNr() == 9019 || r.getPlausiNr() == 9371) && d != null
          && !d.before(FRIST_NIRVANA_TIERE_START_DATE) && !d.after(objNirvanaBis))
        {
          neu(td, PLAUSI_NIRVANA_TIER, r.getTiermeldung());
        }
      }
    }

    abgleichen(objLom, td.getVorgaengeVet());
  }

  private void neu(Tierdaten td, int intPlausiId, Tiermeldung m)
  {
    // The stored plausi number comes from HitPlausi for the internal id; BNR, date and entity come
    // from the triggering message, the LOM from the animal.
    td.addVetVorg(new Vet_Vorg((short)HitPlausi.sintGetPlausiNrForConst(intPlausiId), td.getLom(), m.getBnr(), m.getEreignisdatum(), m.getEntity()));
  }

  private static boolean blnGleich(BigDecimal a, BigDecimal b)
  {
    // compareTo ignores scale, so 5.0 matches 5; null on either side gives no match.
    return a != null && b != null && a.compareTo(b) == 0;
  }

  /** Gleicht die berechneten Vorgänge mit den gültigen Zeilen der LOM in VET_VORG ab. */
  private void abgleichen(BigDecimal objLom, ArrayBuffer objNeu) throws ZaltetoException
  {
    final String q = getDatabase().getQualifier();
    // SYS_BIS equal to the valid marker selects current rows only, and rows of other plausi
    // numbers are left alone.
    final String strSelect = "select PLAUSINR,BNR15,DATUM,ENTITY from " + q + "VET_VORG where LOM = ? and SYS_BIS = ? "
      + "and PLAUSINR in (?,?,?) " + getDatabase().getDbJunction().strForFetchOnly();
    final String strInsert = "insert into " + q + "VET_VORG(PLAUSINR,LOM,BNR15,DATUM,ENTITY,SYS_BIS,VBEA_STAT) values(?,?,?,?,?,?,0)";
    final String strStorno = "update " + q + "VET_VORG set SYS_BIS = " + getDatabase().getDbJunction().strCURR_TS()
      + " where PLAUSINR = ? and LOM = ? and BNR15 = ? and DATUM = ? and SYS_BIS = ?";
    try
    {
      final ArrayBuffer objAlt = new ArrayBuffer();
      final PreparedStatement objSel = getDatabase().getPreparedStatement(CON, strSelect);
      objSel.setBigDecimal(1, objLom);
      objSel.setTimestamp(2, ZaltetoConst.SYS_BIS_GUELTIG_TIMESTAMP);
      // Binds parameters 3 to 5 with the stored numbers of the three consecutive ids.
      for (int i = 0; i < 3; i++) { objSel.setShort(3 + i, (short)HitPlausi.sintGetPlausiNrForConst(PLAUSI_BEWEGUNG_IN_SPERRE + i)); }
      final ResultSet rs = getDatabase().executeProfiledQuery(objSel, strSelect);
      while (getDatabase().getProfiledNextResult(rs, "ZaltetoVeterinaere.abgleichen()"))
      {
        final String strEntity = rs.getString(4);
        objAlt.add(new Vet_Vorg(rs.getShort(1), objLom, rs.getBigDecimal(2), rs.getDate(3), strEntity == null ? null : strEntity.trim()));
      }
      rs.close();

      boolean blnGeaendert = false;
      for (Object o : objAlt)
      {
        // indexOf uses Vet_Vorg.equals, so entity and scale are ignored; e.g. stored A,B and
        // computed B,C cancel A and insert C.
        if (objNeu.indexOf(o) < 0) { schreiben("STORNO", strStorno, (Vet_Vorg)o); blnGeaendert = true; }
      }
      for (Object o : objNeu)
      {
        if (objAlt.indexOf(o) < 0) { schreiben("INSERT", strInsert, (Vet_Vorg)o); blnGeaendert = true; }
      }
      // Commits only when a row changed and the database was written rather than the log.
      if (blnGeaendert && !getVorgangLog().isLogging())
      {
        getDatabase().profiledCommit(CON);
      }
    }
    catch (Exception ex)
    {
      throw ex instanceof ZaltetoException ? (ZaltetoException)ex : new ZaltetoException("[ZaltetoVeterinaere] abgleichen(" + objLom + "): $MESSAGE$", ex, 2);
    }
  }

  /**
   * STORNO and INSERT share this method; positions differ because the insert binds ENTITY at 5 and
   * SYS_BIS at 6, the update SYS_BIS at 5.
   */
  private void schreiben(String strOp, String strSql, Vet_Vorg v) throws Exception
  {
    getLogManager().logImportant("DB VET_VORG " + strOp + ": " + v);
    if (getVorgangLog().isLogging())
    {
      getVorgangLog().fill(0, strOp);
      getVorgangLog().fill(3, Short.toString(v.getPlausiNr()));
      getVorgangLog().fill(5, "VET_VORG");
      getVorgangLog().fill(6, v.getLom().toString());
      getVorgangLog().fill(7, String.valueOf(v.getBnr()));
      getVorgangLog().fill(8, getDatabase().getDbJunction().strToDBx_HK(v.getDatum()));
      getVorgangLog().flush();
      return;
    }
    final PreparedStatement p = getDatabase().getPreparedStatement(CON, strSql);
    p.setShort(1, v.getPlausiNr());
    p.setBigDecimal(2, v.getLom());
    p.setBigDecimal(3, v.getBnr());
    p.setDate(4, v.getDatum());
    final boolean blnInsert = "INSERT".equals(strOp);
    if (blnInsert) { p.setString(5, v.getEntity()); }
    // The insert stores the valid marker; the update matches on it, so only the current row gets
    // the closing timestamp.
    p.setTimestamp(blnInsert ? 6 : 5, ZaltetoConst.SYS_BIS_GUELTIG_TIMESTAMP);
    getDatabase().executeProfiledUpdate(p, strSql);
  }

  /** Letzter Commit auf VET_VORG. */
  public void cleanup() throws ZaltetoException
  {
    try
    {
      // Skipped in log mode and when no connection by this name exists.
      if (!getVorgangLog().isLogging() && getDatabase().connectionExists(CON))
      {
        getDatabase().profiledCommit(CON);
      }
    }
    catch (Exception ex)
    {
      throw ex instanceof ZaltetoException ? (ZaltetoException)ex : new ZaltetoException("[ZaltetoVeterinaere] cleanup(): $MESSAGE$", ex, 2);
    }
  }
}
