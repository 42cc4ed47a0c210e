package zalteto.core.meldungen.vet;

/**
 * Ergebnis von Tierdaten.getBhv1Bestandsstatus(). intThisBerechnungsstatus: 0 keine BNR,
 * 1 kein gespeicherter Status, 2 mehrere gespeicherte Status, 10 gespeicherter Status aktuell
 * genug, 11 neu berechnet, 12 gespeicherter Status, weil die letzte Berechnung zu lange dauerte.
 */
public class Bhv1BetriebErgebnis
{
   public int intThisBHV1B_STA;
   public int intThisBHV1B_STAV;
   public int intThisBHV1B_STAH;
   public int intThisBerechnungsstatus = 0;
   /** Dauer in ms */
   public long longThisRechendauer;

   @Override
   public String toString()
   {
      return longThisRechendauer + " ms: Berechnungsstatus=" + intThisBerechnungsstatus
         + ";BHV1B_STA=" + intThisBHV1B_STA + ";BHV1B_STAV=" + intThisBHV1B_STAV + ";BHV1B_STAH=" + intThisBHV1B_STAH + ";";
   }
}
