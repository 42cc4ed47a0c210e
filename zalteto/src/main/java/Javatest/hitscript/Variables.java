package Javatest.hitscript;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Die Variablen einer Befehlsdatei; $Name$ in einer Zeile wird durch den Wert ersetzt.
 * Reservierte Namen setzt nur HitScript selbst (blnSystem), das Script nicht. $LOM$ ist die
 * LOM von #START_LOM / #LOM_INCREMENT.
 */
public class Variables
{
  private HitScript objThisScript;
  private HashMap<String, String> objThisWerte = new HashMap<String, String>();
  private HashSet<String> objThisReserviert = new HashSet<String>();

  public Variables(HitScript objScript)
  {
    objThisScript = objScript;
  }

  public void registerReserved(String strName)
  {
    objThisReserviert.add(strName);
  }

  private void checkReserved(String strName, boolean blnSystem)
  {
    if (!blnSystem && objThisReserviert.contains(strName))
    {
      objThisScript.failCmd("Die Variable '" + strName + "' ist reserviert und kann nicht geändert werden!");
    }
  }

  public void put(String strName, String strWert, boolean blnSystem)
  {
    checkReserved(strName, blnSystem);
    objThisWerte.put(strName, strWert);
  }

  public void remove(String strName, boolean blnSystem)
  {
    checkReserved(strName, blnSystem);
    objThisWerte.remove(strName);
  }

  /** Wert oder null, wenn unbekannt. */
  public Object get(String strName)
  {
    if ("LOM".equals(strName) && (objThisScript.getLomForIncrement() >= 0))
    {
      return "" + objThisScript.getLomForIncrement();
    }
    return objThisWerte.get(strName);
  }

  public boolean contains(String strName)
  {
    return get(strName) != null;
  }

  /** Ersetzt $Name$ aller bekannten Variablen, längere Namen zuerst; Unbekanntes bleibt stehen. */
  public String replaceAll(String strZeile)
  {
    ArrayList<String> objNamen = new ArrayList<String>(objThisWerte.keySet());
    objNamen.add("LOM");
    Collections.sort(objNamen, new Comparator<String>()
    {
      public int compare(String s1, String s2) { return s2.length() - s1.length(); }
    });
    for (String strName : objNamen)
    {
      Object objWert = get(strName);
      strZeile = Util.str_replace(strZeile, "$" + strName + "$", (objWert == null) ? "" : (String) objWert);
    }
    return strZeile;
  }
}
