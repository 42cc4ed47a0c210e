/*
 * Opens a TCP connection and exchanges line-oriented text over it. intOpen creates the socket and
 * wraps its streams in a BufferedReader and a PrintStream, the write methods print to that stream,
 * and the read methods pull lines from the reader after optionally setting the socket read
 * timeout. No public method throws; each operation stores its outcome in one shared error code and
 * text, which intGetError and strGetError return until the next call overwrites them. Reads and
 * writes need intOpen or fillSocketData to have run first. The copy constructors share an existing
 * socket and its streams instead of opening new ones.
 */
package PrisaRio;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Socket;

/**
 *  Rohe Socket-Verbindung zu einem Server mit zeilenweiser
 *  Text-Ein- und Ausgabe.
 **/
public class HitRawConnection
{
  /**
   * The number encodes major and minor as hundreds and remainder, so 283 gives "PrisaRio 2.83". The
   * minor part is not zero-padded, so 205 would give "PrisaRio 2.5".
   */
  public static final int cintVersion = 283;
  public static final String cstrVersion = "PrisaRio " + cintVersion/100 + "." + cintVersion%100;

  /** Allg. Laufstati.. Fehlervar... **/
  private int intThisError = 0;
  /**
   * Outcome of the latest operation: 0 with empty text on success, -1 for an IOException, -2 for
   * any other exception, or the version number after intVersion and strVersion. Each I/O operation
   * clears both fields when it starts, so a caller must read them before making the next call.
   */
  private String strThisError = "";

  /** Roh-Verbindung direkt zum Server. **/
  private Socket objThisSocket;

  private BufferedReader objThisServerIn;
  /**
   * Kept beside the reader but never read by any method here; reading it directly would miss bytes
   * the BufferedReader has already buffered.
   */
  private InputStream    objThisServerInRaw;

  private PrintStream    objThisServerOut;
  private OutputStream   objThisServerOutRaw;

  public HitRawConnection()
  {
    /** Allg. Laufstati.. Fehlervar... **/
    intThisError          = 0;
    strThisError          = "";

    objThisSocket         = null;

    objThisServerIn       = null;
    objThisServerInRaw    = null;

    objThisServerOut      = null;
    objThisServerOutRaw   = null;
  }

  /** Bequem ein neues Objekt erzeugen, Informationen **/
  public HitRawConnection( HitRawConnection objConnection )
  {
    // Shares the same socket and stream objects, so closing through either instance closes the
    // connection for both; the error fields start at 0 and "" instead of being copied.
    objThisSocket         = objConnection.objThisSocket;

    objThisServerIn       = objConnection.objThisServerIn;
    objThisServerInRaw    = objConnection.objThisServerInRaw;

    objThisServerOut      = objConnection.objThisServerOut;
    objThisServerOutRaw   = objConnection.objThisServerOutRaw;
  }

  /** Bequem ein neues Objekt erzeugen, Informationen **/
  public HitRawConnection( HitConnection objConnection )
  {
    // Passes this object to the other connection's socket holder to fill in; no new socket is
    // opened here.
    objConnection.objThisPrisaRioSocket.fillSocketDataInto( this );
  }

  /**
   * Adopts an already opened socket and its streams without touching the error fields. The reader
   * must belong to objSocket, because strReadln sets the timeout on the socket but reads from
   * objServerIn.
   */
  public void fillSocketData( Socket objSocket,
                              BufferedReader objServerIn,
                              InputStream objServerInRaw,
                              PrintStream objServerOut,
                              OutputStream objServerOutRaw
                            )
  {
    objThisSocket       = objSocket;
    objThisServerIn     = objServerIn;
    objThisServerInRaw  = objServerInRaw;
    objThisServerOut    = objServerOut;
    objThisServerOutRaw = objServerOutRaw;
  }

  /**
   * Liefert die Versionsnummer.
   *
   **/
  public final int intVersion()
  {
    try
    {
      intThisError  = cintVersion;
      strThisError  = cstrVersion;
    }
    catch( Exception objExc )
    {
      intThisError = 0 - intThisError;
      strThisError = objExc.toString();
    }
    return intThisError;
  }

  /**
   * Liefert den Versionstext mit dem heutigen Datum.
   *
   **/
  public final String strVersion()
  {
    try
    {
      // The result has the version text twice, then today's date: "PrisaRio 2.83, PrisaRio 2.83,
      // Heute: ...". If the date helper throws, the previously held code is negated and the
      // exception text is returned instead.
      java.sql.Date objHeute = OblaLor.HitSimpleDTS.sobjSqlDateHeute();
      intThisError  = cintVersion;
      strThisError  = cstrVersion + ", "
                    + cstrVersion + ", "
                    + "Heute: " + OblaLor.HitSimpleDTS.sstrToString( objHeute );
    }
    catch( Exception objExc )
    {
      intThisError = 0 - intThisError;
      strThisError = objExc.toString();
    }
    return strThisError;
  }

  /**
   * Uses the platform default charset in both directions.
   */
  public final int intOpen( String strHost, int intPort )
  {
    return intOpen( strHost , intPort , null , null );
  }

  /**
   * A null charset name uses the platform default. Only the PrintStream created with a charset has
   * autoflush on. An unknown charset name raises an IOException and gives -1; an error after
   * connecting closes the socket again.
   */
  public final int intOpen( String strHost, int intPort, String strInCharSetName, String strOutCharSetName )
  {
    intThisError = 0;
    strThisError = "";

    try
    {
      // Blocks until connected or failed; an unknown host raises UnknownHostException, which is an
      // IOException, so it ends as -1.
      objThisSocket = new Socket( strHost, intPort );

      /**
       * Instream lesen, ..geschickterweise ein Puffer um die Streams...
       **/
      objThisServerInRaw  = objThisSocket.getInputStream();

      if( strInCharSetName==null )
        objThisServerIn = new BufferedReader( new InputStreamReader( objThisServerInRaw ) );
      else
        objThisServerIn = new BufferedReader( new InputStreamReader( objThisServerInRaw, strInCharSetName ) );


      /**
       * Outstream lesen, ..geschickterweise ein Puffer drumrum...
       **/
      objThisServerOutRaw = objThisSocket.getOutputStream();

      if( strOutCharSetName==null )
        objThisServerOut  = new PrintStream( objThisServerOutRaw );
      else
        objThisServerOut  = new PrintStream( objThisServerOutRaw, true , strOutCharSetName );
    }
    catch( IOException objIoExc )
    {
      // intClose runs first because it resets the error fields; setting them afterwards keeps the
      // open failure visible. If the Socket constructor itself failed, objThisSocket still holds
      // any earlier socket, and this call closes it.
      intClose();
      intThisError = -1;
      strThisError = "IO-Exception beim Open: " + objIoExc.toString();
    }
    catch( Exception objExc )
    {
      intClose();
      intThisError = -2;
      strThisError = "Exception beim Open: " + objExc.toString();
    }
    return intThisError;
  }

  public final int intClose()
  {
    intThisError = 0;
    strThisError = "";

    try
    {
      // Closing a socket also closes the streams taken from it, but the stream fields are not
      // cleared. A second intClose does nothing because the socket field is set to null here.
      if( objThisSocket != null )
      {
        objThisSocket.close();
        objThisSocket = null;
      }
    }
    catch( Exception objExc )
    {
      intThisError = -2;
      strThisError = "IO-Exception beim Close: " + objExc.toString();
    }
    return intThisError;
  }

  public final int intWrite( String strOut0 )
  {
    intThisError = 0;
    strThisError = "";

    try
    {
      // PrintStream reports I/O failures through its own error flag instead of throwing, so this
      // catch mainly sees a NullPointerException when no stream has been set up, giving -2.
      objThisServerOut.print( strOut0 );
    }
    catch( Exception objExc )
    {
      intThisError = -2;
      strThisError = "Exception beim Write:" + objExc.toString();
    }
    return intThisError;
  }

  public final int intWriteln( String strOut0 )
  {
    intThisError = 0;
    strThisError = "";

    try
    {
      // Behaves like intWrite, and println adds the platform line separator.
      objThisServerOut.println( strOut0 );
    }
    catch( Exception objExc )
    {
      intThisError = -2;
      strThisError = "Exception beim Writeln:" + objExc.toString();
    }
    return intThisError;
  }

  public final String strReadln( int intTimeoutSec0 )
  {
    String strTmp = null;

    intThisError = 0;
    strThisError = "";

    try
    {
      // A negative value keeps the socket's current timeout and 0 waits without limit; otherwise
      // seconds become milliseconds, so 5 becomes 5000. A timeout raises SocketTimeoutException,
      // an IOException, so the result is null with code -1.
      if( intTimeoutSec0 >= 0 )
        objThisSocket.setSoTimeout( intTimeoutSec0*1000 );
      // Gives null with error 0 when the server has closed the stream, so callers must use the
      // code to tell end of stream from failure.
      strTmp = objThisServerIn.readLine();
    }
    catch( IOException objIoExc )
    {
      intThisError = -1;
      strThisError = "IO-Exception beim Readln: " + objIoExc.toString();
    }
    catch( Exception objExc )
    {
      intThisError = -2;
      strThisError = "Exception beim Readln:" + objExc.toString();
    }
    return strTmp;
  }

  public final String strReadall( int intTimeoutSec0, String strLnSeparator0 )
  {
    String strTmp;
    int intFinished;

    strTmp = null;
    StringBuffer strInTotal = new StringBuffer();

    intThisError = 0;
    strThisError = "";

    try
    {
      strTmp       = null;
      intFinished  = 0;
      strInTotal   = new StringBuffer();

      if( intTimeoutSec0 >= 0 )
        objThisSocket.setSoTimeout( intTimeoutSec0*1000 );

      // Reads until end of stream, so the call returns only once the server closes the connection
      // or a timeout or other error stops it; on error the lines read so far are still returned.
      // The separator follows every line, including the last: lines "a" and "b" give "a\nb\n" with
      // separator "\n" and "ab" with null.
      while( intFinished == 0 )
        if( (strTmp = objThisServerIn.readLine()) == null )
          intFinished = 1;
        else
        {
          strInTotal.append( strTmp );
          if( strLnSeparator0 != null )
            strInTotal.append( strLnSeparator0 );
        }
    }
    catch( IOException objIoExc )
    {
      intThisError = -1;
      strThisError = "IO-Exception beim Readall: " + objIoExc.toString();
    }
    catch( Exception objExc )
    {
      intThisError = -2;
      strThisError = "Exception beim Readall:" + objExc.toString();
    }
    return strInTotal.toString();
  }

  public final String strReadall( int intTimeoutSec0, String strLnSeparator0,
                                  String strLastLine0, int intMatchMode0 )
  {
    String strTmp;
    int intFinished;

    strTmp = null;
    StringBuffer strInTotal = new StringBuffer();

    intThisError = 0;
    strThisError = "";

    try
    {
      strTmp       = null;
      intFinished  = 0;
      strInTotal   = new StringBuffer();

      if( intTimeoutSec0 >= 0 )
        objThisSocket.setSoTimeout( intTimeoutSec0*1000 );

      while( intFinished == 0 )
        if( (strTmp = objThisServerIn.readLine()) == null )
          intFinished = 1;
        else
        {
          strInTotal.append( strTmp );
          if( strLnSeparator0 != null )
            strInTotal.append( strLnSeparator0 );

          // Mode 0 stops at a line containing strLastLine0, 1 at an equal line, 2 at a line
          // starting with it, 3 at a line ending with it; the matching line stays in the result.
          // Any other mode never matches, so reading runs to end of stream. A null strLastLine0
          // makes modes 0, 2 and 3 throw NullPointerException, giving -2, while mode 1 never
          // matches.
          switch( intMatchMode0 )
          {
            case 0:
              if( strTmp.indexOf( strLastLine0 ) >= 0 )
                intFinished = 1;
              break;

            case 1:
              if( strTmp.equals( strLastLine0 ) )
                intFinished = 1;
              break;

            case 2:
              if( strTmp.indexOf( strLastLine0 ) == 0 )
                intFinished = 1;
              break;

            case 3:
              if( strTmp.endsWith( strLastLine0 ) )
                intFinished = 1;
              break;
          }
        }
    }
    catch( IOException objIoExc )
    {
      intThisError = -1;
      strThisError = "IO-Exception beim Readall: " + objIoExc.toString();
    }
    catch( Exception objExc )
    {
      intThisError = -2;
      strThisError = "Exception beim Readall:" + objExc.toString();
    }
    return strInTotal.toString();
  }

  public final int intGetError()
  {
    return intThisError;
  }

  public final String strGetError()
  {
    return strThisError;
  }
}
