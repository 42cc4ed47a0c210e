package Javatest.hitscript;

/**
 * Abbruch einer Befehlsdatei (ungeprüft). Hält Datei, Zeile und Befehl fest, die beim Anlegen
 * gerade bearbeitet wurden, damit der fehlgeschlagene Test sie nennt.
 */
public class HitScriptException extends RuntimeException
{
  private String strThisOrt = null;

  public HitScriptException(String strMeldung, HitScript objScript)
  {
    super(strMeldung);
    ScriptReader objReader = (objScript == null) ? null : objScript.getScriptReader();
    if (objReader != null)
    {
      strThisOrt = "Datei \"" + objReader.getFilename() + "\", Zeile " + objReader.getLinenumber()
                 + ((objScript.getCurrentCommand() == null) ? "" : (", Befehl: " + objScript.getCurrentCommand()));
    }
  }

  public String toString()
  {
    return "HitScriptException: " + getMessage() + ((strThisOrt == null) ? "" : (" [" + strThisOrt + "]"));
  }
}
