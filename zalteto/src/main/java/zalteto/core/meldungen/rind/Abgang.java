/*
 * Models an ABGANG animal message with entity code 6. After the superclass constructor runs, the
 * constructor overwrites the inherited entity name and code; the class adds no data, so its extra
 * text is empty.
 */
package zalteto.core.meldungen.rind;

import zalteto.core.ClientData;
import zalteto.core.meldungen.Tiermeldung;

public class Abgang extends Tiermeldung
{
    public final static String ENTITYNAME = "ABGANG";




    public Abgang(ClientData dataThisRef)
    {
        super(dataThisRef);

        strThisEntity = ENTITYNAME;
        intThisEntityCode = 6;
    }




    @Override
    protected String toStringAdditional()
    {
        return "";
    }
}
