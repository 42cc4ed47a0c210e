/*
 * Sets up the same global state the main program would and then opens a database connection for
 * tests to use. voidDoit first builds a helper HitDbConnection with no thread parameters. Through
 * it, voidDoit loads the global DataDict and Kompetenz into TalvaRelMain's static fields. It then
 * builds the real connection from new HitThreadParms and that Kompetenz and opens it. The opened
 * connection is kept in a public field so a test can use it and later close it.
 */
package Javatest.misc;

import TalvaRel.BatchRahmen;
import TalvaRel.DataDict;
import TalvaRel.HitDbConnection;
import TalvaRel.TalvaRelMain;
import TalvaRel.TalvaRelParms;
import TalvaRel.HitThreadParms;
import TalvaRel.Kompetenz;

import OblaLor.HitException;

import java.io.FileNotFoundException;

/**
 * So wird ausgeführt, als haette TalvaRelMain (oder HitDbConnection aus HitThread direkt)
 * die Verbindung zur DB aufgemacht.
 *
 */
public class HitDbConnectionTestRun extends BatchRahmen
{

  /**
   * Static, so every instance replaces the parameters of the one before; filled from the argument
   * array by objReadParmsAndSetOutputs.
   */
  public static TalvaRelParms sobjTalvaRelParms = null;
  /**
   * Stays null until voidDoit reaches the constructor call; HitDbConnectionTest reads it and
   * closes it in tearDown.
   */
  public HitDbConnection objThisHitDbConnection = null;

  /*******************************************************************************************************************/

  public HitDbConnectionTestRun()
  {
    // Passes the run name, a label string and the ini path (relative, with a backslash separator)
    // to the base class.
    super.voidDoitSuper(
        "HitDbConnectionTest",
        "27.08.2004",
        new String[] { "Javatest\\HitDbConnectionTest.ini" });
  } /*HitDbConnectionTestRun*/

  /*******************************************************************************************************************/

  public TalvaRelParms objReadParmsAndSetOutputs(String[] astrArgs) throws HitException, FileNotFoundException
  {
    // Global settings are read right after the parameters are built, so callers get a ready-filled
    // object.
    sobjTalvaRelParms = new TalvaRelParms(astrArgs);
    sobjTalvaRelParms.voidReadGlobal(false);
    return sobjTalvaRelParms;
  } /*objReadParmsAndSetOutputs*/

  public void voidDoit() throws Exception
  {
    // This connection has null thread parameters and a null Kompetenz and only serves to load the
    // global data below; the real connection can't be built first because it needs the Kompetenz.
    HitDbConnection dbc = new HitDbConnection(null, null, "HitDbConnectionTestRun");
    TalvaRelMain.sobjDataDictGlob = new DataDict(); // wir brauchen die immer
    TalvaRelMain.sobjDataDictGlob.voidReadData(dbc);

    // Kompetenzinstanz lesen
    TalvaRelMain.sobjKompetenzGlob = new Kompetenz(); // wir brauchen die immer
    // Must run before the real connection is built, since that constructor takes this Kompetenz
    // instance.
    TalvaRelMain.sobjKompetenzGlob.voidReadData(dbc);

    // objThisHitThreadParms is not declared here, so it comes from the base class.
    objThisHitThreadParms = new HitThreadParms(null, 0, 0,  "HitDbConnectionTest");

    // hier wird die DbConnection erzeugt
    objThisHitDbConnection = new HitDbConnection(objThisHitThreadParms, TalvaRelMain.sobjKompetenzGlob);

    java.lang.StringBuffer sbFehler = new java.lang.StringBuffer();
    // 0 means success; any other result raises a HitException carrying the text collected in
    // sbFehler. The field stays set in that case, so tearDown still closes it.
    int intErg = objThisHitDbConnection.intOpenConnection("HitDbConnectionTest", sbFehler);
    if (intErg != 0)
      throw new HitException(sbFehler.toString());

  } /*voidDoit*/

}
