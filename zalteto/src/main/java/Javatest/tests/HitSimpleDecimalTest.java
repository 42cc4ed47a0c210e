/*
 * Checks HitSimpleDecimal's number formatting and string-to-double parsing against fixed expected
 * values, including inputs that must raise HitException.
 */
package Javatest.tests;

import OblaLor.HitException;
import OblaLor.HitSimpleDecimal;

import junit.framework.TestCase;

public class HitSimpleDecimalTest extends TestCase
{
   public void testSstrFormatHitNum ()
   {
      try
      {
         // The expected results use a comma as decimal separator: "######.##" rounds 123.456 to
         // 123,46, and "000000.##" pads the integer part to six digits. An empty pattern keeps all
         // three decimals, and a null value gives null for every pattern, null included.
         assertEquals (HitSimpleDecimal.sstrFormatHitNum ("123.456", "######.##"), "123,46");
         assertEquals (HitSimpleDecimal.sstrFormatHitNum ("123.456", "000000.##"), "000123,46");
         assertEquals (HitSimpleDecimal.sstrFormatHitNum ("123.456", ""),          "123,456");
         assertEquals (HitSimpleDecimal.sstrFormatHitNum ("123.456", "??????"),    "??????123");
         assertEquals (HitSimpleDecimal.sstrFormatHitNum (null,      null),        null);
         assertEquals (HitSimpleDecimal.sstrFormatHitNum (null,      "######.##"), null);
         assertEquals (HitSimpleDecimal.sstrFormatHitNum (null,      ""),          null);
         assertEquals (HitSimpleDecimal.sstrFormatHitNum (null,      "??????"),    null);
      }
      catch (HitException ex)
      {
         ex.printStackTrace (System.err);
         fail ("Unerwartete Exception:" + ex.toString ());
      }

      try
      {
         // A null pattern with a value must throw HitException; reaching fail means it was not
         // raised.
         assertEquals (HitSimpleDecimal.sstrFormatHitNum ("123.456", null), "??");
         fail ("Warum nicht (1): Invalid Format in HitHelper.sstrFormatHitNum....");
      }
      catch (HitException ex)
      {
         // erwartet: ungültiges Format
      }
   }
   public void testSdblToDouble ()
   {
      try
      {
         // A comma decimal is expected to raise HitException. If it does, only a note is printed;
         // if not, the fail below ends the test.
         assertEquals
         (
            HitSimpleDecimal.sdblToDouble ("123,456"),
            123.0,
            456.0
         );
         fail ("Why Not HitException Invalid Double");
      }
      catch (HitException ex)
      {
         System.out.println ("testSdblToDouble: Leider immer noch nicht ganz optimal");
      }
      try
      {
         // Dot notation and exponent notation must both parse to 123.456 within 1e-7.
         assertEquals
         (
            HitSimpleDecimal.sdblToDouble ("123.456"),
            123.456,
            0.0000001
         );
         assertEquals
         (
            HitSimpleDecimal.sdblToDouble ("123456E-3"),
            123.456,
            0.0000001
         );
      }
      catch (HitException ex)
      {
         fail ("Why: " + ex.toString ());
      }
   }
}
