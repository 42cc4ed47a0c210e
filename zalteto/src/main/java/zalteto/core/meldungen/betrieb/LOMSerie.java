/*
 * Models a LOMS message, type 4720, that holds one LOM, an inclusive pair of series bounds, an
 * import type and a flag. fill sets all five values in one call, and the getters read them back.
 * isBetween checks a LOM against the two bounds. toStringAdditional gives the four series fields
 * as the message's extra text.
 */
package zalteto.core.meldungen.betrieb;

import zalteto.core.ClientData;
import zalteto.core.meldungen.SonstigeMeldung;

import java.math.BigDecimal;
import java.sql.Date;

public class LOMSerie extends SonstigeMeldung
{
    public final static String ENTITYNAME = "LOMS";

    
    // LOM-Importe
    public final static short LOMS_IMP_NGE = 0;
    /**
     * Named values for the type that fill stores; toStringAdditional prints that type under the
     * label LOMS_IMP.
     */
    public final static short LOMS_IMP_NIM = 1;
    public final static short LOMS_IMP_AS  = 2;
    public final static short LOMS_IMP_RIM = 3;
    public final static short LOMS_IMP_SON = 4;
    public final static short LOMS_IMP_SGE = 5;


    // Seriengrenzen
    private BigDecimal objThisLomUG;
    private BigDecimal objThisLomOG;


    // weitere Infos
    private short shortThisLomsTyp = -1;
    /**
     * Both shorts stay -1 until fill runs; isLOMSforUN is true only for exactly 1, so -1, 0 or any
     * other value counts as false.
     */
    private short shortThisLomsUN  = -1;
        


    public LOMSerie(ClientData dataThisRef)
    {
        super(ENTITYNAME, 4720, dataThisRef);
    }


    public void fill(BigDecimal objNewLOM, BigDecimal objUG, BigDecimal objOG,
                     short shortTypeID, short shortIsUN)
    {
        // Callers should pass UG not greater than OG; if UG is 300 and OG is 200, isBetween
        // returns false for every LOM.
        setLOM(objNewLOM);
        objThisLomUG = objUG;
        objThisLomOG = objOG;
        this.shortThisLomsTyp = shortTypeID;
        shortThisLomsUN = shortIsUN;
    }



    // Getter

    public Date getLOMS_DAT() {
        // Gives the event date inherited from the superclass; this class stores no date of its
        // own.
        return getEreignisdatum();
    }


    public BigDecimal getLOMS_UG() {
        return objThisLomUG;
    }


    public BigDecimal getLOMS_OG() {
        return objThisLomOG;
    }


    // true, wenn die LOM innerhalb der Serie liegt (Grenzen eingeschlossen)
    public boolean isBetween(BigDecimal currentLOM)
    {
        // Both bounds are inclusive and compareTo ignores scale: with UG 100 and OG 200, both 100
        // and 200.0 give true and 201 gives false. Before fill has set the bounds, or with a null
        // argument, this throws NullPointerException.
        if (   (objThisLomUG.compareTo(currentLOM) <= 0)
            && (objThisLomOG.compareTo(currentLOM) >= 0) )
            return true;

        return false;
    }



    public short getLOMS_Typ() {
        return shortThisLomsTyp;
    }


    public short getLOMS_UN() {
        return shortThisLomsUN;
    }


    public boolean isLOMSforUN() {
        return (shortThisLomsUN == 1);
    }



    @Override
    protected String toStringAdditional()
    {
        return         "LOMS_UG=" + getLOMS_UG() + ";"
                   + "LOMS_OG=" + getLOMS_OG() + ";"
                   + "LOMS_IMP=" + getLOMS_Typ() + ";"
                   + "LOMS_UN=" + getLOMS_UN() + ";";
    }


}
