/*
 * Vaccination record: fill stores BNR15_TA, purpose, vaccine and IMPF_CHAR, while the vaccination
 * date is the inherited event date. Only the purpose and the date have getters; the rest is
 * printed by toStringAdditional.
 */
package zalteto.core.meldungen.vet;

import zalteto.core.ClientData;
import zalteto.core.meldungen.SonstigeMeldung;

import java.math.BigDecimal;
import java.sql.Date;

/**
 * Impfung eines Tieres; Ereignisdatum ist das Impfdatum (IMPF_DAT). Impfzweck 4 ist BHV1.
 */
public class Impfung extends SonstigeMeldung
{
   public final static String ENTITYNAME = "IMPFUNG";

   private BigDecimal bnr15Ta;
   private short impfZweck;
   private short impfStoff;
   private String impfChar;

   public Impfung(ClientData client)
   {
      super(ENTITYNAME, 4722, client);
   }

   public void fill(BigDecimal bnr15Ta, short impfZweck, short impfStoff, String impfChar)
   {
      this.bnr15Ta = bnr15Ta;
      this.impfZweck = impfZweck;
      this.impfStoff = impfStoff;
      this.impfChar = impfChar;
   }

   /**
    * Returns 0 until fill is called, which never equals the BHV1 purpose 4.
    */
   public short getImpfZweck()
   {
      return impfZweck;
   }

   /**
    * No separate field: this returns the base event date, so it is null until setEreignisdatum has
    * been called, for example by the factory.
    */
   public Date getImpfDatum()
   {
      return getEreignisdatum();
   }

   @Override
   protected String toStringAdditional()
   {
      return "BNR15_TA=" + bnr15Ta + ";"
         + "IMPF_ZWECK=" + impfZweck + ";"
         + "IMPF_STOFF=" + impfStoff + ";"
         + "IMPF_CHAR=" + impfChar + ";";
   }
}
