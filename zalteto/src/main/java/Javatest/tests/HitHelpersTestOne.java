/*
 * Checks HitStichpro.sintGetStichprobenTierzahl, the sample size for a herd at 5 % error and 95 %
 * requirement, against fixed expected counts. For the small herds listed up to 10 the sample
 * equals the herd. Larger herds get samples that grow slowly: 30 gives 27, 100 gives 45, 150 gives
 * 50, 200 gives 52 and 221 gives 53.
 */
package Javatest.tests;

import OblaLor.HitStichpro;

import junit.framework.TestCase;

public class HitHelpersTestOne extends TestCase
{

  public void testStichprobenermittlung()
  {
    try
    {
      // Both values are passed as fractions, so 5 % is 0.05 and 95 % is 0.95.
      double dblErrorPercent = 0.05;
      double dblRequirePercent = 0.95;
      int intTierzahl;

      intTierzahl = 200;
      assertEquals(HitStichpro.sintGetStichprobenTierzahl(intTierzahl, dblErrorPercent, dblRequirePercent), 52);

      intTierzahl = 100;
      assertEquals(HitStichpro.sintGetStichprobenTierzahl(intTierzahl, dblErrorPercent, dblRequirePercent), 45);

      intTierzahl = 30;
      assertEquals(HitStichpro.sintGetStichprobenTierzahl(intTierzahl, dblErrorPercent, dblRequirePercent), 27);

      intTierzahl = 221;
      assertEquals(HitStichpro.sintGetStichprobenTierzahl(intTierzahl, dblErrorPercent, dblRequirePercent), 53);

      intTierzahl = 150;
      assertEquals(HitStichpro.sintGetStichprobenTierzahl(intTierzahl, dblErrorPercent, dblRequirePercent), 50);

      // Herds of 2 to 8 and of 10 are fully sampled; sizes 1 and 9 are not checked.
      assertEquals(HitStichpro.sintGetStichprobenTierzahl(2, dblErrorPercent, dblRequirePercent), 2);
      assertEquals(HitStichpro.sintGetStichprobenTierzahl(3, dblErrorPercent, dblRequirePercent), 3);
      assertEquals(HitStichpro.sintGetStichprobenTierzahl(4, dblErrorPercent, dblRequirePercent), 4);
      assertEquals(HitStichpro.sintGetStichprobenTierzahl(5, dblErrorPercent, dblRequirePercent), 5);
      assertEquals(HitStichpro.sintGetStichprobenTierzahl(6, dblErrorPercent, dblRequirePercent), 6);
      assertEquals(HitStichpro.sintGetStichprobenTierzahl(7, dblErrorPercent, dblRequirePercent), 7);
      assertEquals(HitStichpro.sintGetStichprobenTierzahl(8, dblErrorPercent, dblRequirePercent), 8);
      assertEquals(HitStichpro.sintGetStichprobenTierzahl(10, dblErrorPercent, dblRequirePercent), 10);

    } /*try*/
    catch (Exception e)
    {
      // Only exceptions reach here; assertion failures are Errors and skip this handler.
      System.err.print("Exception:");
      System.err.println(e.toString());
      fail("Warum Exception: " + e.toString());
    }
  }/*testStichprobenermittlung*/

}/*classHitHelpersTestOne*/
