package Javatest.hitscript;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;

/**
 * Basis der HitScript-Plugins. Ein Plugin braucht einen öffentlichen Konstruktor (HitScript);
 * seine Befehle sind die öffentlichen Methoden doCommandXXX(String), aufgerufen mit dem Rest der
 * Zeile hinter "#XXX".
 */
public abstract class Plugin
{
  /** Ein Verweis, den ein Plugin unter einem Namen bei HitScript registriert. */
  public static class Ref
  {
    private Plugin objThisPlugin;
    private Object objThisRef;

    public Ref(Plugin objPlugin, Object objRef)
    {
      objThisPlugin = objPlugin;
      objThisRef = objRef;
    }

    public Object getRef()  { return objThisRef; }

    public String getPluginName()  { return objThisPlugin.getClass().getName(); }

    public boolean isSamePlugin(Ref objAnderer)
    {
      return (objAnderer != null) && (objAnderer.objThisPlugin == objThisPlugin);
    }
  }

  private HitScript objThisScript;
  private LinkedHashMap objThisMethods = new LinkedHashMap();

  protected Plugin(HitScript objScript)
  {
    objThisScript = objScript;
  }

  public HitScript getScript()  { return objThisScript; }

  /** null = System-Namespace (Befehle ohne Präfix). */
  public String getNamespace()  { return null; }

  /** Befehl (mit Namespace) -> HitScript.ValidMethod für jede Methode doCommandXXX(String). */
  public LinkedHashMap registerMethods()
  {
    objThisMethods.clear();
    Method[] aobjMethods = getClass().getMethods();
    for (int i = 0; i < aobjMethods.length; i++)
    {
      Method m = aobjMethods[i];
      if (  m.getName().startsWith("doCommand") && (m.getName().length() > "doCommand".length())
          &&(m.getParameterTypes().length == 1) && (m.getParameterTypes()[0] == String.class))
      {
        HitScript.ValidMethod vm = objThisScript.new ValidMethod(this, m);
        objThisMethods.put(vm.getCommand(), vm);
      }
    }
    return objThisMethods;
  }

  public Object call(Method objMethod, String strArg)
    throws IllegalAccessException, InvocationTargetException
  {
    return objMethod.invoke(this, new Object[] {strArg});
  }

  public int count()  { return objThisMethods.size(); }

  public void init()
  {
  }

  public void cleanup()
  {
  }

  /** Zeile, die auch in einem inaktiven Bedingungsblock bearbeitet wird (#IF...#ENDIF). */
  public boolean isCondCommand(String strZeile)  { return false; }

  /** Zeile, die ein #START_IGNORE beendet. */
  public boolean isContinueCommand(String strZeile)  { return false; }

  /** Zeile, die auch in einer inaktiven Schleife bearbeitet wird. */
  public boolean isLoopCommand(String strZeile)  { return false; }

  public String replaceConstants(String strZeile)  { return strZeile; }
}
