/*
 * Abstract base for animal messages that carry master data: birth date, breed, sex, mother LOM,
 * country of origin, birth holding and birth country, along with a flag that records whether
 * master data is present. The final toStringAdditional writes the master fields and then adds the
 * subclass's toStringAdditional2. isEchteEntstehung returns false by default, and Geburt and
 * Ersterfassung override it to true.
 */
package zalteto.core.meldungen.rind;

import OblaLor.HitHelpers;

import zalteto.core.ClientData;
import zalteto.core.meldungen.Tiermeldung;

import java.math.BigDecimal;
import java.sql.Date;

public abstract class TiermeldungMitStammdaten extends Tiermeldung
{
    /**
     * setGeburtsbetrieb compares against this sentinel and stores null in its place.
     */
    public final static BigDecimal BNR15_GEB_INVALID = new BigDecimal(-1);
    public final static BigDecimal LOM_MUT_INVALID = new BigDecimal(-1);




    // Stammdaten

    private boolean boolThisStammVorhanden = false;


    /**
     * Object fields start as null and short fields as -1, so -1 shows that a value was never set;
     * toStringAdditional prints those defaults as they are.
     */
    private Date objThisGeburtsdatum     = null;
    private short shortThisRasse         = -1;
    private short shortThisGeschlecht    = -1;
    private BigDecimal objThisLomMutter  = null;
    private short shortThisUrsprungsland = -1;

    private BigDecimal objThisGeburtsBnr = null;
    private short shortThisGeburtsland   = -1;




    public TiermeldungMitStammdaten(ClientData dataThisRef)
    {
        super(dataThisRef);
    }





    // Setter/Getter

    public void setGeburtsdatum(Date objNewValue) {
        objThisGeburtsdatum = objNewValue;
    }

    public Date getGeburtsdatum() {
        return objThisGeburtsdatum;
    }


    public void setRasse(short shortNewValue) {
        shortThisRasse = shortNewValue;
    }

    public short getRasse() {
        return shortThisRasse;
    }


    public void setGeschlecht(short shortNewValue) {
        shortThisGeschlecht = shortNewValue;
    }

    public short getGeschlecht() {
        return shortThisGeschlecht;
    }



    public BigDecimal getLomMut() {
        return objThisLomMutter;
    }

    public void setLomMut(BigDecimal objLomMutter)
    {
        objThisLomMutter = objLomMutter;
    }




    public short getUrsprungsland() {
        return shortThisUrsprungsland;
    }

    public void setUrsprungsland(short shortNewValue)
    {
        shortThisUrsprungsland = shortNewValue;
    }



    public BigDecimal getGeburtsbetrieb() {
        return objThisGeburtsBnr;
    }


    public void setGeburtsbetrieb(BigDecimal objGeburtsBNR15)
    {
        // BigDecimal.equals includes scale: -1 becomes null, but -1.0 is stored. After this step,
        // getGeburtsbetrieb returns null for a missing holding.
        if (BNR15_GEB_INVALID.equals(objGeburtsBNR15)) {
            objGeburtsBNR15 = null;
        }
        objThisGeburtsBnr = objGeburtsBNR15;
    }




    public short getGeburtsland() {
        return shortThisGeburtsland;
    }

    public void setGeburtsland(short shortNewValue) {
        shortThisGeburtsland = shortNewValue;
    }




    // Bundesland des Geburtsbetriebs, null wenn nicht ermittelbar
    public Integer objGetBLand_Geb()
    {
        Integer intBL = null;
        // The birth holding number, which may be null, is passed on exactly as stored.
        int intGebLand = HitHelpers.sintGetBLand(objThisGeburtsBnr);
        // Only a positive result is boxed, so a return of 0 or -1 gives null to the caller.
        if (intGebLand > 0) {
            intBL = new Integer(intGebLand);
        }
        return intBL;
    }





    public void setStammVorhanden(boolean boolNewValue) {
        // The setters above never change this flag, so callers must set it on their own.
        boolThisStammVorhanden = boolNewValue;
    }
    public boolean hasStamm() {
        return boolThisStammVorhanden;
    }



    /**
     * Returns false here; Geburt and Ersterfassung override it to true.
     */
    public boolean isEchteEntstehung() {
        return false;
    }









    /**
     * This is final, so subclasses cannot replace the master-data part and can only append through
     * toStringAdditional2; for example, "...Geburtsland=-1;" is followed by that text.
     */
    @Override
    protected final String toStringAdditional()
    {
        return    "Geburt=" + getGeburtsdatum() + ";"
                + "Rasse=" + getRasse() + ";"
                + "Geschlecht=" + getGeschlecht() + ";"
                + "Ursprungsland=" + getUrsprungsland() + ";"
                + "Geburtsbetrieb=" + getGeburtsbetrieb() + ";"
                + "Geburtsland=" + getGeburtsland() + ";"
                + toStringAdditional2();
    }


    /**
     * Subclasses with nothing to add return "".
     */
    protected abstract String toStringAdditional2();
}
