package zalteto.main;

import OblaLor.HitPlausi;

import zalteto.core.ZaltetoConst;
import zalteto.core.ZaltetoException;
import zalteto.core.ClientData;
import zalteto.core.ClientStatic;
import zalteto.core.vorgaenge.LomProcessor;
import zalteto.core.vorgaenge.LomProcessorInterface;
import zalteto.core.vorgaenge.vet.ZaltetoVeterinaere;
import zalteto.util.Util;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Fuehrt alle Lom von TIERBETR durch, die sich seit dem letzten Programmlauf
 * geaendert haben.
 *
 * <b>Anmerkung:</b>
 * Bei Fehlern mittendrin wird eine ZaltetoException geworfen, die Lom
 * auf die der Fehlere geschah, wird in {@link #objThisCurrentLom} gehalten.
 */
public class ZaltetoLastRunComplete
	extends ClientStatic
	implements LomProcessorInterface
{

	////////////////////////////////////////////////////////////////
	// Members
	////////////////////////////////////////////////////////////////

	/** Datenbank-Praefix fuer vorgang-tabelle */
	private String	strThisDatabasePrefix;

	/** Aktueller Lom, falls einer bearbeitet wird */
	private BigDecimal objThisCurrentLom = null;


	////////////////////////////////////////////////////////////////
	// Constants
	////////////////////////////////////////////////////////////////

	/** RETRIEVE.CONDHNR-Wert fuer diese Art der Bearbeitung (LastRun) */
	public final static int CONDHNR_ZALTETO_COMPLETE = -30;


	////////////////////////////////////////////////////////////////
	// Public Methods
	////////////////////////////////////////////////////////////////

	/**
	 * Konstruktor
	 */
	public ZaltetoLastRunComplete(ClientData objClientData) throws ZaltetoException
	{
		// The database must be opened before its qualifier can be read as the table prefix, so the
		// super call and createDatabase() have to stay ahead of this.
		super(objClientData);

		// Database oeffnen
		createDatabase();

		// Praefix fuer Vorgangstabelle setzen
		strThisDatabasePrefix = getDatabase().getQualifier();
	}


	/**
	 * Cleanup
	 */
	@Override
	public void cleanup()
		throws ZaltetoException
	{
		// Datenbank beenden
		getDatabase().cleanup();
		// Discarded only after its own cleanup has run.
		discardDatabase();
	}


	/**
	 * Aktion durchfuehren
	 */
	@Override
	public void go()
		throws ZaltetoException
	{
		// Zaehler der verarbeiten Lom's
		int intProcessed = 0;

		// Lom-Processor
		LomProcessor objLomProcessor = null;

		int intTotal = 0;

		// Reset for each run so an error message never names a LOM left over from an earlier call;
		// it stays null if the failure happens before the first LOM.
		objThisCurrentLom = null;

		// Every catch block stores its exception here and returns, and the finally block throws
		// it. The caller therefore always gets an ZaltetoException, never a raw SQLException or
		// RuntimeException.
		ZaltetoException objThrowException = null;

		try
		{
			// Letzte Laufzeit lesen
			Timestamp tsLastRun = getLastRunTimestamp();
			// Every collect query below compares against this value. If RETRIEVE holds no matching
			// row, it is the fallback from getLastRunTimestamp().
			dumpAndLog("LastRunTimestamp = " + tsLastRun);

			// Vorgangs-Processor erzeugen
			objLomProcessor = new LomProcessor(getClientData());

			// Aktuellen Belegspeicher notieren
			long lngUsedMem1 = Util.getUsedMemory();
			long lngTime1 = System.currentTimeMillis();

			// Nun LOMs einsammeln
			dumpAndLog(">>> Sammle alle zu prüfenden LOMs ein (Prefetch)");
			// Used as a set: only the keys matter and the values are always null, so a LOM found
			// by several queries is processed only once.
			Map mapLoms = new HashMap();
			// Counts rows across all queries, duplicates included. Example: 3 LOMs from TIERBETR
			// and 2 from BSETEST with one in common give intTotalFound 5 and 4 unique entries.
			int intTotalFound = 0;

			// Lomgültigkeitsprüfung?
			if ( getParams().needsLomCheck() )
				intTotalFound += collectForLomCheck(mapLoms);

			// Veterinärvorgänge?
			if ( getParams().hasToProcessVetVorgs() ) {
				// The order of the collect calls does not matter, because all results merge into
				// one map and are sorted afterwards.
				intTotalFound += collectBetriebssperren(mapLoms, tsLastRun);
				intTotalFound += collectBSETESTs(mapLoms, tsLastRun);
				intTotalFound += collectBSETSLKs(mapLoms, tsLastRun);
				intTotalFound += collectNirvanas(mapLoms, tsLastRun);
			}

			// Tierbewegungen?
			intTotalFound += collectTIERBETR(mapLoms, tsLastRun);

			// This is only a rough figure, since the difference in used heap also includes
			// anything else allocated in between.
			long lngUsedMem2 = Util.getUsedMemory() - lngUsedMem1;
			long lngTime2 = System.currentTimeMillis() - lngTime1;

			// Zaehlen, falls etwas gefunden wurde
			intTotal = mapLoms.size();
			// Even with nothing found, the run still goes on to write the last-run timestamp and
			// clean up the processor below.
			if ( intTotal == 0 ) {
				dumpAndLog("Keine LOMs in " + Util.getCompactTimeString(lngTime2) + " gefunden.");
				mapLoms = null ;
			} else {
				// Info ueber Speicherbemuehungen ausgeben
				DecimalFormat objFmt = new DecimalFormat("#,##0.00");
				// Converts bytes to MB. For example, 3,145,728 bytes gives 3.00MB.
				double dblSize = (double)lngUsedMem2 / 1024 / 1024 ;
				String strSize = objFmt.format(dblSize) + "MB" ;

				dumpAndLog("Total: " + intTotalFound + " (" + intTotal + " eindeutige) LOM" + (intTotalFound == 1 ? "" : "s")
					+ " in " + Util.getCompactTimeString(lngTime2) + " gefunden (~ " + strSize + " belegt)"
					);

				// Lom-Liste erzeugen
				List listLoms = new ArrayList(mapLoms.keySet());
				// The map is emptied once the keys have been copied, so only the list stays in
				// memory while processing runs.
				mapLoms.clear();
				mapLoms = null;
	
				// Liste sortieren
				Collections.sort(listLoms);
	
				// Ersten Lom auslesen
				objThisCurrentLom = (BigDecimal)listLoms.get(0);
	
				// LOM 0 ignorieren !
				if ( BigDecimal.ZERO.equals(objThisCurrentLom) ) {
					// Only index 0 is checked, because the ascending BigDecimal sort puts a 0
					// ahead of every positive LOM. BigDecimal.equals also compares scale, so only
					// a 0 with scale 0 matches.
					listLoms.remove(0);
					dumpAndLog("LOM 0 wird ignoriert.");
					// Anzahl anpassen
					intTotal-- ;
				}
	
				// Nun zu den Loms
				dumpAndLog(">>> " + intTotal + " LOM" + (intTotal == 1 ? "" : "s") + " nun prüfen:");
				// This is set after the LOM 0 removal so that the processor's total matches the
				// number of process() calls.
				objLomProcessor.setTotalCount(intTotal);
	
				// Loms durchgehen
				intProcessed = 0;
				// objThisCurrentLom is updated before process(), so a failure inside it is
				// reported with the LOM being worked on.
				for ( Iterator it = listLoms.iterator() ; it.hasNext() ; )
				{
					// Naechsten Lom nehmen
					objThisCurrentLom = (BigDecimal)it.next();
		
					// LOM-Eintrag bearbeiten
					intProcessed++;
					// Any exception here aborts the whole loop, and the last-run timestamp below
					// is then not written. The next run will therefore collect the same changes
					// again.
					objLomProcessor.process(objThisCurrentLom);
				}
			}

			// Puh, alles gut bearbeitet. Nun den heutigen Timestamp hinterlassen.
			if ( getParams().hasToWriteLastRuntime() )
				setLastRunTimestamp(objLomProcessor.getStartTimestamp());

			// Finish
			objLomProcessor.cleanup();
			// This line is reached only when every LOM was processed. On an error path, the
			// processor's cleanup() is not called.
			getLogManager().logImportant("After cleanup: " + objLomProcessor.getStatLatestLom());
			objLomProcessor = null;

		} catch ( SQLException ex ) {

			// Severity 2, with the failing LOM in the message; it reads 'null' if the error came
			// while collecting.
			objThrowException = new ZaltetoException(
				"ZaltetoLastRunComplete.go(): Lom '" + objThisCurrentLom + "' konnte nicht verarbeitet werden: $MESSAGE$",
				ex, 2
				);
			return;

		} catch ( ZaltetoException ex ) {

			// Passed on unchanged so its message and severity are kept.
			objThrowException = ex;
			return;

		} catch ( Exception ex ) {

			// The class name goes into the message because the cause may be any runtime error.
			objThrowException = new ZaltetoException(
				"ZaltetoLastRunComplete.go(): " + ex.getClass().getName() + ": $MESSAGE$",
				ex, 2
				);
			return;

		} finally {

			// Exception werfen
			if ( objThrowException != null )
				throw objThrowException;
		}
	}

	////////////////////////////////////////////////////////////////
	// Private Methods
	////////////////////////////////////////////////////////////////

	/**
	 * LOMs fuer Lom-Gueltigkeitspruefung (Plausi 6930) sammeln
	 * @param mapLoms Map, in den die Loms hineinkommen
	 * @return Anzahl gefundener Loms
	 */
	private int collectForLomCheck(Map mapLoms)
		throws SQLException
	{
		// This query does not depend on the last run: every currently valid VORGANG entry for this
		// plausi is collected on each run.
		dumpAndLog("LOMs für Lom-Prüfung suchen ...");

		// Zeit notieren
		long lngTime = System.currentTimeMillis();

		// Statement
		String strSQL = ""
			+ "select distinct LOM from " + strThisDatabasePrefix + "VORGANG "
			+ "where PLAUSINR = ? "
			+ "and SYS_BIS = ? "
			+ "order by LOM "
			+ getDatabase().getDbJunction().strForFetchOnly()
			+ ""
			;

		int parameterIndex = 0;
		ResultSet rs = null;

		// Statement sezten und ausfuehren
		PreparedStatement stmt = getDatabase().getPreparedStatement("CON_TIERBETR_DELTA",strSQL);

		// The plausi number is resolved through HitPlausi rather than used directly, and it is
		// narrowed to short to match setShort.
		stmt.setShort(++parameterIndex,(short)HitPlausi.sintGetPlausiNrForConst(6930));
		// Comparing SYS_BIS with the validity marker limits the result to entries that are still
		// valid.
		stmt.setTimestamp(++parameterIndex, ZaltetoConst.SYS_BIS_GUELTIG_TIMESTAMP);

		rs = getDatabase().executeProfiledQuery(stmt,strSQL);

		// Loms speichern
		int intFound = 0;
		while ( getDatabase().getProfiledNextResult(rs,"[ZaltetoLastRunComplete] collectForLomCheck()") )
		{
			// Lom merken
			mapLoms.put(rs.getBigDecimal(1),null);

			// Zaehler hoch
			intFound++;
		}

		// Zeit notieren
		lngTime = System.currentTimeMillis() - lngTime;

		// Statistik
		dumpAndLog("... " + intFound + " LOMs in " + Util.getCompactTimeString(lngTime) + " gefunden.");

		// The ResultSet is closed only on normal completion; an SQLException thrown while reading
		// passes by this point.
		rs.close();
		rs = null;
		stmt = null ;

		return intFound;
	}

	/**
	 * LOMs zu veraenderten Betriebssperren sammeln
	 * <p>
	 * Eine Betriebssperre gilt als veraendert, wenn SYS_VON nach dem letzten
	 * Lauf liegt oder SYS_BIS seit dem letzten Lauf auf einen Wert vor
	 * SYS_BIS_GUELTIG gesetzt wurde. Gesammelt werden die LOMs aller Tiere
	 * des gesperrten Betriebs sowie die LOM der Sperre selbst.
	 * @param mapLoms Map, in den die Loms hineinkommen
	 * @param tsLastRun Zeitpunkt des letzten Programmlaufs
	 * @return Anzahl der Loms
	 */
	private int collectBetriebssperren(Map mapLoms, Timestamp tsLastRun)
		throws SQLException
	{
		dumpAndLog("LOMs zu veränderten Betriebssperren suchen ...");

		// Zeit notieren
		long lngTime = System.currentTimeMillis();

		// The first half of the union collects all animals of the blocked farm through BNR15, and
		// the second half collects the LOM stored on the block row itself.
		String strSQL = null ;
		int parameterIndex = 0;
		ResultSet rs = null;

		// Statement
		strSQL = ""
			+ "select distinct t.LOM "
			+ "  from " + strThisDatabasePrefix + "SPERR_VET s "
			+ "inner join "+strThisDatabasePrefix+"TIERBETR t "
			+ "    on t.BNR15 = s.BNR15 "
			+ " where (s.sys_von > ? or (s.sys_bis >= ? and s.sys_bis < ?)) "
			+ "union "
			+ "select distinct s.LOM "
			+ "  from " + strThisDatabasePrefix + "SPERR_VET s "
			+ " where (s.sys_von > ? or (s.sys_bis >= ? and s.sys_bis < ?)) "
			+ "order by 1 "
			+ getDatabase().getDbJunction().strForFetchOnly()
			+ ""
			;

		// Statement setzen und ausfuehren
		PreparedStatement stmt = getDatabase().getPreparedStatement("CON_TIERBETR_DELTA",strSQL);

		// The six placeholders run in pairs of (last run, last run, validity marker), one triple
		// for each half of the union. The parameter order has to follow the placeholder order.
		stmt.setTimestamp(++parameterIndex, tsLastRun);
		stmt.setTimestamp(++parameterIndex, tsLastRun);
		// The upper bound keeps rows that are still valid out of the closed-since-last-run branch;
		// only SYS_BIS values set below the marker count.
		stmt.setTimestamp(++parameterIndex, ZaltetoConst.SYS_BIS_GUELTIG_TIMESTAMP);
		stmt.setTimestamp(++parameterIndex, tsLastRun);
		stmt.setTimestamp(++parameterIndex, tsLastRun);
		stmt.setTimestamp(++parameterIndex, ZaltetoConst.SYS_BIS_GUELTIG_TIMESTAMP);

		// The union also removes duplicates between both halves. "order by 1" sorts by position
		// because the two halves select from different aliases.
		rs = getDatabase().executeProfiledQuery(stmt,strSQL);

		// Loms speichern
		int intFound = 0;
		while ( getDatabase().getProfiledNextResult(rs,"[ZaltetoLastRunComplete] collectBetriebssperren()") )
		{
			// Lom merken
			mapLoms.put(rs.getBigDecimal(1),null);

			// Zaehler hoch
			intFound++;
		}

		// Zeit notieren
		lngTime = System.currentTimeMillis() - lngTime;

		// Statistik
		dumpAndLog("... " + intFound + " LOMs in " + Util.getCompactTimeString(lngTime) + " gefunden.");

		rs.close();
		rs = null;
		stmt = null ;

		return intFound;
	}


	/**
	 * LOMs zu BSETESTs sammeln
	 * @param mapLoms Map, in den die Loms hineinkommen
	 * @param tsLastRun Zeitpunkt des letzten Programmlaufs
	 * @return Anzahl der Loms
	 */
	private int collectBSETESTs(Map mapLoms, Timestamp tsLastRun)
		throws SQLException
	{
		dumpAndLog("LOMs zu veränderten BSETESTs suchen ...");

		// Zeit notieren
		long lngTime = System.currentTimeMillis();

		// Statement
		String strSQL = ""
			+ "select distinct LOM "
			+ "  from " + strThisDatabasePrefix + "BSETEST "
			+ " where (SYS_VON > ? or (SYS_BIS > ? and SYS_BIS < ?)) "
			+ "order by LOM "
			+ getDatabase().getDbJunction().strForFetchOnly()
			+ ""
			;

		// Statement sezten und ausfuehren
		int parameterIndex = 0;
		PreparedStatement stmt = getDatabase().getPreparedStatement("CON_TIERBETR_DELTA",strSQL);
		// The row is collected if it was created after the last run, or closed after it. Closed
		// means SYS_BIS lies strictly between the last run and the validity marker; here SYS_BIS >
		// ?, whereas the Betriebssperren query uses >=.
		stmt.setTimestamp(++parameterIndex, tsLastRun);
		stmt.setTimestamp(++parameterIndex, tsLastRun);
		stmt.setTimestamp(++parameterIndex, ZaltetoConst.SYS_BIS_GUELTIG_TIMESTAMP);

		// Statement setzen und ausfuehren
		ResultSet rs = getDatabase().executeProfiledQuery(stmt,strSQL);

		// Loms speichern
		int intFound = 0;
		while ( getDatabase().getProfiledNextResult(rs,"[ZaltetoLastRunComplete] collectBSETESTs()") )
		{
			// Lom merken
			mapLoms.put(rs.getBigDecimal(1),null);

			// Zaehler hoch
			intFound++;
		}

		// Zeit notieren
		lngTime = System.currentTimeMillis() - lngTime;

		// Statistik
		dumpAndLog("... " + intFound + " LOMs in " + Util.getCompactTimeString(lngTime) + " gefunden.");

		rs.close();
		rs = null;
		stmt = null ;

		return intFound;
	}


	/**
	 * LOMs zu BSETSLKs sammeln
	 * @param mapLoms Map, in den die Loms hineinkommen
	 * @param tsLastRun Zeitpunkt des letzten Programmlaufs
	 * @return Anzahl der Loms
	 */
	private int collectBSETSLKs(Map mapLoms, Timestamp tsLastRun)
		throws SQLException
	{
		dumpAndLog("LOMs zu veränderten BSETSLKs suchen ...");

		// Zeit notieren
		long lngTime = System.currentTimeMillis();

		// Statement
		String strSQL = ""
			+ "select distinct LOM "
			+ "  from " + strThisDatabasePrefix + "BSETSLK "
			+ " where (SYS_VON > ? or (SYS_BIS > ? and SYS_BIS < ?)) "
			+ "order by LOM "
			+ getDatabase().getDbJunction().strForFetchOnly()
			+ ""
			;

		// Statement sezten und ausfuehren
		int parameterIndex = 0;
		PreparedStatement stmt = getDatabase().getPreparedStatement("CON_TIERBETR_DELTA",strSQL);
		// The placeholders take the same order and meaning as in collectBSETESTs().
		stmt.setTimestamp(++parameterIndex, tsLastRun);
		stmt.setTimestamp(++parameterIndex, tsLastRun);
		stmt.setTimestamp(++parameterIndex, ZaltetoConst.SYS_BIS_GUELTIG_TIMESTAMP);

		// Statement setzen und ausfuehren
		ResultSet rs = getDatabase().executeProfiledQuery(stmt,strSQL);

		// Loms speichern
		int intFound = 0;
		while ( getDatabase().getProfiledNextResult(rs,"[ZaltetoLastRunComplete] collectBSETSLKs()") )
		{
			// Lom merken
			mapLoms.put(rs.getBigDecimal(1),null);

			// Zaehler hoch
			intFound++;
		}

		// Zeit notieren
		lngTime = System.currentTimeMillis() - lngTime;

		// Statistik
		dumpAndLog("... " + intFound + " LOMs in " + Util.getCompactTimeString(lngTime) + " gefunden.");

		rs.close();
		rs = null;
		stmt = null ;

		return intFound;
	}


	/**
	 * LOMs zu BVDTEST sammeln
	 * @param mapLoms Map, in den die Loms hineinkommen
	 * @param tsLastRun Zeitpunkt des letzten Programmlaufs
	 * @return Anzahl der Loms
	 */
	private int collectBVDTESTs(Map mapLoms, Timestamp tsLastRun)
		throws SQLException
	{
		dumpAndLog("LOMs zu veränderten BVDTESTs suchen ...");

		// Zeit notieren
		long lngTime = System.currentTimeMillis();

		// Statement
		String strSQL = ""
			+ "select distinct LOM "
			+ "  from " + strThisDatabasePrefix + "BVDTEST "
			+ " where (SYS_VON > ? or (SYS_BIS > ? and SYS_BIS < ?)) "
			+ "order by LOM "
			+ getDatabase().getDbJunction().strForFetchOnly()
			+ ""
			;

		// Statement sezten und ausfuehren
		int parameterIndex = 0;
		PreparedStatement stmt = getDatabase().getPreparedStatement("CON_TIERBETR_DELTA",strSQL);
		stmt.setTimestamp(++parameterIndex, tsLastRun);
		stmt.setTimestamp(++parameterIndex, tsLastRun);
		stmt.setTimestamp(++parameterIndex, ZaltetoConst.SYS_BIS_GUELTIG_TIMESTAMP);

		// Statement setzen und ausfuehren
		ResultSet rs = getDatabase().executeProfiledQuery(stmt,strSQL);

		// Loms speichern
		int intFound = 0;
		while ( getDatabase().getProfiledNextResult(rs,"[ZaltetoLastRunComplete] collectBVDTESTs()") )
		{
			// Lom merken
			mapLoms.put(rs.getBigDecimal(1),null);

			// Zaehler hoch
			intFound++;
		}

		// Zeit notieren
		lngTime = System.currentTimeMillis() - lngTime;

		// Statistik
		dumpAndLog("... " + intFound + " LOMs in " + Util.getCompactTimeString(lngTime) + " gefunden.");

		rs.close();
		rs = null;
		stmt = null ;

		return intFound;
	}


	/**
	 * LOMs zu BHV1TESTs sammeln
	 * @param mapLoms Map, in den die Loms hineinkommen
	 * @param tsLastRun Zeitpunkt des letzten Programmlaufs
	 * @return Anzahl der Loms
	 */
	private int collectBHV1TESTs(Map mapLoms, Timestamp tsLastRun)
		throws SQLException
	{
		dumpAndLog("LOMs zu veränderten BHV1TESTs suchen ...");

		// Zeit notieren
		long lngTime = System.currentTimeMillis();

		// Statement
		String strSQL = ""
			+ "select distinct LOM "
			+ "  from " + strThisDatabasePrefix + "BHV1TEST "
			+ " where (SYS_VON > ? or (SYS_BIS > ? and SYS_BIS < ?)) "
			+ "order by LOM "
			+ getDatabase().getDbJunction().strForFetchOnly()
			+ ""
			;

		// Statement sezten und ausfuehren
		int parameterIndex = 0;
		PreparedStatement stmt = getDatabase().getPreparedStatement("CON_TIERBETR_DELTA",strSQL);
		stmt.setTimestamp(++parameterIndex, tsLastRun);
		stmt.setTimestamp(++parameterIndex, tsLastRun);
		stmt.setTimestamp(++parameterIndex, ZaltetoConst.SYS_BIS_GUELTIG_TIMESTAMP);

		// Statement setzen und ausfuehren
		ResultSet rs = getDatabase().executeProfiledQuery(stmt,strSQL);

		// Loms speichern
		int intFound = 0;
		while ( getDatabase().getProfiledNextResult(rs,"[ZaltetoLastRunComplete] collectBHV1TESTs()") )
		{
			// Lom merken
			mapLoms.put(rs.getBigDecimal(1),null);

			// Zaehler hoch
			intFound++;
		}

		// Zeit notieren
		lngTime = System.currentTimeMillis() - lngTime;

		// Statistik
		dumpAndLog("... " + intFound + " LOMs in " + Util.getCompactTimeString(lngTime) + " gefunden.");

		rs.close();
		rs = null;
		stmt = null ;

		return intFound;
	}


	/**
	 * LOMs zu relevanten Nirvana-Fristsachbestand-Eintraegen sammeln
	 * @param mapLoms Map, in den die Loms hineinkommen
	 * @param tsLastRun Zeitpunkt des letzten Programmlaufs
	 * @return Anzahl der Loms
	 */
	private int collectNirvanas(Map mapLoms, Timestamp tsLastRun)
		throws SQLException
	{
		// Zeit notieren
		long lngTime = System.currentTimeMillis();

		// Zeitfenster von +/- 4 Tagen um 100 Tage vor dem letzten Lauf
		int intLatencyDays = 4 ;
		// The L suffix makes the arithmetic long; 104 * 86,400,000 ms = 8,985,600,000 would
		// overflow int. With 4 latency days, the window runs from 104 to 96 days before the last
		// run, 8 days wide.
		Date dtBegin = new Date(tsLastRun.getTime() - (ZaltetoVeterinaere.FRIST_NIRVANA_TIERE+intLatencyDays)*86400_000L) ;
		// Both dates keep the last run's time of day, because java.sql.Date is built from raw
		// milliseconds.
		Date dtEnd   = new Date(tsLastRun.getTime() - (ZaltetoVeterinaere.FRIST_NIRVANA_TIERE-intLatencyDays)*86400_000L) ;

		// Status
		dumpAndLog("Nirvana-LOMs in VORGANG zwischen " + dtBegin + " und " + dtEnd + " suchen ...");

		// SQL aufbauen
		String strSQL = ""
			+ "select distinct LOM "
			+ "  from " + strThisDatabasePrefix + "VORGANG "
			+ " where (SYS_VON <= ? and ? < SYS_BIS) "
			+ "   and PLAUSINR in (9019,9371) "
			+ "   and DATUM between ? and ? and DATUM >= ? "
			+ "order by LOM "
			+ getDatabase().getDbJunction().strForFetchOnly()
			+ ""
			;

		// Statement setzen
		int parameterIndex = 0;
		PreparedStatement stmt = getDatabase().getPreparedStatement("CON_TIERBETR_DELTA",strSQL);

		// Both SYS_VON <= ? and ? < SYS_BIS take the last-run time, so only entries valid at that
		// moment are selected.
		stmt.setTimestamp(++parameterIndex, tsLastRun);
		stmt.setTimestamp(++parameterIndex, tsLastRun);

		stmt.setDate(++parameterIndex, dtBegin);
		stmt.setDate(++parameterIndex, dtEnd);
		// This lower bound excludes DATUM values before the configured start date, even when they
		// fall inside the window.
		stmt.setDate(++parameterIndex, ZaltetoVeterinaere.FRIST_NIRVANA_TIERE_START_DATE);

		// Statement ausfuehren
		ResultSet rs = getDatabase().executeProfiledQuery(stmt,strSQL);

		// Loms speichern
		int intFound = 0;
		while ( getDatabase().getProfiledNextResult(rs,"[ZaltetoLastRunComplete] collectNirvanas()") )
		{
			// Lom merken
			mapLoms.put(rs.getBigDecimal(1),null);

			// Zaehler hoch
			intFound++;
		}

		// Zeit notieren
		lngTime = System.currentTimeMillis() - lngTime;

		// Statistik
		dumpAndLog("... " + intFound + " LOMs in " + Util.getCompactTimeString(lngTime) + " gefunden.");

		rs.close();
		rs = null;
		stmt = null ;

		return intFound;
	}


	/**
	 * LOMs zu veraenderten TIERBETR-Eintraegen sammeln
	 * @param mapLoms Map, in den die Loms hineinkommen
	 * @param tsLastRun Zeitpunkt des letzten Programmlaufs
	 * @return Anzahl der Loms
	 */
	private int collectTIERBETR(Map mapLoms, Timestamp tsLastRun)
		throws SQLException
	{
		dumpAndLog("DELTA auf TIERBETR ausführen und LOMs suchen ...");

		// Zeit notieren
		long lngTime = System.currentTimeMillis();

		// Statement
		String strSQL = ""
			+ "select distinct LOM from " + strThisDatabasePrefix + "TIERBETR "
			+ "where DATA_VON >= ? "
			+ "and LOM > 0 "
			+ getDatabase().getDbJunction().strForFetchOnly()
			+ ""
			;

		// Statement sezten und ausfuehren
		int parameterIndex = 0;
		PreparedStatement stmt = getDatabase().getPreparedStatement("CON_TIERBETR_DELTA",strSQL);
		stmt.setTimestamp(++parameterIndex, tsLastRun);

		ResultSet rs = getDatabase().executeProfiledQuery(stmt,strSQL);

		// Loms speichern
		int intFound = 0;
		while ( getDatabase().getProfiledNextResult(rs,"[ZaltetoLastRunComplete] collectTIERBETR()") )
		{
			// Lom merken
			mapLoms.put(rs.getBigDecimal(1),null);

			// Zaehler hoch
			intFound++;
		}

		// Zeit notieren
		lngTime = System.currentTimeMillis() - lngTime;

		// Statistik
		dumpAndLog("... " + intFound + " LOMs in " + Util.getCompactTimeString(lngTime) + " gefunden.");

		rs.close();
		rs = null;
		stmt = null ;

		return intFound;
	}


	/**
	 * Letzte Laufzeit aus der Datenbank auslesen
	 * @return LastRunTimestamp
	 * @throws ZaltetoException Wenn Sache ziemlich oberfaul ist
	 */
	private Timestamp getLastRunTimestamp()
		throws SQLException, ZaltetoException
	{
		// Statement aufbauen
		String strSQL = ""
			+ "select max(RET_TS) from " + strThisDatabasePrefix + "RETRIEVE "
			+ "where CONDHNR=? and ENTITY='SYSTEM' "
			+ getDatabase().getDbJunction().strForFetchOnly()
			+ ""
			;

		// Statement erzeugen und ausfuehren
		PreparedStatement stmt = getDatabase().getPreparedStatement("CON_TIMESTAMP",strSQL);
		// This must be the same CONDHNR and ENTITY that setLastRunTimestamp() writes. Otherwise
		// the stored value is never found.
		stmt.setInt(1,CONDHNR_ZALTETO_COMPLETE);

		// Each run inserts a new row, and max(RET_TS) picks the latest one. The aggregate always
		// returns one row, which holds NULL when nothing matches.
		ResultSet rs = getDatabase().executeProfiledQuery(stmt,strSQL);

		Timestamp tsStamp = null ;

		// Timestamp holen
		if ( getDatabase().getProfiledNextResult(rs,"[ZaltetoLastRunComplete] getLastRunTimestamp()") )
			tsStamp = rs.getTimestamp(1) ;

		// Covers both an empty RETRIEVE and a NULL aggregate.
		if ( tsStamp == null ) {
			getLogManager().logWarning("Kein passendes LastRunTimestamp in RETRIEVE (CONDHNR=" + CONDHNR_ZALTETO_COMPLETE + ") gespeichert! Interner Timestamp wird angenommen.") ;
			tsStamp = ZaltetoConst.NO_ZALTETO_RUN_TIMESTAMP ;
		}

		// Resultset freigeben
		rs.close();
		rs = null;
		stmt = null ;

		// Finish
		return tsStamp;
	}


	/**
	 * Durchlauf-Timestamp in Datenbank setzen
	 * @param tsStamp Zu setzender Timestamp
	 * @throws ZaltetoException Wenn Sache ziemlich oberfaul ist
	 */
	private void setLastRunTimestamp(Timestamp tsStamp)
		throws ZaltetoException
	{
		// When the VorgangLog is active, the INSERT and COMMIT are only written to that log and
		// nothing is inserted into the database here.
		try {

			// VorgangLog anwenden, falls einer eingeschalten ist:
			if ( getVorgangLog().isLogging() ) {

				// Log-Zeile fuellen
				getVorgangLog().fill(0,"INSERT");
				getVorgangLog().fill(5					,"RETRIEVE"					);
				// CONDHNR is logged in text form so the log line carries the same key that
				// getLastRunTimestamp() queries.
				getVorgangLog().fill(3						,Integer.toString(CONDHNR_ZALTETO_COMPLETE));
				getVorgangLog().fill(8				,tsStamp.toString()			);

				// Flush
				getVorgangLog().flush();

				// und nun noch ein Commit drauf
				getVorgangLog().fill(0,"COMMIT") ;
				getVorgangLog().fill(5,"RETRIEVE") ;

				// Flush
				getVorgangLog().flush();

			} else {

				// NICHT loggen, direkt einfuegen
				String strSQL = ""
					+ "INSERT INTO " + strThisDatabasePrefix + "RETRIEVE"
					+ "(BNR15,ENTITY,BEREICH,CONDHNR,RET_TS,RET_CNT,RET_SEC,MELD_BNR,MELD_MBN) "
					+ "VALUES(0,'SYSTEM',0,?,?,0,0,0,0)"
					+ ""
					;

				// Statement setzen
				PreparedStatement stmt = getDatabase().getPreparedStatement("CON_TIMESTAMP",strSQL);
				// The constant values in VALUES, such as ENTITY 'SYSTEM', are the ones the select
				// in getLastRunTimestamp() filters on.
				stmt.setInt(1,CONDHNR_ZALTETO_COMPLETE);
				stmt.setTimestamp(2,tsStamp);

				// Insert ausfuehren
				getDatabase().executeProfiledUpdate(stmt,strSQL);

				// Commit
				getDatabase().profiledCommit("CON_TIMESTAMP");

				// Log
				getLogManager().logInfo("LastRun Timestamp gesetzt auf " + tsStamp) ;
			}

		} catch ( SQLException ex ) {

			// Exception werfen
			throw new ZaltetoException(
				"[ZaltetoLastRunComplete] setLastRunTimestamp(" + tsStamp + ") SQLException: $MESSAGE$",
				ex, 2
				);
		}
	}


	/**
	 * Schreibt eine Nachricht auf den Screen und in den Logfile
	 */
	private void dumpAndLog(String strMessage)
	{
		// Flushing after each message keeps the logfile current even if the run aborts.
		getScreenDump().println("\n" + strMessage);
		getLogManager().logImportant(strMessage) ;
		getLogManager().flush();
	}

}
