package zalteto.util;

import OblaLor.HitHelpers;
import OblaLor.HitSimpleDTS;
import zalteto.core.ClientData;

import java.io.File;
import java.math.BigDecimal;
import java.sql.Timestamp;

/**
 * Allgemeine Hilfsfunktionen des Zalteto-Laufs.
 */
public class Util
{
  public static String getClassnameOnly(Object obj)
  {
    return obj == null ? "null" : obj.getClass().getSimpleName();
  }

  /**
   * LOM in deutscher Ohrmarken-Schreibweise (z.B. "DE 09 123 45678") numerisch (276000912345678):
   * 276 + Nummer auf 12 Stellen; Leer- und Trennzeichen fallen weg. null, wenn das nicht geht.
   */
  public static String getNumericLom(String strLom)
  {
    if (strLom == null) {
      return null;
    }
    String s = strLom.replaceAll("[\\s./-]", "").toUpperCase();
    if (s.startsWith("DE") && s.length() > 2 && s.length() <= 14) {
      s = "276" + HitHelpers.sstrPad(s.substring(2), 12, '0', 1);
    }
    return s.matches("[0-9]{1,15}") ? s : null;
  }

  /** Belegter Heap in Bytes. */
  public static long getUsedMemory()
  {
    Runtime rt = Runtime.getRuntime();
    return rt.totalMemory() - rt.freeMemory();
  }

  /** Dauer als HH:mm:ss.SSS. */
  public static String getCompactTimeString(long lngMillis)
  {
    return HitSimpleDTS.sstrFormatMilliDifferenz(lngMillis);
  }

  /** Datum (ohne Uhrzeit) eines Zeitstempels. */
  public static java.sql.Date getDateFromTS(Timestamp ts)
  {
    return ts == null ? null : java.sql.Date.valueOf(ts.toLocalDateTime().toLocalDate());
  }

  public static Timestamp subDays(Timestamp ts, int intDays)
  {
    return ts == null ? null : Timestamp.valueOf(ts.toLocalDateTime().minusDays(intDays));
  }

  /** Plus/minus Kalendertage. */
  public static java.sql.Date addKalendertage(java.sql.Date objDate, int intDays)
  {
    return objDate == null ? null : HitSimpleDTS.sobjDateAddDays(objDate, intDays);
  }

  /** n == 1: strOne, sonst strMany mit strPlaceholder durch n ersetzt ("* Vorgänge" -> "3 Vorgänge"). */
  public static String getForNum(int n, String strOne, String strMany, String strPlaceholder)
  {
    return n == 1 ? strOne : strMany.replace(strPlaceholder, Integer.toString(n));
  }

  /**
   * Abbruch auf Anforderung: true, wenn die Stop-Datei aus [Zalteto] StopFile existiert.
   * Wird nach jedem echten Commit gefragt; objLom ist die zuletzt verarbeitete LOM.
   */
  public static boolean shouldTerminate(BigDecimal objLom, ClientData cd)
  {
    String strStopFile = cd.getParams().getStopFilename();
    if (strStopFile == null || !new File(strStopFile).exists()) {
      return false;
    }
    cd.getLogManager().logAlways("Stop-Datei '" + strStopFile + "' gefunden; Abbruch nach LOM " + objLom);
    return true;
  }
}
