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
    public static TextSubst getInstance(HashMap hsmOptions)
    {
        // The options are taken as given; none of the range or word checks of the public
        // constructor run.
        return new TextSubst(hsmOptions);
    }

    /**
     *  Privater Konstruktor aus einer vorgegebenen HashTable
     */
    private TextSubst(HashMap hsmOptions)
    {
        this.setOptions(hsmOptions);
    }

    ///
    /// Variable Hashtable-/Serialisierungs-Attribute Ende
    ///
    
    public TextSubst(long seed, int intMinLength, int intMaxLength, int intWords)
    {
        // Both charsets default to "xX", so this form always has a lowercase charset.
        this(seed, intMinLength, intMaxLength, intWords, "xX", "xX");
    }
    
    /**
     *  Konstruktor
     *
     *  @param seed Start des Zufallsgenerators
     *  @param intMinLength Minimale Laenge der Zeichenfolgen
     *  @param intMaxLength Maximale Laenge der Zeichenfolgen
     *  @param intWords Minimale Anzahl von Worten
     *  @param strCharsetUC Liste der Zeichen, die als Grossbuchstaben verwendet werden, es sind 'x' und 'X' zulaessig
     *  @param strCharsetLC Liste der Zeichen, die als Kleinbuchstaben verwendet werden, es sind 'x' und 'X' zulaessig; wenn NULL, dann werden keine Kleinbuchstaben verwendet
     */
    public TextSubst(long seed, int intMinLength, int intMaxLength, int intWords, String strCharsetUC, String strCharsetLC)
    {
        // Konfiguration pruefen (Probleme der Laengen und Anzahl der Worte)
        if ( (intMinLength < 0) || (intMaxLength < 0) )
        {
            // The checks run in this order, so a negative length is reported before a min/max
            // mismatch.
            throw new IllegalArgumentException("Negative size values?!");
        }
        else if ( intMinLength > intMaxLength )
        {
            throw new IllegalArgumentException("Min size > Max size?!");
        }
        else if ( intWords < 1 )
        {
            throw new IllegalArgumentException("Number of words < 1?!");
        }

        // Standard-Code, wenn Grossbuchstaben-Liste undefiniert ist
        if ( strCharsetUC == null )
        {
            // A null uppercase list falls back to "xX"; a null lowercase list stays null.
            strCharsetUC = "xX";
        }
        
        // Weiter pruefen: Passen die Worte samt Trennzeichen in die maximale Laenge?
        if ( intMaxLength - (intWords -1) < intWords )
        {
            // n words need n letters plus n-1 separators: with 7 words, a maximum of 12 fails
            // (12-6=6<7) and 13 passes.
            throw new IllegalArgumentException("Number of words > available letters (a " + intMaxLength + " char string cannot hold " + intWords + " words)?!");
        }
        
        // Alles gut, Parameter sind definiert, daher uebernehmen
        this.setSeed(seed);
        this.intThisMinLength = intMinLength;
        this.intThisMaxLength = intMaxLength;
        this.intThisWords = intWords;
        this.strThisCharsetUC = this.getSpecialCharset(strCharsetUC);
        // A null lowercase list stays null, so only uppercase characters are used.
        this.strThisCharsetLC = (strCharsetLC == null) ? null : this.getSpecialCharset(strCharsetLC);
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
    protected boolean matchSubst(Substitutor objThatSubst)
    {
        if ( objThatSubst instanceof TextSubst )
        {
            if (    (this.getSeed() == ((TextSubst)objThatSubst).getSeed())
                 && (this.intThisMinLength == ((TextSubst)objThatSubst).intThisMinLength)
                 && (this.intThisMaxLength == ((TextSubst)objThatSubst).intThisMaxLength)
                 && (this.intThisWords == ((TextSubst)objThatSubst).intThisWords)
                 && (this.strThisCharsetUC.equals((((TextSubst)objThatSubst).strThisCharsetUC)))
                 && ( (this.strThisCharsetLC == null)
                      ? (((TextSubst)objThatSubst).strThisCharsetLC == null)
                      : this.strThisCharsetLC.equals(((TextSubst)objThatSubst).strThisCharsetLC))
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
    protected String createFor(String strOriginal)
    {
        // Vorgabe (ggf. in Blanks) ist fester "Denkpause"-String? Dann zurueck damit
        if ( "".equals(strOriginal) ) return "";
        if ( "%--".equals(strOriginal) ) return "%--";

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
        HashMap hsmOptions = new HashMap();
        hsmOptions.put("Seed", new Long(this.getSeed()));
        hsmOptions.put("MinLen", new Integer(this.intThisMinLength));
        hsmOptions.put("MaxLen", new Integer(this.intThisMaxLength));
        hsmOptions.put("Words", new Integer(this.intThisWords));
        hsmOptions.put("CharsetUC", this.strThisCharsetUC);
        hsmOptions.put("CharsetLC", this.strThisCharsetLC);
        return hsmOptions;
    }

    /**
     * Expects the keys and types written by getOptions.
     */
    protected void setOptions(HashMap hsmOptions)
    {
        this.setSeed(((Long)this.getHashOption(hsmOptions, "Seed", Long.class)).longValue());
        this.intThisMinLength = ((Integer)this.getHashOption(hsmOptions, "MinLen", Integer.class)).intValue();
        this.intThisMaxLength = ((Integer)this.getHashOption(hsmOptions, "MaxLen", Integer.class)).intValue();
        this.intThisWords = ((Integer)this.getHashOption(hsmOptions, "Words", Integer.class)).intValue();
        this.strThisCharsetUC = (String)this.getHashOption(hsmOptions, "CharsetUC", String.class);
        this.strThisCharsetLC = (String)this.getHashOption(hsmOptions, "CharsetLC", String.class);
    }
}
