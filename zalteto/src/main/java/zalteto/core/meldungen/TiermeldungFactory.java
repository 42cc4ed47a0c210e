/*
 * Turns numeric message codes into Tiermeldung subclasses and fills their common fields. The
 * switch in objNeueMeldung is the single mapping from code to class. createTiermeldung fills the
 * object from explicit values and wraps an unknown code in a fatal ZaltetoException.
 * createFromResultSet reads the current row by column index and passes the ClassNotFoundException
 * on. getEntityCodeFor does the reverse lookup by creating one instance per entry in saintCodes,
 * so that array and the switch have to list the same codes.
 */
package zalteto.core.meldungen;

import zalteto.core.ClientData;
import zalteto.core.ZaltetoException;
import zalteto.core.meldungen.betrieb.LOMSerie;
import zalteto.core.meldungen.betrieb.LomExchange;
import zalteto.core.meldungen.betrieb.Lomnachbestellung;
import zalteto.core.meldungen.betrieb.Tierpassnachbestellung;
import zalteto.core.meldungen.rind.Abgang;
import zalteto.core.meldungen.rind.Ausfuhr;
import zalteto.core.meldungen.rind.EU_Einfuhr;
import zalteto.core.meldungen.rind.Ersterfassung;
import zalteto.core.meldungen.rind.Geburt;
import zalteto.core.meldungen.rind.Importmarke;
import zalteto.core.meldungen.rind.Schlachtimport;
import zalteto.core.meldungen.rind.Schlachtung;
import zalteto.core.meldungen.rind.TBA_Meldung;
import zalteto.core.meldungen.rind.Tod;
import zalteto.core.meldungen.rind.Transit;
import zalteto.core.meldungen.rind.Zugang;
import zalteto.core.meldungen.vet.Bhv1Betriebsstatus;
import zalteto.core.meldungen.vet.Bhv1Test;
import zalteto.core.meldungen.vet.BseTest;
import zalteto.core.meldungen.vet.BvdTest;
import zalteto.core.meldungen.vet.Impfung;
import zalteto.core.meldungen.vet.SchlachtBSETestKopplung;
import zalteto.core.meldungen.vet.SperrVet;
import zalteto.core.meldungen.vet.Tierstat;
import zalteto.core.meldungen.vet.VorortkontrolleAnlage1;
import zalteto.core.meldungen.vet.ZoonoseTbcRind;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Erzeugt zu einem Meldungscode (= Entity-Code der Unterklasse) die passende Tiermeldung:
 * 1..12 die HIT-Tierbewegungen, 4711..4724 die sonstigen Meldungen.
 */
public final class TiermeldungFactory
{
    /** Codes aller bekannten Meldungen, für getEntityCodeFor() */
    private final static int[] saintCodes = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12,
        4711, 4712, 4713, 4714, 4715, 4716, 4717, 4718, 4719, 4720, 4721, 4722, 4723, 4724 };




    /**
     * Only static methods; the private constructor prevents instances.
     */
    private TiermeldungFactory()
    {
    }




    /**
     * Leere Instanz der Unterklasse zum Code.
     * @throws ClassNotFoundException bei unbekanntem Code
     */
    private static Tiermeldung objNeueMeldung(int intCode, ClientData cd) throws ClassNotFoundException
    {
        // Each case returns a new, empty object whose constructor sets its own entity name and
        // code; for the subclasses shown, the case number equals the code they pass to super (case
        // 4723 creates Bhv1Betriebsstatus, which passes 4723), so getEntityCode() returns the
        // number that selected the class.
        switch (intCode)
        {
            case 1:    return new Geburt(cd);
            case 2:    return new Importmarke(cd);
            case 3:    return new Ersterfassung(cd);
            case 4:    return new EU_Einfuhr(cd);
            case 5:    return new Zugang(cd);
            case 6:    return new Abgang(cd);
            case 7:    return new Ausfuhr(cd);
            case 8:    return new Schlachtung(cd);
            case 9:    return new Tod(cd);
            case 10:   return new Schlachtimport(cd);
            case 11:   return new Transit(cd);
            case 12:   return new TBA_Meldung(cd);
            case 4711: return new BseTest(cd);
            case 4712: return new SperrVet(cd);
            case 4713: return new Lomnachbestellung(cd);
            case 4714: return new Tierpassnachbestellung(cd);
            case 4715: return new VorortkontrolleAnlage1(cd);
            case 4716: return new SchlachtBSETestKopplung(cd);
            case 4717: return new LomExchange(cd);
            case 4718: return new BvdTest(cd);
            case 4719: return new ZoonoseTbcRind(cd);
            case 4720: return new LOMSerie(cd);
            case 4721: return new Bhv1Test(cd);
            case 4722: return new Impfung(cd);
            case 4723: return new Bhv1Betriebsstatus(cd);
            case 4724: return new Tierstat(cd);
            default:
                // Codes outside the listed ones, for example 0 or 13, end here as a checked
                // exception, and each public caller handles it in its own way.
                throw new ClassNotFoundException("Keine Tiermeldung zum Code " + intCode);
        }
    }


    /**
     * Tiermeldung zu einer HIT-Station; liefert nie null.
     */
    public static Tiermeldung createTiermeldung(int intMeldungsCode, BigDecimal lom, BigDecimal bnr15, Date datum, BigDecimal meldBnr, ClientData cd) throws ZaltetoException
    {
        Tiermeldung tm;
        try
        {
            tm = objNeueMeldung(intMeldungsCode, cd);
        }
        catch (ClassNotFoundException e)
        {
            // The caller receives a fatal ZaltetoException whose text names the LOM and the
            // unknown code.
            throw ZaltetoException.newFatal("TiermeldungFactory.createTiermeldung(" + lom + "): " + e.getMessage());
        }
        tm.setLOM(lom);
        tm.setBnr(bnr15);
        // Also computes the day number; a null date gives 0.
        tm.setEreignisdatum(datum);
        tm.setMeldBnr(meldBnr);
        // SYS_VON, SYS_BIS, SYS_STAT and the subclass-specific fields stay unset here; only
        // createFromResultSet reads the validity columns.
        return tm;
    }


    /**
     * Tiermeldung aus der aktuellen Zeile; ein Spaltenindex <= 0 bedeutet: Wert nicht vorhanden.
     */
    public static Tiermeldung createFromResultSet(int intEntityCode, ResultSet rs, BigDecimal lom,
        int colBnr, int colDatum, int colMeldBnr, int colSysVon, int colSysBis, int colSysStat, ClientData cd)
        throws SQLException, ClassNotFoundException
    {
        // Unlike createTiermeldung, an unknown code is not wrapped here; the
        // ClassNotFoundException reaches the caller.
        final Tiermeldung tm = objNeueMeldung(intEntityCode, cd);
        tm.setLOM(lom);
        // A column index of 0 or less means the query has no such column, and the value becomes
        // null without touching rs; for a present column, JDBC returns null for SQL NULL.
        tm.setBnr(colBnr > 0 ? rs.getBigDecimal(colBnr) : null);
        tm.setEreignisdatum(colDatum > 0 ? rs.getDate(colDatum) : null);
        tm.setMeldBnr(colMeldBnr > 0 ? rs.getBigDecimal(colMeldBnr) : null);
        tm.setSysVon(colSysVon > 0 ? rs.getTimestamp(colSysVon) : null);
        tm.setSysBis(colSysBis > 0 ? rs.getTimestamp(colSysBis) : null);
        // getInt returns 0 for SQL NULL, so both an absent column and NULL give status 0, which
        // TierMeldRef.isConfirmed does not count (it counts only 8 and 9).
        tm.setSysStat(colSysStat > 0 ? rs.getInt(colSysStat) : 0);
        return tm;
    }


    /**
     * Code zum ENTITYNAME einer Meldung (z.B. "GEBURT" -> 1), -1 wenn unbekannt.
     */
    public static int getEntityCodeFor(String strEntity)
    {
        // Linear search that creates one throwaway instance per code until the entity name
        // matches; "BVDTEST" matches code 4718 after 20 instances (12 movement codes plus 4711
        // through 4718).
        for (int intCode : saintCodes)
        {
            try
            {
                // The null ClientData is accepted because the Tiermeldung constructor does not use
                // its argument; equals is case-sensitive, so "bvdtest" does not match.
                if (objNeueMeldung(intCode, null).getEntity().equals(strEntity)) { return intCode; }
            }
            catch (ClassNotFoundException e)
            {
                // A code in saintCodes that the switch lacks is an internal inconsistency and is
                // reported as an unchecked IllegalStateException instead of a result.
                throw new IllegalStateException(e);
            }
        }
        // Reached only when no listed code yields the given entity name.
        return -1;
    }
}
