package zalteto.core.output;

import zalteto.core.ClientData;
import zalteto.core.ZaltetoException;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Vorgangs-Protokoll: ist [Zalteto] VorgangFile gesetzt, wird jede Aenderung an VORGANG/RETRIEVE
 * statt in die Datenbank als Zeile in diese Datei geschrieben. Spalten (durch ';' getrennt):
 * 0 Operation, 1 VORGNR, 2 VORGLFN, 3 PLAUSINR/CONDHNR, 4 SCHWERE, 5 ENTITY/Tabelle, 6 LOM,
 * 7 BNR15, 8 DATUM/RET_TS, 9 DATA_VON, 10 SYS_CLUST.
 */
public class VorgangLog
{
  public static final int SPALTEN = 11;

  private final ClientData objThisClientData;
  private final String[] astrThisSpalten = new String[SPALTEN];
  private PrintWriter objThisWriter = null;

  public VorgangLog(ClientData objClientData)
  {
    objThisClientData = objClientData;
  }

  public boolean isLogging()
  {
    return objThisClientData.getParams().hasVorgangFilename();
  }

  public synchronized void fill(int intSpalte, String strWert)
  {
    astrThisSpalten[intSpalte] = strWert;
  }

  /** Schreibt die gefuellten Spalten als eine Zeile und leert sie. */
  public synchronized void flush() throws ZaltetoException
  {
    String strFile = objThisClientData.getParams().getVorgangFilename();
    try {
      if (objThisWriter == null) {
        objThisWriter = new PrintWriter(new OutputStreamWriter(new FileOutputStream(strFile, true), StandardCharsets.UTF_8), true);
      }
    } catch (IOException e) {
      throw new ZaltetoException("Vorgangs-Protokoll '" + strFile + "': $MESSAGE$", e, 4);
    }
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < SPALTEN; i++) {
      sb.append(i == 0 ? "" : ";").append(astrThisSpalten[i] == null ? "" : astrThisSpalten[i]);
    }
    Arrays.fill(astrThisSpalten, null);
    objThisWriter.println(sb);
    if (objThisWriter.checkError()) {
      throw new ZaltetoException("Vorgangs-Protokoll '" + strFile + "': Schreibfehler", 4);
    }
  }
}
