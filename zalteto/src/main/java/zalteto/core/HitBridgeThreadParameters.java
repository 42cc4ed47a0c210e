/*
 * Fixed thread parameters given to the TalvaRel checkers created by HitBridge.
 */
package zalteto.core;

import TalvaRel.HitThreadParms;

class HitBridgeThreadParameters
	extends HitThreadParms
{

	public HitBridgeThreadParameters()
	{
		super(null, 0, 0, "Zalteto's HitBridge");
	}
}
