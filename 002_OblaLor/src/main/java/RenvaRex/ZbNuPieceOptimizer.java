package RenvaRex;

import OblaLor.HitException;

import java.math.BigDecimal;
import java.util.Vector;

/**
 * Searches take/skip choices for the pieces from intThisNextIdx on and keeps the one with the
 * least waste.
 */
public class ZbNuPieceOptimizer
{
    /**
     * Never reset here, so the limit applies to all calls on one instance together.
     */
    public long lngThisCounter = 0;
    public BigDecimal objThisjBnr15;
    public int intThisJahr;
    public int intThisRegion;
    public long lngThisCounterMax;

    public ZbNuPieceOptimizer(BigDecimal _objThisjBnr15, int _intThisJahr, int _intThisRegion, long _lngThisCounterMax)
    {
        objThisjBnr15 = _objThisjBnr15;
        intThisJahr = _intThisJahr;
        intThisRegion = _intThisRegion;
        lngThisCounterMax = _lngThisCounterMax;
    }

    public ZbNuPieceOptimum objGetZbNuPieceOptimum(int intThisNextIdx, int intThisLastIdx, long lngThisMaxGeraetBloecke, long lngThisGeraetBloecke, long lngThisChipsValue, long lngThisLastUmfangSum, Vector<ZbNuPiece> objThisCallingZbNuPieces, boolean[] blnThisCallingThatTeilPiecesUsedFlags, Vector<ZbNuPiece> objThisMyZbNuPieces)
    throws HitException
    {
        // Rekursionszaehler pruefen, bei Ueberlauf abbrechen
        if (++lngThisCounter >= lngThisCounterMax)
        {
            // The counter is raised before the test: with lngThisCounterMax 3, the third call
            // throws.
            throw new HitException("Exception - Overrun in ZbNuPieceOptimum.objGetZbNuPieceOptimum"
            + " Counter=" + lngThisCounter + ", BNR=" + objThisjBnr15 + ", Jahr=" + intThisJahr + ", Region=" + intThisRegion);
        }
        ZbNuPieceOptimum objThisSubRes = null;
        ZbNuPieceOptimum objThisMyBest = null;
        // All positions are decided, so the result is built from the current flags.
        if (intThisNextIdx == intThisLastIdx)
        {
            objThisMyBest = new ZbNuPieceOptimum(intThisNextIdx, lngThisGeraetBloecke, lngThisChipsValue, objThisCallingZbNuPieces, blnThisCallingThatTeilPiecesUsedFlags, objThisMyZbNuPieces);
        }
        else
        {
            long lngThisLeft = lngThisMaxGeraetBloecke - lngThisGeraetBloecke;
            // The flags array is shared by every recursion level; after the loop this entry holds
            // the last branch tried.
            for (int i = 0; i <= 1; i++)
            {
                // Ich mache: 0=nicht nehmen, 1=nehmen
                blnThisCallingThatTeilPiecesUsedFlags[intThisNextIdx] = (i == 1);

                // The Umfang is added only on the branch whose flag is false: a sum of 5 and an
                // Umfang of 3 give 8 there and 5 with the flag set.
                long lngThisTestBrutto = blnThisCallingThatTeilPiecesUsedFlags[intThisNextIdx] ?
                    lngThisLastUmfangSum :
                    lngThisLastUmfangSum + ((ZbNuPiece)objThisCallingZbNuPieces.elementAt(intThisNextIdx)).lngThisUmfang;

                // Umfangssumme muss in die verbleibenden Geraeteblöcke passen
                if (lngThisTestBrutto <= lngThisLeft)
                {
                    objThisSubRes = objGetZbNuPieceOptimum(intThisNextIdx + 1, intThisLastIdx, lngThisMaxGeraetBloecke, lngThisGeraetBloecke, lngThisChipsValue, lngThisTestBrutto, objThisCallingZbNuPieces, blnThisCallingThatTeilPiecesUsedFlags, objThisMyZbNuPieces);
                    // Null or invalid results are skipped; lower waste wins, and equal waste is
                    // decided by blnAreThatTeilPiecesBetter.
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
                       && (objThisSubRes.lngThisWaste == 0)
                       && (objThisSubRes.intGetZB_NU_PRIO_Min() == 1)
                       )
                    {
                        // Returning here skips the remaining branch.
                        return objThisMyBest;
                    }
                }
            }
        }
        // Null when no branch fit or none gave a valid result.
        return objThisMyBest;
    }
}
