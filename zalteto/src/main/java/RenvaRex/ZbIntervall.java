package RenvaRex;

/**
 *  Intervall der Nutzung: Serien von objThisVon (einschließlich) bis objThisBis (ausschließlich)
 *  innerhalb eines ZB_LAND, mit einer Nutzung; eine Serie steht für 1/100 Ar
 */
public class ZbIntervall {

    //  This
    public ZbSerie objThisVon;
    public ZbSerie objThisBis;
    public int intThisNutzung;

    /**
     *  Konstruktor
     */
    public ZbIntervall(ZbSerie objVon, ZbSerie objBis, int intNutzung) {
        super();
        objThisVon = objVon;
        objThisBis = objBis;
        intThisNutzung = intNutzung;
        }

    /**
     *  Konstruktor Copy, auch die Serien werden kopiert
     */
    public ZbIntervall(ZbIntervall objOther) {
        this(new ZbSerie(objOther.objThisVon), new ZbSerie(objOther.objThisBis), objOther.intThisNutzung);
        }

    /**			        auf lngUmfang verkleinern, der Anfang bleibt
     */
    public void voidResize(long lngUmfang) {
        objThisBis = new ZbSerie(objThisVon.intThisZB_LAND, objThisVon.lngThisZB_SERIE + lngUmfang);
        }

    /**			                == lngAR * 100
     */
    public long lngGetUmfangAr() {
        return objThisBis.lngThisZB_SERIE - objThisVon.lngThisZB_SERIE;
        }

    /**			        zusammenfassen, wenn sich beide berühren oder überlappen (bei blnSameNutzung nur gleiche Nutzung)
     *                  neues Intervall mit der Nutzung von this, sonst null
     */
    public ZbIntervall objAddiere(ZbIntervall objOther, boolean blnSameNutzung) {
        if (objThisVon.intThisZB_LAND != objOther.objThisVon.intThisZB_LAND
                || (blnSameNutzung && intThisNutzung != objOther.intThisNutzung)
                || objThisBis.lngThisZB_SERIE < objOther.objThisVon.lngThisZB_SERIE
                || objOther.objThisBis.lngThisZB_SERIE < objThisVon.lngThisZB_SERIE)
            return null;
        ZbSerie objVon = (objThisVon.lngThisZB_SERIE <= objOther.objThisVon.lngThisZB_SERIE) ? objThisVon : objOther.objThisVon;
        ZbSerie objBis = (objThisBis.lngThisZB_SERIE >= objOther.objThisBis.lngThisZB_SERIE) ? objThisBis : objOther.objThisBis;
        return new ZbIntervall(new ZbSerie(objVon), new ZbSerie(objBis), intThisNutzung);
        }

    /**			        objOther abziehen: die verbleibenden Stücke (0, 1 oder 2), null wenn keine Überlappung
     */
    public ZbIntervallListe objSubtrahiere(ZbIntervall objOther) {
        if (objThisVon.intThisZB_LAND != objOther.objThisVon.intThisZB_LAND
                || objThisBis.lngThisZB_SERIE <= objOther.objThisVon.lngThisZB_SERIE
                || objOther.objThisBis.lngThisZB_SERIE <= objThisVon.lngThisZB_SERIE)
            return null;
        ZbIntervallListe objRet = new ZbIntervallListe();
        if (objThisVon.lngThisZB_SERIE < objOther.objThisVon.lngThisZB_SERIE)
            objRet.voidAddElement(new ZbIntervall(new ZbSerie(objThisVon), new ZbSerie(objOther.objThisVon), intThisNutzung));
        if (objOther.objThisBis.lngThisZB_SERIE < objThisBis.lngThisZB_SERIE)
            objRet.voidAddElement(new ZbIntervall(new ZbSerie(objOther.objThisBis), new ZbSerie(objThisBis), intThisNutzung));
        return objRet;
        }

    /**			        kurz, z.B. "3/100-250:7"
     */
    public String strToStringIntern() {
        return objThisVon + "-" + objThisBis.lngThisZB_SERIE + ":" + intThisNutzung;
        }

    /**			        lesbar, z.B. "3/100 - 3/250, Umfang=150, Nutzung=7"
     */
    public String strToStringExtern() {
        return objThisVon + " - " + objThisBis + ", Umfang=" + lngGetUmfangAr() + ", Nutzung=" + intThisNutzung;
        }

    /**							Überschriebene toString-Methode
     */
    @Override
    public String toString() {
        return strToStringExtern();
        }

	}
