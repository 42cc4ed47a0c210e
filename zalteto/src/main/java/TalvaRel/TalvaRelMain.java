package TalvaRel;

/**
 * Globale Daten der TalvaRel-Berechnungen, einmal je Prozess angelegt.
 */
public class TalvaRelMain
{
  public static TalvaRelParms sobjTalvaRelParms = null;
  /** Datenkatalog und Kompetenzen, einmal gelesen (Javatest.misc.HitDbConnectionTestRun) */
  public static DataDict sobjDataDictGlob = null;
  public static Kompetenz sobjKompetenzGlob = null;
}
