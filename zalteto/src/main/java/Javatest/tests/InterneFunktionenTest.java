/*
 * JUnit 3 tests for internal helpers: converting between date-time strings, java.sql.Timestamp and
 * microsecond counts, arithmetic on single time intervals and on lists of them, half-year period
 * lookup, number parsing and a number-to-name mapping. Inputs are built from strings through
 * HitSimpleDTS.sobjToSqlTimeStamp, and results are checked by comparing toString output, so the
 * expected strings fix both the behaviour and the text form
 * day.month.year/hour.minute.second.microseconds. The interval tests treat an interval as
 * including its start and excluding its end: intervals that only touch do not intersect, and
 * "/24.00" on a day is written back as 00.00 of the next day. The test methods share no fields;
 * each builds its own objects.
 */
package Javatest.tests;

import TalvaRel.DbAdapterGEBURT;
import TalvaRel.TsIntervall;
import TalvaRel.TsIntervallListe;

import OblaLor.HitException;
import OblaLor.HitHelpers;
import OblaLor.HitSimpleDTS;
import OblaLor.TamPeriode;

import java.sql.Timestamp;

import junit.framework.TestCase;

/**
 * JUnit 3 runs each public void method whose name starts with test; the two private helpers are
 * called only from those methods.
 */
public class InterneFunktionenTest extends TestCase
{
	/**
	 * Each row pairs a date-time string with the microsecond count expected for it; the first rows
	 * step single digits of the fraction and then the seconds, showing that each fractional digit
	 * is one microsecond. 01:00 on 01.01.1970 maps to zero, so the expected values match a
	 * conversion in a time zone one hour ahead of UTC.
	 */
	public void testTsIntervallListe0() throws HitException
	{
		voidTestConvert("01.01.1970/01.00.00.000000",                    0L);
		voidTestConvert("01.01.1970/01.00.00.000001",                    1L);
		voidTestConvert("01.01.1970/01.00.00.000010",                   10L);
		voidTestConvert("01.01.1970/01.00.00.000100",                  100L);
		voidTestConvert("01.01.1970/01.00.00.001000",                 1000L);
		voidTestConvert("01.01.1970/01.00.00.010000",                10000L);
		voidTestConvert("01.01.1970/01.00.00.100000",               100000L);
		voidTestConvert("01.01.1970/01.00.01.000000",              1000000L);
		// Midnight of 01.01.2000 carries the same one-hour shift as the first row; the next two
		// rows check that the last digit still counts single microseconds at this size.
		voidTestConvert("01.01.2000/00.00.00.000000",               946681200000000L);
		voidTestConvert("01.01.2000/00.00.00.000001",               946681200000001L);
		voidTestConvert("01.01.2000/00.00.00.000002",               946681200000002L);
	}
	/**
	 * Checks one pair in both directions: parsing the string to a Timestamp and then to
	 * microseconds must give the reference, and converting the reference back and formatting it
	 * must reproduce the input exactly, so sstrToStringMilliExact must print all six fractional
	 * digits. The In and Out lines on System.err come before the round-trip assertion, so a
	 * failing pair can be read from the log.
	 */
	private void voidTestConvert(String strTestExakt, long lngMikroEReferenz) throws HitException
	{
		// Test 1: String2Long
		assertEquals(TsIntervall.slngExact(HitSimpleDTS.sobjToSqlTimeStamp(strTestExakt)), lngMikroEReferenz);

		// Test 2: Niegelnagelneue Umwandlung
		Timestamp tsRechne = TsIntervall.sobjToTs(lngMikroEReferenz);
		String strZurueckExakt = HitSimpleDTS.sstrToStringMilliExact(tsRechne);
		System.err.print("In :"); System.err.print(strTestExakt);         System.err.print(", Micro:"); System.err.println(lngMikroEReferenz);
		System.err.print("Out:"); System.err.print(HitSimpleDTS.sstrToStringMilliExact(tsRechne)); System.err.print(", intern:");  System.err.println(tsRechne);
		assertEquals(strTestExakt, strZurueckExakt);
	}
	/**
	 * voidAddCompact adds an interval and joins it with any interval it meets, so consecutive
	 * whole years collapse into one span; the third argument is true in every call here.
	 * "31.12.2000/24.00" is stored as 01.01.2001 00:00 and so meets the next year's start exactly.
	 */
	public void testTsIntervallListe1() throws HitException
	{
		TsIntervallListe tml = new TsIntervallListe();
		tml.voidAddCompact(HitSimpleDTS.sobjToSqlTimeStamp("01.01.2000"),
						   HitSimpleDTS.sobjToSqlTimeStamp("31.12.2000/24.00"), true);
		tml.voidAddCompact(HitSimpleDTS.sobjToSqlTimeStamp("01.01.2001"),
						   HitSimpleDTS.sobjToSqlTimeStamp("31.12.2001/24.00"), true);
		assertEquals("01.01.2000/00.00.00.000000 - 01.01.2002/00.00.00.000000", tml.toString());
		// The start uses dots instead of the slash before the time; it parses the same way, and an
		// exact match with the current end still merges.
		tml.voidAddCompact(HitSimpleDTS.sobjToSqlTimeStamp("01.01.2002.00.00.00.000000"),
						   HitSimpleDTS.sobjToSqlTimeStamp("31.12.2002/24.00"), true);
		assertEquals("01.01.2000/00.00.00.000000 - 01.01.2003/00.00.00.000000", tml.toString());
		// A start one microsecond after the current end is still merged: the expected result is
		// one span up to 01.01.2004.
		tml.voidAddCompact(HitSimpleDTS.sobjToSqlTimeStamp("01.01.2003.00.00.00.000001"),
						   HitSimpleDTS.sobjToSqlTimeStamp("31.12.2003/24.00"), true);
		assertEquals("01.01.2000/00.00.00.000000 - 01.01.2004/00.00.00.000000", tml.toString());
		// A gap of two microseconds is not bridged, so 2004 stays a second interval; with the
		// previous step this pins the merge tolerance at one microsecond.
		tml.voidAddCompact(HitSimpleDTS.sobjToSqlTimeStamp("01.01.2004.00.00.00.000002"),
						   HitSimpleDTS.sobjToSqlTimeStamp("31.12.2004/24.00"), true);
		assertEquals("01.01.2000/00.00.00.000000 - 01.01.2004/00.00.00.000000, 01.01.2004/00.00.00.000002 - 01.01.2005/00.00.00.000000", tml.toString());

		// tml1 and tml2 hold alternating years; each alone stays as two separate intervals, and
		// merging tml2 into tml1 fills every gap.
		TsIntervallListe tml1 = new TsIntervallListe();
		tml1.voidAddCompact(HitSimpleDTS.sobjToSqlTimeStamp("01.01.2000"),
							HitSimpleDTS.sobjToSqlTimeStamp("31.12.2000/24.00"), true);
		tml1.voidAddCompact(HitSimpleDTS.sobjToSqlTimeStamp("01.01.2002"),
							HitSimpleDTS.sobjToSqlTimeStamp("31.12.2002/24.00"), true);

		TsIntervallListe tml2 = new TsIntervallListe();
		tml2.voidAddCompact(HitSimpleDTS.sobjToSqlTimeStamp("01.01.2001"),
							HitSimpleDTS.sobjToSqlTimeStamp("31.12.2001/24.00"), true);
		tml2.voidAddCompact(HitSimpleDTS.sobjToSqlTimeStamp("01.01.2003"),
							HitSimpleDTS.sobjToSqlTimeStamp("31.12.2003/24.00"), true);

		assertEquals("01.01.2000/00.00.00.000000 - 01.01.2001/00.00.00.000000, 01.01.2002/00.00.00.000000 - 01.01.2003/00.00.00.000000", tml1.toString());
		assertEquals("01.01.2001/00.00.00.000000 - 01.01.2002/00.00.00.000000, 01.01.2003/00.00.00.000000 - 01.01.2004/00.00.00.000000", tml2.toString());

		tml1.voidAddListeCompact(tml2, true);
		assertEquals("01.01.2000/00.00.00.000000 - 01.01.2004/00.00.00.000000", tml1.toString());
	}


	/**
	 * objSubtrahiere removes the part of its argument that overlaps the interval; cutting off the
	 * tail or the head leaves one piece, whether the removed interval reaches beyond tml or ends
	 * exactly at its bound.
	 */
	public void testTsIntervallListe2() throws HitException
	{
		TsIntervall tml = new TsIntervall(HitSimpleDTS.sobjToSqlTimeStamp("01.01.2000"),
					  HitSimpleDTS.sobjToSqlTimeStamp("31.12.2000/24.00"));
		TsIntervall tm2 = new TsIntervall(HitSimpleDTS.sobjToSqlTimeStamp("01.02.2000"),
					  HitSimpleDTS.sobjToSqlTimeStamp("31.12.2010/24.00"));
		TsIntervall tmAlt = new TsIntervall(HitSimpleDTS.sobjToSqlTimeStamp("01.02.2000"),
					  HitSimpleDTS.sobjToSqlTimeStamp("31.12.2000/24.00"));

		// Both removals start at 01.02.2000, one running to 2011 and one ending with tml, and both
		// leave only January 2000.
		assertEquals("01.01.2000/00.00.00.000000 - 01.02.2000/00.00.00.000000", tml.objSubtrahiere(tm2).toString());
		assertEquals("01.01.2000/00.00.00.000000 - 01.02.2000/00.00.00.000000", tml.objSubtrahiere(tmAlt).toString());

		tm2 = new TsIntervall(HitSimpleDTS.sobjToSqlTimeStamp("01.01.1900"),
					  HitSimpleDTS.sobjToSqlTimeStamp("01.02.2000/00.00"));

		tmAlt = new TsIntervall(HitSimpleDTS.sobjToSqlTimeStamp("01.01.2000"),
					  HitSimpleDTS.sobjToSqlTimeStamp("01.02.2000/00.00"));


		// Removing everything before 01.02.2000, whether starting in 1900 or exactly at tml's
		// start, leaves February to December.
		assertEquals("01.02.2000/00.00.00.000000 - 01.01.2001/00.00.00.000000", tml.objSubtrahiere(tm2).toString());
		assertEquals("01.02.2000/00.00.00.000000 - 01.01.2001/00.00.00.000000", tml.objSubtrahiere(tmAlt).toString());


		tm2 = new TsIntervall(HitSimpleDTS.sobjToSqlTimeStamp("01.02.2000"),
					  HitSimpleDTS.sobjToSqlTimeStamp("01.03.2000/00.00"));
		tml.objSubtrahiere(tm2);
		// A removal inside tml splits it, so the result prints as two intervals. The same
		// subtraction already ran on the line above, yet the expected text still starts at
		// 01.01.2000, so the test relies on objSubtrahiere leaving tml itself unchanged.
		assertEquals("01.01.2000/00.00.00.000000 - 01.02.2000/00.00.00.000000, 01.03.2000/00.00.00.000000 - 01.01.2001/00.00.00.000000", tml.objSubtrahiere(tm2).toString());

// jetzt die Listen
		TsIntervallListe tml1 = new TsIntervallListe();
		tml1.voidAdd(HitSimpleDTS.sobjToSqlTimeStamp("01.01.2000"),
						   HitSimpleDTS.sobjToSqlTimeStamp("31.12.2000/24.00"));
		tml1.voidAdd(HitSimpleDTS.sobjToSqlTimeStamp("01.01.2002"),
						   HitSimpleDTS.sobjToSqlTimeStamp("31.12.2002/24.00"));

		TsIntervallListe tml2 = new TsIntervallListe();
		tml2.voidAdd(HitSimpleDTS.sobjToSqlTimeStamp("01.07.2000"),
						   HitSimpleDTS.sobjToSqlTimeStamp("30.06.2002/24.00"));
		// Subtracting 01.07.2000 to 01.07.2002 cuts the second half of 2000 and the first half of
		// 2002; 2001 was never in tml1.
		tml1.voidSubListeCompact(tml2, true);
		assertEquals("01.01.2000/00.00.00.000000 - 01.07.2000/00.00.00.000000, 01.07.2002/00.00.00.000000 - 01.01.2003/00.00.00.000000", tml1.toString());

		{
			TsIntervall ti1 = new TsIntervall(HitSimpleDTS.sobjToSqlTimeStamp("01.01.2000"),
									HitSimpleDTS.sobjToSqlTimeStamp("01.01.2001"));
			TsIntervall ti2 = new TsIntervall(HitSimpleDTS.sobjToSqlTimeStamp("01.01.1999"),
									HitSimpleDTS.sobjToSqlTimeStamp("01.02.2000"));
			// objFiltere returns the common part of the two intervals; in each overlapping case
			// below it equals either their overlap or the shorter interval.
			assertEquals(true,                       ti1.blnIntersect(ti2));
			assertEquals("01.01.2000/00.00.00.000000 - 01.02.2000/00.00.00.000000", ti1.objFiltere(ti2).toString());
		}{
			TsIntervall ti1 = new TsIntervall(HitSimpleDTS.sobjToSqlTimeStamp("01.01.2000"),
									HitSimpleDTS.sobjToSqlTimeStamp("01.01.2001"));
			TsIntervall ti2 = new TsIntervall(HitSimpleDTS.sobjToSqlTimeStamp("01.02.2000"),
									HitSimpleDTS.sobjToSqlTimeStamp("01.01.2001"));
			assertEquals(true,                       ti1.blnIntersect(ti2));
			assertEquals("01.02.2000/00.00.00.000000 - 01.01.2001/00.00.00.000000", ti1.objFiltere(ti2).toString());
		}{
			TsIntervall ti1 = new TsIntervall(HitSimpleDTS.sobjToSqlTimeStamp("01.01.2000"),
									HitSimpleDTS.sobjToSqlTimeStamp("01.01.2001"));
			TsIntervall ti2 = new TsIntervall(HitSimpleDTS.sobjToSqlTimeStamp("01.02.2000"),
									HitSimpleDTS.sobjToSqlTimeStamp("01.03.2000"));
			assertEquals(true,                       ti1.blnIntersect(ti2));
			assertEquals("01.02.2000/00.00.00.000000 - 01.03.2000/00.00.00.000000", ti1.objFiltere(ti2).toString());
		}{
			TsIntervall ti1 = new TsIntervall(HitSimpleDTS.sobjToSqlTimeStamp("01.01.2000"),
									HitSimpleDTS.sobjToSqlTimeStamp("01.01.2001"));
			TsIntervall ti2 = new TsIntervall(HitSimpleDTS.sobjToSqlTimeStamp("01.01.2000"),
									HitSimpleDTS.sobjToSqlTimeStamp("01.01.2001"));
			assertEquals(true,                       ti1.blnIntersect(ti2));
			assertEquals("01.01.2000/00.00.00.000000 - 01.01.2001/00.00.00.000000", ti1.objFiltere(ti2).toString());
		}{
			TsIntervall ti1 = new TsIntervall(HitSimpleDTS.sobjToSqlTimeStamp("01.01.2000"),
									HitSimpleDTS.sobjToSqlTimeStamp("01.01.2001"));
			TsIntervall ti2 = new TsIntervall(HitSimpleDTS.sobjToSqlTimeStamp("01.01.1999"),
									HitSimpleDTS.sobjToSqlTimeStamp("01.01.2002"));
			assertEquals(true,                       ti1.blnIntersect(ti2));
			assertEquals("01.01.2000/00.00.00.000000 - 01.01.2001/00.00.00.000000", ti1.objFiltere(ti2).toString());
		}{
			TsIntervall ti1 = new TsIntervall(HitSimpleDTS.sobjToSqlTimeStamp("01.01.2000"),
									HitSimpleDTS.sobjToSqlTimeStamp("01.01.2001"));
			TsIntervall ti2 = new TsIntervall(HitSimpleDTS.sobjToSqlTimeStamp("01.01.1999"),
									HitSimpleDTS.sobjToSqlTimeStamp("01.01.2000"));
			// ti2 ends exactly where ti1 starts; with an exclusive end they share no instant, so
			// blnIntersect is false and objFiltere returns null rather than an empty interval.
			assertEquals(false,                       ti1.blnIntersect(ti2));
			assertEquals(null,                        ti1.objFiltere(ti2));
		}{
			TsIntervall ti1 = new TsIntervall(HitSimpleDTS.sobjToSqlTimeStamp("01.01.2000"),
									HitSimpleDTS.sobjToSqlTimeStamp("01.01.2001"));
			TsIntervall ti2 = new TsIntervall(HitSimpleDTS.sobjToSqlTimeStamp("01.01.2001"),
									HitSimpleDTS.sobjToSqlTimeStamp("01.01.2002"));
			// The same touching case, from the other side.
			assertEquals(false,                       ti1.blnIntersect(ti2));
			assertEquals(null,                        ti1.objFiltere(ti2));
		}

		TsIntervall tiF = new TsIntervall(HitSimpleDTS.sobjToSqlTimeStamp("15.01.2000"),
										  HitSimpleDTS.sobjToSqlTimeStamp("15.12.2002"));
		// voidFilterElement clips the intervals of tml1 to tiF within the list itself: the first
		// piece now starts on 15.01.2000 and the second ends on 15.12.2002.
		tml1.voidFilterElement(tiF);
		assertEquals("15.01.2000/00.00.00.000000 - 01.07.2000/00.00.00.000000, 01.07.2002/00.00.00.000000 - 15.12.2002/00.00.00.000000", tml1.toString());
		assertEquals(true, tml1.blnIntersect(tiF));


		{
			TsIntervallListe til1 = new TsIntervallListe();
			til1.voidAddCompact(HitSimpleDTS.sobjToSqlTimeStamp("01.01.2000"),
							HitSimpleDTS.sobjToSqlTimeStamp("01.01.2001"), true);
			til1.voidAddCompact(HitSimpleDTS.sobjToSqlTimeStamp("01.01.2002"),
							HitSimpleDTS.sobjToSqlTimeStamp("01.01.2003"), true);
			TsIntervallListe til2 = new TsIntervallListe();
			til2.voidAddCompact(HitSimpleDTS.sobjToSqlTimeStamp("01.01.2001"),
							HitSimpleDTS.sobjToSqlTimeStamp("01.01.2002"), true);
			til2.voidAddCompact(HitSimpleDTS.sobjToSqlTimeStamp("01.01.2003"),
							HitSimpleDTS.sobjToSqlTimeStamp("01.01.2004"), true);

			// The lists alternate years, so each interval of til2 only touches an interval of
			// til1, and touching is not intersecting.
			assertEquals(false, til1.blnIntersect(til2));

			til2.voidAddCompact(HitSimpleDTS.sobjToSqlTimeStamp("01.01.1999"),
							HitSimpleDTS.sobjToSqlTimeStamp("01.01.2000"), true);

			assertEquals(false, til1.blnIntersect(til2));

			// Extending this interval one microsecond past 01.01.2000 overlaps til1's first
			// interval by exactly one microsecond, which is enough for blnIntersect to return
			// true.
			til2.voidAddCompact(HitSimpleDTS.sobjToSqlTimeStamp("01.01.1999"),
							HitSimpleDTS.sobjToSqlTimeStamp("01.01.2000/00.00.00.000001"), true);

			assertEquals(true, til1.blnIntersect(til2));
		}

	}
	/**
	 * TamPeriode maps a date to its half-year. Per the expected strings, Codenr is the last two
	 * digits of the year followed by the half-year number, the first half runs 01.01 to 30.06 and
	 * the second 01.07 to 31.12, and dates on both sides of each boundary are checked. A date in
	 * 2012 yields no period.
	 */
	public void testTamPeriode()
	{
		assertEquals(strTamPeriode("31.12.2012"), "null");
		assertEquals(strTamPeriode("31.12.2013"), "Codenr:132, Jahr:2013, HJ:2, Von:2013-07-01, Bis:2013-12-31");
		assertEquals(strTamPeriode("01.01.2014"), "Codenr:141, Jahr:2014, HJ:1, Von:2014-01-01, Bis:2014-06-30");
		assertEquals(strTamPeriode("30.06.2014"), "Codenr:141, Jahr:2014, HJ:1, Von:2014-01-01, Bis:2014-06-30");
		assertEquals(strTamPeriode("01.07.2014"), "Codenr:142, Jahr:2014, HJ:2, Von:2014-07-01, Bis:2014-12-31");
		assertEquals(strTamPeriode("31.12.2014"), "Codenr:142, Jahr:2014, HJ:2, Von:2014-07-01, Bis:2014-12-31");
		assertEquals(strTamPeriode("01.01.2015"), "Codenr:151, Jahr:2015, HJ:1, Von:2015-01-01, Bis:2015-06-30");
		assertEquals(strTamPeriode("30.06.2015"), "Codenr:151, Jahr:2015, HJ:1, Von:2015-01-01, Bis:2015-06-30");
		assertEquals(strTamPeriode("01.07.2015"), "Codenr:152, Jahr:2015, HJ:2, Von:2015-07-01, Bis:2015-12-31");
		assertEquals(strTamPeriode("31.12.2015"), "Codenr:152, Jahr:2015, HJ:2, Von:2015-07-01, Bis:2015-12-31");
		assertEquals(strTamPeriode("01.07.2016"), "Codenr:162, Jahr:2016, HJ:2, Von:2016-07-01, Bis:2016-12-31");
		assertEquals(strTamPeriode("31.12.2016"), "Codenr:162, Jahr:2016, HJ:2, Von:2016-07-01, Bis:2016-12-31");
		assertEquals(strTamPeriode("01.07.2029"), "Codenr:292, Jahr:2029, HJ:2, Von:2029-07-01, Bis:2029-12-31");
		assertEquals(strTamPeriode("31.12.2029"), "Codenr:292, Jahr:2029, HJ:2, Von:2029-07-01, Bis:2029-12-31");
	}
	/**
	 * Turns a null factory result into the text "null" so every case can be compared as a string.
	 */
	private String strTamPeriode(String strDatum)
	{
		TamPeriode tap = TamPeriode.sobjTamPeriodeFactory(strDatum);
		if (tap == null) return "null";
		return tap.toString();
	}
	/**
	 * sobjDouble accepts a dot as decimal separator and must reject a comma; results are compared
	 * through Double.toString, which prints 375 as 375.0.
	 */
	public void testInterneFunktionen()
	{
		try
		{
			assertEquals(HitHelpers.sobjDouble("375")      .toString(), "375.0");
			assertEquals(HitHelpers.sobjDouble("375.123")  .toString(), "375.123");
			try
			{
				assertEquals(HitHelpers.sobjDouble("375,123")  .toString(), "375.123");
				// Reached only if the comma string parsed; fail throws AssertionFailedError, an
				// Error and not an Exception, so the empty catch below does not swallow it.
				fail("Warum nicht (1): Invalid Format in HitHelpers.sobjDouble....");
			}catch (Exception e){} // ok; hat nicht funktioniert, das muss genauso sein

		}catch (Exception e)
		{
			// Any exception from the two valid inputs ends the test, with the stack trace on
			// System.err.
			e.printStackTrace(System.err);
			fail("Unerwartete Exception:" + e.toString());
		}
	}
	/**
	 * sstrGetNameForNr01 keeps the last three digits and replaces the two leading digits with one
	 * character; 40 gives "?" and 44 and 45 give the same letter, so the mapping is not a plain
	 * alphabet offset.
	 */
	public void testTiernamen()
	{
		assertEquals("I011", DbAdapterGEBURT.sstrGetNameForNr01(39011));
		assertEquals("?011", DbAdapterGEBURT.sstrGetNameForNr01(40011));
		assertEquals("K012", DbAdapterGEBURT.sstrGetNameForNr01(41012));
		assertEquals("L012", DbAdapterGEBURT.sstrGetNameForNr01(42012));
		assertEquals("M012", DbAdapterGEBURT.sstrGetNameForNr01(43012));
		assertEquals("N012", DbAdapterGEBURT.sstrGetNameForNr01(44012));
		assertEquals("N012", DbAdapterGEBURT.sstrGetNameForNr01(45012));
		assertEquals("O012", DbAdapterGEBURT.sstrGetNameForNr01(46012));
		assertEquals("P012", DbAdapterGEBURT.sstrGetNameForNr01(47012));
		assertEquals("Q012", DbAdapterGEBURT.sstrGetNameForNr01(48012));
		assertEquals("R012", DbAdapterGEBURT.sstrGetNameForNr01(49012));

	}

}
