/*
 * Runs six server test scripts as a single JUnit test, passing each name to the inherited
 * voidProcessFileRel in the written order.
 */
package Javatest.tests;

import Javatest.ServerTestCase;

/**
 *	Test Suite fuer ZA-Bugs XXX
 */
public class ServerDbAdapterZA_XXXTest extends ServerTestCase {
	
	public void testWorking() {
		voidProcessFileRel("ZA_Test_03_Entwertung.txt");
		voidProcessFileRel("ZA_Test_03_G10-G11.txt");
		voidProcessFileRel("ZA_Test_08_Transaktionen.txt");
		voidProcessFileRel("ServerDbAdapterZA_xxxTest-RY.txt");
		voidProcessFileRel("WorkshopARD.txt");
		//	ZB
		voidProcessFileRel("ServerDbAdapterZB_xxxTest.txt");
		}
	
}
