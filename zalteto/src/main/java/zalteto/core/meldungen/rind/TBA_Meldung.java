/*
 * Models a TBA_MELD animal message with entity code 12 that may name the last holder. The setter
 * turns the sentinel -1 into null, and hasLetzterHalter and the string form both test for that
 * null.
 */
package zalteto.core.meldungen.rind;

import zalteto.core.ClientData;
import zalteto.core.meldungen.Tiermeldung;

import java.math.BigDecimal;

public class TBA_Meldung extends Tiermeldung
{
    public final static String ENTITYNAME = "TBA_MELD";

    /**
     * This marks a missing last holder; setLetzterHalter turns it into null so that it is never
     * stored.
     */
    public final static BigDecimal BNR15_LAST_INVALID = new BigDecimal(-1);




    private BigDecimal objThisLetzterHalter;




    public TBA_Meldung(ClientData dataThisRef)
    {
        super(dataThisRef);

        strThisEntity = ENTITYNAME;
        intThisEntityCode = 12;
    }




    // Setter/Getter
    public void setLetzterHalter(BigDecimal objNewLETZTER_HALTER) {
        // BigDecimal.equals also compares scale, so -1 is replaced, but -1.0 (scale 1) is kept as
        // a value. A null argument fails equals and is stored as null.
        if (BNR15_LAST_INVALID.equals(objNewLETZTER_HALTER)) {
            objNewLETZTER_HALTER = null;
        }
        objThisLetzterHalter = objNewLETZTER_HALTER;
    }

    public BigDecimal getLetzterHalter() {
        return objThisLetzterHalter;
    }

    public boolean hasLetzterHalter() {
        return (objThisLetzterHalter != null);
    }




    @Override
    protected String toStringAdditional()
    {
        // A null holder prints as "unbekannt"; otherwise the number's toString is used.
        return "BNR15_LAST=" + (getLetzterHalter() == null ? "unbekannt" : ""+getLetzterHalter() ) + ";";
    }
}
