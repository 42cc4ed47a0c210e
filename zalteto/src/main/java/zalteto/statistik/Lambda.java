/*
 * Declares a callback that receives one row as an Object array and returns an ArrayBuffer from
 * getResult.
 */
package zalteto.statistik;

import zalteto.util.ArrayBuffer;

public interface Lambda {
  public void lambda(Object[] aobjRow);
  public ArrayBuffer getResult();
}
