package zalteto.core.vorgaenge;

import zalteto.core.ClientData;
import zalteto.core.ClientStatic;
import zalteto.core.ZaltetoException;
import zalteto.core.meldungen.TierMeldRef;
import zalteto.core.meldungen.Tiermeldung;
import zalteto.util.ArrayBuffer;
import zalteto.util.Util;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Wiedervorlagen für Betriebsmeldungen: Meldungen, deren Vorgang später erneut zu prüfen ist
 * (Frist noch nicht erreicht, Plausi umgesetzt, offener Abgang). Je LOM und BNR15 wird ein
 * TIERBETR-Dummy mit DATA_VON = Basistag + n Tage geschrieben (der kleinste Abstand gewinnt), so
 * dass der Lauf seit dem letzten Lauf (DATA_VON >= letzter Lauf) die LOM bis dahin wieder einsammelt.
 */
public class WiedervorlageTierbetr extends ClientStatic
{
  /** "LOM;BNR15" auf {LOM, BNR15, Tage} */
  private final Map<String,Object[]> objThisEintraege = new LinkedHashMap<>();

  public WiedervorlageTierbetr(ClientData objClientData)
  {
    super(objClientData, false);
  }

  /** @param intTage Tage bis zur Wiedervorlage */
  public void add(ArrayBuffer objTiermeldungen, int intTage)
  {
    for (Object obj : objTiermeldungen) { add((Tiermeldung)obj, intTage); }
  }

  public void add(TierMeldRef objRef, int intTage)
  {
    add(objRef.getTiermeldung(), intTage);
  }

  private void add(Tiermeldung m, int intTage)
  {
    final String strKey = m.getLom() + ";" + m.getBnr();
    final Object[] alt = objThisEintraege.get(strKey);
    if (alt == null || (Integer)alt[2] > intTage)
    {
      objThisEintraege.put(strKey, new Object[] { m.getLom(), m.getBnr(), intTage });
    }
  }

  /**
   * Schreibt die TIERBETR-Dummies (nur, wenn der gleiche noch nicht da ist; mit VorgangLog nur
   * als Zeile) und leert die Liste. Committet wird mit VORGANG (CON_VORGANG).
   * @param objBasisTS Basiszeitpunkt (Zalteto-Start)
   */
  public void voidSchreiben(Timestamp objBasisTS) throws ZaltetoException
  {
    final String q = getDatabase().getQualifier();
    final String strSel = "select count(*) from " + q + "TIERBETR where LOM = ? and BNR15 = ? and DATA_VON = ?";
    final String strSql = "insert into " + q + "TIERBETR(LOM,BNR15,DATA_VON) values(?,?,?)";
    try
    {
      for (Object[] e : objThisEintraege.values())
      {
        final Timestamp objDataVon = new Timestamp(Util.addKalendertage(Util.getDateFromTS(objBasisTS), (Integer)e[2]).getTime());
        if (getVorgangLog().isLogging())
        {
          getVorgangLog().fill(0, "INSERT");
          getVorgangLog().fill(5, "TIERBETR");
          getVorgangLog().fill(6, e[0].toString());
          getVorgangLog().fill(7, String.valueOf(e[1]));
          getVorgangLog().fill(9, getDatabase().getDbJunction().strToDBx_HK(objDataVon));
          getVorgangLog().flush();
          continue;
        }
        final PreparedStatement objSel = getDatabase().getPreparedStatement("CON_VORGANG", strSel);
        final PreparedStatement objStmt = getDatabase().getPreparedStatement("CON_VORGANG", strSql);
        for (PreparedStatement p : new PreparedStatement[] { objSel, objStmt })
        {
          p.setBigDecimal(1, (BigDecimal)e[0]);
          p.setBigDecimal(2, (BigDecimal)e[1]);
          p.setTimestamp(3, objDataVon);
        }
        final ResultSet objRs = getDatabase().executeProfiledQuery(objSel, strSel);
        final boolean blnDa = getDatabase().getProfiledNextResult(objRs, "WiedervorlageTierbetr") && objRs.getInt(1) > 0;
        objRs.close();
        if (blnDa) { continue; }
        getDatabase().executeProfiledUpdate(objStmt, strSql);
        getLogManager().logInfo("Wiedervorlage TIERBETR: LOM " + e[0] + ", BNR15 " + e[1] + " ab " + objDataVon);
      }
    }
    catch (Exception ex)
    {
      throw ex instanceof ZaltetoException ? (ZaltetoException)ex : new ZaltetoException("[WiedervorlageTierbetr] voidSchreiben(): $MESSAGE$", ex, 2);
    }
    objThisEintraege.clear();
  }
}
