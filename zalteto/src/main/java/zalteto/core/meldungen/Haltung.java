package zalteto.core.meldungen;

/**
 * Eine Haltung (Aufenthalt auf einer BNR) des Veterinär-Lebenslaufs, aus TalvaRel.Haltung
 * übernommen: Zugangs- und Abgangsmeldung (jede kann null sein), Etikett- und Haltungstyp sowie
 * Staat, Bundesland und Regierungsbezirk des Betriebes.
 */
public class Haltung extends TiermeldungenPaar
{
    private int intThisEtikTyp;
    private int intThisHaltTyp;
    private int intThisILand;
    private int intThisBLand;
    private int intThisRegbez;

    public Haltung(int intEtikTyp, int intHaltTyp, Tiermeldung objZugang, Tiermeldung objAbgang, int intILand, int intBLand, int intRegbez)
    {
        super(objZugang, objAbgang);
        intThisEtikTyp = intEtikTyp;
        intThisHaltTyp = intHaltTyp;
        intThisILand = intILand;
        intThisBLand = intBLand;
        intThisRegbez = intRegbez;
    }

    /** Code der Meldung, mit der die Haltung beginnt; 0 ohne Zugangsmeldung */
    public int getEtikTyp() {
        return intThisEtikTyp;
    }

    /** Code der Meldung, mit der die Haltung endet; 0 solange sie offen ist */
    public int getHaltTyp() {
        return intThisHaltTyp;
    }

    public int getILand() {
        return intThisILand;
    }

    public int getBLand() {
        return intThisBLand;
    }

    public int getRegbez() {
        return intThisRegbez;
    }

    @Override
    public String toString()
    {
        return "Haltung[" + objThisStationZugang + " | " + objThisStationAbgang + "]";
    }
}
