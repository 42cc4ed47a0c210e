package TalvaRel;

/**
 * Todesangabe einer TOD-Station: intThisMeldung ist die Todesmeldung 60..67 (Spalte TOD_MELD).
 */
public class RindTod
{
  public int intThisMeldung;
}
