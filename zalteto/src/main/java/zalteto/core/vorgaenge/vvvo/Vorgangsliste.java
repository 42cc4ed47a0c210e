package zalteto.core.vorgaenge.vvvo;

import zalteto.core.ClientData;
import zalteto.core.meldungen.TierMeldRef;

import java.sql.Date;
import java.util.ArrayList;

/**
 * Liste von Vorgängen.
 */
public class Vorgangsliste extends ArrayList<Vorgang>
{
  /** Rückruf für processAll(): je Vorgang startVorgang, process je Ref, endVorgang. */
  public interface Callback
  {
    boolean iterateForward();
    void startVorgang(Vorgang objVorgang);
    void process(Vorgang objVorgang, TierMeldRef objRef);
    void endVorgang(Vorgang objVorgang);
  }

  public Vorgangsliste() { super(); }
  public Vorgangsliste(int intKapazitaet) { super(intKapazitaet); }

  /** Neue Liste aus dieser und den noch nicht enthaltenen Vorgängen der anderen. */
  public Vorgangsliste merge(Vorgangsliste objAndere)
  {
    final Vorgangsliste objNeu = new Vorgangsliste(size() + objAndere.size());
    objNeu.addAll(this);
    for (Vorgang objVorgang : objAndere)
    {
      if (!objNeu.contains(objVorgang)) { objNeu.add(objVorgang); }
    }
    return objNeu;
  }

  /**
   * Vorgänge, deren Datum in [von, bis) liegt (null: offen). Datum eines Vorgangs ist das späteste
   * Datum seiner Refs (Triggerdatum, ersatzweise Ereignisdatum), so dass zwei Aufrufe mit (null, X)
   * und (X, null) die Liste genau aufteilen.
   */
  public Vorgangsliste filterByTimespan(Date objVon, Date objBis)
  {
    final Vorgangsliste objNeu = new Vorgangsliste();
    for (Vorgang objVorgang : this)
    {
      Date objDatum = null;
      for (int i = 0; i < objVorgang.getNumTierMeldRefs(); i++)
      {
        final TierMeldRef objRef = objVorgang.getTierMeldRef(i);
        final Date d = objRef.getTriggerDate() != null ? objRef.getTriggerDate() : objRef.getTiermeldung().getEreignisdatum();
        if (d != null && (objDatum == null || d.after(objDatum))) { objDatum = d; }
      }
      final String s = objDatum == null ? null : objDatum.toString();
      // ohne Datum nur im ersten Teil (von = null)
      final boolean blnDrin = s == null ? objVon == null
        : (objVon == null || s.compareTo(objVon.toString()) >= 0) && (objBis == null || s.compareTo(objBis.toString()) < 0);
      if (!blnDrin) { continue; }
      objNeu.add(objVorgang);
    }
    return objNeu;
  }

  /** Je Ref ein eigener Vorgang mit der Nummer des Vorgangs; die Refs selbst werden geteilt. */
  public Vorgangsliste splitToSingles(ClientData objClientData)
  {
    final Vorgangsliste objNeu = new Vorgangsliste();
    for (Vorgang objVorgang : this)
    {
      for (int i = 0; i < objVorgang.getNumTierMeldRefs(); i++)
      {
        final Vorgang objEinzel = new Vorgang(objClientData);
        objEinzel.setNr(objVorgang.getNr());
        objEinzel.addTierMeldRef(objVorgang.getTierMeldRef(i));
        objNeu.add(objEinzel);
      }
    }
    return objNeu;
  }

  /** Fasst Einzelvorgänge gleicher Nummer (in Reihenfolge des ersten Auftretens) zusammen. */
  public Vorgangsliste joinSingles(ClientData objClientData)
  {
    final Vorgangsliste objNeu = new Vorgangsliste();
    for (Vorgang objEinzel : this)
    {
      Vorgang objZiel = null;
      for (Vorgang v : objNeu)
      {
        if (v.getNr() == objEinzel.getNr()) { objZiel = v; break; }
      }
      if (objZiel == null)
      {
        objZiel = new Vorgang(objClientData);
        objZiel.setNr(objEinzel.getNr());
        objNeu.add(objZiel);
      }
      for (int i = 0; i < objEinzel.getNumTierMeldRefs(); i++) { objZiel.addTierMeldRef(objEinzel.getTierMeldRef(i)); }
    }
    return objNeu;
  }

  public void processAll(Callback objCallback)
  {
    final boolean blnVor = objCallback.iterateForward();
    for (int n = 0; n < size(); n++)
    {
      final Vorgang objVorgang = get(blnVor ? n : size() - 1 - n);
      objCallback.startVorgang(objVorgang);
      for (int i = 0; i < objVorgang.getNumTierMeldRefs(); i++) { objCallback.process(objVorgang, objVorgang.getTierMeldRef(i)); }
      objCallback.endVorgang(objVorgang);
    }
  }
}
