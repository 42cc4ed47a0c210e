/*
 * Models a TOD animal message with entity code 9 that holds a death type code. The predicates sort
 * that code into home slaughter, an ignored range from 10 to 19, killing or dying, and the 2009
 * normal and monitoring tests; getTodArtAsString gives it a label.
 */
package zalteto.core.meldungen.rind;

import zalteto.core.ClientData;
import zalteto.core.meldungen.Tiermeldung;

public class Tod extends Tiermeldung
{
    public final static String ENTITYNAME = "TOD";


    public final static short TODART_NN  = 0;
    public final static short TODART_VE  = 1;
    public final static short TODART_HS  = 2;
    public final static short TODART_TOE = 3;
    public final static short TODART_DIE = 10;
    public final static short TODART_VNA = 11;
    public final static short TODART_VNI = 12;
    /**
     * The named codes are 0 to 3 and 10 to 13; codes 14 to 19 have no names but fall in the
     * ignored range and get their own label.
     */
    public final static short TODART_VNN = 13;


    /**
     * The value -1 remains until setTodArt is called; it matches no predicate and gets the label
     * "???".
     */
    private short shortThisTodArt = -1;



    public Tod(ClientData dataThisRef)
    {
        super(dataThisRef);

        strThisEntity = ENTITYNAME;
        intThisEntityCode = 9;
    }




    // Setter/Getter
    public void setTodArt(short shortNewValue) {
        shortThisTodArt = shortNewValue;
    }

    /**
     * toStringAdditional is the only caller of this private getter.
     */
    private short getTodArt() {
        return shortThisTodArt;
    }


    // Logik
    public boolean isHausschlachtung() {
        return (shortThisTodArt == TODART_HS);
    }

    public boolean isZuIgnorierendeTodArt() {
        // The range is inclusive: 10 and 19 give true, while 9 and 20 give false.
        return (shortThisTodArt >= 10 && shortThisTodArt <= 19);
    }


    public boolean isToetungOderVerendung() {
        // Code 0 counts here along with 1 and 3, but home slaughter (2) does not.
        return (shortThisTodArt == TODART_VE || shortThisTodArt == TODART_TOE || shortThisTodArt == TODART_NN);
    }

    public boolean isToetung() {
        // Code 0 counts as killing in this method as well.
        return (shortThisTodArt == TODART_TOE || shortThisTodArt == TODART_NN);
    }


    // Hausschlachtung für den "Test 2009"
    public boolean isNormaltest2009() {
        // This matches isHausschlachtung: only code 2 gives true.
        return (shortThisTodArt == TODART_HS);
    }

    public boolean isMonitoringtest2009() {
        return (   (shortThisTodArt == TODART_NN)
                || (shortThisTodArt == TODART_VE)
                || (shortThisTodArt == TODART_TOE) );
            // 0 unbekannt, 1 Verendung, 3 Tötung
            // , 2Hs ist durch Normaltest abgedeckt
    }



    @Override
    protected String toStringAdditional()
    {
        // For example, code 2 gives "TOD_ART=Hausschlachtung[2];", and the unset value -1 gives
        // "TOD_ART=???[-1];".
        return "TOD_ART=" + getTodArtAsString() + "[" + getTodArt() + "];";
    }

    
    public String getTodArtAsString() {
        return getTodArtAsString(shortThisTodArt);
    }

    public String getTodArtAsString(short shortTodArt) {
        switch (shortTodArt)
        {
            case TODART_NN:  return "k.A.";
            case TODART_VE:  return "Verendung";
            case TODART_HS:  return "Hausschlachtung";
            case TODART_TOE: return "Tötung";
            case TODART_DIE:
            case TODART_VNA:
            case TODART_VNI:
            case TODART_VNN: return "sonstiges";
            case 14:
            // The empty statements after cases 15 to 18 do nothing, so codes 14 to 19 all fall
            // through to the "alt?!?" return.
            case 15:;
            case 16:;
            case 17:;
            case 18:;
            case 19: return "alt?!?";
            default: return "???";
        }
    }
}
