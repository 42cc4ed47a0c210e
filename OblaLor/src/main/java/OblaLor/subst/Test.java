/*
 * Exercises several Substitutor subclasses by printing forward replacements and reverse lookups,
 * saving their tables to files under the TEMP directory, reloading one table and dumping it, and
 * comparing a fresh BnrSubst with the first one. main runs run() on a new instance and turns any
 * Throwable, including Errors, into exit code 9. The replace and re_replace helpers print one
 * result line per call.
 */
package OblaLor.subst;

import java.io.File;
import java.math.BigDecimal;
import java.math.BigInteger;

public final class Test
{
    private Test()
    {
    }

    public static void main(String[] args)
    {
        int el = 0;
        
        try
        {
            el = (new Test()).run(args);
        }
        catch ( Throwable any )
        {
            System.err.println("Da ging was schief: " + any);
            any.printStackTrace(System.err);
            el = 9;
        }
        
        // System.exit is called only for a nonzero code, so a normal run simply returns from main.
        if ( el != 0 )
        {
            System.exit(el);
        }
    }

    protected int run(String[] args)
    {
        // If TEMP is unset, getenv returns null and the path prefix begins with the text "null".
        String loadFile = System.getenv("TEMP") + File.separator + "SubstTest_";

        Substitutor subst02 = new BnrSubst(new BigDecimal(10001L), true);
        replace(subst02, "09 161 000 0001");
        replace(subst02, "Irgendwas"); // Sicherheitshalber, ohne Logik

        subst02.save(loadFile + "BnrStandard");
        re_replace(subst02, "10001");
        
        // Reads the file written by save above, so the save must happen before this load.
        Substitutor subst02Loaded = Substitutor.load(loadFile + "BnrStandard");
        System.out.println(subst02Loaded.dumpAll("BnrStandard"));

        Substitutor subst11 = new LomSubst(new BigInteger("10001"), true);
        replace(subst11, "DE 09 161 00001");
        replace(subst11, "Falsch!"); // Sicherheitshalber, ohne Logik
        replace(subst11, "276000916104711");

        subst11.save(loadFile + "LomStandard");
        re_replace(subst11, "#276000000010002");
        re_replace(subst11, "#276000000010001");
        re_replace(subst11, "#276000000010003");
        
        // Seed 0, length 10 to 96, 7 words: the constructor check 96 - (7 - 1) = 90 is not below
        // 7, so it is accepted.
        Substitutor subst61 = new TextSubst(0, 10, 96, 7);
        replace(subst61, "DE 09 161 00001");
        replace(subst61, "Falsch!"); // Sicherheitshalber, ohne Logik

        subst61.save(loadFile + "TextStandard");

        // Vergleich eines neuen BnrSubst mit dem urspruenglichen
        Substitutor subst03 = new BnrSubst(new BigDecimal(10001L), false);
        // The new instance has the same number but false as its flag.
        System.out.println("Neuer BnrSubst ist identisch: " + subst03.equals(subst02));

        // main exits with a nonzero code only after an exception.
        return 0;
    }

    private String replace(Substitutor subst, String text)
    {
        String res = subst.getReplacement(text);
        System.out.println(subst.getClass().getName() + ": \"" + text + "\"\t=> \"" + res + "\"");
        return res;
    }

    private String re_replace(Substitutor subst, String text)
    {
        String res = subst.getReverse(text);
        System.out.println(subst.getClass().getName() + ": reversed \"" + text + "\"\t=> \"" + res + "\"");
        return res;
    }
}
