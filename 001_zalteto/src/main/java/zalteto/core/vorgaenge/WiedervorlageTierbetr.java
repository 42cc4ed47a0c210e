package zalteto.core.vorgaenge;

import zalteto.core.ClientData;

/**
 * Wiedervorlagen für Betriebsmeldungen. Vorläufig nur der Konstruktor, den Tierdaten braucht;
 * das Sammeln und Schreiben kommt mit dem Batch-Programm.
 */
public class WiedervorlageTierbetr
{
  private ClientData objThisClientData;

  public WiedervorlageTierbetr(ClientData cd)
  {
    objThisClientData = cd;
  }
}
