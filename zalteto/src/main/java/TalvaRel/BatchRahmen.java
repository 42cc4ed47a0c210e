package TalvaRel;

import OblaLor.HitException;

import java.io.FileNotFoundException;

/**
 * Rahmen eines TalvaRel-Batchlaufs: Parameter lesen (über die Unterklasse), global ablegen, Arbeit tun.
 * Beendet die JVM nicht: Fehler werden protokolliert, der Aufrufer sieht sie am fehlenden Ergebnis.
 */
public abstract class BatchRahmen
{
  /** Thread-Parameter des Laufs, von voidDoit der Unterklasse gesetzt */
  protected HitThreadParms objThisHitThreadParms = null;

  /** Parameter aus den INI-Dateien lesen und die Ausgaben einstellen */
  public abstract TalvaRelParms objReadParmsAndSetOutputs(String[] astrIniFiles) throws HitException, FileNotFoundException;

  /** Die eigentliche Arbeit des Laufs */
  public abstract void voidDoit() throws Exception;

  /**
   * Läuft synchron: Banner, Parameter lesen und als TalvaRelMain.sobjTalvaRelParms ablegen, voidDoit, Laufzeit.
   */
  public void voidDoitSuper(String strProgName, String strVersionDatum, String[] astrIniFiles)
  {
    final long lngStart = System.currentTimeMillis();
    System.out.println(strProgName + " (Stand " + strVersionDatum + ") Start");
    try
    {
      TalvaRelMain.sobjTalvaRelParms = objReadParmsAndSetOutputs(astrIniFiles);
      voidDoit();
      System.out.println(strProgName + " Ende, Dauer " + (System.currentTimeMillis() - lngStart) + " ms");
    }
    catch (Throwable t)
    {
      System.out.println(strProgName + " abgebrochen: " + t);
      t.printStackTrace(System.out);
    }
  }
}
