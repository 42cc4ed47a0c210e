package OblaLor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Hilfen fuer Testprogramme an der Konsole.
 */
public class HitHelpersDebug
{
    private static BufferedReader sobjConsole = null;

    private HitHelpersDebug()
    {
    }

    /**
     * Gibt strPrompt aus und liest eine Zeile von der Konsole; null am Ende der Eingabe.
     */
    public static String sstrReadEntry(String strPrompt) throws IOException
    {
        if (sobjConsole == null)
        {
            sobjConsole = new BufferedReader(new InputStreamReader(System.in));
        }
        System.out.print(strPrompt);
        System.out.flush();
        return sobjConsole.readLine();
    }
}
