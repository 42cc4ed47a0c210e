/*
 * Searches every take-or-leave choice over a vector of ZbNuPiece values for the combination that
 * ZbNuPieceOptimum rates as valid with the least waste. Both objGetZbNuPieceOptimum overloads walk
 * the pieces by index recursively, trying both choices per piece and pruning a branch once its
 * left-out pieces exceed the allowed surplus. They share one call counter on the instance that
 * only grows, so one optimizer limits the total recursive calls over all its searches. The first
 * overload reports an overrun through a warning buffer, the second by throwing HitException; the
 * BNR, year and region fields only feed these messages.
 */
package RenvaRex;

import OblaLor.HitException;

import java.math.BigDecimal;
import java.util.Vector;

/**
 *  Nutzung optimieren
 *
 */
public class ZbNuPieceOptimizer {

    //  This
    public BigDecimal objThisjBnr15;
    public int intThisJahr;
    public int intThisRegion;
    /**
     * Counts the calls of both overloads over the life of the instance; nothing here resets it.
     */
    public long lngThisCounter = 0;
    public long lngThisCounterMax;

    public ZbNuPieceOptimizer(BigDecimal objjBnr15, int intJahr, int intRegion, long lngCounterMax) {
        objThisjBnr15 = objjBnr15;
        intThisJahr = intJahr;
        intThisRegion = intRegion;
		// With lngCounterMax 1000, the 1000th call stops the search, because the counter is
		// incremented before the comparison.
		lngThisCounterMax = lngCounterMax;
        }

    /**             recursive function
     */
    public ZbNuPieceOptimum objGetZbNuPieceOptimum(
            int intIdx,
            int intCount,
            long lngTotal,
            long lngSoll,
            long lngRest,
            long lngIst,
            Vector<ZbNuPiece> objArray,
            boolean[] aboolPieceUsed,
            Vector<ZbNuPiece> objRestPieces,
            StringBuffer objWarning) throws HitException {
        // intIdx is the piece being decided, intCount the number of pieces, and lngIst the sum of
        // the pieces left out so far. The boolean array is shared along the path and overwritten
        // by sibling branches. This works because each leaf hands it at once to the
        // ZbNuPieceOptimum constructor, which copies the chosen pieces into its own vector.
        ZbNuPieceOptimum objRet = null;
		//	Abbruch nach lngThisCounterMax Aufrufen
		if (++lngThisCounter < lngThisCounterMax) {
			if (intIdx == intCount) {
				// All flags from 0 to intCount-1 have been set on the current path, so the leaf
				// builds and rates the full choice.
				objRet = new ZbNuPieceOptimum(intCount, lngSoll, lngRest, objArray, aboolPieceUsed, objRestPieces);
				}
			else {
				// lngIst sums the left-out pieces, so it may not exceed lngTotal minus lngSoll.
				// Example: total 500 and Soll 350 give 150; leaving out a piece of 200 is pruned,
				// while leaving out a piece of 120 is still allowed.
				long lngUeberschuss = lngTotal - lngSoll;
				for (int intI = 0; intI <= 1; intI++) {
					// intI 0 leaves the piece out and adds its size to lngIst; intI 1 marks it
					// used and keeps lngIst unchanged.
					aboolPieceUsed[intIdx] = (intI == 1);
					//	Summe bilden
					long lngIstNeu = (aboolPieceUsed[intIdx])
						?	lngIst
						:	lngIst + objArray.elementAt(intIdx).lngThisUmfang;
					if (lngIstNeu <= lngUeberschuss) {
						ZbNuPieceOptimum objRec =
								objGetZbNuPieceOptimum(intIdx + 1, intCount, lngTotal, lngSoll, lngRest, lngIstNeu, objArray, aboolPieceUsed, objRestPieces, objWarning);
						// A null result means the branch below was pruned or aborted. Only a valid
						// result with lower waste replaces the best so far.
						if (objRec != null) {
							//  Check, if better than objRet
							if (objRec.blnThisValid && (objRet == null
										|| objRet.lngThisWaste > objRec.lngThisWaste
										|| (objRet.lngThisWaste == objRec.lngThisWaste && objRet.blnAreThatTeilPiecesBetter(objRec))))
								objRet = objRec;
							}
						// A valid zero-waste result that includes a priority-1 piece ends the search
						// at this level.
						if (objRec != null && objRec.blnThisValid && objRec.lngThisWaste == 0 && objRec.intGetZB_NU_PRIO_Min() == 1)
							//  Can we leave?
							break;
						}
					}
				}
			}
		else {
			// Only the latest abort message is kept, and the method returns null, which callers up
			// the recursion treat like a pruned branch. Once the limit is reached, every later
			// call on this instance also ends here, because the counter keeps growing.
			objWarning.setLength(0);
			objWarning	.append("ZA-Nutzung Optimierung abgebrochen")
				        .append(" Counter=").append(lngThisCounter)
				        .append(", Idx=").append(intIdx)
				        .append(", BNR=").append(objThisjBnr15)
				        .append(", Jahr=").append(intThisJahr)
				        .append(", Region=").append(intThisRegion);
			}
        // This is null when every branch was pruned or the limit was hit.
        return objRet;
        }
    

    /**
     * Like the overload above, but an overrun of the counter throws a HitException instead of
     * returning null with a warning.
     */
    public ZbNuPieceOptimum objGetZbNuPieceOptimum(int intThisNextIdx, int intThisLastIdx, long lngThisMaxGeraetBloecke, long lngThisGeraetBloecke, long lngThisChipsValue, long lngThisLastUmfangSum, Vector<ZbNuPiece> objThisCallingZbNuPieces, boolean[] blnThisCallingThatTeilPiecesUsedFlags, Vector<ZbNuPiece> objThisMyZbNuPieces)
    throws HitException
    {
        // Rekursionszaehler pruefen, bei Ueberlauf abbrechen
        if (++lngThisCounter >= lngThisCounterMax)
        {
            throw new HitException("Exception - Overrun in ZbNuPieceOptimum.objGetZbNuPieceOptimum"
            + " Counter=" + lngThisCounter + ", BNR=" + objThisjBnr15 + ", Jahr=" + intThisJahr + ", Region=" + intThisRegion);
        }
        // Runs the same search as the first overload under other names: lngThisMaxGeraetBloecke
        // acts as the total, lngThisGeraetBloecke as the Soll, lngThisChipsValue as the rest and
        // lngThisLastUmfangSum as the running sum of left-out pieces.
        ZbNuPieceOptimum objThisSubRes = null;
        ZbNuPieceOptimum objThisMyBest = null;
        if (intThisNextIdx == intThisLastIdx)
        {
            // The leaf passes intThisNextIdx as the piece count, which here equals intThisLastIdx.
            objThisMyBest = new ZbNuPieceOptimum(intThisNextIdx, lngThisGeraetBloecke, lngThisChipsValue, objThisCallingZbNuPieces, blnThisCallingThatTeilPiecesUsedFlags, objThisMyZbNuPieces);
        }
        else
        {
            // This is the room left for left-out pieces, the same surplus check as lngUeberschuss
            // in the first overload.
            long lngThisLeft = lngThisMaxGeraetBloecke - lngThisGeraetBloecke;
            for (int i = 0; i <= 1; i++)
            {
                // Ich mache: 0=nicht nehmen, 1=nehmen
                blnThisCallingThatTeilPiecesUsedFlags[intThisNextIdx] = (i == 1);

                long lngThisTestBrutto = blnThisCallingThatTeilPiecesUsedFlags[intThisNextIdx] ?
                    lngThisLastUmfangSum :
                    lngThisLastUmfangSum + objThisCallingZbNuPieces.elementAt(intThisNextIdx).lngThisUmfang;

                // Umfangssumme muss in die verbleibenden Geraeteblöcke passen
                if (lngThisTestBrutto <= lngThisLeft)
                {
                    objThisSubRes = objGetZbNuPieceOptimum(intThisNextIdx + 1, intThisLastIdx, lngThisMaxGeraetBloecke, lngThisGeraetBloecke, lngThisChipsValue, lngThisTestBrutto, objThisCallingZbNuPieces, blnThisCallingThatTeilPiecesUsedFlags, objThisMyZbNuPieces);
                    if (  (objThisSubRes != null)
                       && (objThisSubRes.blnThisValid)
                       && ( (objThisMyBest == null)
                            || (objThisMyBest.lngThisWaste > objThisSubRes.lngThisWaste)
                            || (   (objThisMyBest.lngThisWaste == objThisSubRes.lngThisWaste)
                                && objThisMyBest.blnAreThatTeilPiecesBetter(objThisSubRes))
                          )
                       )
                    {
                        objThisMyBest = objThisSubRes;
                    }

                    // Bin ich schon perfekt? Dann brauche ich nicht weitersuchen (Parameter ZB_NU_PRIO_Min sorgt dafuer)
                    if (  (objThisSubRes != null)
                       && (objThisSubRes.blnThisValid)
                       && (objThisSubRes.lngThisWaste == 0)
                       && (objThisSubRes.intGetZB_NU_PRIO_Min() == 1)
                       )
                    {
                        // Unlike the first overload, which only leaves its own loop, this returns
                        // at once. The outcome is the same, since the loop is the last step in
                        // both.
                        return objThisMyBest;
                    }
                }
            }
        }
        // This is null when both choices were pruned or no sub-result was valid.
        return objThisMyBest;
    }
	}
