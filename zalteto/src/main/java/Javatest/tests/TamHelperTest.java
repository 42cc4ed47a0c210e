/*
 * Checks DateIntervall and TamPeriode with fixed dates. It tests overlaps at the edges of a range,
 * the string output, and the two ways saobjGetVectPeriode splits a period at the half-year
 * boundary. A private helper joins a vector of periods into one string so each result can be
 * compared in a single assertion.
 */
package Javatest.tests;

import OblaLor.DateIntervall;
import OblaLor.HitException;
import OblaLor.TamPeriode;

import java.sql.Date;
import java.util.Vector;

import junit.framework.TestCase;

/**
 *	Test Suite fuer TamHelper
 */
	@SuppressWarnings("deprecation")
public class TamHelperTest extends TestCase {
	
	/**											Testmethode DateIntervall, TamPeriode
	 */
	public void testTamPeriode() throws HitException {
		//	Test DateIntervall
		Date objTest1 = new Date(2014-1900, 4-1, 1);
		// The deprecated Date constructor takes the year minus 1900 and a zero-based month, so the
		// range runs from 2014-04-01 to 2014-08-31.
		Date objTest2 = new Date(2014-1900, 8-1, 31);
		DateIntervall objDiTest1 = new DateIntervall(objTest1, objTest2);
		assertTrue(objDiTest1.blnIntersect(objDiTest1));
		// These edge cases show that touching ranges count as intersecting: a range ending on 31.3
		// misses, one ending on 1.4 or starting on 31.8 hits, and one starting on 1.9 misses.
		assertFalse(objDiTest1.blnIntersect(new DateIntervall("1.1.2000", "31.3.2014")));
		assertTrue(objDiTest1.blnIntersect(new DateIntervall("1.1.2000", "1.4.2014")));
		assertTrue(objDiTest1.blnIntersect(new DateIntervall("1.1.2000", "1.4.2014")));
		assertTrue(objDiTest1.blnIntersect(new DateIntervall("1.4.2014", "1.4.2014")));
		assertTrue(objDiTest1.blnIntersect(new DateIntervall("1.4.2014", "31.8.2014")));
		assertTrue(objDiTest1.blnIntersect(new DateIntervall("31.8.2014", "31.8.2014")));
		assertFalse(objDiTest1.blnIntersect(new DateIntervall("1.9.2014", "31.12.2014")));
		DateIntervall objDiTest2 = new DateIntervall("1.2.2000", "31.12.2014");
		DateIntervall objDiTest3 = new DateIntervall("31.12.2014", "1.2.2000");
		assertEquals(objDiTest2.toString(), "01.02.2000 - 31.12.2014");
		// Bounds given in reverse order must print the same as objDiTest2, so the constructor puts
		// them in order.
		assertEquals(objDiTest3.toString(), "01.02.2000 - 31.12.2014");
		//	Test TamPeriode
		TamPeriode objPeriode1 = new TamPeriode(0, 0, 0, objTest1, objTest2);
		assertEquals(objPeriode1.toString(), "Codenr:0, Jahr:0, HJ:0, Von:2014-04-01, Bis:2014-08-31");
		try {
			Vector<TamPeriode> objVectPeriod1 = TamPeriode.saobjGetVectPeriode(objPeriode1, true);
			// With true the result is made of whole half-years with code, year and half-year
			// filled in. With false the input range is cut at 30.6/1.7 and keeps its zero fields.
			assertEquals(sstrToString(objVectPeriod1, " ### "), 
					"Codenr:141, Jahr:2014, HJ:1, Von:2014-01-01, Bis:2014-06-30 ### Codenr:142, Jahr:2014, HJ:2, Von:2014-07-01, Bis:2014-12-31");
			Vector<TamPeriode> objVectPeriod2 = TamPeriode.saobjGetVectPeriode(objPeriode1, false);
			assertEquals(sstrToString(objVectPeriod2, " ### "), 
					"Codenr:0, Jahr:0, HJ:0, Von:2014-04-01, Bis:2014-06-30 ### Codenr:0, Jahr:0, HJ:0, Von:2014-07-01, Bis:2014-08-31");
			}
		catch (Exception e) {
			e.printStackTrace();
			// Any exception prints its stack trace and then fails the test with its message.
			fail("testTamPeriode, Exception="+e);
			}
		}
					
	//												Hilfsmethoden
	/**											Gibt String des uebergebenen Vectors mit Perioden zurueck
	 */
	private static String sstrToString(Vector<TamPeriode> objArray, String sstrSep) {
		// The separator goes only between elements, so an empty vector gives an empty string.
		StringBuffer objRet = new StringBuffer();
		boolean blnFirstElement = true;
		for (TamPeriode objNext : objArray) {
			if (blnFirstElement)
				blnFirstElement = false;
			else
				objRet.append(sstrSep);
			objRet.append(objNext.toString());
			}
		return objRet.toString();
		}
	
 
}
