/*
 * Models an IMPMARK message with entity code 2 and master data. It adds no fields, and its
 * toStringAdditional2 returns an empty string.
 */
package zalteto.core.meldungen.rind;

import zalteto.core.ClientData;

public class Importmarke extends TiermeldungMitStammdaten
{
    public final static String ENTITYNAME = "IMPMARK";



    public Importmarke(ClientData dataThisRef)
    {
        super(dataThisRef);

        strThisEntity = ENTITYNAME;
        intThisEntityCode = 2;
    }



    
    @Override
    protected String toStringAdditional2()
    {
        return "";
    }
}
