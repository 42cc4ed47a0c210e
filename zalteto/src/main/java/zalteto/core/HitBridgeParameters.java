/*
 * Global TalvaRel parameters filled from the client database: its SQL qualifier, its DB junction
 * and that junction's JDBC service value.
 */
package zalteto.core;

import TalvaRel.TalvaRelParms;

import OblaLor.HitException;

import zalteto.core.db.Database;

class HitBridgeParameters
	extends TalvaRelParms
{

	public HitBridgeParameters() throws HitException
	{
		super();
	}

	/**
	 * 
	 * @param pDatabase Database
	 * @throws OblaLor.HitException
	 */
	public void voidReadGlobal(Database pDatabase) throws HitException
	{
		strThisSqlQualifier		= pDatabase.getQualifier();
		objThisDbJunction	= pDatabase.getDbJunction();
		// Reads the JDBC service from the junction, so the junction must be set on the line
		// before.
		intThisJdbcService	= objThisDbJunction.intJdbcService();
	}
}
