/*
 * Models a GEBURT message with entity code 1 and master data. Together with Ersterfassung, it is
 * one of the two shown classes whose isEchteEntstehung returns true.
 */
package zalteto.core.meldungen.rind;

import zalteto.core.ClientData;

public class Geburt extends TiermeldungMitStammdaten
{
    public final static String ENTITYNAME = "GEBURT";




    public Geburt(ClientData dataThisRef)
    {
        super(dataThisRef);

        strThisEntity = ENTITYNAME;
        intThisEntityCode = 1;
    }




    // Methoden

    @Override
    public boolean isEchteEntstehung() {
        return true;
    }



    @Override
    protected String toStringAdditional2()
    {
        return "";
    }
}
