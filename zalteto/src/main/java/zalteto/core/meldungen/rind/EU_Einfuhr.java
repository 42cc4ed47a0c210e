/*
 * Models an EUEIN message with entity code 4 that holds only the master data inherited from
 * TiermeldungMitStammdaten; its empty toStringAdditional2 adds nothing to that data.
 */
package zalteto.core.meldungen.rind;

import zalteto.core.ClientData;

public class EU_Einfuhr extends TiermeldungMitStammdaten
{
    public final static String ENTITYNAME = "EUEIN";



    public EU_Einfuhr(ClientData dataThisRef)
    {
        super(dataThisRef);

        strThisEntity = ENTITYNAME;
        intThisEntityCode = 4;
    }




    @Override
    protected String toStringAdditional2()
    {
        return "";
    }
}
