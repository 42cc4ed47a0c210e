/*
 * Holds one BHV1 status code and a BigDecimal number for a message. Both are set together through
 * fill and read back through two getters. Only the code appears in the text from
 * toStringAdditional.
 */
package zalteto.core.meldungen.vet;

import zalteto.core.ClientData;
import zalteto.core.meldungen.SonstigeMeldung;

import java.math.BigDecimal;

public class Tierstat extends SonstigeMeldung
{
   private BigDecimal bnr15Lmon;
   /**
    * The BHV1_EMI_* codes are not contiguous: 0, 10 to 11, 20 to 24, 27 to 30, 50 to 55, 59 and 61
    * to 62. fill stores any short, including values in the gaps such as 25, without checking.
    */
   private short bhv1EmI;

   public final static short BHV1_EMI_INV   =  0;
   public final static short BHV1_EMI_N     = 10;
   public final static short BHV1_EMI_NE    = 11;
   public final static short BHV1_EMI_P     = 20;
   public final static short BHV1_EMI_NP    = 21;
   public final static short BHV1_EMI_PP    = 22;
   public final static short BHV1_EMI_PW    = 23;
   public final static short BHV1_EMI_PWP   = 24;
   public final static short BHV1_EMI_PB    = 27;
   public final static short BHV1_EMI_PBI   = 28;
   public final static short BHV1_EMI_PSE   = 29;
   public final static short BHV1_EMI_G     = 30;
   public final static short BHV1_EMI_IMW   = 50;
   public final static short BHV1_EMI_IMN   = 51;
   public final static short BHV1_EMI_IMP   = 52;
   public final static short BHV1_EMI_IMI   = 53;
   public final static short BHV1_EMI_IMG   = 54;
   public final static short BHV1_EMI_IPB   = 55;
   public final static short BHV1_EMI_IM    = 59;
   public final static short BHV1_EMI_INW   = 61;
   public final static short BHV1_EMI_IPW   = 62;

   public final static String ENTITYNAME = "TIERSTAT";

   //*******************************************************************************************************************

   public Tierstat(ClientData client)
   {
      super(ENTITYNAME, 4724, client);
   }

   public void fill(BigDecimal bnrLmon, short bhv1EmI)
   {
      // Both values are overwritten together and a null number is stored as it is; before fill
      // runs, the code is 0, which equals BHV1_EMI_INV.
      this.bnr15Lmon = bnrLmon;
      this.bhv1EmI = bhv1EmI;
   }

   //*******************************************************************************************************************

   public BigDecimal getBnrLmon()
   {
      return this.bnr15Lmon;
   }

   public short getBhv1EmI()
   {
      return bhv1EmI;
   }

   //*******************************************************************************************************************

   @Override
   protected String toStringAdditional()
   {
      // The number is not written at all, and no semicolon follows the value, unlike the text the
      // other messages in this package produce.
      return "BHV1_EMI=" + getBhv1EmI();
   }
}
