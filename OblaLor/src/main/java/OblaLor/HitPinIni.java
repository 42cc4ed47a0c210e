package OblaLor;

/**
 * PIN-Parameter -> PIN im Klartext. "@datei": erste Zeile der Datei; "#NAME": Umgebungsvariable NAME;
 * sonst ist der Parameter selbst die PIN.
 */
public class HitPinIni
{
    private String strThisParam = null;
    private String strThisPin = null;

    private HitPinIni(String strParam, String strPin)
    {
        strThisParam = strParam;
        strThisPin = strPin;
    }

    public static HitPinIni fromParam(String strParam) throws HitException
    {
        return fromParam(null, strParam, null, null);
    }

    /**
     * objPrevious (PIN des vorigen Sets oder null) wird bei gleichem Parameter wiederverwendet;
     * strUser/strMbn nennen die Anmeldung in Fehlermeldungen. Nie null; ein Parameter null gibt PIN null.
     */
    public static HitPinIni fromParam(HitPinIni objPrevious, String strParam, String strUser, String strMbn)
        throws HitException
    {
        if (objPrevious != null && strParam != null && strParam.equals(objPrevious.strThisParam))
        {
            return objPrevious;
        }
        String strPin = strParam;
        if (strParam != null && strParam.startsWith("@"))
        {
            strPin = HitHelpers.sstrReadFile(strParam.substring(1), null);
            if (strPin == null)
            {
                throw new HitException(2, "PIN-Datei nicht lesbar: " + strParam.substring(1) + " (" + strUser + "/" + strMbn + ")");
            }
            strPin = strPin.trim().split("\\R", 2)[0].trim();
        }
        else if (strParam != null && strParam.startsWith("#"))
        {
            strPin = System.getenv(strParam.substring(1));
            if (strPin == null)
            {
                throw new HitException(2, "PIN-Variable nicht gesetzt: " + strParam.substring(1) + " (" + strUser + "/" + strMbn + ")");
            }
        }
        return new HitPinIni(strParam, strPin);
    }

    public String getPinOriginal()
    {
        return strThisPin;
    }
}
