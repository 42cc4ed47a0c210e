package zalteto.core.vorgaenge.vvvo;

import zalteto.core.ClientData;
import zalteto.core.meldungen.TierMeldRef;
import zalteto.core.meldungen.Tiermeldung;

import java.util.ArrayList;

/**
 * Ein VVVO-Vorgang: eine Vorgangsnummer (VORGNR) mit 1..N TierMeldRefs, je Ref eine Zeile in
 * VORGANG (VORGLFN 1..N). Berechnete Vorgänge tragen eine vorläufige negative Nummer, die über
 * alle Instanzen eindeutig ist (ZaltetoVVVO erkennt daran nie geschriebene Vorgänge). Gleich sind
 * Vorgänge mit paarweise gleichen Refs in gleicher Reihenfolge; die Nummer zählt nicht.
 */
public class Vorgang
{
  /** zuletzt vergebene vorläufige Nummer */
  private static int sintThisLetzteTempNr = 0;

  private final ClientData objThisClientData;
  private int intThisNr;
  private final ArrayList<TierMeldRef> objThisRefs = new ArrayList<>(2);

  public Vorgang(ClientData objClientData)
  {
    objThisClientData = objClientData;
    intThisNr = sintNeueTempNr();
  }

  private static synchronized int sintNeueTempNr()
  {
    return --sintThisLetzteTempNr;
  }

  public ClientData getClientData() { return objThisClientData; }
  public int getNr() { return intThisNr; }
  public void setNr(int intNr) { intThisNr = intNr; }

  public TierMeldRef addTierMeldRef(short shortPlausiNr, short shortSchwere, Tiermeldung objMeldung)
  {
    final TierMeldRef objRef = new TierMeldRef(shortPlausiNr, shortSchwere, objMeldung);
    objThisRefs.add(objRef);
    return objRef;
  }

  public void addTierMeldRef(TierMeldRef objRef) { objThisRefs.add(objRef); }
  public int getNumTierMeldRefs() { return objThisRefs.size(); }

  /** @param intIndex 0-basiert */
  public TierMeldRef getTierMeldRef(int intIndex) { return objThisRefs.get(intIndex); }

  public TierMeldRef getTierMeldRefForLfdNr(short shortLfdNr)
  {
    for (TierMeldRef objRef : objThisRefs)
    {
      if (objRef.getLfdNr() == shortLfdNr) { return objRef; }
    }
    return null;
  }

  /** Eine Meldung bestätigt (SYS_STAT 9) oder uneinbringbar (8) und nicht als unecht markiert. */
  public boolean hasConfirmedTiermeld()
  {
    for (TierMeldRef objRef : objThisRefs)
    {
      if (objRef.isConfirmed()) { return true; }
    }
    return false;
  }

  /** Eine Meldung uneinbringbar (SYS_STAT 8). */
  public boolean hasUncollectibles()
  {
    for (TierMeldRef objRef : objThisRefs)
    {
      if (objRef.getTiermeldung().getSysStat() == 8) { return true; }
    }
    return false;
  }

  /** Übernimmt VORGLFN und Gültigkeit der Refs des Bestandsvorgangs (Ref i auf Ref i). */
  public void setLfdNrAusVorgang(Vorgang objAlt)
  {
    for (int i = 0; i < objThisRefs.size() && i < objAlt.getNumTierMeldRefs(); i++)
    {
      final TierMeldRef objAltRef = objAlt.getTierMeldRef(i);
      objThisRefs.get(i).setLfdNr(objAltRef.getLfdNr());
      objThisRefs.get(i).setSysVon(objAltRef.getSysVon());
      objThisRefs.get(i).setSysBis(objAltRef.getSysBis());
    }
  }

  @Override
  public boolean equals(Object obj)
  {
    return obj instanceof Vorgang && objThisRefs.equals(((Vorgang)obj).objThisRefs);
  }

  @Override
  public int hashCode() { return objThisRefs.hashCode(); }

  public String toStringCompact()
  {
    final StringBuilder sb = new StringBuilder("#").append(intThisNr).append("[");
    for (TierMeldRef objRef : objThisRefs)
    {
      sb.append(objRef.getPlausiNr()).append("/").append(objRef.getLfdNr()).append(" ");
    }
    return sb.append(objThisRefs.isEmpty() ? "" : "LOM " + objThisRefs.get(0).getTiermeldung().getLom()).append("]").toString();
  }

  @Override
  public String toString()
  {
    return "Vorgang #" + intThisNr + " " + objThisRefs;
  }
}
