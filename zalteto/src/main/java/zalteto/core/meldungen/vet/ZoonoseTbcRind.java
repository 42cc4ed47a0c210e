/*
 * Holds one tuberculosis examination result: an examination date, a sample material code, a method
 * code, four mycobacterium flags and a result code, all set at once through fill. Besides the
 * plain getters it derives three things. The event date prefers the base class date and falls back
 * to the examination date. A METHVORG_* category comes from the method code. isPositiv decides
 * whether the result counts as positive. toStringAdditional writes the stored values as key=value
 * pairs, with ja/nein for the flags.
 */
package zalteto.core.meldungen.vet;

import OblaLor.HitConsts;

import zalteto.core.ClientData;
import zalteto.core.meldungen.SonstigeMeldung;

import java.sql.Date;

public class ZoonoseTbcRind extends SonstigeMeldung
{
   private Date untsDatum;
   /**
    * Expected to be one of the ZO_TB_PMAT_* codes 1 to 20, but it is stored without any check.
    */
   private short probMat;
   private short untsMeth;
   private boolean mbBovis;
   private boolean mbCaprae;
   private boolean mbTuberculosis;
   private boolean mbAfricanum;
   /**
    * Holds a UNTS_ERG2_* code; it is 0 before fill runs, and isPositiv treats 0 as not positive.
    */
   private short untsErgeb;

   public final static short ZO_TB_PMAT_REL = 1;
   public final static short ZO_TB_PMAT_BIL = 2;
   public final static short ZO_TB_PMAT_MEL = 3;
   public final static short ZO_TB_PMAT_LEL = 4;
   public final static short ZO_TB_PMAT_DAL = 5;
   public final static short ZO_TB_PMAT_NIL = 6;
   public final static short ZO_TB_PMAT_EUL = 7;
   public final static short ZO_TB_PMAT_ANL = 8;
   public final static short ZO_TB_PMAT_LUN = 9;
   public final static short ZO_TB_PMAT_LEB = 10;
   public final static short ZO_TB_PMAT_MAG = 11;
   public final static short ZO_TB_PMAT_DAR = 12;
   public final static short ZO_TB_PMAT_NIE = 13;
   public final static short ZO_TB_PMAT_GEB = 14;
   public final static short ZO_TB_PMAT_HOD = 15;
   public final static short ZO_TB_PMAT_EUT = 16;
   public final static short ZO_TB_PMAT_ANG = 17;
   public final static short ZO_TB_PMAT_TIE = 18;
   public final static short ZO_TB_PMAT_MIL = 19;
   public final static short ZO_TB_PMAT_SEK = 20;

   public final static short ZO_TB_METH_MIK = 1;
   public final static short ZO_TB_METH_ZEL = 2;
   public final static short ZO_TB_METH_PCR = 3;
   public final static short ZO_TB_METH_AK = 4;
   public final static short ZO_TB_METH_TAT = 5;
   public final static short ZO_TB_METH_TSI = 6;
   public final static short ZO_TB_METH_IFN = 7;
   public final static short ZO_TB_METH_LPA = 8;
   public final static short ZO_TB_METH_KLD = 9;
   public final static short ZO_TB_METH_PAD = 10;
   public final static short ZO_TB_METH_HPD = 11;
   public final static short ZO_TB_METH_KSP = 12;
   public final static short ZO_TB_METH_TMO = 13;

   public final static short UNTS_ERG2_INV = 0;
   public final static short UNTS_ERG2_NEG = 1;
   public final static short UNTS_ERG2_POS = 2;
   public final static short UNTS_ERG2_GRE = 3; // Grenzwertig
   public final static short UNTS_ERG2_KEI = 4; // Kein Ergebnis

   public final static String ENTITYNAME = "ZO_TB_RIND";

   public final static short METHVORG_NICHT_ZUGELASSEN = 0;
   public final static short METHVORG_SEKTIONSBEFUND = 1;
   public final static short METHVORG_GAMMAIFNBEFUND = 2;
   public final static short METHVORG_IGNORIEREN = 3;
   public final static short METHVORG_GELOESCHT = 4;

   //*********************************************************************************************************************

   public ZoonoseTbcRind(ClientData clientData)
   {
      super(ENTITYNAME, 4719, clientData);
   }

   public void fill(Date untsDatum, short probMat, short untsMeth, boolean mbBovis, boolean mbCaprae, boolean mbTuberculosis, boolean mbAfricanum, short untsErgeb)
   {
      // Overwrites every field in one call, so a subset cannot be set; a null examination date is
      // kept as null.
      this.untsDatum = untsDatum;
      this.probMat = probMat;
      this.untsMeth = untsMeth;
      this.mbBovis = mbBovis;
      this.mbCaprae = mbCaprae;
      this.mbTuberculosis = mbTuberculosis;
      this.mbAfricanum = mbAfricanum;
      this.untsErgeb = untsErgeb;
   }

   //*********************************************************************************************************************

   public short getProbMat()
   {
      return this.probMat;
   }

   public short getUntsMethode()
   {
      return this.untsMeth;
   }

   public boolean getMycobacteriumBovis()
   {
      return this.mbBovis;
   }

   public boolean getMycobacteriumCaprae()
   {
      return this.mbCaprae;
   }

   public boolean getMycobacteriumTuberculosis()
   {
      return this.mbTuberculosis;
   }

   public boolean getMycobacteriumAfricanum()
   {
      return this.mbAfricanum;
   }

   public short getUntsErgeb()
   {
      return this.untsErgeb;
   }

   //*********************************************************************************************************************
   
   /**
    * Liefert das Probedatum, falls gesetzt, sonst das Untersuchungsdatum.
    */
   @Override
   public Date getEreignisdatum()
   {
      // The base class date counts as missing when it is null or equals the HitConsts constant. In
      // that case the examination date is returned, and that date can itself be null if fill was
      // never called or was given null.
      Date probeDat = this.getProbeDatum();
      if(probeDat == null || probeDat.equals(HitConsts.scobjData01011990))
         return getUntsDatum();
      return probeDat;
   }
   
   /**
    * Gives access to the base class event date under its own name, because getEreignisdatum is
    * overridden here and calling it would return the fallback result instead.
    */
   protected Date getProbeDatum()
   {
      return super.getEreignisdatum();
   }

   protected Date getUntsDatum()
   {
      return this.untsDatum;
   }

   //*********************************************************************************************************************

   /**
    * @return METHVORG_*
    */
   public short getMethodeVorgang()
   {
      // Codes 1, 2, 3 and 12 map to METHVORG_SEKTIONSBEFUND, 7 to METHVORG_GAMMAIFNBEFUND, 4, 8
      // and 10 to METHVORG_NICHT_ZUGELASSEN, 5, 9 and 11 to METHVORG_GELOESCHT, and 6 and 13 to
      // METHVORG_IGNORIEREN. Any other code, including 0 before fill, returns -1, which is not a
      // METHVORG_* value.
      switch (this.untsMeth)
      {
         case ZO_TB_METH_MIK:
         case ZO_TB_METH_ZEL:
         case ZO_TB_METH_PCR:
         case ZO_TB_METH_KSP:
            return METHVORG_SEKTIONSBEFUND;
         case ZO_TB_METH_IFN:
            return METHVORG_GAMMAIFNBEFUND;
         case ZO_TB_METH_AK:
         case ZO_TB_METH_LPA:
         case ZO_TB_METH_PAD:
            return METHVORG_NICHT_ZUGELASSEN;
         case ZO_TB_METH_TAT:
         case ZO_TB_METH_KLD:
         case ZO_TB_METH_HPD:
            return METHVORG_GELOESCHT;
         case ZO_TB_METH_TMO:
         case ZO_TB_METH_TSI:
            return METHVORG_IGNORIEREN;
      }
      return -1;
   }

   /**
    * UNTS_ERG2_POS is always positive, while a borderline result, code 3, counts only on request:
    * with code 3, isPositiv(true) gives true and isPositiv(false) gives false. Negative, no
    * result, invalid and unknown codes all give false.
    */
   public boolean isPositiv(boolean mitGrenzwertig)
   {
      switch (this.untsErgeb)
      {
         case UNTS_ERG2_POS:
            return true;
         case UNTS_ERG2_GRE:
            return mitGrenzwertig;
         default:
            return false;
      }
   }

   //*********************************************************************************************************************

   @Override
   protected String toStringAdditional()
   {
      // Uses the raw examination date rather than getEreignisdatum, so the base class date never
      // appears here and a null examination date prints as "null".
      return "UNTS_UDAT=" + getUntsDatum() + ";" +
         "ZO_TB_PMAT=" + getProbMat() + ";" +
         "ZO_TB_METH=" + getUntsMethode() + ";" +
         "ZO_TB_MBO=" + (getMycobacteriumBovis() ? "ja" : "nein") + ";" +
         "ZO_TB_MCA=" + (getMycobacteriumCaprae() ? "ja" : "nein") + ";" +
         "ZO_TB_MTU=" + (getMycobacteriumTuberculosis() ? "ja" : "nein") + ";" +
         "ZO_TB_MAF=" + (getMycobacteriumAfricanum() ? "ja" : "nein") + ";" +
         "UNTS_ETB=" + getUntsErgeb() + ";";
   }
}
