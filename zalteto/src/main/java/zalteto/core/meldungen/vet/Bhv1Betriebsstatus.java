/*
 * Holds a stored BHV1 herd status of a holding as plain fields that separate calls fill: fill for
 * the status values and remarks, the four stage methods for Basis, Kontrolle, Abklärung and
 * Zugänge, and fillBerechnung for the last calculation. No order or completeness is enforced;
 * unfilled values stay 0 or null and appear that way in toStringAdditional, which is the only
 * reader of most fields. Getters expose just the three status values and the calculation time and
 * duration.
 */
package zalteto.core.meldungen.vet;

import zalteto.core.ClientData;
import zalteto.core.meldungen.SonstigeMeldung;

import java.sql.Date;
import java.sql.Timestamp;

/**
 * Gespeicherter BHV1-Bestandsstatus eines Betriebes (BHV1BSTA, ohne LOM): Gesamt-, Veterinär-
 * und HIT-Status, die vier Stufen Basis, Kontrolle, Abklärung und Zugänge (je Status, Datum,
 * Ergebnis, Hinweis) und die Daten der letzten Berechnung.
 */
public class Bhv1Betriebsstatus extends SonstigeMeldung
{
   public final static String ENTITYNAME = "BHV1BSTA";

   /**
    * All short fields are 0 until fill is called.
    */
   private short sta, stav, stah, ib, zb;
   /**
    * Boolean rather than boolean, so "not given" stays distinct from false and prints as "null".
    */
   private Boolean mv; // null: nicht angegeben
   private String blom;
   private Date next;
   private String bem;

   // Stufen 0 Basis, 1 Kontrolle, 2 Abklärung, 3 Zugänge
   private final short[] stufenStatus = new short[4];
   /**
    * Parallel arrays: index i holds stage i in all four arrays, and fillStufe always writes all
    * four together.
    */
   private final Date[] stufenDatum = new Date[4];
   private final short[] stufenErgebnis = new short[4];
   private final String[] stufenHinweis = new String[4];

   private Timestamp rechTs;
   private long rechUmf;
   private long rechSek;

   public Bhv1Betriebsstatus(ClientData client)
   {
      // 4723 is the code under which TiermeldungFactory creates this class.
      super(ENTITYNAME, 4723, client);
   }

   public void fill(short sta, short stav, short stah, Boolean mv, short ib, short zb, String blom, Date next, String bem)
   {
      this.sta = sta;
      this.stav = stav;
      this.stah = stah;
      this.mv = mv;
      this.ib = ib;
      this.zb = zb;
      this.blom = blom;
      this.next = next;
      this.bem = bem;
   }

   /**
    * i must be 0 to 3, otherwise ArrayIndexOutOfBoundsException; the method is private, and the
    * four wrappers below are its only callers, each with a fixed index.
    */
   private void fillStufe(int i, short st, Date dat, short erg, String hin)
   {
      stufenStatus[i] = st;
      stufenDatum[i] = dat;
      stufenErgebnis[i] = erg;
      stufenHinweis[i] = hin;
   }

   public void fillBasis(short st, Date dat, short erg, String hin)
   {
      fillStufe(0, st, dat, erg, hin);
   }

   public void fillKontrolle(short st, Date dat, short erg, String hin)
   {
      fillStufe(1, st, dat, erg, hin);
   }

   public void fillAbklaerung(short st, Date dat, short erg, String hin)
   {
      fillStufe(2, st, dat, erg, hin);
   }

   public void fillZugänge(short st, Date dat, short erg, String hin)
   {
      fillStufe(3, st, dat, erg, hin);
   }

   /**
    * @param rechTs   Zeitpunkt der letzten Berechnung (RECH_TS)
    * @param rechUmf  Umfang: Anzahl der ausgewerteten Untersuchungen (RECH_UMF)
    * @param rechSek  Dauer der Berechnung (RECH_SEK)
    */
   public void fillBerechnung(Timestamp rechTs, long rechUmf, long rechSek)
   {
      // The values are stored as given without any check; rechUmf is read only by
      // toStringAdditional.
      this.rechTs = rechTs;
      this.rechUmf = rechUmf;
      this.rechSek = rechSek;
   }

   public Timestamp getLetzterRechenTS()
   {
      return rechTs;
   }

   /** RECH_SEK */
   public long getLetzteRechendauer()
   {
      return rechSek;
   }

   public short getGesamtBetriebsstatus()
   {
      return sta;
   }

   public short getVeterinaerBetriebsstatus()
   {
      return stav;
   }

   public short getHitBetriebsstatus()
   {
      return stah;
   }

   @Override
   protected String toStringAdditional()
   {
      final StringBuilder sb = new StringBuilder();
      sb.append("BHV1B_STA=").append(sta).append(";BHV1B_STAV=").append(stav).append(";BHV1B_STAH=").append(stah)
        .append(";BHV1B_MV=").append(mv).append(";BHV1B_IB=").append(ib).append(";BHV1B_ZB=").append(zb)
        .append(";BHV1B_BLOM=").append(blom).append(";BHV1B_NEXT=").append(next).append(";");
      for (int i = 0; i < 4; i++)
      {
         // Stages are printed starting at 1: index 0 (Basis) appears as ST1 and index 3 (Zugänge)
         // as ST4, each as status,date,result,hint; an unfilled stage reads "ST1=0,null,0,null;".
         sb.append("ST").append(i + 1).append('=').append(stufenStatus[i]).append(',').append(stufenDatum[i])
           .append(',').append(stufenErgebnis[i]).append(',').append(stufenHinweis[i]).append(';');
      }
      sb.append("RECH_TS=").append(rechTs).append(";RECH_UMF=").append(rechUmf).append(";RECH_SEK=").append(rechSek)
        .append(";BHV1B_BEM=").append(bem).append(";");
      return sb.toString();
   }
}
