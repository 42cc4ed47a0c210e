/*
 * Runs eleven separate server test scripts, from Security.txt to ParaTB.txt, one after another
 * inside a single JUnit test method, each through the inherited voidProcessFileRel.
 */
package Javatest.tests;

import Javatest.ServerTestCase;

/**
 *	Others
 */
public class Z_Others extends ServerTestCase {
	
	public void testWorking() {
		//	Security-Tests
		voidProcessFileRel("Security.txt");
		//  AKHJ
		voidProcessFileRel("ServerDbAdapterAKHJTest.txt");
		voidProcessFileRel("ServerDbAdapterAKHJTestX3.txt");
        //  Bestandsbefunde
        voidProcessFileRel("Bestandsbefunde.txt");
		//	Cookies.txt
        voidProcessFileRel("Cookies.txt");
        voidProcessFileRel("Hoftierarzt.txt");
		//	IMPFUNG
		voidProcessFileRel("ServerDbAdapterIMPFUNGTest.txt");
        //  BtvImpfung.txt
        voidProcessFileRel("BtvImpfung.txt");
        //  Impfstatus.txt
        voidProcessFileRel("Impfstatus.txt");
		//	Funktionen (Liste ALL_TAC...)
        voidProcessFileRel("Funktionen.txt");
		//	ParaTB
        voidProcessFileRel("ParaTB.txt");
		}
	
}
