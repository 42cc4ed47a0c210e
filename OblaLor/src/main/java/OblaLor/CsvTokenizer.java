package OblaLor;

import java.util.ArrayList;

/**
 * Zerlegt eine CSV-Zeile in Tokens. Trennzeichen ist ',' oder ein angegebenes; ein Token in
 * doppelten Anfuehrungszeichen darf Trennzeichen enthalten ("" steht fuer ein Anfuehrungszeichen).
 * Leere Tokens zwischen zwei Trennzeichen zaehlen mit, Tokens werden nicht getrimmt.
 */
public class CsvTokenizer
{
    public static final String DEFAULT_DELIMITERS = ",";

    private ArrayList<String> objThisTokens = new ArrayList<String>();
    private int intThisNext = 0;

    public CsvTokenizer(String strText)
    {
        this(strText, DEFAULT_DELIMITERS);
    }

    public CsvTokenizer(String strText, String strDelimiters)
    {
        if (strText == null || strText.length() == 0)
        {
            return;
        }
        StringBuilder objToken = new StringBuilder();
        boolean blnQuoted = false;
        for (int i = 0; i < strText.length(); i++)
        {
            char c = strText.charAt(i);
            if (blnQuoted)
            {
                if (c != '"')
                {
                    objToken.append(c);
                }
                else if (i + 1 < strText.length() && strText.charAt(i + 1) == '"')
                {
                    objToken.append(c);
                    i++;
                }
                else
                {
                    blnQuoted = false;
                }
            }
            else if (c == '"')
            {
                blnQuoted = true;
            }
            else if (strDelimiters.indexOf(c) >= 0)
            {
                objThisTokens.add(objToken.toString());
                objToken.setLength(0);
            }
            else
            {
                objToken.append(c);
            }
        }
        objThisTokens.add(objToken.toString());
    }

    /**
     * Anzahl der noch nicht gelesenen Tokens.
     */
    public int intCountTokens()
    {
        return objThisTokens.size() - intThisNext;
    }

    public boolean boolHasMoreTokens()
    {
        return intThisNext < objThisTokens.size();
    }

    /**
     * Naechstes Token, null wenn keines mehr da ist.
     */
    public String strNextToken()
    {
        return boolHasMoreTokens() ? objThisTokens.get(intThisNext++) : null;
    }

    /**
     * Alle Tokens, null bei leerem Text.
     */
    public String[] astrGetStringArray()
    {
        return objThisTokens.isEmpty() ? null : objThisTokens.toArray(new String[0]);
    }
}
