/*
 * Models a ZUGANG animal message with entity code 5. It adds no fields, so its toStringAdditional
 * returns an empty string.
 */
package zalteto.core.meldungen.rind;

import zalteto.core.ClientData;
import zalteto.core.meldungen.Tiermeldung;

public class Zugang extends Tiermeldung
{
    public final static String ENTITYNAME = "ZUGANG";




    public Zugang(ClientData dataThisRef)
    {
        super(dataThisRef);

        strThisEntity = ENTITYNAME;
        intThisEntityCode = 5;
    }




    @Override
    protected String toStringAdditional()
    {
        return "";
    }


}
