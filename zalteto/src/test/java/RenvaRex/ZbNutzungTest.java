/*
 * Tests how ZbIntervallListe compacts and subtracts intervals, and how ZbNuPieceOptimizer chooses
 * pieces to reach a target usage. The static helpers build intervals from a land code and
 * start/end numbers, a fixed vector of three pieces, and a string listing the lines the optimum
 * chose. objGetZbNuPieceOptimum has two overloads: with a StringBuffer it reports an exceeded
 * counter limit as a warning and returns null, and without one it throws HitException.
 */
package RenvaRex;

import static org.junit.Assert.*;

import OblaLor.HitException;
import java.math.BigDecimal;
import java.util.Vector;
import org.junit.Test;

public class ZbNutzungTest {

    /**
     * Both ends get the same land, so the interval runs from von to bis within that land.
     */
    static ZbIntervall iv(int land, long von, long bis, int nutzung) {
        return new ZbIntervall(new ZbSerie(land, von), new ZbSerie(land, bis), nutzung);
    }

    static ZbIntervallListe liste(ZbIntervall... ivs) {
        ZbIntervallListe l = new ZbIntervallListe();
        for (ZbIntervall iv : ivs)
            l.voidAddElement(iv);
        return l;
    }

    @Test
    public void compactMergesOnlyTouchingSameNutzung() {
        // The fifth interval, 9/300-500, touches 9/0-300 with the same usage. The land-3 interval
        // also starts at 300 but belongs to another land.
        ZbIntervallListe l = liste(iv(9, 0, 300, 1), iv(9, 500, 700, 2), iv(9, 800, 900, 1), iv(3, 300, 400, 1), iv(9, 300, 500, 1));
        l.voidCompact(true);
        // With true, only touching intervals of equal usage merge, so 0-300 and 300-500 become
        // 0-500 in the first element's place. 500-700:2 stays separate.
        assertEquals("9/0-500:1/9/500-700:2/9/800-900:1/3/300-400:1", l.toString());
        l.voidCompact(false);
        // With false, usage is ignored: 0-500:1 absorbs 500-700:2 and keeps usage 1. 800-900 does
        // not touch 700 and stays.
        assertEquals("9/0-700:1/9/800-900:1/3/300-400:1", l.toString());
    }

    @Test
    public void subtractSplitsIntoRemainingPieces() {
        ZbIntervallListe l = liste(iv(9, 0, 1000, 1), iv(9, 2000, 2100, 2));
        l.voidSubAll(liste(iv(9, 200, 300, 0), iv(9, 600, 700, 0), iv(9, 1000, 1500, 0), iv(9, 1900, 2200, 0)));
        // 200-300 and 600-700 split 0-1000 into three pieces. 1000-1500 only touches the end and
        // removes nothing, and 1900-2200 covers 2000-2100 completely, so that interval disappears.
        assertEquals("9/0-200:1/9/300-600:1/9/700-1000:1", l.toString());
        // The remaining length is 200 + 300 + 300 = 800.
        assertEquals(800, l.lngGetUmfangAr());
    }

    static Vector<ZbNuPiece> pieces() {
        Vector<ZbNuPiece> v = new Vector<ZbNuPiece>();
        // Each piece's amount equals the length of its interval (300 for 1000-1300). The third
        // piece has false as its first flag and 2 as its fourth argument.
        v.addElement(new ZbNuPiece(true, 1, 300, 1, iv(9, 1000, 1300, 1)));
        v.addElement(new ZbNuPiece(true, 2, 250, 1, iv(9, 2000, 2250, 1)));
        v.addElement(new ZbNuPiece(false, 3, 350, 2, iv(9, 3000, 3350, 1)));
        return v;
    }

    static String lines(ZbNuPieceOptimum o) {
        StringBuilder s = new StringBuilder();
        // Lines from objThisVectZbNu_Bruch come out as bare digits. Whole pieces are appended as
        // "+line:interval".
        for (ZbNuPiece p : o.objThisVectZbNu_Bruch)
            s.append(p.intThisLine);
        for (ZbNuPiece p : o.objThisVectZbNu_Ganze)
            s.append('+').append(p.intThisLine).append(':').append(p.objThisZbIntervall.strToStringIntern());
        return s.toString();
    }

    static ZbNuPieceOptimizer optimizer(long max) {
        return new ZbNuPieceOptimizer(new BigDecimal("276091311300001"), 2015, 1, max);
    }

    @Test
    public void optimizerPicksLeastWaste() throws Exception {
        Vector<ZbNuPiece> rest = new Vector<ZbNuPiece>();
        rest.addElement(new ZbNuPiece(true, 4, 500, 1, iv(9, 4000, 4500, 1)));
        StringBuffer warning = new StringBuffer();
        ZbNuPieceOptimum o = optimizer(1000).objGetZbNuPieceOptimum(0, 3, 900, 600, 0, 0, pieces(), new boolean[3], rest, warning);
        // Pieces 2 and 3 give 250 + 350 = 600 exactly. The pairs 1+2 (550) and 1+3 (650) do not
        // hit 600, so the result is "23" with zero waste and no warning.
        assertEquals("23 waste=0 ist=600", lines(o) + " waste=" + o.lngThisWaste + " ist=" + o.lngThisNutzungIst);
        assertEquals("", warning.toString());
        // 9-Parameter-Variante: eine Kopie des Reststücks wird auf die fehlenden 400 gekürzt, das Reststück bleibt
        o = optimizer(1000).objGetZbNuPieceOptimum(0, 3, 1400, 1000, 500, 0, pieces(), new boolean[3], rest);
        assertEquals("23+4:9/4000-4400:1 waste=0", lines(o) + " waste=" + o.lngThisWaste);
        // The cut is made on a copy, so the caller's rest piece keeps its length of 500.
        assertEquals(500, rest.elementAt(0).objThisZbIntervall.lngGetUmfangAr());
    }

    @Test
    public void optimizerTriesUsedPieceAfterInvalidUnusedBranch() throws Exception {
        // Gesamt 1000 über den Stücken: ohne Stück 1 oder 2 reicht die Nutzung nicht (ungültig, Waste 0)
        Vector<ZbNuPiece> v = new Vector<ZbNuPiece>(pieces().subList(0, 1));
        v.addElement(new ZbNuPiece(true, 2, 300, 1, iv(9, 2000, 2300, 1)));
        // Two 300 pieces against a target of 600 require both, so the result is "12" with both
        // overloads.
        ZbNuPieceOptimum o = optimizer(1000).objGetZbNuPieceOptimum(0, 2, 1000, 600, 0, 0, v, new boolean[2], new Vector<ZbNuPiece>(), new StringBuffer());
        assertEquals("12 waste=0", lines(o) + " waste=" + o.lngThisWaste);
        o = optimizer(1000).objGetZbNuPieceOptimum(0, 2, 1000, 600, 0, 0, v, new boolean[2], new Vector<ZbNuPiece>());
        assertEquals("12 waste=0", lines(o) + " waste=" + o.lngThisWaste);
    }

    @Test
    public void optimizerHonoursCounterLimit() {
        StringBuffer warning = new StringBuffer();
        try {
            // A counter limit of 2 is too small for three pieces, so this overload returns null
            // and writes a warning beginning with the abort text.
            assertNull(optimizer(2).objGetZbNuPieceOptimum(0, 3, 900, 600, 0, 0, pieces(), new boolean[3], new Vector<ZbNuPiece>(), warning));
            assertTrue(warning.toString(), warning.toString().startsWith("ZA-Nutzung Optimierung abgebrochen Counter="));
        } catch (HitException e) {
            fail(e.toString());
        }
        try {
            // The overload without a StringBuffer reports the same limit by throwing HitException
            // with "Overrun" in its message.
            optimizer(2).objGetZbNuPieceOptimum(0, 3, 900, 600, 0, 0, pieces(), new boolean[3], new Vector<ZbNuPiece>());
            fail("HitException erwartet");
        } catch (HitException e) {
            assertTrue(e.getMessage().contains("Overrun"));
        }
    }
}
