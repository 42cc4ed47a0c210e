package OblaLor;

/**
 * Fehler der HIT-Hilfsklassen. Die Aufrufer geben einen Fehlercode mit (1 = Hilfe/falsche Argumente,
 * 2 = Parameterfehler, 4 = Verbindung); er geht nur in die Meldung von HitException(int) ein.
 */
public class HitException extends Exception
{
    public HitException(String strMessage)
    {
        super(strMessage);
    }

    public HitException(int intCode)
    {
        this(intCode, "HitException Code=" + intCode);
    }

    public HitException(int intCode, String strMessage)
    {
        super(strMessage);
    }
}
