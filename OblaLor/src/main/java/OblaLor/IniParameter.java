package OblaLor;

import java.util.HashMap;

/**
 * Liest eine INI-Datei in der Form, die die toString-Methoden der Parameterklassen schreiben:
 * Zeilen "[Sektion]" und "Key=Value;", das letzte ';' beendet den Wert.
 * Ein Pfad mit '\' wird mit '\' als Trennzeichen geoeffnet.
 */
public class IniParameter
{
    // Sektion + "/" + Key -> Wert
    private HashMap<String, String> objThisValues = new HashMap<String, String>();

    /**
     * Alle Daten lesen, bei Fehler -> Exception
     */
    public IniParameter(String strPath) throws HitException
    {
        String strText = HitHelpers.sstrReadFile(strPath, null);
        if (strText == null)
        {
            throw new HitException(2, "INI-Datei nicht lesbar: " + strPath);
        }
        String strSection = "";
        for (String strLine : strText.split("\\R"))
        {
            String strTrim = strLine.trim();
            if (strTrim.startsWith("[") && strTrim.endsWith("]"))
            {
                strSection = strTrim.substring(1, strTrim.length() - 1).trim();
            }
            else if (strTrim.indexOf('=') > 0)
            {
                int intEq = strTrim.indexOf('=');
                String strValue = strTrim.substring(intEq + 1).trim();
                if (strValue.endsWith(";"))
                {
                    strValue = strValue.substring(0, strValue.length() - 1);
                }
                objThisValues.put(strSection + "/" + strTrim.substring(0, intEq).trim(), strValue);
            }
        }
    }

    /**
     * Wert als String; fehlt der Key oder ist der Wert leer, dann der Default.
     */
    public String strGetVar(String strSection, String strKey, String strDefault)
    {
        String strValue = objThisValues.get(strSection + "/" + strKey);
        return (strValue == null || strValue.length() == 0) ? strDefault : strValue;
    }

    public int intGetVar(String strSection, String strKey, int intDefault) throws HitException
    {
        String strValue = strGetVar(strSection, strKey, null);
        if (strValue == null)
        {
            return intDefault;
        }
        try
        {
            return Integer.parseInt(strValue.trim());
        }
        catch (NumberFormatException e)
        {
            throw new HitException(2, "kein ganzzahliger Wert: " + strValue);
        }
    }

    /**
     * true/false, 1/0, ja/nein, yes/no (ohne Gross-/Kleinschreibung).
     */
    public boolean blnGetVar(String strSection, String strKey, boolean blnDefault) throws HitException
    {
        String strValue = strGetVar(strSection, strKey, null);
        if (strValue == null)
        {
            return blnDefault;
        }
        switch (strValue.trim().toLowerCase())
        {
            case "true": case "1": case "ja": case "yes":
                return true;
            case "false": case "0": case "nein": case "no":
                return false;
            default:
                throw new HitException(2, "kein boolescher Wert: " + strValue);
        }
    }

    /**
     * Liste, getrennt durch ',' (so wie HitHelpers.sstrToString(String[]) sie schreibt).
     */
    public String[] astrGetVar(String strSection, String strKey, String[] astrDefault)
    {
        String strValue = strGetVar(strSection, strKey, null);
        if (strValue == null)
        {
            return astrDefault;
        }
        String[] astrValues = strValue.split(",");
        for (int i = 0; i < astrValues.length; i++)
        {
            astrValues[i] = astrValues[i].trim();
        }
        return astrValues;
    }
}
