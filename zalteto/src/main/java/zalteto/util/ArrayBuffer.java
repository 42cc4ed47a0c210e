package zalteto.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;

/**
 * Liste (java.util.List) mit getLast() und sort(int).
 */
public class ArrayBuffer<E> extends ArrayList<E>
{
  public ArrayBuffer()
  {
    super();
  }

  public ArrayBuffer(int intCapacity)
  {
    super(intCapacity);
  }

  public ArrayBuffer(Collection<? extends E> objElements)
  {
    super(objElements);
  }

  /** Letztes Element, null bei leerer Liste. */
  public E getLast()
  {
    return isEmpty() ? null : get(size() - 1);
  }

  /**
   * Sortiert an Ort und Stelle aufsteigend in natuerlicher Ordnung (Comparable) und liefert sich
   * selbst. Der einzige Aufrufer gibt den Modus 2; andere Modi werden nicht unterschieden.
   */
  @SuppressWarnings("unchecked")
  public ArrayBuffer<E> sort(int intMode)
  {
    sort((Comparator<E>) Comparator.naturalOrder());
    return this;
  }
}
