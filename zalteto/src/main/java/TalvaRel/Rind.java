package TalvaRel;

import OblaLor.HitAntwortVector;
import OblaLor.HitException;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Vector;

/**
 * Die HIT-Meldungen (Stationen) eines Rindes zu einem Zeitpunkt: lesen, sortieren, zu Paaren
 * und Haltungen zusammenfassen. Sortieren und Haltungen bilden kommen ohne Datenbank aus und
 * behalten dieselben Station-Objekte.
 */
public class Rind
{
  /** Tabellen der Meldungsarten; Index = Meldungscode - 1 */
  private static final String[] sastrMeldTabellen = { "GEBURT", "IMPMARK", "ERSTERF", "EUEIN", "ZUGANG", "ABGANG",
    "AUSFUHR", "SCHLACHTUN", "TOD", "SCHL_IMP", "TRANSIT", "TBA_MELD" };

  /**
   * Reihenfolge der Stationen: nach Ereignisdatum (ohne Datum zuletzt); am selben Tag zugehende
   * vor abgehenden Meldungen; dann nach SYS_VON.
   */
  private static final Comparator<Station> sobjReihenfolge = Comparator
    .comparing((Station s) -> s.objThisDatumGe, Comparator.nullsLast(Comparator.naturalOrder()))
    .thenComparing(s -> !Station.sblnZugehend(s.intThisMeldung))
    .thenComparing(s -> s.objThisSysVon, Comparator.nullsLast(Comparator.naturalOrder()));

  /** SQL-Bedingung: Zeile zum Zeitpunkt ? gültig (halboffen; der Zeitpunkt wird zweimal gesetzt) */
  static final String sstrGUELTIG = " SYS_VON <= ? and ? < SYS_BIS";

  private HitDbConnection objThisHitDbConnection;
  private BigDecimal objThisLom;
  private Timestamp objThisTs;

  /** Vector von Station */
  public Vector objThisVectStationen = null;

  /** Vector von Haltung, von voidErstelleVectHaltung() gebildet */
  private Vector objThisVectHaltung = null;

  /**
   * @param con  Verbindung zum Lesen; null, wenn die Stationen von außen gesetzt werden
   * @param lom  LOM des Rindes
   * @param ts   Zeitpunkt, zu dem die Meldungen gültig sein müssen
   */
  public Rind(HitDbConnection con, BigDecimal lom, Timestamp ts)
  {
    objThisHitDbConnection = con;
    objThisLom = lom;
    objThisTs = ts;
  }

  public void voidReset(HitAntwortVector objFehler)
  {
    objThisVectStationen = null;
    objThisVectHaltung = null;
  }

  /**
   * Liest alle zum Zeitpunkt ts gültigen Meldungen (SYS_VON <= ts < SYS_BIS) der LOM aus den
   * Tabellen der Meldungsarten, unsortiert.
   *
   * @param blnParm  wird nicht ausgewertet
   * @param intParm  wird nicht ausgewertet
   */
  public void voidLeseStationen_Zalteto(boolean blnParm, int intParm) throws SQLException
  {
    final String strQualifier = TalvaRelMain.sobjTalvaRelParms.strThisSqlQualifier;
    final Vector<Station> stationen = new Vector<>();
    for (int i = 0; i < sastrMeldTabellen.length; i++)
    {
      final String strSql = "select * from " + strQualifier + sastrMeldTabellen[i]
        + " where LOM = ? and" + sstrGUELTIG;
      try (PreparedStatement pst = objThisHitDbConnection.objPrepareGueltig(strSql, objThisLom, objThisTs);
           ResultSet rs = pst.executeQuery())
      {
        while (rs.next())
        {
          stationen.add(new Station(i + 1, rs));
        }
      }
    }
    objThisVectStationen = stationen;
  }

  /**
   * Sortiert objThisVectStationen an Ort und Stelle (siehe sobjReihenfolge).
   *
   * @param intParm  wird nicht ausgewertet
   */
  public void voidSortiereStationen(int intParm)
  {
    if (objThisVectStationen != null)
    {
      objThisVectStationen.sort(sobjReihenfolge);
    }
  }

  public Vector getStationen()
  {
    return objThisVectStationen;
  }

  /**
   * Paare aller Stationen in ihrer Reihenfolge: eine zugehende Station öffnet einen Aufenthalt
   * auf ihrer BNR, die nächste abgehende Station derselben BNR schließt ihn. Eine abgehende
   * Station ohne offenen Aufenthalt gibt ein Paar ohne Zugang, ein nie geschlossener Aufenthalt
   * ein Paar ohne Abgang. Ein Schlachtimport öffnet und schließt zugleich.
   */
  public Vector getStationenPaare()
  {
    return objBildePaare(null);
  }

  /** Paare der Stationen bis einschließlich pdatBis (null: alle), geordnet nach ihrer ersten Station */
  private Vector<StationenPaar> objBildePaare(Date pdatBis)
  {
    final Vector<StationenPaar> paare = new Vector<>();
    final HashMap<BigDecimal,StationenPaar> offen = new HashMap<>();
    for (Object obj : objThisVectStationen)
    {
      final Station station = (Station) obj;
      if (pdatBis != null && station.objThisDatumGe != null && station.objThisDatumGe.after(pdatBis))
      {
        continue;
      }
      if (station.intThisMeldung == 10)
      {
        paare.add(new StationenPaar(station, station));
      }
      else if (Station.sblnZugehend(station.intThisMeldung))
      {
        final StationenPaar paar = new StationenPaar(station, null);
        paare.add(paar);
        offen.put(station.objThisBnr15, paar);
      }
      else
      {
        final StationenPaar paar = offen.remove(station.objThisBnr15);
        if (paar != null)
        {
          paar.objThisStationAbgang = station;
        }
        else
        {
          paare.add(new StationenPaar(null, station));
        }
      }
    }
    return paare;
  }

  /**
   * Bildet die Haltungen aus den (sortierten) Stationen bis einschließlich pdatBis; ein danach
   * gemeldeter Abgang bleibt unberücksichtigt, die Haltung ist dann zu diesem Datum offen.
   *
   * @param objFehler  wird nicht ausgewertet
   * @param blnParm    wird nicht ausgewertet
   * @param pdatBis    Stichtag, null: alle Stationen (Tier lebt)
   */
  public void voidErstelleVectHaltung(HitAntwortVector objFehler, boolean blnParm, Date pdatBis) throws HitException
  {
    if (objThisVectStationen == null)
    {
      throw new HitException("Rind " + objThisLom + ": keine Stationen für die Haltungen");
    }
    objThisVectHaltung = new Vector();
    for (StationenPaar paar : objBildePaare(pdatBis))
    {
      objThisVectHaltung.add(new Haltung(paar));
    }
  }

  public Object getHaltungenClone()
  {
    return (objThisVectHaltung == null) ? new Vector() : objThisVectHaltung.clone();
  }

  /**
   * Anzahl der Antikörper-Untersuchungen (BHV1TEST, zum Zeitpunkt ts gültig) dieses Rindes mit
   * Probenahme (UNTS_NDAT) von pdatVon bis pdatBis, beide einschließlich; null: keine Grenze.
   * Ein Datenbankfehler wird als IllegalStateException weitergegeben.
   *
   * @param objFehler  wird nicht ausgewertet
   */
  public int intGetUntsAK(HitAntwortVector objFehler, Date pdatVon, Date pdatBis, Timestamp ts)
  {
    final String strSql = "select count(*) from " + TalvaRelMain.sobjTalvaRelParms.strThisSqlQualifier + "BHV1TEST"
      + " where LOM = ? and" + sstrGUELTIG
      + (pdatVon == null ? "" : " and UNTS_NDAT >= ?")
      + (pdatBis == null ? "" : " and UNTS_NDAT <= ?");
    try (PreparedStatement pst = objThisHitDbConnection.objPrepareGueltig(strSql, objThisLom, ts))
    {
      int i = 4;
      if (pdatVon != null)
      {
        pst.setDate(i++, pdatVon);
      }
      if (pdatBis != null)
      {
        pst.setDate(i++, pdatBis);
      }
      try (ResultSet rs = pst.executeQuery())
      {
        rs.next();
        return rs.getInt(1);
      }
    }
    catch (SQLException e)
    {
      throw new IllegalStateException("Rind.intGetUntsAK(" + objThisLom + "): " + e.getMessage(), e);
    }
  }

  /**
   * Untersuchungspflichtfrist in Tagen für ein Tier, das eine Haltung verlässt: 30 Tage, wenn die
   * Haltung in einem Bundesland (1..16) liegt und mit Abgang (6) oder Ausfuhr (7) endet; sonst
   * (Schlachtung, Tod, offene Haltung, kein Bundesland) 0 = keine Untersuchungspflicht.
   *
   * @param pdatDate  wird nicht ausgewertet
   */
  public static int sintGetUntsPfFr(int pintHaltTypAbgang, int pintLandAbgang, Date pdatDate)
  {
    if (pintLandAbgang >= 1 && pintLandAbgang <= 16 && (pintHaltTypAbgang == 6 || pintHaltTypAbgang == 7))
    {
      return 30;
    }
    return 0;
  }
}
