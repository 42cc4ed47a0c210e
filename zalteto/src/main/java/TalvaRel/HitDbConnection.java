package TalvaRel;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

import OblaLor.HitSimpleDTS;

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

  /**
   * Verbindung für einen Rechen-Thread; geöffnet wird sie mit intOpenConnection.
   * Thread-Parameter und Kompetenz werden nicht ausgewertet.
   */
  public HitDbConnection(HitThreadParms objParms, Kompetenz objKompetenz)
  {
  }

  /** Wie (objParms, objKompetenz), die Verbindung wird gleich geöffnet. */
  public HitDbConnection(HitThreadParms objParms, Kompetenz objKompetenz, String strName) throws SQLException
  {
    this(objParms, objKompetenz);
    final StringBuffer sb = new StringBuffer();
    if (intOpenConnection(strName, sb) != 0)
    {
      throw new SQLException(sb.toString());
    }
  }

  /**
   * Öffnet die Verbindung mit den Database-Parametern aus TalvaRelMain.sobjTalvaRelParms (autocommit aus).
   *
   * @param strName  Name der Anwendung in der Datenbank (ApplicationName)
   * @param sbFehler bekommt bei einem Fehler den Text
   * @return 0 = offen, 4 = Verbindung nicht möglich
   */
  public int intOpenConnection(String strName, StringBuffer sbFehler)
  {
    final TalvaRelParms p = TalvaRelMain.sobjTalvaRelParms;
    try
    {
      if (p.strThisJdbcClass != null)
      {
        Class.forName(p.strThisJdbcClass);
      }
      objThisConnection = DriverManager.getConnection(p.strThisJdbcUrl, p.strThisSqlUserid, p.strThisSqlPassword);
      objThisConnection.setAutoCommit(false);
      objThisConnection.setClientInfo("ApplicationName", strName);
      return 0;
    }
    catch (Exception e)
    {
      sbFehler.append(strName).append(": keine Verbindung zu ").append(p.strThisJdbcUrl).append(" (").append(e).append(')');
      return 4;
    }
  }

  /** Schließt die Verbindung (nicht festgeschriebene Arbeit verfällt); ohne Verbindung ohne Wirkung. */
  public void voidCloseConnection() throws SQLException
  {
    if (objThisConnection != null)
    {
      objThisConnection.rollback();
      objThisConnection.close();
      objThisConnection = null;
    }
  }

  /** Schema des Qualifiers in der Schreibweise, in der die Datenbank Namen ablegt (für die Metadaten). */
  String strGetSchema() throws SQLException
  {
    final String strSchema = TalvaRelMain.sobjTalvaRelParms.strThisSqlQualifier.replace(".", "");
    return objThisConnection.getMetaData().storesLowerCaseIdentifiers() ? strSchema.toLowerCase() : strSchema.toUpperCase();
  }

  /** Wie intBetrdExistSysAkt4Date(objBnr15, objDatum, 0, Puffer), ohne Text. */
  public int intBetrdExistSysAkt4Date(BigDecimal objBnr15, Date objDatum) throws SQLException
  {
    return intBetrdExistSysAkt4Date(objBnr15, objDatum, 0, new StringBuffer());
  }

  /**
   * Existiert der Betrieb (jetziger Stand in BTR_D) und ist er am Datum tätig (DBET_VON am oder vor dem Tag,
   * DBET_BIS leer oder nach dem Tag)?
   *
   * @param objDatum   null = nur die Existenz prüfen
   * @param intSchwere Fehlerschwere, mit der der Text in sbNichtAktiv4Zeit beginnt
   * @param sbNichtAktiv4Zeit bekommt bei Ergebnis ungleich 0 den Grund
   * @return 0 = existiert (und ist tätig), 1 = existiert, ist am Datum aber nicht tätig, 2 = existiert nicht
   */
  public int intBetrdExistSysAkt4Date(BigDecimal objBnr15, Date objDatum, int intSchwere, StringBuffer sbNichtAktiv4Zeit)
    throws SQLException
  {
    final String strSql = "select DBET_VON, DBET_BIS from " + TalvaRelMain.sobjTalvaRelParms.strThisSqlQualifier
      + "BTR_D where BNR15 = ?";
    try (PreparedStatement pst = objThisConnection.prepareStatement(strSql))
    {
      pst.setBigDecimal(1, objBnr15);
      try (ResultSet rs = pst.executeQuery())
      {
        if (!rs.next())
        {
          sbNichtAktiv4Zeit.append("Schwere ").append(intSchwere).append(": Betrieb ").append(objBnr15).append(" existiert nicht");
          return 2;
        }
        final Timestamp tsVon = rs.getTimestamp(1);
        final Timestamp tsBis = rs.getTimestamp(2);
        if (objDatum == null)
        {
          return 0;
        }
        final Timestamp tsTag = new Timestamp(objDatum.getTime());
        final Timestamp tsFolgetag = new Timestamp(HitSimpleDTS.sobjDateAddDays(objDatum, 1).getTime());
        if ((tsVon == null || tsVon.before(tsFolgetag)) && (tsBis == null || tsBis.after(tsTag)))
        {
          return 0;
        }
        sbNichtAktiv4Zeit.append("Schwere ").append(intSchwere).append(": Betrieb ").append(objBnr15).append(" am ")
          .append(HitSimpleDTS.sstrToString(objDatum)).append(" nicht tätig (").append(tsVon).append(" bis ").append(tsBis).append(')');
        return 1;
      }
    }
  }
}
