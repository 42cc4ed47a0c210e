/*
 * Abstract base for the LOMNACHB and TPNACHB messages. It passes the subclass's entity name and
 * type ID on to SonstigeMeldung and keeps one short reason code.
 */
package zalteto.core.meldungen.betrieb;

import zalteto.core.ClientData;
import zalteto.core.meldungen.SonstigeMeldung;

public abstract class Nachbestellung extends SonstigeMeldung
{
    /**
     * This is 0 until fill is called; the code checks no range.
     */
    protected short shortThisGrund;



    public Nachbestellung(String strEntity, int intTypeID, ClientData dataThisRef)
    {
        super(strEntity, intTypeID, dataThisRef);
    }

    
    
    
    public void fill(short shortNewGrund)
    {
        shortThisGrund = shortNewGrund;
    }


    public short getGrund() {
        return shortThisGrund;
    }
}
