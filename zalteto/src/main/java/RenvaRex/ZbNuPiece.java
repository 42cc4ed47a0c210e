/*
 * Holds one piece of a Nutzung for the optimizer: a flag shown as Ganz or Teil, a line number, its
 * size in lngThisUmfang, a priority and its ZbIntervall. ZbNuPieceOptimizer and ZbNuPieceOptimum
 * add up these sizes and pick rest pieces by the priority.
 */
package RenvaRex;

import java.util.Vector;

/**
 *  Stueckdefinition der Nutzung
 */
public class ZbNuPiece {
    
    //  ThisZbIntervall
    public boolean blnThisGanz;
    public int intThisLine;
    public long lngThisUmfang;
    /**
     * ZbNuPieceOptimum reads this priority and takes rest pieces from 1 up to 22.
     */
    public int intThisZB_NU_PRIO;
    public ZbIntervall objThisZbIntervall;

    /**
     *  Konstruktor
     */
    public ZbNuPiece(boolean blnGanz, int intLine, long lngUmfang, int intZbNuPrio, ZbIntervall objZbIntervall) {
        super();
        blnThisGanz = blnGanz;
        intThisLine = intLine;
        lngThisUmfang = lngUmfang;
        intThisZB_NU_PRIO = intZbNuPrio;
        objThisZbIntervall = objZbIntervall;
        }

    /**							Überschriebene toString-Methode
     */
    @Override
    public String toString() {
        StringBuffer objRet = new StringBuffer();
        objRet.append((blnThisGanz) ? "Ganz" : "Teil");
        objRet.append(", Line=").append(intThisLine);
        objRet.append(", Umfang=").append(lngThisUmfang);
        objRet.append(", Prio=").append(intThisZB_NU_PRIO);
        // Calls strToStringExtern on the interval, so a piece built with a null interval fails
        // here.
        objRet.append(", IV=").append(objThisZbIntervall.strToStringExtern());
        return objRet.toString();
        }

    /**			        Umfang ermitteln
     */
    public static long slngGetUmfang(Vector<ZbNuPiece> objArray) {
        // A plain sum of lngThisUmfang; an empty vector gives 0.
        long lngRet = 0;
        for (ZbNuPiece objPiece : objArray)
            lngRet += objPiece.lngThisUmfang;
        return lngRet;
        }
    
	}
