/*
 * Holds an ordered Vector of ZbIntervall values and works on the whole list: it adds single
 * intervals or other lists, subtracts another list piece by piece, merges pieces and sums their
 * sizes. The Vector is public and each method reads and changes it in place, so outside code that
 * edits it shares the same state. Subtraction can split one interval into several pieces, so
 * callers run voidCompact after voidSubAll to join again whatever objAddiere accepts.
 */
package RenvaRex;

import java.util.Vector;

/**
 *  Nutzungsliste, Liste mit zusammenhängenden Intervallen
 */
public class ZbIntervallListe {

    //  ThisVector
    public Vector<ZbIntervall> objThisVector;

    /**
     *  Konstruktor Leer
     */
    public ZbIntervallListe() {
        super();
        objThisVector = new Vector<ZbIntervall>();
    }

    /**
     *  Konstruktor Copy
     */
    public ZbIntervallListe(ZbIntervallListe objOther) throws CloneNotSupportedException {
        super();
        // Vector.clone copies only the element array, so the new list holds the same ZbIntervall
        // objects as objOther. Changing an interval shows in both lists, while adding or removing
        // elements does not.
        objThisVector = (Vector<ZbIntervall>)objOther.objThisVector.clone();
    }

    /**
     *  Konstruktor mit Nutzung, Standard
     */
    public ZbIntervallListe(ZbIntervall objIV) {
        super();
        objThisVector = new Vector<ZbIntervall>();
        // This goes through voidAddElement, so a null interval leaves the list empty instead of
        // holding null.
        voidAddElement(objIV);
    }

    /**							überschriebene toString-Methode
     */
    @Override
    public String toString() {
        StringBuffer objRet = new StringBuffer();
        for (ZbIntervall objIV : objThisVector) {
            if (objRet.length() > 0)
                objRet.append('/');
            // A '/' precedes every interval after the first. Two intervals a and b give "a/b".
            objRet.append(objIV.strToStringIntern());
            }
        return objRet.toString();
        }

    /**			        zusammenfassen, wo immer möglich, wobei nur die gleichen nutzungen zusammengefasst werden
     */
    public void voidCompact(boolean blnSameNutzung) {
        // Tries every ordered pair of elements. objAddiere returns a merged interval or null, and
        // blnSameNutzung is passed on so the caller decides whether only equal Nutzung may join.
        // intSize is kept by hand because elements are removed inside the loops.
        int intSize = objThisVector.size();
        for (int intIdx1 = 0; intIdx1 < intSize; intIdx1 ++) {
            ZbIntervall objIV1 = objThisVector.elementAt(intIdx1);
            for (int intIdx2 = 0; intIdx2 < intSize; intIdx2++) {
                ZbIntervall objIV2 = objThisVector.elementAt(intIdx2);
                // This is a reference check only: an interval is never merged with itself, but two
                // distinct equal intervals are still tried.
                if (objIV1 != objIV2) {
                    ZbIntervall objIV3 = objIV1.objAddiere(objIV2, blnSameNutzung);
                    if (objIV3 != null) {
                        // The merged result takes the first slot and the partner is removed.
                        // Decrementing intIdx1 before the break makes the outer loop retry the
                        // same slot, so the new interval can absorb further pieces; for example a,
                        // b, c that join in a chain end as one element after two merges.
                        objThisVector.setElementAt(objIV3, intIdx1);
                        objThisVector.removeElementAt(intIdx2);
                        intSize--;
                        intIdx1--;
                        break;
                        }
                    }
                }
            }
        }

    /**             Element add
     */
    public void voidAddElement(ZbIntervall objElement) {
        // Null is ignored, so this method never adds a null element.
        if (objElement != null)
            objThisVector.addElement(objElement);
        }

    /**             NL-Teilliste add all
     */
    public void voidAddAll(ZbIntervallListe objPlus) {
        // Adds the other list's interval objects themselves, not copies, in their order; a null
        // list is ignored.
        if (objPlus != null)
            objThisVector.addAll(objPlus.objThisVector);
        }

    /**             NL-Teilliste subtrahieren falls nötig, anschließend funktioniert voidCompact
     */
    public void voidSubAll(ZbIntervallListe objMinus) {
        if (objMinus != null) {
            // Each subtrahend is compared with the current pieces of this list. A non-null result
            // from objSubtrahiere is taken as the replacement pieces for that minuend.
            int intSizeThis = objThisVector.size();
            int intSizeMinus = objMinus.objThisVector.size();
            for (int intIdxMinus = 0; intIdxMinus < intSizeMinus; intIdxMinus++) {
                ZbIntervall objSubtrahend = objMinus.objThisVector.elementAt(intIdxMinus);
                for (int intIdxThis = 0; intIdxThis < intSizeThis; intIdxThis++) {
                    ZbIntervall objMinuend = objThisVector.elementAt(intIdxThis);
                    if (objMinuend != objSubtrahend) {
                        ZbIntervallListe objDifferenz = objMinuend.objSubtrahiere(objSubtrahend);
                        if (objDifferenz != null) {
                            // The minuend is replaced by its difference pieces at the same index,
                            // so the order is kept. The size is then refreshed and intIdxMinus is
                            // stepped back, so the same subtrahend runs again from the start of
                            // this list against the new pieces.
                            objThisVector.removeElementAt(intIdxThis);
                            objThisVector.addAll(intIdxThis, objDifferenz.objThisVector);
                            intSizeThis = objThisVector.size();
                            intIdxMinus--;
                            break;
                            }
                        }
                    else
                        System.err.print("Exception: voidSubAll This/That=" + objMinuend.toString());
                    }
                }
            }
        }

    /**			                == lngAR * 100
     */
    public long lngGetUmfangAr() {
        // Adds up each interval's lngGetUmfangAr; an empty list gives 0.
        long lngRet = 0;
        for (ZbIntervall objIV : objThisVector)
            lngRet += objIV.lngGetUmfangAr();
        return lngRet;
        }

	}
