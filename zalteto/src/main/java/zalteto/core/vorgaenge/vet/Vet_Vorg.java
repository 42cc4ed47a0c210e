/*
 * Immutable value for one veterinary case, matched between computed and stored cases. equals and
 * hashCode use the plausi number plus a text key of LOM, BNR15 and date, so the entity is ignored.
 */
package zalteto.core.vorgaenge.vet;

import java.math.BigDecimal;
import java.sql.Date;

/**
 * Ein Veterinärvorgang (Zeile in VET_VORG). Gleich sind Vorgänge mit gleicher Plausi, LOM, BNR15
 * und gleichem Datum; Gültigkeit und Bearbeitungsstand (VBEA_STAT) zählen nicht.
 */
public class Vet_Vorg
{
  private final short shortThisPlausiNr;
  private final BigDecimal objThisLom;
  private final BigDecimal objThisBnr;
  private final Date objThisDatum;
  private final String strThisEntity;

  public Vet_Vorg(short shortPlausiNr, BigDecimal objLom, BigDecimal objBnr, Date objDatum, String strEntity)
  {
    shortThisPlausiNr = shortPlausiNr;
    objThisLom = objLom;
    objThisBnr = objBnr;
    objThisDatum = objDatum;
    strThisEntity = strEntity;
  }

  public short getPlausiNr() { return shortThisPlausiNr; }
  public BigDecimal getLom() { return objThisLom; }
  public BigDecimal getBnr() { return objThisBnr; }
  public Date getDatum() { return objThisDatum; }
  public String getEntity() { return strThisEntity; }

  @Override
  public boolean equals(Object obj)
  {
    if (!(obj instanceof Vet_Vorg)) { return false; }
    final Vet_Vorg v = (Vet_Vorg)obj;
    // Comparing via the key matches numbers by value regardless of scale, so LOM 100.0 equals 100,
    // unlike BigDecimal.equals.
    return shortThisPlausiNr == v.shortThisPlausiNr && toKey().equals(v.toKey());
  }

  private String toKey()
  {
    // stripTrailingZeros with toPlainString normalises scale, e.g. 1.50 and 1.5 both give "1.5"
    // and 100 stays "100" instead of "1E+2"; null becomes empty.
    return (objThisLom == null ? "" : objThisLom.stripTrailingZeros().toPlainString()) + ";"
      + (objThisBnr == null ? "" : objThisBnr.stripTrailingZeros().toPlainString()) + ";" + objThisDatum;
  }

  @Override
  public int hashCode() { return shortThisPlausiNr * 31 + toKey().hashCode(); }

  @Override
  public String toString()
  {
    return "VET_VORG PLAUSI=" + shortThisPlausiNr + ";LOM=" + objThisLom + ";BNR15=" + objThisBnr + ";DATUM=" + objThisDatum + ";ENTITY=" + strThisEntity;
  }
}
