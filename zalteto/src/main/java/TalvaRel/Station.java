package TalvaRel;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Eine HIT-Meldung im Lebenslauf eines Rindes, gelesen aus der Tabelle ihrer Meldungsart
 * (siehe Rind). intThisMeldung ist der Meldungscode 1..12 (GEBURT 1 ... TBA_MELD 12).
 * Gleichheit ist die Objektidentität.
 */
public class Station
{
  public int intThisMeldung;
  public BigDecimal objThisBnr15;
  public BigDecimal objThisMeldBnr;
  /** Ereignisdatum (DATUM_GE) */
  public Date objThisDatumGe;
  public Timestamp objThisSysVon;
  public Timestamp objThisSysBis;
  public int intThisSysStat;
  /** Kontaktland (LAND_KONT): Herkunfts- bzw. Zielstaat, 0 wenn keiner */
  public int intThisILandKontakt;
  /** Kontaktland, wie zalteto es als Kontaktland der Tiermeldung übernimmt (LAND_KONT) */
  public int intThisLandUrsZalteto;
  /** letzter Halter einer TBA-Meldung (BNR15_LAST), -1 wenn unbekannt */
  public BigDecimal objThisBnrLast;
  /** Schlachtgrund (SCHL_GRND) bei Schlachtung und Schlachtimport */
  public int intThisSchlGrnd;
  /** Stammdaten der Entstehungsmeldungen, sonst null */
  public Tierstam objThisTierstam;
  /** Todesangabe der TOD-Meldung, sonst null */
  public RindTod objThisRindTod;

  /**
   * Liest die aktuelle Zeile einer Meldungstabelle (Spalten über ihre Namen).
   */
  public Station(int intMeldung, ResultSet rs) throws SQLException
  {
    intThisMeldung = intMeldung;
    objThisBnr15 = rs.getBigDecimal("BNR15");
    objThisMeldBnr = rs.getBigDecimal("MELD_BNR");
    objThisDatumGe = rs.getDate("DATUM_GE");
    objThisSysVon = rs.getTimestamp("SYS_VON");
    objThisSysBis = rs.getTimestamp("SYS_BIS");
    intThisSysStat = rs.getInt("SYS_STAT");
    intThisILandKontakt = rs.getInt("LAND_KONT");
    intThisLandUrsZalteto = intThisILandKontakt;
    switch (intMeldung)
    {
      case 1: case 2: case 3: case 4: case 11:
        voidLeseTierstam(rs);
        break;
      case 10:
        voidLeseTierstam(rs);
        // fall through: Schlachtimport hat auch einen Schlachtgrund
      case 8:
        intThisSchlGrnd = rs.getInt("SCHL_GRND");
        break;
      case 9:
        objThisRindTod = new RindTod();
        objThisRindTod.intThisMeldung = rs.getInt("TOD_MELD");
        break;
      case 12:
        objThisBnrLast = rs.getBigDecimal("BNR15_LAST");
        if (objThisBnrLast == null)
        {
          objThisBnrLast = new BigDecimal(-1);
        }
        break;
      default:
        break;
    }
  }

  private void voidLeseTierstam(ResultSet rs) throws SQLException
  {
    objThisTierstam = new Tierstam();
    objThisTierstam.objThisGeb_Datr = rs.getDate("GEB_DATR");
    objThisTierstam.objThisRasse = objGetInteger(rs, "RASSE");
    objThisTierstam.objThisGeschl_R = objGetInteger(rs, "GESCHL_R");
    objThisTierstam.objThisLom_Mut = rs.getBigDecimal("LOM_MUT");
    objThisTierstam.objThisLand_Urs = objGetInteger(rs, "LAND_URS");
    objThisTierstam.objThisBnr15Geb = rs.getBigDecimal("BNR15_GEB");
    objThisTierstam.objThisLand_Geb = objGetInteger(rs, "LAND_GEB");
  }

  private static Integer objGetInteger(ResultSet rs, String strSpalte) throws SQLException
  {
    final int intWert = rs.getInt(strSpalte);
    return rs.wasNull() ? null : Integer.valueOf(intWert);
  }

  /** true für die TBA-Meldung (Code 12) */
  public boolean blnMeldTba()
  {
    return intThisMeldung == 12;
  }

  /**
   * true für Meldungen, mit denen ein Aufenthalt auf der BNR beginnt: Geburt, Importmarke,
   * Ersterfassung, EU-Einfuhr, Zugang, Schlachtimport, Transit (Codes 1-5, 10, 11).
   */
  public static boolean sblnZugehend(int intMeldung)
  {
    return (intMeldung >= 1 && intMeldung <= 5) || intMeldung == 10 || intMeldung == 11;
  }
}
