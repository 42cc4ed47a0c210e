package TalvaRel;

/**
 * Globale Daten der TalvaRel-Berechnungen, einmal je Prozess angelegt.
 */
public class TalvaRelMain
{
  public static TalvaRelParms sobjTalvaRelParms = null;
}
