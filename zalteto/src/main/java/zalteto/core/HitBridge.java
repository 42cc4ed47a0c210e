/*
 * Builds message lists, holdings and disease-check results for one animal number (LOM) by running
 * the TalvaRel classes Rind, Bvdpruefer and Bhv1prueferBetrieb over the client's HIT connection.
 * The constructor fixes one working timestamp from the database. setupRind then reads the stations
 * once and builds a Tiermeldung for each, which it keeps in a station-to-message map. The
 * Lebenslauf, Haltungen and pair getters filter or regroup those stations and map them back
 * through that map. Each getter caches its result in a field until clear() is called; none of this
 * state is synchronized.
 */
package zalteto.core;

import TalvaRel.Bhv1prueferBetrieb;
import TalvaRel.Bvdpruefer;
import TalvaRel.BvdprueferErgebnis;
import TalvaRel.HitDbConnection;
import TalvaRel.TalvaRelMain;
import TalvaRel.Rind;
import TalvaRel.Station;
import TalvaRel.StationenPaar;

import OblaLor.HitAntwortVector;
import OblaLor.HitException;

import zalteto.core.meldungen.Haltung;
import zalteto.core.meldungen.Tiermeldung;
import zalteto.core.meldungen.TiermeldungFactory;
import zalteto.core.meldungen.TiermeldungenPaar;
import zalteto.core.meldungen.rind.Ausfuhr;
import zalteto.core.meldungen.rind.Schlachtimport;
import zalteto.core.meldungen.rind.Schlachtung;
import zalteto.core.meldungen.rind.TBA_Meldung;
import zalteto.core.meldungen.rind.TiermeldungMitStammdaten;
import zalteto.core.meldungen.rind.Tod;
import zalteto.core.meldungen.vet.Bhv1BetriebErgebnis;
import zalteto.core.meldungen.vet.BvdErgebnis;
import zalteto.core.output.LogManager;
import zalteto.util.ArrayBuffer;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;
import java.util.Vector;

public final class HitBridge
{
	/**
	 * Animal number used for every Rind built here; set once in the constructor. The BVD lookup
	 * takes its own LOM argument instead.
	 */
	private BigDecimal objThisLom;

	private ClientData objThisClient;

	/**
	 * Taken once from the database in the constructor and passed to every Rind, so all results
	 * refer to the same moment.
	 */
	private Timestamp objThisArbeitszeitpunkt;

	/**
	 * Same instant as objThisArbeitszeitpunkt, as a java.sql.Date built from its milliseconds.
	 */
	private Date objThisArbeitsdatum;

	private HitBridgeThreadParameters objThisHitThreadParms = null;
	private HitDbConnection objThisHitDbConnection;

	private Rind objThisRind;

	/**
	 * All stations read by setupRind; objThisStationenVet holds the subset whose blnMeldTba() is
	 * false.
	 */
	private Vector<Station> objThisStationenVVVO;
	private Vector<Station> objThisStationenVet;
	private Vector<StationenPaar> objThisStationenPaare;
	/**
	 * Filled by setupRind with one Tiermeldung per station, so every list returned by this bridge
	 * shares those message objects. clear() does not empty it; the next setupRind replaces it.
	 */
	private HashMap<Station,Tiermeldung> objThisStationMeldungMap;

	/**
	 * Cached getLebenslauf results, keyed by date range and by which station set was used.
	 */
	private HashMap<Lebenslauf,ArrayBuffer<Tiermeldung>> objThisLebenlaeufe;
	/**
	 * Cached getHaltungenVeterinaere results keyed by the date argument; a null date is a valid
	 * key, since HashMap accepts null keys.
	 */
	private HashMap<Date,ArrayBuffer<Haltung>> objThisHaltungen;

	private ArrayBuffer<TiermeldungenPaar> objThisTiermeldungenPaare;

	/**
	 * Checkers are created on first use and then reused; clear() drops them, so the next call
	 * builds new ones.
	 */
	private Bvdpruefer objThisBvdPruefer;
	private Bhv1prueferBetrieb objThisBhv1PrueferBetrieb;

	/**
	 * Both arguments are required. The global TalvaRelParms is created only if no earlier
	 * instance set it, and it is then shared by every later bridge.
	 */
	public HitBridge(BigDecimal pLom, ClientData pClient) throws ZaltetoException
	{
		super();
		if (pLom == null)
		{
			throw new IllegalArgumentException("Null LOM?!");
		}
		if (pClient == null)
		{
			throw new IllegalArgumentException("Null Database?!");
		}
		objThisLom		= pLom;
		objThisClient		= pClient;
		try
		{
			objThisHitDbConnection		= objThisClient.getHitDbConnection();
			if(TalvaRelMain.sobjTalvaRelParms == null)
			{
				HitBridgeParameters parameters	= new HitBridgeParameters();
				parameters.voidReadGlobal(objThisClient.getDatabase());
				TalvaRelMain.sobjTalvaRelParms	= parameters;
				getLogManager().logAlways("HitBridge: neues globales(!) TalvaRelParms angelegt !!!");
			}
			// The working time comes from the database, not the local clock, so every Rind uses
			// the database's notion of "now".
			objThisArbeitszeitpunkt      = objThisHitDbConnection.objGetTSNowFromDb(2);
			objThisArbeitsdatum	= new Date(objThisArbeitszeitpunkt.getTime());
			objThisHitThreadParms = new HitBridgeThreadParameters();
		}
		catch (SQLException e)
		{
			throw ZaltetoException.newFailed("HitBridge: Anlegen der DB-Verbindung fehlgeschlagen. "+e.toString(), e);
		}
		catch (HitException e)
		{
			throw ZaltetoException.newFailed("HitBridge: Anlegen der HitBridgeParameters fehlgeschlagen.", e);
		}

		// intialisiere alle Elemente
		clear(false);
	}

	/**
	 * Drops every cached result, so the next getter rereads the stations from the database through
	 * setupRind.
	 */
	public void clear()
	{
		clear(true);
	}

	private void clear(boolean pbooWithLists)
	{
		// Cached collections are emptied in place before the fields are nulled, so a list a caller
		// got earlier from a getter also becomes empty. The Rind is reset the same way.
		if (pbooWithLists)
		{
			if (objThisStationenVVVO != null)
			{
				objThisStationenVVVO.clear();
			}
			if (objThisStationenVet != null)
			{
				objThisStationenVet.clear();
			}
			if (objThisStationenPaare != null)
			{
				objThisStationenPaare.clear();
			}
			if (objThisLebenlaeufe != null)
			{
				objThisLebenlaeufe.clear();
			}
			if (objThisHaltungen != null)
			{
				objThisHaltungen.clear();
			}
			if (objThisTiermeldungenPaare != null)
			{
				objThisTiermeldungenPaare.clear();
			}
			if (objThisRind != null)
			{
				objThisRind.voidReset(null);
			}
		}

		objThisStationenVVVO = null;
		objThisStationenVet = null;
		objThisStationenPaare = null;
		objThisLebenlaeufe = null;
		objThisHaltungen = null;
		objThisTiermeldungenPaare = null;
		objThisRind = null;
		objThisBvdPruefer = null;
		objThisBhv1PrueferBetrieb = null;
	}

	/**
	 * Full VVVO station history, with no date bounds.
	 */
	public ArrayBuffer<Tiermeldung> getLebenslaufVVVO() throws ZaltetoException
	{
		setupRind();
		return getLebenslauf(null, null, false);
	}

	/**
	 * Only an end bound is given, so stations dated on pdatum are still included.
	 */
	public ArrayBuffer<Tiermeldung> getLebenslaufVVVO(Date pdatum) throws ZaltetoException
	{
		setupRind();
		return getLebenslauf(null, pdatum, false);
	}

	public ArrayBuffer<Tiermeldung> getLebenslaufVeterinaere() throws ZaltetoException
	{
		setupRind();
		return getLebenslauf(null, null, true);
	}

	/**
	 * The pairs follow the order of Rind.getStationenPaare(). Each side is mapped through the
	 * station map, and a null station gives a null message. The result is cached until clear().
	 */
	public ArrayBuffer<TiermeldungenPaar> getTiermeldungenPaare() throws ZaltetoException
	{
		if (objThisTiermeldungenPaare != null)
		{
			return objThisTiermeldungenPaare;
		}

		setupRind();

		Vector stationenPaare = objThisRind.getStationenPaare();

		objThisTiermeldungenPaare = new ArrayBuffer<>();

		for (Iterator iter = stationenPaare.iterator(); iter.hasNext();)
		{
			StationenPaar stationenPaar = (StationenPaar) iter.next();
			TiermeldungenPaar tiermeldungenPaar = getTiermeldungenPaar(stationenPaar.objThisStationZugang, stationenPaar.objThisStationAbgang);
			objThisTiermeldungenPaare.add(tiermeldungenPaar);
		}
		return objThisTiermeldungenPaare;
	}

	/**
	 * Works only on the veterinary stations and runs voidErstelleVectHaltung on a separate Rind
	 * with no database connection, not on objThisRind. Each holding's entry and exit stations are
	 * mapped back to their Tiermeldungen. The result is cached per date, so repeat calls with an
	 * equal date return the same list.
	 */
	public ArrayBuffer<Haltung> getHaltungenVeterinaere(Date pdatum) throws ZaltetoException
	{
		if (objThisHaltungen == null)
		{
			objThisHaltungen = new HashMap<>();
		}
		if (objThisHaltungen.containsKey(pdatum))
		{
			return objThisHaltungen.get(pdatum);
		}
		// setupRind fills objThisStationMeldungMap, which getTiermeldungenPaar needs below.
		setupRind();

		Vector stationen = getStationen(true);

		Rind rind = new Rind(null, objThisLom, objThisArbeitszeitpunkt);
		rind.objThisVectStationen = stationen;
		rind.voidSortiereStationen(0);

		try
		{
			rind.voidErstelleVectHaltung(null, false, pdatum);
		}
		catch (HitException e)
		{
			throw ZaltetoException.newFailed("HitBridge.getHaltungenVeterinaere(): Haltungen konnten nicht ermittelt werden!", e);
		}

		ArrayBuffer list = new ArrayBuffer<>();
		Vector<TalvaRel.Haltung> vect = (Vector) rind.getHaltungenClone();
		for (Iterator<TalvaRel.Haltung> iter = vect.iterator(); iter.hasNext();)
		{
			TalvaRel.Haltung haltung = iter.next();
			// Each side of the holding needs a message in the map; otherwise getTiermeldungenPaar
			// throws a fatal exception.
			TiermeldungenPaar tiermeldungenPaar = getTiermeldungenPaar(haltung.objThisStationZugang, haltung.objThisStationAbgang);
			Haltung newhaltung = new Haltung(haltung.intThisEtikTyp, haltung.intThisHaltTyp, tiermeldungenPaar.objThisStationZugang, tiermeldungenPaar.objThisStationAbgang, haltung.intThisILand, haltung.intThisBLand, haltung.intThisRegbez);
			list.add(newhaltung);
		}

		objThisHaltungen.put(pdatum, list);

		return list;
	}

	/**
	 * Requires setupRind to have run, since the map field is null before that. A null station
	 * gives a null side. A non-null station missing from the map is treated as fatal.
	 */
	private TiermeldungenPaar getTiermeldungenPaar(Station zugang, Station abgang) throws ZaltetoException
	{
		Tiermeldung zugangMeldung = objThisStationMeldungMap.get(zugang);
		Tiermeldung abgangMeldung = objThisStationMeldungMap.get(abgang);
		if (zugang != null && zugangMeldung == null)
		{
			throw ZaltetoException.newFatal("Nach dem Erzeugen der Haltungen konnte das Pendant für die zugehende TalvaRel.Station nicht gefunden werden?!");
		}
		if (abgang != null && abgangMeldung == null)
		{
			throw ZaltetoException.newFatal("Nach dem Erzeugen der Haltungen konnte das Pendant für die abgehende TalvaRel.Station nicht gefunden werden?!");
		}
		return new TiermeldungenPaar(zugangMeldung,abgangMeldung);
	}

	/**
	 * Returns the number of VVVO stations, or -1 while no Rind is loaded. Unlike the other getters
	 * it does not trigger loading.
	 */
	public int getAnzahlTiermeldungen()
	{
		if (existsRind())
		{
			return(objThisStationenVVVO.size());
		}
		else
		{
			return(-1);
		}
	}

	private boolean existsRind()
	{
		return (objThisRind != null);
	}

	public int intGetUntsAK(Date pdatVon, Date pdatBis) throws ZaltetoException
	{
		// setupRind must run first because the count below comes from objThisRind. The veterinary
		// Haltungen up to pdatBis are built and cached before the count is taken.
		setupRind();
		getHaltungenVeterinaere(pdatBis);
		return(objThisRind.intGetUntsAK(null, pdatVon, pdatBis, objThisArbeitszeitpunkt));
	}

	/**
	 * Static pass-through to Rind.sintGetUntsPfFr; it uses no bridge state.
	 */
	public static int sintGetUntsPfFr(int pintHaltTypAbgang, int pintLandAbgang, Date pdatDate)
	{
		return (Rind.sintGetUntsPfFr(pintHaltTypAbgang, pintLandAbgang, pdatDate));
	}

	/**
	 * Uses the pLom argument, not the bridge's own LOM, so the result may concern another animal
	 * than the one the bridge was built for. Only the overall result and the finding date are
	 * copied into the returned object.
	 */
	public BvdErgebnis getBvdGesamtErgebnis(BigDecimal pLom) throws ZaltetoException
	{
		if (objThisBvdPruefer == null)
		{
			objThisBvdPruefer = new Bvdpruefer(objThisHitDbConnection, objThisHitThreadParms, 0);
		}
		try
		{
			BvdprueferErgebnis bvdPruefErgeb = objThisBvdPruefer.objGetBvdprueferErgebnisForLom(pLom, null, null, null, false, true, null, 0);

			BvdErgebnis ergebnis = new BvdErgebnis();
			ergebnis.intThisBvdGesamtErgebnis = bvdPruefErgeb.intThisBvdGesamtErgebnis;
			ergebnis.objThisBvdBefundDatum = bvdPruefErgeb.objThisBvdBefundDatum;
			return ergebnis;
		}
		catch (SQLException e)
		{
			throw ZaltetoException.newFailed("HitBridge.getBvdGesamtErgebnis(): Beim Zugriff auf die Datenbank trat ein Fehler auf!", e);
		}
		catch (HitException e)
		{
			throw ZaltetoException.newFailed("HitBridge.getBvdGesamtErgebnis(): Prüfergebnis BVD konnte nicht ermittelt werden!", e);
		}
	}

	/**
	 * Fills pErgebnis in place instead of returning a value. The HIT connection is committed right
	 * after the check, and the measured run time in milliseconds covers both the check and the
	 * commit. If either throws, no field of pErgebnis has been set yet.
	 */
	public void updateBvh1Bestandsstatus(BigDecimal pBnr15, Bhv1BetriebErgebnis pErgebnis) throws ZaltetoException
	{
		if (objThisBhv1PrueferBetrieb == null)
		{
			objThisBhv1PrueferBetrieb = new Bhv1prueferBetrieb(objThisHitDbConnection, objThisHitThreadParms, 0);
		}
		try
		{
			long laufzeit = System.currentTimeMillis();
			HitAntwortVector errorvect	= new HitAntwortVector();
			objThisBhv1PrueferBetrieb.objCheckBetrieb(pBnr15, errorvect, null, 0, null, null, false);

			objThisClient.commitHitDbConnection();

			laufzeit = System.currentTimeMillis() - laufzeit;
			pErgebnis.longThisRechendauer = laufzeit;
			pErgebnis.intThisBHV1B_STA = objThisBhv1PrueferBetrieb.intGetBHV1B_STA();
			pErgebnis.intThisBHV1B_STAH = objThisBhv1PrueferBetrieb.intGetBHV1B_STAH();
			pErgebnis.intThisBHV1B_STAV = objThisBhv1PrueferBetrieb.intGetBHV1B_STAV();
			pErgebnis.intThisBerechnungsstatus = 11;
		}
		catch (SQLException e)
		{
			throw ZaltetoException.newFailed("HitBridge.getBvh1Bestandsstatus(): Beim Zugriff auf die Datenbank trat ein Fehler auf!", e);
		}
		catch (HitException e)
		{
			throw ZaltetoException.newFailed("HitBridge.getBvh1Bestandsstatus(): Prüfergebnis BHV1 konnte nicht ermittelt werden!", e);
		}
	}

	/**
	 * Returns at once while objThisRind exists, so stations are read from the database only after
	 * construction or clear(). An SQLException is logged and rethrown as a fatal ZaltetoException.
	 */
	private void setupRind() throws ZaltetoException
	{
		if (existsRind()) // bereits kalkuliert
		{
			return;
		}

		try
		{
			objThisRind = new Rind(objThisHitDbConnection, objThisLom, objThisArbeitszeitpunkt);
			objThisRind.voidLeseStationen_Zalteto(false, 2);
			objThisRind.voidSortiereStationen(0);
			// The station list and the pairs are taken from the Rind only after
			// voidSortiereStationen has run on it.
			objThisStationenVVVO = objThisRind.getStationen();
			objThisStationenPaare = objThisRind.getStationenPaare();
		}
		catch (SQLException e)
		{
			getLogManager().logAlways(e);
			throw ZaltetoException.newFatal("Rind.voidLeseStationen("+objThisLom+","+objThisArbeitszeitpunkt+"): "+e.getMessage(), e);
		}
		// A null station list after a successful read is treated as fatal.
		if (objThisStationenVVVO == null)
		{
			throw ZaltetoException.newFatal("HitBridge.setupRind(" + objThisLom + "," + objThisArbeitszeitpunkt + "): Obwohl Stationen gelesen, ist die Liste nicht vorhanden?!");
		}

		// setze TalvaRel.Tiermeldungen zusammen
		objThisStationMeldungMap = new HashMap<>();
		objThisStationenVet		= new Vector<>();
		Tiermeldung tiermeldung;
		for (Iterator iter = objThisStationenVVVO.iterator(); iter.hasNext();)
		{
			Station station = (Station) iter.next();

			// Stations whose blnMeldTba() is false also go into the veterinary list. Every
			// station, in either list, gets a Tiermeldung below.
			if (!station.blnMeldTba())
			{
				objThisStationenVet.addElement(station);
			}

			// The factory chooses the message subclass from the station's message code. The
			// instanceof checks below then set the fields that only some subclasses have.
			tiermeldung = TiermeldungFactory.createTiermeldung(station.intThisMeldung, objThisLom, station.objThisBnr15, station.objThisDatumGe, station.objThisMeldBnr, objThisClient);

			// Setze allgemeine Eigenschaften.
			tiermeldung.setSysVon(station.objThisSysVon);
			tiermeldung.setSysBis(station.objThisSysBis);
			tiermeldung.setSysStat(station.intThisSysStat);
			tiermeldung.setKontaktland((short)station.intThisLandUrsZalteto);
			// A missing event date is only logged. The station still gets its message, and
			// getLebenslauf keeps it only when no start date is given.
			if (tiermeldung.getEreignisdatum() == null)
			{
				getLogManager().logWarning("Ereignisdatum von LOM="+objThisLom+" (Meldung "+station.intThisMeldung+") ist NULL!");
			}

			// im folgenden die spezifischen Eigenschaften der TalvaRel.Tiermeldungen setzen.
			if (tiermeldung instanceof TiermeldungMitStammdaten)
			{
				TiermeldungMitStammdaten mehrMeldung = (TiermeldungMitStammdaten) tiermeldung;
				// Rasse, Ursprungsland and Geburtsland fall back to -1 when null. The master data
				// always marks the message as having master data.
				mehrMeldung.setGeburtsdatum(station.objThisTierstam.objThisGeb_Datr);
				mehrMeldung.setRasse(station.objThisTierstam.objThisRasse == null 
				                   	? (short)-1 
				                   	: station.objThisTierstam.objThisRasse.shortValue());
				mehrMeldung.setGeschlecht(station.objThisTierstam.objThisGeschl_R.shortValue());
				mehrMeldung.setStammVorhanden(true);
				mehrMeldung.setLomMut(station.objThisTierstam.objThisLom_Mut);
				mehrMeldung.setUrsprungsland(station.objThisTierstam.objThisLand_Urs == null 
									   	   	? (short)-1 
										   	: station.objThisTierstam.objThisLand_Urs.shortValue());
				mehrMeldung.setGeburtsbetrieb(station.objThisTierstam.objThisBnr15Geb);
				mehrMeldung.setGeburtsland(station.objThisTierstam.objThisLand_Geb == null 
									 	 ? (short)-1 
									 	 : station.objThisTierstam.objThisLand_Geb.shortValue());
			}
			if (tiermeldung instanceof Ausfuhr)
			{
				((Ausfuhr) tiermeldung).setLandZiel((short)station.intThisILandKontakt);
			}
			if (tiermeldung instanceof Tod)
			{
				int type = -1;
				// Death message codes map in two blocks: 60–63 become 0–3 and 64–67 become 10–13.
				// For example, 65 gives 11, and any other code leaves -1.
				switch (station.objThisRindTod.intThisMeldung)
				{
				case 60:
					type = 0;
					break;
				case 61:
					type = 1;
					break;
				case 62:
					type = 2;
					break;
				case 63:
					type = 3;
					break;
				case 64:
					type = 10;
				break;
				case 65:
					type = 11;
					break;
				case 66:
					type = 12;	
					break;
				case 67:
					type = 13;
					break;
				default:
					break;
				}
				((Tod) tiermeldung).setTodArt((short) type);
			}
			if (tiermeldung instanceof TBA_Meldung)
			{
				((TBA_Meldung) tiermeldung).setLetzterHalter(station.objThisBnrLast);
			}
			if (tiermeldung instanceof Schlachtung)
			{
				((Schlachtung) tiermeldung).setSchlachtgrund((short) station.intThisSchlGrnd);
			}
			if (tiermeldung instanceof Schlachtimport)
			{
				((Schlachtimport) tiermeldung).setSchlachtgrund((short) station.intThisSchlGrnd);
			}

			// Keyed by Station; later lookups in getTiermeldungenPaar and getLebenslauf depend on
			// finding these keys again.
			objThisStationMeldungMap.put(station, tiermeldung);
		}
	}

	/**
	 * Triggers setupRind, then returns the veterinary subset or all stations.
	 */
	private Vector<Station> getStationen(boolean veterinaere) throws ZaltetoException
	{
		setupRind();
		return (veterinaere ? objThisStationenVet : objThisStationenVVVO);
	}
	private Vector<StationenPaar> getStationenPaar() throws ZaltetoException
	{
		return objThisStationenPaare;
	}

	/**
	 * Filters the chosen stations by date, passes them through a Rind only to order them, and maps
	 * each back to its Tiermeldung. The result is cached under a Lebenslauf key. For example,
	 * getLebenslaufVVVO(d) uses the key (null, d, false).
	 */
	private ArrayBuffer<Tiermeldung> getLebenslauf(Date pdatStart, Date pdatEnde, boolean veterinaere) throws ZaltetoException
	{
		setupRind();

		if (objThisLebenlaeufe == null)
		{
			objThisLebenlaeufe = new HashMap<>();
		}
		Lebenslauf laufId = new Lebenslauf(pdatStart, pdatEnde, veterinaere);
		if (objThisLebenlaeufe.containsKey(laufId))
		{
			return objThisLebenlaeufe.get(laufId);
		}
		Vector stationen = getStationen(veterinaere);

		Vector abgeschnitten = new Vector<>();
		for (Iterator iter = stationen.iterator(); iter.hasNext();)
		{
			Station station = (Station) iter.next();
			boolean add = true;
			// With both bounds, start is inclusive and end exclusive. With only an end, the end is
			// inclusive. For example, a station dated on pdatEnde is kept by (null, pdatEnde) but
			// dropped by (start, pdatEnde). A station without event date (kept by setupRind) is kept
			// only without a start, as undated Vorgaenge in Vorgangsliste.filterByTimespan.
			if (station.objThisDatumGe == null)
			{
				add = pdatStart == null;
			}
			else if (pdatStart == null)
			{
				if (pdatEnde != null)
				{
					add = !station.objThisDatumGe.after(pdatEnde);
				}
			}
			else
			{
				if (pdatEnde == null)
				{
					add = !pdatStart.after(station.objThisDatumGe);
				}
				else
				{
					if (add)
					{
						add = !pdatStart.after(station.objThisDatumGe);
					}
					if (add)
					{
						add = station.objThisDatumGe.before(pdatEnde);
					}
				}
			}
			if (add)
			{
				abgeschnitten.addElement(station);
			}
		}

		// abgeschnitten is a new Vector, so ordering it on this connectionless Rind leaves
		// objThisStationenVVVO as it was.
		Rind abgeschnittenesRind = new Rind(null, objThisLom, objThisArbeitszeitpunkt);
		abgeschnittenesRind.objThisVectStationen = abgeschnitten;
		abgeschnittenesRind.voidSortiereStationen(0);

		ArrayBuffer list = new ArrayBuffer<>();
		for (Iterator iter = abgeschnittenesRind.getStationen().iterator(); iter.hasNext();)
		{
			Station station = (Station) iter.next();
			// Every filtered station comes from the vectors built in setupRind, so the map holds a
			// message for it.
			list.add(objThisStationMeldungMap.get(station));
		}

		objThisLebenlaeufe.put(laufId, list);

		return list;
	}

	/**
	 * Cache key for getLebenslauf, made of start, end and the station-set flag. equals treats two
	 * null dates as equal, which matches Objects.hash in hashCode, so keys with missing bounds
	 * still hit the cache.
	 */
	class Lebenslauf
	{
		private Date objThisVonInkl;
		private Date objThisBisExkl;
		private boolean boolThisVeterinaere;

		public Lebenslauf(Date pVonInklusive, Date pBisExklusive, boolean pVeterinaere)
		{
			objThisVonInkl = pVonInklusive;
			objThisBisExkl = pBisExklusive;
			boolThisVeterinaere = pVeterinaere;
		}

		@Override
		public boolean equals(Object pObj)
		{
			if (!(pObj instanceof Lebenslauf))
			{
				return false;
			}
			Lebenslauf other = (Lebenslauf)pObj;
			return ((equalsDate(objThisVonInkl,           other.objThisVonInkl))
				&&  (equalsDate(objThisBisExkl,           other.objThisBisExkl))
				&&  (boolThisVeterinaere == other.boolThisVeterinaere)
			);
		}

		@Override
		public int hashCode()
		{
			return Objects.hash(objThisVonInkl, objThisBisExkl, boolThisVeterinaere);
		}

		private boolean equalsDate(Date pDate1, Date pDate2)
		{
			if (pDate1 == pDate2)
			{
				return true;
			}
			if (pDate1 == null || pDate2 == null)
			{
				return false;
			}
			return pDate1.equals(pDate2);
		}
	}

	/**
	 * Logging goes through the client's LogManager.
	 */
	private LogManager getLogManager()
	{
		return objThisClient.getLogManager();
	}
}
