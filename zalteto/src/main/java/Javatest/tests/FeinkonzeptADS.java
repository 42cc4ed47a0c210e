package Javatest.tests;

import Javatest.ServerTestCase;

public class FeinkonzeptADS extends ServerTestCase
{

  public void testWorking()
  {
    // All five script files run in this order within the one test method.
    voidProcessFileRel("FeinkonzeptADS.txt");

    // und hier kommen auch gleich alle anderen...
    voidProcessFileRel("ServerDbAdapterBTR_YTest.txt");

    // noch ein paar normale Dinger
    voidProcessFileRel("Kompetenzen.txt");
    voidProcessFileRel("Vollmachten.txt");
    voidProcessFileRel("Betriebspruefer.txt");
  }/*testWorking*/

}/*classFeinkonzeptADS*/
