package zalteto.core.meldungen;

/**
 * Zugehende Meldung und die dazu passende abgehende Meldung auf derselben BNR; jede Seite kann
 * null sein.
 */
public class TiermeldungenPaar
{
    public Tiermeldung objThisStationZugang;
    public Tiermeldung objThisStationAbgang;

    public TiermeldungenPaar(Tiermeldung objZugang, Tiermeldung objAbgang)
    {
        objThisStationZugang = objZugang;
        objThisStationAbgang = objAbgang;
    }
}
