/*
 * Models a LOMNACHB message, type 4713, that adds a count to the reason code kept by
 * Nachbestellung; one fill call sets both.
 */
package zalteto.core.meldungen.betrieb;

import zalteto.core.ClientData;

public class Lomnachbestellung extends Nachbestellung
{
    public final static String ENTITYNAME = "LOMNACHB";


    protected short shortThisAnzahl;




    public Lomnachbestellung(ClientData dataThisRef)
    {
        super(ENTITYNAME, 4713, dataThisRef);
    }




    /**
     * This overloads the inherited fill(short) and does not override it, so a caller can still
     * call the single-argument form, which leaves the count at 0.
     */
    public void fill(short shortNewAnzahl, short shortGrund)
    {
        super.fill(shortGrund);
        shortThisAnzahl = shortNewAnzahl;
    }


    public short getAnzahl() {
        return shortThisAnzahl;
    }


    @Override
    protected String toStringAdditional()
    {
        // For example, a count of 2 with reason 1 gives "BESTZAHL=2;BESTGRND=1;".
        return "BESTZAHL=" + getAnzahl() + ";"
             + "BESTGRND=" + getGrund() + ";";
    }
}
