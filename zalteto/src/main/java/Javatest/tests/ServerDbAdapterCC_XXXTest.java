/*
 * Passes seven text files one after another to voidProcessFileRel inherited from ServerTestCase;
 * each name is a base name with "Test.txt" or ".txt" appended.
 */
package Javatest.tests;

import Javatest.ServerTestCase;

public class ServerDbAdapterCC_XXXTest extends ServerTestCase {
	public void testWorking() {
		voidProcessFileRel("ServerDbAdapterCC_xxx" + "Test.txt");
		voidProcessFileRel("ServerDbAdapterCC_VSW" + "Test.txt");
		voidProcessFileRel("ServerDbAdapterCC_VRI" + "Test.txt");

		voidProcessFileRel("ServerDbAdapterCC_ZUN" + "Test.txt");
		voidProcessFileRel("ServerDbAdapterCC_ZUN2" + "Test.txt");
		voidProcessFileRel("ServerDbAdapterCC_ZUNS" + "Test.txt");

		voidProcessFileRel("CC-Sanktion-2013" + ".txt");
	}
}
