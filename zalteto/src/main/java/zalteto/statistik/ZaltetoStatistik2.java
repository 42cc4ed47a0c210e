package zalteto.statistik;

import zalteto.core.ZaltetoException;
import zalteto.core.ClientData;
import zalteto.core.db.Database;
import zalteto.core.param.ZaltetoParameters;
import zalteto.ini.IniDataManager;
import zalteto.ini.IniFileManager;
import zalteto.util.ArrayBuffer;
import zalteto.util.StopWatch;
import zalteto.util.Util;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Iterator;

/**
 * Dieses Programm erstellt eine Stichtags-Statistik über einige
 * wenige prominente Tabellen unserer Datenbank, z.B.:
 *   select BLAND, count(*) from 
 *     ( select substring(BNR15_LMON::varchar from 4 for 2)::int as BLAND
 *       from TIERSTAT 
 *       where BNR15_LMON between '276010000000000' and '276169999999999'
 *     ) as sub(BLAND)
 *   group by BLAND;
 *   select BLAND, count(distinct LOM) from 
 *     ( select substring(BNR15::varchar from 4 for 2)::int as BLAND,LOM
 *       from VORGANG 
 *       where BNR15 between '276010000000000' and '276169999999999'
 *         and SYS_CLUST = 1
 *     ) as sub(BLAND,LOM) 
 *   group by BLAND;
 *   select BLAND, count(distinct LOM) from 
 *     ( select substring(BNR15::varchar from 4 for 2)::int as BLAND,LOM
 *       from VET_VORG 
 *       where BNR15 between '276010000000000' and '276169999999999'
 *         and SYS_VON <= :curr_ts and :curr_ts < SYS_BIS
 *     ) as sub(BLAND,LOM) 
 *   group by BLAND;
 */
public class ZaltetoStatistik2 {
  /*---- STATIC-ATTRIBUTEN -----------------------------------------------------*/
  /** Unser ClientData-Objekt. */
  private static ClientData sobjThisClientData;
  /** Spaltentrennzeichen. */
  public static final String COL_DELIM = "\t";
  /** ConName für Satz zählen von TIERSTAT. */
  private static final String TIERSTAT_CONNAME = "Zaehle alle Tiere";
  /** ConName für Satz zählen von VORGANG. */
  private static final String VORGANG_CONNAME = "VORGANG auswerten";
  /** ConName für Tiere zählen in VORGANG. */
  private static final String VORGANG_LOMS_CONNAME = "Tiere in VORGANG";
  /** ConName für Satz zählen von VET_VORG. */
  private static final String VETVORG_CONNAME = "VET_VORG auswerten";
  /** ConName für Tiere zählen in VET_VORG. */
  private static final String VETVORG_LOMS_CONNAME = "Tiere in VET_VORG";
  /** Datensatzstatus für storniert. */
  private static final int SATZ_STORNIERT = 0;
  /** Datensatzstatus für gültig. */
  private static final int SATZ_GUELTIG = 1;
  /** System-Clustering-Status für unbekannt. */
  private static final int SYSCLUST_UNKNOWN = 0;
  /** System-Clustering-Status für offen. */
  private static final int SYSCLUST_OFFEN = 1;
  /** System-Clustering-Status für behoben. */
  private static final int SYSCLUST_BEHOBEN = 2;
  /** System-Clustering-Status für uneinbringbar. */
  private static final int SYSCLUST_UNEINBRINGBAR = 8;
  /** System-Clustering-Status für bestätigt. */
  private static final int SYSCLUST_BESTAETIGT = 9;
  /** Bearbeitungsstatus für unbekannt. */
  private static final int BEAGRUP_UNKNOWN = 0;
  /** Bearbeitungsstatus für neu. */
  private static final int BEAGRUP_NEU = 1;
  /** Bearbeitungsstatus für wiedervorlage. */
  private static final int BEAGRUP_WIEDERVORLAGE = 2;
  /** Bearbeitungsstatus für bearbeitet. */
  private static final int BEAGRUP_BEARBEITET = 3;
  /** Gibt an, wie viele Threads für Queries verwendet werden sollen. */
  private static final int NUM_THREADS = 5;
  /*---- ATTRIBUTEN ------------------------------------------------------------*/
  /** Die Ergebnis-Threads. */
  private QueryThread[] aobjThisThread;
  /** Die Zuordnung von Bundeslandcodes zum Bundeslandnamen. */
  public static String[] astrLaender = { "?null?", // 0
                                         "01 - SH", // 1
                                         "02 - HH", // 2
                                         "03 - NI", // 3
                                         "04 - HB", // 4
                                         "05 - NW", // 5
                                         "06 - HE", // 6
                                         "07 - RP", // 7
                                         "08 - BW", // 8
                                         "09 - BY", // 9
                                         "10 - SL", // 10
                                         "11 - BE", // 11
                                         "12 - BB", // 12
                                         "13 - MV", // 13
                                         "14 - SN", // 14
                                         "15 - ST", // 15
                                         "16 - TH", // 16
  };
  /*---- METHODEN --------------------------------------------------------------*/
  /**
   * Die Entry-Methode für diese Anwendung.
   * a) Parameter auslesen und ggf. aufbereiten.
   * b) Lies eigene Parameter aus der INI-Datei.
   * c) Starte eigene Anwendung. 
   */
  public static void main(String[] args) {
    ZaltetoStatistik2 objThis = new ZaltetoStatistik2();
    // The array is allocated before the try so that finally can inspect it. Slots stay null until
    // go starts their thread, hence the null check there.
    objThis.aobjThisThread = new QueryThread[NUM_THREADS];

    try {
      // Serveranwendung
      ZaltetoParameters objParams = new ZaltetoParameters();
      objParams.setLogInactive();
      objParams.setScreenInactive();
      sobjThisClientData = new ClientData(objParams);
      // Hole uns die Programmparameter aus der INI-Datei.
      if (args.length >= 1) {
        // If present, args[0] replaces the INI file name before the IniDataManager below reads
        // parameters.
        IniFileManager.INIFILENAME = args[0];
      }
      IniDataManager objIniDataManager = new IniDataManager(sobjThisClientData);
      objIniDataManager.fillZaltetoParameters(objParams);
      // The database is created only after the INI values are in objParams, the object ClientData
      // was built with.
      sobjThisClientData.createDatabase();
      // Das eigentliche Hauptprogramm.
      objThis.go(args);
    } catch (SQLException e) {
      SQLException objSqlEx = e;
      // JDBC chains further errors via getNextException; every message in the chain is printed
      // before the stack trace.
      while (objSqlEx != null) {
        System.err.println(objSqlEx.getMessage());
        objSqlEx = objSqlEx.getNextException();
      }
      e.printStackTrace(System.err);
    } catch (ZaltetoException e) {
      System.err.println(e.getMessages());
      e.printStackTrace(System.err);
    } finally {
      try {
        // Stelle sicher, dass alle Threads gekillt werden.
        for (int i = 0; i < NUM_THREADS; i++) {
          // Only threads still running are terminated; slots that go never filled are null.
          if (objThis.aobjThisThread[i] != null && objThis.aobjThisThread[i].isAlive()) {
            objThis.aobjThisThread[i].terminate();
          }
        }
      } catch (ZaltetoException e) {
        System.err.println("Thread termination failed: " + e.getMessages());
      }
      try {
        // The threads were given this Database, so they are stopped first, and cleanup and discard
        // follow.
        if (sobjThisClientData != null && sobjThisClientData.getDatabase() != null) {
          sobjThisClientData.getDatabase().cleanup();
          sobjThisClientData.discardDatabase();
        }
      } catch (ZaltetoException e) {
        System.err.println("Free Database failed: " + e.getMessages());
      }
    }
  }

  /**
   * Dies ist die "echte" Hauptmethode.
   *
   * @param args
   * @throws ZaltetoException
   * @throws SQLException
   */
  private void go(String[] args) throws ZaltetoException, SQLException {
    if (args.length >= 1) {
      IniFileManager.INIFILENAME = args[0];
    }

    // --- Timer starten! Pling! ---
    StopWatch.start();
    // The printed range is the same literal as in the queries below; change both together.
    dumpln("Processing " + Util.getClassnameOnly(this)
           + " between " + "276010000000000"
           + " and " + "276169999999999"
           + " ...");

    Database objDatabase = sobjThisClientData.getDatabase();
    String strQualifier = objDatabase.getQualifier();
    // aktueller_zeitstempel is the database time at the start and dates the whole report.
    Timestamp aktueller_zeitstempel = objDatabase.getCurrentTimestamp(TIERSTAT_CONNAME);
    String strForFetchOnly = objDatabase.getDbJunction().strForFetchOnly();
    // strCurr_ts is inserted as SQL text into both VET_VORG queries, so validity there is judged
    // at query time. strForFetchOnly is appended as the last clause of every statement.
    String strCurr_ts = objDatabase.getDbJunction().strCURR_TS();
    /*
      select BLAND, count(*) from
        ( select substring(BNR15_LMON::varchar from 4 for 2)::int as BLAND
          from TIERSTAT 
          where BNR15_LMON between '276010000000000' and '276169999999999'
        ) as sub(BLAND)
      group by BLAND;
    */
    String strSqlTierStat = "select BLAND,count(*) as ANZAHL from ( "
                          + "select substring(BNR15_LMON::varchar from 4 for 2)::int as BLAND "
                          + "from " + strQualifier + "TIERSTAT "
                          + "where BNR15_LMON between " + "276010000000000" + " and " + "276169999999999" + " "
                          + ") as sub(BLAND) "
                          + "group by BLAND "
                          + strForFetchOnly;
    //
    // Erstelle SQL-Statements:
    // select PLAUSINR, BLAND, SYS_CLUST, count(*) from
    //   ( select substring(BNR15::varchar from 4 for 2)::int as BLAND, SYS_CLUST, PLAUSINR
    //     from VORGANG 
    //     where BNR15 between 276010000000000 and 276169999999999
    //   ) as sub(BLAND, SYS_CLUST, PLAUSINR)
    // group by PLAUSINR, BLAND, SYS_CLUST;
    //
    String strSqlVorgang = "select PLAUSINR,BLAND,SYS_CLUST,count(*) as ANZ_VORG from ( "
                         + "select substring(BNR15::varchar from 4 for 2)::int as BLAND,SYS_CLUST,PLAUSINR "
                         + "from " + strQualifier + "VORGANG "
                         + "where BNR15 between " + "276010000000000" + " and " + "276169999999999" + " "
                         + ") as sub(BLAND,SYS_CLUST,PLAUSINR) "
                         + "group by PLAUSINR,BLAND,SYS_CLUST "
                         + strForFetchOnly;
    // select BLAND, count(distinct LOM) from 
    //   ( select substring(BNR15::varchar from 4 for 2)::int as BLAND, LOM
    //     from VORGANG 
    //     where BNR15 between 276010000000000 and 276169999999999
    //       and SYS_CLUST = 1
    //   ) as sub(BLAND, LOM)
    // group by BLAND;
    //
    String strSqlVorgangLoms = "select BLAND,count(distinct LOM) as ANZ_LOMS from ( "
                             + "select substring(BNR15::varchar from 4 for 2)::int as BLAND,LOM "
                             + "from " + strQualifier + "VORGANG "
                             + "where BNR15 between " + "276010000000000" + " and " + "276169999999999" + " "
                             + "and SYS_CLUST = " + SYSCLUST_OFFEN + " "
                             + ") as sub(BLAND,LOM) "
                             + "group by BLAND "
                             + strForFetchOnly;
    // select PLAUSINR, BLAND, GUELTIG, VBEA_STAT, count(*) from 
    //   ( select substring(BNR15::varchar from 4 for 2)::int as BLAND,
    //            (CASE WHEN SYS_VON <= :curr_ts and :curr_ts < SYS_BIS THEN 1 ELSE 0 END) as GUELTIG,
    //            VBEA_STAT, PLAUSINR
    //     from VET_VORG 
    //     where BNR15 between 276010000000000 and 276169999999999
    //   ) as sub(BLAND, GUELTIG, VBEA_STAT, PLAUSINR)
    // group by PLAUSINR, BLAND, GUELTIG, VBEA_STAT;
    //
    // Es werden alle Sätze gelesen, gültig/storniert wird über GUELTIG aufgefächert.
    String strSqlVetVorg = "select PLAUSINR,BLAND,GUELTIG,VBEA_STAT,count(*) as ANZ_VORG from ( "
                         + "select substring(BNR15::varchar from 4 for 2)::int as BLAND,"
                         +   "(CASE WHEN SYS_VON <= " + strCurr_ts + " and " + strCurr_ts + " < SYS_BIS THEN " + SATZ_GUELTIG + " ELSE " + SATZ_STORNIERT + " END) as GUELTIG "
                         + ",VBEA_STAT "
                         + ",PLAUSINR "
                         + "from " + strQualifier + "VET_VORG "
                         + "where BNR15 between " + "276010000000000" + " and " + "276169999999999" + " "
                         + ") as sub(BLAND,GUELTIG,VBEA_STAT,PLAUSINR) "
                         + "group by PLAUSINR,BLAND,GUELTIG,VBEA_STAT "
                         + strForFetchOnly;
    // select BLAND, count(distinct LOM) from 
    //   ( select substring(BNR15::varchar from 4 for 2)::int as BLAND, LOM
    //     from VET_VORG 
    //     where BNR15 between 276010000000000 and 276169999999999
    //       and SYS_VON <= :curr_ts and :curr_ts < SYS_BIS
    //   ) as sub(BLAND, LOM)
    // group by BLAND;
    //
    String strSqlVetVorgLoms = "select BLAND,count(distinct LOM) as ANZ_LOMS from ( "
                             + "select substring(BNR15::varchar from 4 for 2)::int as BLAND,LOM "
                             + "from " + strQualifier + "VET_VORG "
                             + "where BNR15 between " + "276010000000000" + " and " + "276169999999999" + " "
                             + "and SYS_VON <= " + strCurr_ts
                             + " and " + strCurr_ts + " < SYS_BIS "
                             + ") as sub(BLAND,LOM) "
                             + "group by BLAND "
                             + strForFetchOnly;


    outln("----- " + aktueller_zeitstempel + " -----");
    Throwable objInterrupt = null;
    // Starte Threads zum Lesen der Daten!
    aobjThisThread[0] = new QueryThread(objDatabase, TIERSTAT_CONNAME, strSqlTierStat, this);
    aobjThisThread[0].start();
    aobjThisThread[1] = new QueryThread(objDatabase, VORGANG_CONNAME, strSqlVorgang, this);
    aobjThisThread[1].start();
    aobjThisThread[2] = new QueryThread(objDatabase, VORGANG_LOMS_CONNAME, strSqlVorgangLoms, this);
    aobjThisThread[2].start();
    aobjThisThread[3] = new QueryThread(objDatabase, VETVORG_CONNAME, strSqlVetVorg, this);
    aobjThisThread[3].start();
    aobjThisThread[4] = new QueryThread(objDatabase, VETVORG_LOMS_CONNAME, strSqlVetVorgLoms, this);
    aobjThisThread[4].start();
    
    // Wir bauen uns ein Array mit Ergebnis-Feldern für die Bundesländer 01-16:
    LandErgebnis2[] aobjErgebnis = new LandErgebnis2[16];
    // Slot i belongs to BLAND i + 1, so code 1 is at index 0 and code 16 at index 15. Index 0 of
    // astrLaender is never used here.
    for (int i = 0; i < aobjErgebnis.length; i++) {
      aobjErgebnis[i] = new LandErgebnis2(i + 1);
    }
    // Pivot-Daten für Vorgänge
    Pivotdaten objVorgNeu = new Pivotdaten();
    Pivotdaten objVorgWVL = new Pivotdaten();
    Pivotdaten objVorgUnei = new Pivotdaten();
    Pivotdaten objVorgBest = new Pivotdaten();
    // Pivot-Daten für VetVorg Gültig
    Pivotdaten objVetVorgGueltigNeu = new Pivotdaten();
    Pivotdaten objVetVorgGueltigWVL = new Pivotdaten();
    Pivotdaten objVetVorgGueltigBest = new Pivotdaten();
    // Pivot-Daten für VetVorg Storniert
    Pivotdaten objVetVorgStornoNeu = new Pivotdaten();
    Pivotdaten objVetVorgStornoWVL = new Pivotdaten();
    Pivotdaten objVetVorgStornoBest = new Pivotdaten();
    
    // --- a) Tiere ---
    {
      // Statistik über die TIERSTAT-Tabelle.
      // Arrayelement 0: BLAND (short)
      // Arrayelement 1: Anzahl Tiere (int)
      ArrayBuffer objResult = aobjThisThread[0].waitForResult(this);
      Iterator iter = objResult.iterator();
      while (iter.hasNext()) {
        ArrayBuffer objRow = (ArrayBuffer)iter.next();
        // BLAND is taken from digits 4 and 5 of the 15-digit number. For example, 276091234567890
        // gives "09", which is 9. The between range limits it to 1..16, and index BLAND - 1
        // selects the matching LandErgebnis2.
        short sbyThisBland = ((java.lang.Number)objRow.get(0)).shortValue();
        int iThisAnzahl = ((java.lang.Number)objRow.get(1)).intValue();
        aobjErgebnis[sbyThisBland - 1].intThisTierStatCount += iThisAnzahl;
      } // nächster DB-Satz/Zeile
    } // a) Tiere
    
    // Statistik über die VET_VORG-Tabelle.
    {
      // --- e) VET_VORG: Unique Loms ---
      // Arrayelement 0: BLAND (short)
      // Arrayelement 1: Anzahl Loms (int)
      ArrayBuffer objResult = aobjThisThread[4].waitForResult(this);
      // Results are collected in the order 0, 4, 3, 2, 1. Each block reads only its own slot, so
      // the block order does not change the figures.
      Iterator iter = objResult.iterator();
      while (iter.hasNext()) {
        ArrayBuffer objRow = (ArrayBuffer)iter.next();
        short sbyThisBland = ((java.lang.Number)objRow.get(0)).shortValue();
        int iThisAnzahl = ((java.lang.Number)objRow.get(1)).intValue();
        // There is one row per Land. Only records valid at query time are counted, distinct by LOM
        // within the Land.
        aobjErgebnis[sbyThisBland - 1].intThisVetVorgLoms += iThisAnzahl;
      } // nächster DB-Satz/Zeile
    }

    {
      // --- f) VET_VORG: Auswertung ---
      // Arrayelement 0: PLAUSINR (short)
      // Arrayelement 1: BLAND (short)
      // Arrayelement 2: GUELTIG (short)
      // Arrayelement 3: VBEA_STAT (short)
      // Arrayelement 4: Anzahl (int)
      ArrayBuffer objResult = aobjThisThread[3].waitForResult(this);
      Iterator iter = objResult.iterator();
      while (iter.hasNext()) {
        ArrayBuffer objRow = (ArrayBuffer)iter.next();
        short sbyThisPlausinr = ((java.lang.Number)objRow.get(0)).shortValue();
        short sbyThisBland = ((java.lang.Number)objRow.get(1)).shortValue();
        // Only the value SATZ_GUELTIG counts as valid. The query yields SATZ_STORNIERT whenever
        // the query time lies outside the half-open span SYS_VON <= now < SYS_BIS.
        boolean fThisGueltig = ((java.lang.Number)objRow.get(2)).shortValue() == SATZ_GUELTIG;
        short sbyThisBeaGrup = BEAGRUP_UNKNOWN;
        {
          // VBEA_STAT muss erst normiert werden!
          short sbyGrup = ((java.lang.Number)objRow.get(3)).shortValue();
          // The three checks cover disjoint ranges, so at most one of them assigns. 0..99 becomes
          // NEU, 100..199 WIEDERVORLAGE, and 200 and above BEARBEITET; for example, 150 gives
          // WIEDERVORLAGE. A negative value keeps 0, BEAGRUP_UNKNOWN.
          if (
               (  0 <= sbyGrup) && (sbyGrup < 100)
             ) {
            sbyThisBeaGrup = BEAGRUP_NEU;
          }
          if (
               (100 <= sbyGrup) && (sbyGrup < 200)
             ) {
            sbyThisBeaGrup = BEAGRUP_WIEDERVORLAGE;
          }
          if (
               (200 <= sbyGrup) 
             ) {
            sbyThisBeaGrup = BEAGRUP_BEARBEITET;
          }
        }
        int iThisAnzahl = ((java.lang.Number)objRow.get(4)).intValue();
        // Auswertung in Übersichtstabelle
        if (fThisGueltig) {
          switch (sbyThisBeaGrup) {
            case BEAGRUP_NEU:
              aobjErgebnis[sbyThisBland - 1].intThisVetVorgNeu += iThisAnzahl;
              break;
            case BEAGRUP_WIEDERVORLAGE:
              aobjErgebnis[sbyThisBland - 1].intThisVetVorgWVL += iThisAnzahl;
              break;
            case BEAGRUP_BEARBEITET:
              aobjErgebnis[sbyThisBland - 1].intThisVetVorgBearbeitet += iThisAnzahl;
              break;
            default:
              aobjErgebnis[sbyThisBland - 1].intThisVetVorgUnbekannt += iThisAnzahl;
              break;
          } // switch gültig
        } else {
          // Cancelled rows are summed regardless of their group; only the pivot splits them by
          // group.
          aobjErgebnis[sbyThisBland - 1].intThisVetVorgStorno += iThisAnzahl;
        }
        // Auswertung in Pivot-Tabelle
        Pivotdaten objThisPivotList = null;
        // Unknown groups have no case, so the list stays null and the row is skipped below. Such
        // rows still count in the overview, in intThisVetVorgUnbekannt or, when cancelled, in
        // intThisVetVorgStorno.
        switch (sbyThisBeaGrup) {
          case BEAGRUP_NEU:
            objThisPivotList = (fThisGueltig) ? objVetVorgGueltigNeu : objVetVorgStornoNeu;
            break;
          case BEAGRUP_WIEDERVORLAGE:
            objThisPivotList = (fThisGueltig) ? objVetVorgGueltigWVL : objVetVorgStornoWVL;
            break;
          case BEAGRUP_BEARBEITET:
            objThisPivotList = (fThisGueltig) ? objVetVorgGueltigBest : objVetVorgStornoBest;
            break;
        } // switch beagrup
        if (objThisPivotList != null) {
          objThisPivotList.add(sbyThisBland, sbyThisPlausinr, iThisAnzahl);
        } // Pivot-Daten
      } // nächster DB-Satz/Zeile
    }

    {
      // --- d) VORGANG: Unique Loms ---
      // Arrayelement 0: BLAND (short)
      // Arrayelement 1: Anzahl Loms (int)
      ArrayBuffer objResult = aobjThisThread[2].waitForResult(this);
      Iterator iter = objResult.iterator();
      while (iter.hasNext()) {
        ArrayBuffer objRow = (ArrayBuffer)iter.next();
        short sbyThisBland = ((java.lang.Number)objRow.get(0)).shortValue();
        int iThisAnzahl = ((java.lang.Number)objRow.get(1)).intValue();
        // The query groups by BLAND, so each Land arrives once and += acts as assignment. LOMs are
        // distinct per Land only and counted for SYSCLUST_OFFEN records; a LOM seen under two
        // Länder counts in both.
        aobjErgebnis[sbyThisBland - 1].intThisVorgangLoms += iThisAnzahl;
      } // nächster DB-Satz/Zeile
    } // d)
    
/*
  e) VORGANG: Gruppierungen incl. Plausi-Nummer
*/
    {
      // --- e) VORGANG ---
      // Arrayelement 0: PLAUSINR (short)
      // Arrayelement 1: BLAND (short)
      // Arrayelement 2: SYS_CLUST (short)
      // Arrayelement 3: COUNT (int)
      ArrayBuffer objResult = aobjThisThread[1].waitForResult(this);
      Iterator iter = objResult.iterator();
      while (iter.hasNext()) {
        ArrayBuffer objRow = (ArrayBuffer)iter.next();
        short sbyThisPlausiNr = ((java.lang.Number)objRow.get(0)).shortValue();
        short sbyThisBland = ((java.lang.Number)objRow.get(1)).shortValue();
        short sbyThisSysClust = ((java.lang.Number)objRow.get(2)).shortValue();
        int iThisCount_Vorg = ((java.lang.Number)objRow.get(3)).intValue();
        // SYS_CLUST 0, and every value without its own case, lands in intThisVorgangUnbekannt.
        switch (sbyThisSysClust) {
          case SYSCLUST_OFFEN:
            aobjErgebnis[sbyThisBland - 1].intThisVorgangOffen += iThisCount_Vorg;
            break;
          case SYSCLUST_BEHOBEN:
            aobjErgebnis[sbyThisBland - 1].intThisVorgangBehoben += iThisCount_Vorg;
            break;
          case SYSCLUST_UNEINBRINGBAR:
            aobjErgebnis[sbyThisBland - 1].intThisVorgangUneinbringbar += iThisCount_Vorg;
            break;
          case SYSCLUST_BESTAETIGT:
            aobjErgebnis[sbyThisBland - 1].intThisVorgangBestaetigt += iThisCount_Vorg;
            break;
          default:
            aobjErgebnis[sbyThisBland - 1].intThisVorgangUnbekannt += iThisCount_Vorg;
            break;
        } // switch sys_clust
        // Auswertung in Pivot-Tabelle
        Pivotdaten objThisPivotList = null;
        // objVorgNeu receives SYSCLUST_OFFEN rows and objVorgWVL receives SYSCLUST_BEHOBEN rows.
        // The list order here is the order of the printed header blocks. Rows with other SYS_CLUST
        // values get no pivot entry.
        switch (sbyThisSysClust) {
          case SYSCLUST_OFFEN:
            objThisPivotList = objVorgNeu;
            break;
          case SYSCLUST_BEHOBEN:
            objThisPivotList = objVorgWVL;
            break;
          case SYSCLUST_UNEINBRINGBAR:
            objThisPivotList = objVorgUnei;
            break;
          case SYSCLUST_BESTAETIGT:
            objThisPivotList = objVorgBest;
            break;
        } // switch sys_clust
        if (objThisPivotList != null) {
          objThisPivotList.add(sbyThisBland, sbyThisPlausiNr, iThisCount_Vorg);
        } // Pivot-Daten
      } // nächster DB-Satz/Zeile
    } // e)
    
    // =========================================================
    {
      // Eigene Ergebnisausgabe 2.
      outln("Stand: " + new SimpleDateFormat("dd.MM.yyyy HH:mm").format(aktueller_zeitstempel));
      // Both lines use the timestamp fetched once at the start, not the time of output.
      outln("Datum" + COL_DELIM + new SimpleDateFormat("dd.MM.yyyy").format(aktueller_zeitstempel));
      outln("");

      // Header and rows use the same COL_DELIM, so the column labels line up with toCSV.
      outln(LandErgebnis2.toHeadline(COL_DELIM));
      for (int i = 0; i < aobjErgebnis.length; i++) {
        outln(aobjErgebnis[i].toCSV(COL_DELIM));
      }
      outln("");
        
      {
        // Ausgabe Pivot-Tabelle Vorgangos
        final int ANZ_SPALTEN = 4;
        // Each block header is one label followed by four delimiters, making it four cells wide,
        // like the filler used below for exhausted lists.
        outln("VORGANG SYS_CLUST=NEU:"           + COL_DELIM + COL_DELIM + COL_DELIM + COL_DELIM
            + "VORGANG SYS_CLUST=BEARBEITET:"    + COL_DELIM + COL_DELIM + COL_DELIM + COL_DELIM
            + "VORGANG SYS_CLUST=UNEINBRINGBAR:" + COL_DELIM + COL_DELIM + COL_DELIM + COL_DELIM
            + "VORGANG SYS_CLUST=BEST\u00c4TIGT:"     + COL_DELIM + COL_DELIM + COL_DELIM + COL_DELIM 
            );
        outln("");
        // ANZ_SPALTEN must equal the number of pivot lists printed per row.
        for (int i = 0; i < ANZ_SPALTEN; i++) {
          // There is one sub-header per block: PLAUSINR, LAND, ANZAHL and an empty separator cell.
          out("PLAUSINR" + COL_DELIM + "LAND" + COL_DELIM + "ANZAHL" + COL_DELIM + COL_DELIM);
        }
        outln("");
        // Iteriere mehr oder weniger synchron über alle Pivot-Listen.
        int iMaxSize = 0;
        // Rows run to the length of the longest list; shorter lists are padded so that later
        // blocks stay in their columns.
        if (iMaxSize < objVorgNeu.size()) iMaxSize = objVorgNeu.size();
        if (iMaxSize < objVorgWVL.size()) iMaxSize = objVorgWVL.size();
        if (iMaxSize < objVorgUnei.size()) iMaxSize = objVorgUnei.size();
        if (iMaxSize < objVorgBest.size()) iMaxSize = objVorgBest.size();
        
        for (int i = 0; i < iMaxSize; i++) {
          if (i < objVorgNeu.size()) {
            out(objVorgNeu.toCSV(i) + COL_DELIM + COL_DELIM);
          } else {
            // Four delimiters fill the width of one block, so the next block keeps its column.
            out(COL_DELIM + COL_DELIM + COL_DELIM + COL_DELIM);
          }
          if (i < objVorgWVL.size()) {
            out(objVorgWVL.toCSV(i) + COL_DELIM + COL_DELIM);
          } else {
            out(COL_DELIM + COL_DELIM + COL_DELIM + COL_DELIM);
          }
          if (i < objVorgUnei.size()) {
            out(objVorgUnei.toCSV(i) + COL_DELIM + COL_DELIM);
          } else {
            out(COL_DELIM + COL_DELIM + COL_DELIM + COL_DELIM);
          }
          if (i < objVorgBest.size()) {
            out(objVorgBest.toCSV(i) + COL_DELIM + COL_DELIM);
          } else {
            out(COL_DELIM + COL_DELIM + COL_DELIM + COL_DELIM);
          }
          outln("");
        }
        outln("");
      } // Vorgangs-Pivot

      {
        // Ausgabe Pivot-Tabelle VetVorg
        final int ANZ_SPALTEN = 6;
        // There are six blocks: valid NEU, WIEDERVORLAGE and BEARBEITET, then cancelled in the
        // same group order. This matches the lists printed per row below.
        outln("VET_VORG SYS_BIS=GUELTIG:"   + COL_DELIM + COL_DELIM + COL_DELIM + COL_DELIM
            + "VET_VORG SYS_BIS=GUELTIG:"   + COL_DELIM + COL_DELIM + COL_DELIM + COL_DELIM
            + "VET_VORG SYS_BIS=GUELTIG:"   + COL_DELIM + COL_DELIM + COL_DELIM + COL_DELIM
            + "VET_VORG SYS_BIS=STORNIERT:" + COL_DELIM + COL_DELIM + COL_DELIM + COL_DELIM
            + "VET_VORG SYS_BIS=STORNIERT:" + COL_DELIM + COL_DELIM + COL_DELIM + COL_DELIM 
            + "VET_VORG SYS_BIS=STORNIERT:" + COL_DELIM + COL_DELIM + COL_DELIM + COL_DELIM 
            );
        outln("VBEA_GRUP=NEU:"          + COL_DELIM + COL_DELIM + COL_DELIM + COL_DELIM
            + "VBEA_GRUP=WIEDERVORLAGE:" + COL_DELIM + COL_DELIM + COL_DELIM + COL_DELIM
            + "VBEA_GRUP=ERLEDIGT:"      + COL_DELIM + COL_DELIM + COL_DELIM + COL_DELIM 
            + "VBEA_GRUP=NEU:"          + COL_DELIM + COL_DELIM + COL_DELIM + COL_DELIM
            + "VBEA_GRUP=WIEDERVORLAGE:" + COL_DELIM + COL_DELIM + COL_DELIM + COL_DELIM
            + "VBEA_GRUP=ERLEDIGT:"      + COL_DELIM + COL_DELIM + COL_DELIM + COL_DELIM 
            );
        for (int i = 0; i < ANZ_SPALTEN; i++) {
          out("PLAUSINR" + COL_DELIM + "LAND" + COL_DELIM + "ANZAHL" + COL_DELIM + COL_DELIM);
        }
        outln("");
        // Iteriere mehr oder weniger synchron über alle Pivot-Listen.
        int iMaxSize = 0;
        if (iMaxSize < objVetVorgGueltigNeu.size()) iMaxSize = objVetVorgGueltigNeu.size();
        if (iMaxSize < objVetVorgGueltigWVL.size()) iMaxSize = objVetVorgGueltigWVL.size();
        if (iMaxSize < objVetVorgGueltigBest.size()) iMaxSize = objVetVorgGueltigBest.size();
        if (iMaxSize < objVetVorgStornoNeu.size()) iMaxSize = objVetVorgStornoNeu.size();
        if (iMaxSize < objVetVorgStornoWVL.size()) iMaxSize = objVetVorgStornoWVL.size();
        if (iMaxSize < objVetVorgStornoBest.size()) iMaxSize = objVetVorgStornoBest.size();
        
        for (int i = 0; i < iMaxSize; i++) {
          if (i < objVetVorgGueltigNeu.size()) {
            out(objVetVorgGueltigNeu.toCSV(i) + COL_DELIM + COL_DELIM);
          } else {
            out(COL_DELIM + COL_DELIM + COL_DELIM + COL_DELIM);
          }
          if (i < objVetVorgGueltigWVL.size()) {
            out(objVetVorgGueltigWVL.toCSV(i) + COL_DELIM + COL_DELIM);
          } else {
            out(COL_DELIM + COL_DELIM + COL_DELIM + COL_DELIM);
          }
          if (i < objVetVorgGueltigBest.size()) {
            out(objVetVorgGueltigBest.toCSV(i) + COL_DELIM + COL_DELIM);
          } else {
            out(COL_DELIM + COL_DELIM + COL_DELIM + COL_DELIM);
          }
          if (i < objVetVorgStornoNeu.size()) {
            out(objVetVorgStornoNeu.toCSV(i) + COL_DELIM + COL_DELIM);
          } else {
            out(COL_DELIM + COL_DELIM + COL_DELIM + COL_DELIM);
          }
          if (i < objVetVorgStornoWVL.size()) {
            out(objVetVorgStornoWVL.toCSV(i) + COL_DELIM + COL_DELIM);
          } else {
            out(COL_DELIM + COL_DELIM + COL_DELIM + COL_DELIM);
          }
          if (i < objVetVorgStornoBest.size()) {
            out(objVetVorgStornoBest.toCSV(i) + COL_DELIM + COL_DELIM);
          } else {
            out(COL_DELIM + COL_DELIM + COL_DELIM + COL_DELIM);
          }
          outln("");
        }
        outln("");
      } // VetVorg-Pivot-Ausgabe

    }
    
    // Spezialbehandlung für Interrupt
    if (objInterrupt != null) {
      // The throw keyword only tells the compiler that this path ends; sneakyThrow never returns.
      throw sneakyThrow(objInterrupt);
    }
  }
  
  /*---- HELPER-METHODEN FÜR IO ------------------------------------------------*/
  /**
   * Gebe eine Debug-Zeile aus. Dies dient im Wesentlichen zur leichteren
   * Unterscheidung zwischen Debugging- und echter Programmausgabe.
   *
   * @param text   Auszugebenden Text 
   */
  private static void dumpln(String text) {
    // Progress text goes to stderr, keeping stdout for the report itself. Flushing after each line
    // keeps the two streams in order on a shared console.
    System.err.println(text);
    System.err.flush();
  }
  
  /**
   * Gebe Programmausgabetext ohne Zeilenvorschub aus.
   *
   * @param text   Auszugebenden Text 
   */
  private static void out(String text) {
    // Output is flushed per call so that partial lines appear in order with stderr output.
    System.out.print(text);
    System.out.flush();
  }
  
  /**
   * Gebe Programmausgabe aus.
   *
   * @param text   Auszugebenden Text 
   */
  private static void outln(String text) {
    System.out.println(text);
    System.out.flush();
  }

  /**
   * Wirft ein beliebiges Throwable ungeprüft weiter.
   *
   * @param thrown   Das zu werfende Throwable
   * @return wird nie erreicht
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast is unchecked and erased, so the Throwable is thrown as it is. At the call site T is
    // inferred as RuntimeException, so checked exceptions need no throws clause.
    throw (T) thrown;
  }
  
}
