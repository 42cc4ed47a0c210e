package OblaLor;

/**
 * Fehler der HIT-Hilfsklassen, mit einem Fehlercode (1 = Hilfe/falsche Argumente,
 * 2 = Parameterfehler, 4 = Verbindung).
 */
public class HitException extends Exception
{
    private int intThisCode = 0;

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
        intThisCode = intCode;
    }

    public int intGetCode()
    {
        return intThisCode;
    }
}
