/*
 * BVD examination record: fill stores the examination and result dates, type, method and second
 * result, and toStringAdditional appends them to the base fields for text output.
 */
package zalteto.core.meldungen.vet;

import zalteto.core.ClientData;
import zalteto.core.meldungen.SonstigeMeldung;

import java.sql.Date;

/**
 * BVD-Untersuchung eines Tieres; Ereignisdatum ist die Probenahme (UNTS_NDAT). UNTS_ERG2 ist
 * codiert wie in ZoonoseTbcRind (1 negativ, 2 positiv, 3 grenzwertig, 4 kein Ergebnis).
 */
public class BvdTest extends SonstigeMeldung
{
   public final static String ENTITYNAME = "BVDTEST";

   private Date untsUdat;
   private Date untsEdat;
   private short bvdUart;
   private short bvdMeth;
   private short untsErg2;

   public BvdTest(ClientData client)
   {
      // 4718 is the code under which TiermeldungFactory creates this class, and ENTITYNAME is the
      // name getEntityCodeFor matches for it.
      super(ENTITYNAME, 4718, client);
   }

   public void fill(Date untsUdat, Date untsEdat, short bvdUart, short bvdMeth, short untsErg2)
   {
      this.untsUdat = untsUdat;
      this.untsEdat = untsEdat;
      this.bvdUart = bvdUart;
      this.bvdMeth = bvdMeth;
      // Stored as given with no range check, so values outside the documented 1 to 4 are kept
      // unchanged.
      this.untsErg2 = untsErg2;
   }

   @Override
   protected String toStringAdditional()
   {
      return "UNTS_UDAT=" + untsUdat + ";"
         + "UNTS_EDAT=" + untsEdat + ";"
         + "BVD_UART=" + bvdUart + ";"
         + "BVD_METH=" + bvdMeth + ";"
         + "UNTS_ERG2=" + untsErg2 + ";";
   }
}
