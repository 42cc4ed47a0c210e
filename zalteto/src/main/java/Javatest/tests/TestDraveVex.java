/*
 * Runs the single script DraveVex.txt as one JUnit test through voidProcessFileRel.
 */
package Javatest.tests;

import Javatest.ServerTestCase;

/**
 *	Test scripts of ServerClassDraveVex
 */
public class TestDraveVex extends ServerTestCase {
	
	public void testWorking() {
		voidProcessFileRel("DraveVex.txt");
		}
	
}
