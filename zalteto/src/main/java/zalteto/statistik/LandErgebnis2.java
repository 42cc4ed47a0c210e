package zalteto.statistik;

/**
 * Counters for one Land. ZaltetoStatistik2 adds to the package-private fields directly and prints
 * one CSV line per instance.
 */
public class LandErgebnis2 {
  /** Der Name des Bundesland. */
  private String strThisBundesland;
  
  /** Schreibe Initialwerte in die Attribute. */
  int intThisTierStatCount = 0;
  /**
   * All counters start at zero, so a Land without rows prints zeros.
   */
  int intThisVorgangLoms = 0;
  int intThisVorgangOffen = 0;
  int intThisVorgangBehoben = 0;
  int intThisVorgangUneinbringbar = 0;
  int intThisVorgangBestaetigt = 0;
  int intThisVorgangUnbekannt = 0;
  int intThisVetVorgLoms = 0;
  int intThisVetVorgNeu = 0;
  int intThisVetVorgWVL = 0;
  int intThisVetVorgBearbeitet = 0;
  int intThisVetVorgUnbekannt = 0;
  int intThisVetVorgStorno = 0;
    
  /**
   * Erzeuge eine Instanz zu einer Bundesland-Nr.
   * 
   * @param iThKey   Die Bundesland-Nr. (1, 2, ..., 16)
   */
  public LandErgebnis2(final int iThKey) {
    // Keys outside 0..16 already fail on the array access; the null check only catches a null
    // entry placed in the public array. Key 0 is accepted and yields "?null?".
    strThisBundesland = ZaltetoStatistik2.astrLaender[iThKey];
    if (strThisBundesland == null) {
      throw new IllegalArgumentException("Ungültiges Bundesland #" + iThKey + "?");
    }
  }

  /**
   * Liefert die Summe der Spalten aus Vorgangssicht.
   * 
   * @return siehe Beschreibung.
   */
  public int getSummeVorgang() {
      // The sum includes intThisVorgangUnbekannt as well as the four known SYS_CLUST counters.
      return intThisVorgangOffen 
      + intThisVorgangBehoben 
      + intThisVorgangUneinbringbar 
      + intThisVorgangBestaetigt 
      + intThisVorgangUnbekannt;
  }
  
  /**
   * Liefert die Summe der Spalten aus Vetvorgangssicht.
   * 
   * @return siehe Beschreibung.
   */
   public int getSummeVetVorg() {
    // The sum includes cancelled and unknown-group records, not only valid ones.
    return intThisVetVorgNeu 
      + intThisVetVorgWVL 
      + intThisVetVorgBearbeitet 
      + intThisVetVorgUnbekannt
      + intThisVetVorgStorno;
  }
  
  /**
   * Liefert die Spaltenueberschriften für toCSV.
   * 
   * @return Spaltenueberschriften für Excel-Pivot-Tabellen
   */
  public static String toHeadline() {
      // This defaults to ";", while ZaltetoStatistik2 passes a tab.
      return toHeadline(";");
  }
  
  /**
   * Column order must match toCSV field by field; both have twelve columns.
   */
  public static String toHeadline(final String CSV_SEP) {
      return "LAND" 
              + CSV_SEP + "TIERSTAT" 
              + CSV_SEP + "VORG_LOMS" 
              + CSV_SEP + "VORG_OFFEN" 
              + CSV_SEP + "VORG_BEHOB" 
              + CSV_SEP + "VORG_SYS8" 
              + CSV_SEP + "VORG_BEST" 
              + CSV_SEP + "VETVORG_LOMS" 
              + CSV_SEP + "VETVORG_NEU" 
              + CSV_SEP + "VETVORG_WVL" 
              + CSV_SEP + "VETVORG_BEARB" 
              + CSV_SEP + "VETVORG_STRN" 
              ;
  }


  /**
   * Liefert den Datensatz in CSV-Format.
   *
   * @return Eine komplette Zeile zu einem Bundesland im CSV-Format.
   */
  @Override
  public String toString() {
      return toCSV();
  }
  
  /**
   * Liefert den Datensatz in CSV-Format.
   * 
   * @return Eine komplette Zeile zu einem Bundesland im CSV-Format.
   */
  public String toCSV() {
      return toCSV(";");
  }

  /**
   * Liefert den Datensatz in CSV-Format.
   * 
   * @param CSV_SEP   Feldtrennzeichen, derzeit meistens ";"
   * @return Eine komplette Zeile zu einem Bundesland im CSV-Format.
   */
  public String toCSV(final String CSV_SEP) {
  return strThisBundesland 
          + CSV_SEP + intThisTierStatCount
          + CSV_SEP + intThisVorgangLoms
          + CSV_SEP + intThisVorgangOffen 
          + CSV_SEP + intThisVorgangBehoben
          + CSV_SEP + intThisVorgangUneinbringbar
          + CSV_SEP + intThisVorgangBestaetigt
          + CSV_SEP + intThisVetVorgLoms
          + CSV_SEP + intThisVetVorgNeu
          + CSV_SEP + intThisVetVorgWVL
          + CSV_SEP + intThisVetVorgBearbeitet
          + CSV_SEP + intThisVetVorgStorno
          ;
  }

}
