/*
 * Runs twelve server test scripts, from PotPraemTest.txt to Equiden.txt, one after another inside
 * a single JUnit test method. Each file name goes to the inherited voidProcessFileRel in the order
 * written.
 */
package Javatest.tests;

import Javatest.ServerTestCase;

/**
 *	Others
 */
public class Z_Others1 extends ServerTestCase {
	
	public void testWorking() {
		//	PotPraemTest.txt
		voidProcessFileRel("PotPraemTest.txt");
        //	PraemTest.txt
		voidProcessFileRel("PraemTest.txt");
        //	ServerDbAdapterNE_XTest.txt
		voidProcessFileRel("ServerDbAdapterNE_XTest.txt");
        //	ServerDbAdapterPROD_RICHTTest.txt
		voidProcessFileRel("ServerDbAdapterPROD_RICHTTest.txt");
        //	Zirkus.txt
        voidProcessFileRel("Zirkus.txt");
		//	BLE_Betr
		voidProcessFileRel("BLE_Betr.txt");
        //  OG-Abgleich
        voidProcessFileRel("OG-Abgleich.txt");
        //	Aquakulturen
        voidProcessFileRel("Aquakulturen.txt");
		//	FM Untersuchung-Untersuchungsauftrag
		voidProcessFileRel("ServerDbAdapterFM_UNTest.txt");
        //	Heimtierpass.txt
        voidProcessFileRel("Heimtierpass.txt");
        //  PrmMRedFA
        voidProcessFileRel("PrmMRedFA.txt");
		//	Equiden
		voidProcessFileRel("Equiden.txt");
		}
	
}
