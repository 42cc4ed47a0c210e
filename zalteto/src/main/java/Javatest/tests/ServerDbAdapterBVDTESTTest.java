/*
 * Passes ten text files, named relative, one after another to voidProcessFileRel inherited from
 * ServerTestCase, all within the single test method testWorking and in the order written.
 */
package Javatest.tests;

import Javatest.ServerTestCase;

public class ServerDbAdapterBVDTESTTest extends ServerTestCase
{
	public void testWorking()
	{
		voidProcessFileRel("ServerDbAdapterBVDTESTTest" + ".txt");
		voidProcessFileRel("ServerDbAdapterBVDTESTTest-LGL" + ".txt");
		voidProcessFileRel("ServerDbAdapterBVDTESTTest-LGL-138" + ".txt");

		voidProcessFileRel("BVD-Betriebsstatus" + ".txt");
		voidProcessFileRel("EpiBerechnen"       + ".txt");

		voidProcessFileRel("ServerDbAdapterBHV1TESTTest" + ".txt");
		voidProcessFileRel("BHV1-Tierstatus_V2"          + ".txt");
		voidProcessFileRel("LEUKOSE-Betriebsstatus"      + ".txt");

		voidProcessFileRel("BHV1-Betriebsstatus_V2"      + ".txt");
		voidProcessFileRel("BHV1-Betriebsstatus"         + ".txt");
	}
}
