/*
 * Builds a JUnit suite that writes a server version header to its summary stream, then adds this
 * class and ServerDbAdapterZF_ANTRAGTest. Its single test hands the relative file name
 * MLRPtest.txt to the inherited voidProcessFileRel.
 */
package Javatest.tests;

import Javatest.ServerTestCase;
import Javatest.ServerTestSuite;

import java.io.PrintWriter;

import junit.framework.Test;

public class MLRPTest extends ServerTestCase {

	public static Test suite() {
		ServerTestSuite tsSumme = new ServerTestSuite("MLRP Test");
		PrintWriter os = tsSumme
				.getSuiteSummaryStream();
		// A fixed version number and version string are written to the suite summary stream.
		os.print("       Server-Version:\t");
		os.print(168);
		os.println();
		os.print("Server-Versionsstring:\t");
		// The version string is wrapped in double quotes, unlike the bare number printed above.
		os.print('\"');
		os.print("168, 29.08.2017 10-00");
		os.print('\"');
		os.println();
		tsSumme.addTestSuite(MLRPTest.class);

		tsSumme.addTestSuite(ServerDbAdapterZF_ANTRAGTest.class);

		return tsSumme;
	}

	public void testFails() {
		voidProcessFileRel("MLRPtest.txt");
	}

}
