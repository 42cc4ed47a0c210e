/*
 * Times 20 runs of the same server script and prints each duration, the total, the average and the
 * spread to stderr. Each duration is kept twice: as milliseconds for the statistics and as
 * formatted text for the second listing, which repeats every step after all runs are done.
 */
package Javatest.tests;

import OblaLor.HitSimpleDTS;

import Javatest.ServerTestCase;

/**
 *	Test Suite fuer Geschwindigkeitstest des Servers
 */
public class Z_Loop extends ServerTestCase {
	
	public void testWorking() {
		int intSteps = 20;
		long lngGesamt = 0;
		long lngArrayDauer[] = new long [intSteps];
		String strArrayDauer[] = new String [intSteps];
		for (int intStep = 0; intStep < intSteps; intStep++) {
			long lngStart = System.currentTimeMillis();
			voidProcessFileRel("BHV1-Betriebsstatus_V2.txt");
			// The wall-clock time of a run includes all the work voidProcessFileRel does for the
			// script.
			long lngDauer = System.currentTimeMillis() - lngStart;
			lngGesamt += lngDauer;
			String strDauer = HitSimpleDTS.sstrFormatMilliDifferenz(lngDauer);
			lngArrayDauer[intStep] = lngDauer;
			strArrayDauer[intStep] = strDauer;
			System.err.println("Step: " + intStep + ", Dauer: " + strDauer);
			}
		for (int intStep = 0; intStep < intSteps; intStep++)
			System.err.println("Step:" + intStep + ", Dauer: " + strArrayDauer[intStep]);
		//	Mean
		double dblMean = (double)lngGesamt / (double)intSteps;
		//	Variance
		double dblVariance = 0;
		// This is population variance: each squared deviation is divided by 20, not by 19.
		for (int intStep = 0; intStep < intSteps; intStep++)
			dblVariance += Math.pow(((double)lngArrayDauer[intStep] - dblMean), 2) / (double)intSteps;
		System.err.println("Gesamt :" + lngGesamt);
		System.err.println("Dauer  :" + HitSimpleDTS.sstrFormatMilliDifferenz(lngGesamt));
		// Integer division truncates the average: a total of 2010 ms over 20 runs prints as 100
		// ms.
		System.err.println("AVG    :" + HitSimpleDTS.sstrFormatMilliDifferenz(lngGesamt / intSteps));
		System.err.println("VAR    :" + dblVariance / 1000);
		System.err.println("Std.Abw:" + Math.sqrt(dblVariance / 1000));
		}
	
}
