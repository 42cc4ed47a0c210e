/*
 * Checks HitPinTest's PIN rules for several complexity levels. One test generates PINs for levels
 * 1 to 4 with HitPinTest.sstrCreatePin and feeds each back through the checker, expecting it to
 * pass. The other checks hand-written inputs against the exact error text expected for levels 1 to
 * 6. Both paths meet in the five-argument checkPin, which collects the error text in a
 * StringBuffer and then either asserts success or compares that text.
 */
package Javatest.tests;

import OblaLor.HitException;
import OblaLor.HitPinTest;

import junit.framework.TestCase;

// Teste OblaLor.HitPinTest

public class HitPinTestTester extends TestCase
{
   /**
    * JUnit 3 runs each public void method whose name begins with "test"; this one covers levels 1
    * to 4 in turn and stops at the first level that fails.
    */
   public void testHitPinCreator ()  // Anfangsbuchstabe t ist wichtig
   {
      createPin (1);
      createPin (2);
      createPin (3);
      createPin (4);
   }

   /**
    * Generates five PINs for level k, passing 12 and, on the first round only, 12345 instead of
    * -1. Each result must pass checkPin with no expected error; tracing is off, so the stderr line
    * below is the only output per PIN.
    */
   private void createPin (final int k)
   {
      try
      {
         for (int i = 0; i < 5; i ++)
         {
            final String sstrPin = HitPinTest.sstrCreatePin (k, 12, i == 0 ? 12345 : -1);
            checkPin (sstrPin, k, null, null, false);
            System.err.println ("K=" + k + ", I=" + i + ", PIN=" + sstrPin);
         }
      }
      catch (HitException ex)
      {
         // A HitException from the generator is printed and turned into a test failure naming the
         // exception.
         ex.printStackTrace ();
         fail (ex.toString ());
      }
   }

   /**
    * Each case pairs an input with the exact error text expected for a level, or null when the PIN
    * must be accepted. The expected texts show the rules: outer blanks are ignored (" 123456 "
    * passes), inner blanks are rejected, and positions count from 1 on the trimmed input (" 123
    * 456abCD " reports position [4]). For levels 1 and 2 a minus sign is reported before the
    * length, as with "-12345".
    */
   public void testHitPinTest() // Anfangsbuchstabe t ist wichtig
   {
      // K=1 6 Ziffern
      checkPin (""          , 1, null, "Angabe leer, mindestens 6 Ziffern erforderlich");
      // Input of only blanks counts as empty, the same as "".
      checkPin ("         " , 1, null, "Angabe leer, mindestens 6 Ziffern erforderlich");
      checkPin ("1"         , 1, null, "Angabe zu kurz, mindestens 6 Ziffern erforderlich");
      checkPin ("    1    " , 1, null, "Angabe zu kurz, mindestens 6 Ziffern erforderlich");
      checkPin ("12345"     , 1, null, "Angabe zu kurz, mindestens 6 Ziffern erforderlich");
      checkPin ("012345"    , 1, null, "Null am Anfang unzulässig, mindestens 6 Ziffern erforderlich");
      checkPin ("-12345"    , 1, null, "Negative Angabe unzulässig, mindestens 6 Ziffern erforderlich");
      checkPin ("-123456"   , 1, null, "Negative Angabe unzulässig, mindestens 6 Ziffern erforderlich");
      // The inner blank is reported as a wrong character, not as a short input, although only six
      // digits remain.
      checkPin (" 123 456 " , 1, null, "Falsches Zeichen in PIN, nur Ziffern zulässig");
      checkPin ("a"         , 1, null, "Falsches Zeichen in PIN, nur Ziffern zulässig");
      checkPin ("123456"    , 1, null, null);
      checkPin (" 123456 "  , 1, null, null);

      // K=2 8 Ziffern
      checkPin (""           , 2, null, "Angabe leer, mindestens 8 Ziffern erforderlich");
      checkPin ("         "  , 2, null, "Angabe leer, mindestens 8 Ziffern erforderlich");
      checkPin ("1"          , 2, null, "Angabe zu kurz, mindestens 8 Ziffern erforderlich");
      checkPin ("    1    "  , 2, null, "Angabe zu kurz, mindestens 8 Ziffern erforderlich");
      checkPin ("1234567"    , 2, null, "Angabe zu kurz, mindestens 8 Ziffern erforderlich");
      checkPin ("01234567"   , 2, null, "Null am Anfang unzulässig, mindestens 8 Ziffern erforderlich");
      checkPin ("-12345"     , 2, null, "Negative Angabe unzulässig, mindestens 8 Ziffern erforderlich");
      checkPin ("-123456"    , 2, null, "Negative Angabe unzulässig, mindestens 8 Ziffern erforderlich");
      checkPin (" 123 456 "  , 2, null, "Falsches Zeichen in PIN, nur Ziffern zulässig");
      checkPin ("a"          , 2, null, "Falsches Zeichen in PIN, nur Ziffern zulässig");
      checkPin ("12345678"   , 2, null, null);
      checkPin (" 12345678 " , 2, null, null);

      // K=3 10 Zeichen: Ziffern, Kleinbuchstaben, Großbuchstaben
      final String strZulaessigK3= "Kleinbuchstaben, Großbuchstaben und Ziffern";
      // For levels 3 and 4 the too-short message also gives the trimmed length, as in (1 Zeichen)
      // for "    1    ".
      checkPin (""               , 3, null, "Angabe leer, mindestens 10 Zeichen erforderlich, zulässig " + strZulaessigK3);
      checkPin ("         "      , 3, null, "Angabe leer, mindestens 10 Zeichen erforderlich, zulässig " + strZulaessigK3);
      checkPin ("1"              , 3, null, "Angabe zu kurz (1 Zeichen), mindestens 10 Zeichen erforderlich, zulässig " + strZulaessigK3);
      checkPin ("    1    "      , 3, null, "Angabe zu kurz (1 Zeichen), mindestens 10 Zeichen erforderlich, zulässig " + strZulaessigK3);
      checkPin (" 123 456abCD "  , 3, null, "Falsches Zeichen [ ] an Position [4] in PIN, zulässig " + strZulaessigK3);
      checkPin ("0123abcÄÖÜ+"    , 3, null, "Falsches Zeichen [+] an Position [11] in PIN, zulässig " + strZulaessigK3);
      checkPin ("012@3abcÄÖÜ"    , 3, null, "Falsches Zeichen [@] an Position [4] in PIN, zulässig " + strZulaessigK3);
      checkPin ("€0123abcÄÖÜ"    , 3, null, "Falsches Zeichen [€] an Position [1] in PIN, zulässig " + strZulaessigK3);
      checkPin ("123456789"      , 3, null, "Angabe zu kurz (9 Zeichen), mindestens 10 Zeichen erforderlich, zulässig " + strZulaessigK3);
      // When several character classes are missing, one message names them all, lowercase before
      // uppercase.
      checkPin ("0123456789"     , 3, null, "Die Angabe enthält keine Kleinbuchstaben, Großbuchstaben, erforderlich " + strZulaessigK3);
      checkPin ("012345678a"     , 3, null, "Die Angabe enthält keine Großbuchstaben, erforderlich " + strZulaessigK3);
      checkPin ("012345678A"     , 3, null, "Die Angabe enthält keine Kleinbuchstaben, erforderlich " + strZulaessigK3);
      // Umlauts count as letters: "ääääßßßÄÄÄ" is only missing digits, and "0123abcÄÖÜ" below is
      // accepted with uppercase umlauts.
      checkPin ("ääääßßßÄÄÄ"     , 3, null, "Die Angabe enthält keine Ziffern, erforderlich " + strZulaessigK3);
      checkPin ("0123abcÄÖÜ"     , 3, null, null);
      checkPin (" 0123abcÄÖÜ "   , 3, null, null);

      // K=4 10 Zeichen: Ziffern, Kleinbuchstaben, Großbuchstaben, Sonderzeichen
      final String strZulaessigK4= "Kleinbuchstaben, Großbuchstaben, Ziffern und folgende Sonderzeichen !§$&()?+-/*=,.-_";
      checkPin (""               , 4, null, "Angabe leer, mindestens 10 Zeichen erforderlich, zulässig " + strZulaessigK4);
      checkPin ("         "      , 4, null, "Angabe leer, mindestens 10 Zeichen erforderlich, zulässig " + strZulaessigK4);
      checkPin ("1"              , 4, null, "Angabe zu kurz (1 Zeichen), mindestens 10 Zeichen erforderlich, zulässig " + strZulaessigK4);
      checkPin ("    1    "      , 4, null, "Angabe zu kurz (1 Zeichen), mindestens 10 Zeichen erforderlich, zulässig " + strZulaessigK4);
      checkPin (" 123 456abCD "  , 4, null, "Falsches Zeichen [ ] an Position [4] in PIN, zulässig " + strZulaessigK4);
      // Level 4 accepts the listed special characters but not an apostrophe, which is reported at
      // position [11].
      checkPin ("0123abcÄÖÜ'"    , 4, null, "Falsches Zeichen ['] an Position [11] in PIN, zulässig " + strZulaessigK4);
      checkPin ("012@3abcÄÖÜ"    , 4, null, "Falsches Zeichen [@] an Position [4] in PIN, zulässig " + strZulaessigK4);
      checkPin ("€0123abcÄÖÜ"    , 4, null, "Falsches Zeichen [€] an Position [1] in PIN, zulässig " + strZulaessigK4);
      checkPin ("123456789"      , 4, null, "Angabe zu kurz (9 Zeichen), mindestens 10 Zeichen erforderlich, zulässig " + strZulaessigK4);
      checkPin ("0123456789"     , 4, null, "Die Angabe enthält keine Kleinbuchstaben, Großbuchstaben, Sonderzeichen, erforderlich " + strZulaessigK4);
      checkPin ("012345678a"     , 4, null, "Die Angabe enthält keine Großbuchstaben, Sonderzeichen, erforderlich " + strZulaessigK4);
      checkPin ("012345678a-"    , 4, null, "Die Angabe enthält keine Großbuchstaben, erforderlich " + strZulaessigK4);
      checkPin ("0123_5678A"     , 4, null, "Die Angabe enthält keine Kleinbuchstaben, erforderlich " + strZulaessigK4);
      checkPin ("ääää-ßßÄÄÄ"     , 4, null, "Die Angabe enthält keine Ziffern, erforderlich " + strZulaessigK4);
      checkPin ("0123abcÄÖÜ+"    , 4, null, null);
      checkPin (" 0123a-cÄÖÜ "   , 4, null, null);

      // K=5
      checkPin (""               , 5, null, "Angabe leer, genau 8 Großbuchstaben erforderlich");
      // Level 5 checks characters before length: "aaaaaaaa" fails on its first letter, and inputs
      // shorter or longer than 8 get separate messages.
      checkPin ("aaaaaaaa"       , 5, null, "Falsches Zeichen [a] an Position [1] in PIN, genau 8 Großbuchstaben zulässig");
      checkPin ("AAAAAAA"        , 5, null, "Angabe zu kurz (7 Zeichen), genau 8 Großbuchstaben erforderlich");
      checkPin ("ABCDEFGHX"      , 5, null, "Angabe zu lang (9 Zeichen), genau 8 Großbuchstaben erforderlich");
      checkPin ("ABCDEFGH"       , 5, null, null);

      // K=6 nicht implementiert
      checkPin ("", 6, null, "HitHelpers.sblnPinOk nicht implemtiert PinKomplexity=6");
   }

   /**
    * Traced variant used by the table test; prints the level and input before checking.
    */
   private void checkPin (final String sstrPin,
                          final int    pinKomplexity,
                          final String sstrFeature,
                          final String sstrError)
   {
      checkPin (sstrPin, pinKomplexity, sstrFeature, sstrError, true);
   }

   /**
    * When sstrError is null, the flag returned by sblnTestPinKomplexity must be true, and any
    * collected text becomes the failure message. Otherwise only the text is compared, exactly, and
    * the flag is ignored.
    */
   private void checkPin (final String  sstrPin,
                          final int     pinKomplexity,
                          final String  sstrFeature,
                          final String  sstrError,
                          final boolean blnTrace)
   {
      if (blnTrace)
      {
         System.out.print   (", Komplex=");
         System.out.print   (pinKomplexity);
         System.out.print   (", PIN=");
         System.out.print   (sstrPin);
         System.out.println (";");
      }
      try
      {
         final StringBuffer sbufError = new StringBuffer ();
         final boolean      blnTest   = HitPinTest.sblnTestPinKomplexity (sstrPin, pinKomplexity, sbufError, false);
         // Any error text is printed, so rejected inputs show up in the output even when the test
         // passes.
         if  (sbufError.length () > 0) System.out.println (sbufError.toString ());

         if    (sstrError == null) assertTrue   (sbufError.toString (), blnTest);
         else                      assertEquals ( sstrError,            sbufError.toString ());
      }
      catch (Exception ex)
      {
         // Only Exception subclasses land here; JUnit 3 assertion failures are Errors and pass
         // through unchanged.
         ex.printStackTrace (System.err);
         fail ("Warum Exception: " + ex.toString ());
      }
   }
}
