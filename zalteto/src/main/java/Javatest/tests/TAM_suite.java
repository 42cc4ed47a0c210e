/*
 * Runs seven TAM script files in the written order as one JUnit test through the inherited
 * voidProcessFileRel.
 */
package Javatest.tests;

import Javatest.ServerTestCase;

/**
 * TAM suite
 */
public class TAM_suite extends ServerTestCase {
	
	public void testWorking() {
		voidProcessFileRel("TAM_BVER.txt");
		voidProcessFileRel("TAM_public.txt");
		voidProcessFileRel("TAM_XABAW.txt");
		voidProcessFileRel("TAM_misc.txt");
		voidProcessFileRel("TAM_HALT.txt");
		voidProcessFileRel("TAM_ARZN.txt");
		voidProcessFileRel("Schweine.txt");
		}
	
}
