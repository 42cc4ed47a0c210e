package Javatest;

import Javatest.hitscript.HitScript;
import Javatest.hitscript.ScriptReader;
import Javatest.hitscript.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

/**
 * Klasse, die durch alle Befehlsdatei-Ausführungen hindurch bestehen bleiben soll. 
 * Sie dient der Erfassung statistischer Informationen über den Lauf der Testfall-Suite
 * und der Speicherung von Daten, die über bestimmte Beginn-Ende-Situationen hinweg
 * gehalten werden, bspw. Uhrzeit von Lauf-/Datenerfassungsbeginn für eine abschließende
 * Statistik, die INI-Parameter aus {@link LaeuferProperties}, etc.
 * 
 */
public class LiveLongAndProsper {
	
	/** TS-Beginn */
	private long longThisStartTimestamp;
	
    /** INI-Parameter */
	private ServerTestCaseParms objThisParms = null;
	
	/** Stream, auf den Log-Ausgaben gehen sollen */
	private PrintStream objThisLogStream = null;
	
	/** Bool, ob der Log-Stream == STDOUT; verhindert doppelte Ausgabe bei {@link ServerTestCaseParms#boolThisProtoScreen} */
	private boolean boolThisStreamIsSTDOUT;
	
	/** Anzahl der ausgeführten Testfälle */
	private int intThisTestfileCounter;
	
	/** Anzahl vollständig ausgeführter Testfälle */
	private int intThisTestfilesSuccessful;
	
	/** Struktur pro Referenz einer Befehlsdatei */
	class StatFile {
		/** Filepath der Befehlsdatei */
		public String strThisFilepath;
		/** x-ter Aufruf dieser Befehlsdatei */
		public int intThisPosition;
		/** x-ter Aufruf dieser Befehlsdatei ist einer von von dieser Häufigkeit */
		public int intThisTotal;
	} // class StatFile
	
	/** Jeder Eintrag beschreibt den Filename eines Testfalls und seine Position in der Reihenfolge der gelaufenen Befehlsdateien */
	private List<StatFile> objThisTestfileStats;
	
	/** Counter für HITP-Zeilen */
	private int intThisHITPCounter;
	
	/** Struktur pro Befehl */
	class StatPerCmd {
		private String strThisCommand;
		private String strThisPlugin;
		private int intThisCount;
		public StatPerCmd(HitScript.ValidMethod method) {
			strThisCommand = method.getCommandOnly();
			strThisPlugin = method.getPluginClassname(false);
			intThisCount = 0;
		}
		public String id() {
			// Key combines plugin and command, so the same command name from different plugins is
			// counted separately.
			return strThisPlugin + "#" + strThisCommand;
		}
		public int inc() {
			return ++intThisCount;
		}
		@Override
		public boolean equals(Object obj) {
			if (obj instanceof StatPerCmd) {
				return equals((StatPerCmd) obj);
			}
			return super.equals(obj);
		}
		public boolean equals(StatPerCmd obj) {
			if (obj == null) return false;
			return this.id().equals(obj.id());
		}
	} // class StatPerCmd
	
	/** Counter für tatsächlich ausgeführte HIT-Befehle */
	private HashMap<String, StatPerCmd> objThisCommandCounter;
	
	
	
    /**
     * Constructor
     */
    public LiveLongAndProsper() {
        super();
        init();
    }

    

    /**
     * Initialisierung des Moduls, Einlesen der INI-Parameter, etc
     */
    private void init() {
    	longThisStartTimestamp = System.currentTimeMillis();
    	// Defaults are set before the try block so the catch can always log somewhere. If opening
    	// the protocol file fails, output stays on STDOUT.
    	objThisLogStream = System.out; // StandardOutput als voreingestellter LogStream
    	boolThisStreamIsSTDOUT = true;
    	try {
    		objThisParms = new ServerTestCaseParms(LaeuferProperties.getParameters());
    		objThisParms.voidReadGlobal();
    		
    		// INI-Parameter geladen, alle Variablen wie gewünscht gesetzt
    		if (objThisParms.strThisProtoFile != null) { // ggf in File loggen
				// Append or overwrite according to INI ProtoAppend.
				objThisLogStream = new PrintStream(new FileOutputStream(objThisParms.strThisProtoFile, objThisParms.boolThisProtoAppend));
				boolThisStreamIsSTDOUT = false;
			}
    		
    		
    		// Test Schreibbarkeit der Summary-Datei
    		// (Datei selbst wird erst am Ende in printStatistik() angelegt)
    		testSummaryFile();
    		
    		intThisTestfileCounter = 0;
    		intThisTestfilesSuccessful = 0;
    		objThisTestfileStats = new ArrayList<StatFile>();
    		
    		intThisHITPCounter = 0;
    		objThisCommandCounter = new HashMap<String, StatPerCmd>();
    		
    	} catch (Exception e) {
    		objThisLogStream.println("Exception in LiveLongAndProsper.init():\n" + e);
    		// Any failure while reading the INI or opening files ends the whole process with exit
    		// code 8.
    		System.exit(8);
    	}
    }
    
    
    
    /**
     * Getter für die INI-Parameter.<br>
     * Keine Überprüfung auf NULL, da direkt nach dem Konstruktor-Aufruf das Init der Instanz erfolgt und bei Fehler gleich ein Abbruch 
     * 
     * @return  - die gewünschten INI-Parameter
     * @see     ServerTestCaseParms
     * @see     LiveLongAndProsper#init()
     */
    public final ServerTestCaseParms getIniParameters() {
    	return objThisParms;
    }

    
    
    /** Gestapelte Liste von ScriptReadern, Objekte, die während des Lese-Vorgangs von Scripten existieren */
    private Stack<ScriptReader> objThisScriptReaders = new Stack<ScriptReader>();

	/**
	 * Ein neues {@link ScriptReader} wird aktiviert
	 * 
	 * @param rdr - das {@link ScriptReader}-Objekt, das nun aktiviert wird bis man es wieder freigibt
	 */
	public void startScriptFile(ScriptReader rdr) {
		if (rdr == null) throw new IllegalStateException("startScriptFile(): null ScriptReader!?");
		// Readers are stacked, so nested script files must each be closed by endScriptFile() in
		// reverse order.
		objThisScriptReaders.push(rdr);
		
		// Counts every start, including repeated runs of the same file.
		intThisTestfileCounter++;
		
		String sFilename = rdr.getFilename();
		StatFile objStatEntry = new StatFile();
		objStatEntry.strThisFilepath = sFilename;
		int iPos = 0;
		// Every earlier run of the same file gets its total raised by one. That count also becomes
		// this run's position. For example, on the third run of a file, both older entries go to
		// total 3 and the new entry gets position 3 of 3.
		for (StatFile objStat : objThisTestfileStats) {
			if (sFilename.equals(objStat.strThisFilepath)) {
				objStat.intThisTotal++;
				iPos++;
			}
		}
		// Position of this new run, one after the earlier runs counted above.
		iPos++; // der Folgegänger
		objStatEntry.intThisPosition = iPos;
		// Total kann beim Erstellen schon gesetzt werden, evtl wird diese Befehlsdatei ja öfter aufgerufen usw.
		objStatEntry.intThisTotal = iPos;
		objThisTestfileStats.add(objStatEntry);
		
	}
	
	/**
	 * Der zuletzt aktivierte {@link ScriptReader} wird damit beendet.
	 * 
	 * @param tSuccessfulComplete - TRUE, wenn keine Exception auftrat (und somit ggf gültige Ergebnisse produziert werden)
	 */
	public void endScriptFile(boolean tSuccessfulComplete) {
		// An endScriptFile() without a matching startScriptFile() is an error.
		if (objThisScriptReaders.size() == 0) throw new IllegalStateException("endScriptFile(): ScriptReader stack is empty!");
		objThisScriptReaders.pop();
		
		// Counted per finished run, so the percentage in the summary refers to runs, not distinct
		// files.
		if (tSuccessfulComplete) intThisTestfilesSuccessful++;
		
	}

	/**
	 * Zählt einen HITP-Befehl mit. Dieser wird nicht im Protokoll erfasst, sondern nur im Zusammenfassungsblatt.
	 * 
	 * @param hitp - der HITP-Befehl / Kommentar, um den es sich handelt
	 */
	public void countHITP(String hitp) {
		// Null is reported but not counted.
		if (hitp == null) { System.err.println("Count null HITP"); return; }
		
		intThisHITPCounter++;
		
	}

	/**
	 * Zählt einen HIT-Befehl mit.
	 * 
	 * @param method - die Validierungsinformation des HIT-Befehls, um den es sich handelt
	 */
	public void countCommand(HitScript.ValidMethod method) {
		if (method == null) { System.err.println("Count null Command"); return; }
		
		// The first occurrence is stored in the map. Later calls reuse the stored object, so a
		// command's count starts at 1.
		StatPerCmd objFind = new StatPerCmd(method);
		if (objThisCommandCounter.containsKey(objFind.id())) {
			objFind = objThisCommandCounter.get(objFind.id());
		} else {
			objThisCommandCounter.put(objFind.id(), objFind);
		}
		objFind.inc();
		
	}
	
	
	/**
	 * Schreiben von Text in den gewünschten Ausgabestream (LogFile oder STDOUT).<br>
	 * <br>
	 * Bei INI ProtoScreen=1 UND Log ins Protokollfile wird die Zeile zusätzlich auf STDOUT ausgegeben,
	 * jedoch nicht, wenn der Log-Stream bereits STDOUT ist. <br>
     * 
     * @param msg - die auszugebene Zeile
     * @see     ServerTestCaseParms#boolThisProtoScreen
     */
	public final void log(String msg) {
		objThisLogStream.println(msg);
		// Echo to STDOUT only when logging goes to a file, otherwise every line would appear
		// twice.
		if (objThisParms.boolThisProtoScreen && (! boolThisStreamIsSTDOUT)) System.out.println(msg); // Extra nutzen auf STDOUT, nur wenn auch WriteLog nicht dahin macht
	}
    
	/**
	 * Schreiben einer Exception in den gewünschten Ausgabestream (LogFile oder STDOUT).<br>
	 * Bei INI ProtoScreen=1 UND Log ins Protokollfile wird die Exception zusätzlich auf STDOUT ausgegeben,
	 * jedoch nicht, wenn der Log-Stream bereits STDOUT ist. <br>
     * 
     * @param exc der Fehler/die Exception, die auszugeben ist
     * @see     ServerTestCaseParms#boolThisProtoScreen
     */
	public final void log(Throwable exc) {
		if (exc == null) return;
		
		exc.printStackTrace(objThisLogStream);
		if (objThisParms.boolThisProtoScreen && (! boolThisStreamIsSTDOUT)) exc.printStackTrace(System.out); // Extra nutzen auf STDOUT, nur wenn auch WriteLog nicht dahin macht
	}
    
    
	/** String, auf den der gewünschte SummaryFile-Pfadname gesetzt wird, um ggf mehrfache Erstellung des Namens zu sparen */
	private String strThisSummaryFilePath = null;
	
	
	
	/**
	 * Erzeugt/Holt den Filepath zum Summary-File, falls gewünscht.
	 * %TIMESTAMP% im INI-Wert wird durch den Zeitpunkt der ersten Ermittlung ersetzt.
	 * 
	 * @return String mit gewünschtem Summary-File-Path
	 */
	private String getSummaryFilePath() {
		if (objThisParms.strThisSummaryFile == null) return null;
		
		if (strThisSummaryFilePath == null) {
			SimpleDateFormat objFmt = new SimpleDateFormat("yyyyMMdd_HHmmss");
			// The timestamp is fixed at the first call, which happens in init() via
			// testSummaryFile(). That way the write test and the final summary use the same file
			// name.
			strThisSummaryFilePath = getIniParameters().strThisSummaryFile.replace("%TIMESTAMP%", objFmt.format(new Date()));
		}
		
		return strThisSummaryFilePath;
	}

	/**
	 * Prüft, ob die Summary-Datei angelegt und anschlissend gelöscht werden kann.<br>
	 * Wird benutzt, um nicht erst am Ende des Laufs an dieser Stelle zu scheitern.
	 * 
	 * @throws IOException - falls die Datei nicht angelegt werden kann
	 */
	private void testSummaryFile() throws IOException {
		if (objThisParms.strThisSummaryFile == null) return;
		String sFile = getSummaryFilePath();
		
		File objFile = new File(sFile);
		boolean tExists = objFile.isFile();
		PrintStream objStream = null;
		try {
			// Append mode, so an existing summary file is not truncated by the test.
			objStream = new PrintStream(new FileOutputStream(objFile, true));
			objStream.close();
			objStream = null;
		} catch (Exception e) {
			throw new IOException("Logisch! Das SummaryFile \"" + sFile + "\" kann nicht geöffnet werden:\n" + e);
		}
		// Only delete a file this test created; an existing summary file is left in place.
		if (! tExists) objFile.delete(); // Datei gibt es genau hierdurch jetzt, die war vorher nicht da also löschen
		
	}
    
    
	/**
     * Schreiben einer Statistik-Zeile über den Testgesamtablauf in die Summary-Datei
     * 
     */
    public void printStatistik() {
    	// Without a SummaryFile INI value, no statistics are written.
    	if (objThisParms.strThisSummaryFile == null) return;
		String sFile = getSummaryFilePath();
		
		PrintStream objStream = null;
		try {
			// Appended to the file, with a separator line between runs.
			objStream = new PrintStream(new FileOutputStream(sFile, true));
			objStream.println("----------------------------------------------------------------------");
			printStatistikTo(objStream);
		} catch (Exception e) {
			log("Konnte SummaryFile nicht Öffnen/schreiben:");
			log(e);
			// A summary that cannot be written ends the process with exit code 8.
			System.exit(8);
		} finally {
			if (objStream != null) {
				objStream.flush();
				objStream.close();
				objStream = null;
			}
		}
		
    }

	/** Zusammenfassung für die vorige Suite */
	private PrintWriter objThisSuiteSummaryStream = null;
	/** Stringbuffer dafür */
	private StringWriter objThisSuiteSummaryString = null;

	/**
	 * Getter für den Stream, auf den Suiten ihre Zusammenfassungen schreiben können, 
	 * die dann in {@link #printStatistikTo(PrintStream)} als Zusammenfassung auftaucht.<br>
	 * <br>
	 * Enthält nur alle Zeilen, die seit dem letzten Auslesen hierüber geschrieben/ausgegeben wurden,
	 * da er beim Auslesen gelöscht wird.
	 * 
	 * @return - der Writer, auf den Suiten ihre Zusammenfassung schreiben können
	 */
	public PrintWriter getSuiteSummaryStream() {
		// Created lazily; after closeSuiteSummaryStream() the next call starts a new, empty
		// buffer.
		if (objThisSuiteSummaryString == null) {
			objThisSuiteSummaryString = new StringWriter();
			objThisSuiteSummaryStream = new PrintWriter(objThisSuiteSummaryString);
		}
		return objThisSuiteSummaryStream;
	}

	/**
	 * Schließen des Stream/Writer mit Zusammenfassung der Suiten, gleichzeitig löscht diese bereits ausgelesene Zusammenfassung
	 */
	private void closeSuiteSummaryStream() {
		if (objThisSuiteSummaryString == null) return;
		
		objThisSuiteSummaryStream.close();
		objThisSuiteSummaryStream = null;
		// Discards text already printed, so the next statistics block only shows what was written
		// afterwards.
		objThisSuiteSummaryString.getBuffer().setLength(0);
		objThisSuiteSummaryString = null;
		
	}

	/**
	 * Statistik-Zeile über den Testgesamtablauf auf den gewünschten Stream schreiben
	 * 
	 * @param stream - der Stream, auf den die Statistik aufgetragen werden soll
	 */
	private void printStatistikTo(PrintStream stream) {
		if (stream == null) return;
		
		long longNow = System.currentTimeMillis();
		long longDur = longNow - longThisStartTimestamp;
		
		SimpleDateFormat objFmt = new SimpleDateFormat("EE dd.MM.yyyy HH:mm:ss");
		String sStart = objFmt.format(new Date(longThisStartTimestamp));
		String sNow   = objFmt.format(new Date(longNow));
		
		List<StatPerCmd> objList = new ArrayList<StatPerCmd>(objThisCommandCounter.values());
		Collections.sort(
			objList,
			new Comparator() {
				@Override
				public int compare(Object o1, Object o2) {
					// Sorts by descending count; equal counts fall back to the command name,
					// ignoring case. Counts are never negative, so the subtraction cannot
					// overflow.
					int iDiff = ((StatPerCmd) o2).intThisCount - ((StatPerCmd) o1).intThisCount;
					if (iDiff == 0) return ((StatPerCmd) o1).strThisCommand.compareToIgnoreCase(((StatPerCmd) o2).strThisCommand);
					// Only the sign matters here, so the difference is reduced to 1 or -1.
					return iDiff > 0 ? 1 : -1;
				}
			}
		);
		
		int iMaxCmdWidth = 0;
		int iThisCommands = 0;
		for (StatPerCmd cmd : objList) {
			if (cmd.intThisCount < 1) continue;
			// Longest command name, used to pad the command column to equal width.
			if (iMaxCmdWidth < cmd.strThisCommand.length()) iMaxCmdWidth = cmd.strThisCommand.length();
			
			iThisCommands++;
		}
		
		// erster Spaltentitel muss >= length(Spaettester Text) als Zahl sein!
		stream.print("            Start:\t");
		stream.print(sStart);
		stream.println();
		stream.print("    Ende (=jetzt):\t");
		stream.print(sNow);
		stream.println();
		stream.print("            Dauer:\t");
		stream.print(Util.getDuration(longDur));
		// Converted to whole seconds after formatting the duration; 61500 ms becomes 61.
		longDur /= 1000;
		stream.print(" (");
		stream.print(Util.getNum(longDur));
		stream.print("s)");
		stream.println();
		stream.print("        Ini-Datei:\t");
		stream.print(objThisParms.getIniFileAbsPath());
		stream.println();
		stream.print(" Javatest-Version:\t");
		stream.print(ServerTestCaseParms.VERSION);
		stream.print(", String: ");
		stream.print('"');
		stream.print(ServerTestCaseParms.VERSIONSTRING);
		stream.print('"');
		stream.println();
		
		// Database lines are only written when a JDBC class is configured.
		if (objThisParms.getConfig().strThisJdbcClass != null) {
			stream.print("     DB JdbcClass:\t");
			stream.print(objThisParms.getConfig().strThisJdbcClass);
			stream.println();
			stream.print("    DB-Verbindung:\t");
			stream.print(objThisParms.getConfig().strThisJdbcService + objThisParms.getConfig().strThisSqlDsn);
			stream.println();
		}
		
		stream.print("HIT-Verbindung #1:\t");
		stream.print(objThisParms.getConfig().strThisPrimaryServer);
		stream.print(":");
		stream.print(objThisParms.getConfig().intThisPrimaryPort);
		stream.println();
		stream.print("HIT-Verbindung #2:\t");
		stream.print(objThisParms.getConfig().strThisBackupServer);
		stream.print(":");
		stream.print(objThisParms.getConfig().intThisBackupPort);
		stream.println();
		
		stream.print("   Befehlsdateien:\t");
		stream.print(intThisTestfileCounter);
		stream.println();
		int iPercentFull = 0;
		if (intThisTestfileCounter > 0)
			iPercentFull = (1000 * intThisTestfilesSuccessful + 5 * intThisTestfileCounter) / (10 * intThisTestfileCounter); // Prozent runden!
		stream.print("davon vollständig:\t");
		stream.print(intThisTestfilesSuccessful);
		stream.print(" (");
		stream.print((intThisTestfileCounter == 0 ? "-" : "" + iPercentFull));
		stream.print(" %)");
		stream.println();
		
		stream.println();
		
		if (objThisSuiteSummaryString != null) {
			StringBuffer objThisSSBuffer = objThisSuiteSummaryString.getBuffer();
			// Trailing whitespace is stripped so the output does not end with an empty "Suite>"
			// line.
			while (objThisSSBuffer.length() > 0
					&& Character.isWhitespace(objThisSSBuffer.charAt(objThisSSBuffer.length() - 1))) {
				objThisSSBuffer.deleteCharAt(objThisSSBuffer.length() - 1);
			}
			if (objThisSSBuffer.length() > 0) {
				String s = objThisSSBuffer.toString();
				String sPrefix = "Suite>\t";
				// Every line gets the prefix. For example, "a\nb" becomes "Suite>\ta" and
				// "Suite>\tb".
				stream.println(sPrefix + Util.str_replace(s, "\n", "\n" + sPrefix));
				stream.println();
			}
			// After printing, the suite summary is cleared for a later statistics call.
			closeSuiteSummaryStream();
		}
		
		if (objThisTestfileStats.size() == 0) {
			stream.println("Befehlsdateien:");
			stream.println("- keine -");
		} else {
			stream.println(Util.getNumFor(objThisTestfileStats.size(), "Eine Befehlsdatei", "* Befehlsdateien", "*") + " in der Reihenfolge des Auftretens:");
			for (StatFile objStat : objThisTestfileStats) {
				stream.print(" - ");
				// Run position is only shown for files run more than once.
				if (objStat.intThisTotal > 1) {
					stream.print("#");
					stream.print(objStat.intThisPosition);
					stream.print("\tvon ");
					stream.print(objStat.intThisTotal);
				} else {
					// The extra tab takes the place of "#n von m" so the path column lines up.
					stream.print("\t"); // einfacher
				}
				stream.print("\t");
				stream.print(objStat.strThisFilepath);
				stream.println();
			}
		}
		
		stream.println();
		stream.println("Befehlsstatistik:");
		if (iThisCommands == 0 && intThisHITPCounter == 0) {
			stream.println("- keine Befehle ausgeführt -");
		} else {
			// HITP lines are only counted, not kept per command, so they appear as a single total.
			if (intThisHITPCounter > 0) { // zuerst HITPs, getrennt von den übrigen Befehlen
				stream.print(Util.getNum(intThisHITPCounter) + "x");
				stream.print("\tHITP-Befehle");
				stream.println();
				stream.println();
			}
			
			for (StatPerCmd cmd : objList) {
				stream.print(Util.getNum(cmd.intThisCount) + "x");
				stream.print("\t");
				stream.print(HitScript.spaceToTab(HitScript.getFixed(cmd.strThisCommand, iMaxCmdWidth)));
				stream.print("\t");
				stream.print("(" + cmd.strThisPlugin + ")");
				stream.println();
			}
		}
		
	}
    
} // class LiveLongAndProsper
