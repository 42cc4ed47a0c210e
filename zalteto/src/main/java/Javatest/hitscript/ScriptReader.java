package Javatest.hitscript;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Liest eine Befehlsdatei (UTF-8) ganz ein und gibt sie Zeile für Zeile heraus; Schleifen setzen
 * die Zeilennummer zurück. '\' im Namen gilt als Pfadtrenner, Include-Namen gelten relativ zur
 * einbindenden Datei.
 */
public class ScriptReader
{
  private String strThisFilename;
  private java.util.Date objThisLastModified;
  private List<String> objThisLines;
  private int intThisLinenumber = 0;

  /** Eine fehlende oder unlesbare Datei lässt den Test fehlschlagen (HitScriptException). */
  public ScriptReader(String strFilename, String strParentFilename)
    throws IOException
  {
    strThisFilename = prepareFilename(strFilename, strParentFilename);
    File objDatei = new File(strThisFilename);
    if (!objDatei.isFile() || !objDatei.canRead())
    {
      throw new HitScriptException("Befehlsdatei \"" + strFilename + "\" kann nicht gelesen werden!", null);
    }
    objThisLastModified = new java.util.Date(objDatei.lastModified());
    objThisLines = Files.readAllLines(objDatei.toPath(), StandardCharsets.UTF_8);
  }

  /** Absoluter, normalisierter Pfad; ein relativer Name gilt relativ zum Verzeichnis von strParent. */
  public static String prepareFilename(String strFilename, String strParent)
  {
    File objDatei = new File(strFilename.replace('\\', File.separatorChar));
    if (!objDatei.isAbsolute() && (strParent != null))
    {
      objDatei = new File(new File(strParent).getAbsoluteFile().getParentFile(), objDatei.getPath());
    }
    return objDatei.toPath().toAbsolutePath().normalize().toString();
  }

  public String getFilename()  { return strThisFilename; }

  public java.util.Date getLastModified()  { return objThisLastModified; }

  /** Nummer der zuletzt gelesenen Zeile (1 = erste Zeile). */
  public int getLinenumber()  { return intThisLinenumber; }

  /** Die nächste gelesene Zeile ist die nach Zeile intLinenumber. */
  public void setLinenumber(int intLinenumber)  { intThisLinenumber = intLinenumber; }

  /** null am Dateiende. */
  public String readLine()
  {
    return (intThisLinenumber < objThisLines.size()) ? objThisLines.get(intThisLinenumber++) : null;
  }

  public void close()
  {
    intThisLinenumber = objThisLines.size();
  }
}
