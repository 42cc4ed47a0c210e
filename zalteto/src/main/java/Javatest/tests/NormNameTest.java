/*
 * Tests NormName.sstrNamen2Norm, which turns four name strings into one upper-case name: ü becomes
 * UE, "&" is dropped, and particles such as "von", "und zu" and a leading "ha." disappear when a
 * surname follows. Any exception fails the test.
 */
package Javatest.tests;

import OblaLor.NormName;

import junit.framework.TestCase;

public class NormNameTest extends TestCase
{
	public void testSstrNamen2Norm()
	{
		try
		{
			// Without a dot after the first word only that word remains; with "Bayer." everything
			// is kept except the ampersand.
			assertEquals(NormName.sstrNamen2Norm("",           "",               "Bayer K.& Geschw. Erbengem.", ""), "BAYER");
			assertEquals(NormName.sstrNamen2Norm("",           "",               "Bayer. K.& Geschw. Erbengem.", ""), "BAYER. K. GESCHW. ERBENGEM.");

			assertEquals(NormName.sstrNamen2Norm("",           "",               "Bayer.", ""), "BAYER.");
			assertEquals(NormName.sstrNamen2Norm("",           "",               "graf j" + "\u00fc" + "rgen", ""), "GRAF JUERGEN");

			// With first and second arguments the surname comes first; "graf" alone is kept, but
			// before "von Ecksberg" only ECKSBERG remains.
			assertEquals(NormName.sstrNamen2Norm("j" + "\u00fc" + "rgen",         "graf", "", ""), "GRAF JUERGEN");
			assertEquals(NormName.sstrNamen2Norm("j" + "\u00fc" + "rgen",         "graf von Ecksberg", "", ""), "ECKSBERG JUERGEN");
			assertEquals(NormName.sstrNamen2Norm("ha.j" + "\u00fc" + "rgen graf von und zu",   "Ecksberg", "", ""), "ECKSBERG JUERGEN");

			// In the third and fourth arguments the words keep their given order, whether they
			// share one string or are split across both.
			assertEquals(NormName.sstrNamen2Norm("",         "",       "graf j" + "\u00fc" + "rgen von ecksberg", ""),      "JUERGEN ECKSBERG");
			assertEquals(NormName.sstrNamen2Norm("",         "",       "j" + "\u00fc" + "rgen",                   "graf von Ecksberg"), "JUERGEN ECKSBERG");       // Wir sind auf Grafsuche
			assertEquals(NormName.sstrNamen2Norm("",         "",       "j" + "\u00fc" + "rgen graf von", "Ecksberg"), "JUERGEN ECKSBERG");
			assertEquals(NormName.sstrNamen2Norm("",         "",       "ha.j" + "\u00fc" + "rgen graf von und zu",   "Ecksberg"), "JUERGEN ECKSBERG");

		}catch (Exception e)
		{
			e.printStackTrace(System.err);
			fail("Unerwartete Exception:" + e.toString());
		}
	}

}
