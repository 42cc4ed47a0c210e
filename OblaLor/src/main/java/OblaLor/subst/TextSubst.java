package OblaLor.subst;

import java.util.HashMap;

/**
 *  TextSubst = Klasse/Tabelle fuer Ersetzungen von Zeichenketten.
 *  <br/>
 *  Diese Klasse generiert Ersatztexte mit mindestens einem Wort und maximal der gegebenen Laenge.
 *  Optional kann man festlegen, dass die Ersatztexte nur in Grossbuchstaben zurueckgegeben werden.
 */
public class TextSubst extends Substitutor
{
    // Konfiguration
    private int intThisMinLength;
    /**
     * These values are checked only in the public constructor; the HashMap path takes them
     * unchecked.
     */
    private int intThisMaxLength;
    private int intThisWords;
    private String strThisCharsetUC;
    private String strThisCharsetLC;

    /**
     * Passed as the last argument to getRandomText on every createFor call.
     */
    private static final int MAX_RETRIES = 16;
    
    ///
    /// Variable Hashtable-/Serialisierungs-Attribute Anfang
    ///
    
    /**
     *  Uebersetzt die Optionen aus einer HashTable in die jeweils gueltige Substitutor-Klasse
     */
    public static TextSubst getInstance(HashMap hsmThisOptions)
    {
        // The options are taken as given; none of the range or word checks of the public
        // constructor run.
        return new TextSubst(hsmThisOptions);
    }

    /**
     *  Privater Konstruktor aus einer vorgegebenen HashTable
     */
    private TextSubst(HashMap hsmThisOptions)
    {
        this.setOptions(hsmThisOptions);
    }

    ///
    /// Variable Hashtable-/Serialisierungs-Attribute Ende
    ///
    
    public TextSubst(long seed, int intThisMinLength, int intThisMaxLength, int intThisWords)
    {
        // Both charsets default to "xX", so this form always has a lowercase charset.
        this(seed, intThisMinLength, intThisMaxLength, intThisWords, "xX", "xX");
    }
    
    /**
     *  Konstruktor
     *
     *  @param seed Start des Zufallsgenerators
     *  @param intThisMinLength Minimale Laenge der Zeichenfolgen
     *  @param intThisMaxLength Maximale Laenge der Zeichenfolgen
     *  @param intThisWords Minimale Anzahl von Worten
     *  @param strThisCharsetUC Liste der Zeichen, die als Grossbuchstaben verwendet werden, es sind 'x' und 'X' zulaessig
     *  @param strThisCharsetLC Liste der Zeichen, die als Kleinbuchstaben verwendet werden, es sind 'x' und 'X' zulaessig; wenn NULL, dann werden keine Kleinbuchstaben verwendet
     */
    public TextSubst(long seed, int intThisMinLength, int intThisMaxLength, int intThisWords, String strThisCharsetUC, String strThisCharsetLC)
    {
        // Konfiguration pruefen (Probleme der Laengen und Anzahl der Worte)
        if ( (intThisMinLength < 0) || (intThisMaxLength < 0) )
        {
            // The checks run in this order, so a negative length is reported before a min/max
            // mismatch.
            throw new IllegalArgumentException("Negative size values?!");
        }
        else if ( intThisMinLength > intThisMaxLength )
        {
            throw new IllegalArgumentException("Min size > Max size?!");
        }
        else if ( intThisWords < 1 )
        {
            throw new IllegalArgumentException("Number of words < 1?!");
        }

        // Standard-Code, wenn Grossbuchstaben-Liste undefiniert ist
        if ( strThisCharsetUC == null )
        {
            // A null uppercase list falls back to "xX"; a null lowercase list stays null.
            strThisCharsetUC = "xX";
        }
        
        // Weiter pruefen: Passen die Worte samt Trennzeichen in die maximale Laenge?
        if ( intThisMaxLength - (intThisWords -1) < intThisWords )
        {
            // n words need n letters plus n-1 separators: with 7 words, a maximum of 12 fails
            // (12-6=6<7) and 13 passes.
            throw new IllegalArgumentException("Number of words > available letters (a " + intThisMaxLength + " char string cannot hold " + intThisWords + " words)?!");
        }
        
        // Alles gut, Parameter sind definiert, daher uebernehmen
        this.setSeed(seed);
        this.intThisMinLength = intThisMinLength;
        this.intThisMaxLength = intThisMaxLength;
        this.intThisWords = intThisWords;
        this.strThisCharsetUC = this.getSpecialCharset(strThisCharsetUC);
        // A null lowercase list stays null, so only uppercase characters are used.
        this.strThisCharsetLC = (strThisCharsetLC == null) ? null : this.getSpecialCharset(strThisCharsetLC);
    }
    
    public String toString()
    {
        // Baue Anzeigetext fuer den Verwendeten Zeichensatz
        String strCharset = "\"" + this.strThisCharsetUC + "\"";
        // The lowercase part is shown only when a lowercase charset is set.
        if ( this.strThisCharsetLC != null )
        {
            strCharset += " (UCase) & " + "\"" + this.strThisCharsetLC + "\" (LCase)";
        }

        // Baue Anzeigetext
        return          "Text["
               + "Seed " + (this.hasSeed() ? "vorgegeben" : "zuf\u00e4llig") + "; "
               + "L\u00e4nge " + this.intThisMinLength + ".." + this.intThisMaxLength + " mit "
               + this.intThisWords + " " + (this.intThisWords == 1 ? "Wort" : "W\u00f6rtern") + " und "
               + "Charset " + strCharset + "]"
               + " mit " + super.toString();
    }
    
    /**
     * Two TextSubst match only if seed, both lengths, word count and both charsets are equal; a
     * null lowercase charset matches only another null.
     */
    protected boolean matchSubst(Substitutor objThisSubst)
    {
        if ( objThisSubst instanceof TextSubst )
        {
            if (    (this.getSeed() == ((TextSubst)objThisSubst).getSeed())
                 && (this.intThisMinLength == ((TextSubst)objThisSubst).intThisMinLength)
                 && (this.intThisMaxLength == ((TextSubst)objThisSubst).intThisMaxLength)
                 && (this.intThisWords == ((TextSubst)objThisSubst).intThisWords)
                 && (this.strThisCharsetUC.equals((((TextSubst)objThisSubst).strThisCharsetUC)))
                 && ( (this.strThisCharsetLC == null)
                      ? (((TextSubst)objThisSubst).strThisCharsetLC == null)
                      : this.strThisCharsetLC.equals(((TextSubst)objThisSubst).strThisCharsetLC))
               )
            {
                return true;
            }
        }
        
        // Bei beliebigem Fehler oder direktem Miss, return false
        return false;
    }

    /**
     * The empty string and "%--" come back unchanged; any other input gets new random text,
     * whatever its content.
     */
    protected String createFor(String strThisDummy)
    {
        // Vorgabe (ggf. in Blanks) ist fester "Denkpause"-String? Dann zurueck damit
        if ( "".equals(strThisDummy) ) return "";
        if ( "%--".equals(strThisDummy) ) return "%--";

        // Alles gut, liefere das Ergebnis zurueck
        return getRandomText(this.intThisMinLength, this.intThisMaxLength, this.intThisWords,
                             this.strThisCharsetUC, this.strThisCharsetLC, MAX_RETRIES);
    }

    /**
     * The keys and types here must match those read in setOptions: Long for Seed, Integer for the
     * lengths and words, String or null for the charsets.
     */
    protected HashMap getOptions()
    {
        HashMap hsmThisOptions = new HashMap();
        hsmThisOptions.put("Seed", new Long(this.getSeed()));
        hsmThisOptions.put("MinLen", new Integer(this.intThisMinLength));
        hsmThisOptions.put("MaxLen", new Integer(this.intThisMaxLength));
        hsmThisOptions.put("Words", new Integer(this.intThisWords));
        hsmThisOptions.put("CharsetUC", this.strThisCharsetUC);
        hsmThisOptions.put("CharsetLC", this.strThisCharsetLC);
        return hsmThisOptions;
    }

    /**
     * Expects the keys and types written by getOptions.
     */
    protected void setOptions(HashMap hsmThisOptions)
    {
        this.setSeed(((Long)this.getHashOption(hsmThisOptions, "Seed", Long.class)).longValue());
        this.intThisMinLength = ((Integer)this.getHashOption(hsmThisOptions, "MinLen", Integer.class)).intValue();
        this.intThisMaxLength = ((Integer)this.getHashOption(hsmThisOptions, "MaxLen", Integer.class)).intValue();
        this.intThisWords = ((Integer)this.getHashOption(hsmThisOptions, "Words", Integer.class)).intValue();
        this.strThisCharsetUC = (String)this.getHashOption(hsmThisOptions, "CharsetUC", String.class);
        this.strThisCharsetLC = (String)this.getHashOption(hsmThisOptions, "CharsetLC", String.class);
    }
}
