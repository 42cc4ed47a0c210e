/*
 * Pairs a ZB_LAND number with a ZB_SERIE number as a plain value holder with empty, copy and field
 * constructors.
 */
package RenvaRex;

/**
 *  Serie, bestehend aus ZB_LAND und ZB_SERIE
 */
public class ZbSerie {
    //  Serie
    public int intThisZB_LAND;
    public long lngThisZB_SERIE;

    /**
     *  Konstruktor leer
     */
    public ZbSerie() {
        super();
        this.intThisZB_LAND = 0;
        this.lngThisZB_SERIE = 0;
        }

    /**
     *  Konstruktor copy
     */
    public ZbSerie(ZbSerie objOther) {
        super();
        // Both fields are primitives, so after the copy the two objects change independently.
        this.intThisZB_LAND = objOther.intThisZB_LAND;
        this.lngThisZB_SERIE = objOther.lngThisZB_SERIE;
        }

    /**
     *  Konstruktor
     */
    public ZbSerie(int intThisZB_LAND, long lngThisZB_SERIE) {
        super();
        this.intThisZB_LAND = intThisZB_LAND;
        this.lngThisZB_SERIE = lngThisZB_SERIE;
        }

    /**							Überschriebene toString-Methode
     */
    @Override
    public String toString() {
        StringBuffer objRet = new StringBuffer();
        // Example: land 3 and series 1024 print as 3/1024.
        objRet.append(intThisZB_LAND).append('/').append(lngThisZB_SERIE);
        return objRet.toString();
    }

}
