/*
 * Builds a JUnit suite of the seven helper test classes inside a ServerTestSuite, in the same
 * order as the helper block of AllServerTests.
 */
package Javatest.tests;

import Javatest.ServerTestSuite;

import junit.framework.Test;
import junit.framework.TestSuite;

public class AllHelperTests
{
  public static Test suite()
  {
    final String strSuiteName = "Tests all the helper classes";
    TestSuite aBastraSuite = new ServerTestSuite(strSuiteName);

    aBastraSuite.addTestSuite(ArrayHelperTest.class);
    aBastraSuite.addTestSuite(TamHelperTest.class);
    aBastraSuite.addTestSuite(NormNameTest.class);
    aBastraSuite.addTestSuite(HitHelpersTestOne.class);
    aBastraSuite.addTestSuite(HitPinTestTester.class);
    aBastraSuite.addTestSuite(HitSimpleDecimalTest.class);
    aBastraSuite.addTestSuite(InterneFunktionenTest.class);

    return aBastraSuite;
  }
}
