package Javatest.hitscript;

/**
 * Rückmeldungen von HitScript an seinen Aufrufer (ServerTestCase): Protokoll, Abbruch, Beginn und
 * Ende jeder Befehlsdatei und die Zählung der HITP-Zeilen und Befehle für die Statistik.
 */
public interface IScriptInterface
{
  void log(String strMeldung);

  void log(Throwable objThrowable);

  void exit(int intExitCode);

  void startScriptFile(ScriptReader objReader);

  void endScriptFile(boolean blnSuccessfulComplete);

  void countHITP(String strHitp);

  void countCommand(HitScript.ValidMethod objMethod);
}
