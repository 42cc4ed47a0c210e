/*
 * Stores one record that couples a slaughter message's examination reason code with a BSE test
 * result code, together with a BigDecimal number and a sub string. The two codes come in through
 * fill and the pair through fillPID. The two calls are independent, so either may be skipped,
 * which leaves the codes at 0 and the pair at null. Getters return the raw values, and the
 * AsString methods map the codes to short German labels. toStringAdditional joins all of it into
 * semicolon-separated key=value text.
 */
package zalteto.core.meldungen.vet;

import zalteto.core.ClientData;
import zalteto.core.meldungen.SonstigeMeldung;

import java.math.BigDecimal;

/**
 * Verbindet Schlachtmeldung (Untersuchungsgrund) und BSE-Testmeldung (Ergebnis) in einem Satz.
 */
public class SchlachtBSETestKopplung extends SonstigeMeldung
{
   public static final String ENTITYNAME = "BSETSLK";

   // Untersuchungsgruende:
   public static final short UNTSGRND_NORMALSCHLACHTUNG = 1;
   public static final short UNTSGRND_KRANKSCHLACHTUNG = 2;
   public static final short UNTSGRND_NOTSCHLACHTUNG = 3;
   public static final short UNTSGRND_VERENDUNG = 4;
   public static final short UNTSGRND_TOETUNG = 5;
   public static final short UNTSGRND_BESTANDSTOETUNG = 6;
   public static final short UNTSGRND_KOHORTENTOETUNG = 7;
   public static final short UNTSGRND_FALSCHE_OHRMARKE = 98;
   public static final short UNTSGRND_NACHUNTERSUCHUNG = 99;

   // Untersuchungsergebnisse:
   public static final short UNTSSTOER_NICHT_MITGETEILT = 0;
   public static final short UNTSSTOER_NEGATIV = 1;
   public static final short UNTSSTOER_POSITIV = 2;

   /**
    * Holds an UNTSGRND_* code, but fill does not check it, so any short is kept and is later
    * labelled "???" if no constant matches.
    */
   protected short shortThisUntsGrnd;
   /**
    * Holds an UNTSSTOER_* code; before fill runs it is 0, which matches UNTSSTOER_NICHT_MITGETEILT
    * and so reads as "nicht mitget." rather than as unknown.
    */
   protected short shortThisZnStoerung;
   protected BigDecimal objThisBSEPID_BNR;
   protected String strThisBSEPID_SUB;

   public SchlachtBSETestKopplung(ClientData client)
   {
      super(ENTITYNAME, 4716, client);
   }

   public void fill(short untsGrnd, short znStoerung)
   {
      this.shortThisUntsGrnd = untsGrnd;
      this.shortThisZnStoerung = znStoerung;
   }

   public void fillPID(BigDecimal bsepidBnr, String bsepidSub)
   {
      this.objThisBSEPID_BNR = bsepidBnr;
      this.strThisBSEPID_SUB = bsepidSub;
   }

   public short getUntsGrnd()
   {
      return this.shortThisUntsGrnd;
   }

   public short getUntsStoer()
   {
      return this.shortThisZnStoerung;
   }

   public String getUntsGrndAsString()
   {
      return getUntsGrndAsString(this.shortThisUntsGrnd);
   }

   /**
    * Takes an int so any code can be labelled, not only the stored one; for example 99 gives
    * "Nachunt.", while 0 or 8 match no case and fall through to "???".
    */
   public String getUntsGrndAsString(int val)
   {
      switch (val)
      {
         case UNTSGRND_NORMALSCHLACHTUNG:
            return "Normalschl.";
         case UNTSGRND_KRANKSCHLACHTUNG:
            return "Krankschl.";
         case UNTSGRND_NOTSCHLACHTUNG:
            return "Notschl.";
         case UNTSGRND_VERENDUNG:
            return "Verendung";
         case UNTSGRND_TOETUNG:
            return "Tötung";
         case UNTSGRND_BESTANDSTOETUNG:
            return "Bestandstöt.";
         case UNTSGRND_KOHORTENTOETUNG:
            return "Kohortentöt.";
         case UNTSGRND_FALSCHE_OHRMARKE:
            return "falsche LOM";
         case UNTSGRND_NACHUNTERSUCHUNG:
            return "Nachunt.";
      }
      return "???";
   }

   public String getUntsStoerAsString()
   {
      return getUntsStoerAsString(this.shortThisZnStoerung);
   }

   /**
    * Uses the same scheme for results: 2 gives "positiv", and anything outside 0 to 2, such as 5
    * or -1, gives "???".
    */
   public String getUntsStoerAsString(int val)
   {
      switch (val)
      {
         case UNTSSTOER_NICHT_MITGETEILT:
            return "nicht mitget.";
         case UNTSSTOER_NEGATIV:
            return "negativ";
         case UNTSSTOER_POSITIV:
            return "positiv";
      }
      return "???";
   }

   public BigDecimal getPID_BNR()
   {
      return this.objThisBSEPID_BNR;
   }

   public String getPID_SUB()
   {
      return this.strThisBSEPID_SUB;
   }

   /**
    * The pair fields are joined by string concatenation, so if fillPID was never called or got
    * nulls they print as "null"; every entry, including the last, ends with a semicolon.
    */
   @Override
   protected String toStringAdditional()
   {
      return "ACHTUNG:BNR15 ist hier der Tierarzt, nicht das Labor!!!;"
         + "UNTS_GRND=" + getUntsGrnd() + "(" + getUntsGrndAsString() + ");"
         + "UNTS_STOER=" + getUntsStoer() + "(" + getUntsStoerAsString() + ");"
         + "BSEPID_BNR=" + getPID_BNR() + ";"
         + "BSEPID_SUB=" + getPID_SUB() + ";";
   }
}
