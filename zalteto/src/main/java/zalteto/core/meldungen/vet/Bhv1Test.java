/*
 * Record of one BHV1 examination: fill stores method, type, two further dates and the first result
 * after construction, and toStringAdditional prints them after the base fields; no other code
 * reads them.
 */
package zalteto.core.meldungen.vet;

import zalteto.core.ClientData;
import zalteto.core.meldungen.SonstigeMeldung;

import java.sql.Date;

/**
 * BHV1-Untersuchung eines Tieres; BNR ist der Betrieb (BNR15), Ereignisdatum UNTS_BDAT.
 */
public class Bhv1Test extends SonstigeMeldung
{
   public final static String ENTITYNAME = "BHV1TEST";

   private short bhv1Meth;
   private short bhv1Uart;
   private Date untsNdat;
   private Date untsUdat;
   private short untsErg1;

   public Bhv1Test(ClientData client)
   {
      // 4721 and ENTITYNAME have to match the factory's switch for getEntityCodeFor("BHV1TEST") to
      // return 4721.
      super(ENTITYNAME, 4721, client);
   }

   /**
    * Overwrites all five fields at once; before the call the shorts are 0 and the dates null.
    */
   public void fill(short bhv1Meth, short bhv1Uart, Date untsNdat, Date untsUdat, short untsErg1)
   {
      this.bhv1Meth = bhv1Meth;
      this.bhv1Uart = bhv1Uart;
      this.untsNdat = untsNdat;
      this.untsUdat = untsUdat;
      this.untsErg1 = untsErg1;
   }

   @Override
   protected String toStringAdditional()
   {
      return "BHV1_METH=" + bhv1Meth + ";"
         + "BHV1_UART=" + bhv1Uart + ";"
         + "UNTS_NDAT=" + untsNdat + ";"
         + "UNTS_UDAT=" + untsUdat + ";"
         + "UNTS_ERG1=" + untsErg1 + ";";
   }
}
