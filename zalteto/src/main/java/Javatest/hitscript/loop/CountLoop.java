/*
 * Counts the passes of a #LOOP: Loops.loopEnd calls blnNaechsterDurchgang, the pass number starts
 * at 1 and rises by one per pass, and the loop rewinds while it stays within the count.
 */
package Javatest.hitscript.loop;

import Javatest.hitscript.HitScript;

/**
 * Zählschleife für #LOOP n [Variable]: n Durchgänge, die Variable (falls angegeben) hält die
 * Nummer des Durchgangs (1..n).
 */
public class CountLoop extends Loops
{
  private int intThisAnzahl = 0;
  private int intThisDurchgang = 1;
  private String strThisVariable = null;

  public CountLoop(Loops objParent, HitScript objScript)
  {
    super(objParent, objScript);
  }

  public void voidStart(int intAnzahl, String strVariable)
  {
    intThisAnzahl = intAnzahl;
    strThisVariable = strVariable;
    voidSetVariable();
  }

  private void voidSetVariable()
  {
    if ((strThisVariable != null) && !isInactive())
    {
      getScript().getUserVars().put(strThisVariable, "" + intThisDurchgang, false);
    }
  }

  protected boolean blnIsDurchgangAktiv()
  {
    // With a count of 0 or less even the first pass is inactive, so the body is skipped.
    return intThisDurchgang <= intThisAnzahl;
  }

  protected boolean blnNaechsterDurchgang()
  {
    intThisDurchgang++;
    voidSetVariable();
    return blnIsDurchgangAktiv();
  }
}
