/*
 * Exercises the substitution classes from outside. The demo's main is run with System.out captured
 * as UTF-8, and fixed lines are expected in that output. LomSubst and TextSubst replacements are
 * saved to one temp file, loaded back and compared. The test then checks that a replacement and
 * its reverse lookup survive the round trip.
 */
package OblaLor.subst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.math.BigInteger;

import org.junit.Test;

public class SubstitutorTest
{
    @Test
    public void demoRunsThroughMain() throws Exception
    {
        // surefire sets TEMP to target/ (see pom)
        ByteArrayOutputStream objOut = new ByteArrayOutputStream();
        PrintStream objOld = System.out;
        // Autoflush is on, so everything main prints reaches the buffer before it is decoded.
        System.setOut(new PrintStream(objOut, true, "UTF-8"));
        try
        {
            OblaLor.subst.Test.main(new String[0]);
        }
        finally
        {
            // Restoring in finally keeps later output on the real console even if main throws.
            System.setOut(objOld);
        }
        String strOut = objOut.toString("UTF-8");
        assertTrue(strOut, strOut.contains("BnrSubst: reversed \"10001\"\t=> \"276091610000001\""));
        assertTrue(strOut, strOut.contains("\"276091610000001\"\t=> \"10001\""));
        assertTrue(strOut, strOut.contains("LomSubst: reversed \"#276000000010002\"\t=> \"276000916104711\""));
        assertTrue(strOut, strOut.contains("Neuer BnrSubst ist identisch: false"));
    }

    @Test
    public void replacementsStayStableAcrossSaveAndLoad() throws Exception
    {
        // createTempFile creates the file, and both saves below overwrite the same path.
        String strFile = File.createTempFile("lom", ".subst").getPath();
        Substitutor objLom = new LomSubst(new BigInteger("5"), false);
        // With start value 5, the first new input gets 5, written as 15 zero-padded digits after
        // '#'. The next new input gets 6.
        assertEquals("#276000000000005", objLom.getReplacement("DE 09 161 00001"));
        assertEquals("#276000000000006", objLom.getReplacement("Falsch!"));
        objLom.save(strFile);

        Substitutor objLoaded = Substitutor.load(strFile);
        // The loaded object must compare equal, including its issued replacements.
        assertEquals(objLom, objLoaded);
        // dieselbe LOM in 15-stelliger Schreibweise
        assertEquals("#276000000000005", objLoaded.getReplacement("276000916100001"));
        // An input not seen before gets 7, which shows the counter continued after loading instead
        // of restarting at 5.
        assertEquals("#276000000000007", objLoaded.getReplacement("276000916104711"));
        assertEquals("Falsch!", objLoaded.getReverse("#276000000000006"));
        // 8 was never issued, so the reverse lookup gives null.
        assertNull(objLoaded.getReverse("#276000000000008"));

        Substitutor objText = new TextSubst(42, 5, 20, 2, "X", null);
        String strText = objText.getReplacement("Meier");
        // The result is checked only by shape: uppercase words separated by one space, 5 to 20
        // characters long.
        assertTrue(strText, strText.matches("[A-Z]+ [A-Z]+") && strText.length() >= 5 && strText.length() <= 20);
        objText.save(strFile);
        Substitutor objTextLoaded = Substitutor.load(strFile);
        assertEquals(objText, objTextLoaded);
        assertEquals("Meier", objTextLoaded.getReverse(strText));
    }
}
