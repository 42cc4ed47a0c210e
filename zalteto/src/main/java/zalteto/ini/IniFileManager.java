package zalteto.ini;

import OblaLor.HitException;
import OblaLor.IniParameter;
import zalteto.core.ZaltetoException;

/**
 * Verwaltet den Namen der INI-Datei (Format wie OblaLor.IniParameter) und oeffnet sie.
 */
public class IniFileManager
{
  /** Name der INI-Datei; ein Hauptprogramm ersetzt ihn durch sein erstes Argument. */
  public static String INIFILENAME = "zalteto.ini";

  /**
   * Liest die INI-Datei INIFILENAME.
   * @throws ZaltetoException wenn sie fehlt oder nicht lesbar ist (Schwere 4)
   */
  public static IniParameter getIniParameter() throws ZaltetoException
  {
    try {
      return new IniParameter(INIFILENAME);
    } catch (HitException e) {
      throw new ZaltetoException("INI-Datei '" + INIFILENAME + "': $MESSAGE$", e, 4);
    }
  }
}
