package zalteto.util;

import java.util.Hashtable;

/**
 * Hashtabelle mit isNotFound() fuer das Ergebnis von get() und getKeys() als ArrayBuffer.
 */
public class HashBuffer<K, V> extends Hashtable<K, V>
{
  /** true, wenn get() nichts gefunden hat. */
  public boolean isNotFound(Object objValue)
  {
    return objValue == null;
  }

  public synchronized ArrayBuffer<K> getKeys()
  {
    return new ArrayBuffer<K>(keySet());
  }
}
