/*
 * Reads the animal data of Tierdaten from the rows of TierdatenTest.sql through one ClientData per
 * class. Setup order matters: TestDb.create builds the schema and sets IniFileManager.INIFILENAME,
 * IniDataManager then reads that INI into the parameters, and only then does createDatabase open
 * the database. The tests cover the VVVO life history and its pairs, the veterinary holdings, BHV1
 * vaccinations, the BVD result and the BHV1 herd status, which is written on first computation and
 * read back later.
 */
package zalteto.core.meldungen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import TalvaRel.TalvaRelMain;

import zalteto.TestDb;
import zalteto.core.ClientData;
import zalteto.core.meldungen.vet.Bhv1BetriebErgebnis;
import zalteto.core.meldungen.vet.BvdErgebnis;
import zalteto.core.meldungen.vet.Impfung;
import zalteto.core.param.ZaltetoParameters;
import zalteto.ini.IniDataManager;
import zalteto.ini.IniFileManager;
import zalteto.util.ArrayBuffer;

import java.math.BigDecimal;
import java.sql.Date;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Tierdaten über HitBridge und TalvaRel auf den Zeilen von TierdatenTest.sql. */
public class TierdatenTest
{
  /**
   * LOM1 is an animal that is still alive with two holdings; LOM2 is an animal whose life ends at
   * BNR_A.
   */
  private static final BigDecimal LOM1 = new BigDecimal("276000000000001");
  private static final BigDecimal LOM2 = new BigDecimal("276000000000002");
  private static final BigDecimal BNR_A = new BigDecimal("276091311300001");
  private static final BigDecimal BNR_B = new BigDecimal("276051110000002");

  private static ClientData cd;

  @BeforeClass
  public static void setUp() throws Exception
  {
    // Must be set before IniDataManager and ClientData read their settings, because they take the
    // INI path from this static field.
    IniFileManager.INIFILENAME = TestDb.create("tierdatentest", "/TierdatenTest.sql");
    ZaltetoParameters p = new ZaltetoParameters();
    p.setLogInactive();
    p.setScreenInactive();
    cd = new ClientData(p);
    new IniDataManager(cd).fillZaltetoParameters(p);
    // Opens the database with the parameters just filled from the INI; tearDown releases it
    // through discardDatabase.
    cd.createDatabase();
    TalvaRelMain.sobjTalvaRelParms = null; // Qualifier dieses Tests
  }

  @AfterClass
  public static void tearDown() throws Exception
  {
    cd.discardDatabase();
  }

  private static String kurz(Tiermeldung tm)
  {
    // null becomes "-", so missing entries still show in a joined list.
    return tm == null ? "-" : tm.getEntity() + "@" + tm.getBnr() + "/" + tm.getEreignisdatum();
  }

  @Test
  public void lebenslaufInDatumsfolgeMitPaaren() throws Exception
  {
    Tierdaten td = new Tierdaten(LOM1, cd, null);
    ArrayBuffer<Tiermeldung> ll = td.getLebenslaufVVVO();
    // am selben Tag der Zugang vor dem Abgang; die nicht mehr gültige Zeile fehlt
    assertEquals("[GEBURT@276091311300001/2020-03-01, ZUGANG@276051110000002/2021-05-10, ABGANG@276091311300001/2021-05-10]",
      ll.stream().map(TierdatenTest::kurz).toList().toString());
    // The first pair links the birth to the departure at the same BNR_A. The second pair starts
    // with the arrival at BNR_B and has no departure yet.
    ArrayBuffer<TiermeldungenPaar> paare = td.getTiermeldungenPaare();
    assertEquals(2, paare.size());
    assertSame(ll.get(0), paare.get(0).objThisStationZugang);
    assertSame(ll.get(2), paare.get(0).objThisStationAbgang);
    assertSame(ll.get(1), paare.get(1).objThisStationZugang);
    assertNull(paare.get(1).objThisStationAbgang); // offen
    // The mother's LOM is LOM1 + 8, which is 276000000000009.
    assertEquals(LOM1.add(new BigDecimal(8)), td.getMuttertier().getLom());
    // Schnitt an einem Datum: der Tag selbst zählt mit
    assertEquals(1, td.getLebenslaufVVVO(Date.valueOf("2021-05-09")).size());
    // On 2021-05-09 only the birth remains. On 2021-05-10 the arrival and departure of that day
    // are both included, giving 3.
    assertEquals(3, td.getLebenslaufVVVO(Date.valueOf("2021-05-10")).size());
  }

  @Test
  public void haltungenBisZumEnde() throws Exception
  {
    // lebendes Tier: die letzte Haltung ist offen (Ende und Haltungen erst nach dem Lebenslauf)
    Tierdaten td1 = new Tierdaten(LOM1, cd, null);
    td1.getLebenslaufVeterinaere();
    // Each holding renders as label type/holding type/country/federal state/district followed by
    // the BNR of its arrival station.
    assertEquals("[1/6/276/9/91 " + BNR_A + ", 5/0/276/5/51 " + BNR_B + "]", text(td1.getHaltungenVeterinaere()));
    // totes Tier: nur Haltungen bis zum Todestag, der spätere Zugang zählt nicht
    Tierdaten td2 = new Tierdaten(LOM2, cd, null);
    td2.getLebenslaufVeterinaere();
    // EINDEUTIGES_ENDE is the end status the life history of LOM2 sets.
    assertEquals(Tierdaten.EINDEUTIGES_ENDE, td2.getEndestatus());
    assertEquals("[1/9/276/9/91 " + BNR_A + "]", text(td2.getHaltungenVeterinaere()));
  }

  private static String text(ArrayBuffer<Haltung> haltungen)
  {
    return haltungen.stream().map(h -> h.getEtikTyp() + "/" + h.getHaltTyp() + "/" + h.getILand() + "/" + h.getBLand()
      + "/" + h.getRegbez() + " " + h.objThisStationZugang.getBnr()).toList().toString();
  }

  @Test
  public void bhv1ImpfungenBisDatum() throws Exception
  {
    // Only vaccinations up to 2021-01-01 count; one remains, dated 2020-05-01.
    ArrayBuffer<Impfung> imp = new Tierdaten(LOM1, cd, null).getBHV1Impfungen(Date.valueOf("2021-01-01"));
    assertEquals(1, imp.size());
    assertEquals(Date.valueOf("2020-05-01"), imp.get(0).getImpfDatum());
  }

  @Test
  public void bvdGesamtergebnisAusLetztemBefund() throws Exception
  {
    // positiv, dann negativ, dann ohne Ergebnis: es gilt der negative Befund
    BvdErgebnis erg = new Tierdaten(LOM1, cd, null).getBvdGesamtErgebnis();
    // intThisBvdGesamtErgebnis 1 stands for the negative finding, dated 2020-06-01.
    assertEquals(1, erg.intThisBvdGesamtErgebnis);
    assertEquals(Date.valueOf("2020-06-01"), erg.objThisBvdBefundDatum);
  }

  @Test
  public void bhv1BestandsstatusNeuBerechnetUndGelesen() throws Exception
  {
    // gespeichert: Status 2 von 2020; je Tier zählt der letzte Befund, beide negativ -> 1
    Bhv1BetriebErgebnis neu = new Tierdaten(LOM1, cd, null).getBhv1Bestandsstatus(BNR_B, 10, 30);
    // 11 marks a status that was freshly computed; the result, 1, replaces the stored status 2.
    assertEquals(11, neu.intThisBerechnungsstatus);
    assertEquals(1, neu.intThisBHV1B_STA);
    Bhv1BetriebErgebnis gelesen = new Tierdaten(LOM1, cd, null).getBhv1Bestandsstatus(BNR_B, 10, 30);
    // The second call finds the stored result from the first and only reads it, which is marked
    // 10. Both the status and its STAH field are 1.
    assertEquals(10, gelesen.intThisBerechnungsstatus);
    assertEquals(1, gelesen.intThisBHV1B_STA);
    assertEquals(1, gelesen.intThisBHV1B_STAH);
    // ohne Rechenzeitpunkt (NULL) ebenfalls neu berechnet
    assertEquals(11, new Tierdaten(LOM1, cd, null).getBhv1Bestandsstatus(BNR_A, 10, 30).intThisBerechnungsstatus);
  }
}
