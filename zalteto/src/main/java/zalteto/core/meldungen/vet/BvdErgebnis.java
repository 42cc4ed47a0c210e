/*
 * Mutable pair of the overall BVD result code and the finding date, set directly through public
 * fields; toString prints both, with a missing date shown as "null".
 */
package zalteto.core.meldungen.vet;

import java.sql.Date;

/**
 * BVD-Gesamtergebnis eines Tieres (aus TalvaRel.BvdprueferErgebnis übernommen).
 */
public class BvdErgebnis
{
   public int intThisBvdGesamtErgebnis;
   public Date objThisBvdBefundDatum;

   @Override
   public String toString()
   {
      return "BVD-Gesamtergebnis=" + intThisBvdGesamtErgebnis + ";Befunddatum=" + objThisBvdBefundDatum + ";";
   }
}
