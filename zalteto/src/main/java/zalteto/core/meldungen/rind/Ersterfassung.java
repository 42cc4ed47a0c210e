/*
 * Models an ERSTERF message with entity code 3 and master data. It overrides isEchteEntstehung to
 * return true where the base returns false; Geburt does the same.
 */
package zalteto.core.meldungen.rind;

import zalteto.core.ClientData;

public class Ersterfassung extends TiermeldungMitStammdaten
{
    public final static String ENTITYNAME = "ERSTERF";




    public Ersterfassung(ClientData dataThisRef)
    {
        super(dataThisRef);

        strThisEntity = ENTITYNAME;
        intThisEntityCode = 3;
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
