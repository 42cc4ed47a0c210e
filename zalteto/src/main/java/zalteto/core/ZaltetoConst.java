package zalteto.core;

import java.sql.Date;
import java.sql.Timestamp;

/**
 * Konstanten des Zalteto-Laufs.
 */
public final class ZaltetoConst
{
  /** SYS_BIS eines gueltigen (offenen) Satzes, wie DbJunction.strOFFEN_HK(). */
  public static final Timestamp SYS_BIS_GUELTIG_TIMESTAMP = Timestamp.valueOf("2100-12-31 00:00:00");

  /** Letzte Laufzeit, wenn RETRIEVE noch keinen Lauf kennt: HIT-Start, d.h. alles einsammeln. */
  public static final Timestamp NO_ZALTETO_RUN_TIMESTAMP = Timestamp.valueOf("1999-09-26 00:00:00");

  /** Ab diesem Meldedatum gelten die neuen VVVO-Vorgangsfristen (3/8 Tage) statt der starren 10 Tage. */
  public static final Date DATE_NEUE_VVVO_VORGANGSFRISTEN_PROD = Date.valueOf("2008-01-01");

  /** Dasselbe im Test-/Wartungssystem (dort frueher, zum Vorab-Test). */
  public static final Date DATE_NEUE_VVVO_VORGANGSFRISTEN_TEST = Date.valueOf("2007-11-01");

  private ZaltetoConst()
  {
  }
}
