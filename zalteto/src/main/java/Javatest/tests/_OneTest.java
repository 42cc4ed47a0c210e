/*
 * Runs either the test files listed in the ini parameters or, when none are set, the default
 * script _OneTest.txt.
 */
package Javatest.tests;

import Javatest.ServerTestCase;

/**
 *	Testing one test
 */
public class _OneTest extends ServerTestCase {
	
	public void testWorking() {
        //  Execute configured test files
        String[] astrTestFiles = getIniParameters().astrThisTestFiles;
        // A missing or empty list falls back to the fixed relative file.
        if (astrTestFiles == null || astrTestFiles.length == 0)
            //  Execute _OneTest.txt
            voidProcessFileRel("_OneTest.txt");
        else {
            for (int intI = 0; intI < astrTestFiles.length; intI++) {
                // Configured entries go to voidProcessFile rather than voidProcessFileRel, one at
                // a time in list order.
                voidProcessFile(astrTestFiles[intI]);
                }
            }
		}
}
