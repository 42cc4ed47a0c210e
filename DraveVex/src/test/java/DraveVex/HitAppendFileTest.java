/*
 * Writes INPUT to a temporary CSV file, runs HitAppendFile.main on it and checks the order of the
 * lines it writes to the output file. In every expected list the header line stays first, and rows
 * whose keys compare equal keep their input order.
 */
package DraveVex;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class HitAppendFileTest
{
    /**
     * One BNR appears twice with different names, and the numbers have 1, 2 and 15 digits next to
     * the text value "x", so numeric order, text order and duplicate keys all show up in the
     * result.
     */
    private static final List<String> INPUT = Arrays.asList(
        "BNR,NAME", "276091234567890,b", "9,a", "276091234567890,a", "10,c", "x,d");

    private List<String> append(String... astrArgs) throws Exception
    {
        File objIn = File.createTempFile("append", ".csv");
        File objOut = File.createTempFile("append", ".out");
        Files.write(objIn.toPath(), INPUT);
        // main gets the input path and the output path first, followed by the test's own
        // arguments.
        String[] astrAll = new String[astrArgs.length + 2];
        astrAll[0] = objIn.getPath();
        astrAll[1] = objOut.getPath();
        System.arraycopy(astrArgs, 0, astrAll, 2, astrArgs.length);
        HitAppendFile.main(astrAll);
        return Files.readAllLines(objOut.toPath());
    }

    @Test
    public void sortsByColumnAsNumberKeepingDuplicates() throws Exception
    {
        // 15-stellige Schluessel plus Zeilennummer: 22 Stellen, die nicht gleich werden duerfen
        assertEquals(Arrays.asList("BNR,NAME", "9,a", "10,c", "276091234567890,b", "276091234567890,a", "x,d"),
                     append("1", "1"));
    }

    @Test
    public void sortsByColumnsAsText() throws Exception
    {
        // As text, "10" sorts before "276…" and "9" sorts after both, because the characters are
        // compared one by one ('1' < '2' < '9').
        assertEquals(Arrays.asList("BNR,NAME", "10,c", "276091234567890,b", "276091234567890,a", "9,a", "x,d"),
                     append("1"));
        // The key is column 2 followed by column 1, so all "a" rows come first; within them "276…"
        // comes before "9" as text.
        assertEquals(Arrays.asList("BNR,NAME", "276091234567890,a", "9,a", "276091234567890,b", "10,c", "x,d"),
                     append("2,1", "0"));
    }
}
