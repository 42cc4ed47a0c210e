/*
 * Drives the processing of each LOM in a run. The constructor fixes one timestamp as the run start
 * and builds the VVVO handler and, if the parameter enables it, the veterinary handler, both
 * sharing that start. process loads the animal data per LOM and hands it to VVVO, then to the
 * veterinary step, then writes the TIERBETR resubmissions on the same base; cleanup does the final
 * commits. Counters feed the progress lines.
 */
package zalteto.core.vorgaenge;

import zalteto.core.ClientData;
import zalteto.core.ClientStatic;
import zalteto.core.ZaltetoException;
import zalteto.core.meldungen.Tierdaten;
import zalteto.core.vorgaenge.vet.ZaltetoVeterinaere;
import zalteto.core.vorgaenge.vvvo.ZaltetoVVVO;

import java.math.BigDecimal;
import java.sql.Timestamp;

/**
 * Bearbeitet je LOM die Tierdaten: VVVO-Vorgänge, danach (falls eingeschaltet) die
 * Veterinärvorgänge, zuletzt die Wiedervorlagen in TIERBETR.
 */
public class LomProcessor extends ClientStatic
{
  /** Startzeitpunkt (Datenbankzeit), Basis der Fristen und neuer Last-Run-Zeitpunkt */
  private Timestamp objThisStartTS;
  private ZaltetoVVVO objThisVVVO;
  private ZaltetoVeterinaere objThisVet = null;
  private int intThisTotal = 0;
  private int intThisAnzahl = 0;
  private BigDecimal objThisLetzteLom = null;
  /**
   * Wall clock for the elapsed milliseconds in getStatLatestLom, separate from the database start
   * time.
   */
  private final long lngThisStart = System.currentTimeMillis();

  public LomProcessor(ClientData objClientData) throws ZaltetoException
  {
    super(objClientData, false);
    try
    {
      // One value taken once and shared by every handler, so all deadlines of the run use the same
      // base.
      objThisStartTS = getDatabase().getCurrentTimestamp("CON_TIMESTAMP");
    }
    catch (Exception ex)
    {
      // ZaltetoExceptions pass through unchanged; any other exception is wrapped with this
      // context.
      throw ex instanceof ZaltetoException ? (ZaltetoException)ex : new ZaltetoException("[LomProcessor] Startzeitpunkt: $MESSAGE$", ex, 2);
    }
    objThisVVVO = new ZaltetoVVVO(objClientData, objThisStartTS);
    // objThisVet stays null when vet processing is off; process and cleanup check for that.
    if (getParams().hasToProcessVetVorgs())
    {
      objThisVet = new ZaltetoVeterinaere(objClientData, objThisStartTS);
    }
  }

  public void setTotalCount(int intTotal) { intThisTotal = intTotal; }

  public Timestamp getStartTimestamp() { return objThisStartTS; }

  public void process(BigDecimal objLom) throws ZaltetoException
  {
    // Counted before logging, so the first LOM shows as "(1/250)" after setTotalCount(250), or as
    // "(1)" while the total is 0.
    intThisAnzahl++;
    objThisLetzteLom = objLom;
    getLogManager().logImportant("===== LOM " + objLom + " (" + intThisAnzahl + (intThisTotal > 0 ? "/" + intThisTotal : "") + ") =====");
    final Tierdaten objTierdaten = new Tierdaten(objLom, getClientData(), null);
    // VVVO runs first because the veterinary step reads the VVVO cases from the same Tierdaten.
    objThisVVVO.process(objTierdaten);
    if (objThisVet != null)
    {
      objThisVet.process(objTierdaten);
    }
    // Resubmissions collected by both steps are written with the run start as base before the
    // animal data is cleared.
    objTierdaten.getWiedervorlageTierbetr().voidSchreiben(objThisStartTS);
    objTierdaten.clear();
  }

  /** Letzter Commit der Vorgänge; die Datenbank bleibt bestehen. */
  public void cleanup() throws ZaltetoException
  {
    objThisVVVO.cleanup();
    if (objThisVet != null)
    {
      objThisVet.cleanup();
    }
  }

  public String getStatLatestLom()
  {
    return "LOM " + (objThisLetzteLom == null ? "-" : objThisLetzteLom.toString()) + ", " + intThisAnzahl
      + (intThisTotal > 0 ? "/" + intThisTotal : "") + " bearbeitet in " + (System.currentTimeMillis() - lngThisStart) + " ms";
  }
}
