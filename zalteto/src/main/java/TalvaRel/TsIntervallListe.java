/*
 * Keeps half-open microsecond intervals in a list ordered by start. Every insertion goes through
 * voidAdd, which keeps that order, so voidCompact can merge neighbours in one backward pass.
 * Subtraction cuts each interval of the other list out of every current piece before compacting.
 * Filtering clips each piece to one window, and the intersect checks test pieces pairwise.
 */
package TalvaRel;

import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * Liste von Zeitintervallen [von, bis), nach Beginn sortiert.
 */
public class TsIntervallListe
{
    private ArrayList<TsIntervall> objThisListe = new ArrayList<TsIntervall>();

    /**
     * Einfuegen ohne Zusammenfassen.
     */
    public void voidAdd(Timestamp objVon, Timestamp objBis)
    {
        voidAdd(new TsIntervall(objVon, objBis));
    }

    void voidAdd(TsIntervall objNeu)
    {
        int i = 0;
        // Stops after the last entry with the same or an earlier start, so a new interval with an
        // equal start lands behind the existing ones.
        while (i < objThisListe.size() && objThisListe.get(i).lngThisVon <= objNeu.lngThisVon)
        {
            i++;
        }
        objThisListe.add(i, objNeu);
    }

    /**
     * Einfuegen und mit ueberlappenden oder anschliessenden Intervallen zusammenfassen.
     * blnMikroLuecke: eine Luecke von 1 Mikrosekunde (Ende inklusive ...59.999999) gilt als anschliessend.
     */
    public void voidAddCompact(Timestamp objVon, Timestamp objBis, boolean blnMikroLuecke)
    {
        voidAdd(objVon, objBis);
        voidCompact(blnMikroLuecke);
    }

    public void voidAddListeCompact(TsIntervallListe objListe, boolean blnMikroLuecke)
    {
        for (TsIntervall objTi : objListe.objThisListe)
        {
            voidAdd(objTi);
        }
        voidCompact(blnMikroLuecke);
    }

    /**
     * Alle Intervalle von objListe abziehen, danach zusammenfassen.
     */
    public void voidSubListeCompact(TsIntervallListe objListe, boolean blnMikroLuecke)
    {
        for (TsIntervall objSub : objListe.objThisListe)
        {
            // Each subtrahend rebuilds the list from the pieces left by the previous one; a piece
            // split in two yields both remainders in start order.
            ArrayList<TsIntervall> objAlt = objThisListe;
            objThisListe = new ArrayList<TsIntervall>();
            for (TsIntervall objTi : objAlt)
            {
                objThisListe.addAll(objTi.objSubtrahiere(objSub).objThisListe);
            }
        }
        voidCompact(blnMikroLuecke);
    }

    private void voidCompact(boolean blnMikroLuecke)
    {
        // The gap allowed between an end and the next start: 0 merges only touching or overlapping
        // intervals, while 1 also bridges a one-microsecond gap, e.g. [0,5) and [6,9) become
        // [0,9).
        long lngLuecke = blnMikroLuecke ? 1 : 0;
        // Walks from the end so that removing index i never shifts entries still to be visited; a
        // merged entry at i-1 is compared with i-2 in the next step.
        for (int i = objThisListe.size() - 1; i > 0; i--)
        {
            TsIntervall objVor = objThisListe.get(i - 1), objTi = objThisListe.get(i);
            if (objTi.lngThisVon - objVor.lngThisBis <= lngLuecke)
            {
                // The max of both ends keeps a contained successor from shortening its
                // predecessor, e.g. [0,10) and [2,3) stay [0,10).
                objThisListe.set(i - 1, new TsIntervall(objVor.lngThisVon, Math.max(objVor.lngThisBis, objTi.lngThisBis)));
                objThisListe.remove(i);
            }
        }
    }

    /**
     * Alle Intervalle auf objFilter beschneiden; was ausserhalb liegt, entfaellt.
     */
    public void voidFilterElement(TsIntervall objFilter)
    {
        ArrayList<TsIntervall> objNeu = new ArrayList<TsIntervall>();
        for (TsIntervall objTi : objThisListe)
        {
            TsIntervall objRest = objTi.objFiltere(objFilter);
            if (objRest != null)
            {
                objNeu.add(objRest);
            }
        }
        // Clipped pieces keep the start order, since each new start is the larger of piece start
        // and filter start; pieces entirely outside the filter are dropped.
        objThisListe = objNeu;
    }

    public boolean blnIntersect(TsIntervall objOther)
    {
        for (TsIntervall objTi : objThisListe)
        {
            if (objTi.blnIntersect(objOther)) return true;
        }
        return false;
    }

    public boolean blnIntersect(TsIntervallListe objOther)
    {
        for (TsIntervall objTi : objOther.objThisListe)
        {
            if (blnIntersect(objTi)) return true;
        }
        return false;
    }

    public String toString()
    {
        StringBuilder objBuf = new StringBuilder();
        for (TsIntervall objTi : objThisListe)
        {
            objBuf.append(objBuf.length() > 0 ? ", " : "").append(objTi);
        }
        return objBuf.toString();
    }
}
