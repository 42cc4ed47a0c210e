package TalvaRel;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

/**
 * Datenbankverbindung der TalvaRel-Berechnungen (Rind, Bvdpruefer, Bhv1prueferBetrieb).
 */
public class HitDbConnection
{
  protected Connection objThisConnection = null;

  /**
   * @param objConnection  offene JDBC-Verbindung (autocommit aus); die Arbeit wird mit
   *                       voidCommit() festgeschrieben
   */
  public HitDbConnection(Connection objConnection)
  {
    objThisConnection = objConnection;
  }

  public Connection getConnection()
  {
    return objThisConnection;
  }

  public void voidCommit() throws SQLException
  {
    objThisConnection.commit();
  }

  /**
   * Aktuelle Uhrzeit der Datenbank (DbJunction.strSELECT_CURR_TS() aus den globalen Parametern).
   *
   * @param intModus  wird nicht ausgewertet
   */
  public Timestamp objGetTSNowFromDb(int intModus) throws SQLException
  {
    try (Statement st = objThisConnection.createStatement();
         ResultSet rs = st.executeQuery(TalvaRelMain.sobjTalvaRelParms.objThisDbJunction.strSELECT_CURR_TS()))
    {
      rs.next();
      return rs.getTimestamp(1);
    }
  }

  /**
   * Statement mit der LOM bzw. BNR15 als erstem Parameter und dem Gültigkeitszeitpunkt als zweitem
   * und drittem (für SQL "... = ? and" + Rind.sstrGUELTIG ...).
   */
  public PreparedStatement objPrepareGueltig(String strSql, BigDecimal objSchluessel, Timestamp ts) throws SQLException
  {
    final PreparedStatement pst = objThisConnection.prepareStatement(strSql);
    pst.setBigDecimal(1, objSchluessel);
    pst.setTimestamp(2, ts);
    pst.setTimestamp(3, ts);
    return pst;
  }
}
