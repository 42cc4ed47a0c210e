/*
 * Holds the single outcome code of an on-site check, set through fill and written by
 * toStringAdditional as VOK_A1S14=code;. The VOK_A1S14_* constants list ten outcomes numbered 1 to
 * 10. Nothing in the class checks a stored code against them or turns it into a label.
 */
package zalteto.core.meldungen.vet;

import zalteto.core.ClientData;
import zalteto.core.meldungen.SonstigeMeldung;

public class VorortkontrolleAnlage1 extends SonstigeMeldung
{
   public final static String ENTITYNAME = "VOK_VVET";
   public final static short VOK_A1S14_IN_ORDNUNG = 1;
   public final static short VOK_A1S14_FEHLER_ANTRAGSTELLER = 2;
   public final static short VOK_A1S14_NICHT_IN_HIT_ABER_IM_BESTAND = 3;
   public final static short VOK_A1S14_NICHT_IN_HIT_ABER_IM_BESTAND_FEHLER_DRITTER = 4;
   public final static short VOK_A1S14_NICHT_IN_HIT_ABER_IM_BESTAND_FRIST_OK = 5;
   public final static short VOK_A1S14_IN_HIT_ABER_NICHT_IM_BESTAND_FRIST_OK = 6;
   public final static short VOK_A1S14_IN_HIT_ABER_NICHT_IM_BESTAND = 7;
   public final static short VOK_A1S14_IN_HIT_ABER_NICHT_IM_BESTAND_FEHLER_DRITTER = 8;
   public final static short VOK_A1S14_IN_HIT_ABER_NIE_IM_BESTAND_FEHLER_DRITTER = 9;
   public final static short VOK_A1S14_FALSCHE_STAMMDATEN = 10;
   /**
    * Before fill runs this is 0, which matches none of the VOK_A1S14_* constants, so a record that
    * was never filled is recognisable by that value.
    */
   protected short shortThisA1S14;

   public VorortkontrolleAnlage1(ClientData client)
   {
      super(ENTITYNAME, 4715, client);
   }

   //*******************************************************************************************************************

   /**
    * @param a1s14 Code VOK_A1S14_*
    */
   public void fill(short a1s14)
   {
      // Accepts any short without a range check; calling fill again replaces the earlier code, so
      // only the last value is kept.
      this.shortThisA1S14 = a1s14;
   }

   //*******************************************************************************************************************


   public short getA1S14()
   {
      return this.shortThisA1S14;
   }

   //*******************************************************************************************************************

   @Override
   protected String toStringAdditional()
   {
      return "VOK_A1S14=" + getA1S14() + ";";
   }
}
