package Javatest.hitscript;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import OblaLor.HitSimpleDTS;

/**
 * Statische Hilfen für HitScript und die Statistik (Ersetzen, reguläre Ausdrücke, Zahlen).
 */
public class Util
{
  /** Liefert den Ersatz für eine Fundstelle, wird pro Fundstelle neu gefragt. */
  public static interface ReplaceCallback
  {
    String getReplacement(String strFundstelle);
  }

  private Util()
  {
  }

  /** Dauer als "HH:mm:ss.SSS", z.B. 61500 -> "00:01:01.500". */
  public static String getDuration(long lngMillis)
  {
    return HitSimpleDTS.sstrFormatMilliDifferenz(lngMillis);
  }

  /** Zahl mit Tausenderpunkten, z.B. 1234567 -> "1.234.567". */
  public static String getNum(long lngZahl)
  {
    return String.format(Locale.GERMANY, "%,d", lngZahl);
  }

  /** n == 1 -> strEins, sonst strViele mit n statt des Platzhalters. */
  public static String getNumFor(int intAnzahl, String strEins, String strViele, String strPlatzhalter)
  {
    return (intAnzahl == 1) ? strEins : str_replace(strViele, strPlatzhalter, "" + intAnzahl);
  }

  /** Ersetzt jedes Vorkommen wörtlich; ohne Ersatz (null) bleibt der Text, wie er ist. */
  public static String str_replace(String strText, String strSuche, String strErsatz)
  {
    if ((strText == null) || (strErsatz == null) || (strSuche.length() == 0)) { return strText; }
    return strText.replace(strSuche, strErsatz);
  }

  /** Wie str_replace(String,String,String), mit blnIgnoreCase ohne Beachtung der Groß-/Kleinschreibung. */
  public static String str_replace(String strText, String strSuche, String strErsatz, boolean blnIgnoreCase)
  {
    if (!blnIgnoreCase || (strErsatz == null)) { return str_replace(strText, strSuche, strErsatz); }
    return str_replace(strText, strSuche, new ReplaceCallback()
    {
      public String getReplacement(String strFundstelle) { return strErsatz; }
    }, Pattern.CASE_INSENSITIVE);
  }

  /** Ersetzt jedes Vorkommen durch das, was der Callback für diese Fundstelle liefert. */
  public static String str_replace(String strText, String strSuche, ReplaceCallback objCallback)
  {
    return str_replace(strText, strSuche, objCallback, 0);
  }

  private static String str_replace(String strText, String strSuche, ReplaceCallback objCallback, int intFlags)
  {
    if (strText == null) { return null; }
    Matcher objM = Pattern.compile(Pattern.quote(strSuche), intFlags).matcher(strText);
    StringBuffer sbf = new StringBuffer();
    while (objM.find())
    {
      objM.appendReplacement(sbf, Matcher.quoteReplacement(objCallback.getReplacement(objM.group())));
    }
    objM.appendTail(sbf);
    return sbf.toString();
  }

  public static ArrayList getRegexMatches(String strText, String strRegex)
  {
    return getRegexMatches(strText, strRegex, 0);
  }

  /**
   * Alle Treffer als String[]: [0] = ganzer Treffer, [i] = Gruppe i (null, wenn nicht beteiligt).
   * Ein falsches Muster wirft PatternSyntaxException.
   */
  public static ArrayList getRegexMatches(String strText, String strRegex, int intFlags)
  {
    ArrayList alTreffer = new ArrayList();
    Matcher objM = Pattern.compile(strRegex, intFlags).matcher(strText);
    while (objM.find())
    {
      String[] astrTreffer = new String[objM.groupCount() + 1];
      for (int i = 0; i < astrTreffer.length; i++) { astrTreffer[i] = objM.group(i); }
      alTreffer.add(astrTreffer);
    }
    return alTreffer;
  }

  public static boolean inArray(int intWert, int[] aintWerte)
  {
    for (int i = 0; (aintWerte != null) && (i < aintWerte.length); i++)
    {
      if (aintWerte[i] == intWert) { return true; }
    }
    return false;
  }
}
