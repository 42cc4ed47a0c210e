package PrisaRio;

import OblaLor.HitException;
import OblaLor.HitHelpers;
import OblaLor.HitPinIni;
import OblaLor.HitSecurityKey;
import OblaLor.IniParameter;

/**
 * 
 * Parameter für Client/Antesten Heron Controlport().
 * 
 */
public class HitCtrlportClientParms {

	// Konstanten
	public static final int CIPHER_NONE = 0;
	public static final int CIPHER_LOGIN_ONLY = 1;
	public static final int CIPHER_ALWAYS = 2;

	// Konstanten für die Paragraphen
	public static final String scstrParagraphGlobal = "Global";
	public static final String scstrParagraphSet = "Set-";

	//
	// Attribute
	//

	// private Hilfsobjekte
	public IniParameter objThisIni = null; // Für Main Klasse zugänglich
	public String strThisIniFile = null; // Siehe oben

	// Werte: Global
	public int intThisCipherLevel = CIPHER_NONE; // CIPHER_NONE, CIPHER_LOGIN_ONLY oder CIPHER_ALWAYS
	public String strThisSvrPubKey = null; // Pfad zu (mit @) oder direkt
	public HitSecurityKey objThisSvrPubKey = null;
	public int intThisSetFirst = 0;
	public int intThisSetLast = 0;

	// Set
	public String strThisCtrlServer = null; // Servername
	public int intThisCtrlPort = -1;
	public int intThisCtrlTimeOut = -1; // >= 0
	public String strThisUserid = null;
	public String strThisMBN = null;
	/**
	 * Protected; HitCtrlportClient reads it through package access.
	 */
	protected HitPinIni objThisPIN = null;
	public String strThisPIN = null;
	public String strThisCtrlCommands = null;

	/**
	 * Alles was der Klassenkonstruktor tut ist zu prüfen, ob überhaupt was da ist. Auch wird nur die Datei gelesen.
	 *
	 * @param strIni
	 *          Dateipfad
	 * @exception HitException
	 *              Error
	 */
	public HitCtrlportClientParms(String strIni) throws HitException {
		//
		if (strIni == null) {
			// The constructor reads the whole file at once, and any failure becomes a HitException
			// with the text of the cause.
			throw new HitException("Keine Ini-Datei angegeben");
		}
		//
		try {
			//
			strThisIniFile = strIni;
			objThisIni = new IniParameter(strThisIniFile); // Alle Daten lesen, bei Fehler -> Exc
			//
		} catch (Exception exception) {
			throw new HitException(exception.toString());
		}
	}

	/**
	 * Liest alles aus und prüft alle relevanten Daten. Backuppt immer mit Defaults/null
	 * 
	 * @exception HitException
	 *              Error
	 */
	public void voidReadGlobal() throws HitException {
		// Baue Werte auf
		String strPara = "";
		String strParam = "";
		// strParam always holds the key being read, so the message names it, e.g.
		// "Global/SvrPubKey". The text of the cause is dropped.
		try {
			strPara = scstrParagraphGlobal;
			// Werte einholen
			strParam = "CipherLevel";
			intThisCipherLevel = objThisIni.intGetVar(strPara, strParam, 0);
			strParam = "SvrPubKey";
			strThisSvrPubKey = objThisIni.strGetVar(strPara, strParam, null);
			if (strThisSvrPubKey != null) {
				// In Datei?
				if (strThisSvrPubKey.charAt(0) == '@') {
					strThisSvrPubKey = HitHelpers.sstrReadFile(strThisSvrPubKey.substring(1), null);
					if (strThisSvrPubKey == null) {
						// An unreadable key file is reported as the read error for SvrPubKey.
						throw new Exception(); // Datei hat nicht geklappt
					}
				}
				objThisSvrPubKey = new HitSecurityKey(strThisSvrPubKey);
			}
			strParam = "SetFirst";
			intThisSetFirst = objThisIni.intGetVar(strPara, strParam, 0);
			strParam = "SetLast";
			intThisSetLast = objThisIni.intGetVar(strPara, strParam, 0);
		} catch (Exception exception) {
			throw new HitException(2, "Fehler bei Read Parameter:" + strPara + "/" + strParam);
		}

		// Prüfungen vornehmen
		StringBuffer sbResult = new StringBuffer(500);
		if (intThisCipherLevel < CIPHER_NONE || intThisCipherLevel > CIPHER_ALWAYS) {
			sbResult.append("CipherLevel(falsch)").append(';');
		}
		// Levels 1 and 2 need the server key; level 0 may run without one.
		if (intThisCipherLevel != CIPHER_NONE && strThisSvrPubKey == null) {
			sbResult.append("SvrPubKey(fehlt)").append(';');
		}
		if (intThisSetFirst < 1 || intThisSetFirst > 1000) {
			sbResult.append("SetFirst(falsch)").append(';');
		}
		if (intThisSetLast < 1 || intThisSetLast > 1000) {
			sbResult.append("SetLast(falsch)").append(';');
		}

		// Kumulierte Ausgabe
		if (sbResult.length() > 0) {
			throw new HitException(2, "Ungültiger oder fehlender Parameter:" + strPara + "/" + sbResult.toString());
		}
	}

	/**
	 * Liest alles aus und prüft alle relevanten Daten. Backuppt immer mit Defaults/null
	 *
	 * @param intSetNumber
	 *          Nummer [Set-x]
	 * @exception HitException
	 *              Error
	 */
	public void voidReadSet(int intSetNumber) throws HitException {
		// Baue Werte auf/Prüfe auf Vorhandensein von Params
		String strPara = scstrParagraphSet + String.valueOf(intSetNumber);
		String strParam = "";
		try {
			// Werte einholen
			strParam = "CtrlServer";
			strThisCtrlServer = objThisIni.strGetVar(strPara, strParam, null);
			strParam = "CtrlPort";
			intThisCtrlPort = objThisIni.intGetVar(strPara, strParam, -1);
			strParam = "CtrlTimeOut";
			intThisCtrlTimeOut = objThisIni.intGetVar(strPara, strParam, -1);
			strParam = "Userid";
			strThisUserid = objThisIni.strGetVar(strPara, strParam, null);
			strParam = "MBN";
			strThisMBN = objThisIni.strGetVar(strPara, strParam, "0");
			// PIN speziell
			strParam = "PIN";
			strThisPIN = objThisIni.strGetVar(strPara, strParam, null);
			// Passes the PIN object of the previous set, null on the first call, together with
			// this set's user and MBN.
			objThisPIN = HitPinIni.fromParam(objThisPIN, strThisPIN, strThisUserid, strThisMBN);
			strParam = "CtrlCommands";
			strThisCtrlCommands = objThisIni.strGetVar(strPara, strParam, null);
		} catch (Exception exception) {
			throw new HitException(2, "Fehler bei Read Parameter:" + strPara + "/" + strParam);
		}

		// Prüfungen
		StringBuffer sbResult = new StringBuffer(500);
		// Userid, PIN and CtrlCommands are not checked here.
		if (strThisCtrlServer == null) {
			sbResult.append("CtrlServer").append(';');
		}
		if (intThisCtrlPort < 0 || intThisCtrlPort > 65535) {
			sbResult.append("CtrlPort").append(';');
		}
		// Zero is allowed. 99999 seconds times 1000 is 99,999,000 ms and still fits in an int.
		if (intThisCtrlTimeOut < 0 || intThisCtrlTimeOut > 99999) {
			sbResult.append("CtrlTimeOut").append(';');
		}
		// Kumulierte Ausgabe
		if (sbResult.length() > 0) {
			throw new HitException(2, "Ungültiger oder fehlender Parameter:" + strPara + "/" + sbResult.toString());
		}
	}

	/**
	 * Alle Parameter als <i>.ini</i> Datei.
	 * 
	 * @return String
	 */
	@Override
	public String toString() {
		// The set section prints as "[Set-x]" since only the last set read is held. The PIN is
		// masked, and null values print as "null", except a null CtrlServer, which is left out.
		StringBuffer sbReturn = new StringBuffer(1000);
		sbReturn.append('[').append(scstrParagraphGlobal).append(']').append("\r\n");
		sbReturn.append("CipherLevel=").append(intThisCipherLevel).append(";").append("\r\n");
		sbReturn.append("SvrPubKey=").append(strThisSvrPubKey).append(";").append("\r\n");
		sbReturn.append("SetFirst=").append(intThisSetFirst).append(";").append("\r\n");
		sbReturn.append("SetLast=").append(intThisSetLast).append(";").append("\r\n");
		//
		sbReturn.append('[').append(scstrParagraphSet).append("x]").append("\r\n");
		if (strThisCtrlServer != null) {
			sbReturn.append("CtrlServer=").append(strThisCtrlServer).append(";").append("\r\n");
		}
		sbReturn.append("CtrlPort=").append(intThisCtrlPort).append(";").append("\r\n");
		sbReturn.append("CtrlTimeOut=").append(intThisCtrlTimeOut).append(";").append("\r\n");
		sbReturn.append("Userid=").append(strThisUserid).append(";").append("\r\n");
		sbReturn.append("PIN=").append("******").append(";").append("\r\n"); // Bei Toprint anonymfizieren
		sbReturn.append("MBN=").append(strThisMBN).append(";").append("\r\n");
		sbReturn.append("CtrlCommands=").append(strThisCtrlCommands).append(";").append("\r\n");
		// Ausgabe
		return sbReturn.toString();
	}
}
