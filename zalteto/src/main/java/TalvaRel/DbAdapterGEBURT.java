package TalvaRel;

/**
 * Namen zu Geburtsnummern.
 */
public class DbAdapterGEBURT
{
    private DbAdapterGEBURT()
    {
    }

    /**
     * Name zur Nummer: Buchstabe zu intNr / 1000, dann intNr % 1000 dreistellig.
     * Die Buchstaben laufen ab 31 = 'A' durch das Alphabet; J wird nicht vergeben ('?'),
     * N gilt fuer 44 und 45, danach geht es um eins versetzt weiter. Ausserhalb von A..Z '?'.
     */
    public static String sstrGetNameForNr01(int intNr)
    {
        int intKlasse = intNr / 1000;
        int intBuchstabe = intKlasse - 31 - (intKlasse >= 45 ? 1 : 0);
        char c = intBuchstabe >= 0 && intBuchstabe < 26 && intBuchstabe != 'J' - 'A' ? (char) ('A' + intBuchstabe) : '?';
        return c + String.format("%03d", intNr % 1000);
    }
}
