package TalvaRel;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Datenkatalog: die Entitäten (Tabellen des Qualifiers) mit ihren Feldern und Datentypen, aus den Metadaten der Datenbank.
 */
public class DataDict
{
  /** Entität (groß) -> Felder als "FELD:Typ" in Tabellenreihenfolge */
  protected TreeMap<String, ArrayList<String>> objThisEntitaeten = new TreeMap<String, ArrayList<String>>();

  public void voidReadData(HitDbConnection objCon) throws SQLException
  {
    objThisEntitaeten.clear();
    final DatabaseMetaData objMeta = objCon.getConnection().getMetaData();
    try (ResultSet rs = objMeta.getColumns(null, objCon.strGetSchema(), "%", "%"))
    {
      while (rs.next())
      {
        objThisEntitaeten.computeIfAbsent(rs.getString("TABLE_NAME").toUpperCase(), k -> new ArrayList<String>())
          .add(rs.getString("COLUMN_NAME").toUpperCase() + ":" + rs.getString("TYPE_NAME"));
      }
    }
    System.out.println("DataDict: " + objThisEntitaeten.size() + " Entitäten");
  }
}
