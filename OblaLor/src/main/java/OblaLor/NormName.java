package OblaLor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Normiert Personennamen fuer den Vergleich.
 */
public class NormName
{
    // Namenszusaetze, die entfallen, wenn mindestens zwei andere Woerter bleiben
    private static final List<String> scobjZusaetze = Arrays.asList("GRAF", "VON", "UND", "ZU");

    private NormName()
    {
    }

    /**
     * Normname: Nachname und Vorname, wenn einer davon angegeben ist, sonst Name1 und Name2.
     * Grossschreibung, Umlaute ausgeschrieben (AE, OE, UE, SS); '&amp;' und Blanks trennen Woerter,
     * ein '.' beendet ein Wort. Abkuerzungen (Wort mit '.') entfallen, wenn ein anderes Wort bleibt;
     * Zusaetze (GRAF, VON, UND, ZU) entfallen, wenn mindestens zwei andere Woerter bleiben.
     * Ergebnis: die Woerter mit einem Blank getrennt.
     */
    public static String sstrNamen2Norm(String strVorname, String strNachname, String strName1, String strName2)
    {
        // fehlende Teile (null) zaehlen als leer
        strVorname = strVorname == null ? "" : strVorname;
        strNachname = strNachname == null ? "" : strNachname;
        strName1 = strName1 == null ? "" : strName1;
        strName2 = strName2 == null ? "" : strName2;
        boolean blnPerson = !strVorname.trim().isEmpty() || !strNachname.trim().isEmpty();
        String strName = blnPerson ? strNachname + " " + strVorname : strName1 + " " + strName2;
        strName = strName.toUpperCase().replace("Ä", "AE").replace("Ö", "OE").replace("Ü", "UE").replace("ß", "SS")
            .replace('&', ' ').replace(".", ". ");
        List<String> objWoerter = new ArrayList<String>();
        for (String strWort : strName.trim().split("\\s+"))
        {
            if (!strWort.isEmpty()) objWoerter.add(strWort);
        }
        List<String> objOhneAbk = new ArrayList<String>(objWoerter);
        objOhneAbk.removeIf(s -> s.endsWith("."));
        if (!objOhneAbk.isEmpty()) objWoerter = objOhneAbk;
        List<String> objOhneZusatz = new ArrayList<String>(objWoerter);
        objOhneZusatz.removeAll(scobjZusaetze);
        if (objOhneZusatz.size() >= 2) objWoerter = objOhneZusatz;
        return String.join(" ", objWoerter);
    }
}
