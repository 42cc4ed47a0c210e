package Javatest.tests;

import Javatest.ServerTestSuite;

import java.io.PrintWriter;

import junit.framework.Test;

/**
 *	Testing one testsuite
 */
public class _OneTestsuite {
	/**
	 * The server version lines are written before the test class is added, so they head the
	 * summary.
	 */
	public static Test suite() {
		//	Serverversion
		ServerTestSuite suite = new ServerTestSuite("_OneTest class");
		//	Add first to Summary
		PrintWriter objPw = suite.getSuiteSummaryStream();
		objPw.print("Server-Version:\t");
		objPw.print(168);
		objPw.println();
		objPw.print("Server-Versionsstring:\t");
		objPw.print('"');
		objPw.print("168, 29.08.2017 10-00");
		objPw.print('"');
		objPw.println();
		// Add the test class that should be run
		suite.addTestSuite(_OneTest.class);
		return suite;
		}
	
}
