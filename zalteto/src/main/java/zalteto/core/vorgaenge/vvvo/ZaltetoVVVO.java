/*
 * Computes, one animal at a time, the VVVO Vorgaenge that its Lebenslauf of Tiermeldungen
 * produces, and brings the VORGANG table in line with them. process picks the old fixed-limit
 * deadline model, the new VorgangsfristVVVO model, or both merged around a switch date. Each model
 * feeds the Meldungen through erzeugeVorgaenge, which drives a VorgangGenerator.
 * verarbeiteVorgaenge then reads the LOM's existing rows and matches them against the computed
 * Vorgaenge, both split into single references. It writes cancellations, inserts and zombie
 * conversions, or matching records to the Vorgang log instead when that log is active. The
 * instance keeps the last assigned Vorgangsnummer and the batch-commit counters across calls, so
 * reinit (done by the constructor) precedes process, and cleanup after the last LOM forces the
 * final commit.
 */
package zalteto.core.vorgaenge.vvvo;

import OblaLor.HitHelpers;
import OblaLor.HitPlausi;

import zalteto.core.ZaltetoConst;
import zalteto.core.ZaltetoException;
import zalteto.core.ClientData;
import zalteto.core.ClientStatic;
import zalteto.core.meldungen.TierMeldRef;
import zalteto.core.meldungen.Tierdaten;
import zalteto.core.meldungen.Tiermeldung;
import zalteto.core.meldungen.TiermeldungFactory;
import zalteto.core.vorgaenge.WiedervorlageTierbetr;
import zalteto.util.ArrayBuffer;
import zalteto.util.StopWatch;
import zalteto.util.Util;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Iterator;

/**
 *  Ermittlung der VVVO-Vorgaenge eines Tieres und Abgleich mit dem Bestand VORGANG.
 */
public class ZaltetoVVVO extends ClientStatic
{
	/*
	 * Bereich der VVVO-Plausinummern, die im Bestand VORGANG betrachtet werden.
	 */

	public final static int PLAUSI_START = HitPlausi.sintGetPlausiNrForConst(6772);
	/**
	 * Both bounds go into the BETWEEN clause of getVorgaenge, so they are inclusive: only rows
	 * whose PLAUSINR lies in this closed range are read back as existing VVVO Vorgaenge.
	 */
	public final static int PLAUSI_ENDE  = HitPlausi.sintGetPlausiNrForConst(6930);

  /**
   * Concatenated directly in front of the table names VORGANG and CONFIRM in every SQL string
   * built here, so any separator the database needs must already be part of this value.
   */
  private String strThisDatabasePrefix;
  /**
   * Set only by reinit; it is the base from which the old ten-day limit is derived and the end
   * timestamp handed to the new deadline model.
   */
  private Timestamp objThisZaltetoStartTS = null;

  /**
   *  Merkt sich den Vergleichszeitpunkt, bei dessen Unterschreiten die alte (starre 10-Tagesgrenze)
   *  zur Vorgangsfristenermittlung genutzt werden soll.<br>
   *  Der Vergleichszeitpunkt wird immer defaultet nach APOSTIs Startzeit, also {@link #objThisZaltetoStartTS}
   *  minus 10 Tage.
   */
  private Date objThisVorgangsfristgrenzeALT = null;

  /** Referenz auf Das Modell neuer Vorgangsfristen. */
  private VorgangsfristVVVO objThisVorgangsfristen = null;

  /** Zuletzt vergebene Vorgangsnummer, -1 solange noch keine vergeben wurde. */
  private int intThisNewVorgnr = -1;

  /** Anzahl der Schritte bis zum naechsten Commit, solange nicht 0 noch nicht committen. */
  private int intThisRemainingCommitSteps = 0;

  /** Zeitpunkt in ungefähren Millisekunden, ab dem spätestens ein Commit erfolgen sollte.
   */
  private long longThisNextCommitTime = 0L;

  /** Anzahl der Aenderungen an der Vorgangstabelle seit dem letzten Commit. */
  private int intThisChangeCounter = 0;

  /**
   *  C'tor.
   *  @param objClientDataN Referenz auf ClientDaten
   *  @param objZaltetoStartTSN Fix-Timestamp der Zalteto-Startzeit.
   */
  public ZaltetoVVVO(ClientData objClientDataN, Timestamp objZaltetoStartTSN)
  {
    super(objClientDataN, false);

    strThisDatabasePrefix = getDatabase().getQualifier();
    // Starts one below the configured step count, the same value commitVorgang leaves after it
    // resets the counter to getCommitSteps() and then decrements it at its end.
    intThisRemainingCommitSteps = getParams().getCommitSteps()-1;
    // StopWatch.now() is in milliseconds and the delay parameter in seconds, so a delay of 30 puts
    // the latest commit time 30000 ms after construction.
    longThisNextCommitTime      = StopWatch.now()+1000L*getParams().getCommitMaxDelay();
    intThisChangeCounter        = 0;

    // Must be created before reinit, because reinit calls setEndTimestamp on it.
    objThisVorgangsfristen = new VorgangsfristVVVO(objClientDataN);

    reinit(objZaltetoStartTSN);
  }

  /**
   *  Setzt die Zalteto-Startzeit neu und leitet daraus die Vorgangsfristgrenzen ab.
   *  @param objZaltetoStartTSN Zalteto-Startzeit.
   */
  public void reinit(Timestamp objZaltetoStartTSN)
  {
  	objThisZaltetoStartTS = objZaltetoStartTSN;
  	// The old limit is the start timestamp minus ten days, reduced to a Date; process_AltesModell
  	// passes it to getLebenslaufVVVO to build the short Lebenslauf it compares against.
  	objThisVorgangsfristgrenzeALT = Util.getDateFromTS(Util.subDays(objThisZaltetoStartTS, 10));
  	getLogManager().logImportant("Grenze Betrachtungszeitraum: "+objThisVorgangsfristgrenzeALT+" (für alte starre Vorgangsfrist)");

  	// Vorgangsfristgrenze global ist ab sofort die so definierte Zalteto-Startzeit.
  	objThisVorgangsfristen.setEndTimestamp(objThisZaltetoStartTS);
  }

  /**
   *  Cleanup.
   *  @throws ZaltetoException falls Commit fehlschlaegt.
   */
  public void cleanup() throws ZaltetoException
  {
    // Passes no LOM and bLastCommit=true, so commitVorgang commits (or writes a COMMIT log record)
    // even when nothing changed since the last commit, and skips the termination check that needs
    // a LOM.
    commitVorgang(null, false, true);
  }

  /**
   *  Ermittelt die VVVO-Vorgaenge eines Tieres und gleicht sie mit dem
   *  Bestand VORGANG ab.
   *
   *  @param objTierdatenN Tierdaten, deren Vorgaenge ermittelt werden sollen.
   *
   *  @throws ZaltetoException
   */
  public void process(Tierdaten objTierdatenN) throws ZaltetoException
  {
  	getLogManager().logImportant("----- Zalteto VVVO -----");
  	// Flushed at the start of every animal so that earlier log lines are written before this
  	// animal's work begins.
  	getLogManager().flush();

  	ArrayBuffer objLebenslaufVVVO = objTierdatenN.getLebenslaufVVVO();

    /*
     *  Ermittle juengstes und aeltestes Datum bei den Meldungen.
     */
  	Date objOldestDate = null;
  	Date objYoungestDate = null;
  	Iterator itMeldungen = objLebenslaufVVVO.iterator();
  	// Meldungen without an Ereignisdatum are skipped here, so both dates stay null when every
  	// Meldung is undated even though the list is not empty.
  	while (itMeldungen.hasNext())
  	{
  		Tiermeldung objMeldung = (Tiermeldung)itMeldungen.next();
  		Date objDate = objMeldung.getEreignisdatum();
  		if (objDate==null)
  			continue;
  		if (objOldestDate==null || objDate.before(objOldestDate))
  		{
  			objOldestDate = objDate;
  		}
  		if (objYoungestDate==null || objYoungestDate.before(objDate))
  		{
  			objYoungestDate = objDate;
  		}
  	}

  	Vorgangsliste vids = null;
  	Date objXDate;
  	// Test and waiting systems use a different switch date than production; everything below
  	// compares against whichever was picked.
  	if (getDatabase().isTestOderWartSystem())
  	{
  		objXDate = ZaltetoConst.DATE_NEUE_VVVO_VORGANGSFRISTEN_TEST;
    }
  	else
  	{
  		objXDate = ZaltetoConst.DATE_NEUE_VVVO_VORGANGSFRISTEN_PROD;
    }
  	boolean bVvvoFristenModelAlt = false;
  	boolean bVvvoFristenModelNeu = false;
    // An empty Lebenslauf yields an empty list. Meldungen all later than the switch date use only
    // the new model, and Meldungen all earlier use only the old one, as do Meldungen without any
    // Ereignisdatum (undated Vorgaenge belong to the old part, see Vorgangsliste.filterByTimespan).
    // A Meldung dated exactly on the switch date leads to both models.
    if (objLebenslaufVVVO.size()==0)
    {
    	// Keine Meldungen, also auch keine Vorgaenge.
      vids = new Vorgangsliste(0);
    }
    else if (objOldestDate != null && objXDate.before(objOldestDate))
  	{
  		// Wir benutzen das neue Fristenmodell, weil die Meldungen alle juenger als der "switch" sind.
  		bVvvoFristenModelNeu = true;
  	}
  	else if (objYoungestDate == null || objXDate.after(objYoungestDate))
  	{
  		// Wir benutzen das alte Fristenmodell, weil die Meldungen noch aelter als der switch sind.
  		bVvvoFristenModelAlt = true;
  	}
  	else
  	{
  		/*
  		 * - Ermittle mit alten Fristen bis objXDate die Vorgangsliste1
  		 * - Ermittle mit neuen Fristen ab objXDate die Vorgangsliste2
  		 * - Merge.
  		 */
    	bVvvoFristenModelAlt = true;
    	// Reached when the oldest date is on or before the switch date and the youngest is on or
    	// after it. For example, oldest X-5 days and youngest X+3 days: X is not before the oldest
    	// and not after the youngest, so both models are run.
    	bVvvoFristenModelNeu = true;
  	}

  	Vorgangsliste vids1;
  	Vorgangsliste vids2;
  	if (bVvvoFristenModelAlt)
  	{
  		if (bVvvoFristenModelNeu)
  		{
  			getLogManager().logImportant("neue UND alte Vorgangsfristen rechnen");

  			// Both models run over the full Lebenslauf, and each run goes through
  			// erzeugeVorgaenge, which writes its own dummy Tierbetr entries into the same
  			// Wiedervorlage.
  			vids1 = process_AltesModell(objTierdatenN, objLebenslaufVVVO);
  			vids2 = process_NeuesModell(objTierdatenN, objLebenslaufVVVO);
  			/*
  			 * Filtere vids1 so, dass objXDate nicht mit erfasst wird.
  			 *
  			 * Filtere vids2 so, dass nur alles ab objXDate miterfasst wird.
  			 *
  			 * Mische anschliessend.
  			 */
  			vids1 = vids1.filterByTimespan(null, objXDate);
  			// vids1 keeps what lies before objXDate and vids2 what lies from objXDate on, so a
  			// Vorgang on the switch date itself is taken only from the new model.
  			vids2 = vids2.filterByTimespan(objXDate, null);

  			// The four-way choice calls merge only when both filtered lists are non-empty; when
  			// both are empty the empty vids1 is used.
  			if (vids1.size()==0)
  			{
  				if (vids2.size()==0)
  				{
  					vids = vids1;
  				}
  				else
  				{
  					vids = vids2;
  				}
  			}
  			else
  			{
	  			if (vids2.size()==0)
	  			{
	  				vids = vids1;
	  			}
	  			else
	  			{
	  				vids = vids1.merge(vids2);
	  			}
  			}
  		}
  		else
  		{
  			// altes Modell reicht im Zeitraum aus.
  			getLogManager().logImportant("nur alte Vorgangsfristen rechnen");
  			vids = process_AltesModell(objTierdatenN, objLebenslaufVVVO);
  		}
  	}
  	else if (bVvvoFristenModelNeu)
  	{
			getLogManager().logImportant("nur neue Vorgangsfristen rechnen");
			vids = process_NeuesModell(objTierdatenN, objLebenslaufVVVO);
  	}

  	// Whatever happens above, a non-null list is stored and compared, so verarbeiteVorgaenge
  	// always receives a list.
  	if (vids==null)
  	{
  		getLogManager().logError("NULL Vorgänge wurden erzeugt?!");
  		vids = new Vorgangsliste(0);
  	}

    // The computed list is stored on the Tierdaten before the database comparison below.
    objTierdatenN.setVorgaengeVVVO(vids);

    // The comparison runs even for an empty list, in which case every existing VVVO row of the LOM
    // read from the table ends up cancelled.
    verarbeiteVorgaenge(objTierdatenN.getLom(), vids);
  }

  /**
   *  Verarbeitet den Lebenslauf gemaess neuem VVVO-Fristenmodell.
   *  @param objTierdatenN LOM's Tierdatensatz.
   *  @param objTiermeldungsliste Lebenslauf.
   *  @return Vorgangsliste
   */
  private Vorgangsliste process_NeuesModell(Tierdaten objTierdatenN, ArrayBuffer objTiermeldungsliste) throws ZaltetoException
  {
  	if (objTiermeldungsliste==null)
  	{
  		// A null Lebenslauf fails with an unchecked exception, unlike the ZaltetoException thrown
  		// for other failures of this method.
  		throw new IllegalArgumentException("Null Lebenslauf?!");
  	}

    Vorgangsliste vids = null;
    
    // -- Erzeuge ggf. Vorgaenge ...
    if (objTiermeldungsliste.size()==0)
    {
    	// With no Meldungen the result is an empty list, and neither the BADLOM statistic nor a
    	// GOOD/BAD log line is produced for this animal.
    	getLogManager().logImportant("VVVO[neu]: Keine Meldungen zum Tier LOM '"+objTierdatenN.getLom()+
    			"' vorhanden, d.h. eventuelle Vorgänge zum Tier wurden storniert.");
      vids = new Vorgangsliste(0);
    }
    else
    {
    	// -- existiert ein Lebenslauf, behandle Vorgaenge der Meldungen:

    	boolean bLogTimeline = getParams().hasToLogTimeline();

    	if (bLogTimeline)
    		getLogManager().logImportant("########## Start VVVO process() ##########");

    	if(bLogTimeline)
    		getLogManager().logImportant("***** SORTIERTer Lebenslauf");
      if(bLogTimeline)
      {
      	for (int i = 0; i < objTiermeldungsliste.size(); i++)
      	{
      		getLogManager().logImportant(objTiermeldungsliste.get(i).toString());
      	}
      }
      
      // The generator first computes every Vorgang the whole Lebenslauf yields; the new deadline
      // model then decides which of them remain.
      Vorgangsliste vids1 = erzeugeVorgaenge(objTiermeldungsliste, objTierdatenN.getWiedervorlageTierbetr());
      getLogManager().logInfo("VVVO[neu]: "+vids1.size()+" Vorgänge generiert.");

      // filterVorgaenge uses the end timestamp set in reinit and receives the animal's
      // Wiedervorlage as well.
      vids = objThisVorgangsfristen.filterVorgaenge(vids1, objTierdatenN.getWiedervorlageTierbetr());

      if(bLogTimeline)
    		getLogManager().logImportant("***** Vorgänge:");
      if(bLogTimeline)
      {
      	for (int i = 0; i < vids.size(); i++)
      	{
      		getLogManager().logImportant(vids.get(i).toString());
      	}
      }
      if(bLogTimeline)
    		getLogManager().logImportant("########## Ende process() ##########");

      // An animal counts once as BADLOM however many Vorgaenge it has.
      boolean bVorgangVorhanden = (!vids.isEmpty()); 
  		if (bVorgangVorhanden)
  		{
        getStatistik().incBadLom();

  			getLogManager().logImportant("BADLOM [VVVO neu]: "+objTierdatenN.getLom()+
  					" ("+Util.getForNum(vids.size(), "ein Vorgang", "* Vorgänge", "*")+" errechnet)");
  		}
  		else
  		{
  			getLogManager().logImportant("GOODLOM [VVVO neu]: "+objTierdatenN.getLom());
  		}
    }

    return vids;
  }

  /**
   *  Verarbeitet den Lebenslauf gemaess altem VVVO-Fristenmodell.
   *  @param objTierdatenN LOM's Tierdatensatz.
   *  @param objTiermeldungsliste Lebenslauf.
   *  @return Vorgangsliste
   */
  private Vorgangsliste process_AltesModell(Tierdaten objTierdatenN, ArrayBuffer objTiermeldungsliste) throws ZaltetoException
  {
  	if (objTiermeldungsliste==null)
  	{
  		// Same unchecked failure on a null Lebenslauf as in the new model.
  		throw new IllegalArgumentException("Null Lebenslauf?!");
  	}

    Vorgangsliste vids = null;
    
    // -- Erzeuge ggf. Vorgaenge ...
    if (objTiermeldungsliste.size()==0)
    {
    	getLogManager().logImportant("VVVO[alt]: Keine Meldungen zum Tier LOM '"+objTierdatenN.getLom()+
    			"' vorhanden, d.h. eventuelle Vorgänge zum Tier wurden storniert.");
      vids = new Vorgangsliste(0);
    }
    else
    {
    	// -- existiert ein Lebenslauf, behandle Vorgaenge der Meldungen:

    	boolean bLogTimeline = getParams().hasToLogTimeline();

    	if (bLogTimeline)
    		getLogManager().logImportant("########## Start VVVO process() ##########");

      /*
       * ... und zwar im Gesamten.
       */

    	if(bLogTimeline)
    		getLogManager().logImportant("***** SORTIERT Lebenslauf LANG");
      if(bLogTimeline)
      {
      	for (int i = 0; i < objTiermeldungsliste.size(); i++)
      	{
      		getLogManager().logImportant(objTiermeldungsliste.get(i).toString());
      	}
      }
      
      // Vorgaenge of the whole Lebenslauf; they become the result unchanged when the list is
      // empty, and otherwise serve as the filter for the short list below.
      Vorgangsliste vids1 = erzeugeVorgaenge(objTiermeldungsliste, objTierdatenN.getWiedervorlageTierbetr());
      
      {
      	getLogManager().logInfo("VVVO[alt]: "+vids1.size()+" Vorgänge [alle] generiert.");

      	// Replaced below by the filtered short-list result whenever vids1 is not empty.
      	vids = vids1;

      	/*
      	 * --- Vorgangsfristaspekt ---
      	 */
      	if (!vids1.isEmpty())
      	{
        	/*
        	 * Lebenslauf bis zur alten starren Vorgangsfristgrenze.
        	 */
      		ArrayBuffer objAlterLebenslauf = objTierdatenN.getLebenslaufVVVO(objThisVorgangsfristgrenzeALT);

        	// objAlterLebenslauf holds the Meldungen returned for the old limit computed in
        	// reinit.
        	if(bLogTimeline)
        		getLogManager().logImportant("***** SORTIERT Lebenslauf KURZ");
          if(bLogTimeline)
          {
          	for (int i = 0; i < objAlterLebenslauf.size(); i++)
          	{
          		getLogManager().logImportant(objAlterLebenslauf.get(i).toString());
          	}
          }

        	/*
        	 * Subtrahiere die Meldungen des kurzen Lebenslaufs vom gesamten Lebenslauf,
        	 * erzeuge dadurch eine vermeintliche "jungfristige" Menge.
        	 * Nutze dabei die gegebenen Objektreferenzen aus.
        	 */
        	ArrayBuffer objVermeintljungfristig = new ArrayBuffer();
        	{
        		// Whatever contains() reports as present in the short Lebenslauf is dropped, so
        		// the remainder is the part of the full Lebenslauf outside the short one; it is
        		// only used for the dummies written when the two Vorgang lists differ.
        		Iterator itNeu = objTiermeldungsliste.iterator();
        		while (itNeu.hasNext())
        		{
        			Tiermeldung objMeld = (Tiermeldung)itNeu.next();
      				if (objAlterLebenslauf.contains(objMeld))
      				{
      					continue;
      				}
      				objVermeintljungfristig.add(objMeld);
        		}
        	}

          // Vorgaenge from the short Lebenslauf only; its own erzeugeVorgaenge call also writes
          // dummy Tierbetr entries into the Wiedervorlage.
          Vorgangsliste vids2 = erzeugeVorgaenge(objAlterLebenslauf, objTierdatenN.getWiedervorlageTierbetr());
	      	getLogManager().logInfo(
        			"VVVO[alt]: "+vids2.size()+" Vorgänge [bis "+objThisVorgangsfristgrenzeALT+"] generiert.");

        	/* Unterscheiden sich die beiden Vorgangslisten? */
        	boolean bUnterschiedliche = false;
        	// The lists count as equal only when they have the same size and every Vorgang of
        	// vids1 is found in vids2 by indexOf. Example: {A,B} against {A,C} differs because B
        	// is missing; {A} against {A,B} differs by length.
        	if (vids2.size()==vids1.size())
        	{
        		// evtl. nur gleich lang.
        		for (int i = 0; i < vids1.size(); i++)
        		{
        			Vorgang objVorgang = vids1.get(i);
        			int idx = vids2.indexOf(objVorgang);
        			if (idx==-1)
        			{
        				bUnterschiedliche = true;
        				break;
        			}
        		}
        	}
        	else
        	{
        		bUnterschiedliche = true; // unterschiedliche Laenge.
        	}

        	/*
        	 * Die Unterschiede durch Anlegen jungfristiger Dummys im Tierbetr bereinigen.
        	 */
        	if (bUnterschiedliche)
        	{
        		getLogManager().logInfo(
        				"VVVO[alt]: Schreibt für Lom "+objTierdatenN.getLom()+
        						" TIERBETR-Dummies wegen unterschiedlicher Vorgangslisten.");

        		// All Meldungen outside the short Lebenslauf are handed to the Wiedervorlage
        		// together with the value 10, the same value erzeugeVorgaenge passes when writing
        		// dummies.
        		objTierdatenN.getWiedervorlageTierbetr().add(objVermeintljungfristig, 10);
        	}

        	/*
        	 * Nur die Vorgaenge behalten, die auch aus dem gesamten Lebenslauf berechnet wurden.
        	 */
        	for (int i = vids2.size()-1; i >= 0; i--)
        	{
        		// Walking from the end keeps the indexes of the entries not yet visited valid when
        		// one is removed. The result is the intersection: {A,C} checked against {A,B}
        		// leaves {A}, so a Vorgang found only in the full Lebenslauf is not reported.
        		Vorgang objVorgang = vids2.get(i);
        		int idx = vids1.indexOf(objVorgang);
        		if (idx==-1)
        		{
        			vids2.remove(i);
        		}
        	}

        	// After the removals the trimmed short list becomes the result.
        	vids2.trimToSize();
        	vids = vids2;
      	}

      	if(bLogTimeline)
      		getLogManager().logImportant("***** Vorgänge:");
        if(bLogTimeline)
        {
        	for (int i = 0; i < vids.size(); i++)
        	{
        		getLogManager().logImportant(vids.get(i).toString());
        	}
        }
        if(bLogTimeline)
      		getLogManager().logImportant("########## Ende process() ##########");

        // Counts the animal once as BADLOM under the old model; in the mixed case of process both
        // models update this statistic.
        boolean bVorgangVorhanden = (!vids.isEmpty()); 
    		if (bVorgangVorhanden)
    		{
          getStatistik().incBadLom();

    			getLogManager().logImportant("BADLOM [VVVO alt]: "+objTierdatenN.getLom()+
    					" ("+Util.getForNum(vids.size(), "ein Vorgang", "* Vorgänge", "*")+" errechnet)");
    		}
    		else
    		{
    			getLogManager().logImportant("GOODLOM [VVVO alt]: "+objTierdatenN.getLom());
    		}
      }
    }

    return vids;
  }

  /**
   *  Erzeugt die Vorgaenge zu einem Meldungsbuffer.
   *
   *  @param objTiermeldungsliste Meldungsbuffer.
   *  @param objWiedervorlagen Wiedervorlage, in die Dummy-Tierbetr geschrieben werden.
   *
   *  @throws ZaltetoException
   */
  private Vorgangsliste erzeugeVorgaenge(ArrayBuffer objTiermeldungsliste, WiedervorlageTierbetr objWiedervorlagen)
  	throws ZaltetoException
  {
    Vorgangsliste vids = null;

    /*
     * Vorgang verarbeiten. Vorgaenge sind Distanzen zwischen Meldungen. Ist die Distanz nicht erlaubt,
     * also ein Vorgang erforderlich, so wird er hier generiert.
     */
    VorgangGenerator objGenerator = new VorgangGenerator(objTiermeldungsliste, getClientData());
    // The size is read once; each Meldung is handed to the generator in list order, with setPos
    // telling it the index of the Meldung it is about to check.
    int intListSize = objTiermeldungsliste.size();
    for (int idx = 0; idx < intListSize; idx++)
    {
    	/*
    	 * Meldungen der Historie in der Zeitspur einordnen.
    	 */
    	Tiermeldung objIstMeldung = (Tiermeldung) objTiermeldungsliste.get(idx);

	    objGenerator.setPos(idx);
    	objGenerator.verifyTiermeldung(objIstMeldung);
    }
    // The calls after the loop run in this order: dummies are forgotten, the LOMs checked, the
    // result taken, and only then are dummy Tierbetr entries written to the given Wiedervorlage.
    objGenerator.forgetDummies();

    objGenerator.pruefeLoms();

      vids = objGenerator.getBerechneteVorgaenge();

      objGenerator.dummyTierbetrSchreiben(objWiedervorlagen, 10);

      return vids;
  }

  /**
   *  Testet einen Lebenslauf darauf, ob sich aus ihm Vorgaenge ergeben.
   *
   *  @param objTiermeldungsliste Meldungsbuffer.
   *
   *  @return true, falls der Lebenslauf mindestens einen Vorgang erzeugt.
   *
   *  @throws ZaltetoException
   */
  public boolean hasLebenslauffehler(ArrayBuffer objTiermeldungsliste)
  	throws ZaltetoException
  {
    // Passes no Wiedervorlage, and true means the generator produced at least one Vorgang for the
    // given Meldungen.
    return !erzeugeVorgaenge(objTiermeldungsliste, null).isEmpty();
  }

  /**
   *  Vergleicht berechnete Vorgaenge gegen die in der Datenbank vorhandenen
   *  und bringt die Datenbank auf den aktuellen Stand.
   */
  private void verarbeiteVorgaenge(BigDecimal objLomN, Vorgangsliste objCalced) throws ZaltetoException
  {
    try
    {
    	// Existing rows are read when the parameter asks for it, and always when no Vorgang file
    	// name is configured; otherwise the existing list is empty and every computed Vorgang is
    	// treated as new.
    	boolean vvvoVorgangsdateiLesen = getParams().hasToReadVorgaenge();
    	if (!getParams().hasVorgangFilename())
    		vvvoVorgangsdateiLesen = true;
      // vids1 holds the existing rows, vids2 the computed Vorgaenge and vids3 those to become
      // zombies, each split into single-reference Vorgaenge so that matching works per
      // TierMeldRef.
      Vorgangsliste vids1 = vvvoVorgangsdateiLesen ? splitVorgaenge(getVorgaenge(objLomN)) : new Vorgangsliste();
      Vorgangsliste vids3 = new Vorgangsliste(); // Nimm Zombies auf, die als solche eingefuegt werden muessen.
      Vorgangsliste vids2 = splitVorgaenge(objCalced);

      // intVids2 is refreshed after every removal in the second stage and bounds that loop;
      // intVids1 is used only for logging.
      int intVids2 = vids2.size();
      int intVids1 = vids1.size();

      getLogManager().logInfo(intVids2+" berechnete Vorgänge.");
      for (int i = 0; i < intVids2; i++)
      {
        getLogManager().logInfo("NEU: "+vids2.get(i).toString());
      }
      // getVorgaenge does not return rows with SYS_CLUST 2, so the zombie count here counts the
      // references read whose SYS_CLUST is not 1.
      getLogManager().logImportant(intVids1+" alte Vorgänge inklusive "+getAnzahlTierMeldRefZombies(vids1)+" Zombies.");
      for (int i = 0; i < intVids1; i++)
      {
        getLogManager().logInfo("ALT: "+vids1.get(i).toString());
      }

      /*
       * Abgleich zwischen berechnetem Bestand und in der Datenbank vorhandenem.
       */
      getLogManager().logDebug("----- Abgleich folgt");

      // Statistics are counted per TierMeldRef and its Plausi number, before any matching removes
      // entries.
      for (int idx = 0; idx < vids2.size(); idx++)
      {
      	Vorgang objVorgang = vids2.get(idx);
      	for (int i = 0; i < objVorgang.getNumTierMeldRefs(); i++)
      	{
          getStatistik().incVvvoCalculated(objVorgang.getTierMeldRef(i).getPlausiNr());
      	}
      }
      for (int idx = 0; idx < vids1.size(); idx++)
      {
      	Vorgang objVorgang = vids1.get(idx);
      	for (int i = 0; i < objVorgang.getNumTierMeldRefs(); i++)
      	{
          getStatistik().incVvvoOld(objVorgang.getTierMeldRef(i).getPlausiNr());
      	}
      }

      getLogManager().logDebug("-- STUFE 1");

      /*
       *  Bestaetigte Vorgaenge, die bereits existieren: pruefen, ob die Bestaetigung
       *  vor dem Anlegen des alten Vorgangs lag.
       */
      for (int idx = 0; idx < vids2.size(); idx++)
      {
        // Stage one only marks computed Vorgaenge; nothing is removed, so the indexes of vids1 and
        // vids2 stay stable during this loop.
        Vorgang objNewVorgang = vids2.get(idx);

        if(objNewVorgang.hasConfirmedTiermeld()==true)
        {
         boolean bUneinbringbar = objNewVorgang.hasUncollectibles();

         // indexOf relies on the equality of Vorgang to pair a computed Vorgang with its stored
         // counterpart.
         int idx2 = vids1.indexOf(objNewVorgang);
         if(idx2 != -1)
         {
	        Vorgang objOldVorgang = vids1.get(idx2);

	        TierMeldRef objTmr = objOldVorgang.getTierMeldRef(0);
			short shortPlausi = objTmr.getPlausiNr();

		    // Only when the first reference of the stored Vorgang has one of these Plausi numbers
		    // is the time of the confirmation checked; for all others the confirmation is accepted
		    // as it is.
		    if (  (shortPlausi==(short)HitPlausi.sintGetPlausiNrForConst(6793))
		    		||
		    		(shortPlausi==(short)HitPlausi.sintGetPlausiNrForConst(6783))
		    		||
		    		(shortPlausi==(short)HitPlausi.sintGetPlausiNrForConst(6779))
		    		||
		    		(shortPlausi==(short)HitPlausi.sintGetPlausiNrForConst(6825))
		    		||
		    		(shortPlausi==(short)HitPlausi.sintGetPlausiNrForConst(6831))
		    		||
		    		(shortPlausi==(short)HitPlausi.sintGetPlausiNrForConst(6834))
		    		||
		    		(shortPlausi==(short)HitPlausi.sintGetPlausiNrForConst(6788))
		    		||
		    		(shortPlausi==(short)HitPlausi.sintGetPlausiNrForConst(6787))
		    		||
		    		(shortPlausi==(short)HitPlausi.sintGetPlausiNrForConst(6784))
		    		||
		    		(shortPlausi==(short)HitPlausi.sintGetPlausiNrForConst(6794))
		    		||
		    		(shortPlausi==(short)HitPlausi.sintGetPlausiNrForConst(6798))

		       )
		    {
			    // Cleared only when the special Plausi below finds, among the computed Vorgaenge
			    // with the same number, one whose first reference carries the follow-up Plausi.
			    boolean bKoennteGutschriftSein=true;

			    /*
			     *  Enthaelt die neue Liste zum selben Vorgang die Folge-Plausi,
			     *  wird der Vorgang ignoriert.
			     */
			    if(shortPlausi==(short)HitPlausi.sintGetPlausiNrForConst(VorgangGenerator.PLAUSI_ZUGANG_OHNE_ABGANG))
			    {
			       int intVorgnr = objNewVorgang.getNr();

					// Scans the whole computed list, including objNewVorgang itself, comparing
					// Vorgang numbers and the Plausi of each candidate's first reference.
					for(int idx3=0; idx3 < vids2.size(); idx3++)
					{
						Vorgang objVg = vids2.get(idx3);

						if(objVg.getNr() == intVorgnr)
						{
							if((objVg.getTierMeldRef(0)).getPlausiNr()==(short)HitPlausi.sintGetPlausiNrForConst(VorgangGenerator.PLAUSI_ZUGANG_OHNE_ABGANG_FOLGE))
							{
								getLogManager().logInfo("9016/9017 gefunden bei "+objVg+", wird ignoriert.");
								bKoennteGutschriftSein=false;
							}
						}
					 }
			     }
			    if (bKoennteGutschriftSein)
			    {
				    // For an uncollectible Vorgang the confirmation is left as it is and the
				    // CONFIRM table is not queried.
				    if(bUneinbringbar==true)
				    {
				    	getLogManager().logImportant("\tist UNEINBRINGBAR: "+objNewVorgang);
				    }
				    else
				    {
				     	// Looks up the confirmation of the Meldung behind the stored reference,
				     	// found by its LfdNr; without any CONFIRM row the configured confirm limit
				     	// is returned.
				     	Timestamp objVVDate = getConfirmTimestampFor(objOldVorgang, objTmr.getLfdNr());

				     	getLogManager().logImportant("VORGANG (alt) "+objOldVorgang+" bestätigt am: "+objVVDate);
				     	// A confirmation at or after the stored row's SYS_VON counts as real.
				     	// Example: row SYS_VON at T and confirmation at T+1h is real, while a
				     	// confirmation at T-1h marks the new reference as not really confirmed,
				     	// which the second stage reads through hasConfirmedTiermeld.
				     	if(objVVDate.before(objTmr.getSysVon())==false)
				     	{
				     		getLogManager().logImportant("\twurde WIRKLICH CONFIRMED: "+objNewVorgang);
				     	}
				     	else
				     	{
				     		objNewVorgang.getTierMeldRef(0).setNotReallyConfirmed();
				     		getLogManager().logImportant("\twurde nicht WIRKLICH CONFIRMED: "+objNewVorgang);
				     	}
				    }
		       }
		    }
         }
        }

      }

      getLogManager().logDebug("-- STUFE 2");

      /*
       *  beginne nun mit dem Abgleich des Bestandes ...
       */
      for (int idx = 0; idx < intVids2; idx++)
      {
        Vorgang objNewVorgang = vids2.get(idx);
        TierMeldRef objTmr = objNewVorgang.getTierMeldRef(0);

        if (objNewVorgang.hasConfirmedTiermeld())
        {
          // A confirmed computed Vorgang that matches a stored one is dropped from both lists, so
          // the stored row is neither inserted again nor cancelled.
          int idx2 = vids1.indexOf(objNewVorgang);
          /*
           *  Soll ein Vorgang eingefuegt werden, der schon existiert
           *  und er wurde als NEUER Vorgang bestaetigt, so streiche ihn aus der Liste der
           *  einzufuegenden, der Altbestand ist auch schon vorhanden.
           */
          if(idx2 != -1)
          {
            vids2.remove(idx);
            Vorgang objOldVorgang = vids1.get(idx2);
            getLogManager().logInfo("VORGANG (bestätigt) EXISTIERT BEREITS: "+objNewVorgang);
            getLogManager().logInfo("VORGANG NICHT STORNIEREN: "+objOldVorgang);
            vids1.remove(idx2);

            /*
             * Ist der alte Vorgang noch kein Zombie, wird der neue Vorgang mit dessen
             * Nummer als Zombie uebernommen.
             */
         		getLogManager().logDebug("ZOMBIE check: has #"+
         		    objOldVorgang.getTierMeldRef(0).getSysClust());

         		// SYS_CLUST 8 and 9 are the zombie codes named by getSysClustName; a stored
         		// Vorgang already in one of them is left untouched, any other is turned into a
         		// zombie.
         		switch (objOldVorgang.getTierMeldRef(0).getSysClust())
         		{
         			case 9:
         			case 8:
         				break;

         			default:
         		      /* Vorgangsnummer des alten Vorgangs uebernehmen, ohne sie
         		       * koennte das UPDATE nicht durchgefuehrt werden.
         		       */
        		      objNewVorgang.setNr(objOldVorgang.getNr());
        		      // The new Vorgang takes the stored number and running numbers, so
        		      // zombieVorgangV2 sees a number that is not negative and updates the
        		      // existing rows instead of inserting.
        		      objNewVorgang.setLfdNrAusVorgang(objOldVorgang);
			          getLogManager().logInfo("VORGANG (bestätigt&vorhanden) wird ZOMBIE: "+objNewVorgang);
			          vids3.add(objNewVorgang);
			       break;
         		}

            // -- neu durchlaufen
            idx = -1;
            intVids2 = vids2.size();
          }
          else // idx2 == -1
          {
          	// bestaetigter Vorgang, der (noch) nicht vorhanden ist.
        		if (objNewVorgang.hasUncollectibles())
        		{
        			// A confirmed, uncollectible Vorgang that is not stored yet goes straight to
        			// the zombie list; it carries no stored number here, so zombieVorgangV2
        			// inserts it when its number is below zero.
        			vids3.add(objNewVorgang);
        		   getLogManager().logImportant("Neuer Vorgang wird sofort ZOMBIE: "+objNewVorgang);
    			   // -- neu durchlaufen
        			vids2.remove(idx);
    			   idx = -1;
    			   intVids2 = vids2.size();
        		}
        		else
        		{
        		 // Stays in vids2 and is therefore inserted like any unconfirmed new Vorgang.
        		 getLogManager().logInfo("NEUER VORGANG (obwohl bestätigt): "+objNewVorgang);
        		}
          }
        }
        else // hasConfirmedMeld == false
        {
          int idx2 = vids1.indexOf(objNewVorgang);
          /*
           *  Soll ein Vorgang eingefuegt werden, der schon existiert
           *  und er wurde nicht als NEUER Vorgang bestaetigt, so
           *  streiche ihn und loesche ihn in der Liste der zukuenftig zu loeschenden.
           */
          if (idx2 != -1)
          {
            Vorgang objOldVorgang = vids1.get(idx2);

            // A live stored row that matches an unconfirmed computed Vorgang means nothing has to
            // change, so both sides are dropped.
            if(!objOldVorgang.getTierMeldRef(0).isStorniert())
            {
            	getLogManager().logImportant("VORGANG EXISTIERT BEREITS: "+
            			"Plausi="+objTmr.getPlausiNr()+
            			" für "+objTmr.getTiermeldung());
            	getLogManager().logInfo("VORGANG NICHT STORNIEREN: "+objOldVorgang);

            	// -- neu durchlaufen
            	vids2.remove(idx);
            	vids1.remove(idx2);
            	idx = -1;
            	intVids2 = vids2.size();
            }
            else
            {
	          // -- Der ZombieVorgang darf NUR storniert werden, wenn er zudem nicht bestaetigt wird!
	          getLogManager().logInfo("ZOMBIE-VORGANG (unbestätigt) STORNIEREN: "+objOldVorgang);
	          // Both stay in their lists: the cancelled stored row is cancelled again by the
	          // storno pass and the computed Vorgang is inserted as a new row.
	          getLogManager().logInfo("NEU-VORGANG (unbestätigt) EINFÜGEN: "+objNewVorgang);
            }
          }
          else
          {
            getLogManager().logInfo("NEUER VORGANG: "+objNewVorgang);
          }
        }

        getLogManager().logDebug("~~~~~");
      }

      /*
       *  Einzelvorgaenge wieder zu Vorgaengen zusammenfassen.
       */
      Vorgangsliste vidsx2 = vids2.joinSingles(getClientData());
      Vorgangsliste vidsx1 = vids1.joinSingles(getClientData());
      Vorgangsliste vidsx3 = vids3.joinSingles(getClientData());

      getLogManager().logDebug("----- Abgleich beendet");

      getLogManager().logInfo(vidsx2.size()+" berechnete Vorgänge zum Einfügen");
      for (int i = 0; i < vidsx2.size(); i++)
      {
        getLogManager().logDebug("NEU: "+vidsx2.get(i).toString());
      }
      getLogManager().logInfo(vidsx1.size()+" alte Vorgänge zum echten Stornieren.");
      for (int i = 0; i < vidsx1.size(); i++)
      {
      	getLogManager().logDebug("ALT: "+vidsx1.get(i).toString());
      }
      getLogManager().logInfo(vidsx3.size()+" neue Zombies.");
      for (int i = 0; i < vidsx3.size(); i++)
      {
      	getLogManager().logDebug("ZOMBIE: "+vidsx3.get(i).toString());
      }

      /*
       * Erst stornieren, dann einfuegen, zuletzt die Zombies.
       */
      boolean bChanged = false;
      // Whatever is left in the existing list had no computed counterpart and is cancelled.
      for (int idx = 0; idx < vidsx1.size(); idx++)
      {
        Vorgang objOldVorgang = vidsx1.get(idx);

        storniereVorgangV2(objOldVorgang);

        for (int i = 0; i < objOldVorgang.getNumTierMeldRefs(); i++)
        {
          getStatistik().incVvvoStornoV1(objOldVorgang.getTierMeldRef(i).getPlausiNr());
        }
        bChanged = true;
      }

      for (int idx = 0; idx < vidsx2.size(); idx++)
      {
        Vorgang objNewVorgang = vidsx2.get(idx);

        // Each inserted Vorgang receives a new number inside fuegeVorgangEinV2.
        fuegeVorgangEinV2(objNewVorgang);

        for (int i = 0; i < objNewVorgang.getNumTierMeldRefs(); i++)
        {
          getStatistik().incVvvoInsert(objNewVorgang.getTierMeldRef(i).getPlausiNr());
        }
        bChanged = true;
      }

      for (int idx = 0; idx < vidsx3.size(); idx++)
      {
        Vorgang objOldVorgang = vidsx3.get(idx);

        // Zombies are written last, after all cancellations and inserts for this LOM.
        zombieVorgangV2(objOldVorgang);

        for (int i = 0; i < objOldVorgang.getNumTierMeldRefs(); i++)
        {
          getStatistik().incVvvoZombie(objOldVorgang.getTierMeldRef(i).getPlausiNr());
        }
        bChanged = true;
      }

      // One commit check per LOM, told whether any row of this LOM was written.
      commitVorgang(objLomN, bChanged, false);

    }
    catch (SQLException objSqlEx)
    {
      // Failures are wrapped with the LOM and the size of the computed list.
      throw new ZaltetoException(
        "[ZaltetoVVVO] verarbeiteVorgaengeV2("+objLomN+", "+objCalced.size()+" Vorgänge)"+
        " SQLException: "+"$MESSAGE$"
      , objSqlEx, 2);
    }
    catch (ClassNotFoundException objClsEx)
    {
    	throw new ZaltetoException(
          "[ZaltetoVVVO] verarbeiteVorgaengeV2("+objLomN+", "+objCalced.size()+" Vorgänge)"+
          " ClassNotFoundException: "+"$MESSAGE$"
    	, objClsEx, 2);
    }
  }

  /**
   *  Splittet die Vorgaenge eines Bestandes auf, so dass hinterher Vorgaenge jeweils
   *  nur 1 TierMeldRef besitzen.
   */
  private Vorgangsliste splitVorgaenge(Vorgangsliste objVidsN)
  {
    // A null list passes through as null; every caller in this class passes a list.
    if (objVidsN == null)
    {
      return null;
    }
    return objVidsN.splitToSingles( getClientData() );
  }

  /**
   *  Liest die nicht stornierten VVVO-Vorgaenge des LOM aus dem Bestand VORGANG.
   */
  private Vorgangsliste getVorgaenge(BigDecimal objLomN)
    throws SQLException, ClassNotFoundException, ZaltetoException
  {
    Vorgangsliste vids;
    ResultSet objRSet = null;
    // Rows are sorted by VORGNR and VORGLFN because the grouping loop below only compares each
    // row's number with the previous one, and SYS_CLUST 2 (STORNO) rows are left out entirely.
    String strSql =
      "select VORGNR,VORGLFN,SYS_BIS,PLAUSINR,"+
      "SCHWERE,ENTITY,LOM,BNR15,"+
      "DATUM,DATA_VON,SYS_CLUST,SYS_VON "+
      "from "+strThisDatabasePrefix+"VORGANG where LOM = ? "+
      "and PLAUSINR between "+PLAUSI_START+" AND "+PLAUSI_ENDE+" "+
      "and SYS_CLUST <> "+2+" "+
      "order by VORGNR,VORGLFN "+
      getDatabase().getDbJunction().strForFetchOnly();

      getLogManager().logDebug("getVorgaenge() SELECT: "+strSql);

      // Reads go through the same named connection as the inserts and updates, so rows this
      // instance has written but not yet committed can be seen here, as the database's visibility
      // rules for one connection allow.
      PreparedStatement objStmt = getDatabase().getPreparedStatement("CON_VORGANG", strSql);
      objStmt.setBigDecimal(1, objLomN);

      objRSet = getDatabase().executeProfiledQuery(objStmt, strSql);
      Vorgang objVorgang = null;
      vids = new Vorgangsliste();

      // Starting at -1 makes the first row always open a new Vorgang.
      int intVorgnr = -1;
      // -- Durchsuche alle Vorgaenge, die im Hit-Bestand bereits ermittelt wurden.
      while (getDatabase().getProfiledNextResult(
      		objRSet, "getVorgaenge("+objLomN+")"))
      {
        int i    = 1;
        int intOldVorgnr = intVorgnr;
        // Columns 1 to 6 are read in select-list order through i; the factory reads BNR15, DATUM
        // and DATA_VON itself by their select-list positions 8, 9 and 10, and the LOM is passed
        // in, not read from column 7.
        intVorgnr        = objRSet.getInt    (i++);

        getLogManager().logDebug("getVorgaenge() read VORGNR: "+intVorgnr+"/old="+intOldVorgnr);

        // Zeilen mit gleicher VORGNR gehoeren zum selben Vorgang.
        if (intOldVorgnr != intVorgnr)
        {
          objVorgang = new Vorgang(getClientData());
          vids.add(objVorgang);
          objVorgang.setNr(intVorgnr);
        }

        Timestamp objSysVon = null;
        Timestamp objSysBis = null;

        short shtLfdNr = objRSet.getShort(i++);

			objSysBis = objRSet.getTimestamp(i++);

			short plausiNr = objRSet.getShort(i++);
			short schwere = objRSet.getShort(i++);
			String strEntity = objRSet.getString(i++).trim();

  		Tiermeldung objMeldung = TiermeldungFactory.createFromResultSet(
  				TiermeldungFactory.getEntityCodeFor(strEntity), objRSet,
  				objLomN, 8, 9, -1, 10, -1, -1, getClientData());

			// SYS_VON and SYS_CLUST are read by their fixed select-list positions 12 and 11.
			objSysVon = objRSet.getTimestamp(12);
      TierMeldRef objTmrJoin = objVorgang.addTierMeldRef(plausiNr, schwere, objMeldung);
      objTmrJoin.setLfdNr(shtLfdNr);
			objTmrJoin.setSysVon(objSysVon);
			objTmrJoin.setSysBis(objSysBis);
			objTmrJoin.setSysClust(objRSet.getShort(11) );
      }

      objRSet.close();
      objRSet = null;

      getDatabase().addstat(18, vids.size());
      getLogManager().logDebug("getVorgaenge(): "+vids.size()+" Stück");

    return vids;
  }
  
  /**
   * Counts references, not Vorgaenge: one Vorgang whose refs have SYS_CLUST 1, 8 and 9 adds 2.
   */
  private int getAnzahlTierMeldRefZombies(Vorgangsliste objVorgangsliste)
  {
  	int intAnzahl = 0;

  	for (int i = 0; i < objVorgangsliste.size(); i++)
  	{
  		Vorgang objVorgang = objVorgangsliste.get(i);

  		for (int j = 0; j < objVorgang.getNumTierMeldRefs(); j++)
  		{
  			switch (objVorgang.getTierMeldRef(j).getSysClust())
  			{
          case 1:
          case 2:
          	break;

          default:
          	intAnzahl++;
          	break;
  			}
  		}
  	}

  	return intAnzahl;
  }

  /**
   *  Fuegt den uebergebenen Vorgang mit allen darin befindlichen TierMeldRefs
   *  als neuen Vorgang ein.
   */
  private void fuegeVorgangEinV2(Vorgang objNewVorgang) throws ZaltetoException
  {
    // Version 2 writes every reference with SYS_CLUST 1, named NEU by getSysClustName.
    fuegeVorgangEin(objNewVorgang, 2);
  }

  /**
   *  Fuegt einen Vorgang mit allen TierMeldRefs in VORGANG ein.
   *
   *  @param objNewVorgang Vorgang mit N Tiermeldungen.
   *  @param intVersion 1 = SYS_CLUST aus dem LOM, 2 = SYS_CLUST NEU
   *
   *  @throws ZaltetoException
   */
  private void fuegeVorgangEin(
    Vorgang objNewVorgang,
    int intVersion)
    throws ZaltetoException
  {
    PreparedStatement objInsertStmt = null;
    String strInsert =
      "insert into "+strThisDatabasePrefix+"VORGANG"+
      "(VORGNR,VORGLFN,SYS_BIS,PLAUSINR,SCHWERE,ENTITY,LOM,BNR15,DATUM,DATA_VON,SYS_CLUST) "+
      "values(?,?,?,?,?,?,?,?,?,?,?)";

    try
    {
      objInsertStmt = getDatabase().getPreparedStatement("CON_VORGANG", strInsert);

      // -- Neue Vorgangsnummer vergeben.
        objNewVorgang.setNr(getNaechsteVorgnr());

        // Running numbers are assigned from 1 in reference order, overwriting any the references
        // had, so a Vorgang with three references gets VORGLFN 1, 2 and 3.
        for(short shtLfdNr=0; shtLfdNr < objNewVorgang.getNumTierMeldRefs(); shtLfdNr++)
        {
          TierMeldRef objTmr = objNewVorgang.getTierMeldRef(shtLfdNr);
            objTmr.setLfdNr((short)(shtLfdNr+1));

            Tiermeldung objMeldung = objTmr.getTiermeldung();

          int intSysClust = 0;
          switch (intVersion)
          {
            case 1:
            	// Version 1 takes SYS_CLUST from HitHelpers for the Meldung's LOM instead of a
            	// fixed value.
            	intSysClust = HitHelpers.sintSysClusterFromLom(0, objMeldung.getLom());
              break;
            case 2:
            		objTmr.setSysClust((short)1);
            		intSysClust = objTmr.getSysClust();
                break;
          }

          if (getVorgangLog().isLogging() == false)
          {
            int i = 1;
            // Parameter 1 is VORGNR; the duplicate-key handling rebinds exactly this position when
            // it has to pick another number.
            objInsertStmt.setInt       (i++, objNewVorgang.getNr());
            objInsertStmt.setShort     (i++, objTmr.getLfdNr());
            // New rows get the constant SYS_BIS marking them as valid.
            objInsertStmt.setTimestamp (i++, ZaltetoConst.SYS_BIS_GUELTIG_TIMESTAMP);
            objInsertStmt.setShort     (i++, objTmr.getPlausiNr());
            objInsertStmt.setShort     (i++, objTmr.getSchwere());
            objInsertStmt.setString    (i++, objMeldung.getEntity());
            objInsertStmt.setBigDecimal(i++, objMeldung.getLom());
            objInsertStmt.setBigDecimal(i++, objMeldung.getBnr());
            objInsertStmt.setDate      (i++, objMeldung.getEreignisdatum());
            objInsertStmt.setTimestamp (i++, objMeldung.getSysVon());
            objInsertStmt.setShort     (i++, (short)intSysClust);

            updateVorgnrDuplicateSafe(objInsertStmt, strInsert, objNewVorgang, 1);
            getDatabase().addstat(20, 1);
          }
          else
          {
            // In log mode no row is written; the same values go to the Vorgang log as an INSERT
            // record, without SYS_BIS.
            int i = 0;
            getVorgangLog().fill(i++, "INSERT");
           getVorgangLog().fill(i++, Integer.toString(objNewVorgang.getNr()));
           getVorgangLog().fill(i++, Short.toString(objTmr.getLfdNr()));
           getVorgangLog().fill(i++, Short.toString(objTmr.getPlausiNr()));
           getVorgangLog().fill(i++, Short.toString(objTmr.getSchwere()));
           getVorgangLog().fill(i++, objMeldung.getEntity());
           getVorgangLog().fill(i++, objMeldung.getLom().toString());
           getVorgangLog().fill(i++, objMeldung.getBnr().toString());
           getVorgangLog().fill(i++, getDatabase().getDbJunction().strToDBx_HK(objMeldung.getEreignisdatum()));
           getVorgangLog().fill(i++, getDatabase().getDbJunction().strToDBx_HK(objMeldung.getSysVon()));
           getVorgangLog().fill(i++, Short.toString((short)intSysClust));

           getVorgangLog().flush();
          }
        }

        getLogManager().logImportant("DB VORGANG EINGEFÜGT [v"+intVersion+"]: "+objNewVorgang);
    }
    catch (SQLException objSqlEx)
    {
    	throw new ZaltetoException(
          "[ZaltetoVVVO] fuegeVorgangEin("+objNewVorgang.toStringCompact()+")"+
          " SQLException: "+"$MESSAGE$"
        , objSqlEx, 2);
    }
    catch (Exception objEx)
    {
    	throw new ZaltetoException(
          "[ZaltetoVVVO] fuegeVorgangEin("+objNewVorgang.toStringCompact()+")"+
          " Exception: "+"$MESSAGE$"
        , objEx, 2);
    }
  }

  /**
   *  Fuehrt das Update innerhalb eines Savepoints aus. Schlaegt es wegen eines
   *  Duplicate-Key-Fehlers fehl, wird die Vorgangsnummer neu vergeben und bis zu
   *  5-mal erneut versucht.
   *  @param p_Stmt SQL-Statement
   *  @param p_Sql Original-SQL.
   *  @param p_Vorgang Vorgangsobjekt fuer die Neunummerung
   *  @param p_liPosKey Position im Statement, an der die Vorgangsnummer ersetzt
   *         wird
   *  @throws SQLException
   *  @throws ZaltetoException
   */
  private void updateVorgnrDuplicateSafe(
  	PreparedStatement p_Stmt, String p_Sql, Vorgang p_Vorgang, int p_liPosKey)
  	throws SQLException, ZaltetoException
  {
  	// Retry budget: the first attempt plus up to five renumbered retries, so after six
  	// duplicate-key failures the last exception is rethrown.
  	int i = 5;
  	String strSavepoint;

  	while (true)
  	{
  		strSavepoint = null;

  		try
  		{
  			// Each attempt runs under its own savepoint so that a failed insert can be undone
  			// without losing earlier uncommitted work on the connection.
  			strSavepoint = getDatabase().obtainSavepoint(p_Stmt);
  			getDatabase().executeProfiledUpdate(p_Stmt, p_Sql);
  			getDatabase().releaseSavepoint(strSavepoint);

  			return;
  		}
  		catch (SQLException ex)
  		{

  			// Every SQL failure is rolled back to the savepoint first; only duplicate keys are
  			// retried, any other error is rethrown at once.
  			getDatabase().rollbackToSavepoint(strSavepoint);

  			if (getDatabase().getDbJunction().isDuplicateKey(ex))
  			{
  				if (i==0)
  				{
  					throw ex;
  				}

  				i--;

  				StringBuffer buf = new StringBuffer();
  				buf.append("DUPLICATE KEY: ");
  				buf.append("Vorgang mit #"+p_Vorgang.getNr()+" konnte nicht angelegt werden, ");

  				// -- Naechste freie Vorgangsnummer holen.
  				p_Vorgang.setNr(getNaechsteVorgnr());
  				p_Stmt.setInt(p_liPosKey, p_Vorgang.getNr());


  				buf.append("neu versuchen mit #"+p_Vorgang.getNr()+".");
  				getLogManager().logAlways(buf.toString());
  				getLogManager().flush();
  			}
  			else
  			{
  				throw ex;
  			}
  		}
  	}
  }


  /**
   *  Stornoversion, V2.
   *  @param objOldVorgang Vorgang aus HIT-Bestand, der storniert werden soll.
   */
  private void storniereVorgangV2(Vorgang objOldVorgang) throws ZaltetoException
  {
    storniereVorgang(objOldVorgang, 2);
  }

  /**
   *  Storniert alle TierMeldRefs eines Vorgangs im Bestand VORGANG.
   */
  private void storniereVorgang(Vorgang objOldVorgang, int intVersion) throws ZaltetoException
  {
    // Version 1 only closes the row by setting SYS_BIS to the current timestamp.
    String strUpdateBis =
      "update "+strThisDatabasePrefix+"VORGANG "+
      "set SYS_BIS = "+getDatabase().getDbJunction().strCURR_TS()+" "+
      "where VORGNR=? and VORGLFN=?";

    // Version 2 sets SYS_CLUST and SYS_BIS together; it is used for open references.
    String strUpdateBisClust =
      "update "+strThisDatabasePrefix+"VORGANG "+
      "set SYS_BIS = "+getDatabase().getDbJunction().strCURR_TS()+", SYS_CLUST = ? "+
      "where VORGNR=? and VORGLFN=?";

    // Version 2 uses this for references that are not open, so their SYS_BIS stays as stored.
    String strUpdateClust =
      "update "+strThisDatabasePrefix+"VORGANG "+
      "set SYS_CLUST = ? "+
      "where VORGNR=? and VORGLFN=?";

    PreparedStatement objUpdateBisStmt = null;
    PreparedStatement objUpdateClustStmt = null;
    PreparedStatement objStmtUse;
    String strUsedSql;

    try
    {
      // -- Prepare stuff.
      switch(intVersion)
      {
        case 1:
          objUpdateBisStmt =getDatabase().getPreparedStatement("CON_VORGANG", strUpdateBis);
          break;
        case 2 :
          objUpdateBisStmt =getDatabase().getPreparedStatement("CON_VORGANG", strUpdateBisClust);
          objUpdateClustStmt =getDatabase().getPreparedStatement("CON_VORGANG", strUpdateClust);
          break;
      }

      /*
       *  Vorgang und Vorgangsverarbeitung.
       *  Genutzt wird eine TierMeldRefs-Struktur grundsaetzlich, da diese die notwendigen
       *  Informationen enthaelt.
       */
      for(short shtLfdNr=0; shtLfdNr < objOldVorgang.getNumTierMeldRefs(); shtLfdNr++)
      {
        TierMeldRef objTmr = objOldVorgang.getTierMeldRef(shtLfdNr);

           if (getVorgangLog().isLogging() == false)
           {
               switch(intVersion)
               {
                   case 1:
                       objUpdateBisStmt.setInt(1, objOldVorgang.getNr());
                       objUpdateBisStmt.setShort(2, objTmr.getLfdNr());
                       getDatabase().executeProfiledUpdate(objUpdateBisStmt, strUpdateBis);
                       break;
                   case 2 :
                       // SYS_CLUST 2 (STORNO) is set on the reference first and then written from
                       // it as parameter 1.
                       objTmr.setSysClust((short)2);
                       // Offene Vorgaenge bekommen zusaetzlich SYS_BIS gesetzt.
                       if (objTmr.isOffen())
                       {
                       	   objStmtUse = objUpdateBisStmt;
                       	   strUsedSql = strUpdateBisClust;
                       }
                       else
                       {
                       	   objStmtUse = objUpdateClustStmt;
                       	   strUsedSql = strUpdateClust;
                       }

                       objStmtUse.setShort(1, objTmr.getSysClust());
                       objStmtUse.setInt(2, objOldVorgang.getNr());
                       objStmtUse.setShort(3, objTmr.getLfdNr());
                       getDatabase().executeProfiledUpdate(objStmtUse, strUsedSql);
                       break;
               }

               getDatabase().addstat(22, 1);
           }
          else
          {
            Tiermeldung objMeldung = objTmr.getTiermeldung();

            int i = 0;
            getVorgangLog().fill(i++, "STORNO");
            getVorgangLog().fill(i++, Integer.toString(objOldVorgang.getNr()));
            getVorgangLog().fill(i++, Short.toString(objTmr.getLfdNr()));
            getVorgangLog().fill(i++, Short.toString(objTmr.getPlausiNr()));
            getVorgangLog().fill(i++, Short.toString(objTmr.getSchwere()));
            getVorgangLog().fill(i++, objMeldung.getEntity());
            getVorgangLog().fill(i++, objMeldung.getLom().toString());
            getVorgangLog().fill(i++, objMeldung.getBnr().toString());
            getVorgangLog().fill(i++, getDatabase().getDbJunction().strToDBx_HK(objMeldung.getEreignisdatum()));
            getVorgangLog().fill(i++, getDatabase().getDbJunction().strToDBx_HK(objMeldung.getSysVon()));
            getVorgangLog().fill(i++, Short.toString(objTmr.getSysClust()));

            getVorgangLog().flush();
          }

          // The cancellation statistic is split by whether the reference was open: open ones count
          // as real cancellations, the others as zombie cancellations.
          if (objTmr.isOffen())
            getStatistik().incVvvoStornoEcht(objTmr.getPlausiNr());
          else
            getStatistik().incVvvoStornoZombie(objTmr.getPlausiNr());
      } // Anzahl Loop TIERMELDUNGEN in Bestand.

      getLogManager().logImportant("DB VORGANG STORNIERT [v"+intVersion+"]: "+objOldVorgang);
    }
    catch (SQLException objSqlEx)
    {
    	throw new ZaltetoException(
          "[ZaltetoVVVO] storniereVorgang("+objOldVorgang.toStringCompact()+")"+
          " SQLException: "+"$MESSAGE$"
        , objSqlEx, 2);
    }
    catch (Exception objEx)
    {
      // For errors other than SQLException the connection is rolled back before wrapping, and a
      // failure of that rollback is ignored; an SQLException is wrapped without a rollback.
      try {getDatabase().profiledRollback("CON_VORGANG");} catch (Exception objEx2){}
    	throw new ZaltetoException(
          "[ZaltetoVVVO] storniereVorgang("+objOldVorgang.toStringCompact()+")"+
          " Exception: "+"$MESSAGE$"
        , objEx, 2);
    }
  }

  /**
   *  Wandelt einen vorhandenen Vorgang in einen Zombie um bzw. fuegt ihn als Zombie
   *  neu ein, falls er noch keine Vorgangsnummer hat.
   *  Zombie-Vorgang bedeutet, der Vorgang wird auf Seiten von Zalteto als Konstruktion
   *  nicht mehr weiter verfolgt.
   */
  private void zombieVorgangV2(Vorgang objOldVorgang) throws ZaltetoException
  {
    // For open references of an existing Vorgang, SYS_CLUST and SYS_BIS are set together.
    String strUpdateBis =
      "update "+strThisDatabasePrefix+"VORGANG "+
      "set SYS_CLUST = ?, SYS_BIS = "+getDatabase().getDbJunction().strCURR_TS()+" "+
      "where VORGNR=? and VORGLFN=?";

    String strUpdateClust =
      "update "+strThisDatabasePrefix+"VORGANG "+
      "set SYS_CLUST = ? "+
      "where VORGNR=? and VORGLFN=?";

    String strInsert =
      "insert into "+strThisDatabasePrefix+"VORGANG"+
      "(VORGNR,VORGLFN,SYS_BIS,PLAUSINR,SCHWERE,ENTITY,LOM,BNR15,DATUM,DATA_VON,SYS_CLUST) "+
      "values(?,?,"+getDatabase().getDbJunction().strCURR_TS()+",?,?,?,?,?,?,?,?)";

    PreparedStatement objUpdateBisStmt = null;
    PreparedStatement objUpdateClustStmt = null;
    PreparedStatement objInsertStmt = null;

    boolean bNewVorgang = false;
    int i;

    // A number below zero marks a Vorgang never stored; it gets a fresh number and is inserted,
    // while any other is updated in place.
    if (objOldVorgang.getNr() < 0)
    {
      objOldVorgang.setNr(getNaechsteVorgnr());
      bNewVorgang = true;
    }

    try
    {
      objUpdateBisStmt = getDatabase().getPreparedStatement("CON_VORGANG", strUpdateBis);
      objUpdateClustStmt = getDatabase().getPreparedStatement("CON_VORGANG", strUpdateClust);
      objInsertStmt    = getDatabase().getPreparedStatement("CON_VORGANG", strInsert);

      for(short shtLfdNr=0; shtLfdNr < objOldVorgang.getNumTierMeldRefs(); shtLfdNr++)
      {
        TierMeldRef objTmr = objOldVorgang.getTierMeldRef(shtLfdNr);

        if (bNewVorgang)
        {
          objTmr.setLfdNr((short)(shtLfdNr+1));
        }

          Tiermeldung objMeldung = objTmr.getTiermeldung();
        int intSysClust = 0;

        // SYS_CLUST follows the Meldung's SysStat when that is 8 or 9 and is 0 for any other
        // SysStat.
        switch (objMeldung.getSysStat())
        {
            case 8: intSysClust = 8; break;
            case 9: intSysClust = 9; break;
        }

        if (bNewVorgang) // neuer Vorgang
        {
          if (getVorgangLog().isLogging() == false)
          {
            i = 1;
            objInsertStmt.setInt       (i++, objOldVorgang.getNr());
            objInsertStmt.setShort     (i++, objTmr.getLfdNr());
            objInsertStmt.setShort     (i++, objTmr.getPlausiNr());
            objInsertStmt.setShort     (i++, objTmr.getSchwere());
            objInsertStmt.setString    (i++, objMeldung.getEntity());
            objInsertStmt.setBigDecimal(i++, objMeldung.getLom());
            objInsertStmt.setBigDecimal(i++, objMeldung.getBnr());
            objInsertStmt.setDate      (i++, objMeldung.getEreignisdatum());
            objInsertStmt.setTimestamp (i++, objMeldung.getSysVon());
            objInsertStmt.setShort     (i++, (short)intSysClust);

            updateVorgnrDuplicateSafe(objInsertStmt, strInsert, objOldVorgang, 1);
            getDatabase().addstat(20, 1);
          }
          else
          {
            i = 0;
            getVorgangLog().fill(i++, "INSERT_ZOMBIE");
            getVorgangLog().fill(i++, Integer.toString(objOldVorgang.getNr()));
            getVorgangLog().fill(i++, Short.toString(objTmr.getLfdNr()));
            getVorgangLog().fill(i++, Short.toString(objTmr.getPlausiNr()));
            getVorgangLog().fill(i++, Short.toString(objTmr.getSchwere()));
            getVorgangLog().fill(i++, objMeldung.getEntity());
            getVorgangLog().fill(i++, objMeldung.getLom().toString());
            getVorgangLog().fill(i++, objMeldung.getBnr().toString());
            getVorgangLog().fill(i++, getDatabase().getDbJunction().strToDBx_HK(objMeldung.getEreignisdatum()));
            getVorgangLog().fill(i++, getDatabase().getDbJunction().strToDBx_HK(objMeldung.getSysVon()));
            getVorgangLog().fill(i++, Short.toString((short)intSysClust));
            getVorgangLog().flush();
          }
        }
        else // geaenderte TIERMELDREF.
        {
          PreparedStatement pUsedStmt;
          String strUsedSql;
          if (getVorgangLog().isLogging() == false)
          {
            // The reference's SYS_CLUST is set before isOffen is asked, and the chosen statement
            // writes it as parameter 1.
            objTmr.setSysClust((short)intSysClust);
            // Offene Vorgaenge bekommen zusaetzlich SYS_BIS gesetzt.
            if (objTmr.isOffen())
            {
              pUsedStmt = objUpdateBisStmt;
              strUsedSql = strUpdateBis;
            }
            else
            {
              pUsedStmt = objUpdateClustStmt;
              strUsedSql = strUpdateClust;
            }

            pUsedStmt.setShort(1, objTmr.getSysClust());
            pUsedStmt.setInt(2, objOldVorgang.getNr());
            pUsedStmt.setShort(3, objTmr.getLfdNr());
            getDatabase().executeProfiledUpdate(pUsedStmt, strUsedSql);

            getDatabase().addstat(22, 1);
          }
          else
          {
            i = 0;
            getVorgangLog().fill(i++, "UPDATE_ZOMBIE");
            getVorgangLog().fill(i++, Integer.toString(objOldVorgang.getNr()));
            getVorgangLog().fill(i++, Short.toString(objTmr.getLfdNr()));
            getVorgangLog().fill(i++, Short.toString(objTmr.getPlausiNr()));
            getVorgangLog().fill(i++, Short.toString(objTmr.getSchwere()));
            getVorgangLog().fill(i++, objMeldung.getEntity());
            getVorgangLog().fill(i++, objMeldung.getLom().toString());
            getVorgangLog().fill(i++, objMeldung.getBnr().toString());
            getVorgangLog().fill(i++, getDatabase().getDbJunction().strToDBx_HK(objMeldung.getEreignisdatum()));
            getVorgangLog().fill(i++, getDatabase().getDbJunction().strToDBx_HK(objMeldung.getSysVon()));
            getVorgangLog().fill(i++, Short.toString((short)intSysClust));
            getVorgangLog().flush();
          }
        }
      }

      getLogManager().logImportant("DB "+(bNewVorgang?"ZOMBIE EINGEFÜGT":"IN ZOMBIE VERWANDELT")+": "+objOldVorgang);
    }
    catch (SQLException objSqlEx)
    {
    	throw new ZaltetoException(
          "[ZaltetoVVVO] zombieVorgangV2("+objOldVorgang.toStringCompact()+")"+
          " SQLException: "+"$MESSAGE$"
        , objSqlEx, 2);
    }
    catch (Exception objEx)
    {
      try {getDatabase().profiledRollback("CON_VORGANG");} catch (Exception objEx2){}
    	throw new ZaltetoException(
          "[ZaltetoVVVO] zombieVorgangV2("+objOldVorgang.toStringCompact()+")"+
          " Exception: "+"$MESSAGE$"
        , objEx, 2);
    }
  }

  /**
   *  Ermittelt die naechste zu nutzende Vorgangsnummer.
   *
   *  @throws ZaltetoException
   */
  private int getNaechsteVorgnr() throws ZaltetoException
  {
	  // In log mode numbers come from a local counter: the first call returns 0, the next 1, and
	  // so on, without touching the database.
	  if (getVorgangLog().isLogging())
	  {
      if (intThisNewVorgnr == -1)
      {
      	intThisNewVorgnr	= 0;
      }
      return intThisNewVorgnr	++;
	  }

	  String strSql = "select max(VORGNR) from "+
		strThisDatabasePrefix+"VORGANG "+
		"where VORGNR between ? and ? "+
		getDatabase().getDbJunction().strForFetchOnly();

    try
	{
      // The lower search bound is the configured start number until a number has been handed out,
      // then the last number this instance handed out.
      int intMax = getParams().getStartNextVorgnr();
      if (intThisNewVorgnr != -1)
      {
      	intMax = intThisNewVorgnr;
      }

    	// With real commits the bound is raised to at least the configured minimum; otherwise the
    	// search always starts at the minimum.
    	int intReallyUseMax = getParams().doesRealCommit()
    		? Math.max(intMax, getParams().getMinVorgnr())
    		: getParams().getMinVorgnr();

		PreparedStatement objStmt = getDatabase().getPreparedStatement("CON_VORGANG", strSql);
		objStmt.setInt(1,	intReallyUseMax);
		objStmt.setInt(2, getParams().getMaxVorgnr());

		getLogManager().logInfo("Suche max(vorgnr) between "+intReallyUseMax+" and "+getParams().getMaxVorgnr());

		ResultSet objRSet = getDatabase().executeProfiledQuery(objStmt, strSql);

		if (getDatabase().getProfiledNextResult(objRSet, "ZaltetoVVVO.getNaechsteVorgnr()"))
		{
			// The next number is the highest VORGNR in the searched range plus one. Example: bound
			// 1000, maximum 2000, highest stored 1200 gives 1201.
			intThisNewVorgnr	 = objRSet.getInt(1);
			if (objRSet.wasNull())
			{
				getLogManager().logWarning("max(VORGNR) between "+intReallyUseMax+" and "+getParams().getMaxVorgnr()+
						" war nicht feststellbar, daher ab gespeichertem Startwert beginnen.");

		    // -- Bei Nutzung des alten Wertes muss aber diese eine Verminderung definitiv erfolgen:
		    intThisNewVorgnr	= getParams().getStartNextVorgnr() - 1;
			}

			intThisNewVorgnr	++;
		}
		else
		{
			 throw new SQLException("MAX(vorgnr) lieferte keinen Wert oder Vorgangsnummernbereich "+
			     getParams().getMinVorgnr()+" mit "+getParams().getMaxVorgnr()+" ist bereits ausgeschöpft!");
		}


		// A result above the configured maximum fails the whole call instead of handing out the
		// number.
		if (intThisNewVorgnr > getParams().getMaxVorgnr())
		{
			throw new SQLException("Vorgangsnummernbereich "+getParams().getMinVorgnr()+" mit "+
				getParams().getMaxVorgnr()+" ist bereits ausgeschöpft!");
		}

		getLogManager().logInfo("Neue Vorgangsnummer: "+intThisNewVorgnr);

		objRSet.close();
		objRSet = null;
		}
		catch (SQLException exp)
		{
			throw new ZaltetoException("[ZaltetoVVVO] getNaechsteVorgnr() SQLException: "+"$MESSAGE$", exp, 2);
		}
		catch (Exception exp)
		{
			throw new ZaltetoException("[ZaltetoVVVO] getNaechsteVorgnr() Exception: "+"$MESSAGE$", exp, 2);
		}

		return intThisNewVorgnr;
  }

  /**
   *  Committet die Vorgangstabelle, sofern die Commit-Intervalle (Schritte bzw.
   *  maximale Verzoegerung) erreicht sind oder ein letzter Commit verlangt wird.
   *  @param objLomN derzeitiges LOM, fuer das der Vorgang verarbeitet wurde.
   *  @param bChangedN true, falls die Vorgangstabelle geaendert wurde.
   *  @param bLastCommit true, falls letztes Commit beabsichtigt ist, das dann ausgeloest wird.
   */
  private void commitVorgang(BigDecimal objLomN, boolean bChangedN, boolean bLastCommit)
    throws ZaltetoException
  {
    // -- Manchmal muss aus Performancegruenden mit Commits gespart werden.
    long longNow = StopWatch.now();

    // The first change after a commit opens a new window: full step count and a deadline counted
    // from now. While no change is pending, unchanged LOMs return at once without using up a step.
    if (intThisChangeCounter == 0)
	{
    	if (bLastCommit==false)
    	{
	    	if (bChangedN==false)
			{
		    	// Nichts geaendert: kein Commit noetig.
		    	return;
			}
	    	else
	    	{
		    	intThisRemainingCommitSteps = getParams().getCommitSteps();
		    	longThisNextCommitTime = longNow+1000L*getParams().getCommitMaxDelay();
	    	}
    	}
	}

    if (bChangedN		)
    {
		intThisChangeCounter++;
    }

    // Unchanged LOMs with pending changes return early until the deadline passes, so they never
    // use up a step.
    if (bLastCommit == false && bChangedN==false && longThisNextCommitTime >= longNow)
    {
      return;
    }

    // Commits when the steps are used up, the deadline has passed, or a last commit is asked for.
    // With getCommitSteps() 3, four changed LOMs in a row within the deadline trigger the commit
    // on the fourth.
    if (intThisRemainingCommitSteps != 0
    	&&
    		longThisNextCommitTime >= longNow
    	&&
    		bLastCommit == false)
    {
    	;
    }
    else
    {
			   // In log mode the commit is a COMMIT record naming VORGANG instead of a database
			   // commit; in database mode nothing is committed if the named connection does not
			   // exist.
			   if (getVorgangLog().isLogging() == false)
		      {
		        try
		        {
				  if (getDatabase().connectionExists("CON_VORGANG") == true)
				  {
						getDatabase().profiledCommit("CON_VORGANG");
						getLogManager().logDebug("VORGANG committed.");
						getLogManager().flush();
						getDatabase().addstat(24, 1);
				  }
		        }
		        catch (SQLException objSqlEx)
		        {
		        	throw new ZaltetoException("[ZaltetoVVVO] Vorgangs-Commit fehlgeschlagen.", objSqlEx, 4);
		        }
		      }
		      else
		      {
		        getVorgangLog().fill(0, "COMMIT");
		        getVorgangLog().fill(5, "VORGANG");
		        getVorgangLog().flush();
		      }

      intThisRemainingCommitSteps		= getParams().getCommitSteps();
      longThisNextCommitTime			= longNow+1000L*getParams().getCommitMaxDelay();
      intThisChangeCounter		= 0;

      // Termination is checked only right after a commit, and only when a LOM was given, so
      // cleanup never raises it.
      if (objLomN != null)
      {
        if (Util.shouldTerminate(objLomN, getClientData()))
        {
        	throw new ZaltetoException("Zalteto terminated.", 3);
        }
      }
    }

    // Runs after a commit as well, so a fresh window holds one step fewer than the configured
    // count.
    intThisRemainingCommitSteps--;
  }

  /**
   *  Ermittelt den juengsten Bestaetigungszeitpunkt (SYS_VON aus CONFIRM) zur
   *  Tiermeldung der TierMeldRef mit der uebergebenen Lfdnr. Ohne Treffer wird
   *  das Confirm-Limit aus den Parametern geliefert.
   *
   *  @param objVorgang Vorgang, aus dem LOM, Betrieb und Datum entnommen werden.
   *  @param p_shtLfdNr Lfdnr der TierMeldRef im Vorgang.
   */
  private Timestamp getConfirmTimestampFor(Vorgang objVorgang, short p_shtLfdNr)
    throws ZaltetoException
  {
	String strSqlForEntity =
		  "select SYS_VON from "+strThisDatabasePrefix+"CONFIRM "+
	      "where ENTITY = ? and LOM = ? ";

	String strSqlForKlinik = strSqlForEntity+"order by SYS_VON desc "+getDatabase().getDbJunction().strForFetchOnly();
	String strSqlForNbr =  strSqlForEntity+"and BNR15 = ? "+"order by SYS_VON desc "+getDatabase().getDbJunction().strForFetchOnly();
	String strSql = strSqlForEntity+"and BNR15 = ? and DATUM = ? "+"order by SYS_VON desc "+getDatabase().getDbJunction().strForFetchOnly();

	// Returned unchanged when no CONFIRM row matches.
	Timestamp objVVTS = getParams().getConfirmLimit();

	try
	{
	  // The reference is found by its LfdNr, not by its position in the Vorgang.
	  Tiermeldung objTm = objVorgang.getTierMeldRefForLfdNr(p_shtLfdNr).getTiermeldung();

	  // Entity codes 1 and 2 match on ENTITY and LOM only, code 9 adds BNR15, and every other code
	  // also needs DATUM; the binding below follows the same split.
	  switch (objTm.getEntityCode())
	  {
	    case 1:	    case 2:
	  	strSql = strSqlForKlinik;
	  	break;
	    case 9:
	  	strSql = strSqlForNbr;
	  	break;
	  }

	  // Queries run on a separate named connection, not the one used for VORGANG.
	  PreparedStatement objConfStmt = getDatabase().getPreparedStatement("CON_TIMESTAMP", strSql);

	  objConfStmt.setString(1, objTm.getEntity());
	  objConfStmt.setBigDecimal(2, objTm.getLom());

	  if (objTm.getEntityCode() != 1 && objTm.getEntityCode() != 2)
		objConfStmt.setBigDecimal(3, objTm.getBnr());

	  if (objTm.getEntityCode() != 1
		  &&
		  objTm.getEntityCode() != 2
		  &&
		  objTm.getEntityCode() != 9
	     )
		objConfStmt.setDate(4, objTm.getEreignisdatum());

		ResultSet objRSet = getDatabase().executeProfiledQuery(objConfStmt, strSql);

		if (getDatabase().getProfiledNextResult(objRSet, "ZaltetoVVVO.getConfirmTimestampFor()"))
		{
		  // Rows are ordered by SYS_VON descending, so the first row is the latest confirmation.
		  objVVTS = objRSet.getTimestamp(1);
		  getLogManager().logImportant("CONFIRMED: "+objVVTS+" für Vorgang "+objVorgang);
		}

		objRSet.close();
		objRSet = null;
	}
	catch (SQLException objEx)
	{
		throw new ZaltetoException("[ZaltetoVVVO] getConfirmTimestampFor() SQLException: "+"$MESSAGE$", objEx, 2);
	}
	catch (Exception objEx)
	{
		throw new ZaltetoException("[ZaltetoVVVO] getConfirmTimestampFor() Exception: "+"$MESSAGE$", objEx, 2);
	}

	return objVVTS;
  }

  /**
   *  Liefert den Text eines SysClustCodes.
   */
  public String getSysClustName(short shtSysClustN)
  {
    String strName = "???";

    // Any code other than 1, 2, 8 and 9 is shown as "???".
    switch (shtSysClustN)
    {
      case 1: strName = "NEU"; break;
      case 2: strName = "STORNO"; break;
      case 8: strName = "ZOMBIE_UNEINBRINGBAR"; break;
      case 9: strName = "ZOMBIE_BESTAETIGT"; break;
    }

    return strName;
  }

}
