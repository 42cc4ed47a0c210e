/*
 * Models a SCHL_IMP message with entity code 10 that carries master data and a slaughter reason
 * code. That code feeds three things: a text label, the test for emergency slaughter, and a split
 * between the 2009 normal test and the 2009 monitoring test. The constants and the logic match
 * those in Schlachtung.
 */
package zalteto.core.meldungen.rind;

import zalteto.core.ClientData;

public class Schlachtimport extends TiermeldungMitStammdaten
{
    public final static String ENTITYNAME = "SCHL_IMP";


    public final static short SCHLGRND_NORMAL      = 0;
    public final static short SCHLGRND_BSE         = 1;
    public final static short SCHLGRND_SALMOMELLEN = 2;
    public final static short SCHLGRND_TBC         = 3;
    public final static short SCHLGRND_NOT         = 4;
    /**
     * Reason codes range from 0 to 5; a value outside that range gets the label "???" and counts
     * for neither 2009 test.
     */
    public final static short SCHLGRND_KRANK       = 5;


    /**
     * This is an int that compares against short constants. It starts at 0, which equals
     * SCHLGRND_NORMAL, so an instance without setSchlachtgrund counts for the normal test.
     */
    private int intThisSCHL_GRND;


    

    public Schlachtimport(ClientData dataThisRef)
    {
        super(dataThisRef);

        strThisEntity = ENTITYNAME;
        intThisEntityCode = 10;
    }




    // Setter/Getter

    public void setSchlachtgrund(int intNewValue) {
        // Any int is stored; for example, 7 is kept and prints as "???".
        intThisSCHL_GRND = intNewValue;
    }


    public int getSCHL_GRND() {
        return intThisSCHL_GRND;
    }


    public String getSchlachtgrundAsString() {
        return getSchlachtgrundAsString(intThisSCHL_GRND);


    }

    public String getSchlachtgrundAsString(int intCode)
    {
        // The short case constants widen to int. Every branch returns, so the cases, which are not
        // in numeric order, cannot fall through.
        switch (intCode) {
            case SCHLGRND_NORMAL:
                return "normal";
            case SCHLGRND_BSE:
                return "Tötung wg. BSE";
            case SCHLGRND_TBC:
                return "Tötung wg. TBC";
            case SCHLGRND_SALMOMELLEN:
                return "Tötung wg. Salm.";
            case SCHLGRND_NOT:
                return "Notschl.";
            case SCHLGRND_KRANK:
                return "Krankschl.";
            default:
                return "???";
        }
    }




    public boolean isNotschlachtung() {
        return (intThisSCHL_GRND == SCHLGRND_NOT);
    }




    /**
     * Unterscheidung zwischen dem Normaltest 2009 und dem Monitoring-Test 2009.
     * @return True, wenn der Schlachtgrund normal ist.
     */
    public boolean isNormaltest2009() {
        // This is true only for code 0; code 5 (SCHLGRND_KRANK) makes both this method and
        // isMonitoringtest2009 false.
        return (intThisSCHL_GRND == SCHLGRND_NORMAL);
    }

    /**
     * Unterscheidung zwischen dem Normaltest 2009 und dem Monitoring-Test 2009:
     * BSE-, Salmonellen-, TBC- oder Notschlachtung fallen unter den Monitoring-Test.
     * @return True, wenn Monitoring-Test angewandt werden soll.
     */
    public boolean isMonitoringtest2009() {
        // This is true for codes 1 to 4 only, so it never overlaps isNormaltest2009.
        return (   (intThisSCHL_GRND == SCHLGRND_BSE)
                || (intThisSCHL_GRND == SCHLGRND_SALMOMELLEN)
                || (intThisSCHL_GRND == SCHLGRND_TBC)
                || (intThisSCHL_GRND == SCHLGRND_NOT) );
    }





    @Override
    protected String toStringAdditional2()
    {
        // For example, code 4 gives "SCHL_GRND=4(Notschl.);".
        return "SCHL_GRND=" + getSCHL_GRND() + "(" + getSchlachtgrundAsString() + ");";
    }
}
