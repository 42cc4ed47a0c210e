/*
 * Holds one veterinary measure record: a measure code, a from/to period, a species code, a number
 * string, a short, and eight tristate flags. fill sets the main values and fillVorgangBools sets
 * the flags; the two calls are independent. Getters return the values, except that null dates are
 * replaced by fixed defaults from HitConsts. The flags are read as booleans through the is methods
 * and tested together by anyVorgangSet. toStringAdditional writes them as pairs of n.a./true/false
 * text.
 */
package zalteto.core.meldungen.vet;

import OblaLor.HitConsts;

import zalteto.core.ClientData;
import zalteto.core.meldungen.SonstigeMeldung;

import java.sql.Date;

public class SperrVet extends SonstigeMeldung
{
   private short massnahme;  // VET_MASSN_*
   private Date sperrVon;
   private Date sperrBis;
   private short tierartVs; // TIERART_VS_*
   private String tsnSoNr;
   private short tsnSpGrn;
   // Tristate: -1 = n.a., > 0 = true, sonst false
   private short outHaA, outHaZ, outSoA, outSoZ, outScA, outScZ, inA, inZ;

   public final static String ENTITYNAME = "SPERR_VET";

   public final static short TIERART_VS_ALLE = 0;
   public final static short TIERART_VS_RINDER = 1;
   public final static short TIERART_VS_SCHWEINE = 2;
   public final static short TIERART_VS_SCHAFE = 3;
   public final static short TIERART_VS_ZIEGEN = 4;
   public final static short TIERART_VS_GEFLUEGEL = 6;

   public final static short VET_MASSN_TIERSPERRE_GEM_VO = 3;
   public final static short VET_MASSN_BETRIEBSSPERRE_GEM_VO = 4;
   public final static short VET_MASSN_TIERBEOBACHTUNG = 9;
   public final static short VET_MASSN_TIERSPERRE_SONST = 13;
   public final static short VET_MASSN_BETRIEBSSPERRE_SONST = 14;
   public final static short VET_MASSN_BETRIEBSSPERRE_TIERSEUCHENRECHT = 15;
   public final static short VET_MASSN_TIERSPERRE_TIERSEUCHENRECHT = 16;

   //*********************************************************************************************************************

   public SperrVet(ClientData client)
   {
      super(ENTITYNAME, 4712, client);
   }

   public void fill(short massn, Date sperrVon, Date sperrBis, short tierArtVs, String soNr, short tsnSpGrn)
   {
      this.massnahme = massn;
      this.sperrVon = sperrVon;
      this.sperrBis = sperrBis;
      this.tierartVs = tierArtVs;
      // Null becomes "" and surrounding blanks are trimmed, so an input of "  " is stored as ""
      // and isSO_NRset then returns false.
      this.tsnSoNr = soNr == null ? "" : soNr.trim();
      this.tsnSpGrn = tsnSpGrn;
   }

   /**
    * All eight flags stay at their default 0, which reads as false, until this runs; calling it
    * again overwrites every flag at once.
    */
   public void fillVorgangBools(short outHaA, short outHaZ, short outSoA, short outSoZ, short outScA, short outScZ, short inA, short inZ)
   {
      this.outHaA = outHaA;
      this.outHaZ = outHaZ;
      this.outSoA = outSoA;
      this.outSoZ = outSoZ;
      this.outScA = outScA;
      this.outScZ = outScZ;
      this.inA = inA;
      this.inZ = inZ;
   }

   //*********************************************************************************************************************

   public short getMassnahme()
   {
      return massnahme;
   }

   public Date getSperrVonDatum()
   {
      // A null start is never returned here; the HitConsts constant is returned instead, and
      // toStringAdditional prints that constant too because it goes through this getter.
      return this.sperrVon == null ? HitConsts.scobjData26091999 : this.sperrVon;
   }

   public Date getSperrBisDatum()
   {
      // The end of the period works the same way: a null end yields the HitConsts end constant, so
      // callers get a non-null bound whenever that constant is non-null.
      return this.sperrBis == null ? HitConsts.scobjData31122100 : this.sperrBis;
   }

   public short getTierart()
   {
      return tierartVs;
   }

   public String getSO_NR()
   {
      return this.tsnSoNr;
   }

   public short getSO_GRN()
   {
      return this.tsnSpGrn;
   }

   //*********************************************************************************************************************

   public boolean isOUT_HA_A()
   {
      // The is getters treat only positive values as true, so -1 and 0 both give false and cannot
      // be told apart here; getTristate keeps them apart.
      return outHaA > 0;
   }

   public boolean isOUT_HA_Z()
   {
      return outHaZ > 0;
   }

   public boolean isOUT_SO_A()
   {
      return outSoA > 0;
   }

   public boolean isOUT_SO_Z()
   {
      return outSoZ > 0;
   }

   public boolean isOUT_SC_A()
   {
      return outScA > 0;
   }

   public boolean isOUT_SC_Z()
   {
      return outScZ > 0;
   }

   public boolean isIN_A()
   {
      return inA > 0;
   }

   public boolean isIN_Z()
   {
      return inZ > 0;
   }

   //*********************************************************************************************************************

   public boolean anyVorgangSet()
   {
      // Returns true as soon as one flag is 0 or more. Because unfilled flags are 0, this is true
      // even when fillVorgangBools was never called. It is false only when all eight flags are
      // negative, for example all -1.
      if (this.outHaA >= 0)
         return true;
      if (this.outHaZ >= 0)
         return true;

      if (this.outSoA >= 0)
         return true;
      if (this.outSoZ >= 0)
         return true;

      if (this.outScA >= 0)
         return true;
      if (this.outScZ >= 0)
         return true;

      if (this.inA >= 0)
         return true;
      if (this.inZ >= 0)
         return true;

      return false;
   }

   /**
    * Returns false before fill, while the field is still null, and for an empty trimmed string;
    * any other string counts as set.
    */
   public boolean isSO_NRset()
   {
      if (this.tsnSoNr == null)
         return false;
      if (this.tsnSoNr.length() == 0)
         return false;
      return true;
   }

   //*********************************************************************************************************************

   private String getTristate(short tri)
   {
      // Writes the tristate rule from the field comment as text, so -1 and 0 print differently
      // even though both read as false through the is getters.
      if (tri == -1)
         return "n.a.";
      return tri > 0 ? "true" : "false";
   }

   @Override
   protected String toStringAdditional()
   {
      return "VET_MASSN=" + getMassnahme() + ";"
         + "SPERR_VON=" + getSperrVonDatum() + ";"
         + "SPERR_BIS=" + getSperrBisDatum() + ";"
         + "TIERART_VS=" + getTierart() + ";"
         + "TSN_SO_NR=" + getSO_NR() + ";"
         + "TSN_SO_GRN=" + getSO_GRN() + ";"
         + "HA=" + getTristate(this.outHaA) + "/" + getTristate(this.outHaZ) + ","
         + "SO=" + getTristate(this.outSoA) + "/" + getTristate(this.outSoZ) + ","
         + "SC=" + getTristate(this.outScA) + "/" + getTristate(this.outScZ) + ","
         + "IN=" + getTristate(this.inA) + "/" + getTristate(this.inZ) + ";";
   }
}
