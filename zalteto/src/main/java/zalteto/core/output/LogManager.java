package zalteto.core.output;

import zalteto.core.ClientData;
import zalteto.core.param.ZaltetoParameters;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Protokoll des Laufs. Stufen steigen mit der Wichtigkeit (1 debug .. 6 always); geschrieben wird
 * ab [Log] LogLevel in [Log] LogFile (angehaengt), ohne LogFile nach stderr, nach
 * setLogInactive() gar nicht. Die Datei wird beim ersten Eintrag geoeffnet, also nach dem Lesen der INI.
 */
public class LogManager
{
  public static final int DEBUG = 1;
  public static final int INFO = 2;
  public static final int IMPORTANT = 3;
  public static final int WARNING = 4;
  public static final int ERROR = 5;
  public static final int ALWAYS = 6;
  private static final String[] sastrThisStufen = { "", "DEBUG", "INFO", "IMPORTANT", "WARNING", "ERROR", "ALWAYS" };

  private final ClientData objThisClientData;
  private PrintWriter objThisWriter = null;

  public LogManager(ClientData objClientData)
  {
    objThisClientData = objClientData;
  }

  /** Schreibt eine Zeile der Stufe intLevel (1..6). */
  public synchronized void log(int intLevel, String strText)
  {
    ZaltetoParameters p = objThisClientData.getParams();
    if (!p.isLogActive() || intLevel < p.getLogLevel()) {
      return;
    }
    if (objThisWriter == null) {
      String strFile = p.getLogFilename();
      objThisWriter = new PrintWriter(new OutputStreamWriter(System.err, StandardCharsets.UTF_8));
      if (strFile != null) {
        try {
          objThisWriter = new PrintWriter(new OutputStreamWriter(new FileOutputStream(strFile, true), StandardCharsets.UTF_8));
        } catch (IOException e) {
          objThisWriter.println("Log-Datei '" + strFile + "' nicht beschreibbar (" + e + "), Protokoll nach stderr");
        }
      }
    }
    objThisWriter.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + " "
        + sastrThisStufen[Math.max(DEBUG, Math.min(ALWAYS, intLevel))] + " " + strText);
  }

  public void logDebug(String strText) { log(DEBUG, strText); }
  public void logInfo(String strText) { log(INFO, strText); }
  public void logImportant(String strText) { log(IMPORTANT, strText); }
  public void logWarning(String strText) { log(WARNING, strText); }
  public void logError(String strText) { log(ERROR, strText); }
  public void logAlways(String strText) { log(ALWAYS, strText); }
  public void logAlways(Throwable t) { log(ALWAYS, String.valueOf(t)); }

  /** Protokolliert und schreibt den Text zusaetzlich auf den Bildschirm (ScreenDump). */
  public void logAndPrint(int intLevel, String strText)
  {
    log(intLevel, strText);
    objThisClientData.getScreenDump().println(strText);
  }

  public synchronized void flush()
  {
    if (objThisWriter != null) {
      objThisWriter.flush();
    }
  }
}
