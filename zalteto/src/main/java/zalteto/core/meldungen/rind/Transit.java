/*
 * Models a TRANSIT message with entity code 11 that carries only inherited master data; its
 * toStringAdditional2 adds nothing.
 */
package zalteto.core.meldungen.rind;

import zalteto.core.ClientData;

public class Transit extends TiermeldungMitStammdaten
{
    public final static String ENTITYNAME = "TRANSIT";



    public Transit(ClientData dataThisRef)
    {
        super(dataThisRef);

        strThisEntity = ENTITYNAME;
        intThisEntityCode = 11;
    }




    @Override
    protected String toStringAdditional2()
    {
        return "";
    }
}
