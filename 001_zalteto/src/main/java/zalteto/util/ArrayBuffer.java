package zalteto.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;

/**
 * Liste (java.util.List) mit getLast() und sort(int).
 */
public class ArrayBuffer<E> extends ArrayList<E>
{
  /** sort-Modus: nach Textdarstellung (toString). */
  public static final int SORT_TEXT = 1;
  /** sort-Modus: natuerliche Ordnung (Comparable) aufsteigend. */
  public static final int SORT_NATUERLICH = 2;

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

  /** Sortiert an Ort und Stelle (SORT_TEXT oder SORT_NATUERLICH) und liefert sich selbst. */
  @SuppressWarnings("unchecked")
  public ArrayBuffer<E> sort(int intMode)
  {
    sort(intMode == SORT_TEXT ? Comparator.comparing(String::valueOf) : (Comparator<E>) Comparator.naturalOrder());
    return this;
  }
}
