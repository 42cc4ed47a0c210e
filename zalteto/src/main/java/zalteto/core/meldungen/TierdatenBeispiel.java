/*
 * Command-line demo that reads an INI file, opens the database and prints one animal's life
 * history, holdings and veterinary results by calling the Tierdaten getters one after another. The
 * order of setup steps matters: the INI name is set first, logging is switched off, the parameters
 * are filled, and the database is created before Tierdaten is built. The database is then
 * discarded in a finally block.
 */
package zalteto.core.meldungen;

import zalteto.core.ClientData;
import zalteto.core.param.ZaltetoParameters;
import zalteto.ini.IniDataManager;
import zalteto.ini.IniFileManager;

import java.math.BigDecimal;
import java.util.List;

/**
 * Beispiel: zeigt Lebenslauf und Veterinärdaten eines Tieres aus der Datenbank.
 * Aufruf: TierdatenBeispiel [ini] [lom]
 */
public class TierdatenBeispiel
{
  public static void main(String[] args) throws Exception
  {
    if (args.length >= 1) {
      IniFileManager.INIFILENAME = args[0];
    }
    // Without a second argument a fixed LOM is used; a non-numeric argument makes new BigDecimal
    // throw NumberFormatException before any database work.
    final BigDecimal lom = new BigDecimal(args.length >= 2 ? args[1] : "276000100000004");
    final ZaltetoParameters params = new ZaltetoParameters();
    params.setLogInactive();
    final ClientData cd = new ClientData(params);
    new IniDataManager(cd).fillZaltetoParameters(params);
    cd.createDatabase();
    try {
      final Tierdaten td = new Tierdaten(lom, cd, null);
      zeige("Lebenslauf (VVVO)", td.getLebenslaufVVVO());
      System.out.println("Entstehung: " + td.getEntstehungsstatus() + ", geboren " + td.getGeburtsdatum()
        + ", Ende: " + td.getEndestatus() + ", lebt: " + td.lebt());
      zeige("Haltungen (veterinär)", td.getHaltungenVeterinaere());
      zeige("BVD-Untersuchungen", td.getBVDTESTs());
      System.out.println("BVD-Gesamtergebnis: " + td.getBvdGesamtErgebnis());
      zeige("BHV1-Untersuchungen", td.getBhv1Tests());
      zeige("BHV1-Impfungen", td.getBHV1Impfungen(null));
      System.out.println("Tierstatus: " + td.getTierstat());
    }
    finally {
      // Runs even when a getter throws, so the database opened at createDatabase is released; if
      // createDatabase itself fails, this block is never reached.
      cd.discardDatabase();
    }
  }

  /**
   * Raw List: each element is printed through its toString, indented by two spaces; a null list
   * would throw NullPointerException.
   */
  private static void zeige(String strTitel, List liste)
  {
    System.out.println(strTitel + ":");
    for (Object obj : liste) {
      System.out.println("  " + obj);
    }
  }
}
