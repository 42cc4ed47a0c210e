package OblaLor;

import java.util.Vector;

/**
 * Sammelt die Antwort-/Fehlerzeilen einer Pruefung.
 */
public class HitAntwortVector extends Vector<String>
{
}
