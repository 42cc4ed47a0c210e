package Javatest;

import Javatest.tests.ArrayHelperTest;
import Javatest.tests.HitHelpersTestOne;
import Javatest.tests.HitPinTestTester;
import Javatest.tests.HitSimpleDecimalTest;
import Javatest.tests.InterneFunktionenTest;
import Javatest.tests.NormNameTest;
import Javatest.tests.TamHelperTest;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/**
 * Runs the program's own helper tests (Javatest/tests) in CI; Javatest.tests.AllHelperTests runs
 * the same classes through junit.textui.TestRunner (README).
 */
@RunWith(Suite.class)
@Suite.SuiteClasses({ ArrayHelperTest.class, TamHelperTest.class, NormNameTest.class, HitHelpersTestOne.class,
    HitPinTestTester.class, HitSimpleDecimalTest.class, InterneFunktionenTest.class })
public class HelperTests
{
}
