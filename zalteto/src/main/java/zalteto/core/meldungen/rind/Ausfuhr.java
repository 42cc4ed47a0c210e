/*
 * Models an AUSFUHR animal message with entity code 7. Beyond the superclass's data it adds one
 * short destination country, which is set separately and printed as Zielland.
 */
package zalteto.core.meldungen.rind;

import zalteto.core.ClientData;
import zalteto.core.meldungen.Tiermeldung;

public class Ausfuhr extends Tiermeldung
{
    /**
     * This stays 0 until setLandZiel is called; any short is accepted.
     */
    private short shortThisLandZiel;


    public final static String ENTITYNAME = "AUSFUHR";




    public Ausfuhr(ClientData dataThisRef)
    {
        super(dataThisRef);

        strThisEntity = ENTITYNAME;
        // This assignment comes after super(...), so it replaces whatever code the superclass
        // constructor set.
        intThisEntityCode = 7;
    }




    // Setter
    public void setLandZiel(short shortNewValue) {
        shortThisLandZiel = shortNewValue;
    }



    // Getter
    public short getLandZiel() {
        return shortThisLandZiel;
    }


    @Override
    protected String toStringAdditional()
    {
        return "Zielland=" + getLandZiel() + ";";
    }
}
