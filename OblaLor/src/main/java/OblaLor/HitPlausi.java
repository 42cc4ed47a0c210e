package OblaLor;

/**
 * Zuordnung Plausi-Id (Konstante im Programm, z.B. 6772) zu HIT-Plausinummer (in VORGANG.PLAUSINR).
 * Die Nummern liegen um einen festen Abstand hinter den Ids: 6788/6789 sind die Plausis 9016/9017
 * (ZaltetoVVVO), der VVVO-Bereich 6772..6930 ist also 9000..9158.
 */
public class HitPlausi
{
    private static final int scintAbstand = 9016 - 6788;

    private HitPlausi()
    {
    }

    public static int sintGetPlausiNrForConst(int intId)
    {
        return intId + scintAbstand;
    }

    /**
     * Umkehrung von sintGetPlausiNrForConst.
     */
    public static int sintGetPlausiIdxForNr(int intNr)
    {
        return intNr - scintAbstand;
    }
}
