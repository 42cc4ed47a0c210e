package Javatest.hitscript.loop;

import Javatest.hitscript.HitScript;
import Javatest.hitscript.ScriptReader;

/**
 * Eine offene Schleife einer Befehlsdatei. Sie merkt sich die Zeile ihres Beginns und setzt den
 * ScriptReader am Ende eines Durchgangs dorthin zurück, solange weitere Durchgänge folgen.
 * Eine Schleife in einer inaktiven Schleife ist selbst inaktiv und läuft nie.
 */
public abstract class Loops
{
  private Loops objThisParent;
  private HitScript objThisScript;
  private ScriptReader objThisScriptReader;
  private int intThisStartzeile;

  protected Loops(Loops objParent, HitScript objScript)
  {
    objThisParent = objParent;
    objThisScript = objScript;
    objThisScriptReader = objScript.getScriptReader();
    intThisStartzeile = (objThisScriptReader == null) ? 0 : objThisScriptReader.getLinenumber();
  }

  public Loops getParent()  { return objThisParent; }

  protected HitScript getScript()  { return objThisScript; }

  /** true, wenn der laufende Durchgang nicht ausgeführt wird. */
  public boolean isInactive()
  {
    return ((objThisParent != null) && objThisParent.isInactive()) || !blnIsDurchgangAktiv();
  }

  /**
   * Ende eines Durchgangs: null, wenn alle Durchgänge durch sind, sonst diese Schleife nach dem
   * Rücksprung an den Beginn.
   */
  public Loops loopEnd()
  {
    if (isInactive() || !blnNaechsterDurchgang())
    {
      return null;
    }
    if (objThisScriptReader != objThisScript.getScriptReader())
    {
      objThisScript.failCmd("Schleifenende in einer anderen Datei als der Schleifenbeginn!");
    }
    objThisScriptReader.setLinenumber(intThisStartzeile);
    return this;
  }

  /** Läuft der aktuelle Durchgang? */
  protected abstract boolean blnIsDurchgangAktiv();

  /** Schaltet auf den nächsten Durchgang; false, wenn es keinen mehr gibt. */
  protected abstract boolean blnNaechsterDurchgang();
}
