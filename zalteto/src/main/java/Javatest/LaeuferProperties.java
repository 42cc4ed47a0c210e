package Javatest;

/**
 * Die Aufrufparameter des Läufers (ein Argument = Pfad der INI-Datei), die LiveLongAndProsper beim
 * Laden von ServerTestCase liest. Ohne gesetzte Parameter gelten die Property 'javatest.inifile'
 * bzw. der Default von ServerTestCaseParms.
 */
public class LaeuferProperties
{
  private static String[] sastrThisParameters = null;

  /** Muss vor dem Laden von ServerTestCase gesetzt werden, z.B. von einem eigenen Starter. */
  public static void setParameters(String[] astrParameters)
  {
    sastrThisParameters = astrParameters;
  }

  public static String[] getParameters()
  {
    return sastrThisParameters;
  }
}
