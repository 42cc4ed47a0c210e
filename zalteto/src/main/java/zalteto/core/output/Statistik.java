/*
 * Counts the VVVO reconciliation results per plausi number in seven columns, plus one count of
 * faulty LOMs, and renders them as a tab-separated table. Each incVvvo method passes a fixed
 * column index to inc, which creates a row lazily; every counter change and toString runs under
 * the instance lock.
 */
package zalteto.core.output;

import java.util.Map;
import java.util.TreeMap;

/**
 * Zaehler des VVVO-Abgleichs je Plausi-Nummer und die Zahl der fehlerhaften LOMs;
 * toString() liefert die Tabelle fuer das Protokoll am Ende des Laufs.
 */
public class Statistik
{
  /**
   * Column headers; their order fixes the index each incVvvo method passes to inc, and the array
   * length sizes every row.
   */
  private static final String[] sastrThisSpalten = { "errechnet", "alt", "StornoV1", "Insert", "Zombie", "StornoEcht", "StornoZombie" };

  private int intThisBadLom = 0;
  /**
   * TreeMap keeps the report rows sorted by plausi number; a row exists only after its first
   * increment.
   */
  private final Map<Integer, int[]> objThisVvvo = new TreeMap<Integer, int[]>();

  public synchronized void incBadLom() { intThisBadLom++; }

  private synchronized void inc(int intSpalte, int intPlausiNr)
  {
    // On first use a zeroed row is created, e.g. incVvvoInsert(42) on an empty map yields row 42 =
    // [0,0,0,1,0,0,0].
    objThisVvvo.computeIfAbsent(intPlausiNr, k -> new int[sastrThisSpalten.length])[intSpalte]++;
  }

  public void incVvvoCalculated(int intPlausiNr) { inc(0, intPlausiNr); }
  public void incVvvoOld(int intPlausiNr) { inc(1, intPlausiNr); }
  public void incVvvoStornoV1(int intPlausiNr) { inc(2, intPlausiNr); }
  public void incVvvoInsert(int intPlausiNr) { inc(3, intPlausiNr); }
  public void incVvvoZombie(int intPlausiNr) { inc(4, intPlausiNr); }
  public void incVvvoStornoEcht(int intPlausiNr) { inc(5, intPlausiNr); }
  public void incVvvoStornoZombie(int intPlausiNr) { inc(6, intPlausiNr); }

  @Override
  public synchronized String toString()
  {
    // The first line holds the faulty-LOM count, the next the PLAUSINR header with the column
    // names, then one line per plausi number with its seven counts.
    StringBuilder sb = new StringBuilder("Fehlerhafte LOMs: " + intThisBadLom + "\nPLAUSINR");
    for (String s : sastrThisSpalten) {
      sb.append('\t').append(s);
    }
    for (Map.Entry<Integer, int[]> e : objThisVvvo.entrySet()) {
      sb.append('\n').append(e.getKey());
      for (int n : e.getValue()) {
        sb.append('\t').append(n);
      }
    }
    return sb.toString();
  }
}
