package zalteto.util;

/**
 * Zeitmessung in Millisekunden.
 */
public class StopWatch
{
  /** Startpunkt des Programms; kein Aufrufer liest eine Dauer ab ihm, also wird nichts gemerkt. */
  public static void start()
  {
  }

  public static long now()
  {
    return System.currentTimeMillis();
  }
}
