/*
 * Locates a test-run INI file and loads its Global, Database, Zalteto and Webpage sections into a
 * Config object, plus a few protocol and test-file fields held here. The constructor only settles
 * the file path, taken from the command-line argument, the javatest.inifile system property or a
 * built-in relative default; nothing is read yet. voidReadGlobal must be called next: it opens the
 * file with IniParameter, fills a fresh Config key by key, and ends with the Config's own checks.
 * getConfig and toString depend on that call, since objThisConfig stays null until it runs.
 */
package Javatest;

import TalvaRel.DbJunction;

import OblaLor.HitException;
import OblaLor.HitHelpers;
import OblaLor.HitSimpleDTS;
import OblaLor.IniParameter;

import Javatest.hitscript.Config;

import java.io.File;

public class ServerTestCaseParms {
  /**
   * Public and not final, so any caller can overwrite these version markers at run time.
   */
  public static int    VERSION       = 21;
	public static String VERSIONSTRING = "21, 15.07.2016 11-00";

	/**
	 * Reader opened on strThisIniFile by voidReadGlobal; null before that call.
	 */
	private IniParameter objThisIniParameter;
	/**
	 * Path chosen in the constructor; it may be relative and is passed unchanged to IniParameter.
	 */
	private String       strThisIniFile;
	/**
	 * Replaced by a new Config on every voidReadGlobal call, so settings from an earlier read are
	 * not merged in.
	 */
	private Config       objThisConfig;
	/**
	 * These public fields keep their initial values until voidReadGlobal overwrites them from the
	 * Global section; the INI defaults used there match these initial values.
	 */
	public  String       strThisProtoFile     = null;
	public  boolean      boolThisProtoAppend  = true;
	public  boolean      boolThisProtoScreen  = false;
	public  String       strThisSummaryFile   = null;
	public  String       astrThisTestFiles[]  = null;

	/**
	 * Only decides which INI path to use and reads no file; the order of checks is no argument,
	 * then a help or too-many request, then a single path argument.
	 */
	public ServerTestCaseParms (String args[]) throws HitException
	{

	  //---------------------------------------------------
	  //-1- Ini - Datei
		//     -- aus Aufrufargument (Pfad)
		//     -- oder aus der Property 'javatest.inifile'
		//     -- oder aus dem Default
	  //---------------------------------------------------
		if (   (args == null)
			|| (args.length == 0)
		   )
			{
			 // Default aus Property?
			 strThisIniFile = System.getProperty("javatest.inifile");
			 // The built-in default applies only when the property is unset.
			 if (strThisIniFile == null)
				{// oder Default Ini-Datei selbst
			 // Backslash-separated and relative, so it is resolved against the working directory.
			 strThisIniFile = "Javatest\\ServerTestCase.ini";
			 }
			}// End-IF (Default) kein Argument
		else if (   (args.length > 1)
				     || (args[0].startsWith("?"))
		          || (args[0].startsWith("?", 1))
		        )
			{// Zuviele Argumente, Hilfe anfordern ....
			 // Reached for more than one argument, or for a first argument that begins with '?' or
			 // has '?' as its second character, e.g. "-?" or "/?"; for a one-character argument
			 // the offset-1 check simply yields false.
			 throw new HitException(1);
			}// End-ELSE (Help) zuviele Argumente, Hilfe anfordern ...
		else
			{// Pfad zur Konfigurationsdatei angegeben
			 // Any other single argument is accepted here, even one naming a missing file; the
			 // file is first opened in voidReadGlobal.
			 strThisIniFile = args[0];
			}// End-ELSE (Pfad) zur Konfigurationsdatei angegeben

		}// End-ServerTestCaseParms

	//===================================================
	// getIniFileAbsPath
	//---------------------------------------------------
	/**
	 * <pre>
	 * Bezeichner des IniFiles (absoluter Pfad) liefern
	 * </pre>
	 *
	 * @return - Wenn nicht darstellbar wird der Relative Pfad liefern
	 *
	 */
   public String getIniFileAbsPath()
   {
   	// Starts from the stored path so that the caller still gets the relative form if
   	// canonicalisation throws.
   	String strFile = strThisIniFile;
   	try
  		  {
   		 File objFile = new File(strFile);
   		 // Resolves against the working directory and normalises the path, e.g. the default
   		 // becomes a full path under the current directory; an IOException here lands in the empty
   		 // catch and the stored path is returned.
   		 strFile = objFile.getCanonicalPath();
   		}
   	catch(Exception ex) {};
   	return   strFile;
   }// End-Function


	//===================================================
	// voidReadGlobal
	//---------------------------------------------------
	/**
	 * <pre>
	 * Die eigentliche Leseroutine ...
	 * </pre>
	 *
	 * @throws HitException bei Fehlern beim Lesen des INI-Files
	 *                   oder bei fehlender bzw. falscher Konfiguration
	 *
	 */
	public void    voidReadGlobal() throws HitException
	{
		// Section and key names are set before each lookup so the catch block can report which
		// entry failed, e.g. "Database/JdbcService: " followed by the exception message.
		String strSect = "";
		String strVarN = "";

		//============================
		// IniParameter aktivieren
		//----------------------------
		try
  		  {objThisIniParameter = new IniParameter(strThisIniFile);}
		catch(Exception ex) {throw new HitException(ex.toString());}

		//============================
		// Config Object anlegen
		//----------------------------
		objThisConfig = new Config();

		// A failure while opening the INI file happens before this block and is reported with the
		// exception text only, without section or key.
		try
		  {//==========================
			 // Sektion 'Global'
			 //--------------------------
			 strSect = "Global";
			   // HITP access is switched on unconditionally; the database, Zalteto and HTTP areas
			   // below take their switch from a Use key that defaults to true.
			   objThisConfig.activateHITP(true);
			   // Each lookup passes its default as the last argument; here the server names
			   // default to null and the ports to 0.
			   objThisConfig.strThisPrimaryServer = objThisIniParameter.strGetVar(strSect,strVarN="PrimaryServer",null);
			   objThisConfig.intThisPrimaryPort   = objThisIniParameter.intGetVar(strSect,strVarN="PrimaryPort",     0);
			   objThisConfig.strThisBackupServer  = objThisIniParameter.strGetVar(strSect,strVarN="BackupServer", null);
			   objThisConfig.intThisBackupPort    = objThisIniParameter.intGetVar(strSect,strVarN="BackupPort",      0);
		   	 // No scaling is applied; the timeouts reach Config exactly as read, with 40 and 3600
		   	 // when the keys are absent.
		   	 objThisConfig.intThisConnTimeOut   = objThisIniParameter.intGetVar(strSect,strVarN="ConnTimeOut",  40);
		   	 objThisConfig.intThisServTimeOut   = objThisIniParameter.intGetVar(strSect,strVarN="ServTimeOut",3600);
		   	 objThisConfig.intThisVH_BLOB       = objThisIniParameter.intGetVar(strSect,strVarN="VH_BLOB",        0);
		   	 objThisConfig.intThisMaxLoglineLen = objThisIniParameter.intGetVar(strSect,strVarN="LogLineMax", 1000);
		   	 // End_Semikolon and AutoCommit default to 1, while VH_BLOB defaults to 0 and
		   	 // LogLineMax to 1000.
		   	 objThisConfig.intThisLastSemikolon = objThisIniParameter.intGetVar(strSect,strVarN="End_Semikolon",  1);
		   	 objThisConfig.intThisAutoCommit    = objThisIniParameter.intGetVar(strSect,strVarN="AutoCommit",   1);
			   strThisProtoFile                   = objThisIniParameter.strGetVar(strSect,strVarN="ProtoFile",    null);
				 boolThisProtoAppend                = objThisIniParameter.blnGetVar(strSect,strVarN="ProtoAppend",  true);
				 boolThisProtoScreen                = objThisIniParameter.blnGetVar(strSect,strVarN="ProtoScreen",  false);
				 // TestFiles is read as a string array and stays null when the key is absent.
				 astrThisTestFiles  		 	 				  = objThisIniParameter.astrGetVar(strSect,strVarN="TestFiles",  null);
				 strThisSummaryFile                 = objThisIniParameter.strGetVar(strSect,strVarN="SummaryFile",  null);
		   	 // Key and PIN go through Config setters rather than direct fields, and toString later
		   	 // reads the key back through getServerPubKey.
		   	 objThisConfig.setServerPubKey(objThisIniParameter.strGetVar(strSect,strVarN="SvrPubKey",   null));
			   objThisConfig.strThisSecureLogonBnr = objThisIniParameter.strGetVar(strSect,strVarN="SecureLogonBnr",null);
			   objThisConfig.setSecureLogonPin(objThisIniParameter.strGetVar(strSect,strVarN="SecureLogonPin",null));
			   // Only the integer 1 sets this flag; 0, 2 or a missing key (default 0) leave it
			   // false.
			   objThisConfig.boolThisAllowHIT     = (objThisIniParameter.intGetVar(strSect,strVarN="AllowProd",0)==1);

				//==========================
				// Sektion 'Database'
				//--------------------------
				strSect = "Database";
				 objThisConfig.activateDB2(objThisIniParameter.blnGetVar(strSect,strVarN="UseDbAccess",true));
				 objThisConfig.strThisJdbcClass = objThisIniParameter.strGetVar(strSect,strVarN="JdbcClass",null);
				 objThisConfig.strThisJdbcService = objThisIniParameter.strGetVar(strSect,strVarN="JdbcService",null);
			   // Must follow the JdbcService read, because the junction is looked up from that
			   // value; with the key absent the lookup receives null.
			   objThisConfig.objThisDbJunction = DbJunction.getFor(objThisConfig.strThisJdbcService);
				 objThisConfig.strThisSqlDsn = objThisIniParameter.strGetVar(strSect,strVarN="SqlDsn",null);
				 objThisConfig.strThisSqlUserid = objThisIniParameter.strGetVar(strSect,strVarN="SqlUserid",null);
				 objThisConfig.strThisSqlQualifier = objThisIniParameter.strGetVar(strSect,strVarN="SqlQualifier",null);
	   	   // The password is handed to a setter like the server key, not stored in a field of this
	   	   // class.
	   	   objThisConfig.setSqlPassword(objThisIniParameter.strGetVar(strSect,strVarN="SqlPassword",null));

			 //==========================
			 // Sektion 'Zalteto'
			 //--------------------------
			 strSect = "Zalteto";
			   objThisConfig.activateZalteto(objThisIniParameter.blnGetVar(strSect,strVarN="UseZalteto",true));
		   	 // Minimum, maximum and start numbers default to 0 and are stored without any range
		   	 // check in this method.
		   	 objThisConfig.intThisMinVorgNr     = objThisIniParameter.intGetVar(strSect,strVarN="MinVorgNr",   0);
		   	 objThisConfig.intThisMaxVorgNr     = objThisIniParameter.intGetVar(strSect,strVarN="MaxVorgNr",   0);
		   	 objThisConfig.intThisStartVorgNr   = objThisIniParameter.intGetVar(strSect,strVarN="StartVorgNr", 0);
			   // Both values are read as text and handed to HitSimpleDTS; if that throws, the
			   // catch below names Zalteto/ConfirmStartTimestamp or Zalteto/VetMeldStartDate.
			   objThisConfig.objThisConfirmStartTS = HitSimpleDTS.sobjStrToSqlTS(
		         objThisIniParameter.strGetVar(strSect,strVarN="ConfirmStartTimestamp",null));
			   objThisConfig.objThisVetMeldStart = HitSimpleDTS.sobjStrToSqlDate(
				   objThisIniParameter.strGetVar(strSect,strVarN="VetMeldStartDate",null));

			 //==========================
			 // Sektion 'Webpage'
			 //--------------------------
			 strSect = "Webpage";
		  	 // Last section read; the proxy port defaults to 80 when ProxyPort is missing, and
		  	 // after this block the Config runs its own parameter checks.
		  	 objThisConfig.activateHTTP(objThisIniParameter.blnGetVar(strSect,strVarN="UseHttp",true));
		  	 objThisConfig.strThisHttpProxyHost = objThisIniParameter.strGetVar(strSect,strVarN="ProxyHost",null);
		  	 objThisConfig.intThisHttpProxyPort = objThisIniParameter.intGetVar(strSect,strVarN="ProxyPort",80);

				}//End-TRY
		catch(Exception ex) {throw new HitException(2,
				 strSect + "/" + strVarN + ": " + ex.getMessage());
 		 }

	  //==================================================
	  // Liste aller fehlerhaften Konfigurations-Parameter
		//--------------------------------------------------
		objThisConfig.getWrongParamsList();

		//================================================
		// Voll-Verifikation
		//------------------------------------------------
		objThisConfig.verify();


  }// End-ReadGlobal


//  	~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
//  	~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
  //---------------------------------------------------------------------------------
  //                       <<< Definitionsbereich 2 >>>
  //---------------------------------------------------------------------------------
//  	~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
//  	~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

	//===================================================
	// getConfig
	//---------------------------------------------------
	/**
	 * <pre>
	 * Komplettes Konfigurations-Object liefern
	 * </pre>
	 *
	 * @return Config Komplettes Konfigurations-Object
	 *
	 */
	public Config getConfig ()
		{return objThisConfig;}

	//===================================================
	// toString
	//---------------------------------------------------
	/**
	 * <pre>
	 * Ich liefere mich selbst als formatierter String
	 * </pre>
	 *
	 *
	 */
   @Override
   public String toString()
     {
      // Capacity 0 only sets the starting size; the buffer grows as lines are appended.
      StringBuffer objBuf = new StringBuffer(0);
      // Every entry ends with this separator and CRLF, e.g. "PrimaryPort=0;\r\n" for an unset
      // port.
      final String strSep = ";";

      // Sections come out in the order Global, Zalteto, Webpage, Database, not the order in which
      // voidReadGlobal reads them; objThisConfig is dereferenced, so calling this before
      // voidReadGlobal throws a NullPointerException.
      objBuf.append('[').append("Global").append(']').append("\r\n");
   	  // A null string value is appended as the text "null".
   	  objBuf.append("PrimaryServer=").append(objThisConfig.strThisPrimaryServer).append(strSep).append("\r\n");
   	  objBuf.append("PrimaryPort=").append(objThisConfig.intThisPrimaryPort).append(strSep).append("\r\n");
   	  objBuf.append("BackupServer=").append(objThisConfig.strThisBackupServer).append(strSep).append("\r\n");
   	  objBuf.append("BackupPort=").append(objThisConfig.intThisBackupPort).append(strSep).append("\r\n");
   	  objBuf.append("ConnTimeOut=").append(objThisConfig.intThisConnTimeOut).append(strSep).append("\r\n");
   	  objBuf.append("ServTimeOut=").append(objThisConfig.intThisServTimeOut).append(strSep).append("\r\n");
   	  objBuf.append("ProtoFile=").append(strThisProtoFile).append(strSep).append("\r\n");
   	  objBuf.append("ProtoAppend=").append(boolThisProtoAppend).append(strSep).append("\r\n");
   	  objBuf.append("ProtoScreen=").append(boolThisProtoScreen).append(strSep).append("\r\n");
   	  objBuf.append("SummaryFile=").append(strThisSummaryFile).append(strSep).append("\r\n");
	    objBuf.append("VH_BLOB=").append(objThisConfig.intThisVH_BLOB).append(strSep).append("\r\n");
	    objBuf.append("LogLineMax=").append(objThisConfig.intThisMaxLoglineLen).append(strSep).append("\r\n");
	    objBuf.append("End_Semikolon=").append(objThisConfig.intThisLastSemikolon).append(strSep).append("\r\n");
	    objBuf.append("AutoCommit=").append(objThisConfig.intThisAutoCommit).append(strSep).append("\r\n");
   	  // The array is formatted by HitHelpers.sstrToString before it is appended.
   	  objBuf.append("TestFiles=").append(HitHelpers.sstrToString(astrThisTestFiles)).append(strSep).append("\r\n");
   	  objBuf.append("SvrPubKey=").append(objThisConfig.getServerPubKey()).append(strSep).append("\r\n");

      objBuf.append('[').append("Zalteto").append(']').append("\r\n");
      objBuf.append("MinVorgNr=").append(objThisConfig.intThisMinVorgNr).append(strSep).append("\r\n");
      objBuf.append("MaxVorgNr=").append(objThisConfig.intThisMaxVorgNr).append(strSep).append("\r\n");
      objBuf.append("StartVorgNr=").append(objThisConfig.intThisStartVorgNr).append(strSep).append("\r\n");
      objBuf.append("ConfirmStartTimestamp=").append(objThisConfig.objThisConfirmStartTS).append(strSep).append("\r\n");
      objBuf.append("VetMeldStartDate=").append(objThisConfig.objThisVetMeldStart).append(strSep).append("\r\n");

      objBuf.append('[').append("Webpage").append(']').append("\r\n");
      objBuf.append("ProxyHost=").append(objThisConfig.strThisHttpProxyHost).append(strSep).append("\r\n");
      objBuf.append("ProxyPort=").append(objThisConfig.intThisHttpProxyPort).append(strSep).append("\r\n");

   	  objBuf.append('[').append("Database").append(']').append("\r\n");
   	  // Shows "Ja" or "DISABLED" instead of the raw boolean.
   	  objBuf.append("UseDbAccess=").append(objThisConfig.isActiveDB2()?"Ja":"DISABLED").append(strSep).append("\r\n");
   	  objBuf.append("JdbcClass=").append(objThisConfig.strThisJdbcClass).append(strSep).append("\r\n");
   	  objBuf.append("JdbcService=").append(objThisConfig.strThisJdbcService).append(strSep).append("\r\n");
   	  objBuf.append("SqlDsn=").append(objThisConfig.strThisSqlDsn).append(strSep).append("\r\n");
   	  objBuf.append("SqlUserid=").append(objThisConfig.strThisSqlUserid).append(strSep).append("\r\n");
   	  // The stored password is not read here; a fixed mask is written in its place.
   	  objBuf.append("SqlPassword=").append("********").append(strSep).append("\r\n");

	    // Several keys read by voidReadGlobal, such as SqlQualifier, AllowProd, SecureLogonBnr,
	    // SecureLogonPin, UseZalteto and UseHttp, have no line in this output.
	    return objBuf.toString();
   }// End-Function


  }// End-Class
