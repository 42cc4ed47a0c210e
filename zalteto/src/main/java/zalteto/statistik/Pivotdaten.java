package zalteto.statistik;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Anzahlen je Plausi-Nummer und Bundesland fuer eine Pivot-Spalte; gleiche Schluessel werden
 * summiert. Zeilen geordnet nach PLAUSINR, dann LAND.
 */
public class Pivotdaten
{
  /** PLAUSINR * 100 + BLAND -> ANZAHL. */
  private final TreeMap<Integer, Integer> objThisDaten = new TreeMap<Integer, Integer>();
  private List<Map.Entry<Integer, Integer>> objThisZeilen = null;

  public void add(short shtBland, short shtPlausinr, int intAnzahl)
  {
    objThisDaten.merge(shtPlausinr * 100 + shtBland, intAnzahl, Integer::sum);
    objThisZeilen = null;
  }

  public int size()
  {
    return objThisDaten.size();
  }

  /** Zeile i: PLAUSINR, LAND, ANZAHL, getrennt durch ZaltetoStatistik2.COL_DELIM. */
  public String toCSV(int i)
  {
    if (objThisZeilen == null) {
      objThisZeilen = new ArrayList<Map.Entry<Integer, Integer>>(objThisDaten.entrySet());
    }
    Map.Entry<Integer, Integer> e = objThisZeilen.get(i);
    int intBland = Math.floorMod(e.getKey(), 100);
    return Math.floorDiv(e.getKey(), 100) + ZaltetoStatistik2.COL_DELIM
        + (intBland < ZaltetoStatistik2.astrLaender.length ? ZaltetoStatistik2.astrLaender[intBland] : "" + intBland)
        + ZaltetoStatistik2.COL_DELIM + e.getValue();
  }
}
