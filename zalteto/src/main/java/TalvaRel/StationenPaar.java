package TalvaRel;

/**
 * Zugehende Station und die dazu passende abgehende Station auf derselben BNR; jede Seite kann
 * null sein.
 */
public class StationenPaar
{
  public Station objThisStationZugang;
  public Station objThisStationAbgang;

  public StationenPaar(Station objZugang, Station objAbgang)
  {
    objThisStationZugang = objZugang;
    objThisStationAbgang = objAbgang;
  }
}
