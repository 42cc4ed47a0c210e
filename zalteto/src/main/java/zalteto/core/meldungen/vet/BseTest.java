/*
 * BSE test record with two independent fill steps: fill for method, reason and examination date,
 * and fillPID for the BSEPID number and suffix. Either step may be left out; unset values print as
 * 0 or null in toStringAdditional.
 */
package zalteto.core.meldungen.vet;

import zalteto.core.ClientData;
import zalteto.core.meldungen.SonstigeMeldung;

import java.math.BigDecimal;
import java.sql.Date;

/**
 * BSE-Test eines Tieres. BNR ist das untersuchende Labor (UNTS_BNR15), das Ereignisdatum die
 * Probenahme (UNTS_NDAT).
 */
public class BseTest extends SonstigeMeldung
{
   public final static String ENTITYNAME = "BSETEST";

   private short untsMet;
   private short untsGrnd;
   private Date untsUdat;
   private BigDecimal bsepidBnr;
   private String bsepidSub;

   public BseTest(ClientData client)
   {
      // 4711 is the code under which TiermeldungFactory creates this class.
      super(ENTITYNAME, 4711, client);
   }

   public void fill(short untsMet, short untsGrnd, Date untsUdat)
   {
      this.untsMet = untsMet;
      this.untsGrnd = untsGrnd;
      this.untsUdat = untsUdat;
   }

   /**
    * Independent of fill: calling only this leaves untsMet, untsGrnd and untsUdat at 0 or null.
    */
   public void fillPID(BigDecimal bsepidBnr, String bsepidSub)
   {
      this.bsepidBnr = bsepidBnr;
      this.bsepidSub = bsepidSub;
   }

   @Override
   protected String toStringAdditional()
   {
      return "UNTS_MET=" + untsMet + ";"
         + "UNTS_GRND=" + untsGrnd + ";"
         + "UNTS_UDAT=" + untsUdat + ";"
         + "BSEPID_BNR=" + bsepidBnr + ";"
         + "BSEPID_SUB=" + bsepidSub + ";";
   }
}
