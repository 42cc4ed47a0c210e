package TalvaRel;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Kompetenzen der Verbindung: welche Rechte (SELECT, INSERT, UPDATE, DELETE, ...) der angemeldete Benutzer
 * auf den Entitäten des Qualifiers hat, aus den Metadaten der Datenbank.
 */
public class Kompetenz
{
  /** Entität (groß) -> Rechte */
  protected TreeMap<String, TreeSet<String>> objThisRechte = new TreeMap<String, TreeSet<String>>();

  public void voidReadData(HitDbConnection objCon) throws SQLException
  {
    objThisRechte.clear();
    final DatabaseMetaData objMeta = objCon.getConnection().getMetaData();
    final String strUser = objMeta.getUserName();
    try (ResultSet rs = objMeta.getTablePrivileges(null, objCon.strGetSchema(), "%"))
    {
      while (rs.next())
      {
        if (strUser.equalsIgnoreCase(rs.getString("GRANTEE")))
        {
          objThisRechte.computeIfAbsent(rs.getString("TABLE_NAME").toUpperCase(), k -> new TreeSet<String>())
            .add(rs.getString("PRIVILEGE"));
        }
      }
    }
    System.out.println("Kompetenz: Rechte auf " + objThisRechte.size() + " Entitäten für " + strUser);
  }
}
