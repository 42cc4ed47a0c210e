/*
 * Demonstrates the interval list and both optimizer overloads on fixed numbers and prints each
 * step. The interval part merges touching intervals and subtracts a range. The piece part looks
 * for the best choice of pieces for two targets and uses a fresh optimizer each time, because the
 * call counter is never reset.
 */
package RenvaRex;

import java.math.BigDecimal;
import java.util.Vector;

/**
 *  Beispiel: Nutzungsliste zusammenfassen und abziehen, Nutzung mit beiden Optimierern ermitteln
 */
public class ZbExample {

    /**
     * All intervals lie in ZB_LAND 9, so ZbIntervall can merge and subtract them with one another;
     * von is inclusive and bis exclusive.
     */
    static ZbIntervall sobjIV(long lngVon, long lngBis, int intNutzung) {
        return new ZbIntervall(new ZbSerie(9, lngVon), new ZbSerie(9, lngBis), intNutzung);
        }

    public static void main(String[] astrArgs) throws Exception {
        //  Nutzungsliste: 0-300 und 300-500 (Nutzung 1) berühren sich, 500-700 hat Nutzung 2
        ZbIntervallListe objListe = new ZbIntervallListe(sobjIV(0, 300, 1));
        objListe.voidAddElement(sobjIV(300, 500, 1));
        objListe.voidAddElement(sobjIV(500, 700, 2));
        System.out.println("Liste:        " + objListe + " Umfang=" + objListe.lngGetUmfangAr());
        objListe.voidCompact(true);
        System.out.println("Compact:      " + objListe + " Umfang=" + objListe.lngGetUmfangAr());
        // On 0-500 and 500-700, ZbIntervall.objSubtrahiere leaves 0-100 and 550-700; it ignores
        // Nutzung, so the 0 here has no effect.
        objListe.voidSubAll(new ZbIntervallListe(sobjIV(100, 550, 0)));
        System.out.println("- 100-550:    " + objListe + " Umfang=" + objListe.lngGetUmfangAr());

        //  Stücke 300, 250, 350 (1/100 Ar), Soll 600 ohne Rest, dann Soll 1000 mit einem Reststück 500 (Prio 1)
        Vector<ZbNuPiece> objPieces = new Vector<ZbNuPiece>();
        objPieces.addElement(new ZbNuPiece(true, 1, 300, 1, sobjIV(1000, 1300, 1)));
        objPieces.addElement(new ZbNuPiece(true, 2, 250, 1, sobjIV(2000, 2250, 1)));
        objPieces.addElement(new ZbNuPiece(false, 3, 350, 2, sobjIV(3000, 3350, 1)));
        Vector<ZbNuPiece> objRest = new Vector<ZbNuPiece>();
        objRest.addElement(new ZbNuPiece(true, 4, 500, 1, sobjIV(4000, 4500, 1)));
        for (ZbNuPiece objPiece : objPieces)
            System.out.println("Stück:        " + objPiece);

        // lngCounterMax 1000 caps the total number of recursive calls for this instance.
        ZbNuPieceOptimizer objOpt = new ZbNuPieceOptimizer(new BigDecimal("276091311300001"), 2015, 1, 1000);
        StringBuffer objWarning = new StringBuffer();
        // The surplus is 900 - 600 = 300, and an unused piece adds its area, so at most piece 1
        // (300) or piece 2 (250) alone may stay unused; new boolean[3] is the shared flags array,
        // one entry per piece.
        ZbNuPieceOptimum objBest = objOpt.objGetZbNuPieceOptimum(0, 3, 900, 600, 0, 0, objPieces, new boolean[3], objRest, objWarning);
        System.out.println("Soll 600:     " + objBest + " " + objBest.objThisVectZbNu_Bruch + " Warnung=" + objWarning);

        // A new instance, because lngThisCounter still holds the calls of the first run.
        objOpt = new ZbNuPieceOptimizer(new BigDecimal("276091311300001"), 2015, 1, 1000);
        // Here 1400 - 1000 leaves 400, so any single piece may stay unused; a counter overrun in
        // this overload throws HitException instead of writing a warning.
        objBest = objOpt.objGetZbNuPieceOptimum(0, 3, 1400, 1000, 500, 0, objPieces, new boolean[3], objRest);
        System.out.println("Soll 1000:    " + objBest + " " + objBest.objThisVectZbNu_Bruch + " " + objBest.objThisVectZbNu_Ganze);
        System.out.println("Reststück:    " + objRest.elementAt(0));
        }

	}
