/*
 * Runs seven server test scripts as one JUnit test, passing each file name to the inherited
 * voidProcessFileRel in the order written.
 */
package Javatest.tests;

import Javatest.ServerTestCase;

/**
 *	Test Suite fuer VVO-Bugs XXX
 */
public class ServerDbAdapterVVVO_XXXTest extends ServerTestCase {
	
	/**
	 * Every script shares this one test method, so they run in the written order and are reported
	 * as a single test.
	 */
	public void testWorking() {
		//	ServerDbAdapterTODTest
		voidProcessFileRel("ServerDbAdapterTODTest.txt");
		//	ServerDbAdapterGEBURTTest
		voidProcessFileRel("ServerDbAdapterGEBURTTest.txt");
		voidProcessFileRel("ServerDbAdapterGEBURTTest0.txt");
		voidProcessFileRel("ServerDbAdapterGEBURTTest1.txt");
		voidProcessFileRel("ServerDbAdapterSCHL_IMPTest.txt");
		//	ServerDbAdapterSCHLACHTUNTest.txt
		voidProcessFileRel("ServerDbAdapterSCHLACHTUNTest.txt");
		//	ServerDbAdapterTRANSITTest.txt
		voidProcessFileRel("ServerDbAdapterTRANSITTest.txt");
		}
	
}
