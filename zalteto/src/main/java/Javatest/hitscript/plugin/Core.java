/*
 * Maps script commands onto HitScript calls: each public doCommandXXX method parses the rest of
 * its line with astrArgs, intArg or astrArgsExakt and reports bad input through failCmd.
 * svoidProcessHit sends a HITP line over one HitConnection, which objGetConnection opens on first
 * use, keeps in a field and cleanup closes. The reply fills hitFelder, hitDaten and the last
 * SCHWERE, which is then checked against the allowed range.
 */
package Javatest.hitscript.plugin;

import PrisaRio.HitConnection;

import Javatest.hitscript.Config;
import Javatest.hitscript.HitScript;
import Javatest.hitscript.Plugin;
import Javatest.hitscript.loop.CountLoop;

/**
 * Das immer geladene Basis-Plugin: die Script-Befehle von HitScript (Bedingungen, Schleifen,
 * Variablen, Einstellungen, Prüfungen) und die HITP-Zeilen an die HIT-Zentrale.
 *
 * Eine HITP-Zeile ist "*Befehl:Entität:Felder:Werte" (oder mit '+'), z.B.
 * "*XS:LOGON:BNR15;PIN;MELD_WG:276090000000098;900098;3"; Felder und Werte sind ';'-Listen,
 * nur die Werte dürfen ':' enthalten.
 */
public class Core extends Plugin
{
  /**
   * Null until the first HITP line and again after cleanup.
   */
  private HitConnection objThisHitConnection = null;

  public Core(HitScript objScript)
  {
    super(objScript);
  }

  public void cleanup()
  {
    if (objThisHitConnection != null)
    {
      // Clearing the field makes a later objGetConnection open a new connection instead of
      // returning the closed one.
      objThisHitConnection.intClose();
      objThisHitConnection = null;
    }
  }

  public boolean isCondCommand(String strZeile)
  {
    // All four condition commands stay processed while a condition block is inactive, so such a
    // block can still be closed or switched.
    return HitScript.isCmdStart(strZeile, "#IF") || HitScript.isCmdStart(strZeile, "#ELSEIF")
        || HitScript.isCmdStart(strZeile, "#ELSE") || HitScript.isCmdStart(strZeile, "#ENDIF");
  }

  public boolean isContinueCommand(String strZeile)
  {
    // In this plugin only #END_IGNORE ends a #START_IGNORE region.
    return HitScript.isCmdStart(strZeile, "#END_IGNORE");
  }

  public boolean isLoopCommand(String strZeile)
  {
    // Processed even in an inactive loop, so nested #LOOP and #LOOP_END still pair up.
    return HitScript.isCmdStart(strZeile, "#LOOP") || HitScript.isCmdStart(strZeile, "#LOOP_END");
  }

  //----------------------------------------------------------------- Argumente

  /** Argumente, getrennt durch Leerraum; höchstens intMax Teile (der letzte behält den Rest). */
  private String[] astrArgs(String strArg, int intMax)
  {
    // Trimming avoids an empty first element from split, and blank text gives an empty array;
    // intMax 0 means no limit, e.g. "a  b c" with 2 gives ["a", "b c"].
    strArg = strArg.trim();
    return (strArg.length() == 0) ? new String[0] : strArg.split("\\s+", intMax);
  }

  private int intArg(String strArg)
  {
    try
    {
      return Integer.parseInt(strArg.trim());
    }
    catch (NumberFormatException e)
    {
      // If failCmd returns, callers continue with 0.
      getScript().failCmd("Ganze Zahl erwartet statt \"" + strArg + "\"!");
      return 0;
    }
  }

  private boolean blnArg(String strArg)
  {
    // Any non-zero number is true, e.g. "2" or "-1".
    return intArg(strArg) != 0;
  }

  /** Genau intAnzahl Argumente, sonst Abbruch. */
  private String[] astrArgsExakt(String strArg, int intAnzahl)
  {
    // With intAnzahl as the split limit, extra words fold into the last argument, so only too few
    // arguments fail, e.g. "1 2 3" for 2 gives ["1", "2 3"].
    String[] astrArgs = astrArgs(strArg, intAnzahl);
    if (astrArgs.length != intAnzahl)
    {
      getScript().failCmd(getScript().getCurrentCommand() + " erwartet " + intAnzahl + " Argument(e)!");
    }
    return astrArgs;
  }

  //----------------------------------------------------------------- Ablauf

  public void doCommandECHO(String strArg)
  {
    getScript().setEchoMode(intArg(strArg));
    getScript().log("ECHO: " + getScript().getEchoModeName());
  }

  public void doCommandECHO_LINENUMBER(String strArg)  { getScript().useLinenumbers(blnArg(strArg)); }

  public void doCommandLOG(String strArg)  { getScript().logImportant(strArg); }

  public void doCommandLOGGING(String strArg)  { getScript().mayLog(blnArg(strArg)); }

  public void doCommandEND(String strArg)  { getScript().stopScript(); }

  public void doCommandSTART_IGNORE(String strArg)  { getScript().startIgnore(); }

  public void doCommandEND_IGNORE(String strArg)  { getScript().endIgnore(); }

  public void doCommandINCLUDE(String strArg) throws Throwable  { getScript().includeFile(strArg.trim()); }

  //----------------------------------------------------------------- Bedingungen

  /** #DEFINE Name [Wert] setzt eine Konstante für #IF Name. */
  public void doCommandDEFINE(String strArg)
  {
    String[] astrArgs = astrArgs(strArg, 2);
    if (astrArgs.length == 0) { getScript().failCmd("#DEFINE ohne Namen!"); }
    // #DEFINE X alone gives X the empty string; limit 2 keeps spaces in the value.
    getScript().setCondVar(astrArgs[0], (astrArgs.length > 1) ? astrArgs[1] : "");
  }

  public void doCommandIF(String strArg)  { voidCondition(strArg, true); }

  public void doCommandELSEIF(String strArg)  { voidCondition(strArg, false); }

  public void doCommandELSE(String strArg)  { getScript().elseCond(); }

  public void doCommandENDIF(String strArg)  { getScript().endifCond(); }

  /**
   * "Name" prüft eine Konstante (#DEFINE), "a OP b" vergleicht zwei Werte, "$var OP b" den Wert
   * der Variablen var mit b.
   */
  private void voidCondition(String strArg, boolean blnIf)
  {
    // Limit 3 keeps spaces in the right operand, e.g. "$a = x y" compares variable a with "x y";
    // two words are incomplete.
    String[] astrArgs = astrArgs(strArg, 3);
    if (astrArgs.length == 1)
    {
      if (blnIf) { getScript().ifCondConst(astrArgs[0]); }
      else       { getScript().elseifCondConst(astrArgs[0]); }
      return;
    }
    if (astrArgs.length != 3)
    {
      getScript().failCmd("Bedingung \"" + strArg + "\" unvollständig!");
    }
    // A lone "$" is no variable reference and is used as the literal name.
    boolean blnVariable = astrArgs[0].startsWith("$") && (astrArgs[0].length() > 1);
    String strName = blnVariable ? astrArgs[0].substring(1) : astrArgs[0];
    if (blnIf) { getScript().ifCondTest(strName, astrArgs[1], astrArgs[2], blnVariable); }
    else       { getScript().elseifCondTest(strName, astrArgs[1], astrArgs[2], blnVariable); }
  }

  //----------------------------------------------------------------- Schleifen

  /** #LOOP n [Variable] */
  public void doCommandLOOP(String strArg)
  {
    String[] astrArgs = astrArgs(strArg, 2);
    if (astrArgs.length == 0) { getScript().failCmd("#LOOP ohne Anzahl!"); }
    // The count is parsed before startLoop; voidStart then sets the pass variable to 1 unless the
    // new loop is already inactive, as with a count of 0.
    int intAnzahl = intArg(astrArgs[0]);
    CountLoop objLoop = (CountLoop) getScript().startLoop(CountLoop.class);
    objLoop.voidStart(intAnzahl, (astrArgs.length > 1) ? astrArgs[1] : null);
  }

  public void doCommandLOOP_END(String strArg) throws java.io.IOException
  {
    if (!getScript().isLoopActive()) { getScript().failCmd("#LOOP_END ohne #LOOP!"); }
    getScript().endCurrentLoop();
  }

  //----------------------------------------------------------------- Variablen und Konstanten

  /** #SET Name Wert */
  public void doCommandSET(String strArg)
  {
    String[] astrArgs = astrArgs(strArg, 2);
    if (astrArgs.length == 0) { getScript().failCmd("#SET ohne Namen!"); }
    // blnSystem false makes Variables reject reserved names; "#SET x" alone stores the empty
    // string.
    getScript().getUserVars().put(astrArgs[0], (astrArgs.length > 1) ? astrArgs[1] : "", false);
  }

  public void doCommandVARIABLES(String strArg)  { getScript().setVariablesActive(blnArg(strArg)); }

  public void doCommandCONSTANTS(String strArg)  { getScript().setConstantsActive(blnArg(strArg)); }

  public void doCommandSTART_LOM(String strArg)
  {
    try
    {
      // Surrounding blanks are trimmed; empty or non-numeric text fails as no LOM.
      getScript().setLomForIncrement(Long.parseLong(strArg.trim()));
    }
    catch (NumberFormatException e)
    {
      getScript().failCmd("#START_LOM: keine LOM \"" + strArg + "\"!");
    }
  }

  public void doCommandLOM_INCREMENT(String strArg)  { getScript().incrementLom(); }

  /** #SET_LOM_RANGE von bis -> $SqlLomRange$ = "BETWEEN von AND bis" */
  public void doCommandSET_LOM_RANGE(String strArg)  { voidSetRange("SqlLomRange", strArg); }

  public void doCommandSET_BNR_RANGE(String strArg)  { voidSetRange("SqlBnrRange", strArg); }

  private void voidSetRange(String strVariable, String strArg)
  {
    String[] astrArgs = astrArgsExakt(strArg, 2);
    // blnSystem true bypasses the reserved-name check; e.g. "#SET_LOM_RANGE 100 200" sets
    // $SqlLomRange$ to "BETWEEN 100 AND 200", and a third word would join the upper bound.
    getScript().getUserVars().put(strVariable, "BETWEEN " + astrArgs[0] + " AND " + astrArgs[1], true);
  }

  /** #PREG_MATCH Muster Text: MATCH_COUNT, MATCH_0.., und die Konstante PREG_MATCH bei Treffer. */
  public void doCommandPREG_MATCH(String strArg)
  {
    String[] astrArgs = astrArgs(strArg, 2);
    if (astrArgs.length == 0) { getScript().failCmd("#PREG_MATCH ohne Muster!"); }
    // A missing text is matched as the empty string; on no match the constant gets null instead of
    // "1".
    boolean blnTreffer = getScript().preg_match(astrArgs[0], (astrArgs.length > 1) ? astrArgs[1] : "", false);
    getScript().setCondVar("PREG_MATCH", blnTreffer ? "1" : null);
  }

  //----------------------------------------------------------------- Einstellungen

  public void doCommandLOGLINEMAX(String strArg)  { getScript().setLoglineLength(intArg(strArg)); }

  public void doCommandEND_SEMIKOLON(String strArg)  { getScript().useLastSemikolon(intArg(strArg)); }

  public void doCommandAUTOCOMMIT(String strArg)  { getScript().useAutoCommit(intArg(strArg)); }

  /** #PLAUSIS_IGNORE n[,n...]; ohne Argument gelten wieder alle Plausis. */
  public void doCommandPLAUSIS_IGNORE(String strArg)
  {
    // Commas and semicolons become blanks, so "12,34;56" gives [12, 34, 56]; no argument gives an
    // empty array.
    String[] astrArgs = astrArgs(strArg.replace(',', ' ').replace(';', ' '), 0);
    int[] aintPlausis = new int[astrArgs.length];
    for (int i = 0; i < astrArgs.length; i++) { aintPlausis[i] = intArg(astrArgs[i]); }
    getScript().setNichtZuBeachtendePlausis(aintPlausis);
  }

  //----------------------------------------------------------------- Prüfungen

  /** #SCHWERE ug og: erlaubter Bereich der SCHWERE jeder folgenden HITP-Zeile. */
  public void doCommandSCHWERE(String strArg)
  {
    String[] astrArgs = astrArgsExakt(strArg, 2);
    getScript().setSchwereRange(intArg(astrArgs[0]), intArg(astrArgs[1]));
  }

  /** #ASSERT_SCHWERE [n | min max]; ohne Argument gilt der Bereich von #SCHWERE. */
  public void doCommandASSERT_SCHWERE(String strArg)
  {
    String[] astrArgs = astrArgs(strArg, 0);
    // No argument uses the #SCHWERE range and one gives a single value; more are split again with
    // limit 2, so a third word makes intArg fail on the upper bound.
    if (astrArgs.length == 0)      { getScript().assertSchwere(); }
    else if (astrArgs.length == 1) { getScript().assertSchwere(intArg(astrArgs[0])); }
    else { astrArgs = astrArgsExakt(strArg, 2); getScript().assertSchwere(intArg(astrArgs[0]), intArg(astrArgs[1])); }
  }

  /** #ASSERT_AFFECTED n | min max (Zeilen der letzten SQL-Anweisung). */
  public void doCommandASSERT_AFFECTED(String strArg)
  {
    String[] astrArgs = astrArgs(strArg, 0);
    // One argument n becomes the range n to n; none fails in astrArgsExakt.
    if (astrArgs.length == 1) { astrArgs = new String[] {astrArgs[0], astrArgs[0]}; }
    else { astrArgs = astrArgsExakt(strArg, 2); }
    getScript().assertAffected(intArg(astrArgs[0]), intArg(astrArgs[1]));
  }

  /** #FILE_COMP Soll Ist [Präfix]: SCHWERE = Anzahl unterschiedlicher Zeilen. */
  public void doCommandFILE_COMP(String strArg)  { getScript().svoidFileCompare(strArg.trim()); }

  //----------------------------------------------------------------- Plugins

  public void doCommandLOAD_PLUGIN(String strArg) throws Throwable  { getScript().loadPlugin(strArg.trim()); }

  public void doCommandLIST_PLUGINS(String strArg)  { getScript().logPlugins(); }

  public void doCommandDUMP_PLUGIN_REFERENCES(String strArg)  { getScript().dumpPluginReferences(); }

  //----------------------------------------------------------------- HITP

  /**
   * Schickt eine HITP-Zeile an die HIT-Zentrale. SCHWERE wird die höchste Fehlerschwere der
   * Antwort ohne die nicht zu beachtenden Plausis und muss im Bereich von #SCHWERE liegen;
   * hitFelder/hitDaten erhalten Spaltennamen und erste Zeile der Antwort.
   */
  public void svoidProcessHit(String strZeile)
    throws Exception
  {
    HitScript objScript = getScript();
    // substring(1) drops the leading '*' or '+'; limit 4 keeps ':' inside the values, e.g.
    // "*XS:LOGON:A;B:1;2:3" gives ["XS", "LOGON", "A;B", "1;2:3"].
    String[] astrTeile = strZeile.substring(1).split(":", 4);
    if (astrTeile.length < 2)
    {
      objScript.failCmd("HITP-Zeile ohne Befehl:Entität!");
    }
    // The connection is opened only after the line has passed the format check.
    HitConnection objCon = objGetConnection();
    int intErg = objCon.intExcecute(astrTeile[0].trim(), astrTeile[1].trim(),
                                    (astrTeile.length > 2) ? astrTeile[2].trim() : "",
                                    (astrTeile.length > 3) ? astrTeile[3].trim() : "");
    // Negative results fail the command; zero and positive ones go on to the severity evaluation.
    if (intErg < 0)
    {
      objScript.failCmd("HIT-Fehler " + intErg + ": " + objCon.strGetError());
    }
    int intSchwere = intGetSchwere(objCon, intErg);
    if (objScript.mayEcho(HitScript.ECHO_HIT_STATUS))
    {
      objScript.log("Status " + intErg + ", Plausis: " + objCon.strGetPlausinummern()
                    + ", Schweren: " + objCon.strGetFehlerschweren() + ", SCHWERE=" + intSchwere
                    + ((objCon.strGetError().length() == 0) ? "" : ("\n" + objCon.strGetError())));
    }
    String strFelder = "";
    String strDaten = "";
    // intMoveNext returning 0 means another row; only the first row fills hitFelder and hitDaten,
    // while ECHO_HIT_DATA logs every row and repeats the column names whenever the result object
    // changes.
    for (int intZeile = 0; objCon.intMoveNext() == 0; intZeile++)
    {
      if (intZeile == 0)
      {
        strFelder = objCon.strGetColNameAll(';');
        strDaten = objCon.strGetColData_All(';');
      }
      if (objScript.mayEcho(HitScript.ECHO_HIT_DATA))
      {
        if (objCon.blnResultObjChanged()) { objScript.log(objCon.strGetColNameAll(';')); }
        objScript.log(objCon.strGetColData_All(';'));
      }
    }
    // Puts the row position back before the first row once iteration is done.
    objCon.intSetPosition(-1);
    // Set on every HITP line, so a reply without rows leaves both empty instead of keeping older
    // values.
    objScript.getUserVars().put("hitFelder", strFelder, true);
    objScript.getUserVars().put("hitDaten", strDaten, true);
    objScript.setLetzteSchwere(intSchwere);
    // Checked after the variables are set, so a failing SCHWERE still leaves the reply readable.
    objScript.assertSchwere();
  }

  /** Höchste Fehlerschwere der Meldungen, deren Plausi zu beachten ist (ohne Meldungen: intErg). */
  private int intGetSchwere(HitConnection objCon, int intErg)
  {
    // Plausi numbers and severities are parallel ';' lists matched by position; e.g. plausis
    // "101;205" and severities "1;3" with 205 ignored give 1.
    String[] astrPlausis = astrArgs(objCon.strGetPlausinummern().replace(';', ' '), 0);
    String[] astrSchweren = astrArgs(objCon.strGetFehlerschweren().replace(';', ' '), 0);
    if (astrSchweren.length == 0)
    {
      // Without severities the result itself counts, with negatives raised to 0, e.g. intErg 2
      // gives 2.
      return Math.max(intErg, 0);
    }
    int intMax = 0;
    for (int i = 0; i < astrSchweren.length; i++)
    {
      // A severity without a plausi number at its position is always counted.
      if ((i < astrPlausis.length) && getScript().isNichtZuBeachtendePlausi(intArg(astrPlausis[i])))
      {
        continue;
      }
      intMax = Math.max(intMax, intArg(astrSchweren[i]));
    }
    return intMax;
  }

  /** Öffnet die Verbindung beim ersten Gebrauch; mit SecureLogonBnr gleich mit Anmeldung. */
  private HitConnection objGetConnection()
    throws Exception
  {
    if (objThisHitConnection != null)
    {
      return objThisHitConnection;
    }
    Config objConfig = getScript().getConfig();
    // A missing primary server fails before any connection attempt.
    if (objConfig.strThisPrimaryServer == null)
    {
      getScript().failCmd("Global/PrimaryServer fehlt, keine HIT-Zentrale!");
    }
    HitConnection objCon = new HitConnection();
    // Primary and backup server with their ports are passed together; any non-zero return fails.
    if (objCon.intOpen4(objConfig.strThisPrimaryServer, objConfig.intThisPrimaryPort,
                        objConfig.strThisBackupServer, objConfig.intThisBackupPort) != 0)
    {
      getScript().failCmd("Keine Verbindung zur HIT-Zentrale " + objConfig.strThisPrimaryServer
                          + ":" + objConfig.intThisPrimaryPort + ": " + objCon.strGetError());
    }
    // The field is set before logon, so cleanup also closes a connection whose logon failed; it is
    // registered as Core.HitConnection, owned by this plugin.
    objThisHitConnection = objCon;
    getScript().registerPluginReference("Core.HitConnection", new Plugin.Ref(this, objCon));
    if (objConfig.strThisSecureLogonBnr != null)
    {
      // The PIN comes through getValueFromFile; only 0 counts as success here, unlike HITP lines,
      // where positive results are severities.
      if (objCon.intExcecute("XS", "LOGON", "BNR15;PIN", objConfig.strThisSecureLogonBnr + ";"
                             + HitScript.getValueFromFile(objConfig.getSecureLogonPin())) != 0)
      {
        getScript().failCmd("Anmeldung mit SecureLogonBnr fehlgeschlagen: " + objCon.strGetError());
      }
    }
    return objThisHitConnection;
  }
}
