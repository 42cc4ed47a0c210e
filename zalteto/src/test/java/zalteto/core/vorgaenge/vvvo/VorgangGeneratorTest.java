/*
 * Tests VorgangGenerator's rules without a database by building life histories from
 * "code@BNR@date" strings through TiermeldungFactory, and also tests the deadline filter
 * VorgangsfristVVVO on a fixed end timestamp. vorgaenge runs the generator in a fixed order:
 * setPos then verifyTiermeldung for each message in list order, then forgetDummies, then reading
 * the computed procedures. The result is each procedure's plausi numbers separated by commas, with
 * procedures separated by "|".
 */
package zalteto.core.vorgaenge.vvvo;

import static org.junit.Assert.assertEquals;

import zalteto.core.ClientData;
import zalteto.core.meldungen.TiermeldungFactory;
import zalteto.core.param.ZaltetoParameters;
import zalteto.core.vorgaenge.WiedervorlageTierbetr;
import zalteto.util.ArrayBuffer;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;

import org.junit.Test;

/** Die Regeln des Generators einzeln und der Fristenfilter (ohne Datenbank). */
public class VorgangGeneratorTest
{
  /**
   * A ClientData with default parameters and no opened database is enough for both the generator
   * and the filter here.
   */
  private final ClientData cd = new ClientData(new ZaltetoParameters());

  /** Lebenslauf aus "Code@BNR@Datum" (sortiert), Ergebnis: Vorgänge als Plausinummern, "|" getrennt */
  private String vorgaenge(String... meldungen) throws Exception
  {
    final ArrayBuffer liste = new ArrayBuffer();
    for (String m : meldungen)
    {
      final String[] t = m.split("@");
      // t[0] is the message code, and the BNR is "27609000000000" plus t[1]. Example:
      // "5@2@2024-02-01" is code 5 at BNR 276090000000002. The LOM is the same for every message.
      liste.add(TiermeldungFactory.createTiermeldung(Integer.parseInt(t[0]), new BigDecimal("276000000000001"),
        new BigDecimal("27609000000000" + t[1]), Date.valueOf(t[2]), null, cd));
    }
    final VorgangGenerator g = new VorgangGenerator(liste, cd);
    // setPos has to name the index of the message being verified, and the messages are passed in
    // the order given, so callers supply them already sorted.
    for (int i = 0; i < liste.size(); i++) { g.setPos(i); g.verifyTiermeldung((zalteto.core.meldungen.Tiermeldung)liste.get(i)); }
    // Called after the last message and before getBerechneteVorgaenge, so that only the remaining
    // procedures are read.
    g.forgetDummies();
    final StringBuilder sb = new StringBuilder();
    for (Vorgang v : g.getBerechneteVorgaenge())
    {
      sb.append(sb.length() == 0 ? "" : "|");
      // A procedure can hold several references; for example "9016,9017" is one procedure with
      // two.
      for (int i = 0; i < v.getNumTierMeldRefs(); i++) { sb.append(i == 0 ? "" : ",").append(v.getTierMeldRef(i).getPlausiNr()); }
    }
    return sb.toString();
  }

  @Test
  public void testRegeln() throws Exception
  {
    // sauber: Geburt, Abgang und Zugang am selben Tag (Zugang sortiert zuerst), Schlachtung
    assertEquals("", vorgaenge("1@1@2024-01-01", "5@2@2024-02-01", "6@1@2024-02-01", "8@3@2024-05-01"));
    assertEquals("9000", vorgaenge("5@1@2024-01-01", "6@1@2024-02-01", "8@3@2024-02-01"));
    assertEquals("9016,9017", vorgaenge("1@1@2024-01-01", "5@2@2024-03-01"));
    // "9004,9004" is a single procedure whose two references carry the same plausi number.
    assertEquals("9004,9004", vorgaenge("1@1@2024-01-01", "6@2@2024-03-01", "8@3@2024-03-02"));
    assertEquals("9005,9005", vorgaenge("1@1@2024-01-01", "6@1@2024-03-01", "6@1@2024-03-05", "8@3@2024-03-06"));
    assertEquals("9006,9006", vorgaenge("1@1@2024-01-01", "9@1@2024-03-01", "5@2@2024-03-05"));
    assertEquals("9019", vorgaenge("1@1@2024-01-01", "6@1@2024-03-01"));
    // Ausfuhr erwartet keinen Zugang
    assertEquals("", vorgaenge("1@1@2024-01-01", "7@1@2024-03-01"));
  }

  @Test
  public void testFristen() throws Exception
  {
    // Each procedure's age is measured against 2024-03-20 10:00: 1, 5 and 19 days.
    final Timestamp basis = Timestamp.valueOf("2024-03-20 10:00:00");
    final Vorgangsliste liste = new Vorgangsliste();
    for (String datum : new String[] { "2024-03-19", "2024-03-15", "2024-03-01" })
    {
      final Vorgang v = new Vorgang(cd);
      // Each procedure holds a single 9019 reference on a code-6 message with its own date.
      v.addTierMeldRef((short)9019, (short)1, TiermeldungFactory.createTiermeldung(6, BigDecimal.ONE, BigDecimal.TEN, Date.valueOf(datum), null, cd));
      liste.add(v);
    }
    final VorgangsfristVVVO frist = new VorgangsfristVVVO(cd);
    frist.setEndTimestamp(basis);
    final Vorgangsliste gefiltert = frist.filterVorgaenge(liste, new WiedervorlageTierbetr(cd));
    // zu früh: weg; 3..8 Tage: auf 6842 umgesetzt; älter: bleibt 9019
    assertEquals(2, gefiltert.size());
    // The 5-day-old procedure now carries 9070, while the 19-day-old one keeps 9019.
    assertEquals(9070, gefiltert.get(0).getTierMeldRef(0).getPlausiNr());
    assertEquals(9019, gefiltert.get(1).getTierMeldRef(0).getPlausiNr());
  }
}
