/*
 * Models a TPNACHB message, type 4714, that carries only the inherited reason code; that code is
 * set through Nachbestellung.fill and printed under TPNBGRND.
 */
package zalteto.core.meldungen.betrieb;

import zalteto.core.ClientData;

public class Tierpassnachbestellung extends Nachbestellung
{
    public final static String ENTITYNAME = "TPNACHB";






    public Tierpassnachbestellung(ClientData dataThisRef)
    {
        super(ENTITYNAME, 4714, dataThisRef);
    }




    @Override
    protected String toStringAdditional()
    {
        return "TPNBGRND=" + getGrund() + ";";
    }
}
