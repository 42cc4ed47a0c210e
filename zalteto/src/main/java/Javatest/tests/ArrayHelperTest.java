/*
 * Checks ArrayHelper.sintArrayLookup on one set of values stored ascending, descending and
 * unsorted, and prints a percentage table for inspection.
 */
package Javatest.tests;

import OblaLor.ArrayHelper;

import junit.framework.TestCase;

public class ArrayHelperTest extends TestCase
{
  /**
   * All three arrays hold the same five values; the third lookup argument matches the order: 1
   * with ascending, -1 with descending, 0 with unsorted.
   */
  int[] aintThisArrayAsc = { 10, 20, 30, 100, 1000, };
  int[] aintThisArrayDsc = { 1000, 100, 30, 20, 10, };
  int[] aintThisArrayNos = { 1000, 10, 30, 20, 100, };

  public void testSintArrayLookup()
  {
    // A value that is not in the array gives -1 in each mode.
    assertEquals(ArrayHelper.sintArrayLookup(1, aintThisArrayAsc, 1), -1);
    assertEquals(ArrayHelper.sintArrayLookup(1, aintThisArrayDsc, -1), -1);
    assertEquals(ArrayHelper.sintArrayLookup(1, aintThisArrayNos, 0), -1);

    // 20 sits at index 1 when ascending and at index 3 in both other arrays, so the result is a
    // position in the array as given.
    assertEquals(ArrayHelper.sintArrayLookup(20, aintThisArrayAsc, 1), 1);
    assertEquals(ArrayHelper.sintArrayLookup(20, aintThisArrayDsc, -1), 3);
    assertEquals(ArrayHelper.sintArrayLookup(20, aintThisArrayNos, 0), 3);
  } /*testSintArrayLookup*/



    /**
     * Asserts nothing; for every z from 1 to 10 and n from 1 to z it prints integer 100*n/z beside
     * the double ratio, e.g. n=1, z=3 gives 33 next to 0.333..., showing truncation.
     */
    public void testVoidErrechneKuhanteil() {

        for (int i = 1; i<=10; i++) {
            int z = i;
            for(int j = 1; j<=i; j++)
              {
                int n = j;
                int kp = 100*n/z;
                System.err.println(n+" von "+z+" = "+kp+" Proz."+(1.0*n/z));
              } /*for*/

          } /*for i*/
    }

} /*class ArrayHelperTest*/
