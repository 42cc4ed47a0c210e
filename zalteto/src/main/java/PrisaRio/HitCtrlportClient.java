package PrisaRio;

import OblaLor.CsvTokenizer;
import OblaLor.HitException;
import OblaLor.HitHelpers;
import OblaLor.HitHelpersDebug;
import OblaLor.HitSecurity;
import OblaLor.HitSecurityKey;
import OblaLor.StreamHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.security.InvalidKeyException;

/**
 * 
 * Testprogramm für Heron Controlport() auf der HIT-Zentrale.
 * 
 */
public class HitCtrlportClient {
	// Optionen/Schlüssel usw..
	public static String scstrEyecatcher = "Server-Status:"; // Dieses Identifiziert das Ende eines Read vom Server also
																															// sowohl vor der Authentisierung wie auf der ersten Leerzeile
																															// nach der Authentisierung liegend (Fall Abbruch)
	// Parameter
	public static HitCtrlportClientParms sobjHitCtrlportClientParms = null;

	// Ausgabe
	public static PrintStream sobjPrintLog = System.out; // Zieldatei für Messages

	/**
	 * Main()
	 *
	 * @param astrArgs
	 *          Argumente
	 */
	public static void main(String[] astrArgs) {
		//
		int intExitCode = -1;
		try {
			intExitCode = run(astrArgs);
		} catch (Throwable t) {
			intExitCode = 4;
		}
		//
		if (intExitCode != 0) {
			// Exit code 0 lets main return normally. run gives -1 for HitException and -2 for
			// other exceptions, and main uses 4 for anything run throws.
			String strLog = HitCtrlportClient.class.getName() + " ends with exit code " + intExitCode;
			sobjPrintLog.println(strLog);
			System.exit(intExitCode);
		}

	} // main()

	private static int run(String[] astrArgs) throws Exception {
		int intExitCode = 0;
		long lngStartLoop = System.currentTimeMillis(); // Zeitmessung über alles

		try {
			//
			String strIni = "HitCtrlportClient.ini";
			// Only the first argument is used, as the ini path.
			if (astrArgs != null && astrArgs.length != 0) {
				strIni = astrArgs[0];
			}

			// Schritt 1: Parameter verarbeiten
			sobjHitCtrlportClientParms = new HitCtrlportClientParms(strIni);
			// voidReadGlobal sets intThisSetFirst and intThisSetLast, and the loop covers both
			// ends. SetFirst=3 and SetLast=5 run three sets; SetFirst above SetLast runs none.
			sobjHitCtrlportClientParms.voidReadGlobal();

			// Schitt 2: loop über alle Sets
			for (int ixSet = sobjHitCtrlportClientParms.intThisSetFirst; ixSet <= sobjHitCtrlportClientParms.intThisSetLast; ixSet++) {

				sobjPrintLog.println("******************************** Start [Set-" + ixSet + "] ********************************");

				// Overwrites the fields of the previous set. A failing check throws and skips all
				// remaining sets.
				sobjHitCtrlportClientParms.voidReadSet(ixSet); // Laden Parameter des Sets
				// Parameter entnehmen
				int intAuthentLevel = sobjHitCtrlportClientParms.intThisCipherLevel;
				String strO_SessKey_PEM = sobjHitCtrlportClientParms.strThisSvrPubKey;
				String strO_HostHitCtrlPort = sobjHitCtrlportClientParms.strThisCtrlServer;
				int intO_HostPortControl = sobjHitCtrlportClientParms.intThisCtrlPort;
				int intO_HostTimeOutControl = sobjHitCtrlportClientParms.intThisCtrlTimeOut;
				String strO_User = sobjHitCtrlportClientParms.strThisUserid;
				String strO_MBN = sobjHitCtrlportClientParms.strThisMBN;
				String strPin = sobjHitCtrlportClientParms.objThisPIN.getPinOriginal();
				HitSecurityKey objO_SessKey_Sym = null;
				String strO_SessKey_Hex = ""; // Session-Key nur bei CipherLevel 2 zufällig erzeugen
				// Only CIPHER_ALWAYS (2) gets a random session key of 32 bytes, 256 bits. At
				// levels 0 and 1 the key stays null and its hex text empty.
				if (intAuthentLevel == HitCtrlportClientParms.CIPHER_ALWAYS) {
					objO_SessKey_Sym = new HitSecurityKey(HitSecurity.getRandomArray(32)); // 256 - Bit
					strO_SessKey_Hex = objO_SessKey_Sym.getAsHex();
				}

				// Schritt 3: Verbindung öffnen, sagen wer man ist, Kommunikation mittels Ressource
				sobjPrintLog.println("Server/Port:" + strO_HostHitCtrlPort + "/" + intO_HostPortControl);
				// The key itself is never logged, only "******" when one exists.
				sobjPrintLog.println("SessKey:" + (strO_SessKey_Hex.length() > 0 ? "******" : ""));

				// ControlportClient initalisieren mittels der Ressource
				HitCtrlportClient objClient = new HitCtrlportClient(objO_SessKey_Sym, strO_SessKey_PEM);
				// Verbindung zu HIT-Zentrale aufbauen
				long lngStart4 = System.currentTimeMillis();
				objClient.voidOpenConnectionRaw(strO_HostHitCtrlPort, intO_HostPortControl, intO_HostTimeOutControl);

				long lngNow4 = System.currentTimeMillis();
				long lngDiff4 = lngNow4 - lngStart4;
				sobjPrintLog.println("Open  => dauerte " + lngDiff4 + " ms");

				// Schritt 4: Challenge einlesen
				long lngStart5 = System.currentTimeMillis();
				// Collects lines up to the one containing "Server-Status:", so the challenge must
				// arrive in that block.
				String strInput = objClient.strReadCooked(10, scstrEyecatcher);
				long lngNow5 = System.currentTimeMillis();
				long lngDiff5 = lngNow5 - lngStart5;
				sobjPrintLog.println("Read  => dauerte " + lngDiff5 + " ms");
				sobjPrintLog.println("1----------------------------------------------");
				sobjPrintLog.println(strInput);
				sobjPrintLog.println("1----------------------------------------------");

				// Schritt 5: authentifizieren (User/MBN/PIN) und Session-Key senden
				String strChallenge = strGetChallenge(strInput);

				// The login line is User/MBN/PIN/Challenge/SessKey, e.g. "u1/0/pin/ab12/" at
				// levels 0 and 1, where the last field is empty. A missing challenge leaves its
				// field empty as well.
				StringBuffer sb = new StringBuffer();
				sb.append(strO_User).append("/");
				sb.append(strO_MBN).append("/");
				sb.append(strPin).append("/");
				sb.append(strChallenge).append("/");
				sb.append(strO_SessKey_Hex);
				String strLogin = sb.toString(); // Dann senden, verschlüsselt

				// Only the login passes true for blnWithSessionKey; all commands afterwards pass
				// false.
				objClient.intWriteCooked(true, strLogin);

				sobjPrintLog.println("2----------------------------------------------");
				// The login reply is only logged; commands are sent whatever it says.
				strInput = objClient.strReadCooked(10, scstrEyecatcher);
				sobjPrintLog.println(strInput);
				sobjPrintLog.println("2----------------------------------------------");

				// Schritt 6: jetzt Kommandos abgeben (eines oder alle oder loop auf user)
				String strCmds = sobjHitCtrlportClientParms.strThisCtrlCommands;
				// "*" runs the fixed tests ending with "quit", and "?" reads commands from the
				// console until an empty entry. Anything else is split by CsvTokenizer, and an
				// empty string sends nothing.
				if (strCmds.equals("*")) { // Standardtests
					voidStdTests(objClient);
				} else if (strCmds.equals("?")) {
					// Von Konsole bis leere Zeile
					String strCmd = HitHelpersDebug.sstrReadEntry("Befehl:");
					while (!HitHelpers.sblnIsEmpty(strCmd)) {
						voidExecCmd(strCmd, objClient);
						strCmd = HitHelpersDebug.sstrReadEntry("Befehl:");
					}
				} else if (strCmds.length() > 0) {
					// Einer oder mehrere, per CsvTokenizer zerlegt
					CsvTokenizer objToken = new CsvTokenizer(strCmds);
					while (objToken.boolHasMoreTokens()) {
						String strCmd = objToken.strNextToken();
						voidExecCmd(strCmd, objClient);
					}
				}

				long lngStart7 = System.currentTimeMillis();
				// voidClose ignores IOExceptions, so a broken connection still ends the set
				// normally.
				objClient.voidClose();
				long lngNow7 = System.currentTimeMillis();
				long lngDiff7 = lngNow7 - lngStart7;
				sobjPrintLog.println("Close => dauerte " + lngDiff7 + " ms");

				sobjPrintLog.println("******************************** Ende  [Set-" + ixSet + "] ********************************");

			} // Loop über alle Sets

		} catch (HitException ex) {
			intExitCode = -1;
			sobjPrintLog.println(HitCtrlportClient.class.getSimpleName() + " - HitException:" + ex.toString());
		} catch (Exception ex) {
			intExitCode = -2;
			sobjPrintLog.println(HitCtrlportClient.class.getSimpleName() + " - Exception:" + ex.toString());
		}

		// Runs after the catch blocks too, so the total time is printed also when a set failed.
		long lngEnde_Loop = System.currentTimeMillis();
		long lngDauer_Gesamt = lngEnde_Loop - lngStartLoop;
		// Gesamtdauer ausgeben
		double dblLoop = lngDauer_Gesamt / 1000.0;
		sobjPrintLog.println("ENDE > " + dblLoop + "s");

		return intExitCode;
	}

	// Sendet dieses Kommando und emfängt die Antwort
	private static void voidExecCmd(String strCmd, HitCtrlportClient objClient)
			throws InvalidKeyException, IOException, HitException {
		String strInput;
		// Schritt 6.2: Die Kommandos
		// Kommando abgeben

		sobjPrintLog.println("EXEC => " + strCmd);

		objClient.intWriteCooked(false, strCmd);

		sobjPrintLog.println("3----------------------------------------------");
		strInput = objClient.strReadCooked(10, scstrEyecatcher);
		sobjPrintLog.println(strInput);
		sobjPrintLog.println("3----------------------------------------------");
	}

	// Einige Standardkommandos zum Testen
	private static void voidStdTests(HitCtrlportClient objClient) throws InvalidKeyException, IOException, HitException {

		String strInput;

		// Kommando abgeben
		objClient.intWriteCooked(false, "data *");
		sobjPrintLog.println("3----------------------------------------------");
		strInput = objClient.strReadCooked(10, scstrEyecatcher);
		sobjPrintLog.println(strInput);
		sobjPrintLog.println("3----------------------------------------------");

		// Kommando abgeben
		objClient.intWriteCooked(false, "user");
		sobjPrintLog.println("4----------------------------------------------");
		strInput = objClient.strReadCooked(10, scstrEyecatcher);
		sobjPrintLog.println(strInput);
		sobjPrintLog.println("4----------------------------------------------");

		// Kommando abgeben
		objClient.intWriteCooked(false, "user *");
		sobjPrintLog.println("5----------------------------------------------");
		strInput = objClient.strReadCooked(10, scstrEyecatcher);
		sobjPrintLog.println(strInput);
		sobjPrintLog.println("5----------------------------------------------");

		objClient.intWriteCooked(false, "sqls *");
		sobjPrintLog.println("5----------------------------------------------");
		strInput = objClient.strReadCooked(10, scstrEyecatcher);
		sobjPrintLog.println(strInput);
		sobjPrintLog.println("5----------------------------------------------");

		// Tschuss
		objClient.intWriteCooked(false, "quit");
	}

	// Aus dem String Server-Status:...Challenge[...]...
	// wird der Text zwischen den [...] nach "Challenge" ausgelesen.
	// Wird kein Challenge gefunden, so wird "" zurückgegeben
	private static String strGetChallenge(String strInput) {
		// Holt das Challenge
		String strResult = "";
		int ixStart = 0;
		int ixEyeCatcher = strInput.indexOf("Challenge");
		// Example: "Server-Status: ok Challenge [ab12] x" gives "ab12", and "Challenge []" gives
		// "". The "]" is searched only after the "[", and a missing "[" or "]" leaves the result
		// empty.
		if (ixEyeCatcher >= 0) {
			ixStart = strInput.indexOf("[", ixEyeCatcher);
			int ixEnde = strInput.indexOf("]", ixStart);
			if (ixStart >= 0 && ixEnde >= 0) {
				strResult = strInput.substring(ixStart + 1, ixEnde);
			}
		}
		// Zur weiterverarbeitung zurückgeben
		return strResult;
	}

	// *****************************************************************************************************************
	// Instanz HITCtrlportClient
	// ******************************************************************************************************************

	// private Variables/Objects for user access (see also public variables above)
	private int intThisError = 0; // if <> 0 an error occured
	/**
	 * Read and write methods reset these fields on entry and report errors through them instead of
	 * throwing.
	 */
	private String strThisError = ""; // description of error

	private HitSecurityKey objThisSessKey = null; // key for symmetric verschlüsselung
	private HitSecurityKey objThisPublicKey = null; // key for public verschlüsselung
	/**
	 * Never assigned after this, so StreamHelper always gets 0.
	 */
	private int intThisVH_BLOB = 0;
	//
	private String strThisCodesetIn = null; // bei Einlesen, bei null dann Default
	private String strThisCodesetOut = null; // bei Ausgeben, bei null dann Default
	//
	private Socket objThisSocket = null;
	private BufferedReader objThisServerIn = null;
	private InputStream objThisServerInRaw = null;
	private PrintStream objThisServerOut = null;
	private OutputStream objThisServerOutRaw = null;

	/**
	 * @param objSessKey
	 *          symmetrischer Session-Key oder null
	 * @param strPublicKeySerialised
	 *          Public Key des Servers
	 */
	public HitCtrlportClient(HitSecurityKey objSessKey, String strPublicKeySerialised) {
		// Ohne weiteres, Default-Codeset
		this.objThisSessKey = objSessKey;
		this.objThisPublicKey = new HitSecurityKey(strPublicKeySerialised);
	}

	/**
	 * Baut mit dem übergebenen Server und Port eine Socketverbindung auf.
	 *
	 * <br>
	 * wirft HIT-Exception
	 *
	 * @param strServer
	 *          Servername
	 * @param intPort
	 *          Port
	 * @param intTimeOutSeconds
	 *          Timeout
	 * @exception HitException
	 *              Error
	 */
	public final void voidOpenConnectionRaw(String strServer, int intPort, int intTimeOutSeconds) throws HitException {
		try {
			// The timeout is set only after this constructor has connected, so it limits reads and
			// not the connect itself.
			objThisSocket = new Socket(strServer, intPort);

			objThisServerInRaw = objThisSocket.getInputStream();
			// A null codeset uses the platform default charset. Neither codeset field is assigned
			// in this class, so the default always applies.
			if (strThisCodesetIn == null) {
				objThisServerIn = new BufferedReader(new InputStreamReader(objThisServerInRaw));
			} else {
				objThisServerIn = new BufferedReader(new InputStreamReader(objThisServerInRaw, strThisCodesetIn));
			}

			objThisServerOutRaw = objThisSocket.getOutputStream();
			// This PrintStream has no autoflush, which is why intWriteRaw and printToSocket flush
			// after each print.
			if (strThisCodesetOut == null) {
				objThisServerOut = new PrintStream(objThisServerOutRaw);
			} else {
				objThisServerOut = new PrintStream(objThisServerOutRaw, true, strThisCodesetOut);
			}

			// Zero means reads block without limit, and a negative value keeps the socket default.
			// This value holds only until the first strReadCookedln call, which sets the timeout
			// again before every line; the callers here pass 10 seconds.
			if (intTimeOutSeconds > -1) {
				objThisSocket.setSoTimeout(intTimeOutSeconds * 1000);
			}
		} catch (IOException exception) {
			throw new HitException(4, "HIT-Zentrale nicht erreichbar - Fehler: " + exception.getMessage());
		} catch (Exception exception) {
			// Errors outside IOException also end as HitException code 4, for example a port
			// outside 0..65535 that Socket rejects.
			throw new HitException(4, "Fehler bei Verbindungsaufbau mit HIT-Zentrale:" + exception.getMessage());
		}
	}

	/**
	 * Schliesst die Socketverbindung mit dem Server.
	 */
	public final void voidClose() {
		// Setting the socket to null makes isConnected false. The stream fields keep their
		// objects, but closing the socket closes them too.
		intThisError = 0;
		strThisError = "";
		if (isConnected()) {
			try {
				if (objThisSocket != null) {
					objThisSocket.close();
					objThisSocket = null;
				}
			} catch (IOException exception) {
				// Altes Problem, wenn vorher beim Einlesen was schief lief, so IO-Exception beim Close
			}
		}
	}

	/**
	 * Bescheid, ob Connect oder nicht
	 *
	 * @return true, wenn verbunden
	 */
	public final boolean isConnected() {
		// Only tells whether a socket object exists, not whether the server is still reachable.
		return (objThisSocket != null);
	}

	/**
	 * Liest vom Server direkt ohne Header-Auswertung mindestens ein Zeichen und danach alles, was gerade verfügbar ist. Wirft
	 * IO-Exception
	 * 
	 * @return String, null am Ende des Datenstroms
	 * @exception IOException
	 *              error
	 */
	public final String strReadRaw() throws IOException {
		StringBuffer sbResult = new StringBuffer();
		int ch;
		int intAvailable = 0;
		do {
			ch = objThisServerInRaw.read();
			if (ch < 0) { // Ende des Datenstroms
				return (sbResult.length() == 0) ? null : sbResult.toString();
			}
			sbResult.append((char) ch);
			intAvailable = objThisServerInRaw.available();
		} while (intAvailable > 0);

		return sbResult.toString();
	}

	/**
	 * Von außen Zeilen lesen, bis eine Zeile den EndCommand enthält oder nichts mehr kommt. Liefert den Inhalt (inklusive EndCommand!)
	 * als String zurück.
	 *
	 * @param intTimeOutSeconds
	 *          Sekunden
	 * @param strEndCommand
	 *          String
	 *
	 * @return String
	 */
	public final String strReadCooked(int intTimeOutSeconds, String strEndCommand) {
		StringBuffer sbResult = new StringBuffer();
		String strLine = null;
		// Reads line by line until a line contains strEndCommand, which stays in the result, or
		// until strReadCookedln returns null on a timeout or error. In that case the lines read so
		// far come back without an exception. The timeout applies to each line, not to the whole
		// call, and an empty strEndCommand matches the first line.
		do {
			strLine = strReadCookedln(intTimeOutSeconds);
			if (strLine != null) {
				sbResult.append(strLine).append("\r\n");
			}
		} while (strLine != null && strLine.indexOf(strEndCommand) < 0);

		return sbResult.toString();
	}

	/**
	 * Nach außen schreiben.
	 *
	 * @param strBuffer
	 *          String
	 * @return int
	 */
	public final int intWriteRaw(String strBuffer) {
		// A null buffer is sent as the four characters "null".
		if (strBuffer == null) {
			strBuffer = "null";
		}

		// Never throws; returns 0 on success, or -2 with the reason in strThisError, also when not
		// connected.
		intThisError = 0;
		strThisError = "";
		try {
			if (!isConnected()) {
				throw new HitException("Keine Verbindung zum TalvaRel vorhanden (5).");
			}
			objThisServerOut.print(strBuffer);
			objThisServerOut.flush();
		} catch (Exception exception) {
			intThisError = -2;
			strThisError = "Exception beim Write:" + exception.toString();
		}
		return intThisError;
	}

	/**
	 * Nach außen schreiben und einen Zeilenumbruch.
	 *
	 * @param strBuffer
	 *          String
	 * @return int
	 */
	public final int intWriteRawln(String strBuffer) {
		// Uses the local line separator, "\r\n" on Windows and "\n" elsewhere, not a fixed line
		// end.
		String strLF = System.getProperty("line.separator");
		return intWriteRaw(strBuffer + strLF);
	}

	/**
	 * String from outside connection. Returns null, if error has occured.
	 *
	 * @param intTimeOutSeconds
	 *          seconds time-out
	 * @return String
	 */
	public final String strReadCookedln(int intTimeOutSeconds) {
		// Never throws: returns null on any error and leaves the reason in intThisError. That is
		// -1 for IO errors, including a read timeout, and -2 for anything else, also when not
		// connected.
		intThisError = 0;
		strThisError = "";
		String strLine = null;
		try {
			if (!isConnected()) {
				throw new HitException("Keine Verbindung zum TalvaRel vorhanden (7).");
			}
			if (intTimeOutSeconds >= 0) {
				objThisSocket.setSoTimeout(intTimeOutSeconds * 1000);
			}
			strLine = StreamHelper.sstrReadLineFromSocket(intThisVH_BLOB, objThisServerIn, objThisServerInRaw, objThisSessKey, null);
		} catch (IOException exception) {
			intThisError = -1;
			strThisError = "IO-Exception beim Readln: " + exception.toString();
		} catch (Exception exception) {
			intThisError = -2;
			strThisError = "Exception beim Readln:" + exception.toString();
		}

		return strLine;
	}

	/**
	 * Cooked: Schreibt eine Zeile über StreamHelper zum Server.
	 *
	 * @param blnWithSessionKey
	 *          an StreamHelper durchgereicht
	 * @param strBuffer
	 *          buffer
	 * @return int
	 * @exception IOException
	 *              Error catch by caller
	 * @exception InvalidKeyException
	 *              Error catch by caller
	 * @exception HitException
	 *              Error catch by caller
	 */
	public final int intWriteCooked(boolean blnWithSessionKey, String strBuffer)
			throws InvalidKeyException, IOException, HitException {
		// Relativ einfach
		return StreamHelper.sintWriteLineToSocket(intThisVH_BLOB, objThisServerOut, objThisServerOutRaw, objThisSessKey, blnWithSessionKey,objThisPublicKey, strBuffer, null);
	}

	/**
	 * Backwardscompatible print.
	 *
	 * @param strBuffer
	 *          Zeile
	 */
	public final void printToSocket(String strBuffer) {
		// Writes straight to the stream, without StreamHelper and without a connection check, so
		// voidOpenConnectionRaw must have run first.
		if (strBuffer == null) {
			strBuffer = "null";
		}
		objThisServerOut.print(strBuffer);
		objThisServerOut.flush();
	}

	/**
	 * Backwardscompatible println.
	 *
	 * @param strBuffer
	 *          Zeile
	 */
	public final void printlnToSocket(String strBuffer) {
		String strLF = System.getProperty("line.separator");
		printToSocket(strBuffer + strLF);
	}

	/**
	 * Backwardcompatible readln.
	 *
	 * @return String
	 * @exception IOException
	 *              Kommt vom Stream
	 * @exception InvalidKeyException
	 *              Key ist nicht gültig
	 * @exception HitException
	 *              Fehler beim Lesen
	 */
	public final String readLineFromSocket() throws IOException, InvalidKeyException, HitException {
		// Unlike strReadCookedln, it throws instead of returning null and leaves the timeout and
		// error fields untouched.
		return StreamHelper.sstrReadLineFromSocket(intThisVH_BLOB, objThisServerIn, objThisServerInRaw, objThisSessKey, null);
	}

	static final int LEN = 4096; // ~bufsize

	long copy(InputStream input, OutputStream output) throws IOException {
		int intOnLen = 0;
		int intSize = 0;
		intOnLen = input.available();
		if (intOnLen > 0) {
			byte[] buf = new byte[Math.min(intOnLen, LEN)];
			int n = 0;
			// Copies only when bytes are available at the start, otherwise it returns 0 at once.
			// The loop then reads until end of stream, so it returns only after the sender closes;
			// the buffer holds at most LEN, 4096 bytes.
			while ((n = input.read(buf)) != -1) {
				output.write(buf, 0, n);
				intSize += n;
			}
		}

		return intSize;
	}
}
