package OblaLor;

/**
 * Datumsintervall, beide Grenzen eingeschlossen; vertauschte Grenzen werden getauscht.
 */
public class DateIntervall
{
    protected java.sql.Date objThisVon;
    protected java.sql.Date objThisBis;

    public DateIntervall(java.sql.Date objVon, java.sql.Date objBis)
    {
        boolean blnTausch = objVon.after(objBis);
        objThisVon = blnTausch ? objBis : objVon;
        objThisBis = blnTausch ? objVon : objBis;
    }

    /**
     * Grenzen im HIT-Format d.M.yyyy.
     */
    public DateIntervall(String strVon, String strBis) throws HitException
    {
        this(HitSimpleDTS.sobjStrToSqlDate(strVon), HitSimpleDTS.sobjStrToSqlDate(strBis));
    }

    /**
     * true, wenn beide Intervalle mindestens einen Tag gemeinsam haben.
     */
    public boolean blnIntersect(DateIntervall objOther)
    {
        return !objThisVon.after(objOther.objThisBis) && !objOther.objThisVon.after(objThisBis);
    }

    public String toString()
    {
        return HitSimpleDTS.sstrToString(objThisVon) + " - " + HitSimpleDTS.sstrToString(objThisBis);
    }
}
