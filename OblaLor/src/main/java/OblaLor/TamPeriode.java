/*
 * Models half-year periods as date intervals coded as two-digit year times ten plus the half. The
 * factory maps a dd.MM.yyyy text to the half year containing it. saobjGetVectPeriode walks any
 * period half year by half year, producing either full half years or pieces clipped to the period.
 * Both rely on sobjHalbjahr to build a full half year.
 */
package OblaLor;

import java.time.LocalDate;
import java.util.Vector;

/**
 * TAM-Periode (Halbjahr): Codenr = zweistelliges Jahr * 10 + Halbjahr, z.B. 2. Halbjahr 2014 = 142.
 */
public class TamPeriode extends DateIntervall
{
    // erstes Jahr mit TAM-Perioden
    private static final int scintErstesJahr = 2013;

    public int intThisCodenr;
    public int intThisJahr;
    public int intThisHJ;

    public TamPeriode(int intCodenr, int intJahr, int intHJ, java.sql.Date objVon, java.sql.Date objBis)
    {
        super(objVon, objBis);
        intThisCodenr = intCodenr;
        intThisJahr = intJahr;
        intThisHJ = intHJ;
    }

    /**
     * Das volle Halbjahr intHJ (1/2) von intJahr.
     */
    private static TamPeriode sobjHalbjahr(int intJahr, int intHJ)
    {
        // Half 1 starts 1 January and half 2 starts 1 July, and each ends six months later minus
        // one day; e.g. 2014 half 2 runs 01.07.2014–31.12.2014 with code 14*10+2 = 142.
        LocalDate objVon = LocalDate.of(intJahr, intHJ == 1 ? 1 : 7, 1);
        return new TamPeriode((intJahr % 100) * 10 + intHJ, intJahr, intHJ,
            java.sql.Date.valueOf(objVon), java.sql.Date.valueOf(objVon.plusMonths(6).minusDays(1)));
    }

    private static TamPeriode sobjHalbjahr(LocalDate objTag)
    {
        // Months 1–6 give half 1 and months 7–12 give half 2.
        return sobjHalbjahr(objTag.getYear(), objTag.getMonthValue() <= 6 ? 1 : 2);
    }

    /**
     * Halbjahr, in dem das Datum (dd.MM.yyyy) liegt; null vor scintErstesJahr oder bei falschem Datum.
     */
    public static TamPeriode sobjTamPeriodeFactory(String strDatum)
    {
        try
        {
            LocalDate objTag = HitSimpleDTS.sobjStrToSqlDate(strDatum).toLocalDate();
            return objTag.getYear() < scintErstesJahr ? null : sobjHalbjahr(objTag);
        }
        catch (Exception e)
        {
            // Any exception while parsing or converting the text yields null instead of
            // propagating.
            return null;
        }
    }

    /**
     * Zerlegt objPeriode in Halbjahre. blnErweitern: volle Halbjahre mit eigenen Codes, sonst an
     * den Grenzen von objPeriode abgeschnitten und mit deren Codenr/Jahr/HJ.
     */
    public static Vector<TamPeriode> saobjGetVectPeriode(TamPeriode objPeriode, boolean blnErweitern)
    {
        Vector<TamPeriode> objVect = new Vector<TamPeriode>();
        LocalDate objTag = objPeriode.objThisVon.toLocalDate();
        // If the end date is before the start date, the loop never runs and the vector is empty.
        while (!objTag.isAfter(objPeriode.objThisBis.toLocalDate()))
        {
            TamPeriode objHJ = sobjHalbjahr(objTag);
            if (!blnErweitern)
            {
                // Pieces keep objPeriode's code, year and half; e.g. 15.03.2014–20.09.2014 splits
                // into 15.03–30.06 and 01.07–20.09.
                objHJ = new TamPeriode(objPeriode.intThisCodenr, objPeriode.intThisJahr, objPeriode.intThisHJ,
                    objHJ.objThisVon.after(objPeriode.objThisVon) ? objHJ.objThisVon : objPeriode.objThisVon,
                    objHJ.objThisBis.before(objPeriode.objThisBis) ? objHJ.objThisBis : objPeriode.objThisBis);
            }
            objVect.add(objHJ);
            // The next pass starts on the first day of the following half year.
            objTag = sobjHalbjahr(objTag).objThisBis.toLocalDate().plusDays(1);
        }
        return objVect;
    }

    public String toString()
    {
        return "Codenr:" + intThisCodenr + ", Jahr:" + intThisJahr + ", HJ:" + intThisHJ
            + ", Von:" + objThisVon + ", Bis:" + objThisBis;
    }
}
