package zalteto.core.meldungen;

import OblaLor.HitPlausi;

import zalteto.core.ZaltetoConst;

import java.sql.Date;
import java.sql.Timestamp;

/**
 * Verweis eines Vorgangs auf eine Tiermeldung mit Plausi und Schwere; entspricht einer Zeile in
 * VORGANG (VORGLFN, SYS_VON, SYS_BIS, SYS_CLUST). Gleich sind zwei Verweise mit gleicher Plausi
 * auf dieselbe Meldung (Entity, LOM, BNR15, Ereignisdatum); Nummern und Gültigkeit zählen nicht.
 */
public class TierMeldRef
{
  private short shortThisPlausiNr;
  private short shortThisSchwere;
  private short shortThisLfdNr = 0;
  private short shortThisSysClust = 0;
  private Timestamp objThisSysVon = null;
  private Timestamp objThisSysBis = null;
  private Tiermeldung objThisTiermeldung;
  private boolean blnThisNotReallyConfirmed = false;

  public TierMeldRef(short shortPlausiNr, short shortSchwere, Tiermeldung objTiermeldung)
  {
    shortThisPlausiNr = shortPlausiNr;
    shortThisSchwere = shortSchwere;
    objThisTiermeldung = objTiermeldung;
  }

  public short getPlausiNr() { return shortThisPlausiNr; }

  /** @param intConstId Plausi-Id (Konstante, z.B. 6842), nicht die Plausinummer */
  public void setPlausiId(int intConstId) { shortThisPlausiNr = (short)HitPlausi.sintGetPlausiNrForConst(intConstId); }

  public short getSchwere() { return shortThisSchwere; }
  public short getLfdNr() { return shortThisLfdNr; }
  public void setLfdNr(short shortLfdNr) { shortThisLfdNr = shortLfdNr; }
  public short getSysClust() { return shortThisSysClust; }
  public void setSysClust(short shortSysClust) { shortThisSysClust = shortSysClust; }
  public Timestamp getSysVon() { return objThisSysVon; }
  public void setSysVon(Timestamp objSysVon) { objThisSysVon = objSysVon; }
  public Timestamp getSysBis() { return objThisSysBis; }
  public void setSysBis(Timestamp objSysBis) { objThisSysBis = objSysBis; }
  public Tiermeldung getTiermeldung() { return objThisTiermeldung; }
  /** Datum, ab dem die Frist zählt; null: das Ereignisdatum der Meldung (der Generator setzt kein eigenes). */
  public Date getTriggerDate() { return null; }

  /** Die Bestätigung der Meldung lag vor dem Anlegen des alten Vorgangs, zählt also nicht. */
  public void setNotReallyConfirmed() { blnThisNotReallyConfirmed = true; }

  /** Meldung bestätigt (SYS_STAT 9) oder uneinbringbar (8), sofern nicht als unecht markiert. */
  public boolean isConfirmed()
  {
    final int intStat = objThisTiermeldung.getSysStat();
    return !blnThisNotReallyConfirmed && (intStat == 8 || intStat == 9);
  }

  /** Zeile noch gültig: SYS_BIS fehlt (berechnet) oder ist die Gültig-Marke. */
  public boolean isOffen()
  {
    return objThisSysBis == null || objThisSysBis.equals(ZaltetoConst.SYS_BIS_GUELTIG_TIMESTAMP);
  }

  /** Nicht mehr offen oder als STORNO (SYS_CLUST 2) gekennzeichnet. */
  public boolean isStorniert()
  {
    return !isOffen() || shortThisSysClust == 2;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (!(obj instanceof TierMeldRef)) { return false; }
    final TierMeldRef objRef = (TierMeldRef)obj;
    final Tiermeldung a = objThisTiermeldung;
    final Tiermeldung b = objRef.objThisTiermeldung;
    return shortThisPlausiNr == objRef.shortThisPlausiNr
      && a.getEntityCode() == b.getEntityCode()
      && blnGleich(a.getLom(), b.getLom())
      && blnGleich(a.getBnr(), b.getBnr())
      && (a.getEreignisdatum() == null ? b.getEreignisdatum() == null
          : b.getEreignisdatum() != null && a.getEreignisdatum().toString().equals(b.getEreignisdatum().toString()));
  }

  private static boolean blnGleich(java.math.BigDecimal a, java.math.BigDecimal b)
  {
    return a == null ? b == null : b != null && a.compareTo(b) == 0;
  }

  @Override
  public int hashCode()
  {
    final Date objDatum = objThisTiermeldung.getEreignisdatum();
    return shortThisPlausiNr * 31 + objThisTiermeldung.getEntityCode() * 7 + (objDatum == null ? 0 : objDatum.toString().hashCode());
  }

  @Override
  public String toString()
  {
    return "PLAUSI=" + shortThisPlausiNr + ";SCHWERE=" + shortThisSchwere + ";LFD=" + shortThisLfdNr
      + ";SYS_CLUST=" + shortThisSysClust + ";SYS_BIS=" + objThisSysBis
      + ";{" + objThisTiermeldung + "}";
  }
}
