package zalteto.core.vorgaenge.vvvo;

import OblaLor.HitPlausi;

import zalteto.core.ClientData;
import zalteto.core.ClientStatic;
import zalteto.core.meldungen.TierMeldRef;
import zalteto.core.meldungen.Tiermeldung;
import zalteto.core.vorgaenge.WiedervorlageTierbetr;
import zalteto.util.ArrayBuffer;
import zalteto.util.HashBuffer;
import zalteto.util.Util;

import java.sql.Date;
import java.sql.Timestamp;

/**
 * Berechnet die Meldefristen für TierMeldRefs als Teil von Vorgängen und filtert die Vorgänge entsprechend.
 * <p>
 * Je PlausiId ist eine Frist in Kalendertagen hinterlegt, gerechnet ab dem Basiszeitpunkt zurück:
 * <ul>
 * <li>ab <code>3</code> Kalendertagen (offen)</li>
 * <li>ab <code>8</code> Kalendertagen (offen)</li>
 * <li>ab <code>3</code> bis ausschließlich <code>8</code> Kalendertage</li>
 * </ul>
 * Einige Plausis werden vor der Prüfung auf eine passende andere Plausi umgesetzt.
 */
public class VorgangsfristVVVO extends ClientStatic
{
	/**
	 * Every window is computed from this on each comparison. It must be set via setEndTimestamp
	 * before filterVorgaenge, and changing it shifts all windows at once.
	 */
	private Timestamp objThisBasisTS = null;
	
	// Hashbuffer mit Integer (PlausiId) auf Plausi
	private HashBuffer objThisMeldefristen = null;
	
	/**<b>[ClientData]Konstruktor für Grundparameter.</b>
	 * @param objData Clientdaten
	 * 
	 */
	public VorgangsfristVVVO(ClientData objData)
	{
		super(objData, false);
		// The table must be filled before the log line below reads its size. A duplicate PlausiId
		// or a minimum above the maximum throws here, so construction fails.
		initMeldefristen();
		getLogManager().logAlways("MeldefristVVVO angelegt, "+objThisMeldefristen.size()+" Einträge.");
	}
	
	/**<b>[void]Setzt den Basiszeitpunkt, von dem aus alle Fristen berechnet werden.</b>
	 * 
	 * @param pobjEndzeitpunktTS Basiszeitpunkt
	 * 
	 */
	public void setEndTimestamp(Timestamp pobjEndzeitpunktTS)
	{
		objThisBasisTS = pobjEndzeitpunktTS;
	}
	
	/**<b>[Vorgangsliste]Filtert alle Vorgänge, deren TierMeldRefs sämtlich in der Frist liegen.</b>
	 * @param vorgangsliste alle vorhandenen Vorgänge
	 * @param pobjWvlTierbetr nimmt TierMeldRefs auf, die umgesetzt wurden oder deren Frist noch nicht erreicht ist. Wird ignoriert, wenn <code>null</code>.
	 * @return gefilterte Vorgangsliste
	 * 
	 */
	public Vorgangsliste filterVorgaenge(Vorgangsliste vorgangsliste, WiedervorlageTierbetr pobjWvlTierbetr)
	{
		//1. Prüfe eigene Parameter
		if (vorgangsliste == null)
		{
			// Null is rejected, while an empty list yields a new empty list below.
			throw new IllegalArgumentException("Null Vorgangsliste?!");
		}
		
		//2. Liste zurückzugeben
		final Vorgangsliste objGefiltert = new Vorgangsliste();
		
		//3. Leere Liste direkt zurückgeben
		if (vorgangsliste.size() == 0)
		{
			return objGefiltert;
		}
		
		//4. Durchwandle Liste der Vorgänge
		vorgangsliste.processAll(new Vorgangsliste.Callback()
		{
			/** Eigener Zwischenwert (Vorgang). */
			Vorgang objThisNeuerVorg;
			
			/** Zählt ignorierte TierMeldRefs. */
			int intThisIgnored;
			
			/** Durchwandle Vorgänge sequentiell. */
			@Override
			public boolean iterateForward()
			{
				return true;
			}
			
			/** Beginnt Auswertung des Vorgangs. */
			@Override
			public void startVorgang(Vorgang pobjNeuerVorg)
			{
				// The copy starts with only the Nr; refs that are in frist are added to it in
				// process.
				objThisNeuerVorg = new Vorgang(pobjNeuerVorg.getClientData());
				objThisNeuerVorg.setNr(pobjNeuerVorg.getNr());
				
				// Reset for each Vorgang. The callback object is shared across all Vorgänge, so
				// without this reset one ignored ref would also exclude every following Vorgang.
				intThisIgnored = 0;
			}
			
			/** Testet TierMeldRef. */
			@Override
			public void process(Vorgang pobjVorgang, TierMeldRef pobjTierMRef)
			{
				boolean blnFixApplied = false;
				
				//A: Plausi ggf. auf die zugehörige Plausi mit geschlossener Frist umsetzen
				blnFixApplied |= fixTierMeldRef(pobjTierMRef, 6791, 6842);
				blnFixApplied |= fixTierMeldRef(pobjTierMRef, 6792, 6843);
				blnFixApplied |= fixTierMeldRef(pobjTierMRef, 6793, 6844);
				blnFixApplied |= fixTierMeldRef(pobjTierMRef, 6807, 6845);
				blnFixApplied |= fixTierMeldRef(pobjTierMRef, 6808, 6846);
				blnFixApplied |= fixTierMeldRef(pobjTierMRef, 6815, 6847);
				blnFixApplied |= fixTierMeldRef(pobjTierMRef, 6816, 6848);
				blnFixApplied |= fixTierMeldRef(pobjTierMRef, 6824, 6849);
				blnFixApplied |= fixTierMeldRef(pobjTierMRef, 6825, 6850);
				blnFixApplied |= fixTierMeldRef(pobjTierMRef, 6834, 6851);
				blnFixApplied |= fixTierMeldRef(pobjTierMRef, 6835, 6852);
				
				//4. Hole PlausiDaten
				Plausi objPlausi = getPlausidataFor(pobjTierMRef);
				// Every plausi that reaches filtering needs a table entry. One missing entry
				// aborts the whole filter run, not just this Vorgang.
				if (objPlausi == null)
				{
					throw new RuntimeException("Plausidaten für TierMeldRef nicht gefunden!? Fehlt Meldefristeintrag?! "
					        + pobjTierMRef);
				}
				
				//B: Mittels CompareWith abgleichen
				int intIsInFrist = objPlausi.compareWith(pobjTierMRef);
				
				//C: Setze nach Ergebnis
				switch (intIsInFrist)
				{
				// Too early counts as ignored. Marking it as fixed sends it to the Wiedervorlage,
				// as the parameter doc requires for refs whose window has not begun. Too late refs
				// (+1) are dropped without a record unless a fix was applied above.
				case -1:
					blnFixApplied = true;
					intThisIgnored++;
					break;
				case 0:
					//Eintragen
					objThisNeuerVorg.addTierMeldRef(pobjTierMRef);
					break;
				case 1:
					intThisIgnored++;
					break;
				default:
					//Nur -1, 0 und +1 sind gültig
					throw new RuntimeException("Plausi.compareWith() lieferte keinen richtigen Wert (="
					        + intIsInFrist + ")?!");
				}
				
				// Recorded with count 1, both for refs moved to another plausi and for refs that
				// are too early.
				if (blnFixApplied && pobjWvlTierbetr != null)
				{
					//Aufzeichnung
					pobjWvlTierbetr.add(pobjTierMRef, 1);
				}
			}
			
			/** Beendet Auswertung des Vorgangs. */
			@Override
			public void endVorgang(Vorgang pobjVorgang)
			{
				//Vorgang nur übernehmen, wenn kein TierMeldRef ignoriert wurde
				if (intThisIgnored == 0)
				{
					//5.1: Übernehme alles
					objGefiltert.add(pobjVorgang);
				}
				else if (objThisNeuerVorg.getNumTierMeldRefs() == 0)
				{
					//5.2: Vorgang wird nicht übernommen
				}
			}
		});
		
		//5: Rückgabewert
		return objGefiltert;
	}
	
	/**<b>[TierMeldRef, int|int]Ändert Plausi einer TierMeldRef auf eine neue Plausi, falls die TierMeldRef dort in der Frist liegt.</b>
	 * @param pobjTierMRef zu ändernde TierMeldRef
	 * @param pintFrueherePlausiId zu ändernde Plausi
	 * @param pintNeuerePlausiId neu zu setzende Plausi (falls in Frist)
	 * @return <code>true</code>, wenn geändert wurde
	 * 
	 */
	private boolean fixTierMeldRef(TierMeldRef pobjTierMRef, int pintFrueherePlausiId, int pintNeuerePlausiId)
	{
		return fixTierMeldRef(pobjTierMRef, pintFrueherePlausiId, new int[]
		{ pintNeuerePlausiId });
	}
	
	/**<b>[TierMeldRef, int|int[]]Ändert Plausi einer TierMeldRef auf die erste neue Plausi, in deren Frist sie liegt.</b>
	 * @param pobjTierMRef Zu ändernde TierMeldRef
	 * @param pintFrueherePlausiId bisherige Plausi
	 * @param pintNeuerePlausiIds mögliche neue Plausis (falls in Frist)
	 * @return <code>true</code>, wenn geändert wurde
	 * 
	 */
	private boolean fixTierMeldRef(TierMeldRef pobjTierMRef, int pintFrueherePlausiId, int[] pintNeuerePlausiIds)
	{
		if (pobjTierMRef == null)
		{
			throw new IllegalArgumentException("Null TierMeldRef to fix?!");
		}
		else if (pintNeuerePlausiIds == null)
		{
			// With a null or empty candidate list there is nothing to try, and the ref keeps its
			// plausi.
			return false;
		}
		else if (pintNeuerePlausiIds.length == 0)
		{
			return false;
		}
		
		//Nur bei passender bisheriger Plausi
		int intPlausiNr = pobjTierMRef.getPlausiNr();
		// The ref carries a plausi number while the table uses ids, so the number is converted
		// before comparing. A ref on any other plausi is left untouched.
		if (HitPlausi.sintGetPlausiIdxForNr(intPlausiNr) != pintFrueherePlausiId)
		{
			return false;
		}
		
		Tiermeldung objTMhier = pobjTierMRef.getTiermeldung();
		
		//1. Teste alle neuen Plausis der Reihe nach
		for (int i = 0; i < pintNeuerePlausiIds.length; i++)
		{
			Plausi neuer = this.getPlausidataFor(pintNeuerePlausiIds[i]);
			if (neuer != null && neuer.istInFrist(pobjTierMRef))
			{
				//Neuere Plausi passt
				pobjTierMRef.setPlausiId(pintNeuerePlausiIds[i]);
				
				getLogManager().logImportant(
				        "fixTierMeldRef(LOM " + objTMhier.getLom() + ") von Plausi "
				                + HitPlausi.sintGetPlausiNrForConst(pintFrueherePlausiId) + " auf "
				                + HitPlausi.sintGetPlausiNrForConst(pintNeuerePlausiIds[i]) + " geändert");
				return true;
			}
		}
		
		//2. Keine passte
		return false;
	}
	
	/**<b>[TierMeldRef]Liefert den Meldefristeintrag für die Plausi der TierMeldRef.</b>
	 * @param pobjTierMRef zu testende TierMeldRef
	 * @return Plausi, <code>null</code> wenn nicht vorhanden
	 * 
	 */
	private Plausi getPlausidataFor(TierMeldRef pobjTierMRef)
	{
		if (pobjTierMRef == null)
		{
			throw new IllegalArgumentException("Null TierMeldRef?!");
		}
		
		int intPlausiId = HitPlausi.sintGetPlausiIdxForNr(pobjTierMRef.getPlausiNr());
		return this.getPlausidataFor(intPlausiId);
	}
	
	/**<b>[int]Liefert den Meldefristeintrag für eine PlausiId.</b>
	 * @param pintPlausiId gesuchte PlausiId
	 * @return Plausi, <code>null</code> wenn nicht vorhanden
	 * 
	 */
	private Plausi getPlausidataFor(int pintPlausiId)
	{
		Integer objTestKey = new Integer(pintPlausiId);
		Object objHit = objThisMeldefristen.get(objTestKey);
		
		if (objThisMeldefristen.isNotFound(objHit))
		{
			return null;
		}
		else
		{
			return (Plausi)objHit;
		}
	}
	
	/**<b>[int|int|int]Trägt diese Meldefrist ein; ein vorhandener Eintrag führt zu einer Exception.</b>
	 * 
	 * @param pintPlausiId PlausiId
	 * @param pintMinFristInkl Minimum (einschließlich)
	 * @param pintMaxFristExkl <ul>
	 * <li><code>Integer.MAX_VALUE</code> offen (explizit endlos)</li>
	 * <li>Obergrenze (ausschl.)</li>
	 * </ul>
	 * 
	 */
	private void addMeldefrist(int pintPlausiId, int pintMinFristInkl, int pintMaxFristExkl)
	{
		Integer objTestKey = new Integer(pintPlausiId);
		Object objHit = objThisMeldefristen.get(objTestKey);
		
		// A second entry for the same id throws instead of overwriting, so each PlausiId has
		// exactly one window.
		if (objThisMeldefristen.isNotFound(objHit))
		{
			//Dann eben anlegen
			Plausi neuer = new Plausi(pintPlausiId, pintMinFristInkl, pintMaxFristExkl);
			objThisMeldefristen.put(objTestKey, neuer);
		}
		else
		{
			//Doppelter Eintrag
			throw new RuntimeException("Ein Eintrag für die PlausiId " + pintPlausiId + " (=Plausi "
			        + HitPlausi.sintGetPlausiNrForConst(pintPlausiId) + ") existiert bereits!");
		}
	}
	
	/**<b>[void]Initialisiert alle Meldefristen.</b>
	 * 
	 */
	private void initMeldefristen()
	{
		initMeldefristen_flexibel();
	}
	
	/**<b>[void]Initialisiert alle Meldefristen mit 3 bzw. 8 Tagen.</b>
	 * 
	 */
	private void initMeldefristen_flexibel()
	{
		// A new buffer replaces any earlier table, so this must come before the addMeldefrist
		// calls, and calling it again drops all earlier entries.
		objThisMeldefristen = new HashBuffer();
		addMeldefrist(6772, 3, Integer.MAX_VALUE);
		addMeldefrist(6773, 3, Integer.MAX_VALUE);
		addMeldefrist(6774, 3, Integer.MAX_VALUE);
		addMeldefrist(6775, 3, Integer.MAX_VALUE);
		addMeldefrist(6776, 3, Integer.MAX_VALUE);
		addMeldefrist(6777, 3, Integer.MAX_VALUE);
		addMeldefrist(6778, 3, Integer.MAX_VALUE);
		addMeldefrist(6779, 3, Integer.MAX_VALUE);
		addMeldefrist(6780, 3, Integer.MAX_VALUE);
		addMeldefrist(6781, 3, Integer.MAX_VALUE);
		addMeldefrist(6782, 3, Integer.MAX_VALUE);
		addMeldefrist(6783, 3, Integer.MAX_VALUE);
		addMeldefrist(6784, 3, Integer.MAX_VALUE);
		addMeldefrist(6785, 3, Integer.MAX_VALUE);
		addMeldefrist(6786, 3, Integer.MAX_VALUE);
		addMeldefrist(6787, 3, Integer.MAX_VALUE);
		addMeldefrist(6788, 3, Integer.MAX_VALUE);
		addMeldefrist(6789, 3, Integer.MAX_VALUE);
		addMeldefrist(6790, 3, Integer.MAX_VALUE);
		addMeldefrist(6791, 8, Integer.MAX_VALUE);
		addMeldefrist(6792, 8, Integer.MAX_VALUE);
		addMeldefrist(6793, 8, Integer.MAX_VALUE);
		addMeldefrist(6794, 3, Integer.MAX_VALUE);
		addMeldefrist(6795, 3, Integer.MAX_VALUE);
		addMeldefrist(6796, 3, Integer.MAX_VALUE);
		addMeldefrist(6797, 3, Integer.MAX_VALUE);
		addMeldefrist(6798, 3, Integer.MAX_VALUE);
		addMeldefrist(6799, 3, Integer.MAX_VALUE);
		addMeldefrist(6800, 3, Integer.MAX_VALUE);
		addMeldefrist(6801, 3, Integer.MAX_VALUE);
		addMeldefrist(6802, 3, Integer.MAX_VALUE);
		addMeldefrist(6803, 3, Integer.MAX_VALUE);
		addMeldefrist(6804, 3, Integer.MAX_VALUE);
		addMeldefrist(6805, 3, Integer.MAX_VALUE);
		addMeldefrist(6806, 3, Integer.MAX_VALUE);
		addMeldefrist(6807, 8, Integer.MAX_VALUE);
		addMeldefrist(6808, 8, Integer.MAX_VALUE);
		addMeldefrist(6809, 3, Integer.MAX_VALUE);
		addMeldefrist(6810, 3, Integer.MAX_VALUE);
		addMeldefrist(6811, 3, Integer.MAX_VALUE);
		addMeldefrist(6812, 3, Integer.MAX_VALUE);
		addMeldefrist(6813, 3, Integer.MAX_VALUE);
		addMeldefrist(6814, 3, Integer.MAX_VALUE);
		addMeldefrist(6815, 8, Integer.MAX_VALUE);
		addMeldefrist(6816, 8, Integer.MAX_VALUE);
		addMeldefrist(6817, 3, Integer.MAX_VALUE);
		addMeldefrist(6818, 3, Integer.MAX_VALUE);
		addMeldefrist(6819, 3, Integer.MAX_VALUE);
		addMeldefrist(6820, 3, Integer.MAX_VALUE);
		addMeldefrist(6821, 3, Integer.MAX_VALUE);
		addMeldefrist(6822, 3, Integer.MAX_VALUE);
		addMeldefrist(6823, 3, Integer.MAX_VALUE);
		addMeldefrist(6824, 8, Integer.MAX_VALUE);
		addMeldefrist(6825, 8, Integer.MAX_VALUE);
		addMeldefrist(6826, 3, Integer.MAX_VALUE);
		addMeldefrist(6827, 3, Integer.MAX_VALUE);
		addMeldefrist(6828, 3, Integer.MAX_VALUE);
		addMeldefrist(6829, 3, Integer.MAX_VALUE);
		addMeldefrist(6830, 3, Integer.MAX_VALUE);
		addMeldefrist(6831, 3, Integer.MAX_VALUE);
		addMeldefrist(6832, 3, Integer.MAX_VALUE);
		addMeldefrist(6833, 3, Integer.MAX_VALUE);
		addMeldefrist(6834, 8, Integer.MAX_VALUE);
		addMeldefrist(6835, 8, Integer.MAX_VALUE);
		addMeldefrist(6836, 3, Integer.MAX_VALUE);
		addMeldefrist(6837, 3, Integer.MAX_VALUE);
		addMeldefrist(6838, 3, Integer.MAX_VALUE);
		addMeldefrist(6839, 3, Integer.MAX_VALUE);
		addMeldefrist(6840, 3, Integer.MAX_VALUE);
		addMeldefrist(6841, 3, Integer.MAX_VALUE);
		addMeldefrist(6853, 3, Integer.MAX_VALUE);
		addMeldefrist(6854, 3, Integer.MAX_VALUE);
		addMeldefrist(6855, 3, Integer.MAX_VALUE);
		addMeldefrist(6856, 3, Integer.MAX_VALUE);
		addMeldefrist(6857, 3, Integer.MAX_VALUE);
		addMeldefrist(6858, 3, Integer.MAX_VALUE);
		addMeldefrist(6859, 3, Integer.MAX_VALUE);
		addMeldefrist(6860, 3, Integer.MAX_VALUE);
		addMeldefrist(6861, 3, Integer.MAX_VALUE);
		addMeldefrist(6862, 3, Integer.MAX_VALUE);
		addMeldefrist(6863, 3, Integer.MAX_VALUE);
		addMeldefrist(6864, 3, Integer.MAX_VALUE);
		addMeldefrist(6865, 3, Integer.MAX_VALUE);
		addMeldefrist(6866, 3, Integer.MAX_VALUE);
		addMeldefrist(6867, 3, Integer.MAX_VALUE);
		addMeldefrist(6868, 3, Integer.MAX_VALUE);
		addMeldefrist(6869, 3, Integer.MAX_VALUE);
		addMeldefrist(6870, 3, Integer.MAX_VALUE);
		addMeldefrist(6930, 3, Integer.MAX_VALUE);
		// Geschlossene Fristen 3 bis 8 Tage
		addMeldefrist(6842, 3, 8);
		addMeldefrist(6843, 3, 8);
		addMeldefrist(6844, 3, 8);
		addMeldefrist(6845, 3, 8);
		addMeldefrist(6846, 3, 8);
		addMeldefrist(6847, 3, 8);
		addMeldefrist(6848, 3, 8);
		addMeldefrist(6849, 3, 8);
		addMeldefrist(6850, 3, 8);
		addMeldefrist(6851, 3, 8);
		addMeldefrist(6852, 3, 8);
	}
	
	/**<b>[void]Alternative Belegung aller Meldefristen mit 10 Tagen.</b>
	 * 
	 */
	private void initMeldefristen_10Tage()
	{
		// This table has no entries for 6842 to 6852. With it, every fixTierMeldRef call finds no
		// candidate window and returns false, and a ref already on one of those ids makes the
		// lookup in filterVorgaenge throw.
		objThisMeldefristen = new HashBuffer();
		addMeldefrist(6772, 10, Integer.MAX_VALUE);
		addMeldefrist(6773, 10, Integer.MAX_VALUE);
		addMeldefrist(6774, 10, Integer.MAX_VALUE);
		addMeldefrist(6775, 10, Integer.MAX_VALUE);
		addMeldefrist(6776, 10, Integer.MAX_VALUE);
		addMeldefrist(6777, 10, Integer.MAX_VALUE);
		addMeldefrist(6778, 10, Integer.MAX_VALUE);
		addMeldefrist(6779, 10, Integer.MAX_VALUE);
		addMeldefrist(6780, 10, Integer.MAX_VALUE);
		addMeldefrist(6781, 10, Integer.MAX_VALUE);
		addMeldefrist(6782, 10, Integer.MAX_VALUE);
		addMeldefrist(6783, 10, Integer.MAX_VALUE);
		addMeldefrist(6784, 10, Integer.MAX_VALUE);
		addMeldefrist(6785, 10, Integer.MAX_VALUE);
		addMeldefrist(6786, 10, Integer.MAX_VALUE);
		addMeldefrist(6787, 10, Integer.MAX_VALUE);
		addMeldefrist(6788, 10, Integer.MAX_VALUE);
		addMeldefrist(6789, 10, Integer.MAX_VALUE);
		addMeldefrist(6790, 10, Integer.MAX_VALUE);
		addMeldefrist(6791, 10, Integer.MAX_VALUE);
		addMeldefrist(6792, 10, Integer.MAX_VALUE);
		addMeldefrist(6793, 10, Integer.MAX_VALUE);
		addMeldefrist(6794, 10, Integer.MAX_VALUE);
		addMeldefrist(6795, 10, Integer.MAX_VALUE);
		addMeldefrist(6796, 10, Integer.MAX_VALUE);
		addMeldefrist(6797, 10, Integer.MAX_VALUE);
		addMeldefrist(6798, 10, Integer.MAX_VALUE);
		addMeldefrist(6799, 10, Integer.MAX_VALUE);
		addMeldefrist(6800, 10, Integer.MAX_VALUE);
		addMeldefrist(6801, 10, Integer.MAX_VALUE);
		addMeldefrist(6802, 10, Integer.MAX_VALUE);
		addMeldefrist(6803, 10, Integer.MAX_VALUE);
		addMeldefrist(6804, 10, Integer.MAX_VALUE);
		addMeldefrist(6805, 10, Integer.MAX_VALUE);
		addMeldefrist(6806, 10, Integer.MAX_VALUE);
		addMeldefrist(6807, 10, Integer.MAX_VALUE);
		addMeldefrist(6808, 10, Integer.MAX_VALUE);
		addMeldefrist(6809, 10, Integer.MAX_VALUE);
		addMeldefrist(6810, 10, Integer.MAX_VALUE);
		addMeldefrist(6811, 10, Integer.MAX_VALUE);
		addMeldefrist(6812, 10, Integer.MAX_VALUE);
		addMeldefrist(6813, 10, Integer.MAX_VALUE);
		addMeldefrist(6814, 10, Integer.MAX_VALUE);
		addMeldefrist(6815, 10, Integer.MAX_VALUE);
		addMeldefrist(6816, 10, Integer.MAX_VALUE);
		addMeldefrist(6817, 10, Integer.MAX_VALUE);
		addMeldefrist(6818, 10, Integer.MAX_VALUE);
		addMeldefrist(6819, 10, Integer.MAX_VALUE);
		addMeldefrist(6820, 10, Integer.MAX_VALUE);
		addMeldefrist(6821, 10, Integer.MAX_VALUE);
		addMeldefrist(6822, 10, Integer.MAX_VALUE);
		addMeldefrist(6823, 10, Integer.MAX_VALUE);
		addMeldefrist(6824, 10, Integer.MAX_VALUE);
		addMeldefrist(6825, 10, Integer.MAX_VALUE);
		addMeldefrist(6826, 10, Integer.MAX_VALUE);
		addMeldefrist(6827, 10, Integer.MAX_VALUE);
		addMeldefrist(6828, 10, Integer.MAX_VALUE);
		addMeldefrist(6829, 10, Integer.MAX_VALUE);
		addMeldefrist(6830, 10, Integer.MAX_VALUE);
		addMeldefrist(6831, 10, Integer.MAX_VALUE);
		addMeldefrist(6832, 10, Integer.MAX_VALUE);
		addMeldefrist(6833, 10, Integer.MAX_VALUE);
		addMeldefrist(6834, 10, Integer.MAX_VALUE);
		addMeldefrist(6835, 10, Integer.MAX_VALUE);
		addMeldefrist(6836, 10, Integer.MAX_VALUE);
		addMeldefrist(6837, 10, Integer.MAX_VALUE);
		addMeldefrist(6838, 10, Integer.MAX_VALUE);
		addMeldefrist(6839, 10, Integer.MAX_VALUE);
		addMeldefrist(6840, 10, Integer.MAX_VALUE);
		addMeldefrist(6841, 10, Integer.MAX_VALUE);
		addMeldefrist(6853, 10, Integer.MAX_VALUE);
		addMeldefrist(6854, 10, Integer.MAX_VALUE);
		addMeldefrist(6855, 10, Integer.MAX_VALUE);
		addMeldefrist(6856, 10, Integer.MAX_VALUE);
		addMeldefrist(6857, 10, Integer.MAX_VALUE);
		addMeldefrist(6858, 10, Integer.MAX_VALUE);
		addMeldefrist(6859, 10, Integer.MAX_VALUE);
		addMeldefrist(6860, 10, Integer.MAX_VALUE);
		addMeldefrist(6861, 10, Integer.MAX_VALUE);
		addMeldefrist(6862, 10, Integer.MAX_VALUE);
		addMeldefrist(6863, 10, Integer.MAX_VALUE);
		addMeldefrist(6864, 10, Integer.MAX_VALUE);
		addMeldefrist(6865, 10, Integer.MAX_VALUE);
		addMeldefrist(6866, 10, Integer.MAX_VALUE);
		addMeldefrist(6867, 10, Integer.MAX_VALUE);
		addMeldefrist(6868, 10, Integer.MAX_VALUE);
		addMeldefrist(6869, 10, Integer.MAX_VALUE);
		addMeldefrist(6870, 10, Integer.MAX_VALUE);
		addMeldefrist(6930, 10, Integer.MAX_VALUE);
	}
	
	/**<b>[String]Gibt alle eingetragenen Meldefristen aus.</b>
	 * 
	 * @return Ausgabe von <code>toString()</code>
	 * 
	 */
	public String dumpMeldefristen()
	{
		return this.toString();
	}
	
	/**<b>[String]Gibt alle eingetragenen Meldefristen aus.</b>
	 * 
	 * @return Meldefristen nach PlausiId sortiert, <code>null</code> wenn nicht initialisiert
	 *
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		String strExtrakt = null;
		
		// Null only before initMeldefristen has run; a successfully constructed object always has
		// a table.
		if (objThisMeldefristen == null)
		{
			return null;
		}
		
		ArrayBuffer objPlausiNrs = objThisMeldefristen.getKeys().sort(2);
		
		strExtrakt = "Meldefristen:\n";
		
		for (int i = 0; i < objPlausiNrs.size(); i++)
		{
			Integer objKey = (Integer)objPlausiNrs.get(i);
			
			// Keys are table ids and are converted back to plausi numbers for display.
			strExtrakt += "Plausi " + HitPlausi.sintGetPlausiNrForConst(objKey.intValue()) + ":\n";
			strExtrakt += "" + objThisMeldefristen.get(objKey).toString();
		}
		
		return strExtrakt;
	}
	
	/** Datenobjekt für Meldefristen.
	 * 
	 */
	class Plausi
	{
		/** Obere Grenze in Integer Max. */
		public static final int FRIST_OFFEN = Integer.MAX_VALUE;
		
		public int intPlausiId;
		public int intThisMinFristInkl;
		public int intThisMaxFristExkl;
		
		/**<b>[int|int]Konstruktor für offene Frist.</b>
		 * 
		 * @param pintPlausiId Zugeordnete Plausi
		 * @param pintMinFristInkl Anfang in Kalendertagen
		 * 
		 * @see #Plausi(int, int, int)
		 * 
		 */
		public Plausi(int pintPlausiId, int pintMinFristInkl)
		{
			this(pintPlausiId, pintMinFristInkl, Plausi.FRIST_OFFEN);
		}
		
		/**<b>[int|int|int]Konstruktor für geschlossene Frist.</b>
		 * 
		 * @param pintPlausiId Zugeordnete Plausi
		 * @param pintMinFristInkl Anfang in Kalendertagen (einschließlich)
		 * @param pintMaxFristExkl <ul>
		 * <li><code>FRIST_OFFEN</code>, oberste Frist</li>
		 * <li>Obere Grenze in Kalendertagen (ausschließlich)</li>
		 * </ul>
		 * 
		 */
		public Plausi(int pintPlausiId, int pintMinFristInkl, int pintMaxFristExkl)
		{
			// Equal bounds are accepted; only a minimum above the maximum is rejected.
			if (pintMinFristInkl > pintMaxFristExkl)
			{
				throw new IllegalArgumentException("UG größer OG bei Frist?!");
			}
			
			this.intPlausiId = pintPlausiId;
			this.intThisMinFristInkl = pintMinFristInkl;
			this.intThisMaxFristExkl = pintMaxFristExkl;
		}
		
		@Override
		public boolean equals(Object objTest)
		{
			if (objTest instanceof Plausi == false)
			{
				return false;
			}
			return ((Plausi)objTest).intPlausiId == this.intPlausiId;
		}
		
		/**<b>[boolean]Frage, ob diese Frist endlos gültig ist.</b>
		 * @return boolean
		 * 
		 * @see #FRIST_OFFEN
		 */
		public boolean istOffen()
		{
			return this.intThisMaxFristExkl == FRIST_OFFEN;
		}
		
		/** Textdarstellung der Frist. */
		@Override
		public String toString()
		{
			String res = null;
			if (intThisMinFristInkl == this.intThisMaxFristExkl)
			{
				res = "Frist: genau " + (this.intThisMinFristInkl == 1 ? "ein Tag" : this.intThisMinFristInkl
				        + " Tage");
			}
			else if (this.istOffen())
			{
				res = "Frist: ab " + (this.intThisMinFristInkl == 1 ? "ein Tag" : this.intThisMinFristInkl
				        + " Tage") + " (bis \"offen\")";
			}
			else
			{
				// The maximum is printed as stored, so "bis 8 Tage" means up to but not including
				// 8 days.
				res = "Frist: ab " + (this.intThisMinFristInkl == 1 ? "ein Tag" : this.intThisMinFristInkl
				        + " Tage") + " bis " + (this.intThisMaxFristExkl == 1 ? "ein Tag" : this.intThisMaxFristExkl + " Tage");
			}
			return res;
		}
		
		/**<b>[TierMeldRef]Prüft, ob Meldung die Plausi einhält.</b>
		 * @param pobjTierMRef zu prüfende TierMeldRef
		 * @return boolean Frist eingehalten <code>true</code>, sonst <code>false</code>
		 * 
		 * @see #compareWith(TierMeldRef)
		 */
		public boolean istInFrist(TierMeldRef pobjTierMRef)
		{
			// Only 0 counts. Too early and too late both give false, so a candidate is chosen only
			// when the ref lies inside its window.
			return this.compareWith(pobjTierMRef) == 0;
		}
		
		/**<b>[TierMeldRef]Prüft, ob Meldung die Plausi einhält.</b>
		 * @param pobjTierMRef zu prüfende TierMeldRef (Triggerdatum, ersatzweise Ereignisdatum der Tiermeldung)
		 * @return <ul>
		 * <li>-1: zu früh</li>
		 * <li>0: in Frist</li>
		 * <li>+1: zu spät</li>
		 * </ul>
		 * 
		 * @see #istInFrist(TierMeldRef)
		 * 
		 */
		public int compareWith(TierMeldRef pobjTierMRef)
		{
			if (pobjTierMRef == null)
			{
				throw new IllegalArgumentException("Null TierMeldRef?!");
			}
			
			DatePair objRange = this.getZeitraum();
			
			//Triggerdatum, ersatzweise Ereignisdatum der Tiermeldung
			Date objEreignisD = pobjTierMRef.getTriggerDate();
			if (objEreignisD == null)
			{
				objEreignisD = pobjTierMRef.getTiermeldung().getEreignisdatum();
			}
			// Start is the base date minus the minimum days, and end is the base date minus the
			// exclusive maximum. Example with the base on the 10th and a 3 to 8 day window: start
			// is the 7th and end is the 2nd. An event on the 8th gives -1, the 7th down to the 3rd
			// give 0, and the 2nd or earlier gives +1. Using strict after/before keeps the minimum
			// inclusive and the maximum exclusive.
			if (objEreignisD.after(objRange.objThisStart))
			{
				return -1;
			}
			else if (objRange.objThisEnde == null)
			{
				//Offene Frist
				return 0;
			}
			else if (objRange.objThisEnde.before(objEreignisD))
			{
				//Ereignisdatum liegt nach der Obergrenze
				return 0;
			}
			else
			{
				return +1;
			}
		}
		
		/**<b>[DatePair]Liefert Zeitraum für diese Meldefrist, definiert durch Start (Basisdatum minus Mindestfrist) und Ende (Basisdatum minus Obergrenze, <code>null</code> bei endlos).</b>
		 * @return Objekt mit Start und Ende
		 * 
		 */
		public DatePair getZeitraum()
		{
			//Basis ist der gesetzte Basiszeitpunkt
			java.sql.Date objBaseDate = Util.getDateFromTS(objThisBasisTS);
			
			DatePair p = new DatePair();
			
			p.objThisStart = Util.addKalendertage(objBaseDate, -this.intThisMinFristInkl);
			
			// Integer.MAX_VALUE is the same value as FRIST_OFFEN. An open window gets a null end,
			// which compareWith treats as having no upper limit.
			p.objThisEnde = this.intThisMaxFristExkl == Integer.MAX_VALUE ? null : Util.addKalendertage(objBaseDate, -this.intThisMaxFristExkl);
			
			return p;
		}
	}
	
	/** Datentransportobjekt. */
	class DatePair
	{
		public Date objThisStart;
		/**
		 * Null marks an open window with no upper limit.
		 */
		public Date objThisEnde;
	}
}
