/*
 * Parses the HIT text form with one regular expression into a LocalDateTime; the Timestamp and
 * Date converters are built on that. It also formats dates and timestamps back into HIT text, does
 * day and month arithmetic through LocalDate, and builds DB2 and PostgreSQL SQL literals through
 * sstrHK. Date and Timestamp conversions use the local time zone.
 */
package OblaLor;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Datum/Zeit-Hilfen. HIT-Textform: dd.MM.yyyy[/HH.mm[.ss[.ffffff]]], statt '/' auch '.';
 * "24.00" ist 00.00 des Folgetages. Zeitstempel mit Mikrosekunden, in der lokalen Zeitzone.
 */
public class HitSimpleDTS
{
    // In den Mustern von java.time steht SSSSSS fuer Mikrosekunden (wie in DbJunction*.strHitSimpleDTS_TS)
    private static final DateTimeFormatter scobjHitTS = DateTimeFormatter.ofPattern("dd.MM.yyyy/HH.mm.ss.SSSSSS");
    /**
     * Output is always two-digit day and month, while parsing accepts one or two digits, so
     * formatted text can always be read back.
     */
    private static final DateTimeFormatter scobjHitDate = DateTimeFormatter.ofPattern("dd.MM.yyyy");
    /**
     * The groups are: 1 day, 2 month, 3 year, 4 hour, 5 minute, 6 second and 7 fraction. Each
     * later time part is optional only together with the parts after it.
     */
    private static final Pattern scobjHitPattern = Pattern.compile(
        "(\\d{1,2})\\.(\\d{1,2})\\.(\\d{4})(?:[/.](\\d{1,2})\\.(\\d{1,2})(?:\\.(\\d{1,2})(?:\\.(\\d{1,6}))?)?)?");

    // DB2 days(): Tag 1 ist der 01.01.0001
    private static final long sclngDaysOffset = 1 - LocalDate.of(1, 1, 1).toEpochDay();

    private HitSimpleDTS()
    {
    }

    /**
     * HIT-Text -> Timestamp (siehe Klassenkommentar), Fehler -> HitException.
     */
    public static Timestamp sobjToSqlTimeStamp(String strText) throws HitException
    {
        // Timestamp.valueOf reads the LocalDateTime in the local time zone.
        return Timestamp.valueOf(sobjToLocalDateTime(strText));
    }

    /**
     * HIT-Text -> Datum und Uhrzeit ohne Zeitzone, Fehler -> HitException.
     */
    public static LocalDateTime sobjToLocalDateTime(String strText) throws HitException
    {
        // The text is trimmed; null becomes "", which fails the match and so gives a HitException.
        Matcher m = scobjHitPattern.matcher(strText == null ? "" : strText.trim());
        if (!m.matches())
        {
            throw new HitException(2, "Falsches Datumsformat: " + strText);
        }
        try
        {
            // LocalDate.of throws DateTimeException for a day the month does not have, such as day
            // 31 in a 30-day month; this is reported as "Falsches Datum".
            LocalDateTime objDT = LocalDate.of(sintParse(m.group(3)), sintParse(m.group(2)), sintParse(m.group(1))).atStartOfDay();
            // Missing groups become 0 through sintParse.
            int intStd = sintParse(m.group(4)), intMin = sintParse(m.group(5)), intSek = sintParse(m.group(6));
            String strFrac = m.group(7) == null ? "" : m.group(7);
            // The fraction is padded on the right, so ".5" becomes 500000 µs and ".123" becomes
            // 123000 µs.
            int intMikro = sintParse((strFrac + "000000").substring(0, 6));
            // Without this check, a minute value of 75 would carry into the next hour. Hour 24 is
            // allowed only with everything else zero.
            if (intMin > 59 || intSek > 59 || intStd > 24 || (intStd == 24 && intMin + intSek + intMikro > 0))
            {
                throw new HitException(2, "Falsche Uhrzeit: " + strText);
            }
            // Adding the parts one by one lets hour 24 roll over into the next day.
            return objDT.plusHours(intStd).plusMinutes(intMin).plusSeconds(intSek).plusNanos(intMikro * 1000L);
        }
        catch (java.time.DateTimeException e)
        {
            throw new HitException(2, "Falsches Datum: " + strText);
        }
    }

    private static int sintParse(String strZahl)
    {
        // The groups contain only digits, at most 6 of them, so parseInt cannot fail and the value
        // fits in an int.
        return strZahl == null ? 0 : Integer.parseInt(strZahl);
    }

    /**
     * INI-Wert (HIT-Text) -> Timestamp, null bleibt null.
     */
    public static Timestamp sobjStrToSqlTS(String strText) throws HitException
    {
        return strText == null ? null : sobjToSqlTimeStamp(strText);
    }

    /**
     * INI-Wert (HIT-Text) -> Datum, null bleibt null.
     */
    public static java.sql.Date sobjStrToSqlDate(String strText) throws HitException
    {
        // The time part is dropped, so "24.00" still moves the date forward by one day.
        return strText == null ? null : java.sql.Date.valueOf(sobjToLocalDateTime(strText).toLocalDate());
    }

    /**
     * dd.MM.yyyy/HH.mm.ss.ffffff, mit 6 Nachkommastellen (Mikrosekunden).
     */
    public static String sstrToStringMilliExact(Timestamp objTS)
    {
        // Digits of the nanoseconds beyond microseconds are not printed.
        return scobjHitTS.format(objTS.toLocalDateTime());
    }

    public static java.sql.Date sobjSqlDateHeute()
    {
        return java.sql.Date.valueOf(LocalDate.now());
    }

    /**
     * HIT-Datum dd.MM.yyyy.
     */
    public static String sstrToString(java.sql.Date objDate)
    {
        return scobjHitDate.format(objDate.toLocalDate());
    }

    /**
     * Datum nach SimpleDateFormat-Muster; ein leeres Muster gibt das HIT-Datum dd.MM.yyyy.
     */
    public static String sstrFormatHitDate(java.sql.Date objDate, String strPattern)
    {
        if (strPattern == null || strPattern.length() == 0)
        {
            return sstrToString(objDate);
        }
        // A new SimpleDateFormat is created for each call.
        return new SimpleDateFormat(strPattern).format(objDate);
    }

    public static java.sql.Date sobjDateAddDays(java.sql.Date objDate, int intDays)
    {
        return java.sql.Date.valueOf(objDate.toLocalDate().plusDays(intDays));
    }

    /**
     * Monate und Jahre addieren. Gibt es den Tag im Zielmonat nicht: intMode &lt; 0 (RoundDown)
     * nimmt den letzten Tag des Monats, sonst (RoundUp) den ersten Tag des Folgemonats.
     */
    public static java.sql.Date sobjDateAddMonthsAndYears(java.sql.Date objDate, int intMonths, int intYears, int intMode)
    {
        LocalDate objVon = objDate.toLocalDate();
        LocalDate objNeu = objVon.plusYears(intYears).plusMonths(intMonths);
        // plusMonths clamps a missing day to the last day of the month, so day 31 plus one month
        // into a 30-day month gives 30. With intMode >= 0, one day is then added, giving the 1st
        // of the following month. Dates whose day exists are left unchanged.
        if (intMode >= 0 && objNeu.getDayOfMonth() != objVon.getDayOfMonth())
        {
            objNeu = objNeu.plusDays(1);
        }
        return java.sql.Date.valueOf(objNeu);
    }

    /**
     * Tagesnummer wie DB2 days(): der 01.01.0001 ist Tag 1.
     */
    public static long slngDaySinceBegin(java.sql.Date objDate)
    {
        // The offset is chosen so that epoch day numbering gives 1 for the first day of year 1.
        return objDate.toLocalDate().toEpochDay() + sclngDaysOffset;
    }

    /**
     * Dauer in Millisekunden als [-]HH:mm:ss.SSS (Stunden ohne Obergrenze).
     */
    public static String sstrFormatMilliDifferenz(long lngMillis)
    {
        long lngAbs = Math.abs(lngMillis);
        // For example, 3723004 ms gives "01:02:03.004", and -1500 gives "-00:00:01.500".
        return String.format("%s%02d:%02d:%02d.%03d", lngMillis < 0 ? "-" : "",
            lngAbs / 3600000, lngAbs / 60000 % 60, lngAbs / 1000 % 60, lngAbs % 1000);
    }

    /**
     * SQL-Literal in Hochkommas (HK) nach java.time-Muster, null -> NULL.
     */
    private static String sstrHK(TemporalAccessor objValue, String strPattern)
    {
        // A new formatter is built from the pattern on every call.
        return objValue == null ? "NULL" : "'" + DateTimeFormatter.ofPattern(strPattern).format(objValue) + "'";
    }

    public static String _sstrToDb2String(Timestamp objTS)
    {
        // In DB2 style, a '-' separates the date from the time and dots separate the time parts;
        // the PostgreSQL methods use a space and colons instead.
        return sstrHK(objTS == null ? null : objTS.toLocalDateTime(), "yyyy-MM-dd-HH.mm.ss.SSSSSS");
    }

    public static String _sstrToDb2String(java.sql.Date objDate)
    {
        return sstrHK(objDate == null ? null : objDate.toLocalDate(), "yyyy-MM-dd");
    }

    public static String _sstrToDb2String(Time objTime)
    {
        return sstrHK(objTime == null ? null : objTime.toLocalTime(), "HH.mm.ss");
    }

    public static String _sstrToPostgreString(Timestamp objTS)
    {
        return sstrHK(objTS == null ? null : objTS.toLocalDateTime(), "yyyy-MM-dd HH:mm:ss.SSSSSS");
    }

    public static String _sstrToPostgreString(java.sql.Date objDate)
    {
        return sstrHK(objDate == null ? null : objDate.toLocalDate(), "yyyy-MM-dd");
    }

    public static String _sstrToPostgreString(Time objTime)
    {
        return sstrHK(objTime == null ? null : objTime.toLocalTime(), "HH:mm:ss");
    }
}
