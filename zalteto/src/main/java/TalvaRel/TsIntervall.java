package TalvaRel;

import java.sql.Timestamp;

import OblaLor.HitSimpleDTS;

/**
 * Zeitintervall [von, bis) mit Mikrosekunden; das Ende gehoert nicht dazu.
 */
public class TsIntervall
{
    // Mikrosekunden seit 01.01.1970 UTC
    long lngThisVon;
    long lngThisBis;

    public TsIntervall(Timestamp objVon, Timestamp objBis)
    {
        this(slngExact(objVon), slngExact(objBis));
    }

    TsIntervall(long lngVon, long lngBis)
    {
        lngThisVon = lngVon;
        lngThisBis = lngBis;
    }

    /**
     * Timestamp -> Mikrosekunden seit 01.01.1970 UTC.
     */
    public static long slngExact(Timestamp objTS)
    {
        return Math.floorDiv(objTS.getTime(), 1000) * 1000000 + objTS.getNanos() / 1000;
    }

    /**
     * Mikrosekunden seit 01.01.1970 UTC -> Timestamp.
     */
    public static Timestamp sobjToTs(long lngMikro)
    {
        Timestamp objTS = new Timestamp(Math.floorDiv(lngMikro, 1000));
        objTS.setNanos(Math.floorMod(lngMikro, 1000000) * 1000);
        return objTS;
    }

    /**
     * true, wenn sich die Intervalle ueberschneiden (nur Beruehren zaehlt nicht).
     */
    public boolean blnIntersect(TsIntervall objOther)
    {
        return lngThisVon < objOther.lngThisBis && objOther.lngThisVon < lngThisBis;
    }

    /**
     * Schnittmenge, null wenn es keine gibt.
     */
    public TsIntervall objFiltere(TsIntervall objOther)
    {
        return blnIntersect(objOther)
            ? new TsIntervall(Math.max(lngThisVon, objOther.lngThisVon), Math.min(lngThisBis, objOther.lngThisBis))
            : null;
    }

    /**
     * Was von diesem Intervall ohne objOther bleibt (0, 1 oder 2 Stuecke); this bleibt unveraendert.
     */
    public TsIntervallListe objSubtrahiere(TsIntervall objOther)
    {
        TsIntervallListe objRest = new TsIntervallListe();
        if (!blnIntersect(objOther))
        {
            objRest.voidAdd(this);
            return objRest;
        }
        if (lngThisVon < objOther.lngThisVon)
        {
            objRest.voidAdd(new TsIntervall(lngThisVon, objOther.lngThisVon));
        }
        if (objOther.lngThisBis < lngThisBis)
        {
            objRest.voidAdd(new TsIntervall(objOther.lngThisBis, lngThisBis));
        }
        return objRest;
    }

    public String toString()
    {
        return HitSimpleDTS.sstrToStringMilliExact(sobjToTs(lngThisVon)) + " - "
            + HitSimpleDTS.sstrToStringMilliExact(sobjToTs(lngThisBis));
    }
}
