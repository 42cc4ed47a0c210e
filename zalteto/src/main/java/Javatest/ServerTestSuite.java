package Javatest;

import java.io.PrintWriter;

import junit.framework.TestResult;
import junit.framework.TestSuite;

//----------------------------------------------------------------------
/**
 * TestSuite für das 'ServerTestCase'<br>
 * mit Ausgabe einer Summary<br>
 *
 *
 */
public class ServerTestSuite extends TestSuite
{

   //===================================================
   /**
    * <pre>
    * CONSTRUCTOR
    *
    * </pre>
    */
   public ServerTestSuite()
      { super(); }

   //===================================================
   /**
    * <pre>
    * CONSTRUCTOR
    *
    * </pre>
    */
   public ServerTestSuite (Class cl)
      { super(cl); }

   //===================================================
   /**
    * <pre>
    * CONSTRUCTOR
    *
    * </pre>
    */
   public ServerTestSuite (String ss)
      { super(ss); }

   //===================================================
   /**
    * <pre>
    * CONSTRUCTOR
    *
    * </pre>
    */
   public ServerTestSuite (Class cl, String ss)
      { super(cl,ss); }

	//===================================================
	// run
	//---------------------------------------------------
	/**
	 * <pre>
	 * Suite ausführen und danach die Statistik ausgeben
	 * </pre>
	 *
	 * @param objTestResult  Sammler der Testergebnisse dieses Laufs.
	 *
	 */
  @Override
	public void run(TestResult objTestResult)
	{
   // The statistics are printed only after every test in this suite has finished, including nested
   // suites.
   super.run(objTestResult);
   // The statistics live in ServerTestCase itself and not in this suite's TestResult.
   ServerTestCase.printStatistik();
	}// End-Function

	//===================================================
	// getSuiteSummaryStream
	//---------------------------------------------------
	/**
	 * <pre>
	 * Ausgabe-Stream für die Suite-Summaries
	 * </pre>
	 *
	 *
	 */
	public PrintWriter getSuiteSummaryStream()
		{return ServerTestCase.getSuiteSummaryStream();}

  }// End-Class
