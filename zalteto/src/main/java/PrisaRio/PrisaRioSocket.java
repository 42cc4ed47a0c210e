package PrisaRio;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Socket;

/**
 * Socket einer HitConnection mit Zeilen-Ein- und Ausgabe; HitRawConnection kann ihn mitbenutzen.
 */
public class PrisaRioSocket
{
  private Socket         objThisSocket       = null;
  private BufferedReader objThisServerIn     = null;
  private InputStream    objThisServerInRaw  = null;
  private PrintStream    objThisServerOut    = null;
  private OutputStream   objThisServerOutRaw = null;

  /**
   * Oeffnet die Verbindung mit dem Zeichensatz strCharSetName.
   */
  void voidOpen( String strHost, int intPort, String strCharSetName ) throws IOException
  {
    voidClose();
    Socket objSocket = new Socket( strHost, intPort );
    objThisServerInRaw  = objSocket.getInputStream();
    objThisServerOutRaw = objSocket.getOutputStream();
    objThisServerIn  = new BufferedReader( new InputStreamReader( objThisServerInRaw, strCharSetName ) );
    objThisServerOut = new PrintStream( objThisServerOutRaw, true, strCharSetName );
    objThisSocket = objSocket;
  }

  boolean blnIsOpen()
  {
    return objThisSocket != null;
  }

  /** Eine Zeile mit "\n" senden. **/
  void voidWriteln( String strLine ) throws IOException
  {
    if( !blnIsOpen() )
      throw new IOException( "Keine Verbindung zur HIT-Zentrale" );
    objThisServerOut.print( strLine + "\n" );
    objThisServerOut.flush();
    if( objThisServerOut.checkError() )
      throw new IOException( "Fehler beim Senden an die HIT-Zentrale" );
  }

  /** Naechste Zeile, IOException am Ende des Streams. **/
  String strReadln() throws IOException
  {
    String strLine = blnIsOpen() ? objThisServerIn.readLine() : null;
    if( strLine == null )
      throw new IOException( "Verbindung zur HIT-Zentrale beendet" );
    return strLine;
  }

  void voidClose()
  {
    try
    {
      if( objThisSocket != null )
        objThisSocket.close();
    }
    catch( IOException objExc )
    {
      // beim Schliessen ohne Bedeutung
    }
    objThisSocket = null;
    objThisServerIn = null;
    objThisServerInRaw = null;
    objThisServerOut = null;
    objThisServerOutRaw = null;
  }

  /** Gibt Socket und Streams an objRaw weiter (alle null, wenn nichts offen ist). **/
  public void fillSocketDataInto( HitRawConnection objRaw )
  {
    objRaw.fillSocketData( objThisSocket, objThisServerIn, objThisServerInRaw, objThisServerOut, objThisServerOutRaw );
  }
}
