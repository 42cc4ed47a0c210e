/*
 * Rates one take-or-leave choice of pieces against a required size, the Soll. The constructor
 * collects the chosen pieces, decides whether they reach the Soll together with the rest amount,
 * and computes a waste figure. When the chosen pieces fall short, it tops them up from the rest
 * pieces by priority. ZbNuPieceOptimizer builds one of these at each leaf of its search and
 * compares them by blnThisValid, lngThisWaste and intGetZB_NU_PRIO_Min.
 */
package RenvaRex;

import java.util.Vector;

/**
 *  Nutzung optimieren
 *
 */
public class ZbNuPieceOptimum {

    //  This
    public boolean blnThisValid;
    /**
     * Stays 0 when the choice is invalid, so callers check blnThisValid first.
     */
    public long lngThisWaste;
    public long lngThisNutzungSoll;
    //  IST-Nutzung, Summe
    public long lngThisNutzungIst = 0;
    /**
     * Holds the chosen pieces plus any rest pieces taken whole; a single cut-down rest piece goes
     * to objThisVectZbNu_Ganze instead.
     */
    public Vector<ZbNuPiece> objThisVectZbNu_Bruch;
    public Vector<ZbNuPiece> objThisVectZbNu_Ganze;

    /**
     *  Konstruktor
     */
    public ZbNuPieceOptimum(int intCount, long lngSoll, long lngRest, Vector<ZbNuPiece> objArray, boolean[] aboolPieceUsed, Vector<ZbNuPiece> objRestPieces) {
        super();
        this.lngThisNutzungSoll = lngSoll;
        objThisVectZbNu_Bruch = new Vector<ZbNuPiece>();
        objThisVectZbNu_Ganze = new Vector<ZbNuPiece>();
        // Only the first intCount flags are read, and chosen pieces are added in index order.
        for (int intI = 0; intI < intCount; intI++) {
            if (aboolPieceUsed[intI]) {
                ZbNuPiece objPiece = objArray.elementAt(intI);
                lngThisNutzungIst += objPiece.lngThisUmfang;
                objThisVectZbNu_Bruch.addElement(objPiece);
                }
            }
        long lngGesamt = lngThisNutzungIst + lngRest;
        // Example: Ist 250, rest 180 and Soll 300 give a total of 430, which is enough; Ist 100,
        // rest 150 and Soll 300 give 250, so the choice is invalid.
        if (lngGesamt < lngSoll)
            //  Offensichtlich nicht ausreichend
            blnThisValid = false;
        else {
            blnThisValid = true;
            // Only the excess beyond whole hundreds counts here: with a total of 430 and Soll 300,
            // the waste is 130 % 100 = 30.
            lngThisWaste = (lngGesamt - lngSoll) % 100;
            if (lngThisNutzungIst <= lngSoll) {
                //  Waste wegen fehlender PIECES, hole es aus RestUsage
                long lngNeeded = lngSoll - lngThisNutzungIst;
                //  round what is missing up to a multiple of 100
                long lngRestLast = lngNeeded % 100;
                // Example: a need of 50 gives lngRestLast 50, so 0 + 100 = 100 is fetched; a need
                // of 200 stays 200.
                long lngNewNutzungIst = lngNeeded - lngRestLast;
                if (lngRestLast > 0)
                    lngNewNutzungIst += 100;
                //  Now we take the RestPieces by priority
                priosWhile:
                for (int intPrio = 1; intPrio <= 22; intPrio++) {
                    for (ZbNuPiece objRest : objRestPieces) {
                        // Once nothing is left to fetch, the next piece looked at ends both loops.
                        if (lngNewNutzungIst > 0) {
                            if (objRest.intThisZB_NU_PRIO == intPrio) {
                                // A piece that fits is taken whole into the Bruch vector. Example:
                                // with 100 to fetch, a priority-1 piece of 60 is taken and 40
                                // remain.
                                if (lngNewNutzungIst >= objRest.lngThisUmfang) {
                                    lngThisNutzungIst += objRest.lngThisUmfang;
                                    objThisVectZbNu_Bruch.addElement(objRest);
                                    lngNewNutzungIst -= objRest.lngThisUmfang;
                                    }
                                else {
                                    // A piece larger than what remains is not changed. Instead a
                                    // new ZbIntervall is built from its interval, voidResize gets
                                    // the remainder, and a new piece of exactly that size goes
                                    // into the Ganze vector. With 40 left and a priority-2 piece
                                    // of 70, a piece of 40 is added, Ist goes from 250 to 350, and
                                    // the search ends.
                                    ZbIntervall objIV = new ZbIntervall(objRest.objThisZbIntervall);
                                    objIV.voidResize(lngNewNutzungIst);
                                    ZbNuPiece objPiece = new ZbNuPiece(objRest.blnThisGanz, objRest.intThisLine, lngNewNutzungIst, objRest.intThisZB_NU_PRIO, objIV);
                                    lngThisNutzungIst += objPiece.lngThisUmfang;
                                    objThisVectZbNu_Ganze.addElement(objPiece);
                                    lngNewNutzungIst = 0;
                                    break priosWhile;
                                    }
                                }
                            }
                        else
                            break priosWhile;
                        }
                    }
                }
            else {
                //  Waste wegen Nutzungsüberschreitung
                long lngWaste2 = lngThisNutzungIst - lngThisNutzungSoll;
                // The waste becomes the larger of the remainder-based value and the real excess.
                // With rest 0, Ist 420 and Soll 300 give 120 instead of 20.
                if (lngThisWaste < lngWaste2) 
                    lngThisWaste = lngWaste2;
                }
            }
        }

    /**             Unsere toString-method
     */
    @Override
    public String toString() {
        StringBuffer objRet = new StringBuffer();
        if (blnThisValid)
            objRet.append("Nutzung OK");
        else
            objRet.append("Nutzung Invalid");
        objRet.append(", Soll=").append(lngThisNutzungSoll);
        objRet.append(", Waste=").append(lngThisWaste);
        objRet.append(", T.Umf=").append(lngThisNutzungIst);
        // Counts only Bruch pieces, while T.Umf also includes any cut-down piece.
        objRet.append(", T.Anz=").append(objThisVectZbNu_Bruch.size());
        return objRet.toString();
        }

    /**     			this nutzungsliste gegen OtherNL
     */
    public boolean blnAreThatTeilPiecesBetter(ZbNuPieceOptimum objOther) {
        int intIstBetter = 0;
        for (int intPrio = 1; intPrio <= 22; intPrio++) {
            long lngThis = lngGetZB_NU_PRIO_Umfang(intPrio);
            long lngThat = objOther.lngGetZB_NU_PRIO_Umfang(intPrio);
            }
        return false;
        }

    /**			        Umfang ermitteln
     */
    public long lngGetZB_NU_PRIO_Umfang(int intPrio) {
        // Looks only at the Bruch vector, so a cut-down rest piece in the Ganze vector is not
        // counted.
        long lngRet = 0;
        for (ZbNuPiece objPiece : objThisVectZbNu_Bruch)
            if (objPiece.intThisZB_NU_PRIO == intPrio)
                lngRet += objPiece.lngThisUmfang;
        return lngRet;
        }

    /**			        Minimum des ZB_NU_PRIO ermitteln
     */
    public int intGetZB_NU_PRIO_Min() {
        // Starts at 22, so an optimum with no pieces reports 22 and priorities above 22 never
        // show. Both vectors are checked, and each loop stops as soon as 1 is found.
        int intRet = 22;
        for (ZbNuPiece objPiece : objThisVectZbNu_Bruch) {
            if (intRet > objPiece.intThisZB_NU_PRIO)
                intRet = objPiece.intThisZB_NU_PRIO;
            if (intRet == 1)
                break;
            }
        for (ZbNuPiece objPiece : objThisVectZbNu_Ganze) {
            if (intRet > objPiece.intThisZB_NU_PRIO)
                intRet = objPiece.intThisZB_NU_PRIO;
            if (intRet == 1)
                break;
            }
        return intRet;
        }
    
	}
