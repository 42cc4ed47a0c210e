package zalteto.core.meldungen;

import zalteto.core.ClientData;

/**
 * Basis der Meldungen, die keine Tierbewegung sind (Untersuchungen, Sperren, Nachbestellungen,
 * LOM-Serien, ...). Entity und Code kommen vom Konstruktor der Unterklasse.
 */
public abstract class SonstigeMeldung extends Tiermeldung
{
    public SonstigeMeldung(String strEntity, int intTypeID, ClientData dataThisRef)
    {
        super(dataThisRef);
        strThisEntity = strEntity;
        intThisEntityCode = intTypeID;
    }
}
