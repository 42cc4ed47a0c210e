/*
 * Copies a text file to a new file, keeping the first line as header and writing the remaining
 * lines sorted by a key that HitFilter.sstrGetFilterKey builds from each line and the given column
 * numbers. main checks the arguments, parses the column list and sort mode, and hands them to
 * sintAppendFile. That method reads all lines into a TreeSet of AppendLine ordered by the chosen
 * comparator, closes the input and then writes header and sorted lines. Argument parse errors
 * leave main as exceptions, while read and write errors are printed to standard error.
 */
package DraveVex;

import OblaLor.CsvTokenizer;
import OblaLor.HitHelpers;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.util.TreeSet;

// Copy or Append filtered Files or parts of Files
// usage: HitAppendMain  <infile-specification> <outfile> [Appendspalten] [Appendart 0|1]

class HitAppendFile
{
    public static void main(String[] straArg) throws Exception
    {
        // Appendspalten
        int[]     aintAppendSpalten;
        // Appendart, numerisch/alphanumerisch
        int       intSortArt;

        // Parameter prüfen
        if(straArg==null || straArg.length<2)
        {
            // With fewer than two arguments only the usage text is printed and nothing is read.
            System.err.println("Usage: HitAppendMain <infile-specification> <outfile> [Appendspalten] [Appendart 0:normal als String / 1:m\u00f6glichst als Zahl]");
            return;
        }

        // Appendspalten und -Art verarbeiten
        aintAppendSpalten = aintGetArg(straArg, 2, null, "Appendspalte nicht numerisch");
        // Sort mode defaults to 0; only the value 1 selects the numeric comparator and key format,
        // any other number the text ones.
        intSortArt = intGetArg(straArg, 3, 0, "Appendart nicht numerisch");

        // Append durchführen, Fehler werden ausgegeben
        try
        {
            // The count includes the header, so a header with three data lines reports 4.
            int intZeilenGelesen = sintAppendFile(straArg[0], straArg[1], aintAppendSpalten, intSortArt);
            System.err.println("HitAppendMain beendet, Zeilen:"+intZeilenGelesen);
        }
        catch(Exception e)
        {
            System.err.println("HitAppendMain beendet, Error:"+e.toString());
        }
    }

    public static int sintAppendFile(String strInFileSpec, String strOutFileName, int[] aintAppendSpalten, int intAppendArt) throws Exception
    {
        // Gelesene Zeile
        String         strLineRead;
        // Kopfsatz
        String         strHeader = null;
        // eingelesene Datensätze ( ab 1!)
        int            intLinesRead = 0;
        // Key für sortierte Datensätze
        String         strKey = null;
        // Appendzeilen
        TreeSet        SRTAppendLine;
        // Reader aus der Eingabedatei
        BufferedReader BRDRead = null;


        // The glob is only tested against the path "."; the input is opened below as a plain file
        // name, so wildcards in it are not expanded.
        PathMatcher matcher =
            FileSystems.getDefault().getPathMatcher("glob:" + strInFileSpec);

        Path filename = Paths.get(".");
        if (matcher.matches(filename))
        {
            System.out.println(filename);
        }

        // Eingabedatei lesen
        try
        {
            BRDRead = new BufferedReader( new FileReader(strInFileSpec) );

            // je Appendart anlegen
            SRTAppendLine = new TreeSet(intAppendArt==1 ? AppendLine.NUM_ORDER : AppendLine.TEXT_ORDER);

            // Kopf speichern
            strLineRead = BRDRead.readLine();
            // jetzt gibt es Arbeit, vergrößere Datensätze-Zähler
            if(strLineRead!=null)
            {
                intLinesRead++;
                strHeader = strLineRead;
                // alle weiteren Sortieren
                while ((strLineRead = BRDRead.readLine())!=null)
                {
                    strKey = null;
                    if(intAppendArt==1)
                    {	// Sortierschlüssel numerisch, Zeilennummer formatiert anhängen
                        // The counter is appended to the filter key so that lines with equal
                        // filter keys still get different keys and are not dropped by the set.
                        strKey = HitFilter.sstrGetFilterKey(strLineRead, aintAppendSpalten)+HitHelpers.sstrToString(intLinesRead, "0000000");
                    }
                    else
                    {	// Inhalte als Strings verarbeiten
                        // A zero character separates the filter key from the unpadded counter in
                        // text mode.
                        strKey = HitFilter.sstrGetFilterKey(strLineRead, aintAppendSpalten)+(char)0+intLinesRead;
                    }
                    // Datensätze-Zähler fortschreiben
                    intLinesRead++;
                    // jetzt neuen Datensatz speichern
                    SRTAppendLine.add(new AppendLine(intLinesRead, strKey, strLineRead));
                }
            }
        }
        catch (Exception eCatch)
        {
            // Any read error, a missing file included, is rethrown as a plain Exception naming the
            // input; the cause survives only as text.
            throw new Exception("Kann Datei <"+strInFileSpec+"> nicht lesen: "+eCatch.toString());
        }
        finally
        {
            // Close failures are only printed and do not replace the read result.
            if(BRDRead != null)
              try
              {
                BRDRead.close();
              }
            catch (IOException e)
            {
              e.printStackTrace();
            }
        }

        try
        {
            // Output is opened only after the input is fully read and closed, so the same path can
            // serve as input and output.
            if(strHeader != null)
            {
                // jetzt die bearbeitete Ausgangsdatei wegschreiben
                PrintWriter outf = new PrintWriter(strOutFileName);
                // Kopfsatz ausgeben
                outf.println(strHeader);
                // Datensätze ausgeben
                for(Object obj:SRTAppendLine)
                {
                   AppendLine line = (AppendLine)obj;
                   outf.println(line.Line);
                }
                outf.flush();
                outf.close();
            }
        }
        catch (Exception eCatch)
        {
            // PrintWriter does not throw on write errors, so this mainly reports failures to
            // create or open the output file.
            throw new Exception("Kann Datei <"+strOutFileName+"> nicht schreiben: "+eCatch.toString());
        }

        return intLinesRead;
    }

    private static int intGetArg(String[] straArg, int intXArgNo,int intDefault,String strErrMsg)
    throws Exception
    {
        int    intResult;

        // A present but non-integer value throws an Exception carrying strErrMsg; a missing one
        // yields intDefault.
        if(straArg.length>intXArgNo)
        {    // Argument wurde angegeben
            try
            {
                intResult = (new Integer(straArg[intXArgNo])).intValue();
            }
            catch(Exception eCatch)
            {	// Konvertierung ging schief -> Fehlerhandling
                throw new Exception(strErrMsg);
            }
        }
        else
        {   // Argument fehlt -> Defaultwert
            intResult = intDefault;
        }
        return intResult;
    }

    private static int[] aintGetArg(String[] straArg, int intXArgNo,int[] aintDefault,String strErrMsg)
    throws Exception
    {
        int[]           aintResult;
        CsvTokenizer    cTokenizer;
        int             intCntT,intX;

        if(straArg.length>intXArgNo)
        {    // Argument wurde angegeben
            try
            {
                cTokenizer = new CsvTokenizer(straArg[intXArgNo]);
                // Anzahl holen und Array anlegen
                intCntT = cTokenizer.intCountTokens();
                aintResult = new int[intCntT];
                for(intX=0;intX<intCntT;intX++)
                {
                    try
                    {
                        // Tokens are trimmed, and a token that is not an integer becomes
                        // Integer.MIN_VALUE instead of failing the whole list.
                        aintResult[intX] = (new Integer(cTokenizer.strNextToken().trim())).intValue();
                    }
                    catch(NumberFormatException eBadInteger)
                    {
                        aintResult[intX] = Integer.MIN_VALUE;
                    }
                }
            }
            catch(Exception eCatch)
            {	// Konvertierung ging schief -> Fehlerhandling
                throw new Exception(strErrMsg);
            }
        }
        else
        {   // Argument fehlt -> Defaultwert
            // main passes null as default, so callers get null when no column list is given.
            aintResult = aintDefault;
        }
        return aintResult;
    }
}
