package TalvaRel;

/**
 * Parameter eines Rechen-Threads, die an HitDbConnection und die Prüfer übergeben werden.
 */
public class HitThreadParms
{
  /**
   * Die Angaben werden nicht ausgewertet: keine Berechnung läuft in einem eigenen Thread.
   *
   * @param objHitThread  der Thread, null ohne eigenen Thread
   * @param intThreadNr   Nummer des Threads
   * @param intAnzahl     Anzahl der Threads
   * @param strName       Name für Protokolle
   */
  public HitThreadParms(Object objHitThread, int intThreadNr, int intAnzahl, String strName)
  {
  }
}
