package TalvaRel;

import OblaLor.HitHelpers;

import java.math.BigDecimal;

/**
 * Eine Haltung: ein Stationenpaar mit den Typen und der Lage des Betriebes.
 * <ul>
 * <li>intThisEtikTyp: Meldungscode der zugehenden Station, 0 ohne Zugang;</li>
 * <li>intThisHaltTyp: Meldungscode der abgehenden Station, 0 solange die Haltung offen ist;</li>
 * <li>intThisILand, intThisBLand, intThisRegbez: Staat (Ziffern 1-3), Bundesland (4-5) und
 *     Regierungsbezirk (4-6) der BNR15 "276 LL R KK GGG NNNN"; 0 wenn nicht ermittelbar.</li>
 * </ul>
 */
public class Haltung extends StationenPaar
{
  public int intThisEtikTyp;
  public int intThisHaltTyp;
  public int intThisILand;
  public int intThisBLand;
  public int intThisRegbez;

  public Haltung(StationenPaar objPaar)
  {
    super(objPaar.objThisStationZugang, objPaar.objThisStationAbgang);
    intThisEtikTyp = (objThisStationZugang == null) ? 0 : objThisStationZugang.intThisMeldung;
    intThisHaltTyp = (objThisStationAbgang == null) ? 0 : objThisStationAbgang.intThisMeldung;
    final BigDecimal bnr = (objThisStationZugang != null) ? objThisStationZugang.objThisBnr15 : objThisStationAbgang.objThisBnr15;
    if (bnr != null && bnr.signum() > 0 && bnr.precision() - bnr.scale() == 15)
    {
      final long lngBnr = bnr.longValue();
      intThisILand = (int) (lngBnr / 1000000000000L);
      intThisBLand = Math.max(0, HitHelpers.sintGetBLand(bnr));
      intThisRegbez = (intThisBLand > 0) ? (int) (lngBnr / 1000000000L % 1000) : 0;
    }
  }
}
