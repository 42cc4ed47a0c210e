package Javatest;

import Javatest.hitscript.HitScript;
import Javatest.hitscript.HitScriptException;
import Javatest.hitscript.IScriptInterface;
import Javatest.hitscript.ScriptReader;

import java.io.PrintWriter;

import junit.framework.TestCase;

/**
 * Haupt-Klasse für die ServerTestCases.
 */
public class ServerTestCase extends TestCase implements IScriptInterface {
	
	/** Erhält bzw Erzeugt die Daten, die über das Processing aller Befehlsdateien hinausgehen */
	private static LiveLongAndProsper objStaticPersistence = new LiveLongAndProsper();
	
	/** Getter für den Stream, auf den Suiten ihre Zusammenfassungen schreiben können, 
	 *  die dann in {@link LiveLongAndProsper#printStatistik()} als Zusammenfassung auftaucht.
	 *  
	 * @return - der Writer, auf den Suiten ihre Zusammenfassung schreiben können
	 * @see LiveLongAndProsper#getSuiteSummaryStream()
	 */
	public static PrintWriter getSuiteSummaryStream() { return objStaticPersistence.getSuiteSummaryStream(); }
	
	/** Wrapper für {@link LiveLongAndProsper#printStatistik()} */
	public static void printStatistik() { objStaticPersistence.printStatistik(); }
	
	
    /** Interner Handle auf das HitScript-Modul, erzeugt bei jedem Testlauf in setUp() und muss dann
     * auch wieder zerstört werden. */
    private HitScript objThisHitScript = null;
	
    /**
     * Getter für die INI-Parameter
     * 
     * @return  - die INI-Parameter
     * @see     ServerTestCaseParms
     */
    protected final ServerTestCaseParms getIniParameters() { return objStaticPersistence.getIniParameters(); }

    public ServerTestCase() {
        super();
    }

    
    @Override
    protected void setUp() throws Exception {
        super.setUp();
        // Each test gets a new HitScript built from the shared INI config, with this test case as
        // the callback interface.
        objThisHitScript = new HitScript(getIniParameters().getConfig(), this);
        objThisHitScript.init();
    }

    @Override
    protected void tearDown() throws Exception {
    	// Cleanup and release of the per-test instance, so the next test starts with a new one
    	// from setUp().
    	objThisHitScript.cleanup();
        objThisHitScript = null;
        super.tearDown();
    }

    /**
     * Aufruf der HitScript-Instanz, um diese Befehlsdatei zu verarbeiten.
     * Eine {@link HitScriptException} lässt den Test fehlschlagen.
     * 
     */
    protected void voidProcessFile(String sFile) {
        try {
            objThisHitScript.runScript(sFile);
        } catch (HitScriptException e) {
            // Turns a script error into a JUnit failure for this test.
            fail(e.toString());
        }
        
    }

    /**
     * Aufruf zu {@link #voidProcessFile}, jedoch wird der hier benötigte Pfad
     * explizit erzeugt und dann erst übergeben:
     * <pre>
     * Javatest\tests\sFileRel
     * </pre>
     * 
     * @param sFileRel - Dateiname zur Befehlsdatei, die abgearbeitet werden soll, relativ zu Javatest\tests.
     */
    protected void voidProcessFileRel(String sFileRel) {
        // Backslash separators, relative to the working directory; "a.hit" becomes
        // "Javatest\tests\a.hit".
        String sFile = "Javatest\\tests\\" + sFileRel;
        voidProcessFile(sFile);
    }
    
    

	public final HitScript getScript() { return objThisHitScript; }


	@Override
	public final void log(String msg) { objStaticPersistence.log(msg); }

	@Override
	public final void log(Throwable exc) { objStaticPersistence.log(exc); }

	/**
	 * Ends the whole JVM, including any tests still to run.
	 */
	@Override
	public final void exit(int iExitCode) { System.exit(iExitCode); }
	
	

	@Override
	public void startScriptFile(ScriptReader rdr) {
		// Delegated to the shared static instance, so statistics cover every test case run in this
		// JVM.
		objStaticPersistence.startScriptFile(rdr);
		
	}

	@Override
	public void endScriptFile(boolean tSuccessfulComplete) {
		objStaticPersistence.endScriptFile(tSuccessfulComplete);		
	}

	/** {@inheritDoc} */
    @Override
	public void countHITP(String hitp) {
		objStaticPersistence.countHITP(hitp);
	}

	/** {@inheritDoc} */
	@Override
	public void countCommand(HitScript.ValidMethod method) {
		objStaticPersistence.countCommand(method);
	}
    
} // class ServerTestCase
