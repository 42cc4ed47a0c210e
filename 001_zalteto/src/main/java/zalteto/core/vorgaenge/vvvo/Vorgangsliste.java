package zalteto.core.vorgaenge.vvvo;

import java.util.ArrayList;

/**
 * Liste von Vorgängen. Vorläufig nur das, was Tierdaten braucht (anlegen, leeren); die übrigen
 * Mitglieder und der Elementtyp Vorgang kommen mit dem Batch-Programm.
 */
public class Vorgangsliste extends ArrayList
{
  public Vorgangsliste()
  {
    super();
  }
}
