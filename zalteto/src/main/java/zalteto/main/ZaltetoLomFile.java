/*
 * Reads the LOM file named by the parameters line by line and hands each entry to one
 * LomProcessor. Blank lines and lines starting with ";" or "LOM" (any case) are skipped, and a
 * line starting with EXIT or STOP ends reading early. Entries that do not parse as a long go
 * through Util.getNumericLom and are skipped if that yields null. Every failure becomes a
 * ZaltetoException that is stored and then thrown from the finally block after the reader is
 * closed.
 */
package zalteto.main;

import zalteto.core.ZaltetoException;
import zalteto.core.ClientData;
import zalteto.core.ClientStatic;
import zalteto.core.output.LogManager;
import zalteto.core.vorgaenge.LomProcessor;
import zalteto.core.vorgaenge.LomProcessorInterface;
import zalteto.util.Util;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;

/**
 * Fuehrt alle Lom durch, die in der entsprechenden Lomdatei stehen
 */
public class ZaltetoLomFile
	extends ClientStatic
	implements LomProcessorInterface
{

	////////////////////////////////////////////////////////////////
	// Public Methods
	////////////////////////////////////////////////////////////////

	/**
	 * Konstruktor
	 * @param clnData ClientData von u.a. Env
	 */
	public ZaltetoLomFile(ClientData clnData)
		throws ZaltetoException
	{
		super(clnData);
	}


	/**
	 * Cleanup
	 */
	@Override
	public void cleanup()
		throws ZaltetoException
	{
		// Dummy ...
	}


	/**
	 * Aktion durchfuehren
	 */
	@Override
	public void go()
		throws ZaltetoException
	{
		// Lomdatei dieholen
		String strLomFile = getParams().getLomInputFilename();

		// Laufvariablen
		BufferedReader objReader = null;
		int intLineNumber = 0;
		String strLine = null;
		BigDecimal objCurrentLom = new BigDecimal(-1);
		LomProcessor objLomProcessor = null;

		// Fehler-Handling
		ZaltetoException objThrowException = null;

		try
		{
			// Lomdatei oeffnen
			objReader = new BufferedReader(new FileReader(strLomFile));

			getLogManager().logAndPrint(LogManager.ALWAYS,"Verarbeite Lom-Datei '" + strLomFile + "'");

			// Lomprocessor erzeugen
			objLomProcessor = new LomProcessor(getClientData());
			getLogManager().logAlways("Before start: " + objLomProcessor.getStatLatestLom());

			// Nun alle Zeilen lesen
			while ( (strLine = objReader.readLine()) != null )
			{
				// Trimmen
				strLine = strLine.trim();
				// Counted before the skip checks, so the number in log messages matches the
				// physical line in the file, blank and comment lines included.
				intLineNumber++;

				// Kommentar?
				if ( strLine.length() == 0 || strLine.startsWith(";") )
					continue;

				// Uppercased-Version fuer Vergleich
				String strLineUc = strLine.toUpperCase();

				// Ignorier-Wort "LOM" (Kopfzeilen-Erkennung)?
				if ( strLineUc.startsWith("LOM") )
					continue;

				// Abbruchwort?
				if ( strLineUc.startsWith("EXIT") || strLineUc.startsWith("STOP") )
					break;

				String strLom = strLineUc ;

				// Test auf Numerik des Lom
				try {
					// The parse only tests the text and its result is discarded, so digits too
					// long for a long also go through getNumericLom.
					Long.parseLong(strLom) ;
				} catch ( Exception ex ) {
					// Nicht numerisch; versuchen, numerisch zu machen!
					strLom = Util.getNumericLom(strLom) ;

					// A null result skips just this entry; the run continues with the next line.
					if ( strLom == null ) {
						// geht nicht. Nix machen
						getLogManager().logImportant("LOM '" + strLineUc + "' (Zeile " + intLineNumber + ") lässt sich nicht numerisch interpretieren! Wird übersprungen.") ;
						continue ;
					} else {
						getLogManager().logInfo("LOM '" + strLineUc + "' (Zeile " + intLineNumber + ") wurde in numerische umgewandelt: " + strLom) ;
					}
				}

				// Lom einlesen
				objCurrentLom = new BigDecimal(strLom);

				// Status
				getLogManager().logDebug("Verarbeite Lomdatei-Zeile '" + strLom + "':");

				// LOM-Eintrag bearbeiten
				objLomProcessor.process(objCurrentLom);
			}

			// Reached both at end of file and after an EXIT/STOP break, but not when an exception
			// leaves the loop.
			objLomProcessor.cleanup();
			getLogManager().logImportant("After cleanup: " + objLomProcessor.getStatLatestLom());
			objLomProcessor = null;

		} catch ( FileNotFoundException ex ) {

			objThrowException = new ZaltetoException(
				"ZaltetoLomFile.go(): Lom-Datei '" + strLomFile + "' nicht gefunden: $MESSAGE$",
				ex, 4
				);
			// The return still runs the finally block, which throws the stored exception, so go()
			// never returns normally after an error.
			return;

		} catch ( IOException ex ) {

			objThrowException = new ZaltetoException(
				"ZaltetoLomFile.go(): IO-Fehler bei Lom-Datei '" + strLomFile + "': $MESSAGE$",
				ex, 4
				);
			return;

		} catch ( ZaltetoException ex ) {

			// Exceptions from the processor are passed on unchanged rather than wrapped again.
			objThrowException = ex;
			return;

		} catch ( Exception ex ) {

			objThrowException = new ZaltetoException(
				"ZaltetoLomFile.go(): " + ex.getClass().getName() + ": $MESSAGE$",
				ex, 2
				);
			return;

		} finally {

			// Datei schliessen
			try {

				// Errors while closing are swallowed so they cannot replace the stored exception.
				if ( objReader != null )
					objReader.close();

			} catch ( Exception ex ) {
				// Fehler beim Schliessen wird ignoriert
			}

			objReader = null;

			// Exception werfen
			if ( objThrowException != null )
				throw objThrowException;
		}
	}
}
