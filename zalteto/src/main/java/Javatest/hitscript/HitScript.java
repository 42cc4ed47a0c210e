/*
 * Runs line-oriented test scripts: each script file is read line by line, variables and `%...%`
 * constants are expanded, and each line is either dispatched to a `#COMMAND` method registered by
 * a loaded plugin or handed to the Core plugin as a `*`/`+` data record. The class keeps all
 * shared interpreter state: the stack of open script readers for includes, the IF/ELSEIF/ELSE
 * tree, the innermost loop, the ignore flag, the echo level and the last severity and affected-row
 * values that scripts can assert on. Callers must run `init()` before any script and `cleanup()`
 * afterwards; `runScriptfile` and `runScriptfiles` wrap that order. `failCmd` is the single error
 * path: it logs, stops processing and throws or returns a `HitScriptException`. Output goes
 * through the `IScriptInterface`, which also receives file start/end events and command counts.
 */
package Javatest.hitscript;

import TalvaRel.DbJunction;

import OblaLor.CsvTokenizer;
import OblaLor.HitException;
import OblaLor.HitHelpers;
import OblaLor.HitPinIni;
import OblaLor.HitSimpleDTS;

import Javatest.hitscript.loop.Loops;
import Javatest.hitscript.plugin.Core;
import Javatest.hitscript.plugin.DirectDB;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.NoSuchElementException;
import java.util.Stack;

public final class HitScript
{
	/**
	 * Echo levels are ordered from -1 to 3, and `mayEcho` and `log` compare them with `>=`, so a
	 * higher value prints everything a lower one does plus more.
	 */
	public static final int ECHO_REALLY_NOTHING = -1;
	public static final int ECHO_LITTLE_BIT = 0;
	public static final int ECHO_COMMAND = 1;
	public static final int ECHO_HIT_STATUS = 2;
	public static final int ECHO_HIT_DATA = 3;
	/**
	 * Indexed by echo mode minus `ECHO_REALLY_NOTHING`, so the five entries line up with modes -1
	 * to 3 in that order.
	 */
	static final String[] ECHO_NAMES =
	{ "gar nichts", "ein klein wenig"
	, "Befehlszeile", "Befehlszeile mit HIT-Status"
	, "Befehlszeile mit HIT-Status und -Daten"
	};


	private Config objThisConfig;
	private IScriptInterface objThisScriptInterface;
	/**
	 * Start time taken in `init()`, used only to report how long initialisation took.
	 */
	private long longThisScriptStart;

	/**
	 * Master switch for textual output in `_log(String)`; `mayLog` flips it and returns the old
	 * value so a caller can restore it.
	 */
	private boolean boolThisLogActive;

	/**
	 * Loaded plugins keyed by fully qualified class name, kept in load order; `init` walks this
	 * order and `cleanup` walks it reversed.
	 */
	private LinkedHashMap objThisLoadedPlugins;
	/**
	 * Merged command table from every plugin's `registerMethods()`; values are `ValidMethod`, and
	 * a later plugin overwrites an earlier entry with the same key.
	 */
	private LinkedHashMap objThisAllMethods;
	/**
	 * Named cross-plugin references (`Plugin.Ref`), shared through `registerPluginReference` and
	 * `getPluginReference`.
	 */
	private HashMap objThisPluginRefs;

	/**
	 * Reader of the file currently being processed, or null outside any script; include handling
	 * swaps it and restores it from `objThisReaderStack`.
	 */
	private ScriptReader objThisScriptReader;
	/**
	 * Every open reader, from the outer script to the innermost include; used for recursion depth
	 * and to reject including a file that is already open.
	 */
	private Stack objThisReaderStack;		// of ScriptReadern
	private boolean boolThisUseLinenumbers;
	private int intThisEchoMode;
	private boolean boolThisStopped;
	/**
	 * Lower and upper bounds of the accepted severity range, reset to -9999 and 9999 per script
	 * and checked inclusively.
	 */
	private int intThisSchwereUG;
	private int intThisSchwereOG;
	private int intThisLetzteSchwere;
	/**
	 * Last affected-row count; -1 means none recorded yet in this script.
	 */
	private int intThisLetzteRowsAffected;
	/**
	 * Plausi numbers to ignore; never null, because the setter replaces null with an empty array.
	 */
	private int[] aintThisNichtZuBeachtendePlausis;

  private boolean boolThisConstsActive;  // If constants active
  private boolean boolThisVarsActive;
  private boolean boolThisIgnored;  // #START_IGNORE..#END_IGNORE
  /**
   * Names and values for conditional checks; a name is "defined" for `ifCondConst` simply by being
   * a key here.
   */
  private HashMap objThisCondVars;
  /**
   * Innermost node of the IF tree; the root node has no parent and is active, so `isCondActive()`
   * is true exactly while some IF is still open.
   */
  private CondStatus objThisCondStatus;
  private Variables objThisUserVars;
  /**
   * LOM counter for `incrementLom` and `$LOM$`; -1 marks it as not started.
   */
  private long longThisLomForIncrement;

  /**
   * One node per open IF block: it tracks whether the current branch runs and whether any earlier
   * branch of the same block already ran, which ELSEIF and ELSE need in order to run at most one
   * branch.
   */
  class CondStatus
  { private int intThisLineNumber;
    private CondStatus objThisParent;
    private boolean boolThisActive = true;
    private boolean boolThisAnyBlockWasActive = false;

    /**
     * A new node starts inactive with no branch taken, and records the current script line for
     * `toString`; the caller then sets the real state through `setActive`.
     */
    public CondStatus(CondStatus objP)
    { objThisParent = objP;
      setActive(false);
      intThisLineNumber = (objThisScriptReader == null) ? -1
                          : objThisScriptReader.getLinenumber();
    }

    /**
     * The root has no parent, and blocks directly under it count as having an active parent.
     */
    public boolean isParentActive()
    { return (objThisParent == null) ? true
                                     : objThisParent.isActive();
    }

    public CondStatus getParent()  { return objThisParent; }
    public boolean parentExists()  { return objThisParent != null; }

    /**
     * "Was active" is sticky: once a branch is active it stays recorded even after a later
     * `setActive(false)`. This is what keeps a later ELSE from running. Returns this, so creation
     * and activation can be chained.
     */
    public CondStatus setActive(boolean boolA)
    { boolThisActive = boolA;
      if (boolA) { boolThisAnyBlockWasActive = boolA; }
      return this;
    }

    public boolean isActive()  { return boolThisActive; }
    public boolean wasActiveBefore()  { return boolThisAnyBlockWasActive; }

    public String toString()
    { return "CondStatus[#" + intThisLineNumber
             + ":" + (boolThisActive?"AKTIV":"inaktiv")
             + ", war vorher " + (boolThisAnyBlockWasActive?"AKTIV":"inaktiv")
             + " -> " + (isActive()?"AKTIV":"inaktiv")
             + "]";
    }
  }


  /**
   * The three values start at -1 and are copied from the config in `init()`; `logWithNumbers` also
   * reloads the line length if it is still negative.
   */
  private int intThisMaxLoglineLen = -1;
  private int intThisLastSemikolon = -1;
  private int intThisAutoCommit = -1;

  /**
   * Innermost open loop, or null; enclosing loops are reached through `getParent()`.
   */
  private Loops objThisCurrentLoop;


	/* Alle gueltigen SQL-Konstanten (DATUM). Initialisiert in initDateConstants(). */
	protected Date objThisHeute;
	/**
	 * Yesterday, the day before and tomorrow, derived from `objThisHeute` by day offsets in
	 * `initDateConstants`, so they stay fixed for the whole run.
	 */
	protected Date objThisGestern;
	protected Date objThisVorgestern;
	protected Date objThisMorgen;
	/**
	 * Display strings from `HitSimpleDTS.sstrToString`; `strThisHeuer` holds only the four-digit
	 * year.
	 */
	protected String strThisHeute;
	protected String strThisHeuer;
	protected String strThisGestern;
	protected String strThisVorgestern;
	protected String strThisMorgen;
	protected String strThisHeuteSQL;   // 'yyyy-MM-dd'
	protected String strThisGesternSQL;
	protected String strThisVorgesternSQL;
	protected String strThisMorgenSQL;


	/* Aktueller Befehl */
	private String strThisCurrentCommand;

	/**
	 * Only stores its collaborators and creates empty plugin and reference maps; no plugin is
	 * loaded and no script state exists until `init()` runs.
	 */
	public HitScript(Config objConfig, IScriptInterface objScriptInterface)
  {
    if (objConfig == null)
    {
      throw(new IllegalArgumentException("Null config!?"));
    }
    if (objScriptInterface == null)
    {
      throw(new IllegalArgumentException("Null script interface!?"));
    }
    objThisConfig = objConfig;
    objThisScriptInterface = objScriptInterface;
    objThisLoadedPlugins = new LinkedHashMap();
    objThisAllMethods = new LinkedHashMap();
    objThisPluginRefs = new HashMap();
    boolThisLogActive = true;
  }  // HitScript(Config, IScriptInterface)

	/**
	 * Loads the Core plugin, plus DirectDB when DB2 is active, and resets the reader stack, the
	 * config-backed settings, the date constants, the IF tree, the user variables and the loop.
	 * Only after that does it call `init()` on each plugin in load order, so plugins see a fully
	 * prepared interpreter. Any throwable is logged and ends the process through the script
	 * interface with code 8.
	 */
	public void init()
  { try
    {
      _log(getRepeated("=", 70));
      _log("» START HitScript ...");

      // Clearing both maps first means a second `init()` starts fresh, so adding Core again does
      // not fail the "already added" check.
      objThisLoadedPlugins.clear();
      objThisAllMethods.clear();

			// Basis-Plugin laden.
      addPlugin(Core.class, true);

			if (getConfig().isActiveDB2())
			{
				// Nur mit DB2 aktivieren

				// Direktmodul-Plugin laden.
				addPlugin(DirectDB.class, true);
			}

			// Restliche Initialisierung.
      longThisScriptStart = System.currentTimeMillis();

			// Die persoenlichen Variablen, Vorbelegung durch Config.
			objThisScriptReader = null;
			objThisReaderStack = new Stack();
			boolThisUseLinenumbers = true;
			intThisMaxLoglineLen = getConfig().intThisMaxLoglineLen;
			intThisLastSemikolon = getConfig().intThisLastSemikolon;
			intThisAutoCommit = getConfig().intThisAutoCommit;

			initDateConstants();

			boolThisIgnored = false;
      objThisCondVars = new HashMap();
      objThisCondStatus = (new CondStatus(null)).setActive(true);
      objThisUserVars = new Variables(this);
      // Reserving these names keeps them under interpreter control; the interpreter itself writes
      // them with the extra `true` argument, for example `SCHWERE` in `setLetzteSchwere`.
      objThisUserVars.registerReserved("0");
      objThisUserVars.registerReserved("LOM");
      objThisUserVars.registerReserved("SqlLomRange");
      objThisUserVars.registerReserved("SqlBnrRange");
      objThisUserVars.registerReserved("hitFelder");
      objThisUserVars.registerReserved("hitDaten");
      objThisUserVars.registerReserved("MATCH_COUNT");
      objThisUserVars.registerReserved("SCHWERE");
      objThisUserVars.registerReserved("ROWSAFFETED");
      objThisCurrentLoop = null;

      // Runs after every built-in plugin is registered, so a plugin's `init` can look up the
      // others.
      for (Iterator it = objThisLoadedPlugins.values().iterator(); it.hasNext();)
      { Plugin plugin = (Plugin) it.next();
        plugin.init();
      }

			// Alles ok. Start.
      _log("» INIT  HitScript fertig (in " + Util.getDuration(System.currentTimeMillis()-longThisScriptStart) + ").");
    }
    catch (Throwable t)
    {
      _log("Exception in HitScript.svoidInit(): " + t.toString());
      _log(t);
      _exit(8);  // allg Fehler
    }
  }  // void init()

	/**
	 * Cleans plugins up in reverse load order, so Core, loaded first, is cleaned up last; after
	 * that both command and plugin maps are emptied. Failures end the process with code 8, as in
	 * `init`.
	 */
	public void cleanup()
  { try
    {
      ArrayList all = new ArrayList(objThisLoadedPlugins.values());
      Collections.reverse(all);
      for (Iterator it = all.iterator(); it.hasNext();)
      { Plugin plugin = (Plugin) it.next();
        plugin.cleanup();
      }
      objThisAllMethods.clear();
      objThisLoadedPlugins.clear();

			// Abgeschlossen.
      _log("» END   HitScript");
    }
    catch (Throwable t)
    {
      _log("Exception in HitScript.svoidClose(): " + t.toString());
      _log(t);
      _exit(8);  // allg Fehler
    }
  }  // void cleanup()

	/**
	 * Runs one file between `init()` and `cleanup()`.
	 */
	public void runScriptfile(String strFilename)
		throws HitScriptException
	{
    init();
    runScript(strFilename);
    cleanup();
	}  // void runScriptfile(String)

  /**
   * Shares a single `init()`/`cleanup()` pair across all files, so plugins, plugin references and
   * user variables carry over from one script to the next, while `runScript` resets the per-script
   * settings.
   */
  public void runScriptfiles(String[] astrScriptFiles)
		throws HitScriptException
	{ if (astrScriptFiles == null)
    {
      return;
    }
    init();

		for (int i = 0; i < astrScriptFiles.length; i++)
		{
			// Ein Script nach dem anderen.
			runScript(astrScriptFiles[i]);
		} // for i

    cleanup();
	}  // void runScriptfiles(String[])


	/**
	 * Resets the per-script settings, runs the file, then fails if an IF or a loop is still open
	 * at the end. A `HitScriptException` from anywhere in the run is held and rethrown from the
	 * `finally`; any other throwable only goes to stderr and is swallowed.
	 */
	public void runScript(String strFilename)
		throws HitScriptException
	{ // Datei bearbeiten, bis END.
		// Andere Throwables als HitScriptException werden hier nur protokolliert.
		if (strFilename == null)
		{
			throw(new IllegalArgumentException("Null script file?!"));
		}
		// Defaults.
		intThisEchoMode = ECHO_LITTLE_BIT;
		boolThisStopped = false;
		boolThisIgnored = false;
		intThisLetzteSchwere = 0;
		// The range -9999 to 9999 accepts any usual severity until the script narrows it through
		// `setSchwereRange`.
		intThisSchwereUG = -9999;
		intThisSchwereOG = 9999;
		intThisLetzteRowsAffected = -1;
    longThisLomForIncrement = -1;
		aintThisNichtZuBeachtendePlausis = new int[0];
    boolThisConstsActive = true;
    boolThisVarsActive = true;
    strThisCurrentCommand = null;
    // Variable  = default
    objThisUserVars.put("SCHWERE", "" + intThisLetzteSchwere, true);
    objThisUserVars.put("ROWSAFFETED", "" + intThisLetzteRowsAffected, true);
    objThisUserVars.put("0", strFilename, true);

    HitScriptException throwme = null;
    try
    { try
      { doScript(strFilename);
        // Checked only after the whole file is read; `failCmd` throws, and that exception is
        // caught just below as `throwme`.
        if (isCondActive())
        {
          failCmd("ACHTUNG! Es wurde vergessen, mindestens eine "
                  + "IF-THEN-Bedingung zu beenden!");
        }
        // Loops pruefen
        if (isLoopActive())
        {
          failCmd("ACHTUNG! Es wurde vergessen, mindestens eine "
                  + "Schleife zu schließen!");
        }
      }
      catch (HitScriptException e) { throwme = e; }
      catch (Throwable t)
      {
        debugln("!!!! May not be catched !!!! " + t);
      }
    }
    finally
    { if (throwme != null) { throw(throwme); }
    }
  }  // void runScript(String)


	public Config getConfig()
  {
    return objThisConfig;
  }

  public ScriptReader getScriptReader()
  {
    return objThisScriptReader;
  }

  public Variables getUserVars()
  {
    return objThisUserVars;
  }



	/**
	 * Reads one file, which is either the top-level script or an include started by `includeFile`
	 * while another reader is open. It logs a framed header, pushes the reader, then loops over
	 * lines and applies the skip rules in order: inactive IF branch, ignore section, loop
	 * handling. The `finally` always closes the reader, pops it, restores the outer reader and the
	 * `$0` variables, and rethrows any error afterwards.
	 */
	private void doScript(String strScriptFile)
		throws Throwable  // lets the temp. Script break down
	{
    // A non-null current reader means this call came from an include; its filename becomes the
    // base for the new reader.
    boolean boolIsInclude = (objThisScriptReader != null);
    objThisScriptReader = new ScriptReader(strScriptFile,
                                           boolIsInclude ? objThisScriptReader.getFilename() : null);
    setVariableNull(objThisScriptReader);

    StringBuffer sbf = new StringBuffer("")
                           .append("Verarbeitet ")
                           .append(boolIsInclude ? "Include-Datei " : "")
                           .append('"').append(strScriptFile).append('"');

    // The stack has not been pushed yet here, so the depth shown is the number of files already
    // open, which is 1 for a first-level include.
    if (boolIsInclude) { sbf.append(" (Rekursionstiefe: ").append(objThisReaderStack.size()).append(")"); }
    java.util.Date objDatZuFile = objThisScriptReader.getLastModified();
    if (objDatZuFile != null)
    {
      SimpleDateFormat objDF = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss.SSS");
      sbf.append(" vom ").append(objDF.format(objDatZuFile));
    }

    // The dash rule is as long as the header text, e.g. a 40-character header gets 40 dashes above
    // and below.
    String strLinie = getRepeated("-", sbf.length());
    sbf.insert(0, strLinie + "\n")
        .append("\nStand: ")
        .append((new SimpleDateFormat("dd.MM.yyyy HH:mm:ss.SSS")).format(new java.util.Date()))
        .append("\n" + strLinie);
		_log(sbf.toString());

		objThisReaderStack.push(objThisScriptReader);

    HitScriptException throwme = null;
    try
    { try
      { objThisScriptInterface.startScriptFile(objThisScriptReader);
        String strCurrent;
        // `boolThisStopped` is set by `stopScript` or `failCmd`, and it is shared across includes,
        // so stopping in an include also ends the reading loop of every enclosing file.
        while (  ((strCurrent = objThisScriptReader.readLine()) != null)
              && (!boolThisStopped))
        {
          // In an inactive branch, only lines some plugin reports as conditional commands (such as
          // ELSE or ENDIF) are processed; everything else is skipped so the branch can still be
          // closed or switched.
          if (!objThisCondStatus.isActive())
          {
            boolean blnTerminal = false;
            for (Iterator it = objThisLoadedPlugins.values().iterator(); it.hasNext();)
            {
              Plugin plg = (Plugin) it.next();
              blnTerminal = plg.isCondCommand(strCurrent);
              if (blnTerminal) { break; }
            }
            if (!blnTerminal)
            {
              continue;  // Skip until next condition command.
            }
          }

          // In an ignore section every line is dropped; a line a plugin reports as a continue
          // command clears the flag but is itself skipped too.
          if (boolThisIgnored)
          { boolean blnTerminal = false;
            for (Iterator it = objThisLoadedPlugins.values().iterator(); it.hasNext();)
            {
              Plugin plg = (Plugin) it.next();
              blnTerminal = plg.isContinueCommand(strCurrent);
              if (blnTerminal) { break; }
            }
            if (blnTerminal) { boolThisIgnored = false; }
            continue;  // bis Ende oder Auslassung.
          }

          // boolThisIgnored == false

            boolean blnTerminal = false;
            // Loop commands are always processed, even inside an inactive loop, because they must
            // be seen in order to close or restart it.
            for (Iterator it = objThisLoadedPlugins.values().iterator(); it.hasNext();)
            {
              Plugin plg = (Plugin) it.next();
              blnTerminal = plg.isLoopCommand(strCurrent);
              if (blnTerminal) { break; }
            }
          // Schleifenbefehle immer, sonst nur bei aktiver Schleife
          if (blnTerminal)
          { processScriptLine(strCurrent); continue;
          }
          // Other lines are skipped while the innermost loop reports itself inactive.
          if (objThisCurrentLoop != null)
          {
            if (objThisCurrentLoop.isInactive()) { continue; }
          }
          processScriptLine(strCurrent);
        }  // while

        // Reports a normal end only on the success path; the failure path reports it from
        // `failCmd`.
        objThisScriptInterface.endScriptFile(true);
      }  // try
      catch (HitScriptException hse)
      { throwme = hse;
      }
      catch (Throwable t)
      { throwme = failCmd(t);
      }
    }
    finally
    { objThisScriptReader.close();
      objThisReaderStack.pop();
      if (objThisReaderStack.isEmpty())
      {
        objThisScriptReader = null;
      }
      else
      {
        // `lastElement()` is the top of the stack, i.e. the including file, which becomes current
        // again.
        objThisScriptReader = (ScriptReader) objThisReaderStack.lastElement();
      }
      setVariableNull(objThisScriptReader);
      // The "continues in" banner is shown only when returning to an outer file and processing was
      // not stopped.
      if (  (objThisScriptReader != null)
          &&(!boolThisStopped))
      {
			_log("--------------------------------------------------\n"
           + "Setzt Verarbeitung fort in " + objThisScriptReader.getFilename() + "\n"
           + "--------------------------------------------------");
      }
    }
    if (throwme != null)
    {
      throw(throwme);
    }
  }  // void doScript(String)




	/**
	 * Keeps `$0`, `$0[file]` and `$0[dir]` in line with the current reader: they hold the full
	 * path, the bare name and the parent directory, and they are removed when no file is open.
	 */
	private void setVariableNull(ScriptReader scrThis)
	{ if (scrThis == null)
    { objThisUserVars.remove("0", true);
      objThisUserVars.remove("0[file]", true);
      objThisUserVars.remove("0[dir]", true);
    }
    else
    {
      java.io.File objDatei = new java.io.File(scrThis.getFilename());
      objThisUserVars.put("0", objDatei.toString(), true);
      objThisUserVars.put("0[file]", objDatei.getName(), true);
      objThisUserVars.put("0[dir]", objDatei.getParent(), true);
    }
  }  // void setVariableNull(ScriptReader)



  /**
   * Starts an ignore section; `doScript` then drops lines until a plugin reports a continue
   * command.
   */
  public void startIgnore()
  {
    boolThisIgnored = true;
  }

  public void endIgnore()
  {
    boolThisIgnored = false;
  }


  /**
   *  Bedingungen: Baumstruktur ueber CondStatus
   */

  public void setCondVar(String strName, String strValue)
  {
    if (strName == null)
    {
      throw(new IllegalArgumentException("Null key for conditional?!"));
    }
    if (strValue == null)
    {
      objThisCondVars.remove(strName);
    }
    else
    {
      objThisCondVars.put(strName, strValue);
    }
  }

  public boolean isCondActive()
  { return objThisCondStatus.parentExists();
  }

  /**
   * Opens a new IF node that is active only when the enclosing branch is active and the name
   * exists; inside an inactive branch the name is not even looked up.
   */
  public void ifCondConst(String strName)
  { boolean blnKonstanteVorhanden = objThisCondStatus.isActive();
    if (blnKonstanteVorhanden)
    {
      blnKonstanteVorhanden = objThisCondVars.containsKey(strName);
    }
    objThisCondStatus = (new CondStatus(objThisCondStatus)).setActive(blnKonstanteVorhanden);
  }

  /**
   * Like `ifCondConst`, but the branch runs on a comparison; the test is evaluated only when the
   * enclosing branch is active, so unknown variables in skipped code raise no error.
   */
  public void ifCondTest(String strName, String strOperation, String strValue,
                         boolean blnIstVariable)
  { boolean blnTestErgebnis = objThisCondStatus.isActive();
    if (blnTestErgebnis)
    {
      blnTestErgebnis = testCondition(strName, strOperation, strValue, blnIstVariable);
    }
    objThisCondStatus = (new CondStatus(objThisCondStatus)).setActive(blnTestErgebnis);
  }

  /**
   * ELSEIF on a defined name: if an earlier branch of this block already ran, the current one is
   * switched off; otherwise it runs when the enclosing branch is active and the name exists.
   */
  public void elseifCondConst(String strName)
  { // wird nicht ausgefuehrt, wenn in diesem Block schon eine Bedingung
    // erfuellt war.
    if (objThisCondStatus.wasActiveBefore())
    { objThisCondStatus.setActive(false);
    }
    else
    { // In vorherigem Block war kein Glueck.
      boolean blnKonstanteVorhanden = objThisCondStatus.isParentActive();
      if (blnKonstanteVorhanden)
      {
        blnKonstanteVorhanden = objThisCondVars.containsKey(strName);
      }
      objThisCondStatus.setActive(blnKonstanteVorhanden);
    }
  }  // void elseifCondConst(String)


  /**
   * Example: after IF false, this ELSEIF evaluates its test; after IF true it is switched off
   * without testing, and the sticky "was active" flag keeps every later ELSEIF and ELSE off too.
   */
  public void elseifCondTest(String strName, String strOperation, String strValue,
                             boolean blnIstVariable)
  { // wird nicht ausgefuehrt, wenn in diesem Block schon eine Bedingung
    // erfuellt war.
    if (objThisCondStatus.wasActiveBefore())
    { objThisCondStatus.setActive(false);
    }
    else
    { boolean blnTestErgebnis = objThisCondStatus.isParentActive();
      if (blnTestErgebnis)
      {
        blnTestErgebnis = testCondition(strName, strOperation, strValue, blnIstVariable);
      }
      objThisCondStatus.setActive(blnTestErgebnis);
    }
  }  // void elseifCondTest(String, String, String, boolean)

  /**
   * Example: IF false, ELSEIF false, ELSE → active, provided the enclosing branch is active. IF
   * true, ELSE → inactive.
   */
  public void elseCond()
  {
    // Diese Bedingung (bzw. die Skriptabschnitte) sind nur aktiv, wenn noch
    // nicht vorher was ausgefuehrt wurde.
    objThisCondStatus.setActive(objThisCondStatus.isParentActive()
                                  &&(!objThisCondStatus.wasActiveBefore()));
  }  // void elseCond()

  /**
   * Pops one IF level; `failCmd` throws, so with no open IF the null parent is never assigned.
   */
  public void endifCond()
  { CondStatus objNeu = objThisCondStatus.getParent();
    if (objNeu == null)
    {
      failCmd(getCurrentCommand() + " ohne vorherigen Bedingungsbeginn?!");
    }
    objThisCondStatus = objNeu;
  }  // void endifCond()


  /**
   * Compares a literal, or with `blnIstVariable` the value of the named user variable, against
   * `strValue`. Integer and Long values are converted to text first. `IN` and `NI` are plain
   * substring tests on `strValue`: "B" IN "A,B,C" is true, and so is "A" IN "AB". An unknown
   * variable or operator fails the command.
   */
  private boolean testCondition(String strName, String strOperation,
                                String strValue, boolean blnIstVariable)
  { boolean blnIstWahr = false;
    // Evtl. Variable replacen, wenn solche.
    if (blnIstVariable)
    {
      // Name interessiert nicht mehr.
      Object objRepVar = objThisUserVars.get(strName);
      if (objRepVar == null)
      {
        failCmd("Unbekannte Variable '" + strName + "' bei " + getCurrentCommand());
      }
      boolean blnNumerisch = (objRepVar instanceof Integer)
      							||(objRepVar instanceof Long)	;
      strName = blnNumerisch ? "" + objRepVar
                                     : ((String) objRepVar);
    }
    if (  strOperation.equals("=")
    	||strOperation.equals("EQ"))
    {
      blnIstWahr = (compareTwo(strName, strValue) == 0);
    }
    else if (  strOperation.equals("!=")
    	||strOperation.equals("<>")
        ||strOperation.equals("NE"))
    {
      blnIstWahr = (compareTwo(strName, strValue) != 0);
    }
    else if (  strOperation.equals("<")
    	||strOperation.equals("LT"))
    {
      blnIstWahr = (compareTwo(strName, strValue) < 0);
    }
    else if (  strOperation.equals("<=")
    	||strOperation.equals("LE"))
    {
      blnIstWahr = (compareTwo(strName, strValue) <= 0);
    }
    else if (  strOperation.equals(">")
    	||strOperation.equals("GT"))
    {
      blnIstWahr = (compareTwo(strName, strValue) > 0);
    }
    else if (  strOperation.equals(">=")
    	||strOperation.equals("GE"))
    {
      blnIstWahr = (compareTwo(strName, strValue) >= 0);
    }
    else if (strOperation.equals("IN"))
    {
      blnIstWahr = (strValue.indexOf(strName) >= 0);
    }
    else if (strOperation.equals("NI"))
    {
      blnIstWahr = (strValue.indexOf(strName) < 0);
    }
    else
    {
      failCmd("Unbekannter Operator '" + strOperation + "' bei " + getCurrentCommand());
    }
    return blnIstWahr;
  }  // boolean testCondition(String, String, String, boolean)


  /**
   * Tries int, then long, then text order. "9" against "10" gives -1 as numbers, although as text
   * "9" sorts after "10"; "3000000000" falls through to the long branch; any non-numeric side uses
   * `String.compareTo`.
   */
  private int compareTwo(String str1, String str2)
  { try
    { return Integer.compare(Integer.parseInt(str1), Integer.parseInt(str2));
    }
    catch (NumberFormatException nfExcel)
    { try
      { return Long.compare(Long.parseLong(str1), Long.parseLong(str2));
      }
      catch (NumberFormatException nfExcel3)
      {
        return str1.compareTo(str2);
      }
    }
  }  // int compareTwo(String, String)


  public boolean isLoopActive()
  {
    return objThisCurrentLoop != null;
  }

  /**
   * Creates the loop by reflection through a `(Loops, HitScript)` constructor, passing the current
   * loop as parent, and makes it the innermost loop. A missing or failing constructor becomes a
   * `NoSuchMethodError`.
   */
  public Loops startLoop(Class clsTyp)
  {
    if (clsTyp == null) { throw(new IllegalArgumentException("Null class?!")); }
    if (!Loops.class.isAssignableFrom(clsTyp))
    { throw(new IllegalArgumentException("Falscher Typ für neue Loop? Ist: " + clsTyp.getName()));
    }
    Constructor objCon;
    Loops lopNew = null;
    // some magic, if not success, it will throw exception
    try
    { objCon = clsTyp.getDeclaredConstructor(new Class[] {Loops.class, HitScript.class});
      lopNew = (Loops) objCon.newInstance(new Object[]{objThisCurrentLoop, this});
    }
    catch (NoSuchMethodException nsmExcel)
    { throw(new NoSuchMethodError("Konstruktor " + clsTyp.getName()
         + "(Loops,HitScript) nicht gefunden."));
    }
    catch (Exception e)
    {
      throw(new NoSuchMethodError("Konstruktor " + clsTyp.getName()
                             + "(Loops,HitScript) konnte nicht angelegt werden?! " + e));
    }
    objThisCurrentLoop = lopNew;
    return lopNew;
  }

  /**
   * Führt einen Befehl am Ende einer Loop aus.
   * @return Eine eventuell fertig abgearbeitete bzw. inaktive Loop.
   */

  public Loops endCurrentLoop()
    throws IOException
  { Loops lopTemp = null;
    if (objThisCurrentLoop.loopEnd() == null)
    { // kein Neuansprung, also alle Durchgänge durch!
      lopTemp = objThisCurrentLoop;
      objThisCurrentLoop = objThisCurrentLoop.getParent();
    }
    return lopTemp;
  }


  /**
   *  Wird für Prüfungen benötigt, die Rückmeldung sind, ob Anweisungen mit
   *  schleifenspezifischen Anforderungen erlaubt sind.
   */

  public boolean isWithinLoop(Class clsTyp)
  {
    if (clsTyp == null)
    { return false;
    }
    if (objThisCurrentLoop == null)
    { return false;
    }
    return clsTyp.isInstance(objThisCurrentLoop);
  }


  /**
   * Returns, whether trimmed String starts with #cmd followed by space or
   * tab or line end. Using this ensures that "#LOOP_END" is not taken
   * for "#LOOP".
   *
   * @param sln String
   * @param cmd String
   * @return boolean
   */

  public static boolean isCmdStart(String sln, String cmd)
  {
    sln = sln.trim();
    if (!sln.startsWith("#")) { return false; }
    if (  !sln.startsWith(cmd))
    {
      return false;
    }
    if (sln.length() == cmd.length())
    {
      return true;
    }
    if (sln.charAt(cmd.length()) == ' ')
    {
      return true;
    }
    if (sln.charAt(cmd.length()) == '\t')
    {
      return true;
    }
    return false;
  }  // boolean isCmdStart(String, String)



	/**
	 * Resolves the name through `getPluginClass`; the duplicate check here is against that name as
	 * given, and the Class overload repeats it with the resolved class name.
	 */
	private Plugin addPlugin(String strPlgClass, boolean blnLog)
	{ // Hilfsmethode fuer addPlugin(Class).
    if (objThisLoadedPlugins.containsKey(strPlgClass))
    {
      throw(new IllegalArgumentException("Das Plugin \"" + strPlgClass + "\" wurde bereits hinzugefügt!"));
    }
    Class plgClass = getPluginClass(strPlgClass);
    if (plgClass == null)
    {
      throw(new IllegalArgumentException("Das Plugin \"" + strPlgClass + "\" wurde nicht gefunden!?"));
    }
    return addPlugin(plgClass, blnLog);
  }  // Plugin addPlugin(String, boolean)


	/**
	 * Builds the plugin through its `(HitScript)` constructor and rejects an empty-but-not-null
	 * namespace; null means the system namespace. The plugin is stored and its commands merged
	 * only when `registerMethods()` returns at least one entry. A plugin with no commands is still
	 * returned but never stored, so `getPlugin` will not find it.
	 */
	private Plugin addPlugin(Class clsPlg, boolean blnLogHinzugefuegt)
	{ if (clsPlg == null)
    {
      throw(new IllegalArgumentException("Plugin hinzufügen ohne Class?!"));
    }
    String strName = clsPlg.getName();
    if (objThisLoadedPlugins.containsKey(strName))
    { throw(new IllegalArgumentException("Das Plugin \"" + strName + "\" wurde bereits hinzugefügt!"));
    }
    if (! Plugin.class.isAssignableFrom(clsPlg))
    { throw(new IllegalArgumentException("Die Klasse \"" + strName + "\" ist kein HitScript-Plugin!"));
    }

    Constructor objConstruct;
    Plugin plgNew = null;
    // some magic, if not success, it will throw exception
    try
    { objConstruct = clsPlg.getDeclaredConstructor(new Class[] {HitScript.class});
      plgNew = (Plugin) objConstruct.newInstance(new Object[]{this});
    }
    catch (NoSuchMethodException nsmExcel)
    { throw(new NoSuchMethodError("Konstruktor " + strName + "(HitScript) nicht gefunden."));
    }
    catch (Exception e)
    { throw(new NoSuchMethodError("Konstruktor " + strName + "(HitScript) konnte nicht ermittelt werden?! " + e));
    }

    String strPlgNamespace = plgNew.getNamespace();
    if ((strPlgNamespace != null)&&(strPlgNamespace.trim().length() == 0))
    { throw(new HitScriptException("Der Namespace des Plugin \"" + strName + "\" darf nicht leer sein!", this));
    }
    String strNamespace = (strPlgNamespace == null) ? "System-Namespace"
                                                        : ("Namespace \"" + strPlgNamespace + "\"");

    LinkedHashMap objMapPlugin = plgNew.registerMethods();
    int intAnzahl = objMapPlugin.size();

    if (intAnzahl <= 0)
    {
      if(blnLogHinzugefuegt)
      { _log("Plugin \"" + strName
           + "\" für " + strNamespace
           + " geladen, aber keine Befehle gefunden - Plugin ignoriert.");
      }
    }
    else
    { objThisAllMethods.putAll(objMapPlugin);
      objThisLoadedPlugins.put(strName, plgNew);
      int intGesamt = objThisAllMethods.size();
      if (blnLogHinzugefuegt)
      {
        _log("Plugin \"" + strName + "\" dem " + strNamespace + " hinzugefügt,"
             + " " + intAnzahl + " Befehl" + ((intAnzahl==1)?"":"e") + " registriert"
             + " (jetzt gesamt " + intGesamt + " Befehl" + ((intGesamt==1)?"":"e")
             + ").");
      }
    }
    return plgNew;
  }  // Plugin addPlugin(Class, boolean)



  /**
   * Looks up by fully qualified class name, the key used by `addPlugin`.
   */
  public Plugin getPlugin(Class clsPlg)
  {
    return getPlugin(clsPlg.getName());
  }

	public Plugin getPlugin(String strPlg)
	{
		if (strPlg == null)
		{
			return null;
		}
    if (objThisLoadedPlugins.containsKey(strPlg))
    { return (Plugin) objThisLoadedPlugins.get(strPlg);
    }
    return null;
  }  // Plugin getPlugin(String)


	/**
	 * Rejects empty names and names containing the platform file or path separator, then loads the
	 * class with `Class.forName`. Any loading throwable becomes null, which the caller turns into
	 * a "not found" error.
	 */
	private Class getPluginClass(String strClass)
		throws IllegalArgumentException
	{ // erlaubte Klasse laden
		strClass = (strClass == null) ? "" : strClass.trim();
		if (strClass.length() == 0)
		{
			throw(new IllegalArgumentException("Kein Klassenname?!"));
		}
		String strZeichen = System.getProperty("file.separator");
		if (strClass.indexOf(strZeichen) >= 0)
		{
			throw(new IllegalArgumentException("Ungültiges Zeichen \'" + strZeichen
                                        + "\' im Klassennamen!"));
		}
		strZeichen = System.getProperty("path.separator");
		if (strClass.indexOf(strZeichen) >= 0)
		{
			throw(new IllegalArgumentException("Ungültiges Zeichen \'" + strZeichen
                                        + "\' im Klassennamen!"));
		}
		try
		{
			return Class.forName(strClass);
		}
		catch (Throwable t)
		{
			return null;
		}
	}  // Class getPluginClass(String)

  public boolean pluginExists(Class clsPlg)
  {
    return pluginExists(clsPlg.getName());
  }

  public boolean pluginExists(String strPlg)
  {
    if (getPlugin(strPlg) != null)
    {
      return true;
    }
    else
    {
      return false;
    }
  }


  /**
   * Binds one command method to the plugin instance that owns it, so `processCommand` can call it
   * and the script interface can count it.
   */
  public class ValidMethod
  { private Plugin objThisPlugin;
    private Method objThisMethod;

    public ValidMethod(Plugin plg, Method m)
    { if (plg == null)
      {
        throw(new IllegalArgumentException("Null plugin?!"));
      }
      if (m == null)
      {
        throw(new IllegalArgumentException("Null method?!"));
      }
      objThisPlugin = plg;
      objThisMethod = m;
    }

    public Plugin getPlugin()
    {
      return objThisPlugin;
    }

    /**
     * Example: "a.b.Core" gives "Core" when `boolFQN` is false; a name without a dot is returned
     * unchanged.
     */
    public String getPluginClassname(boolean boolFQN)
    { String strName = objThisPlugin.getClass().getName();
      if (boolFQN)
      {
        return strName;
      }
      else
      {
        int intPos = strName.lastIndexOf(".");
        if (intPos >= 0)
        {
          return strName.substring(intPos + 1);
        }
        else
        {
          return strName;
        }
      }
    }  // ValidMethod.getPluginClassname(boolean)

    /**
     * Prefixes the namespace and a dot when the plugin has one, e.g. namespace "db" and method
     * "doCommandRUN" give "db.RUN".
     */
    public String getCommand()
    { String strName = getCommandOnly();
			// Mit Namespace, sofern vorhanden.
			strName = ((objThisPlugin.getNamespace() == null)
				? ""
				: (objThisPlugin.getNamespace() + "."))
				+ strName
				;
			return strName;
    }  // String ValidMethod.getCommand()


    /**
     * Drops the first nine characters, the length of "doCommand", so it relies on command methods
     * being named with that prefix: "doCommandECHO" gives "ECHO".
     */
    public String getCommandOnly()
    { return objThisMethod.getName().substring("doCommand".length());
    }

    /**
     *  Erfragt Namen für Methodenaufruf.
     *  pluginclass.m(String)
     */
    private String getMethodName()
    { return objThisPlugin.getClass().getName()
             + "."
             + objThisMethod.getName()
             + "(String)";
    }  // String ValidMethod.getMethodName()

    /**
     *  Aufruf.
     */

    public void call(String strArg)
      throws Throwable
    { String strFullName = getMethodName();
      try
      { objThisScriptInterface.countCommand(this);
        objThisPlugin.call(objThisMethod, strArg);
      }
      catch (InvocationTargetException itExcel)
      { Throwable e = itExcel.getCause();
        if (e != null)
        {
          throw(e);
        }
        else
        { failCmd("Interner Fehler: " + strFullName + " lieferte InvocationTargetException ohne Grund?!");
        }
      }
      catch (IllegalAccessException iaExcel)
      { failCmd("Interner Fehler: " + strFullName + " nicht zugreifbar: " + iaExcel.toString());
      }
    }  // void ValidMethod.call(String)

    /**
     *  Lässt Infostring rauslassen
     */
    public String toString()
    { return "ValidMethod[" + getCommand() + " @ method " + getMethodName() + "]";
    }

  }  // ValidMethod



  /**
   *	Lädt ein Plugin dazu.
   */

  public Plugin loadPlugin(Class clsPlugin)
    throws Throwable
  {
    return loadPlugin((clsPlugin == null) ? null : clsPlugin.getName());
  }  // Plugin loadPlugin(Class)


  /**
   * Loads a plugin on demand while a script runs. A name without a dot is taken to be in the Core
   * plugin's package. Because the global `init()` loop has already run, a new plugin is
   * initialised here straight away; an already loaded one is only logged.
   */
  public Plugin loadPlugin(String strClassname)
    throws Throwable
  {
    if (strClassname == null) { throw(new IllegalArgumentException("Null class?!")); }

    if (strClassname.indexOf(".") < 0)
    { strClassname = Core.class.getPackage().getName() + "." + strClassname;
      // Ohne Paketangabe wird das Paket der Standard-Plugins angenommen.
	}
    Plugin plgNew = getPlugin(strClassname);
    if (plgNew == null)
    { plgNew = addPlugin(strClassname, false);
      plgNew.init();
    }
    else
    {
      _log("Plugin \"" + plgNew + "\" ist bereits geladen.");
    }

    return plgNew;
  }  // Plugin loadPlugin(String)


	/**
	 * Lists the plugins in load order with each plugin's `count()` and a running total; logged at
	 * the `ECHO_LITTLE_BIT` level.
	 */
	public void logPlugins()
  { if (objThisLoadedPlugins.size() == 0)
    {
      logImportant("KEINE geladenen Plugins vorhanden!");
      return;
    }
    logImportant("Geladene Plugins:\n----------------");
    int intGesamt = 0;
    int intAnzahl = 0;
    int intNr = 0;
    for (Iterator it = objThisLoadedPlugins.values().iterator(); it.hasNext();)
    { Plugin plg = (Plugin) it.next();
      String strPlgNamespace = plg.getNamespace();
      String strNamespace = (strPlgNamespace == null) ? "System-Namespace"
                                                          : ("Namespace \"" + strPlgNamespace + "\"");

      intGesamt += (intAnzahl = plg.count());
      logImportant((++intNr) + ") "
            + "Plugin \"" + plg.getClass().getName() + "\":"
            + " " + intAnzahl + " Befehl" + ((intAnzahl == 1)?"":"e")
            + " (für " + strNamespace + ") registriert"
             );
    }
    logImportant("-> gesamt " + intGesamt + " Befehl" + ((intGesamt==1)?"":"e"));
  }  // void logPlugins()


  /**
   *  Erfragt eine gültige Methode zu diesem Befehl.
   */

  public ValidMethod getMethodForCommand(String strCommand)
  { if (strCommand == null)
    {
      return null;
    }
    if (objThisAllMethods.containsKey(strCommand))
    { return (ValidMethod) objThisAllMethods.get(strCommand);
    }
    return null;
  }  // ValidMethod getMethodForCommand(String)


  /**
   *  Verwaltung von externen Plugin-Referenzen.
   *
   *	Hier wird vom HitScript-Kern aus auf die Werte zugegriffen,
   *	so dass leicht mit verschiedenen doCommand*()-Methoden auf diese
   *	Referenzen zugegriffen werden kann.
   */

  public void registerPluginReference(String strNameReference, Plugin.Ref objRef)
  {
	if (strNameReference == null)
	{
		throw(new IllegalArgumentException("Null key?!"));
	}
	if (objRef == null)
	{
		throw(new IllegalArgumentException("Null plugin reference?!"));
	}
	if (objThisPluginRefs.containsKey(strNameReference))
    { Plugin.Ref objAlt =
        (Plugin.Ref) objThisPluginRefs.get(strNameReference);
      if (!objAlt.isSamePlugin(objRef))
      { throw(new IllegalArgumentException(
                    "Der Schlüssel "
                  + "\"" + strNameReference + "\""
                  + " gehört bereits einem anderen Plugin ("
                  + objAlt.getPluginName() + ")!"));
      }
      objThisPluginRefs.put(strNameReference, objRef);
    }
    else
    {
      objThisPluginRefs.put(strNameReference, objRef);
    }
  }

  /**
   * Returns what the registered `Plugin.Ref` holds, which may itself be null; an unknown name
   * throws `NoSuchElementException` rather than returning null.
   */
  public Object getPluginReference(String strNameReference)
  {
    if (strNameReference == null)
    {
      throw(new IllegalArgumentException("Null key?!"));
    }
    if (objThisPluginRefs.containsKey(strNameReference))
    {
      Plugin.Ref objRef =
        (Plugin.Ref) objThisPluginRefs.get(strNameReference);
      return objRef.getRef();
    }
    throw(new NoSuchElementException(
                "Der Plugin-Verweis mit dem Namen \""
              + strNameReference
              + "\" ist nicht registriert."));
  }

  /**
   *	Listet alle Registrierungen auf, sortiert nach den Namen ohne
   *	Beachtung der Gross-/Kleinschreibung.
   */

  public void dumpPluginReferences()
  { java.util.List lstKeys = new ArrayList(objThisPluginRefs.keySet());
    java.util.Collections.sort(lstKeys, new java.util.Comparator()
    { public int compare(Object o1, Object o2)
      { return ((String) o1).compareToIgnoreCase((String) o2);
      }
    });
    int intLen = 0;
    for (Iterator it = lstKeys.iterator(); it.hasNext();)
    { String strKey = (String) it.next();
      if (intLen < strKey.length()) { intLen = strKey.length(); }
    }
    _log("\nRegistrierte Plugin-Verweise:");
    StringBuffer sbfDump = new StringBuffer();
    for (Iterator it = lstKeys.iterator(); it.hasNext();)
    { String strKey = (String) it.next();
      Plugin.Ref objRef = (Plugin.Ref) objThisPluginRefs.get(strKey);
      sbfDump.setLength(0);
      sbfDump.append("- ");
      // String auffüllen
      if (intLen > 0)
      {
        strKey = spaceToTab(getFixed(strKey, intLen));
      }
      sbfDump.append(strKey).append(" ->\t");
      sbfDump.append(objRef.getRef() == null ? "<null>"
                                                : objRef.getRef().getClass().getName());
      sbfDump.append("\t(im Plugin ").append(objRef.getPluginName()).append(")");
      _log(sbfDump.toString());
    }
  }  // void dumpPluginReferences()


  public String getCurrentCommand()
  {
    return strThisCurrentCommand;
  }

  /**
   * Trims the line; blank lines and lines starting with ';' are comments and leave the current
   * command null. Otherwise the line is prepared, echoed with its line number at `ECHO_COMMAND` or
   * higher, and routed by its first character: '*' or '+' to Core, '#' to a registered command,
   * anything else fails.
   */
  private void processScriptLine(String strCurrent)
    throws Throwable
  { // etwas Aktuelles. Wenn es kein Kommentar ist, was machen.
    strCurrent = strCurrent.trim();
    strThisCurrentCommand = null;
    if (  (strCurrent.length() == 0)
        ||(strCurrent.startsWith(";")) ) { return; }  // Kommentar

    strThisCurrentCommand = prepareLine(strCurrent);
		if (intThisEchoMode >= ECHO_COMMAND)
		{
			// Eigene Logausgabe.
			logWithNumbers(strThisCurrentCommand, true);
		}
		// The test runs on the prepared text, while the error message reports the first character
		// of the raw trimmed line.
		if (HitScript.isHitpLineStart(strThisCurrentCommand))
		{
      Core plg = (Core) getPlugin(Core.class);
      if (plg == null)
      {
        failCmd("Interner Fehler: das Plugin \"Core\" wurde nicht geladen!?");
      }
      plg.svoidProcessHit(strThisCurrentCommand);
      objThisScriptInterface.countHITP(strThisCurrentCommand);
		}
		else if (HitScript.isValidLineStart(strThisCurrentCommand))
		{
      String[] astrCmdLine = splitCmdLine(strThisCurrentCommand);
      processCommand(astrCmdLine[0], astrCmdLine[1]);
		}
		else
		{
			failCmd("Falscher Zeilenbeginn \"" + strCurrent.charAt(0) + "\".");
		}
	}  // void processScriptLine(String)

  /**
   * A doubled backslash is first parked as a single placeholder character, so that in script text
   * `a\\n` it is not read as an escaped `\n`. After `\n`, `\r` and `\t` become control characters,
   * the placeholder turns back into one backslash, giving `a\n` literally. Variables are expanded
   * before constants, so a variable's value may itself contain `%...%` constants.
   */
  public String prepareLine(final String strLine)
  { String strPrepared = strLine;
    // Minimale Formatierung.
    strPrepared = Util.str_replace(strPrepared, "\\\\", "\uaFFe");
    strPrepared = Util.str_replace(strPrepared, "\\n", "\n");
    strPrepared = Util.str_replace(strPrepared, "\\r", "\r");
    strPrepared = Util.str_replace(strPrepared, "\\t", "\t");
    strPrepared = Util.str_replace(strPrepared, "\uaFFe", "\\");
    strPrepared = replaceVariables(strPrepared);
    strPrepared = replaceConstants(strPrepared);
    return strPrepared.trim();
  }  // String prepareLine(String)


  public static boolean isValidLineStart(String strLine)
  {
    if (isCmdLineStart(strLine))
    {
      return true;
    }
    else
    {
      return isHitpLineStart(strLine);
    }
  }  // boolean isValidLineStart(String)


  /**
   * Prüft, ob diese Zeile ein gültiger HIT-Simulationsserver-Satz (*...
   * oder +...) ist.
   * @param strLine aktuelle Zeile der Scriptdatei
   * @return true oder false
   */

  public static boolean isHitpLineStart(String strLine)
  { if (strLine == null)
    {
      return false;
    }
    return strLine.startsWith("*") || strLine.startsWith("+");
  }  // boolean isHitpLineStart(String)



  /**
   * Prüft, ob diese Zeile einen Befehl (Zeilenbeginn #) darstellt.
   *
   * @param strLine String
   * @return boolean
   */
  public static boolean isCmdLineStart(String strLine)
  { if (strLine == null)
    {
      return false;
    }
    return strLine.startsWith("#");
  }



  /**
   * Spaltet einen Befehl auf in Befehlsstring mit Gross-/Kleinschreibung
   * und optionalen Befehlsargumenten.
   *
   * Ergebnis:
   * <pre>
   * String[] astrCmdLine = splitCmdLine(strThisCurrentCommand);
   * // [0] = "#BEFEHL"
   * // [1] = "Argument1 ARGUMENT2 argument 3"
   * </pre>
   *
   * @param strCurrentCommand gefüllt
   * @return String-Array der Größe 2 erlaubt schnellen Zugriff.
   */
  public static String[] splitCmdLine(String strCurrentCommand)
  {
    if (!isCmdLineStart(strCurrentCommand)) { return null; }
    String strCmd;
    String strArg;
    int intLen = strCurrentCommand.length();
    // Trennung von Befehl und Argumente.
    int intPosSpace = strCurrentCommand.indexOf(' ');
    if (intPosSpace < 0)
    {
      intPosSpace = intLen + 1;
    }
    int intPosTab = strCurrentCommand.indexOf('\t');
    if (intPosTab < 0)
    {
      intPosTab = intLen + 1;
    }
    int intPos = Math.min(intPosSpace, intPosTab);
    if (intPos <= intLen)
    { strCmd = strCurrentCommand.substring(0, intPos);
      for (; intPos < intLen; ++intPos)
      { char c = strCurrentCommand.charAt(intPos);
        if ((c != ' ')&&(c != '\t')) { break; }
      }
      strArg = strCurrentCommand.substring(intPos);
    }
    else
    {
      strCmd = strCurrentCommand;
      strArg = "";
    }
    return new String[] {strCmd, strArg};
  }  // String[] splitCmdLine()



  /**
   * The current command is narrowed to the bare "#NAME" while it runs, so error messages built
   * with `getCurrentCommand()` show only the command. An unknown command fails before `call`,
   * because `failCmd` throws.
   */
  private Object processCommand(final String strCommand, final String strArg)
		throws Throwable
  { if (!isCmdLineStart(strCommand))
    {
      throw(new IllegalArgumentException(strCommand + " ist kein HitScript-Befehl?!"));
    }
    strThisCurrentCommand = strCommand;
    // Befehl ohne fuehrendes '#' nachschlagen.
    String strCmd = strCommand.substring(1);
    ValidMethod vmdCmd = getMethodForCommand(strCmd);
    if (vmdCmd == null)
    {
      failCmd("Unbekannter HitScript-Befehl: #" + strCmd + " " + strArg);
    }
    vmdCmd.call(strArg);
		return null;
	}  // Object processCommand(String, String)


	public void stopScript()
	{
		boolThisStopped = true;
	}

	/**
	 * Accepts -1 to 3; `failCmd` throws, so an out-of-range value is never stored.
	 */
	public void setEchoMode(int intMode)
	{
    if ((intMode < ECHO_REALLY_NOTHING)||(intMode > ECHO_HIT_DATA))
    {
      failCmd("Falscher Wert für ECHO!");
    }
    intThisEchoMode = intMode;
	}

	public int getEchoMode()
	{
		return intThisEchoMode;
	}

	/**
	 * Example: `ECHO_COMMAND` (1) minus -1 gives index 2.
	 */
	public String getEchoModeName()
	{
		return ECHO_NAMES[intThisEchoMode - ECHO_REALLY_NOTHING];
	}

	public boolean mayEcho(int intMode)
	{
		return (intThisEchoMode >= intMode);
	}

	public void setSchwereRange(int intUG, int intOG)
	{
		intThisSchwereUG = intUG;
		intThisSchwereOG = intOG;
	}

	/**
	 * Also mirrors the value into the reserved variable `SCHWERE` so scripts can read it as
	 * `$SCHWERE$`.
	 */
	public void setLetzteSchwere(int intSchwere)
	{
		intThisLetzteSchwere = intSchwere;
		objThisUserVars.put("SCHWERE", "" + intThisLetzteSchwere, true);
	}

	public int getLetzteSchwere()
	{
		return intThisLetzteSchwere;
	}

	public int getSchwereUG()
	{
		return intThisSchwereUG;
	}

	public int getSchwereOG()
	{
		return intThisSchwereOG;
	}

	/**
	 * Both bounds are inclusive: with the range 0..4, the values 0 and 4 pass and 5 fails.
	 */
	public boolean isSchwereImBereich(int intSchwere)
	{
		if (intThisSchwereUG > intSchwere) { return false; }
		if (intThisSchwereOG < intSchwere) { return false; }
		return true;
	}

	/**
	 * Mirrored into the reserved variable `ROWSAFFETED`.
	 */
	public void setLetzteRowsAffected(int intValue)
	{
		intThisLetzteRowsAffected = intValue;
		objThisUserVars.put("ROWSAFFETED", "" + intThisLetzteRowsAffected, true);
	}

	public int getLetzteRowsAffected()
	{
		return intThisLetzteRowsAffected;
	}

	public void setNichtZuBeachtendePlausis(int[] aintNZBP)
	{
		if (aintNZBP == null) { aintNZBP = new int[0]; }
		aintThisNichtZuBeachtendePlausis = aintNZBP;
	}

	public boolean isNichtZuBeachtendePlausi(int intPlausi)
	{
		return Util.inArray(intPlausi, aintThisNichtZuBeachtendePlausis);
	}

	public int[] getNichtZuBeachtendePlausis()
	{
		return aintThisNichtZuBeachtendePlausis;
	}

	public void useLinenumbers(boolean blnECHO_LINENUMBER)
	{
		boolThisUseLinenumbers = blnECHO_LINENUMBER;
	}

	public boolean usesLinenumbers()
	{
		return boolThisUseLinenumbers;
	}


	public void setLomForIncrement(long longLom)
	{
		longThisLomForIncrement = longLom;
	}

	public long getLomForIncrement()
	{
		return longThisLomForIncrement;
	}

	/**
	 * Requires a start value ≥ 0, since -1 means no LOM was started in this script.
	 */
	public void incrementLom()
	{
		if (longThisLomForIncrement < 0)
		{
      failCmd("#START_LOM vor erster Verwendung von LomIncrement notwendig!");
		}
		longThisLomForIncrement++;
	}

	public void setLoglineLength(int intLength)
	{
		intThisMaxLoglineLen = intLength;
	}

	public int getLoglineLength()
	{
		return intThisMaxLoglineLen;
	}

	public void useLastSemikolon(int intLast)
	{
		intThisLastSemikolon = intLast; // <=0 ist ok.
	}

	/**
	 * Only positive values switch the feature on; zero or negative turn it off.
	 */
	public boolean usesLastSemikolon()
	{
		return intThisLastSemikolon > 0;
	}

  public void useAutoCommit(int intCommit)
  {
    intThisAutoCommit = intCommit; // <=0 ist ok.
  }

  public boolean usesAutoCommit()
  {
    return (intThisAutoCommit > 0);
  }


  public void setConstantsActive(boolean boolActive)
  { // Durch Script einsehbar und veraenderbar!
    boolThisConstsActive = boolActive;
  }  // void setConstantsActive(boolean)

  public boolean getConstantsActive()
  {
    return boolThisConstsActive;
  }

  public void setVariablesActive(boolean boolActive)
  { // Durch Script einsehbar und veraenderbar!
    boolThisVarsActive = boolActive;
  }  // void setVariablesActive(boolean)

  public boolean getVariablesActive()
  {
    return boolThisVarsActive;
  }

  /**
   * INCLUDE Additional File
   *
   * @param strFilename Filename
   */

  public void includeFile(String strFilename)
    throws Throwable
  {
    strFilename = ScriptReader.prepareFilename(strFilename, objThisScriptReader.getFilename());
    File objDatei = new File(strFilename);

    for (int index = 0; index < objThisReaderStack.size(); ++index)
    { ScriptReader srdStack = (ScriptReader) objThisReaderStack.get(index);
      File objDateiStack = new File(srdStack.getFilename());
      if (objDatei.equals(objDateiStack))
      { failCmd(strThisCurrentCommand + ": Datei \"" + objDatei.getAbsolutePath()
                  + "\" wird bereits verarbeitet - Endlosschleife unterbunden.");
      }
    }
    // dann ausführen.
    if (objDatei.canRead())
    {
      log(getCurrentCommand() + " verarbeitet nun die Datei \"" + objDatei.getAbsolutePath() + "\"");
      doScript(strFilename);
    }
    else
    {
      failCmd(strThisCurrentCommand + ": Datei \"" + strFilename + "\" kann nicht gelesen werden!");
    }
  }  // void includeFile(String)


  /*
    Initialisiert die Konstanten zu Heute, Gestern etc., wie allgemein benoetigt.
   */

	protected void initDateConstants()
		throws HitException
	{
		objThisHeute = HitSimpleDTS.sobjSqlDateHeute();
		strThisHeute = HitSimpleDTS.sstrToString(objThisHeute);
		strThisHeuteSQL = HitSimpleDTS.sstrFormatHitDate(objThisHeute, "yyyy-MM-dd");
		objThisGestern = HitSimpleDTS.sobjDateAddDays(objThisHeute, -1);
		strThisGestern = HitSimpleDTS.sstrToString(objThisGestern);
		strThisGesternSQL = HitSimpleDTS.sstrFormatHitDate(objThisGestern, "yyyy-MM-dd");
		objThisVorgestern = HitSimpleDTS.sobjDateAddDays(objThisHeute, -2);
		strThisVorgestern = HitSimpleDTS.sstrToString(objThisVorgestern);
		strThisVorgesternSQL = HitSimpleDTS.sstrFormatHitDate(objThisVorgestern, "yyyy-MM-dd");
		objThisMorgen = HitSimpleDTS.sobjDateAddDays(objThisHeute, 1);
		strThisMorgen = HitSimpleDTS.sstrToString(objThisMorgen);
		strThisMorgenSQL = HitSimpleDTS.sstrFormatHitDate(objThisMorgen, "yyyy-MM-dd");
		// `Date.getYear()` counts from 1900, hence the +1900.
		strThisHeuer = "" + (objThisHeute.getYear()+1900);
	}


	/**
	 * Expands `%...%` placeholders in a fixed order: offset dates, SQL-style offset dates,
	 * formatted dates, "days ago" and "months ago" dates, year offsets, then fixed date names, DB2
	 * values, plugin constants, memory use, current time, environment variables and GUIDs. It
	 * returns at once when constants are off or the line has no '%'. A bad number fails the
	 * command and stops further replacement.
	 */
	protected String replaceConstants(String strCurrent)
	{
    if (!boolThisConstsActive) { return strCurrent; }

		// Schnell durchsuchen, ob es was zu tun gibt
		if (strCurrent.indexOf('%') == -1)
		{
			return strCurrent;
		}

		// Konstanten
		try
		{

			// Datum: %HeuteXXTYYMZZJ%
			ArrayList alTreffer = Util.getRegexMatches(strCurrent, "%Heute([+-]?[0-9]+)T([+-]?[0-9]+)M([+-]?[0-9]+)J%");
			String[] astrFundStelle;
			for (Iterator it = alTreffer.iterator(); it.hasNext();)
			{ // %Heute...% gefunden.
				astrFundStelle = (String[]) it.next();
				int intTag = HitHelpers.sobjInteger(astrFundStelle[1]).intValue();
				int intMonat = HitHelpers.sobjInteger(astrFundStelle[2]).intValue();
				int intJahr = HitHelpers.sobjInteger(astrFundStelle[3]).intValue();
				Date objAktuelles = objThisHeute;
				if (intTag != 0) { objAktuelles = HitSimpleDTS.sobjDateAddDays(objAktuelles, intTag); }
				if ((intMonat != 0)||(intJahr != 0))
				{
					objAktuelles = HitSimpleDTS.sobjDateAddMonthsAndYears(objAktuelles, intMonat, intJahr, -1);
				}
				strCurrent = Util.str_replace(strCurrent, astrFundStelle[0], HitSimpleDTS.sstrToString(objAktuelles));
			}

			// Datum: %HeuteXxxTyyMzzJ%
			alTreffer = Util.getRegexMatches(strCurrent, "%HeuteX([+-]?[0-9]+)T([+-]?[0-9]+)M([+-]?[0-9]+)J%");
			for (Iterator it = alTreffer.iterator(); it.hasNext();)
			{ // %HeuteX...% gefunden.
				astrFundStelle = (String[]) it.next();
				int intTag = HitHelpers.sobjInteger(astrFundStelle[1]).intValue();
				int intMonat = HitHelpers.sobjInteger(astrFundStelle[2]).intValue();
				int intJahr = HitHelpers.sobjInteger(astrFundStelle[3]).intValue();
				Date objAktuelles = objThisHeute;
				if (intTag != 0) { objAktuelles = HitSimpleDTS.sobjDateAddDays(objAktuelles, intTag); }
				if ((intMonat != 0)||(intJahr != 0))
				{
					objAktuelles = HitSimpleDTS.sobjDateAddMonthsAndYears(objAktuelles, intMonat, intJahr, -1);
				}
				strCurrent = Util.str_replace(strCurrent, astrFundStelle[0], HitSimpleDTS.sstrFormatHitDate(objAktuelles, "yyyy-MM-dd"));
			}

			// Datum: %FormatXXTYYMZZJ[Format]% (ganz allgemein)
			alTreffer = Util.getRegexMatches(strCurrent, "%Format([+-]?[0-9]+)T([+-]?[0-9]+)M([+-]?[0-9]+)J([^%]*)%");
			for (Iterator it = alTreffer.iterator(); it.hasNext();)
			{ // %Format...% gefunden.
				astrFundStelle = (String[]) it.next();
				int intTag = HitHelpers.sobjInteger(astrFundStelle[1]).intValue();
				int intMonat = HitHelpers.sobjInteger(astrFundStelle[2]).intValue();
				int intJahr = HitHelpers.sobjInteger(astrFundStelle[3]).intValue();
				String strFormat = astrFundStelle[4];
				if (strFormat.length() > 0)
				{
					String strFormat2 = strFormat;
					if (strFormat.equalsIgnoreCase("TIMESTAM1"))
					{
						strFormat2 = DbJunction.getForDB2().strSimpleDateFormat_TS();
					}
					if (strFormat.equalsIgnoreCase("TIMESTAM2"))
					{
						strFormat2 = DbJunction.getForPostgreSQL().strSimpleDateFormat_TS();
					}
					if (strFormat.equalsIgnoreCase("TIMESTAMP"))
					{
						strFormat2 = getConfig().objThisDbJunction.strSimpleDateFormat_TS();
					}
					if (strFormat.equalsIgnoreCase("DAT1"))
					{
						strFormat2 = DbJunction.getForDB2().strSimpleDateFormat_DATE();
					}
					if (strFormat.equalsIgnoreCase("DAT2"))
					{
						strFormat2 = DbJunction.getForPostgreSQL().strSimpleDateFormat_DATE();
					}
					if (strFormat.equalsIgnoreCase("DATE"))
					{
						strFormat2 = getConfig().objThisDbJunction.strSimpleDateFormat_DATE();
					}
					if (strFormat.equalsIgnoreCase("TIM1"))
					{
						strFormat2 = DbJunction.getForDB2().strSimpleDateFormat_TIME();
					}
					if (strFormat.equalsIgnoreCase("TIM2"))
					{
						strFormat2 = DbJunction.getForPostgreSQL().strSimpleDateFormat_TIME();
					}
					if (strFormat.equalsIgnoreCase("TIME"))
					{
						strFormat2 = getConfig().objThisDbJunction.strSimpleDateFormat_TIME();
					}
					strFormat = strFormat2; // mit neuem String füttern
				}
				Date objAktuelles = objThisHeute;
				if (intTag != 0) { objAktuelles = HitSimpleDTS.sobjDateAddDays(objAktuelles, intTag); }
				if ((intMonat != 0)||(intJahr != 0))
				{
					objAktuelles = HitSimpleDTS.sobjDateAddMonthsAndYears(objAktuelles, intMonat, intJahr, -1);
				}
				strCurrent = Util.str_replace(strCurrent, astrFundStelle[0], HitSimpleDTS.sstrFormatHitDate(objAktuelles, strFormat));
			}

			// Datum: Vor n Tagen
			alTreffer = Util.getRegexMatches(strCurrent, "%HeuteMin([+-]?[0-9]+)Tage%");
			for (Iterator it = alTreffer.iterator(); it.hasNext();)
			{ // %HeuteMin...Tage% gefunden.
				astrFundStelle = (String[]) it.next();
				// The count is negated, so `%HeuteMin3Tage%` is today minus three days.
				int intTag = - HitHelpers.sobjInteger(astrFundStelle[1]).intValue();
				Date objAktuelles = objThisHeute;
				if (intTag != 0) { objAktuelles = HitSimpleDTS.sobjDateAddDays(objAktuelles, intTag); }
				strCurrent = Util.str_replace(strCurrent, astrFundStelle[0], HitSimpleDTS.sstrToString(objAktuelles));
			}


			// Datum: Vor n Monaten
			alTreffer = Util.getRegexMatches(strCurrent, "%HeuteMin([+-]?[0-9]+)MonateRoundDown%");
			for (Iterator it = alTreffer.iterator(); it.hasNext();)
			{
				// %HeuteMin...MonateRoundDown% gefunden.
				astrFundStelle = (String[]) it.next();
				int intMonate = - HitHelpers.sobjInteger(astrFundStelle[1]).intValue();
				Date objAktuelles = objThisHeute;
				if (intMonate != 0)
				{
					objAktuelles = HitSimpleDTS.sobjDateAddMonthsAndYears(objThisHeute, intMonate, 0, -1);
				}
				strCurrent = Util.str_replace(strCurrent, astrFundStelle[0], HitSimpleDTS.sstrToString(objAktuelles));
			}


			// Heuer: Derzeitiges Jahr +- n
			alTreffer = Util.getRegexMatches(strCurrent, "%Heuer([+-]?[0-9]+)Jahre%");
			for (Iterator it = alTreffer.iterator(); it.hasNext();)
			{ // %Heuer...Jahre% gefunden.
				astrFundStelle = (String[]) it.next();
				// Example: `%Heuer-1Jahre%` in 2024 gives 2023.
				int intJahre = HitHelpers.sobjInteger(astrFundStelle[1]).intValue() + 1900 + objThisHeute.getYear();
				strCurrent = Util.str_replace(strCurrent, astrFundStelle[0], intJahre + "");
			}

		}
    catch (NumberFormatException nfExcel)
		{
			failCmd("Falscher Parameter, Exception:" + nfExcel.getMessage());
		}
		catch (Throwable te)
		{
			failCmd("Undefinierter Fehler, Exception:" + te.getMessage());
		}

		// Konstanten Datum (letztendlich)
		strCurrent = Util.str_replace(strCurrent, "%Morgen%", strThisMorgen, true);
		strCurrent = Util.str_replace(strCurrent, "%Vorgestern%", strThisVorgestern, true);
		strCurrent = Util.str_replace(strCurrent, "%Gestern%", strThisGestern, true);
		strCurrent = Util.str_replace(strCurrent, "%Heute%", strThisHeute, true);
		strCurrent = Util.str_replace(strCurrent, "%Heuer%", strThisHeuer, true);
		strCurrent = Util.str_replace(strCurrent, "%MorgenX%", strThisMorgenSQL, true);
		strCurrent = Util.str_replace(strCurrent, "%VorgesternX%", strThisVorgesternSQL, true);
		strCurrent = Util.str_replace(strCurrent, "%GesternX%", strThisGesternSQL, true);
		strCurrent = Util.str_replace(strCurrent, "%HeuteX%", strThisHeuteSQL, true);
		/*
			 DB2-spezifische Ersetzungen.
		 */
		if (getConfig().isActiveDB2())
		{
			strCurrent = Util.str_replace(strCurrent, "%SqlQualifier%", getConfig().strThisSqlQualifier, true);
			strCurrent = Util.str_replace(strCurrent, "%JdbcService%", getConfig().objThisDbJunction.intJdbcService() + "", true);
			String strOffenHK = getConfig().objThisDbJunction.strOFFEN_HK();
			strCurrent = Util.str_replace(strCurrent, "%OFFEN_HK%", strOffenHK, true);
			// The value with its first and last character removed; `%TS_00_REST%` is that value
			// from its eleventh character on.
			String strOffen = strOffenHK.substring(1, strOffenHK.length()-1);
			strCurrent = Util.str_replace(strCurrent, "%OFFEN%", strOffen, true);
			strCurrent = Util.str_replace(strCurrent, "%TS_00_REST%", strOffen.substring(10), true);
			strCurrent = Util.str_replace(strCurrent, "%TS1900_HK%", getConfig().objThisDbJunction.strTS1900_HK(), true);
			strCurrent = Util.str_replace(strCurrent, "%TS1990_HK%", getConfig().objThisDbJunction.strTS1990_HK(), true);
			strCurrent = Util.str_replace(strCurrent, "%TS1999_HK%", getConfig().objThisDbJunction.strTS1999_HK(), true);
		}

		// Plugins see the line after the built-in replacements and run in load order, so a later
		// plugin sees the output of an earlier one.
		for (Iterator it = objThisLoadedPlugins.values().iterator(); it.hasNext();)
		{
			Plugin plg = (Plugin) it.next();
			strCurrent = plg.replaceConstants(strCurrent);
		}

		Runtime rt = Runtime.getRuntime();
		long lngUsed = rt.totalMemory() - rt.freeMemory();
		strCurrent = Util.str_replace(strCurrent, "%MemUsed%", lngUsed + "", true);

		// Uhrzeit
		SimpleDateFormat objDF = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss.SSS");
		strCurrent = Util.str_replace(strCurrent, "%Jetzt%", objDF.format(new java.util.Date()), true);

		// Umgebungsvariablen
		ArrayList alTreffer = Util.getRegexMatches(strCurrent, "%ENV:([^\\s%]+)%", java.util.regex.Pattern.CASE_INSENSITIVE);
		for (Iterator it = alTreffer.iterator(); it.hasNext();)
		{
			// %ENV:...% gefunden.
			String[] astrFundStelle = (String[]) it.next();
			String strValue = System.getenv(astrFundStelle[1]);
			if (strValue != null)
			{
				strValue = Util.str_replace(strValue, "\\", "/");
				strCurrent = Util.str_replace(strCurrent, astrFundStelle[0], strValue);
			}
		}

		// GUID
		strCurrent = Util.str_replace(strCurrent, "%GUID%", new Util.ReplaceCallback()
		{
			public String getReplacement(String strFundstelle)
			{
				java.util.UUID objGUID = java.util.UUID.randomUUID();
				return objGUID.toString();
			}
		});

		return strCurrent;
	}  // String replaceConstants(String)


	/**
	 * Fails when a line uses `$LOM$`, `$SqlBnrRange$` or `$SqlLomRange$` before the matching start
	 * or range command has defined it; otherwise `Variables.replaceAll` does the work.
	 */
	protected String replaceVariables(String strCurrent)
	{
		// Generelle Variablen
    if (!boolThisVarsActive) { return strCurrent; }

		// Schnell durchsuchen, ob es was zu tun gibt
		if (strCurrent.indexOf('$') == -1)
		{
			return strCurrent;
		}

		// Reservierte Variablen nur ersetzen, wenn sie definiert sind
		if (  (strCurrent.indexOf("$LOM$") != -1)
        && (longThisLomForIncrement == -1) )
		{
      failCmd("$LOM$ nicht ersetzbar, da mit #START_LOM keine automatische LOM definiert.");
		}
		if (  (strCurrent.indexOf("$SqlBnrRange$") != -1)
        && (!objThisUserVars.contains("SqlBnrRange")))
		{
      failCmd("$SqlBnrRange$ nicht ersetzbar, da mit #SET_BNR_RANGE kein Bereich definiert.");
		}
		if (  (strCurrent.indexOf("$SqlLomRange$") != -1)
        && (!objThisUserVars.contains("SqlLomRange")))
		{
      failCmd("$SqlLomRange$ nicht ersetzbar, da mit #SET_LOM_RANGE kein Bereich definiert.");
		}

		return objThisUserVars.replaceAll(strCurrent);
	}  // String replaceVariables(String)



	/**
	 * Checks the last severity against the current range, failing with a message that names both
	 * bounds.
	 */
	public void assertSchwere()
	{
		svoidAssertBetween(intThisSchwereUG, intThisSchwereOG, intThisLetzteSchwere,
				 "Schwere " + intThisLetzteSchwere
			 	 + " nicht zwischen " + intThisSchwereUG
			 	 + " und " + intThisSchwereOG, false);
	}  // void assertSchwere()


	public void assertSchwere(int intSchwere)
	{
		svoidAssertBetween(intSchwere, intSchwere, intThisLetzteSchwere,
				 "Schwere " + intThisLetzteSchwere
			 	 + " nicht gleich " + intSchwere, false);
	}  // void assertSchwere(int)



	public void assertSchwere(int intMin, int intMax)
	{
		svoidAssertBetween(intMin, intMax, intThisLetzteSchwere);
	}



	public void assertAffected(int intMin, int intMax)
	{
		svoidAssertBetween(intMin, intMax, intThisLetzteRowsAffected);
	}

	/**
	 * Checks `intWert` against the current severity range with the caller's text; with `blnOK` the
	 * text is also logged when the check passes.
	 */
	public void assertSchwere(int intWert, String strText, boolean blnOK)
	{
		svoidAssertBetween(intThisSchwereUG, intThisSchwereOG, intWert, strText, blnOK);
	}


	protected void svoidAssertBetween(int intLow, int intHigh, int intWert)
	{
		svoidAssertBetween(intLow, intHigh, intWert,
										 "Wert " + intWert + " nicht zwischen "
										 + intLow	+ " und " + intHigh, false);
	}  // void svoidAssertBetween(int,int,int)


	/**
	 * Inclusive range check; the success log can only be reached on a pass, because `failCmd`
	 * throws.
	 */
	protected void svoidAssertBetween(int intLow, int intHigh, int intWert, String strText, boolean blnSuccess)
	{
		if ((intLow > intWert)||(intWert > intHigh))
		{
      failCmd(strText);
		}
		if (blnSuccess)
		{
      log(strText);
		}
	}  // void svoidAssertBetween(int,int,int,String,boolean)


  public void failCmd(String e)
    throws HitScriptException
  {
    failCmd(e, true);
  }  // void failCmd(String)

  /**
   * Wraps a throwable's stack trace as the message and returns the exception without throwing it,
   * so the caller must throw it, as `doScript` does. It still logs and stops the script
   * immediately.
   */
  public HitScriptException failCmd(Throwable t)
  { if (t == null)
    {
      t = new IllegalArgumentException("Null exception for failCmd()?");
    }

    StringWriter sw = new StringWriter();
    t.printStackTrace(new PrintWriter(sw));
    return failCmd("\n" + sw.getBuffer() + "\t-=-=-=-=-=-=-=-=-=-", false);
  }  // HitScriptException failCmd(Throwable)


  /**
   * Builds the exception, logs it, sets the stop flag so every reading loop up the include chain
   * ends, and signals a failed file end to the interface while a reader is open; then it either
   * throws or returns.
   */
  private HitScriptException failCmd(String e, boolean boolThrow)
  { HitScriptException hsException = new HitScriptException(e, this);
    _log("### fehlgeschlagen ##################################################\n" + hsException.toString());
		boolThisStopped = true;
    // Only while a file is open: after the end of the script (open IF/loop) or outside a script
    // there is no file left to end.
    if (objThisScriptReader != null) { objThisScriptInterface.endScriptFile(false); }
    if (boolThrow)
    {
      throw(hsException);
    }
    else
    {
      return hsException;
    }
  }  // HitScriptException failCmd(String, boolean)


	public void log(String strMeldung)
	{
    log(strMeldung, ECHO_COMMAND);
	}

	public void logImportant(String strMeldung)
	{
    log(strMeldung, ECHO_LITTLE_BIT);
	}


	/**
	 * `log` needs `ECHO_COMMAND` or higher and `logImportant` needs `ECHO_LITTLE_BIT` or higher.
	 * The line number is shown only at echo level 0 or below; at higher levels the echoed command
	 * already carries it, so a blank prefix of the same width is used.
	 */
	private void log(String strMeldung, int intLevel)
	{
    if (intThisEchoMode >= intLevel)
    {
			logWithNumbers(strMeldung, intThisEchoMode <= HitScript.ECHO_LITTLE_BIT);
		}
	}


	/**
	 * Echo level -1 suppresses everything, even forced echoes. A negative line length is reloaded
	 * from the config, and a positive one shortens the message. With line numbers on, every line
	 * of a multi-line message gets the prefix.
	 */
	private void logWithNumbers(String strMeldung, boolean blnWithLinenumber)
  { if (intThisEchoMode == HitScript.ECHO_REALLY_NOTHING)
    {
      return;
    }
    if (intThisMaxLoglineLen < 0)
    {
      intThisMaxLoglineLen = getConfig().intThisMaxLoglineLen;
    }
    if (intThisMaxLoglineLen > 0)
    {
      // kuerzen
      strMeldung = HitHelpers.sstrKuerzen(strMeldung, intThisMaxLoglineLen, 1);
    }
		if (  boolThisUseLinenumbers)
		{
      String strPrefix = getLogPrefix(blnWithLinenumber);
			_log(strPrefix + Util.str_replace(strMeldung, "\n", "\n" + strPrefix));
		}
		else
		{
			_log(strMeldung);
		}
	}  // void logWithNumbers(String, boolean)


  /**
   * Right-aligns the number in five columns, e.g. "     42" cut to its last five characters gives
   * "   42", so the prefix is "Zeile    42|". The blank prefix is eleven spaces, the same width
   * before the '|'.
   */
  private String getLogPrefix(boolean blnWithNumber)
  { String strPrefix;
		if (blnWithNumber)
		{
      String strZeile = "     " + ((objThisScriptReader == null) ? "-" : ("" + objThisScriptReader.getLinenumber()));
      strZeile = strZeile.substring(strZeile.length()-5);
      strPrefix = "Zeile " + strZeile;
		}
		else
		{
      strPrefix = "           ";
		}
		strPrefix += "|";
    return strPrefix;
  }  // String getLogPrefix(boolean)


  public boolean mayLog(boolean blnLog)
  { boolean blnAlter = boolThisLogActive;
    boolThisLogActive = blnLog;
    return blnAlter;
  }

  private void _log(String strMeldung)
  { if (!boolThisLogActive)
    {
      return;
    }
    objThisScriptInterface.log(strMeldung);
  }  // void _log(String)

  /**
   * Not gated by `boolThisLogActive`, so stack traces are passed on even while text logging is
   * off.
   */
  private void _log(Throwable throwme)
  {
    objThisScriptInterface.log(throwme);
  }  // void _log(Throwable)

  private void _exit(int intCode)
  {
    objThisScriptInterface.exit(intCode);
  }  // void _exit(int)

  public static void debugln(String strDebug)
  {
    System.err.println(strDebug);
  }

  /**
   * Matches a regular expression, optionally with DOTALL, and replaces the `MATCH_*` variables
   * with the first match's groups. Example: "(a)(b)" on "xab" sets `MATCH_COUNT`=3,
   * `MATCH_0`="ab", `MATCH_1`="a", `MATCH_2`="b". A bad pattern fails the command.
   */
  public boolean preg_match(String strPattern, String strValue, boolean blnDotAll)
  { java.util.ArrayList lstTreffer = new java.util.ArrayList();
    try
    { lstTreffer = Util.getRegexMatches(strValue, strPattern,
                                       blnDotAll
                                       ? java.util.regex.Pattern.DOTALL
                                       : 0);
		}
    catch (IllegalArgumentException e)
    { failCmd(e.getMessage());
    }

    // Alte Matches löschen
    try
    { int intAnzahl = Integer.parseInt((String) objThisUserVars.get("MATCH_COUNT"));
      for (int i = 0; i < intAnzahl; ++i)
      {
        objThisUserVars.remove("MATCH_" + i, true);
      }
      objThisUserVars.remove("MATCH_COUNT", true);
    }
    catch (Exception excel)
    {
    }

    // Neue setzen
    if (lstTreffer.size() > 0)
    { // Gültig und Ereignis
      String[] astrMatches = (String[]) lstTreffer.get(0);
      objThisUserVars.put("MATCH_COUNT", "" + astrMatches.length, true);
      for (int i = 0; i < astrMatches.length; ++i)
      { objThisUserVars.put("MATCH_" + i, astrMatches[i], true);
      }
    }

    return lstTreffer.size() > 0;
  }  // boolean preg_match(String, String, boolean)


  /**
     *  Parameter mit Beginn '#' oder '@' werden ueber HitPinIni ersetzt.
     *
     *  @param  strVal Parameter
     *  @return ersetzter Wert
     */
    public static String getValueFromFile(String strVal)
        throws Exception
    {
        if ( strVal == null )
        {
            return null;
        }

			if (  strVal.startsWith("#")
          || strVal.startsWith("@") )
			{
                strVal = HitPinIni.fromParam(strVal).getPinOriginal();
		}

        return strVal;
    }  // String getValueFromFile(String)

  /**
   * Compares two text files line by line; the argument holds the source path, the target path and
   * an optional wildcard marker. Each differing line that `blnEqualsWild` does not excuse adds 1
   * to the severity, which is stored through `setLetzteSchwere`. If one file runs out before the
   * other, the command fails at that line.
   */
  public void svoidFileCompare(String strArg)
  {
    String strIgnore = null;

    CsvTokenizer cst = new CsvTokenizer(strArg, " ");

    String [] astrArg = cst.astrGetStringArray();
    int intAnzArg = (astrArg == null) ? 0 : astrArg.length;

    BufferedReader bufSource = null;
    BufferedReader bufTarget = null;
    String s;
    String t;
    int intZeile = 0;
    int intSchwere = 0;
    try
    {
      if (  (intAnzArg == 2)
          ||(intAnzArg == 3))
      {

        // `failCmd` throws, so a missing file stops here and the caught `HitScriptException` is
        // rethrown below instead of being wrapped again.
        try { bufSource = new BufferedReader(new FileReader(astrArg[0])); }
        catch (Exception e) { failCmd("Kann Source nicht lesen, Filename:" + astrArg[0] + ";"); }

        try { bufTarget = new BufferedReader(new FileReader(astrArg[1])); }
        catch (Exception e) { failCmd("Kann Target nicht lesen, Filename:" + astrArg[1] + ";"); }

        if (intAnzArg == 3) { strIgnore = astrArg[2]; }

        s = bufSource.readLine();
        t = bufTarget.readLine();

        while ((s != null) || (t != null))
        {
          ++intZeile;
          if (s == null)
          {
            failCmd("Zeile " + intZeile + " in Source nicht gefunden");
          }
          else if (t == null)
          {
            failCmd("Zeile " + intZeile + " in Target nicht gefunden");
          }
          else if (!s.equals(t))
          {
            if (blnEqualsWild(strIgnore, s, t))
            {
              log("Zeile " + intZeile + " entspricht Wildcard, "
                  + "Source=<" + s + ">, Target=<" + t + ">");
            }
            else
            {
              log("Zeile " + intZeile + " unterschiedlich, "
                     + "Source=<" + s + ">, Target=<" + t + ">");
              ++intSchwere;
            }
          }
          s = bufSource.readLine();
          t = bufTarget.readLine();
        }  // while

        bufSource.close();
        bufSource = null;

        bufTarget.close();
        bufTarget = null;
      }
      else
      {
        failCmd("falsche Anzahl Makro-Argumente");
      }
    }
    catch (HitScriptException e) { throw e; }  // already reported by failCmd
    catch (Exception e)
    {
      failCmd("Exception:" + e.toString());
    }
    finally
    {
      if (bufSource != null)
      {
        try { bufSource.close(); } catch (IOException ioExcel) { }
        bufSource = null;
      }
      if (bufTarget != null)
      {
        try { bufTarget.close(); } catch (IOException ioExcel) { }
        bufTarget = null;
      }
    }

    if (intSchwere == 0)
    {
      log("Ausgeführt. Dateien identisch, Zeilen=" + intZeile + ", SCHWERE=0");
    }
    else
    {
      log("Ausgeführt. Dateien unterschiedlich, Zeilen=" + intZeile
          + ", SCHWERE=" + intSchwere);
    }
    setLetzteSchwere(intSchwere);
  }


  /**
   * With no marker nothing is excused. If either line equals the marker exactly, the pair counts
   * as equal. Otherwise a line starting with the marker counts as equal when the rest of that line
   * occurs anywhere in the other one. Example: marker "*", s="*abc", t="xxabc" → "abc" is in t, so
   * true.
   */
  private boolean blnEqualsWild(String strIgnore, String s, String t)
  {
    boolean blnIdent = false;

    if (strIgnore != null)
      if (    s.equals(strIgnore)
            ||t.equals(strIgnore))
      {
        blnIdent = true; // hatten wir schon.
      }
      else
      { int intIgnLen = strIgnore.length();
        if (    s.startsWith(strIgnore)
              &&t.indexOf(s.substring(intIgnLen)) >= 0)
        {
          blnIdent = true;
        }
        if (  (!blnIdent)
               &&t.startsWith(strIgnore)
                &&s.indexOf(t.substring(intIgnLen)) >= 0)
        {
          blnIdent = true;
        }
      }
    return blnIdent;
  }  // boolean blnEqualsWild(String, String, String)


  /**
   * Pads with spaces or cuts to exactly `intLen`: ("ab", 4) gives "ab  " and ("abcdef", 4) gives
   * "abcd". Null stays null.
   */
  public static String getFixed(String str, int intLen)
  { if (intLen < 0)
    {
      throw(new IllegalArgumentException("Negative Länge?!"));
    }
    if (str == null)
    {
      return null;
    }
    if (intLen == 0)
    {
      return "";
    }
    int intDiff = intLen - str.length();
    if (intDiff > 0)
    {
      str = str + getSpaces(intDiff);
    }
    else if (intDiff < 0)
    {
      str = str.substring(0, intLen);
    }
    return str;
  }  // String getFixed(String, int)

  public static String getSpaces(int intLen)
  { return getRepeated(" ", intLen);
  }  // String getSpaces(int)

  /**
   * Doubles the buffer until it is long enough, then cuts it. Example: ("=", 70) grows 1, 2, 4 …
   * 128 and is cut to 70; a multi-character pattern may be cut mid-pattern.
   */
  public static String getRepeated(String str, int intLen)
  { if (intLen < 0)
    {
      throw(new IllegalArgumentException("Negative Länge?!"));
    }
    if (str == null)
    {
      return null;
    }
    if (intLen == 0)
    {
      return "";
    }
    StringBuffer sbf = new StringBuffer(str);
    while (sbf.length() < intLen)
    {
      sbf.append(sbf);
    }
    sbf.setLength(intLen);
    return sbf.toString();
  }  // String getRepeated(String, int)


  /**
   * Elements go through string concatenation, so a null element appears as "null".
   */
  public static String join(java.util.List lst, String strGlue)
  { if (lst == null)
    {
      return null;
    }
    if (strGlue == null)
    {
      throw(new IllegalArgumentException("Null glue?!"));
    }
    StringBuffer sbf = new StringBuffer();
    boolean blnFirst = true;
    for (Iterator it = lst.iterator(); it.hasNext();)
    {
      if (!blnFirst) { sbf.append(strGlue); };
      blnFirst = false;
      sbf.append("" + it.next());
    }
    return sbf.toString();
  }  // String join(java.util.List, String)



  public static String spaceToTab(String str)
  { return spaceToTab(str, 8);
  }

  /**
   *	Ersetzt sequentielle Leerzeichen gegen Tabs.
   *
   *	Siehe: spaceToTab(String)
   *
   */

  public static String spaceToTab(String str, int intTabsize)
  { if (str == null)
    {
      return null;
    }
    if (intTabsize < 1)
    {
      throw(new IllegalArgumentException("TabSize <= 0?!"));
    }
    int intLen = str.length();
    ArrayList al = new ArrayList();
    // Zerlegen in Bloecke der Tab-Laenge.
    int intStart = 0;
    while (intStart < str.length())
    { int intDiff = intLen - intStart;
      int intEnde = intStart + ((intDiff > intTabsize) ? intTabsize : intDiff);
      al.add(str.substring(intStart, intEnde));
      intStart += intTabsize;
    } // while
    // Dann Ersetzen.
    for (int index = 0; index < al.size(); ++index)
    {
      String strTab = (String) al.get(index);
      int intAnz = 0;	// Anzahl an zutreffenden Leerzeichen am Ende.
      while (  (strTab.length() > 0)
             &&(strTab.endsWith(" ")))
      {
        strTab = strTab.substring(0, strTab.length() - 1);
        ++intAnz;
      } // while
      if (index + 1 >= al.size())
      {
        // Letzter Block: nur nachfolgende Leerzeichen entfernen.
        al.set(index, strTab);
        continue;
      }
      String strSep = "";
      switch (intAnz)
      {
        case 0:
          // Kompletter Block, also nichts dran aendern.
          continue;
        case 1:
          // Unrund. OK, Separator ist erstmal Space.
          strSep = " ";
          if (index + 1 < al.size())
          { String strNext = (String) al.get(index + 1);
            // Folgt weiterer Leerraum, dann lieber TAB.
            if (  (strNext.startsWith(" "))
                ||(strNext.startsWith("\t")))
            {
              strSep = "\t";
            }
          }
          break;
        default:
          strSep = "\t";
          break;
      }
      // Dann jetzt mit Separator.
      al.set(index, strTab + strSep);
    }
    return join(al, "");
  }  // String spaceToTab(String, int)

}  // class HitScript
