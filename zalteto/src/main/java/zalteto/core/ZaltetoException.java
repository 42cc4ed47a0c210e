package zalteto.core;

import java.sql.SQLException;

/**
 * Fehler im Zalteto-Lauf. Die Schwere (severity) gibt den Exit-Code eines Hauptprogramms:
 * 2 = normaler Fehler, 3 = Abbruch auf Anforderung, 4 = Datei- oder Commit-Fehler.
 * "$MESSAGE$" im Text wird durch die Meldung der Ursache ersetzt.
 */
public class ZaltetoException extends Exception
{
  /** Platzhalter fuer die Meldung der Ursache. */
  public static final String MESSAGE_PLACEHOLDER = "$MESSAGE$";

  private final int intThisSeverity;

  public ZaltetoException(String strMessage, Throwable objCause, int intSeverity)
  {
    super(strMessage == null || objCause == null ? strMessage
          : strMessage.replace(MESSAGE_PLACEHOLDER, String.valueOf(objCause.getMessage())), objCause);
    intThisSeverity = intSeverity;
  }

  public ZaltetoException(String strMessage, int intSeverity)
  {
    this(strMessage, null, intSeverity);
  }

  /** Fehlgeschlagene Aktion (Schwere 2). */
  public static ZaltetoException newFailed(String strMessage, Throwable objCause)
  {
    return new ZaltetoException(strMessage, objCause, 2);
  }

  /** Schwerer Fehler (Schwere 4). */
  public static ZaltetoException newFatal(String strMessage)
  {
    return new ZaltetoException(strMessage, null, 4);
  }

  public static ZaltetoException newFatal(String strMessage, Throwable objCause)
  {
    return new ZaltetoException(strMessage, objCause, 4);
  }

  public int getSeverity()
  {
    return intThisSeverity;
  }

  /**
   * Die eigene Meldung und die Meldungen der Ursachen (samt SQLException.getNextException),
   * je eine Zeile; schon enthaltene Meldungen werden nicht wiederholt.
   */
  public String getMessages()
  {
    StringBuilder sb = new StringBuilder(String.valueOf(getMessage()));
    for (Throwable t = getCause(); t != null; t = t.getCause()) {
      for (Throwable n = t; n != null; n = (n instanceof SQLException) ? ((SQLException)n).getNextException() : null) {
        String strMsg = n.getMessage();
        if (strMsg != null && sb.indexOf(strMsg) < 0) {
          sb.append(System.lineSeparator()).append(strMsg);
        }
      }
    }
    return sb.toString();
  }
}
