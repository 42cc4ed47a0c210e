package Javatest.tests;

import Javatest.ServerTestCase;

/**
 *	Test Suite fuer Prüfung der GPS-Daten 
 */
public class ServerDbAdapterZF_ANTRAGTest extends ServerTestCase {
	
	/**
	 * Runs the listed script files in order, ending with the area reconciliation and Z2 files.
	 */
	public void testWorking() {
		voidProcessFileRel("ServerDbAdapterZF_ANTRTest.txt");
		voidProcessFileRel("ServerDbAdapterZF_ANTRTest_STL.txt");
        //  AUM und Global-AUM
		voidProcessFileRel("ServerDbAdapterZF_ANTRTest_AUM.txt");
        //  Zufünfte STL JRE und ANT JRE
		voidProcessFileRel("ServerDbAdapterZF_ANTRAGTest.txt");
		//	Flächenabgleich
		voidProcessFileRel("Flaechenabgleich.txt");
		voidProcessFileRel("ServerDbAdapterZ2_ANTRTest.txt");
		}
	
}
