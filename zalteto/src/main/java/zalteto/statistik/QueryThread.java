package zalteto.statistik;

import zalteto.core.ZaltetoException;
import zalteto.core.db.Database;
import zalteto.util.ArrayBuffer;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Fuehrt eine Abfrage in einem eigenen Thread auf einer eigenen Verbindung (strConName) aus.
 * Das Ergebnis sind die Zeilen als ArrayBuffer der Spaltenobjekte (ResultSet.getObject).
 */
public class QueryThread extends Thread
{
  private final Database objThisDatabase;
  private final String strThisConName;
  private final String strThisSql;
  private final ArrayBuffer<ArrayBuffer<Object>> objThisRows = new ArrayBuffer<ArrayBuffer<Object>>();
  private volatile PreparedStatement objThisStmt = null;
  private Exception objThisFehler = null;

  public QueryThread(Database objDatabase, String strConName, String strSql, ZaltetoStatistik2 objOwner)
  {
    super(objOwner.getClass().getSimpleName() + ": " + strConName);
    objThisDatabase = objDatabase;
    strThisConName = strConName;
    strThisSql = strSql;
  }

  @Override
  public void run()
  {
    try {
      objThisStmt = objThisDatabase.getPreparedStatement(strThisConName, strThisSql);
      try (ResultSet rs = objThisDatabase.executeProfiledQuery(objThisStmt, strThisSql)) {
        int intSpalten = rs.getMetaData().getColumnCount();
        while (objThisDatabase.getProfiledNextResult(rs, strThisConName)) {
          ArrayBuffer<Object> objRow = new ArrayBuffer<Object>(intSpalten);
          for (int i = 1; i <= intSpalten; i++) {
            objRow.add(rs.getObject(i));
          }
          objThisRows.add(objRow);
        }
      }
    } catch (Exception e) {
      objThisFehler = e;
    }
  }

  /**
   * Wartet auf das Ende der Abfrage und liefert ihre Zeilen; ein Fehler der Abfrage wird hier
   * geworfen.
   */
  public ArrayBuffer waitForResult(ZaltetoStatistik2 objOwner) throws ZaltetoException, SQLException
  {
    try {
      join();
    } catch (InterruptedException e) {
      throw new ZaltetoException("[" + getName() + "] Warten unterbrochen", e, 2);
    }
    if (objThisFehler instanceof SQLException) {
      throw (SQLException)objThisFehler;
    }
    if (objThisFehler != null) {
      throw new ZaltetoException("[" + getName() + "] " + objThisFehler.getClass().getName() + ": $MESSAGE$", objThisFehler, 2);
    }
    return objThisRows;
  }

  /** Bricht die laufende Abfrage ab und wartet auf das Ende des Threads. */
  public void terminate() throws ZaltetoException
  {
    try {
      PreparedStatement objStmt = objThisStmt;
      if (objStmt != null) {
        objStmt.cancel();
      }
      interrupt();
      join();
    } catch (SQLException | InterruptedException e) {
      throw new ZaltetoException("[" + getName() + "] Abbruch: $MESSAGE$", e, 2);
    }
  }
}
