/*
 * Assembles the full server test suite in run order. The order is data dictionary tests, database
 * adapter comparisons, further server and connection tests, the helper tests, and then Z_Others1.
 * The suite is returned only after two version lines are written to its summary stream. That
 * happens while the suite is built, before any test runs.
 */
package Javatest.tests;

import Javatest.ServerTestSuite;

import java.io.PrintWriter;

import junit.framework.Test;

public class AllServerTests
{

  /*******************************************************************************************************************/

  /**
   * Liefert die Suite aller Server- und Helper-Tests und schreibt die TalvaRel-Version
   * in den Summary-Stream der Suite.
   */
  public static Test suite()
  {
    final String strSuiteName = "Tests all the logic we use in HIT/ZID";
    ServerTestSuite aBastraSuite = new ServerTestSuite(strSuiteName);

    aBastraSuite.addTestSuite(TestDataDict.class);
    aBastraSuite.addTestSuite(FeinkonzeptADS.class);
    
    // Datenbank-Adaptoren-Abgleich
    aBastraSuite.addTestSuite(ServerDbAdapterZF_ANTRAGTest.class);
    aBastraSuite.addTestSuite(ServerDbAdapterCC_XXXTest.class);
    aBastraSuite.addTestSuite(ServerDbAdapterZA_XXXTest.class);
    aBastraSuite.addTestSuite(ServerDbAdapterVVVO_XXXTest.class);
    aBastraSuite.addTestSuite(ServerDbAdapterBVDTESTTest.class);

    aBastraSuite.addTestSuite(TAM_suite.class);

    aBastraSuite.addTestSuite(Z_Others.class);
    // HitDbConnectionTest uses a database connection and a live connection to localhost port 2223,
    // so the suite depends on both being reachable.
    aBastraSuite.addTestSuite(HitDbConnectionTest.class);

    aBastraSuite.addTestSuite(TestDraveVex.class);

    // funktionale Analysen
    //=====================================
    aBastraSuite.addTestSuite(ArrayHelperTest.class);
    aBastraSuite.addTestSuite(TamHelperTest.class);
    aBastraSuite.addTestSuite(NormNameTest.class);
    aBastraSuite.addTestSuite(HitHelpersTestOne.class);
    aBastraSuite.addTestSuite(HitPinTestTester.class);
    aBastraSuite.addTestSuite(HitSimpleDecimalTest.class);
    aBastraSuite.addTestSuite(InterneFunktionenTest.class);


    aBastraSuite.addTestSuite(Z_Others1.class);

    // The number 168 and the version string are separate literals, so both must be changed
    // together when the version moves.
    PrintWriter pw = aBastraSuite.getSuiteSummaryStream();
    pw.print("TalvaRel-Version:\t");
    pw.print(168);
    pw.println();
    pw.print("   Versionsstring:\t");
    pw.print('"');
    pw.print("168, 29.08.2017 10-00");
    pw.print('"');
    pw.println();

    return aBastraSuite;
  }
}
