/*
 * Runs the single script TestDataDict.txt through the inherited voidProcessFileRel.
 */
package Javatest.tests;

import Javatest.ServerTestCase;

/**
 *	DataDictionary test
 */
public class TestDataDict extends ServerTestCase {
	
	public void testWorking() {
		voidProcessFileRel("TestDataDict.txt");
		}
	
}
