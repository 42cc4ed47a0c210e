package zalteto.util;

/**
 * Zeitmessung in Millisekunden.
 */
public class StopWatch
{
  private static long slngThisStart = System.currentTimeMillis();

  /** Setzt den Startzeitpunkt des Programms. */
  public static void start()
  {
    slngThisStart = now();
  }

  public static long now()
  {
    return System.currentTimeMillis();
  }
}
