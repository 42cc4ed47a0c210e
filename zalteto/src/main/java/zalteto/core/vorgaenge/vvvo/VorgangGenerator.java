package zalteto.core.vorgaenge.vvvo;

import OblaLor.HitPlausi;

import zalteto.core.ClientData;
import zalteto.core.ClientStatic;
import zalteto.core.ZaltetoConst;
import zalteto.core.ZaltetoException;
import zalteto.core.meldungen.Tiermeldung;
import zalteto.core.meldungen.rind.Tod;
import zalteto.core.vorgaenge.WiedervorlageTierbetr;
import zalteto.util.ArrayBuffer;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashSet;

/**
 * Erzeugt die VVVO-Vorgänge eines sortierten Lebenslaufs. Vorgänge sind Distanzen zwischen
 * Meldungen: der Generator verfolgt den Aufenthalt des Tieres (zugehende Meldung öffnet ihn auf
 * ihrer BNR, Abgang/Ausfuhr schließt ihn, Schlachtung/Tod/Schlachtimport beenden das Leben) und
 * erzeugt einen Vorgang, wo der Übergang zur nächsten Meldung nicht erlaubt ist.
 * <p>
 * Regeln (Plausi-Ids aus der Fristentabelle von VorgangsfristVVVO; Schwere einheitlich 1):
 * <pre>
 *  Regel                                          Refs                         Plausi-Id  Frist
 *  erste Meldung ist keine Entstehung             die Meldung                  6772       3 Tage
 *  Zugang/Entstehung ohne Abgang vom Aufenthalt   Aufenthaltsbeginn, Zugang    6788/6789  3 Tage
 *  Abgang von einer anderen BNR als dem Aufenthalt Aufenthaltsbeginn, Abgang    6776       3 Tage
 *  zweiter Abgang ohne Zugang dazwischen          erster Abgang, Abgang        6777       3 Tage
 *  Meldung nach dem Tierende                      Endemeldung, Meldung         6778       3 Tage
 *  Abgang ohne folgenden Zugang (Dummy)           der Abgang                   6791       8 Tage
 *  LOM in keiner gültigen LOM-Serie (LOMS)        erste Meldung                6930       3 Tage
 * </pre>
 * Ein Abgang, auf den (noch) nichts folgt, ist ein Dummy: er steht für den erwarteten Zugang.
 * Folgt ein Zugang oder ein Tierende, entfällt er; sonst wird er in forgetDummies() zum Vorgang
 * 6791 und seine Meldung für die Wiedervorlage gemerkt. Eine Ausfuhr erwartet keinen Zugang.
 * TBA-Meldungen und zu ignorierende Todesarten bleiben unbeachtet. Am selben Tag sortiert der
 * Lebenslauf zugehende vor abgehende Meldungen; ein Abgang vom Aufenthalt am Tag eines Zugangs
 * gilt deshalb als vor dem Zugang.
 */
class VorgangGenerator extends ClientStatic
{
  static final int PLAUSI_ERSTE_KEINE_ENTSTEHUNG = 6772;
  static final int PLAUSI_ZUGANG_OHNE_ABGANG = 6788;
  static final int PLAUSI_ZUGANG_OHNE_ABGANG_FOLGE = 6789;
  static final int PLAUSI_ABGANG_FREMDE_BNR = 6776;
  static final int PLAUSI_ABGANG_DOPPELT = 6777;
  static final int PLAUSI_NACH_TIERENDE = 6778;
  static final int PLAUSI_ABGANG_OHNE_ZUGANG = 6791;
  static final int PLAUSI_LOM_UNGUELTIG = 6930;
  private static final short SCHWERE = 1;

  private final ArrayBuffer objThisMeldungen;
  private int intThisPos = 0;
  private final HashSet<Integer> objThisVorgezogen = new HashSet<>();
  private final Vorgangsliste objThisVorgaenge = new Vorgangsliste();

  private boolean blnThisErste = true;
  /** Meldung, mit der der laufende Aufenthalt begann, null ohne Aufenthalt */
  private Tiermeldung objThisAufenthalt = null;
  /** letzter Abgang, solange kein Zugang folgte (Dummy) */
  private Tiermeldung objThisDummy = null;
  private Tiermeldung objThisEnde = null;
  /** Meldungen der vergessenen Dummies für die Wiedervorlage */
  private final ArrayBuffer objThisWiedervorlage = new ArrayBuffer();

  VorgangGenerator(ArrayBuffer objMeldungen, ClientData objClientData)
  {
    super(objClientData, false);
    objThisMeldungen = objMeldungen;
  }

  void setPos(int intPos) { intThisPos = intPos; }

  void verifyTiermeldung(Tiermeldung m)
  {
    final int intCode = m.getEntityCode();
    if (objThisVorgezogen.contains(intThisPos) || intCode == 12 || (m instanceof Tod && ((Tod)m).isZuIgnorierendeTodArt()))
    {
      return;
    }
    if (objThisEnde != null)
    {
      neuerVorgang(PLAUSI_NACH_TIERENDE, objThisEnde, PLAUSI_NACH_TIERENDE, m);
      return;
    }
    final boolean blnZugehend = m.blnMeldZugehend();
    if (blnThisErste)
    {
      blnThisErste = false;
      if (!blnZugehend || intCode == 5)
      {
        neuerVorgang(PLAUSI_ERSTE_KEINE_ENTSTEHUNG, m, 0, null);
      }
    }
    else if (blnZugehend && objThisAufenthalt != null)
    {
      final int j = intAbgangAmSelbenTag(objThisAufenthalt.getBnr(), m);
      if (j >= 0)
      {
        objThisVorgezogen.add(j);
      }
      else
      {
        neuerVorgang(PLAUSI_ZUGANG_OHNE_ABGANG, objThisAufenthalt, PLAUSI_ZUGANG_OHNE_ABGANG_FOLGE, m);
      }
    }

    if (intCode == 6 || intCode == 7)
    {
      if (objThisAufenthalt != null && !blnGleicheBnr(objThisAufenthalt.getBnr(), m.getBnr()))
      {
        neuerVorgang(PLAUSI_ABGANG_FREMDE_BNR, objThisAufenthalt, PLAUSI_ABGANG_FREMDE_BNR, m);
      }
      else if (objThisAufenthalt == null && objThisDummy != null)
      {
        neuerVorgang(PLAUSI_ABGANG_DOPPELT, objThisDummy, PLAUSI_ABGANG_DOPPELT, m);
      }
      objThisAufenthalt = null;
      objThisDummy = (intCode == 6) ? m : null;
    }
    else if (intCode == 8 || intCode == 9 || intCode == 10)
    {
      objThisEnde = m;
      objThisDummy = null;
      objThisAufenthalt = null;
    }
    else if (blnZugehend)
    {
      objThisAufenthalt = m;
      objThisDummy = null;
    }
  }

  /** Index eines späteren Abgangs/einer Ausfuhr von der BNR am Tag der Meldung m, sonst -1. */
  private int intAbgangAmSelbenTag(BigDecimal objBnr, Tiermeldung m)
  {
    for (int j = intThisPos + 1; j < objThisMeldungen.size(); j++)
    {
      final Tiermeldung t = (Tiermeldung)objThisMeldungen.get(j);
      if (m.getEreignisdatum() == null || t.getEreignisdatum() == null || !t.getEreignisdatum().equals(m.getEreignisdatum()))
      {
        break;
      }
      if ((t.getEntityCode() == 6 || t.getEntityCode() == 7) && blnGleicheBnr(objBnr, t.getBnr()))
      {
        return j;
      }
    }
    return -1;
  }

  private static boolean blnGleicheBnr(BigDecimal a, BigDecimal b)
  {
    return a == null ? b == null : b != null && a.compareTo(b) == 0;
  }

  /** Vorgang mit einer Ref (m2 null) oder zwei Refs. */
  private void neuerVorgang(int intPlausi1, Tiermeldung m1, int intPlausi2, Tiermeldung m2)
  {
    final Vorgang objVorgang = new Vorgang(getClientData());
    objVorgang.addTierMeldRef((short)HitPlausi.sintGetPlausiNrForConst(intPlausi1), SCHWERE, m1);
    if (m2 != null)
    {
      objVorgang.addTierMeldRef((short)HitPlausi.sintGetPlausiNrForConst(intPlausi2), SCHWERE, m2);
    }
    getLogManager().logDebug("VorgangGenerator: " + objVorgang);
    objThisVorgaenge.add(objVorgang);
  }

  /** Ein offener Abgang wird zum Vorgang "Abgang ohne Zugang" und für die Wiedervorlage gemerkt. */
  void forgetDummies()
  {
    if (objThisDummy != null)
    {
      neuerVorgang(PLAUSI_ABGANG_OHNE_ZUGANG, objThisDummy, 0, null);
      objThisWiedervorlage.add(objThisDummy);
      objThisDummy = null;
    }
  }

  /**
   * Lom-Gültigkeitsprüfung (Plausi 6930, nur mit needsLomCheck()): die LOM muss in einer gültigen
   * LOM-Serie (LOMS_UG bis LOMS_OG) liegen.
   */
  void pruefeLoms() throws ZaltetoException
  {
    if (!getParams().needsLomCheck() || objThisMeldungen.size() == 0)
    {
      return;
    }
    final Tiermeldung objErste = (Tiermeldung)objThisMeldungen.get(0);
    final String strSql = "select count(*) from " + getDatabase().getQualifier() + "LOMS "
      + "where LOMS_UG <= ? and ? <= LOMS_OG and SYS_BIS = ? " + getDatabase().getDbJunction().strForFetchOnly();
    try
    {
      final PreparedStatement objStmt = getDatabase().getPreparedStatement("CON_TIERMELD", strSql);
      objStmt.setBigDecimal(1, objErste.getLom());
      objStmt.setBigDecimal(2, objErste.getLom());
      objStmt.setTimestamp(3, ZaltetoConst.SYS_BIS_GUELTIG_TIMESTAMP);
      final ResultSet objRs = getDatabase().executeProfiledQuery(objStmt, strSql);
      final boolean blnGueltig = getDatabase().getProfiledNextResult(objRs, "VorgangGenerator.pruefeLoms()") && objRs.getInt(1) > 0;
      objRs.close();
      if (!blnGueltig)
      {
        neuerVorgang(PLAUSI_LOM_UNGUELTIG, objErste, 0, null);
      }
    }
    catch (Exception ex)
    {
      throw new ZaltetoException("[VorgangGenerator] pruefeLoms(" + objErste.getLom() + "): $MESSAGE$", ex, 2);
    }
  }

  Vorgangsliste getBerechneteVorgaenge() { return objThisVorgaenge; }

  void dummyTierbetrSchreiben(WiedervorlageTierbetr objWvl, int intTage)
  {
    if (objWvl != null && objThisWiedervorlage.size() > 0)
    {
      objWvl.add(objThisWiedervorlage, intTage);
    }
  }
}
