package OblaLor.subst;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Random;
import java.util.TreeMap;

/**
 *  Substitutor = Basisklasse der Ersetzungstabellen.
 *  <br/>
 *  Jedes Original bekommt beim ersten Mal einen neuen, eindeutigen Ersatz (createFor der Unterklasse),
 *  danach immer denselben. Die Tabelle kann samt Konfiguration gespeichert und wieder geladen werden.
 */
public abstract class Substitutor
{
    // Seed 0 = zufaellig
    private long lngThisSeed = 0;
    private Random objThisRandom = new Random();
    // Original -> Ersatz und Ersatz -> Original
    private HashMap<String, String> hsmThisReplacements = new HashMap<String, String>();
    private HashMap<String, String> hsmThisReverse = new HashMap<String, String>();

    /**
     *  Vergleicht die Konfiguration mit einem anderen Substitutor
     */
    protected abstract boolean matchSubst(Substitutor objThatSubst);

    /**
     *  Erzeugt den Ersatz fuer ein Original, das noch nicht in der Tabelle steht
     */
    protected abstract String createFor(String strOriginal);

    /**
     *  Konfiguration als HashMap (zum Speichern), und zurueck
     */
    protected abstract HashMap getOptions();

    protected abstract void setOptions(HashMap hsmOptions);

    public void setSeed(long lngSeed)
    {
        lngThisSeed = lngSeed;
        objThisRandom = (lngSeed == 0) ? new Random() : new Random(lngSeed);
    }

    public long getSeed()
    {
        return lngThisSeed;
    }

    public boolean hasSeed()
    {
        return lngThisSeed != 0;
    }

    /**
     *  Zeichensatz aufloesen: 'x' steht fuer a-z, 'X' fuer A-Z, jedes andere Zeichen fuer sich selbst
     */
    protected String getSpecialCharset(String strSpec)
    {
        StringBuilder objCharset = new StringBuilder();
        for (char c : strSpec.toCharArray())
        {
            if (c == 'x' || c == 'X')
            {
                for (char l = 'a'; l <= 'z'; l++)
                {
                    objCharset.append(c == 'x' ? l : Character.toUpperCase(l));
                }
            }
            else
            {
                objCharset.append(c);
            }
        }
        return objCharset.toString();
    }

    /**
     *  Zufallstext aus intMinWords Worten (der Mindestzahl) (durch je ein Blank getrennt) mit einer Laenge von
     *  intMinLen bis intMaxLen. Wortanfaenge kommen aus strCharsetUC, der Rest aus strCharsetLC
     *  (ohne LC nur aus UC). Ein Text, der schon Ersatz ist, wird bis zu intMaxRetries mal neu erzeugt.
     */
    protected String getRandomText(int intMinLen, int intMaxLen, int intMinWords, String strCharsetUC, String strCharsetLC, int intMaxRetries)
    {
        String strRest = (strCharsetLC == null) ? strCharsetUC : strCharsetLC;
        int intFrom = Math.max(intMinLen, 2 * intMinWords - 1);
        for (int intTry = 0; intTry <= intMaxRetries; intTry++)
        {
            int intLen = intFrom + objThisRandom.nextInt(intMaxLen - intFrom + 1);
            // Jedes Wort hat mindestens einen Buchstaben, die uebrigen Buchstaben werden zufaellig verteilt
            int[] aintWordLen = new int[intMinWords];
            java.util.Arrays.fill(aintWordLen, 1);
            for (int i = intLen - (intMinWords - 1) - intMinWords; i > 0; i--)
            {
                aintWordLen[objThisRandom.nextInt(intMinWords)]++;
            }
            StringBuilder objText = new StringBuilder();
            for (int intWord = 0; intWord < intMinWords; intWord++)
            {
                objText.append(intWord == 0 ? "" : " ");
                for (int i = 0; i < aintWordLen[intWord]; i++)
                {
                    String strSet = (i == 0) ? strCharsetUC : strRest;
                    objText.append(strSet.charAt(objThisRandom.nextInt(strSet.length())));
                }
            }
            if (!hsmThisReverse.containsKey(objText.toString()))
            {
                return objText.toString();
            }
        }
        throw new IllegalStateException("Kein neuer Ersatztext nach " + intMaxRetries + " Versuchen");
    }

    /**
     *  Option aus der HashMap, geprueft auf den Typ; null ist erlaubt, ein fehlender Key nicht
     */
    protected Object getHashOption(HashMap hsmOptions, String strKey, Class objType)
    {
        Object objValue = hsmOptions.get(strKey);
        if ((objValue == null && !hsmOptions.containsKey(strKey)) || (objValue != null && !objType.isInstance(objValue)))
        {
            throw new IllegalArgumentException("Option " + strKey + " fehlt oder ist kein " + objType.getName());
        }
        return objValue;
    }

    /**
     *  Ersatz fuer ein Original: bekannt -> derselbe, neu -> createFor
     */
    public String getReplacement(String strOriginal)
    {
        String strReplacement = hsmThisReplacements.get(strOriginal);
        if (strReplacement == null)
        {
            strReplacement = createFor(strOriginal);
            hsmThisReplacements.put(strOriginal, strReplacement);
            hsmThisReverse.put(strReplacement, strOriginal);
        }
        return strReplacement;
    }

    /**
     *  Original zu einem Ersatz, null wenn unbekannt
     */
    public String getReverse(String strReplacement)
    {
        return hsmThisReverse.get(strReplacement);
    }

    /**
     *  Speichert Klasse, Konfiguration und Tabelle (Java-Serialisierung)
     */
    public void save(String strFile)
    {
        try (ObjectOutputStream objOut = new ObjectOutputStream(new FileOutputStream(strFile)))
        {
            objOut.writeObject(getClass().getName());
            objOut.writeObject(getOptions());
            objOut.writeObject(hsmThisReplacements);
        }
        catch (Exception e)
        {
            throw new IllegalStateException("Kann " + strFile + " nicht speichern: " + e, e);
        }
    }

    /**
     *  Laedt eine mit save gespeicherte Tabelle in die gespeicherte Unterklasse (ueber deren getInstance)
     */
    public static Substitutor load(String strFile)
    {
        try (ObjectInputStream objIn = new ObjectInputStream(new FileInputStream(strFile)))
        {
            String strClass = (String)objIn.readObject();
            HashMap hsmOptions = (HashMap)objIn.readObject();
            HashMap<String, String> hsmReplacements = (HashMap<String, String>)objIn.readObject();
            Substitutor objSubst = (Substitutor)Class.forName(strClass).getMethod("getInstance", HashMap.class).invoke(null, hsmOptions);
            for (String strOriginal : hsmReplacements.keySet())
            {
                objSubst.hsmThisReplacements.put(strOriginal, hsmReplacements.get(strOriginal));
                objSubst.hsmThisReverse.put(hsmReplacements.get(strOriginal), strOriginal);
            }
            return objSubst;
        }
        catch (Exception e)
        {
            throw new IllegalStateException("Kann " + strFile + " nicht laden: " + e, e);
        }
    }

    /**
     *  Alle Ersetzungen, nach Original sortiert, unter einer Ueberschrift
     */
    public String dumpAll(String strTitle)
    {
        StringBuilder objDump = new StringBuilder(strTitle + ": " + this);
        for (java.util.Map.Entry<String, String> objPair : new TreeMap<String, String>(hsmThisReplacements).entrySet())
        {
            objDump.append(System.lineSeparator()).append("  \"").append(objPair.getKey()).append("\"\t=> \"").append(objPair.getValue()).append("\"");
        }
        return objDump.toString();
    }

    public boolean equals(Object objThat)
    {
        return objThat != null && objThat.getClass() == getClass() && matchSubst((Substitutor)objThat);
    }

    public int hashCode()
    {
        return getClass().hashCode();
    }

    public String toString()
    {
        return hsmThisReplacements.size() + " Ersetzungen";
    }
}
