package zalteto.core.meldungen;

import OblaLor.HitHelpers;
import OblaLor.HitSimpleDTS;

import zalteto.core.ZaltetoException;
import zalteto.core.ClientData;
import zalteto.core.ClientStatic;
import zalteto.core.HitBridge;
import zalteto.core.meldungen.betrieb.LOMSerie;
import zalteto.core.meldungen.betrieb.LomExchange;
import zalteto.core.meldungen.betrieb.Lomnachbestellung;
import zalteto.core.meldungen.betrieb.Tierpassnachbestellung;
import zalteto.core.meldungen.rind.Ersterfassung;
import zalteto.core.meldungen.rind.Geburt;
import zalteto.core.meldungen.rind.Schlachtimport;
import zalteto.core.meldungen.rind.Schlachtung;
import zalteto.core.meldungen.rind.TiermeldungMitStammdaten;
import zalteto.core.meldungen.rind.Tod;
import zalteto.core.meldungen.vet.Bhv1BetriebErgebnis;
import zalteto.core.meldungen.vet.Bhv1Betriebsstatus;
import zalteto.core.meldungen.vet.Bhv1Test;
import zalteto.core.meldungen.vet.BseTest;
import zalteto.core.meldungen.vet.BvdErgebnis;
import zalteto.core.meldungen.vet.BvdTest;
import zalteto.core.meldungen.vet.Impfung;
import zalteto.core.meldungen.vet.SchlachtBSETestKopplung;
import zalteto.core.meldungen.vet.SperrVet;
import zalteto.core.meldungen.vet.Tierstat;
import zalteto.core.meldungen.vet.VorortkontrolleAnlage1;
import zalteto.core.meldungen.vet.ZoonoseTbcRind;
import zalteto.core.vorgaenge.WiedervorlageTierbetr;
import zalteto.core.vorgaenge.vet.Vet_Vorg;
import zalteto.core.vorgaenge.vvvo.Vorgangsliste;
import zalteto.util.ArrayBuffer;
import zalteto.util.HashBuffer;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

/**
 * <h2>Zugriff auf die Daten eines Tieres</h2>
 * <p>
 * Diese Datenobjekt-Klasse bietet eine tiergebundene Zugriffsebene auf die
 * Datenbankbereiche der Tierdatenbank, in denen sich die Datensätze aus
 * Meldungen des HIT-Typs befinden.
 * </p>
 * <p>
 * Die Datenquelle für eine Instanz ist vollständig durch die LOM definiert.
 * Ein optionaler Abfragezeitpunkt bestimmt, welche Datensätze (SYS_VON/SYS_BIS)
 * einbezogen werden; ohne Abfragezeitpunkt werden nur die aktuell gültigen
 * Datensätze gelesen. Damit lässt sich der Datenstand eines früheren
 * Zeitpunktes rekonstruieren.
 * </p>
 */
public class Tierdaten extends ClientStatic {

  /**
   * Tierstatus (entstehung, ende).
   * <p>
   * keine passende Meldung gefunden.
   * </p>
   */
  public static final short KEINE = 0;
  /**
   * Tierstatus (entstehung, ende).
   * <p>
   * genau eine bzw. eine eindeutige Meldung gefunden.
   * </p>
   */
  public static final short EINDEUTIG = 1;
  /**
   * Tierstatus (entstehung, ende).
   * <p>
   * mehrere, nicht eindeutige Meldungen gefunden.
   * </p>
   */
  public static final short MEHRFACH = 2;

  /** returned from .getEntstehungsstatus() */
  public static final short KEINE_ENTSTEHUNG = KEINE;
  /** returned from .getEntstehungsstatus() */
  public static final short EINDEUTIGE_ENTSTEHUNG = EINDEUTIG;
  /** returned from .getEntstehungsstatus() */
  public static final short MEHRFACHE_ENTSTEHUNG = MEHRFACH;

  /** returned from .getEndestatus() */
  public static final short KEIN_ENDE = KEINE;
  /** returned from .getEndestatus() */
  public static final short EINDEUTIGES_ENDE = EINDEUTIG;
  /** returned from .getEndestatus() */
  public static final short MEHRFACHES_ENDE = MEHRFACH;

  /** the argument LOM */
  private BigDecimal objThisLom = null;

  /** optional query time; null means only currently valid records */
  private Timestamp objThisAbfrageZeitpunkt = null;

  /** query time converted into a database string to be used in SQL */
  private String strThisAbfrageZeitpunktDB = null;

  /** the really preparing worker */
  private HitBridge objThisHitBridge = null;

  /** opt. Haltungs-Daten */
  private ArrayBuffer objThisHaltungenVet = null;

  /** Bestände, die keinen Bhv1Bestandsstatus besitzen */
  private HashMap objThisKeinBhv1Bestandsstatus = null;

  /** @see #getMuttertier() */
  private Tierdaten objThisMuttertier = null;

  /** @see #getEntstehungsstatus() */
  private short shortThisEntstehung = KEINE_ENTSTEHUNG;

  /** alle im Lebenslauf gefundenen Entstehungsmeldungen */
  private ArrayBuffer objThisAlleEntstehungen = null;

  /** die (relevanten) Entstehungen */
  private ArrayBuffer objThisEntstehungsmeldungen = null;

  /** @see #getEndestatus() */
  private short shortThisEnde = KEIN_ENDE;

  /** @see #getEnden() */
  private ArrayBuffer objThisEndemeldungen = null;

  /** cached LOMs der Kälber dieses Tieres.
   * <p>
   *  access through .getKalbungen()
   * </p>
   */
  private ArrayBuffer objThisLOMsKalbungen = null;

  private ArrayBuffer objThisBSETESTs = null;
  private ArrayBuffer objThisAlleSPERRVETs = null;
  private ArrayBuffer objThisSPERRVETs = null;
  private ArrayBuffer objThisLOMNACHBs = null;
  private ArrayBuffer objThisTPNACHBs = null;
  private ArrayBuffer objThisVOKVVETs = null;
  private ArrayBuffer objThisBSETSLKs = null;
  private ArrayBuffer objThisLOMEXs = null;
  private ArrayBuffer objThisBVDTESTs = null;
  private ArrayBuffer objThisZOTBRINDs = null;

  /** all LOM series containing the LOM of this instance
   * @see #getLOMS()
   */
  private ArrayBuffer objThisLOMS = null;

  /** BHV1-Untersuchungen */
  private ArrayBuffer objThisBHV1TESTs = null;

  /** vorhandene Impfungen */
  private ArrayBuffer objThisIMPFUNGs = null;

  /** Eintrag aus TIERSTAT */
  private Tierstat objThisTIERSTAT = null;

  /** Vorgänge insgesamt */
  private Vorgangsliste objThisVorgaengeVVVO = null;

  /** Vet_Vorgänge */
  private ArrayBuffer objThisVorgaengeVet = null;

  /** Wiedervorlagen für Betriebsmeldungen */
  private WiedervorlageTierbetr objThisWvlTierbetr = null;

  /**
   * Erzeugt Instanz mit <b>allen</b> Daten über das gewünschte Tier,
   * welche zu einem gewünschten Abfragezeitpunkt gültig waren.
   *
   * @param lom          die gewünschte LOM
   * @param cd           ClientData des angemeldeten Benutzers
   * @param abfrageDatum nur Datensätze berücksichtigen, die zu diesem Zeitpunkt gültig waren; null: nur aktuelle
   */
  public Tierdaten(BigDecimal lom, ClientData cd, Timestamp abfrageDatum) throws ZaltetoException {
    this(lom, cd, null, abfrageDatum);
  }

  /**
   * @param lom          die gewünschte LOM
   * @param cd           ClientData des angemeldeten Benutzers
   * @param benutzenEkt  wird nicht ausgewertet
   * @param abfrageDatum nur Datensätze berücksichtigen, die zu diesem Zeitpunkt gültig waren; null: nur aktuelle
   */
  public Tierdaten(BigDecimal lom, ClientData cd, ArrayBuffer benutzenEkt, Timestamp abfrageDatum) throws ZaltetoException {
    super(cd, false);
    // The LOM is checked before the HitBridge is created; it defines all data of the instance.
    if (lom == null) { throw new IllegalArgumentException("LOM muß angegeben werden!"); }
    objThisLom = lom;
    objThisAbfrageZeitpunkt = abfrageDatum;

    objThisHitBridge = new HitBridge(lom, cd);
    objThisHaltungenVet = null;
    objThisKeinBhv1Bestandsstatus = null;
    objThisMuttertier = null;
    shortThisEntstehung = KEINE_ENTSTEHUNG;
    objThisAlleEntstehungen = null;
    objThisEntstehungsmeldungen = null;
    shortThisEnde = KEIN_ENDE;
    objThisEndemeldungen = null;
    objThisLOMsKalbungen = null;
    objThisBSETESTs = null;
    objThisAlleSPERRVETs = null;
    objThisSPERRVETs = null;
    objThisLOMNACHBs = null;
    objThisTPNACHBs = null;
    objThisVOKVVETs = null;
    objThisBSETSLKs = null;
    objThisLOMEXs = null;
    objThisBVDTESTs = null;
    objThisZOTBRINDs = null;
    objThisLOMS = null;
    objThisBHV1TESTs = null;
    objThisIMPFUNGs = null;
    objThisTIERSTAT = null;
    // The two Vorgang lists are created at once, so add and get work without a prior load.
    objThisVorgaengeVVVO = new Vorgangsliste();
    objThisVorgaengeVet = new ArrayBuffer();
    objThisWvlTierbetr = new WiedervorlageTierbetr(cd);
  } // <constructor>Tierdaten()

  /**
   * For memory economy. Better be cleared after usage.
   */
  public void clear() {
    // Lists are emptied before the reference is dropped, so instances still held elsewhere are
    // also emptied. Caches set to null are rebuilt by their getters on next use.
    objThisHitBridge.clear();

    clear(objThisAlleEntstehungen);       objThisAlleEntstehungen = null;
    clear(objThisEntstehungsmeldungen);   objThisEntstehungsmeldungen = null;
    clear(objThisEndemeldungen);          objThisEndemeldungen = null;
    clear(objThisLOMsKalbungen);          objThisLOMsKalbungen = null;
    clear(objThisBSETESTs);               objThisBSETESTs = null;
    clear(objThisAlleSPERRVETs);          objThisAlleSPERRVETs = null;
    clear(objThisSPERRVETs);              objThisSPERRVETs = null;
    clear(objThisLOMNACHBs);              objThisLOMNACHBs = null;
    clear(objThisTPNACHBs);               objThisTPNACHBs = null;
    clear(objThisVOKVVETs);               objThisVOKVVETs = null;
    clear(objThisBSETSLKs);               objThisBSETSLKs = null;
    clear(objThisLOMEXs);                 objThisLOMEXs = null;
    clear(objThisBVDTESTs);               objThisBVDTESTs = null;
    clear(objThisZOTBRINDs);              objThisZOTBRINDs = null;
    clear(objThisLOMS);                   objThisLOMS = null;
    clear(objThisBHV1TESTs);              objThisBHV1TESTs = null;
    clear(objThisIMPFUNGs);               objThisIMPFUNGs = null;
    objThisTIERSTAT = null;
    clear(objThisVorgaengeVVVO);          objThisVorgaengeVVVO = null;
    clear(objThisVorgaengeVet);           objThisVorgaengeVet = null;
  } // <cleanup>

  /**
   * @param l   the list that might be emptied if not null
   * @see #clear()
   */
  private void clear(List l) {
    // A cache that was never loaded is null and is simply skipped.
    if (l == null) { return; }
    l.clear();
  } // <cleanup>

  /**
   * @param v   the list that might be emptied if not null
   * @see #clear()
   */
  private void clear(Vorgangsliste v) {
    if (v == null) { return; }
    v.clear();
  } // <cleanup>

  /**
   * Erzeugt SQL-Bedingung, um die gewünschte SYS_VON/BIS-Kombination wiederzugeben.
   * @param srcSYSVON   Name der Datenbankspalte mit dem Gültigkeitsbeginn
   * @param srcSYSBIS   Name der Datenbankspalte mit dem Gültigkeitsende
   * @see #getAktuellSQL(String, String, boolean)
   */
  private String getAktuellSQL(String srcSYSVON, String srcSYSBIS) { return getAktuellSQL(srcSYSVON, srcSYSBIS, false);
  } // <getAktuellSQL(.,.)>

  /**
   * @param srcSYSVON   Name der Datenbankspalte mit dem Gültigkeitsbeginn
   * @param srcSYSBIS   Name der Datenbankspalte mit dem Gültigkeitsende
   * @param alwaysTrue  wenn true, wird eine leere Bedingung zurückgegeben
   */
  private String getAktuellSQL(String srcSYSVON, String srcSYSBIS, boolean alwaysTrue) {
    // With alwaysTrue the caller receives an empty string. It then has to provide its own
    // connector, because the normal result is a complete condition.
    if (alwaysTrue == true) { return ""; }
    final StringBuffer sbuf = new StringBuffer();
    // Without a query time, only rows whose SYS_BIS equals the database's marker for open validity
    // are selected, that is, the currently valid rows.
    if (objThisAbfrageZeitpunkt == null) {
      return srcSYSBIS +" = "+ getDatabase().getDbJunction().strOFFEN_HK();
    }

    // The query time is fixed for the lifetime of the instance, so its database literal is built
    // once and then reused for every query.
    if (strThisAbfrageZeitpunktDB == null) {
      strThisAbfrageZeitpunktDB = getDatabase().getDbJunction().strToDBx_HK(objThisAbfrageZeitpunkt);
    }

    sbuf.append("(");
      // The validity interval is half-open. A row valid from t1 to t2 matches query time t1 but
      // not t2, so the predecessor and successor of a change never match at the same time.
      sbuf.append(srcSYSVON).append(" <= ").append(strThisAbfrageZeitpunktDB);
      sbuf.append(" and ");
      sbuf.append(strThisAbfrageZeitpunktDB).append(" < ").append(srcSYSBIS);
    sbuf.append(")");
    // Callers append "and ..." or the fetch-only clause directly after this condition without
    // their own separator.
    sbuf.append(" "); // <-- separates the following clause
    return sbuf.toString();

  } // <getAktuellSQL(String, String)>


  /** Liefert immer schnell die eigene LOM. */
  public BigDecimal getLom() {
    return objThisLom;
  } // <getLom()>

  /**
   * Liefert die Muttertier-Instanz (lom_mut) dieser Instanz.
   * Im Falle von mehrfachen Entstehungen wird nur die erste
   * echte Entstehung betrachtet.
   * Enthält der Datensatz der ersten echten Entstehung keine LOM_MUT,
   * wird null zurückgegeben.
   *
   * @return LOM_MUT der echten ersten Entstehung als Tierdaten-Instanz ; null sonst
   */
  public Tierdaten getMuttertier() throws ZaltetoException {
    // Only a found mother is cached. When there is no LOM_MUT, the Entstehung lookup is repeated
    // on each call.
    if (objThisMuttertier == null) {
      final ArrayBuffer alle = getEchteEntstehungen();
      if (alle.size() > 0) {
        final BigDecimal lmut = ((TiermeldungMitStammdaten) alle.get(0)).getLomMut();
        if (lmut != null) {
          // The mother instance uses the same query time, so both animals are read at the same
          // data state.
          objThisMuttertier = new Tierdaten(lmut, getClientData(), objThisAbfrageZeitpunkt);
        }
      }
    }
    return objThisMuttertier;
  } // <getMuttertier()>

  /**
   * @return die Anzahl der Tiermeldungen; Werte >= 0 werden in der Statistik vermerkt.
   */
  public int getAnzahlTiermeldungen() {
    final int ret = objThisHitBridge.getAnzahlTiermeldungen();
    // Only non-negative counts are recorded. A negative count is passed on unchanged and makes
    // findEntstehungen and findEnden stop without results.
    if (ret >= 0) { getDatabase().setstat(1, ret); }
    return ret;
  } // <getAnzahlTiermeldungen()>

  /**
   * <h3>Ermittelt den VVVO-Lebenslauf</h3>
   *
   * @return Lebenslauf als ArrayBuffer mit Tiermeldungen
   */
  public ArrayBuffer getLebenslaufVVVO() throws ZaltetoException {
    return objThisHitBridge.getLebenslaufVVVO();
  } // <getLebenslaufVVVO(.)>

  /**
   * <h3>Ermittelt den VVVO-Lebenslauf bis zu einem gewünschten Zeitpunkt</h3>
   *
   * @param endezeitpunkt   Zeitpunkt, bis zu dem der Lebenslauf ermittelt wird
   * @return Lebenslauf als ArrayBuffer mit Tiermeldungen
   */
  public ArrayBuffer getLebenslaufVVVO(java.sql.Date endezeitpunkt) throws ZaltetoException {
    return objThisHitBridge.getLebenslaufVVVO(endezeitpunkt);
  } // <getLebenslaufVVVO(O)>

  /**
   * <h3>Ermittelt den Veterinär-Lebenslauf</h3>
   * @return eigener Lebenslauf als ArrayBuffer
   */
  public ArrayBuffer getLebenslaufVeterinaere() throws ZaltetoException {
    return objThisHitBridge.getLebenslaufVeterinaere();
  } // <getLebenslaufVeterinaere(.)>

  /**
   * <h3>Liefert alle festgestellten zugehend/abgehend-Tiermeldungspaare</h3>
   */
  public ArrayBuffer getTiermeldungenPaare() throws ZaltetoException {
    return objThisHitBridge.getTiermeldungenPaare();
  } // <getTiermeldungenPaare()>

  /**
   * Liefert Haltungen (entstehung..ende)
   */
  public ArrayBuffer getHaltungenVeterinaere() throws ZaltetoException {
    if (objThisHaltungenVet != null) { return objThisHaltungenVet; }
    // The holdings depend on the last end date and are cached, so a later change of the end
    // messages does not reach this list.
    objThisHaltungenVet = objThisHitBridge.getHaltungenVeterinaere(getEndedatumVet());
    return objThisHaltungenVet;
  } // <getHaltungenVeterinaere()>

  public int intGetUntsAK(Date untsNdat,  Date bStart) throws ZaltetoException {
    return objThisHitBridge.intGetUntsAK(untsNdat, bStart);
  } // <intGetUntsAK()>


  /**
   * <h3>Liefert das BVD-Gesamtergebnis dieses Tieres</h3>
   */
  public BvdErgebnis getBvdGesamtErgebnis() throws ZaltetoException {
    return objThisHitBridge.getBvdGesamtErgebnis(objThisLom);
  } // <getBvdGesamtErgebnis(.)>


  /**
   * <h3>Liefert den BHV1-Status eines Betriebes</h3>
   * <p>
   * Der gespeicherte Status wird übernommen, wenn er aktuell genug ist
   * oder seine letzte Berechnung zu lange gedauert hat; sonst wird er neu berechnet.
   * </p>
   *
   * @param bestBnr15       BNR15 des betroffenen Betriebes
   * @param maxDauer        max. Dauer der Berechnung
   * @param bisTageZurueck  Erlaubtes Alter eines früheren Ergebnisses in Tagen
   * @return Statusinstanz, niemals null
   */
  public Bhv1BetriebErgebnis getBhv1Bestandsstatus(BigDecimal bestBnr15, int maxDauer, int bisTageZurueck) throws ZaltetoException {
    Bhv1Betriebsstatus bst = null;
    final Bhv1BetriebErgebnis dest = new Bhv1BetriebErgebnis();
    if (objThisKeinBhv1Bestandsstatus == null) { objThisKeinBhv1Bestandsstatus = new HashMap(); }
    // Only the "no stored status" result is remembered per BNR. Later calls for that BNR return
    // the same result object without querying again. Found and ambiguous results are reread on
    // every call.
    if (objThisKeinBhv1Bestandsstatus.containsKey(bestBnr15)) { return (Bhv1BetriebErgebnis) objThisKeinBhv1Bestandsstatus.get(bestBnr15); }

    // Measures only the read of the stored status, not any recalculation that follows.
    long startMillis = System.currentTimeMillis();
    final ArrayBuffer bstaZeilen = readBHV1BSTA(bestBnr15);
    dest.longThisRechendauer = System.currentTimeMillis() - startMillis;

    // A null BNR yields an empty result with Berechnungsstatus 0 and no cache entry.
    if (bstaZeilen == null) {
      return dest;
    }
    switch (bstaZeilen.size()) {
      case 0: { // not found
        dest.intThisBerechnungsstatus = 1;
        objThisKeinBhv1Bestandsstatus.put(bestBnr15, dest);
        break;
      }
      case 1: { // found
        bst = (Bhv1Betriebsstatus) bstaZeilen.get(0);
        break;
      }
      default: { // Mehr als eine.
        dest.intThisBerechnungsstatus = 2;
        break;
      }
    }
    // Status 1 (nothing stored) and 2 (more than one stored row) end here. Only exactly one stored
    // row continues.
    if (dest.intThisBerechnungsstatus != 0) { // a) Anzahl
      return dest;
    }

    java.sql.Timestamp last = bst.getLetzterRechenTS();
    // frühester noch aktueller Rechenzeitpunkt: jetzt minus bisTageZurueck Tage
    final java.sql.Timestamp then = new java.sql.Timestamp(System.currentTimeMillis() - bisTageZurueck * 86400000L);
    if (last != null && !last.before(then)) { // b) gespeichertes Ergebnis aktuell genug
      dest.intThisBerechnungsstatus = 10;
      dest.intThisBHV1B_STA = bst.getGesamtBetriebsstatus();
      dest.intThisBHV1B_STAV = bst.getVeterinaerBetriebsstatus();
      dest.intThisBHV1B_STAH = bst.getHitBetriebsstatus();
    }
    else { // c) Rechendauer
      // If the last calculation took longer than maxDauer, the stored values are returned as
      // status 12 instead of a new calculation.
      if (bst.getLetzteRechendauer() > maxDauer) {
        dest.intThisBerechnungsstatus = 12;
        dest.intThisBHV1B_STA = bst.getGesamtBetriebsstatus();
        dest.intThisBHV1B_STAV = bst.getVeterinaerBetriebsstatus();
        dest.intThisBHV1B_STAH = bst.getHitBetriebsstatus();
      }
      else {  // d) Neu anfordern
        // The HitBridge writes the new calculation result into dest.
        objThisHitBridge.updateBvh1Bestandsstatus(bestBnr15, dest);
        getLogManager().logInfo("Bvh1Bestandsstatus("+ bestBnr15 +") errechnet in "+ dest);
      }
    }
    return dest;
  } // <getBhv1Bestandsstatus(.)>


  /**
   * Liefert einen der Status KEINE_ENTSTEHUNG, EINDEUTIGE_ENTSTEHUNG, MEHRFACHE_ENTSTEHUNG.
   */
  public short getEntstehungsstatus() throws ZaltetoException {
    // The status field is only valid after the search has run, so the call must come first.
    getAlleEntstehungen(); // <-- fills shortThisEntstehung
    return shortThisEntstehung;
  } // <getEntstehungstatus()>

  /**
   * Liefert die ArrayBuffer-Liste mit ALLEN Tiermeldungen,
   * die als Entstehung gewertet werden.
   */
  public ArrayBuffer getAlleEntstehungen() throws ZaltetoException {
    // Both Entstehung lists are filled together, so the state of the full list decides whether the
    // search has already run.
    if (objThisAlleEntstehungen == null) { findEntstehungen(); } // <nur einmal.
    return objThisAlleEntstehungen;
  } // <getAlleEntstehungen()>

  /**
   * Liefert die ArrayBuffer-Liste mit den als echt gewerteten Entstehungsmeldungen.
   * @see #getEntstehungsstatus()
   */
  public ArrayBuffer getEchteEntstehungen() throws ZaltetoException {
    // Returns only the Entstehungen judged genuine. Its first element is the one getMuttertier and
    // getGeburtsdatum use.
    if (objThisAlleEntstehungen == null) { findEntstehungen(); } // <nur einmal.
    return objThisEntstehungsmeldungen;
  } // <getEchteEntstehungen()>

  /**
   * Liefert einen der Status KEIN_ENDE, EINDEUTIGES_ENDE, MEHRFACHES_ENDE.
   */
  public short getEndestatus() throws ZaltetoException {
    getEnden(); // <-- fills shortThisEnde
    return shortThisEnde;
  } // <getEndestatus()>

  /**
   * <h3>Liefere alle ermittelten Endemeldungen.</h3>
   * @see #getEndestatus()
   * @see #getKleinstesTierende()
   */
  public ArrayBuffer getEnden() throws ZaltetoException {
    if (objThisEndemeldungen == null) { findEnden(); }
    return objThisEndemeldungen;
  } // <getEnden()>

  /**
   * <h3>Liefert die Endemeldung mit dem frühesten Ereignisdatum</h3>
   *
   * @return Kleinstes Tierende, null wenn keines vorhanden.
   */
  public Tiermeldung getKleinstesTierende() throws ZaltetoException {
    getEnden();
    Tiermeldung kleinstes = null;
    Tiermeldung ende = null;
    for (int i = 0; i < objThisEndemeldungen.size(); i++) {
      ende = (Tiermeldung) objThisEndemeldungen.get(i);
      if (kleinstes == null) {
        kleinstes = ende;
      }
      else {
        // Uses after, so among end messages with the same date the first in list order is kept.
        if (kleinstes.getEreignisdatum().after(ende.getEreignisdatum())) {
          kleinstes = ende;
        }
      }
    }
    return kleinstes;
  } // <getKleinstesTierende()>

  public boolean lebt() throws ZaltetoException {
    getEndestatus();
    // Several end messages also count as not alive; only KEIN_ENDE means alive.
    return shortThisEnde == KEIN_ENDE;
  }

  /**
   * <h3>Liefert NUR bei eindeutiger Entstehung das Geburtsdatum</h3>
   * @return Ereignisdatum der Entstehung, sonst null
   */
  public java.sql.Date getGeburtsdatum() {
    // Lookup errors are swallowed. The status then keeps its previous value, initially
    // KEINE_ENTSTEHUNG, and null is returned.
    try { getEntstehungsstatus(); } catch (ZaltetoException ae) {};
    if (shortThisEntstehung != EINDEUTIGE_ENTSTEHUNG) { return null; }
    // For a unique Entstehung the genuine list has exactly one element in the cases that set the
    // status directly. When the status was derived from several messages, the first genuine one,
    // the reference, is used.
    return ((Tiermeldung) objThisEntstehungsmeldungen.get(0)).getEreignisdatum();
  } // <getGeburtsdatum()>

  /**
   * @return die Geburtsmeldung bei eindeutiger Entstehung durch Geburt, sonst null
   */
  public Geburt getGeburt() {
    try { getEntstehungsstatus(); } catch (ZaltetoException ae) {};
    if (shortThisEntstehung != EINDEUTIGE_ENTSTEHUNG) { return null; }
    final Tiermeldung tm = (Tiermeldung) objThisEntstehungsmeldungen.get(0);
    // A unique Entstehung by Ersterfassung or another master-data message gives null here.
    if (!(tm instanceof Geburt)) { return null; }
    return (Geburt) tm;
  } // <getGeburt()>

  /**
   * <h3>Liefert NUR bei eindeutigem Ende das Endedatum</h3>
   */
  public java.sql.Date getEndedatum() {
    try { getEndestatus(); } catch (ZaltetoException ae) {};
    // An end date is given only for exactly one end message. With several, null is returned even
    // though end messages exist.
    if (shortThisEnde != EINDEUTIGES_ENDE) { return null; }
    return ((Tiermeldung) objThisEndemeldungen.get(0)).getEreignisdatum();
  }

  /**
   * <h3>Liefert das Ereignisdatum der letzten Endemeldung</h3>
   * @return Ereignisdatum der letzten Endemeldung, null wenn keine vorhanden
   */
  public java.sql.Date getEndedatumVet() throws ZaltetoException {
    final ArrayBuffer ab = getEnden();
    java.sql.Date ret = null;
    if (ab.size() > 0) {
      // Takes the last end message in lifecycle order, regardless of its date. Compare
      // getKleinstesTierende, which takes the earliest date.
      ret = ((Tiermeldung) ab.getLast()).getEreignisdatum();
    }
    return ret;
  } // <getEndedatumVet()>

  /**
   * <h3>Liefert die für den Halter maßgebliche Tiermeldung (LMON)</h3>
   * <p>
   * Lebt das Tier, ist es die letzte Meldung des Lebenslaufs,
   * sonst die per {@link #getHalterLMON(java.sql.Date)} zum Endedatum ermittelte.
   * </p>
   *
   * @return die LMON-Tiermeldung oder null
   */
  public Tiermeldung getHalterLMON() throws ZaltetoException {
    Tiermeldung dest = null;
    final ArrayBuffer lebl = getLebenslaufVeterinaere();
    if (lebl == null) {
      return dest;
    }
    if (lebl.size() == 0) {
      getLogManager().logInfo("\tLMON: keine Meldungen vorhanden");
    }
    else {
      // Alive means no end message at all. The last lifecycle entry is then the LMON.
      if (lebt()) {
        dest = (Tiermeldung) lebl.getLast();
        getLogManager().logInfo("\tLMON: Tier lebt, letzte Meldung:"+ dest);
      }
      else {
        // getEndedatum gives a date only for exactly one end message.
        dest = getHalterLMON(getEndedatum());
      }
    }
    if (dest == null) { getLogManager().logInfo("\tKein LMON ermittelt!"); }
    else { getLogManager().logInfo("\tLMON = "+ dest); }
    return dest;
  } // <getHalterLMON()>

  /**
   * <h3>Liefert die letzte Meldung des Betriebes mit der längsten Haltungsdauer vor dem Datum</h3>
   * <p>
   * Die Haltungsdauern der zugehenden Meldungen werden je Betrieb im Zeitraum
   * vor dem gegebenen Datum aufsummiert. Wird kein Betrieb gefunden, wird die
   * letzte Endemeldung geliefert, sofern sie nicht nach dem Datum liegt.
   * </p>
   *
   * @param abzupruefendesTodesdatum  Ende des betrachteten Zeitraums
   * @return die ermittelte Tiermeldung oder null
   */
  public Tiermeldung getHalterLMON(java.sql.Date abzupruefendesTodesdatum) throws ZaltetoException {
    final ArrayBuffer lebl = getLebenslaufVeterinaere();
    if (lebl == null) {
      return null;
    }
    if (lebl.size() == 0) { getLogManager().logInfo("\tLMON: keine Meldungen vorhanden"); return null; }
    Object besterBetrieb = null;
    // Start of the window in which holding days are summed. The derived value is also logged with
    // each new leading Betrieb.
    java.sql.Date fensterBeginn = HitSimpleDTS.sobjDateAddMonthsAndYears(abzupruefendesTodesdatum, -1, 0, -1);
    final HashMap kandidaten = new HashMap();
    final HashMap tageJeBetrieb = new HashMap();
    Tiermeldung tm = null;
    String bnr = null;
    int bsum = 0;
    final long fensterBeginnTag = HitSimpleDTS.slngDaySinceBegin(fensterBeginn);
    final long endeTag = HitSimpleDTS.slngDaySinceBegin(abzupruefendesTodesdatum);
    final int max = lebl.size();
    long mindatum = 0;
    int bmax = 0; // <-- tage
    // Durations are measured to the next entry in list order, so the result is only meaningful
    // when the lifecycle list is in date order. Only incoming movements count; outgoing entries
    // act solely as the end point of the preceding stay.
    for (int ati = 0; ati < max; ati++) {
      tm = (Tiermeldung) lebl.get(ati);
      mindatum = tm.longThisDatum;
      // Stays that began before the window start are counted only from the window start, so older
      // holdings contribute just the part inside the window.
      if (mindatum < fensterBeginnTag) {
        mindatum = fensterBeginnTag;
      }
      if (tm.blnMeldZugehend()) {
        // Haltungsdauer bis zur nächsten Meldung, höchstens bis zum Datum
        long naechsterTag = ati < max -1 ? ((Tiermeldung) lebl.get(ati + 1)).longThisDatum : endeTag;
        // The last entry, or any entry whose successor lies after the given date, is cut off at
        // the given date.
        if (naechsterTag > endeTag) { naechsterTag = endeTag; }
        // The day numbers exclude both ends. A movement on day 100 followed by the next one on day
        // 110 gives 110 - 100 - 1 = 9 days. A stay whose next entry falls on the following day
        // gives 0 and is ignored, and so does any stay that ends before the window start.
        final int dauer = (int) (naechsterTag - mindatum) - 1;
        if (dauer > 0) {
          bnr = tm.getBnr().toString();
          try {
            // A Betrieb seen for the first time has no entry in tageJeBetrieb, so intValue() on null
            // throws and the running sum starts at 0.
            bsum = ((Integer) tageJeBetrieb.get(bnr)).intValue();
          }
          catch (Exception alles) {
            bsum = 0;
          }
          bsum += dauer;
          // Uses <= so that on equal totals the Betrieb that reaches the total later wins.
          // Example: A reaches 30 days and B later also reaches 30, so B becomes the result.
          if (bmax <= bsum) {
            bmax = bsum;
            besterBetrieb = bnr;
            getLogManager().logInfo("\tLMON: neuer Betrieb "+ besterBetrieb +" mit Gesamtdauer "+ bmax +" Tag(e) zwischen "+ fensterBeginn +" und "+ abzupruefendesTodesdatum);
          }
          tageJeBetrieb.put(bnr, new Integer(bsum));
          ArrayBuffer meldungen = (ArrayBuffer) kandidaten.get(bnr);
          if (meldungen == null) {
            kandidaten.put(bnr, meldungen = new ArrayBuffer());
          }
          meldungen.add(tm);
        }
      }
    } // <for all movements>
    tm = null;
    // Any exception in the selection below, for example when getEnden() returns null after a
    // negative count, leaves tm null, and null is returned.
    try {
      // Without any counted stay, the last end message is used as a fallback, but only if its
      // event date is not after the given date.
      if (besterBetrieb == null) {
        tm = (Tiermeldung) getEnden().getLast();
        if (tm != null) { if (abzupruefendesTodesdatum.before(tm.getEreignisdatum())) { tm = null; } }
        if (tm != null) { getLogManager().logInfo("\tLMON: kein Betrieb gefunden -> Endemeldung"); }
      }
      else {
        // The result is the last incoming movement of the winning Betrieb, in list order, and not
        // the one with the longest single stay.
        final ArrayBuffer meldungen = (ArrayBuffer) kandidaten.get(besterBetrieb);
        tm = (Tiermeldung) meldungen.getLast();
        getLogManager().logInfo("\tLMON: "+ meldungen.size() +" Meldung(en) dazu - nimm letzte");
      }
    }
    catch (Exception e) {
    }
    return tm;
  } // <getHalterLMON(.)>

  /**
   * <h3>Liste der Kälber dieses Tieres</h3>
   * <p>
   * Liefert die LOMs aller Geburten mit diesem Tier als Mutter,
   * die in einem Betrieb aus seinem Lebenslauf gemeldet wurden.
   * </p>
   *
   * @return ArrayBuffer mit LOMs (jeweils BigDecimal-Instanzen), null wenn kein Lebenslauf vorliegt
   */
  public ArrayBuffer getKalbungen() throws ZaltetoException {
    if (objThisLOMsKalbungen != null) { return objThisLOMsKalbungen; }

    // Betriebe aus dem Lebenslauf sammeln
    final ArrayBuffer arr = getLebenslaufVeterinaere();
    if (arr == null) { return null; }
    objThisLOMsKalbungen = new ArrayBuffer();
    final int m = arr.size();
    Tiermeldung tm = null;
    final HashBuffer kandidaten = new HashBuffer();
    BigDecimal aktuellBetr = null;
    for (int i = 0; i < m; i++) {
      tm = (Tiermeldung) arr.get(i);
      aktuellBetr = tm.getBnr();
      // Null and zero BNRs are excluded. The HashBuffer keys leave each Betrieb only once in the
      // IN list.
      if ((aktuellBetr != null) && !aktuellBetr.equals(HitHelpers.scobjBig0)) {
        kandidaten.put(aktuellBetr, aktuellBetr);
      }
    }
    // Without usable BNRs no query is run, and the empty list is cached as the result.
    if (kandidaten.size() == 0) { return objThisLOMsKalbungen; }
    final StringBuffer sbuf = new StringBuffer();
    sbuf.append("select LOM ");
    sbuf.append("from ").append(getDatabase().getQualifier()).append("GEBURT ");
    // The LOM and the BNRs are written into the SQL as numeric literals and are not bound as
    // parameters.
    sbuf.append("where ").append(getAktuellSQL("SYS_VON", "SYS_BIS")).append("and LOM_MUT = ").append(objThisLom).append(" ");
    sbuf.append("and BNR15 in (");
    final Enumeration bnrs = kandidaten.keys();
    while (bnrs.hasMoreElements()) {
      // The keys come from the enumeration in no guaranteed order. The order of the IN list has no
      // effect on the result.
      sbuf.append(bnrs.nextElement());
      if (bnrs.hasMoreElements()) { sbuf.append(","); }
    }
    sbuf.append(") ").append(getDatabase().getDbJunction().strForFetchOnly());
    getLogManager().logImportant("Hole Kalbungen mit: "+ sbuf.toString());
    try {
      final Statement st = getDatabase().getStatement("CON_TIERMELD");
      ResultSet rst = getDatabase().executeProfiledQuery(st, sbuf.toString());
      while (getDatabase().getProfiledNextResult(rst, "Tierdaten.getKalbungen()")) {
        objThisLOMsKalbungen.add(rst.getBigDecimal(1));
      }
        rst.close();
        rst = null;
      st.close();
    }
    catch (SQLException sql) {
      throw new ZaltetoException("[Tierdaten] getKalbungen() SQLException: $MESSAGE$", sql, 2);
    }
    catch (Exception alles) {
      throw new ZaltetoException("[Tierdaten] getKalbungen() Exception: $MESSAGE$", alles, 2);
    }
    return objThisLOMsKalbungen;
  } // <getKalbungen()>


  /**
   * @return ArrayBuffer mit BseTests oder Leerobjekt, wenn keine vorhanden
   * @see #readBSETESTs()
   */
  public ArrayBuffer getBSETESTs() throws ZaltetoException {
    if (objThisBSETESTs == null) {
      objThisBSETESTs = readBSETESTs();
    }
    return objThisBSETESTs;
  } // <getBSETESTs>

  public ArrayBuffer getAlleSPERRVETs() throws ZaltetoException {
    checkSPERRVETs();
    return objThisAlleSPERRVETs;
  }

  public ArrayBuffer getSPERRVETs() throws ZaltetoException {
    checkSPERRVETs();
    return objThisSPERRVETs;
  }

  /**
   * Liest die Sperren einmalig und filtert die mit Maßnahme 3, 4, 9, 13 oder 14 heraus.
   */
  private void checkSPERRVETs() throws ZaltetoException {
    // Both lists are loaded once per instance. The filtered list is only valid after this check
    // has run.
    if (objThisAlleSPERRVETs != null) { return; }
    objThisAlleSPERRVETs = readAlleSPERRVETs();
    objThisSPERRVETs = new ArrayBuffer();
    short sum = 0;
    // The full list and the filtered list are built together. Only Sperren whose measure is 3, 4,
    // 9, 13 or 14 go into objThisSPERRVETs, and the full list keeps all of them.
    for (SperrVet sper : (ArrayBuffer<SperrVet>) objThisAlleSPERRVETs) {
      sum = 0;
      sum |= (sper.getMassnahme() == SperrVet.VET_MASSN_TIERSPERRE_GEM_VO) ? 1 : 0;
      sum |= (sper.getMassnahme() == SperrVet.VET_MASSN_BETRIEBSSPERRE_GEM_VO) ? 1 : 0;
      sum |= (sper.getMassnahme() == SperrVet.VET_MASSN_TIERBEOBACHTUNG) ? 1 : 0;
      sum |= (sper.getMassnahme() == SperrVet.VET_MASSN_TIERSPERRE_SONST) ? 1 : 0;
      sum |= (sper.getMassnahme() == SperrVet.VET_MASSN_BETRIEBSSPERRE_SONST) ? 1 : 0;
      if (sum != 0) { objThisSPERRVETs.add(sper); }
    }
  }

  /**
   * @return ArrayBuffer mit Lomnachbestellungen oder Leerobjekt, wenn keine vorhanden
   * @see #readLOMNACHBs()
   */
  public ArrayBuffer getLOMNACHBs() throws ZaltetoException {
    if (objThisLOMNACHBs == null) {
      objThisLOMNACHBs = readLOMNACHBs();
    }
    return objThisLOMNACHBs;
  } // <getLOMNACHBs()>

  /**
   * @return ArrayBuffer mit Tierpassnachbestellungen oder Leerobjekt, wenn keine vorhanden
   * @see #readTPNACHBs()
   */
  public ArrayBuffer getTPNACHBs() throws ZaltetoException {
    if (objThisTPNACHBs == null) {
      objThisTPNACHBs = readTPNACHBs();
    }
    return objThisTPNACHBs;
  } // <getTPNACHBs()>

  /**
   * @return ArrayBuffer mit Vorortkontrollen oder Leerobjekt, wenn keine vorhanden
   * @see #readVOKVVETs()
   */
  public ArrayBuffer getVOKVVETs() throws ZaltetoException {
    if (objThisVOKVVETs == null) {
      objThisVOKVVETs = readVOKVVETs();
    }
    return objThisVOKVVETs;
  } // <getVOKVVETs()>

  /**
   * @return ArrayBuffer mit Schlacht-BSE-Test-Kopplungen oder Leerobjekt, wenn keine vorhanden
   * @see #readBSETSLKs()
   */
  public ArrayBuffer getBSETSLKs() throws ZaltetoException {
    if (objThisBSETSLKs == null) {
      objThisBSETSLKs = readBSETSLKs();
    }
    return objThisBSETSLKs;
  } // <getBSETSLKs()>

  /**
   * @return ArrayBuffer mit LomExchanges oder Leerobjekt, wenn keine vorhanden
   * @see #readLOMEXs()
   */
  public ArrayBuffer getLOMEXs() throws ZaltetoException {
    if (objThisLOMEXs == null) {
      objThisLOMEXs = readLOMEXs();
    }
    return objThisLOMEXs;
  } // <getLOMEXs()>

  /**
   * @return ArrayBuffer mit BvdTests oder Leerobjekt, wenn keine vorhanden
   * @see #readBVDTESTs()
   */
  public ArrayBuffer getBVDTESTs() throws ZaltetoException {
    if (objThisBVDTESTs == null) { objThisBVDTESTs = readBVDTESTs(); }
    return objThisBVDTESTs;
  } // <getBVDTESTs()>

  /**
   * @return ArrayBuffer mit ZoonoseTbcRind-Einträgen oder Leerobjekt, wenn keine vorhanden
   * @see #readZOTBRINDs()
   */
  public ArrayBuffer getZOTBRINDs() throws ZaltetoException {
    if (objThisZOTBRINDs == null) { objThisZOTBRINDs = readZOTBRINDs(); }
    return objThisZOTBRINDs;
  } // <getZOTBRINDs()>

  /**
   * @return ArrayBuffer mit LOM-Serien oder Leerobjekt, wenn keine vorhanden
   * @see #readLOMSn()
   */
  public ArrayBuffer getLOMS() throws ZaltetoException {
    if (objThisLOMS == null) { objThisLOMS = readLOMSn(); }
    return objThisLOMS;
  } // <getLOMS()>

  /**
   * <h3>Liefert die LOM-Serien, welche den gewünschten Betrieb/Zeitpunkt zulassen</h3>
   * @param bnr  ?: null :alle
   * @param bisDatum      ?: null :alle
   * @return ArrayBuffer mit Lom-Serien
   */
  public ArrayBuffer getLOMS(BigDecimal bnr, Date bisDatum) throws ZaltetoException {
    final ArrayBuffer alle = getLOMS();
    final ArrayBuffer ret = new ArrayBuffer();
    for (LOMSerie serie : (ArrayBuffer<LOMSerie>) alle) {
      if (bnr != null) {
        // With a BNR given, only series of exactly that Betrieb are kept. null keeps all.
        if (!bnr.equals(serie.getBnr())) { continue; }
      }
      if (bisDatum != null) {
        // A series whose LOMS_DAT lies after the given date is skipped. A series dated on the same
        // day is kept.
        if (bisDatum.before(serie.getLOMS_DAT())) { continue; }
      }
      ret.add(serie);
    }
    return ret;
  } // <getLOMS(.,.)>

  /**
   * @return ArrayBuffer mit Bhv1Tests oder Leerobjekt, wenn keine vorhanden
   * @see #readBHV1TESTs()
   */
  public ArrayBuffer getBhv1Tests() throws ZaltetoException {
    if (objThisBHV1TESTs == null) { objThisBHV1TESTs = readBHV1TESTs(); }
    return objThisBHV1TESTs;
  } // <getBhv1Tests()>

  /**
   * @param bisDatum  nur Impfungen bis zu diesem Datum; null: alle
   * @return ArrayBuffer mit den Impfungen mit Impfzweck 4
   * @see #readTierimpfungen()
   */
  public ArrayBuffer getBHV1Impfungen(Date bisDatum) throws ZaltetoException {
    // The cached vaccination list holds all purposes. Filtering happens anew on each call.
    if (objThisIMPFUNGs == null) { objThisIMPFUNGs = readTierimpfungen(); }
    final ArrayBuffer ret = new ArrayBuffer();
    for (Impfung imp : (ArrayBuffer<Impfung>) objThisIMPFUNGs) {
      // Only Impfzweck 4 is returned. The upper date limit is inclusive.
      if (imp.getImpfZweck() != 4) { continue; }
      if (bisDatum != null) {
        if (imp.getImpfDatum().after(bisDatum)) { continue; }
      }
      ret.add(imp);
    }
    return ret;
  } // <getBHV1Impfungen(.)>

  /**
   * @return Tierstatus-Eintrag oder null
   * @see #readTIERSTAT()
   */
  public Tierstat getTierstat() throws ZaltetoException {
    // A missing TIERSTAT row is not cached, so every call with no row queries again.
    if (objThisTIERSTAT == null) { objThisTIERSTAT = readTIERSTAT(); }
    return objThisTIERSTAT;
  } // <getTierstat()>

  public void setVorgaengeVVVO(Vorgangsliste vorgaenge) {
    objThisVorgaengeVVVO = vorgaenge;
  } // <setVorgaengeVVVO(.)>

  /**
   * Fügt den Vorgang hinzu, sofern er noch nicht in der Liste ist.
   */
  public void addVetVorg(Vet_Vorg v) {
    // The duplicate check relies on equals of Vet_Vorg, not on object identity.
    if (objThisVorgaengeVet.indexOf(v) < 0) { objThisVorgaengeVet.add(v); }
    else { getLogManager().logInfo("Vet_Vorg bereits vorhanden in Liste, daher nicht hinzugefügt: "+ v); }
  } // <addVetVorg(.)>

  /**
   * @return WiedervorlageTierbetr
   * @see zalteto.core.vorgaenge.WiedervorlageTierbetr
   */
  public WiedervorlageTierbetr getWiedervorlageTierbetr() {
    return objThisWvlTierbetr;
  } // <getWiedervorlageTierbetr()>

  /**
   * @return Vorgangsliste oder null
   */
  public Vorgangsliste getVorgaengeVVVO() {
    return objThisVorgaengeVVVO;
  } // <getVorgaengeVVVO()>

  /**
   * @return ArrayBuffer mit Vet_Vorg
   */
  public ArrayBuffer getVorgaengeVet() {
    return objThisVorgaengeVet;
  } // <getVorgaengeVet()>



  /**
   * Setzt objThisAlleEntstehungen, objThisEntstehungsmeldungen und shortThisEntstehung.
   */
  private void findEntstehungen() throws ZaltetoException {
    // A negative count leaves both lists null and the status unchanged. The next getter call then
    // runs the search again, and callers receive null instead of a list.
    if (getAnzahlTiermeldungen() < 0) { return; }
    final ArrayBuffer lebl = getLebenslaufVeterinaere();
    objThisAlleEntstehungen = new ArrayBuffer();
    objThisEntstehungsmeldungen = new ArrayBuffer();
    if (lebl.size() == 0) {
      shortThisEntstehung = KEINE_ENTSTEHUNG;
      return;
    }
    for (int i = 0; i < lebl.size(); i++) {
      getLogManager().logInfo("LEBENSLAUF: "+ lebl.get(i).toString());
    }

    // als Entstehung klassifizierte Datensätze heraussuchen
    for (int i = 0; i < lebl.size(); i++) {
      // Every lifecycle entry that carries master data counts as an Entstehung, not only births
      // and initial registrations.
      if (lebl.get(i) instanceof TiermeldungMitStammdaten) {
        objThisAlleEntstehungen.add(lebl.get(i));
      }
    }
    for (int i=0;i<objThisAlleEntstehungen.size();i++) { getLogManager().logInfo("ENTSTEHUNG: "+ objThisAlleEntstehungen.get(i).toString()); }

    getLogManager().logInfo( 
        "Tierdaten.findEntstehungen(): "+ objThisAlleEntstehungen.size()
        +" Entstehungen aus "+ lebl.size() 
        +" Lebenlaufeinträgen.");

    // Exactly one Entstehung is unique and counts as the genuine one, whatever its type.
    if (objThisAlleEntstehungen.size() == 1) {
      shortThisEntstehung = EINDEUTIGE_ENTSTEHUNG;
      objThisEntstehungsmeldungen.add(objThisAlleEntstehungen.get(0));
    } else if ((objThisAlleEntstehungen.size() == 0) && (lebl.size() > 0)) {
      shortThisEntstehung = KEINE_ENTSTEHUNG;
    } else {

      // mehrere Entstehungen: echt sind die erste und alle, die in
      // Geburtsdatum, Geschlecht und Rasse zu ihr passen
      final TiermeldungMitStammdaten referenz = (TiermeldungMitStammdaten) objThisAlleEntstehungen.get(0);
      objThisEntstehungsmeldungen.add(referenz);
      shortThisEntstehung = MEHRFACHE_ENTSTEHUNG;
      final java.sql.Date refGeburtsdatum = referenz.getGeburtsdatum();
      final short refGeschlecht = referenz.getGeschlecht();
      short refRasse = referenz.getRasse();
      for (int i = 1; i < objThisAlleEntstehungen.size(); i++) {
      final TiermeldungMitStammdaten weitere = (TiermeldungMitStammdaten) objThisAlleEntstehungen.get(i);
      // A reference without a known breed (-1) takes on the first known breed of a later
      // Entstehung. Example: the first has -1 and the second has breed 5, so from then on 5 is
      // compared, while the second still matches itself.
      if ((refRasse == -1) && (weitere.getRasse() != -1)) { refRasse = weitere.getRasse(); }

      // Rasse -1 gilt als unbekannt und passt immer
      boolean blnRassePasst = ((weitere.getRasse() == refRasse) || (weitere.getRasse() == -1) || (refRasse == -1));
      boolean blnGeburtsdatumPasst = weitere.getGeburtsdatum().equals( refGeburtsdatum );
      boolean blnGeschlechtPasst = weitere.getGeschlecht() == refGeschlecht;
      // A later Entstehung counts as genuine only if birth date and sex match exactly, the breed
      // matches or is unknown on either side, and the message itself reports isEchteEntstehung.
      if (blnGeburtsdatumPasst && blnGeschlechtPasst && blnRassePasst && weitere.isEchteEntstehung()) { objThisEntstehungsmeldungen.add(objThisAlleEntstehungen.get(i)); }
      }
      // eindeutig, wenn die erste Entstehung eine Geburt oder Ersterfassung ist
      // With several Entstehungen the status becomes EINDEUTIGE only when the first one is a
      // Geburt or an Ersterfassung; otherwise it stays MEHRFACHE.
      boolean blnEindeutig = (referenz instanceof Geburt) || (referenz instanceof Ersterfassung);
      if (!blnEindeutig) {
        TiermeldungMitStammdaten weitere = null;
        for (int i = 1; i < objThisEntstehungsmeldungen.size(); i++) {
          weitere = (TiermeldungMitStammdaten) objThisAlleEntstehungen.get(i);
          if ((weitere instanceof Geburt) || (weitere instanceof Ersterfassung)) { blnEindeutig = false; break; }
        }
      }
      if (blnEindeutig) { shortThisEntstehung = EINDEUTIGE_ENTSTEHUNG; }
    }
  } // <findEntstehungen()>

  /** 
   * <h3>Setzt Feldwerte objThisEndemeldungen und shortThisEnde</h3>
   */
  private void findEnden() throws ZaltetoException {
    // As in findEntstehungen, a negative count leaves objThisEndemeldungen null, so getEnden
    // returns null and searches again on the next call.
    if (getAnzahlTiermeldungen() < 0) { return; }
    final ArrayBuffer lebl = getLebenslaufVeterinaere();
    objThisEndemeldungen = new ArrayBuffer();
    if (lebl.size() == 0) {
      shortThisEnde = KEIN_ENDE;
      return;
    }

    // Tod, Schlachtung und Schlachtimport gelten als Ende
    for (int i = 0; i < lebl.size(); i++) {
      if (lebl.get(i) instanceof Tod) {
        objThisEndemeldungen.add(lebl.get(i));
      }
      else {
        if (lebl.get(i) instanceof Schlachtung) {
          objThisEndemeldungen.add(lebl.get(i));
        }
        else {
          if (lebl.get(i) instanceof Schlachtimport) {
            objThisEndemeldungen.add(lebl.get(i));
          }
        }
      }
    }
    for (int i=0;i<objThisEndemeldungen.size();i++) { getLogManager().logInfo("ENDE: "+ objThisEndemeldungen.get(i).toString()); }
  if (objThisEndemeldungen.size() == 1) {
    shortThisEnde = EINDEUTIGES_ENDE;
    getLogManager().logInfo( "Nur ein Ende, also ok: "+ objThisEndemeldungen.get(0));
  } else {
    // This branch is always taken with an empty list, because an empty lifecycle has already
    // returned. Two or more end messages give MEHRFACHES_ENDE.
    if ((objThisEndemeldungen.size() == 0) && (lebl.size() > 0)) {
      shortThisEnde = KEIN_ENDE;
      getLogManager().logInfo( "Tier lebt noch: "+ getLom());
    } else {
      shortThisEnde = MEHRFACHES_ENDE;
    }
  }
} // <findEnden()>



  /**
   * Liest alle BSE-Tests dieses Tieres.
   */
  private ArrayBuffer readBSETESTs() throws ZaltetoException {
    final StringBuilder sbuf = new StringBuilder();
    sbuf.append("select LOM,UNTS_BNR15,UNTS_MET,UNTS_UDAT,UNTS_NDAT,UNTS_GRND,MELD_BNR,SYS_VON,SYS_BIS,BSEPID_BNR,BSEPID_SUB from ");
    sbuf.append(getDatabase().getQualifier()).append("BSETEST ");
    sbuf.append("where LOM = ? ");
    sbuf.append("and ").append(getAktuellSQL("SYS_VON", "SYS_BIS"));
    sbuf.append(getDatabase().getDbJunction().strForFetchOnly());
    final String strSelect = sbuf.toString();
    getLogManager().logDebug( "Tierdaten.readBSETESTs("+ objThisLom +") SELECT: "+ strSelect);
    final ArrayBuffer arr = new ArrayBuffer(0);
    try {
      final PreparedStatement pst = getDatabase().getPreparedStatement("CON_TIERMELD", strSelect);
      pst.setBigDecimal(1, objThisLom);
      ResultSet rs = getDatabase().executeProfiledQuery(pst, strSelect);
      BseTest ar = null;
      while (getDatabase().getProfiledNextResult(rs, "Tierdaten.readBSETESTs()")) {
        // The numeric arguments passed to the factory and the fill calls are 1-based positions in
        // this select list. Reordering the columns requires adjusting them.
        ar = (BseTest) TiermeldungFactory.createFromResultSet( 4711, rs, objThisLom, 2,  5,7,8,9,  -1,getClientData());
        ar.fill( rs.getShort(3), rs.getShort(6), rs.getDate(4) );
        ar.fillPID(rs.getBigDecimal(10), rs.getString(11));
        arr.add(ar);
      }
      getDatabase().addstat(3, arr.size());
        rs.close();
        rs = null;
      return arr;
    }
    catch (SQLException sql) {
      throw new ZaltetoException("[Tierdaten] readBSETESTs() SQLException: $MESSAGE$", sql, 2);
    }
    catch (Exception alles) {
      throw new ZaltetoException("[Tierdaten] readBSETESTs() Exception: $MESSAGE$", alles, 2);
    }
  } // <readBSETESTs()>

  /**
   * <h3>Liest: Amtliche Tiersperren und die Sperren der Betriebe aus dem VVVO-Lebenslauf</h3>
   * @return ArrayBuffer mit SperrVets oder Leerobjekt, wenn keine vorhanden
   */
  private ArrayBuffer readAlleSPERRVETs() throws ZaltetoException {
    final StringBuilder sbTier = new StringBuilder();
    sbTier.append("select LOM,BNR15,VET_MA_DAT,VET_MASSN,SPERR_VON,SPERR_BIS,MELD_BNR,SYS_VON,SYS_BIS,");
        sbTier.append("TIERART_VS,TSN_SO_NR,TSN_SP_GRN, ");
        sbTier.append("V_OUT_HA_A,V_OUT_HA_Z,V_OUT_SO_A,V_OUT_SO_Z,V_OUT_SC_A,V_OUT_SC_Z,V_IN_A,V_IN_Z");
        sbTier.append(" from ").append(getDatabase().getQualifier()).append("SPERR_VET ");
    sbTier.append("where LOM = ? ");
    sbTier.append("and ").append(getAktuellSQL("SYS_VON", "SYS_BIS"));
    sbTier.append(getDatabase().getDbJunction().strForFetchOnly());
    final String strSelectTier = sbTier.toString();
    final StringBuilder sbBetrieb = new StringBuilder();
    sbBetrieb.append("select LOM,BNR15,VET_MA_DAT,VET_MASSN,SPERR_VON,SPERR_BIS,MELD_BNR,SYS_VON,SYS_BIS,");
        sbBetrieb.append("TIERART_VS,TSN_SO_NR,TSN_SP_GRN, ");
        sbBetrieb.append("V_OUT_HA_A,V_OUT_HA_Z,V_OUT_SO_A,V_OUT_SO_Z,V_OUT_SC_A,V_OUT_SC_Z,V_IN_A,V_IN_Z");
        sbBetrieb.append(" from ").append(getDatabase().getQualifier()).append("SPERR_VET ");
    sbBetrieb.append("where BNR15 IN (?,?,?,?,?,?,?,?,?,?) ");
    sbBetrieb.append("and ").append(getAktuellSQL("SYS_VON", "SYS_BIS"));
    sbBetrieb.append(getDatabase().getDbJunction().strForFetchOnly());
    final String strSelectBetrieb = sbBetrieb.toString();

    final ArrayBuffer sperren = new ArrayBuffer(0);

    int schonVonTier = 0;
    try {
      getLogManager().logDebug( "Tierdaten.readAlleSPERRVETs("+ objThisLom +") SELECT Tiersperre: "+ strSelectTier);
      PreparedStatement pst = getDatabase().getPreparedStatement("CON_TIERMELD", strSelectTier);
      pst.setBigDecimal(1, objThisLom);
      ResultSet rs = getDatabase().executeProfiledQuery(pst, strSelectTier);
      SperrVet sperre = null;
      short outHaA = 0;
      while (getDatabase().getProfiledNextResult(rs, "Tierdaten.readAlleSPERRVETs() Tiersperre")) {
        sperre = (SperrVet) TiermeldungFactory.createFromResultSet( 4712, rs, objThisLom, 2,  3, 7,8,9, -1,getClientData());
        sperre.fill(rs.getShort(4), rs.getDate(5), rs.getDate(6), rs.getShort(10), rs.getString(11), rs.getShort(12));
        outHaA = rs.getShort(13);
        // wasNull refers to the most recent getShort, so each check must directly follow its read.
        // SQL NULL in the permission columns becomes -1.
        if (rs.wasNull()) { outHaA = -1; }
        short outHaZ = rs.getShort(14);
        if (rs.wasNull()) { outHaZ = -1; }
        short outSoA = rs.getShort(15);
        if (rs.wasNull()) { outSoA = -1; }
        short outSoZ = rs.getShort(16);
        if (rs.wasNull()) { outSoZ = -1; }
        short outScA = rs.getShort(17);
        if (rs.wasNull()) { outScA = -1; }
        short outScZ = rs.getShort(18);
        if (rs.wasNull()) { outScZ = -1; }
        short inA = rs.getShort(19);
        if (rs.wasNull()) { inA = -1; }
        short inZ = rs.getShort(20);
        if (rs.wasNull()) { inZ = -1; }
        sperre.fillVorgangBools( outHaA, outHaZ, outSoA, outSoZ, outScA, outScZ, inA, inZ );
        sperren.add(sperre);
      }
        rs.close();
        rs = null;
        schonVonTier = sperren.size();
      getDatabase().addstat(4, schonVonTier);

      // nun die Sperren aller Betriebe aus dem VVVO-Lebenslauf
      final ArrayBuffer bnr15s = new ArrayBuffer(0);
      final ArrayBuffer lebl = getLebenslaufVVVO();
      BigDecimal bnr15 = null;
      for (int i = 0; i < lebl.size(); i++) {
        bnr15 = ((Tiermeldung)lebl.get(i)).getBnr();
        // Each BNR is kept once, in order of first appearance in the VVVO lifecycle, which
        // includes any null BNRs the lifecycle returns.
        if (bnr15s.indexOf(bnr15) == -1) { bnr15s.add(bnr15); }
      }
      // je 10 BNR pro Abfrage; freie Plätze werden mit der zuletzt gesetzten BNR belegt
      pst = getDatabase().getPreparedStatement("CON_TIERMELD", strSelectBetrieb);
      BigDecimal exemplar = new BigDecimal(0);
      int schonVonBet = schonVonTier;
      for (int blockStart = 0; blockStart < bnr15s.size(); blockStart += 10) {
        for (int platz = 0; platz < 10; platz++) {
          // Within each block the real BNRs are bound before any padding. exemplar is therefore
          // always overwritten with a lifecycle BNR before it is used as padding, even though the
          // row loop below reuses it.
          if ((blockStart + platz) < bnr15s.size()) { exemplar = (BigDecimal) bnr15s.get(blockStart + platz); }
          pst.setBigDecimal( platz +1, exemplar );
        }
        
        rs = getDatabase().executeProfiledQuery(pst, strSelectBetrieb);
        while (getDatabase().getProfiledNextResult(rs, "Tierdaten.readAlleSPERRVETs() Betriebssperre")) {
          exemplar = rs.getBigDecimal(1);
          // Rows with this animal's own LOM were already added by the animal-level query and are
          // skipped to avoid duplicates.
          if (exemplar.equals(objThisLom)) { continue; }  // <-- schon als Tiersperre gelesen
          sperre = (SperrVet) TiermeldungFactory.createFromResultSet( 4712, rs, exemplar, 2,  3, 7,8,9, -1,getClientData());
          sperre.fill(rs.getShort(4), rs.getDate(5), rs.getDate(6), rs.getShort(10), rs.getString(11), rs.getShort(12));
          outHaA = rs.getShort(13);
          if (rs.wasNull()) { outHaA = -1; }
          short outHaZ = rs.getShort(14);
          if (rs.wasNull()) { outHaZ = -1; }
          short outSoA = rs.getShort(15);
          if (rs.wasNull()) { outSoA = -1; }
          short outSoZ = rs.getShort(16);
          if (rs.wasNull()) { outSoZ = -1; }
          short outScA = rs.getShort(17);
          if (rs.wasNull()) { outScA = -1; }
          short outScZ = rs.getShort(18);
          if (rs.wasNull()) { outScZ = -1; }
          short inA = rs.getShort(19);
          if (rs.wasNull()) { inA = -1; }
          short inZ = rs.getShort(20);
          if (rs.wasNull()) { inZ = -1; }
          sperre.fillVorgangBools( outHaA, outHaZ, outSoA, outSoZ, outScA, outScZ, inA, inZ );
          sperren.add(sperre);
        }
          rs.close();
          rs = null;
        // nur die Betriebssperren dieses Blocks zählen
        getDatabase().addstat(5, sperren.size() - schonVonBet);
        schonVonBet = sperren.size();
      }
    }
    catch (SQLException sql) {
      throw new ZaltetoException("[Tierdaten] readAlleSPERRVETs() SQLException: $MESSAGE$", sql, 2);
    }
    catch (Exception alles) {
      throw new ZaltetoException("[Tierdaten] readAlleSPERRVETs() Exception: $MESSAGE$", alles, 2);
    }
    return sperren;
  } // <readAlleSPERRVETs()>

  /**
   * <h3>Liest: Lom-Nachbestellungen dieses Tieres</h3>
   * @return ArrayBuffer mit Lomnachbestellungen oder Leerobjekt, wenn keine vorhanden
   */
  private ArrayBuffer readLOMNACHBs() throws ZaltetoException {
    final StringBuilder sbuf = new StringBuilder();
    sbuf.append("select LOM,BNR15,NACH_DAT,BESTZAHL,BESTGRND,MELD_BNR,SYS_VON,SYS_BIS,SYS_STAT from ");
    sbuf.append(getDatabase().getQualifier()).append("LOMNACHB ");
    sbuf.append("where LOM = ? ");
      // Only reorders with NACH_DAT on or after this fixed date are read.
      sbuf.append("and NACH_DAT >= '1999-09-26' ");
      sbuf.append("and ").append(getAktuellSQL("SYS_VON", "SYS_BIS"));
    sbuf.append(getDatabase().getDbJunction().strForFetchOnly());
    final String strSelect = sbuf.toString();
    final ArrayBuffer tiernachbestellungen = new ArrayBuffer(0);
    try {
      getLogManager().logDebug( "Tierdaten.readLOMNACHBs("+ objThisLom +") SELECT: "+ strSelect);
      final PreparedStatement pst = getDatabase().getPreparedStatement("CON_TIERMELD", strSelect);
      pst.setBigDecimal(1, objThisLom);
      ResultSet rs = getDatabase().executeProfiledQuery(pst, strSelect);
      Lomnachbestellung nach = null;
      while (getDatabase().getProfiledNextResult(rs, "Tierdaten.readLOMNACHBs()")) {
        nach = (Lomnachbestellung) TiermeldungFactory.createFromResultSet( 4713, rs, objThisLom, 2,  3 , 6,7,8,9,getClientData());
        nach.fill(rs.getShort(4), rs.getShort(5));
        tiernachbestellungen.add(nach);
      }
        rs.close();
        rs = null;
      getDatabase().addstat(6, tiernachbestellungen.size());
      return tiernachbestellungen;
    }
    catch (SQLException sql) {
      throw new ZaltetoException("[Tierdaten] readLOMNACHBs() SQLException: $MESSAGE$", sql, 2);
    }
    catch (Exception alles) {
      throw new ZaltetoException("[Tierdaten] readLOMNACHBs() Exception: $MESSAGE$", alles, 2);
    }
  } // <readLOMNACHBs()>

  /**
   * <h3>Liest: Tierpass-Nachbestellungen dieses Tieres</h3>
   * @return ArrayBuffer mit Tierpassnachbestellungen oder Leerobjekt, wenn keine vorhanden
   */
  private ArrayBuffer readTPNACHBs() throws ZaltetoException {
    final StringBuilder sbuf = new StringBuilder();
    sbuf.append("select LOM,BNR15,NACH_DAT,TPNBGRND,MELD_BNR,SYS_VON,SYS_BIS,SYS_STAT from ");
    sbuf.append(getDatabase().getQualifier()).append("TPNACHB ");
    sbuf.append("where LOM = ? ");
      // Same lower limit on NACH_DAT as for the LOM reorders.
      sbuf.append("and NACH_DAT >= '1999-09-26' ");
      sbuf.append("and ").append(getAktuellSQL("SYS_VON", "SYS_BIS"));
    sbuf.append(getDatabase().getDbJunction().strForFetchOnly());
    final String strSelect = sbuf.toString();
    final ArrayBuffer tiernachbestellungen = new ArrayBuffer(0);
    try {
      getLogManager().logDebug( "Tierdaten.readTPNACHBs("+ objThisLom +") SELECT: "+ strSelect);
      final PreparedStatement pst = getDatabase().getPreparedStatement("CON_TIERMELD", strSelect);
      pst.setBigDecimal(1, objThisLom);
      ResultSet rs = getDatabase().executeProfiledQuery(pst, strSelect);
      Tierpassnachbestellung nach = null;
      while (getDatabase().getProfiledNextResult(rs, "Tierdaten.readTPNACHBs()")) {
        nach = (Tierpassnachbestellung) TiermeldungFactory.createFromResultSet( 4714, rs, objThisLom, 2,  3 , 5,6,7,8,getClientData());
        nach.fill(rs.getShort(4));
        tiernachbestellungen.add(nach);
      }
        rs.close();
        rs = null;
      getDatabase().addstat(7, tiernachbestellungen.size());
      return tiernachbestellungen;
    }
    catch (SQLException sql) {
      throw new ZaltetoException("[Tierdaten] readTPNACHBs() SQLException: $MESSAGE$", sql, 2);
    }
    catch (Exception alles) {
      throw new ZaltetoException("[Tierdaten] readTPNACHBs() Exception: $MESSAGE$", alles, 2);
    }
  } // <readTPNACHBs()>

  /**
   * <h3>Liest: Vorortkontrollen (Anlage 1) dieses Tieres mit VOK_A1S14 3 oder 7</h3>
   * @return ArrayBuffer mit Vorortkontrollen oder Leerobjekt, wenn keine vorhanden
   */
  private ArrayBuffer readVOKVVETs() throws ZaltetoException {
    final StringBuilder sbuf = new StringBuilder();
    sbuf.append("select LOM,BNR15,VOK_DAT,VOK_A1S14,MELD_BNR,SYS_VON,SYS_BIS,SYS_STAT from ");
      sbuf.append(getDatabase().getQualifier()).append("VOK_VVET ");
    sbuf.append("where LOM = ? ");
    // Only check results with VOK_A1S14 equal to 3 or 7 are read.
    sbuf.append("and VOK_A1S14 IN (").append(VorortkontrolleAnlage1.VOK_A1S14_NICHT_IN_HIT_ABER_IM_BESTAND).append(",").append(VorortkontrolleAnlage1.VOK_A1S14_IN_HIT_ABER_NICHT_IM_BESTAND).append(") ");
    sbuf.append("and ").append(getAktuellSQL("SYS_VON", "SYS_BIS"));
    sbuf.append(getDatabase().getDbJunction().strForFetchOnly());
    final String strSelect = sbuf.toString();
    final ArrayBuffer meldungen = new ArrayBuffer(0);

    try {
      getLogManager().logDebug( "Tierdaten.readVOKVVETs("+ objThisLom +") SELECT: "+ strSelect);
      final PreparedStatement pst = getDatabase().getPreparedStatement("CON_TIERMELD", strSelect);
      pst.setBigDecimal(1, objThisLom);
      ResultSet rs = getDatabase().executeProfiledQuery(pst, strSelect);
      VorortkontrolleAnlage1 details = null;
      while (getDatabase().getProfiledNextResult(rs, "Tierdaten.readVOKVVETs()")) {
        details = (VorortkontrolleAnlage1) TiermeldungFactory.createFromResultSet( 4715, rs, objThisLom, 2,  3 , 5,6,7,8,getClientData());
        details.fill( rs.getShort(4) );
        meldungen.add(details);
      }
        rs.close();
        rs = null;
      getDatabase().addstat(8, meldungen.size());
      return meldungen;
    }
    catch (SQLException sql) {
      throw new ZaltetoException("[Tierdaten] readVOKVVETs() SQLException: $MESSAGE$", sql, 2);
    }
    catch (Exception alles) {
      throw new ZaltetoException("[Tierdaten] readVOKVVETs() Exception: $MESSAGE$", alles, 2);
    }
  } // <readVOKVVETs()>

  /**
   * <h3>Liest alle Kopplungen dieses Tiers</h3>
   */
  private ArrayBuffer readBSETSLKs() throws ZaltetoException {
    final ArrayBuffer ret = new ArrayBuffer(0);
    addBSETSLKs(ret, null, null);
    return ret;
  }

  /**
   * <h3>Liest Kopplungen dieses Tiers</h3>
   * Sind Datum und BNR gesetzt, werden nur die dazu passenden Kopplungen gelesen.
   *
   * @param arr ArrayBuffer in die die Ergebnisinstanzen gepackt werden.
   * @param dat UNTS_NDAT oder null
   * @param bnr15Tslk BNR15_TSLK oder null
   */
  private void addBSETSLKs(ArrayBuffer arr, Date dat, BigDecimal bnr15Tslk) throws ZaltetoException {
    final StringBuilder sbuf = new StringBuilder();
    sbuf.append("select LOM,BSEPID_BNR,BNR15_TSLK,UNTS_NDAT,UNTS_GRND,UNTS_STOER,MELD_BNR,SYS_VON,SYS_BIS,SYS_STAT from ");
    sbuf.append(getDatabase().getQualifier()).append("BSETSLK ");
    sbuf.append("where LOM = ? ");
    sbuf.append("and ").append(getAktuellSQL("SYS_VON", "SYS_BIS"));
    sbuf.append(getDatabase().getDbJunction().strForFetchOnly());
    final String strSelect = sbuf.toString();
    final StringBuilder sbGefiltert = new StringBuilder();
    sbGefiltert.append("select LOM,BSEPID_BNR,BNR15_TSLK,UNTS_NDAT,UNTS_GRND,UNTS_STOER,MELD_BNR,SYS_VON,SYS_BIS,SYS_STAT from ");
    sbGefiltert.append(getDatabase().getQualifier()).append("BSETSLK ");
    sbGefiltert.append("where LOM = ? ");
    sbGefiltert.append("and UNTS_NDAT = ? ");
    sbGefiltert.append("and BNR15_TSLK = ? ");
    sbGefiltert.append("and ").append(getAktuellSQL("SYS_VON", "SYS_BIS"));
    sbGefiltert.append(getDatabase().getDbJunction().strForFetchOnly());
    final String strSelectGefiltert = sbGefiltert.toString();

    // The narrowed query is used only when both date and BNR are given. If either is missing, all
    // couplings of the animal are read.
    final boolean blnAlle = dat == null || bnr15Tslk == null;
    final String strSQL = blnAlle ? strSelect : strSelectGefiltert;

    try {
      getLogManager().logDebug( "Tierdaten.addBSETSLKs("+ objThisLom +") SELECT: "+ strSQL);
      final PreparedStatement pst = getDatabase().getPreparedStatement("CON_TIERMELD", strSQL);
      pst.setBigDecimal(1, objThisLom);

      if (!blnAlle) {
        pst.setDate(2, dat);
        pst.setBigDecimal(3, bnr15Tslk);
      }

      ResultSet rs = getDatabase().executeProfiledQuery(pst, strSQL);
      SchlachtBSETestKopplung ar = null;
      while (getDatabase().getProfiledNextResult(rs, "Tierdaten.addBSETSLKs()")) {
        ar = (SchlachtBSETestKopplung) TiermeldungFactory.createFromResultSet( 4716, rs, objThisLom, 3,  4 , 7,8,9,10, getClientData());
        ar.fill(rs.getShort(5), rs.getShort(6));
        getLogManager().logDebug( "Found BSETSLK: "+ ar);
        arr.add(ar);
      }
        rs.close();
        rs = null;
      // Statistic 9 counts the full read and 10 the narrowed one. The count includes any entries
      // the caller already had in arr.
      getDatabase().addstat(blnAlle ? 9 : 10, arr.size());
    }
    catch (SQLException sql) {
      throw new ZaltetoException("[Tierdaten] addBSETSLKs() SQLException: $MESSAGE$", sql, 2);
    }
    catch (Exception alles) {
      throw new ZaltetoException("[Tierdaten] addBSETSLKs() Exception: $MESSAGE$", alles, 2);
    }
  } // <addBSETSLKs(.)>

  /**
   * <h3>Liest alle LOM-Austausch-Einträge dieses Tieres</h3>
   * Berücksichtigt werden nur Einträge, zu denen eine BSE-Test-Kopplung,
   * ein BSE-Test oder eine TBA-Meldung des Tieres existiert.
   */
  private ArrayBuffer readLOMEXs() throws ZaltetoException {
    final StringBuilder sbuf = new StringBuilder();
    sbuf.append("select LOM,BNR15,ENTITY,DATUM,DATA_VON,EX_BEMERK,LOM_E   from ");
    sbuf.append(getDatabase().getQualifier()).append("LOMEX ");
    // A LOMEX entry is read only if this animal has a currently valid row in BSETSLK, BSETEST or
    // TBA_MELD. The animal's LOM fills all three placeholders.
    sbuf.append(" where (   lom in (select lom from ").append(getDatabase().getQualifier());
      sbuf.append("bsetslk  where ").append(getAktuellSQL("SYS_VON", "SYS_BIS")).append("and lom = ?) ");
    sbuf.append("        or lom in (select lom from ").append(getDatabase().getQualifier());
      sbuf.append("bsetest  where ").append(getAktuellSQL("SYS_VON", "SYS_BIS")).append("and lom = ?) ");
    sbuf.append("        or lom in (select lom from ").append(getDatabase().getQualifier());
      sbuf.append("tba_meld where ").append(getAktuellSQL("SYS_VON", "SYS_BIS")).append("and lom = ?) ");
    sbuf.append("       ) ");
    sbuf.append("order by LOM ");
    final String SQL = sbuf.toString();
    final ArrayBuffer arr = new ArrayBuffer(0);
    try {
      getLogManager().logDebug( "Tierdaten.readLOMEXs("+ objThisLom +") SELECT: "+ SQL);
      final PreparedStatement pst = getDatabase().getPreparedStatement("CON_TIERMELD", SQL);
      // The three placeholders belong to the three subqueries in order and all take the same LOM.
      pst.setBigDecimal(1, objThisLom);
      pst.setBigDecimal(2, objThisLom);
      pst.setBigDecimal(3, objThisLom);
      ResultSet rs = getDatabase().executeProfiledQuery(pst, SQL);
      LomExchange ar = null;
      while (getDatabase().getProfiledNextResult(rs, "Tierdaten.readLOMEXs()")) {
        ar = (LomExchange) TiermeldungFactory.createFromResultSet(4717, rs, objThisLom, 2, 4, -1, 5, -1, -1, getClientData());
        ar.fill( rs, 3, 6, 7);
        getLogManager().logInfo( "Found DummyLom "+ ar);
        arr.add(ar);
      }
      rs.close();
    }
    catch (SQLException sql) {
      throw new ZaltetoException("[Tierdaten] readLOMEXs() SQLException: $MESSAGE$", sql, 2);
    }
    catch (Exception alles) {
      throw new ZaltetoException("[Tierdaten] readLOMEXs() Exception: $MESSAGE$", alles, 2);
    }
    return arr;
  } // <readLOMEXs()>

  /**
   * <h3>Liest alle BVD-Untersuchungen dieses Tiers</h3>
   */
  protected ArrayBuffer readBVDTESTs() throws ZaltetoException {
    final StringBuilder sbuf = new StringBuilder();
    sbuf.append("select LOM,BNR15,UNTS_NDAT,UNTS_UDAT,BVD_UART,BVD_METH,UNTS_ERG2,MELD_BNR,SYS_VON,SYS_BIS,SYS_STAT,UNTS_EDAT from ");
    sbuf.append(getDatabase().getQualifier()).append("BVDTEST ");
    sbuf.append("where LOM = ? ");
    sbuf.append("and ").append(getAktuellSQL("SYS_VON", "SYS_BIS"));
    // Sorted by sampling date, then by BVD_UART in descending order and then by result, so the
    // entries of one day appear in a fixed order.
    sbuf.append("order by UNTS_NDAT, BVD_UART DESC, UNTS_ERG2 ");
    sbuf.append(getDatabase().getDbJunction().strForFetchOnly());
    final String SQL = sbuf.toString();
    getLogManager().logDebug( "Tierdaten.readBVDTESTs("+ objThisLom +") SELECT: "+ SQL);
    final ArrayBuffer arr = new ArrayBuffer(0);
    try {
      final PreparedStatement pst = getDatabase().getPreparedStatement("CON_TIERMELD", SQL);
      pst.setBigDecimal(1, objThisLom);
      ResultSet rs = getDatabase().executeProfiledQuery(pst, SQL);
      BvdTest ar = null;
      while (getDatabase().getProfiledNextResult(rs, "Tierdaten.readBVDTESTs()")) {
        ar = (BvdTest) TiermeldungFactory.createFromResultSet( 4718, rs, objThisLom, 2,  3, 8,9,10,11,getClientData());
        ar.fill(rs.getDate(4), rs.getDate(12), rs.getShort(5), rs.getShort(6), rs.getShort(7));

        arr.add(ar);
      }
      rs.close();
      getDatabase().addstat(11, arr.size());
      return arr;
    }
    catch (SQLException sql) {
      throw new ZaltetoException("[Tierdaten] readBVDTESTs() SQLException: $MESSAGE$", sql, 2);
    }
    catch (Exception alles) {
      throw new ZaltetoException("[Tierdaten] readBVDTESTs() Exception: $MESSAGE$", alles, 2);
    }
  } // <readBVDTESTs()>

  /**
   * <h3>Liest alle Tbc-Zoonose-Untersuchungen dieses Rindes</h3>
   */
  private ArrayBuffer readZOTBRINDs() throws ZaltetoException {
    final StringBuilder sbuf = new StringBuilder();
    sbuf.append("select LOM,BNR15,BNR15_TA,UNTS_NDAT,UNTS_UDAT,ZO_TB_PMAT,ZO_TB_METH,ZO_TB_MBO,ZO_TB_MCA,ZO_TB_MTU,ZO_TB_MAF,UNTS_ETB,MELD_BNR,SYS_VON,SYS_BIS,SYS_STAT from ");
    sbuf.append(getDatabase().getQualifier()).append("ZO_TB_RIND ");
    sbuf.append("where LOM = ? ");
    sbuf.append("and ").append(getAktuellSQL("SYS_VON", "SYS_BIS"));
    sbuf.append("order by UNTS_NDAT,SYS_VON ");
    sbuf.append(getDatabase().getDbJunction().strForFetchOnly());
    final String SQL = sbuf.toString();
    getLogManager().logDebug( "Tierdaten.readZOTBRINDs("+ objThisLom +") SELECT: "+ SQL);
    final ArrayBuffer arr = new ArrayBuffer(0);
    try {
      final PreparedStatement pst = getDatabase().getPreparedStatement("CON_TIERMELD", SQL);
      pst.setBigDecimal(1, objThisLom);
      ResultSet rs = getDatabase().executeProfiledQuery(pst, SQL);
      ZoonoseTbcRind ar = null;
      while (getDatabase().getProfiledNextResult(rs, "Tierdaten.readZOTBRINDs()")) {
        ar = (ZoonoseTbcRind) TiermeldungFactory.createFromResultSet( 4719, rs, objThisLom, 2,  4, 13,14,15,16, getClientData());
        ar.fill(
          rs.getDate(5), rs.getShort(6), rs.getShort(7)
          ,rs.getShort(8) == 1, rs.getShort(9) == 1, rs.getShort(10) == 1, rs.getShort(11) == 1, rs.getShort(12)
        );
        arr.add(ar);
      }
      rs.close();
      getDatabase().addstat(12, arr.size());
      return arr;
    }
    catch (SQLException sql) {
      throw new ZaltetoException("[Tierdaten] readZOTBRINDs() SQLException: $MESSAGE$", sql, 2);
    }
    catch (Exception alles) {
      throw new ZaltetoException("[Tierdaten] readZOTBRINDs() Exception: $MESSAGE$", alles, 2);
    }
  } // <readZOTBRINDs()>

  /**
   * <h3>Liest alle LOM-Serien, die die LOM dieses Tieres enthalten</h3>
   * <p>
   * Im Testsystem werden nur Serien mit höchstens 10000 Nummern berücksichtigt.
   * </p>
   */
  private ArrayBuffer readLOMSn() throws ZaltetoException {
    final StringBuilder sql = new StringBuilder();
    sql.append("select BNR15,LOMS_UG,LOMS_OG,LOMS_DAT,LOMS_IMP,LOMS_UN,SYS_VON,SYS_BIS,SYS_STAT from ");
    sql.append(getDatabase().getQualifier()).append("LOMS ");
    // On the test system only series with a non-negative span of at most 10000 numbers are
    // considered.
    if(getDatabase().isTestSystem()) {
      sql.append("where LOMS_UG <= ? AND ? <= LOMS_OG and (LOMS_OG - LOMS_UG) between 0 and 10000 ");
    } else {
      // Both bounds are inclusive. For a series 100 to 200, LOMs 100, 150 and 200 all match.
      sql.append("where LOMS_UG <= ? AND ? <= LOMS_OG ");
    }

    sql.append("and ").append(getAktuellSQL("SYS_VON", "SYS_BIS"));
    sql.append(getDatabase().getDbJunction().strForFetchOnly());

    final String SQL = sql.toString();
    getLogManager().logDebug( "Tierdaten.readLOMSn("+ objThisLom +") SELECT: "+ SQL);
    final ArrayBuffer arr = new ArrayBuffer(0);
    try {
      final PreparedStatement pst = getDatabase().getPreparedStatement("CON_TIERMELD", SQL);
      // Both placeholders take the same LOM, one for the lower bound and one for the upper bound.
      pst.setBigDecimal(1, objThisLom);
      pst.setBigDecimal(2, objThisLom);
      ResultSet rs = getDatabase().executeProfiledQuery(pst, SQL);
      LOMSerie ar = null;
      while (getDatabase().getProfiledNextResult(rs, "Tierdaten.readLOMSn()")) {
        ar = (LOMSerie) TiermeldungFactory.createFromResultSet( 4720, rs, null, 1,  4, 0,7,8,9, getClientData());
        ar.fill(objThisLom, rs.getBigDecimal(2), rs.getBigDecimal(3), rs.getShort(5), rs.getShort(6));
        arr.add(ar);
      }
      rs.close();
      getDatabase().addstat(13, arr.size());
      return arr;
    }
    catch (SQLException sql2) {
      throw new ZaltetoException("[Tierdaten] readLOMSn() SQLException: $MESSAGE$", sql2, 2);
    }
    catch (Exception alles) {
      throw new ZaltetoException("[Tierdaten] readLOMSn() Exception: $MESSAGE$", alles, 2);
    }
  } // <readLOMSn()>

  /**
   * <h3>Liest alle BHV1-Laborergebnisse dieses Tiers</h3>
   */
  protected ArrayBuffer readBHV1TESTs() throws ZaltetoException {
    final StringBuilder sbuf = new StringBuilder();
    sbuf.append("select LOM,UNTS_BNR15,UNTS_BDAT,UNTS_ERG1,BNR15,MELD_BNR,SYS_VON,SYS_BIS,SYS_STAT,")
      .append("BHV1_UART,BHV1_METH,UNTS_EDAT,UNTS_UDAT,UNTS_NDAT from ");
    sbuf.append(getDatabase().getQualifier()).append("BHV1TEST ");
    sbuf.append("where LOM = ? ");
    sbuf.append("and ").append(getAktuellSQL("SYS_VON", "SYS_BIS"));
    sbuf.append("order by UNTS_NDAT,UNTS_BDAT,MELD_DAT,BHV1_METH ");
    sbuf.append(getDatabase().getDbJunction().strForFetchOnly());
    final String SQL = sbuf.toString();
    getLogManager().logDebug( "Tierdaten.readBHV1TESTs("+ objThisLom +") SELECT: "+ SQL);
    final ArrayBuffer arr = new ArrayBuffer(0);
    try {
      final PreparedStatement pst = getDatabase().getPreparedStatement("CON_TIERMELD", SQL);
      pst.setBigDecimal(1, objThisLom);
      ResultSet rs = getDatabase().executeProfiledQuery(pst, SQL);
      Bhv1Test ar = null;
      while (getDatabase().getProfiledNextResult(rs, "Tierdaten.readBHV1TESTs()")) {
        ar = (Bhv1Test) TiermeldungFactory.createFromResultSet( 4721, rs, objThisLom, 5,  3, 6,7,8,9, getClientData());
        ar.fill(
          rs.getShort(11), rs.getShort(10), rs.getDate(14), rs.getDate(13), rs.getShort(4)
        );

        arr.add(ar);
      }
      rs.close();
      getDatabase().addstat(14, arr.size());
      return arr;
    }
    catch (SQLException sql) {
      throw new ZaltetoException("[Tierdaten] readBHV1TESTs() SQLException: $MESSAGE$", sql, 2);
    }
    catch (Exception alles) {
      throw new ZaltetoException("[Tierdaten] readBHV1TESTs() Exception: $MESSAGE$", alles, 2);
    }
  } // <readBHV1TESTs()>

  /**
   * <h3>Liest alle Impfungen des Tieres.</h3>
   */
  private ArrayBuffer readTierimpfungen() throws ZaltetoException {
    final StringBuilder sbuf = new StringBuilder();
    sbuf.append("select LOM,BNR15,IMPF_DAT,BNR15_TA,IMPF_ZWECK,IMPF_STOFF,IMPF_CHAR,MELD_BNR,SYS_VON,SYS_BIS,SYS_STAT from ");
    sbuf.append(getDatabase().getQualifier()).append("IMPFUNG ");
    sbuf.append("where LOM = ? ");
    sbuf.append("and ").append(getAktuellSQL("SYS_VON", "SYS_BIS"));
    sbuf.append("order by IMPF_DAT,SYS_VON ");
    sbuf.append(getDatabase().getDbJunction().strForFetchOnly());
    final String SQL = sbuf.toString();
    getLogManager().logDebug( "Tierdaten.readTierimpfungen("+ objThisLom +") SELECT: "+ SQL);
    final ArrayBuffer arr = new ArrayBuffer(0);
    try {
      final PreparedStatement pst = getDatabase().getPreparedStatement("CON_TIERMELD", SQL);
      pst.setBigDecimal(1, objThisLom);
      ResultSet rs = getDatabase().executeProfiledQuery(pst, SQL);
      Impfung ar = null;
      while (getDatabase().getProfiledNextResult(rs, "Tierdaten.readTierimpfungen()")) {
        ar = (Impfung) TiermeldungFactory.createFromResultSet( 4722, rs, objThisLom, 2,  3, 8,9,10,11, getClientData());
        ar.fill(
          rs.getBigDecimal(4), rs.getShort(5), rs.getShort(6), rs.getString(7));

        arr.add(ar);
      }
      rs.close();
      getDatabase().addstat(15, arr.size());
      return arr;
    }
    catch (SQLException sql) {
      throw new ZaltetoException("[Tierdaten] readTierimpfungen() SQLException: $MESSAGE$", sql, 2);
    }
    catch (Exception alles) {
      throw new ZaltetoException("[Tierdaten] readTierimpfungen() Exception: $MESSAGE$", alles, 2);
    }
  } // <readTierimpfungen()>

  /**
   * <h3>Liest die gespeicherten BHV1-Bestandsstatus eines Betriebes</h3>
   * @return ArrayBuffer mit Bhv1Betriebsstatus-Instanzen, null wenn bnr null ist
   */
  private ArrayBuffer readBHV1BSTA(BigDecimal bnr) throws ZaltetoException {
    // A null BNR returns null without a query. getBhv1Bestandsstatus takes that as its empty
    // result.
    if (bnr == null) { return null; }
    final StringBuilder sbuf = new StringBuilder();
    sbuf.append("select BNR15,BHV1B_STA,BHV1B_STAV,BHV1B_STAH,BHV1B_MV,BHV1B_IB,")
      .append("BHV1B_ZB,BHV1B_BLOM,BHV1B_ST1,BHV1B_ST2,BHV1B_ST3,BHV1B_ST4,")
      .append("BHV1B_DAT1,BHV1B_DAT2,BHV1B_DAT3,BHV1B_DAT4,BHV1B_NEXT,")
      .append("MELD_BNR,MELD_MBN,SYS_VON,SYS_BIS,SYS_STAT,RECH_TS,RECH_UMF,RECH_SEK,")
      .append("BHV1B_ERG1,BHV1B_ERG2,BHV1B_ERG3,BHV1B_ERG4,BHV1B_HIN1,BHV1B_HIN2,BHV1B_HIN3,BHV1B_HIN4,")
      .append("BHV1B_BEM from ");
    sbuf.append(getDatabase().getQualifier()).append("BHV1BSTA ");
    sbuf.append("where BNR15 = ? ");
    sbuf.append("and ").append(getAktuellSQL("SYS_VON", "SYS_BIS"));
    // Rows come sorted by SYS_VON. Without a query time, more than one row means several currently
    // open records.
    sbuf.append("order by SYS_VON ");
    sbuf.append(getDatabase().getDbJunction().strForFetchOnly());
    final String SQL = sbuf.toString();
    getLogManager().logDebug( "Tierdaten.readBHV1BSTA("+ bnr +") SELECT: "+ SQL);
    final ArrayBuffer arr = new ArrayBuffer(0);
    try {
      final PreparedStatement pst = getDatabase().getPreparedStatement("CON_TIERMELD", SQL);
      pst.setBigDecimal(1, bnr);
      ResultSet rs = getDatabase().executeProfiledQuery(pst, SQL);
      Bhv1Betriebsstatus ar = null;
      while (getDatabase().getProfiledNextResult(rs, "Tierdaten.readBHV1BSTA()")) {
        ar = (Bhv1Betriebsstatus) TiermeldungFactory.createFromResultSet( 4723, rs, null, 1,  0, 18,20,21,22, getClientData());
        // BHV1B_MV has three states: null for SQL NULL, true only for 1, false for any other
        // value. wasNull must directly follow this read.
        final boolean blnSoll = rs.getShort(5) == 1;
        final Boolean soll = rs.wasNull() ? null : new Boolean(blnSoll);
        ar.fill(
          rs.getShort(2),     // BHV1B_STA
          rs.getShort(3),     // BHV1B_STAV
          rs.getShort(4),     // BHV1B_STAH
          soll,               // BHV1B_MV
          rs.getShort(6),     // BHV1B_IB
          rs.getShort(7),     // BHV1B_ZB
          rs.getString(8),    // BHV1B_BLOM
          rs.getDate(17),     // BHV1B_NEXT
          rs.getString(34)    // BHV1B_BEM
        );


        // Basis             1
        ar.fillBasis(rs.getShort(9), rs.getDate(13), rs.getShort(26), rs.getString(30));
        // Kontrolle         2
        ar.fillKontrolle(rs.getShort(10), rs.getDate(14), rs.getShort(27), rs.getString(31));
        // Abklärung         3
        ar.fillAbklaerung(rs.getShort(11), rs.getDate(15), rs.getShort(28), rs.getString(32));
        // Zugänge           4
        ar.fillZugänge(rs.getShort(12), rs.getDate(16), rs.getShort(29), rs.getString(33));
        // Berechnung
        ar.fillBerechnung( rs.getTimestamp(23), rs.getLong(24), rs.getLong(25) );

        arr.add(ar);
      }
      rs.close();
      getDatabase().addstat(16, arr.size());
      return arr;
    }
    catch (SQLException sql) {
      throw new ZaltetoException("[Tierdaten] readBHV1BSTA() SQLException: $MESSAGE$", sql, 2);
    }
    catch (Exception alles) {
      throw new ZaltetoException("[Tierdaten] readBHV1BSTA() Exception: $MESSAGE$", alles, 2);
    }
  } // <readBHV1BSTA(.)>

  /**
   * <h3>Liest den TIERSTAT-Eintrag dieses Tieres</h3>
   * <p>
   * Mehr als eine Datenzeile wird als Fehler gewertet.
   * </p>
   */
  private Tierstat readTIERSTAT() throws ZaltetoException {

    final StringBuilder sql = new StringBuilder();
    sql.append("select BNR15_LMON,DATA_VON,BHV1_EMI ");
    sql.append("from ").append(getDatabase().getQualifier()).append("TIERSTAT ");
    sql.append("where LOM = ? ");
    // TIERSTAT is read without a SYS_VON/SYS_BIS condition, so the query time has no effect here.
    sql.append(getDatabase().getDbJunction().strForFetchOnly());
    final String strSQL = sql.toString();
    getLogManager().logDebug( "Tierdaten.readTierStat("+ objThisLom +") SELECT: "+ strSQL);
    Tierstat ar = null;
    try {
      final PreparedStatement pst = getDatabase().getPreparedStatement("CON_TIERMELD", strSQL);
      pst.setBigDecimal(1, objThisLom);
      ResultSet rs = getDatabase().executeProfiledQuery(pst, strSQL);
      int zählZeile = 0;
      while (getDatabase().getProfiledNextResult(rs, "Tierdaten.readTIERSTAT()")) {
        zählZeile++;
        // A second row aborts the read; the exception is wrapped into an ZaltetoException below.
        if (zählZeile > 1) { throw new Exception("Mehr als eine Datenzeile für LOM "+ objThisLom +" aus TIERSTAT erhalten?!"); }
        ar = (Tierstat) TiermeldungFactory.createFromResultSet( 4724, rs, null, 0,0,0, 2,0,0, getClientData());
        ar.fill( rs.getBigDecimal(1), rs.getShort(3) );
      }
      rs.close();
      // With no row the result is null, and getTierstat then reads again on every call.
      getDatabase().addstat(17, (ar == null) ? 0 : 1);

      return ar;
    }
    catch (SQLException sql2) {
      throw new ZaltetoException("[Tierdaten] readTIERSTAT() SQLException: $MESSAGE$", sql2, 2);
    }
    catch (Exception alles) {
      throw new ZaltetoException("[Tierdaten] readTIERSTAT() Exception: $MESSAGE$", alles, 2);
    }
  } // <readTIERSTAT()>

} // <class>Tierdaten
