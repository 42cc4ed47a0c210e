/*
 * STAND-IN fuer die HIT-Zentrale (den zentralen Server), nicht Teil des Programms: ein kleiner Server nur
 * zum Betreiben und Testen der Clients PrisaRio.HitConnection (HIT-Port) und PrisaRio.HitCtrlportClient
 * (Controlport), geschrieben nach deren Code. Er lauscht nur auf localhost.
 */
package stubs;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import OblaLor.HitHelpers;
import OblaLor.HitSecurityKey;
import OblaLor.IniParameter;

/**
 * Stand-in der HIT-Zentrale: HIT-Port (Anmeldung gegen Tabelle HIT_LOGON, Retrieves aus den Tabellen der
 * Entitaeten, siehe HitPortSitzung) und Controlport (Challenge, Anmeldung gegen CTRL_USER, Kommandos ueber
 * den echten Zustand, siehe CtrlPortSitzung). Beide Ports teilen Sitzungen, Zaehler und die letzten SQLs.
 *
 * Aufruf: stubs.HitZentraleStandIn [ini], Default HitZentraleStandIn.ini mit
 * [Global] Host, HitPort, CtrlPort, SvrPrivKey (PEM, direkt oder @Datei) und
 * [Database] JdbcService, SqlDsn, SqlUserid, SqlPassword, SqlQualifier.
 */
public class HitZentraleStandIn
{
  /** Eine offene Sitzung an einem der Ports **/
  static class Sitzung
  {
    final String strArt;
    final String strPartner;
    final long   lngSeit = System.currentTimeMillis();
    volatile String strWer = "-";
    final AtomicInteger intAnfragen = new AtomicInteger();

    Sitzung( String strArt, Socket objSocket )
    {
      this.strArt = strArt;
      this.strPartner = objSocket.getRemoteSocketAddress().toString();
    }

    @Override
    public String toString()
    {
      return strArt + " " + strWer + " seit " + new SimpleDateFormat( "dd.MM.yyyy HH.mm.ss" ).format( new Date( lngSeit ) )
             + ", Anfragen " + intAnfragen + ", von " + strPartner;
    }
  }

  static final int cintSqlsMax = 20;

  final HitSecurityKey objThisPrivKey;
  final String strThisQualifier;
  private final String strThisJdbcUrl;
  private final String strThisUserid;
  private final String strThisPassword;

  private final ServerSocket objThisHitServer;
  private final ServerSocket objThisCtrlServer;

  final long lngThisStart = System.currentTimeMillis();
  final AtomicInteger intThisVerbindungen = new AtomicInteger();
  final AtomicInteger intThisAnfragen = new AtomicInteger();
  final List<Sitzung> objThisSitzungen = new ArrayList<Sitzung>();
  private final LinkedList<String> objThisSqls = new LinkedList<String>();

  /**
   * Startet beide Ports (0 = freier Port) auf strHost, der localhost sein muss.
   */
  public HitZentraleStandIn( String strHost, int intHitPort, int intCtrlPort, String strPrivKeyPem, String strJdbcUrl,
                             String strUserid, String strPassword, String strQualifier ) throws IOException
  {
    InetAddress objAdresse = InetAddress.getByName( strHost );
    if( !objAdresse.isLoopbackAddress() )
      throw new IOException( "Der Stand-in lauscht nur auf localhost, nicht auf " + strHost );
    objThisPrivKey = new HitSecurityKey( strPrivKeyPem );
    strThisJdbcUrl = strJdbcUrl;
    strThisUserid = strUserid;
    strThisPassword = strPassword;
    strThisQualifier = strQualifier;
    objThisHitServer = new ServerSocket( intHitPort, 50, objAdresse );
    objThisCtrlServer = new ServerSocket( intCtrlPort, 50, objAdresse );
    voidStartAccept( objThisHitServer, false );
    voidStartAccept( objThisCtrlServer, true );
  }

  private void voidStartAccept( ServerSocket objServer, boolean blnCtrl )
  {
    Thread objThread = new Thread( () -> {
      while( !objServer.isClosed() )
      {
        try
        {
          Socket objSocket = objServer.accept();
          intThisVerbindungen.incrementAndGet();
          new Thread( blnCtrl ? new CtrlPortSitzung( this, objSocket ) : new HitPortSitzung( this, objSocket ) ).start();
        }
        catch( IOException objExc )
        {
          // geschlossen oder Verbindung abgebrochen
        }
      }
    } );
    objThread.setDaemon( true );
    objThread.start();
  }

  public int intGetHitPort()
  {
    return objThisHitServer.getLocalPort();
  }

  public int intGetCtrlPort()
  {
    return objThisCtrlServer.getLocalPort();
  }

  public void voidStop() throws IOException
  {
    objThisHitServer.close();
    objThisCtrlServer.close();
  }

  Connection objGetConnection() throws SQLException
  {
    return DriverManager.getConnection( strThisJdbcUrl, strThisUserid, strThisPassword );
  }

  Sitzung objAnmelden( String strArt, Socket objSocket )
  {
    Sitzung objSitzung = new Sitzung( strArt, objSocket );
    synchronized( objThisSitzungen )
    {
      objThisSitzungen.add( objSitzung );
    }
    return objSitzung;
  }

  void voidAbmelden( Sitzung objSitzung )
  {
    synchronized( objThisSitzungen )
    {
      objThisSitzungen.remove( objSitzung );
    }
  }

  /** Merkt sich ein ausgefuehrtes SQL mit seinen Parametern (die letzten cintSqlsMax) **/
  void voidLogSql( String strSql )
  {
    synchronized( objThisSqls )
    {
      objThisSqls.add( new SimpleDateFormat( "HH.mm.ss" ).format( new Date() ) + " " + strSql );
      if( objThisSqls.size() > cintSqlsMax )
        objThisSqls.removeFirst();
    }
  }

  List<String> objGetSqls()
  {
    synchronized( objThisSqls )
    {
      return new ArrayList<String>( objThisSqls );
    }
  }

  public static void main( String[] astrArgs ) throws Exception
  {
    IniParameter objIni = new IniParameter( astrArgs.length > 0 ? astrArgs[0] : "HitZentraleStandIn.ini" );
    String strKey = objIni.strGetVar( "Global", "SvrPrivKey", null );
    if( strKey != null && strKey.startsWith( "@" ) )
    {
      strKey = HitHelpers.sstrReadFile( strKey.substring( 1 ), null );
      if( strKey == null )
        throw new IOException( "Schluesseldatei nicht lesbar: " + objIni.strGetVar( "Global", "SvrPrivKey", null ) );
    }
    HitZentraleStandIn objServer = new HitZentraleStandIn( objIni.strGetVar( "Global", "Host", "127.0.0.1" ),
        objIni.intGetVar( "Global", "HitPort", 2223 ), objIni.intGetVar( "Global", "CtrlPort", 2224 ), strKey,
        objIni.strGetVar( "Database", "JdbcService", "jdbc:postgresql://127.0.0.1:5432/" )
          + objIni.strGetVar( "Database", "SqlDsn", "zalteto" ),
        objIni.strGetVar( "Database", "SqlUserid", null ), objIni.strGetVar( "Database", "SqlPassword", null ),
        objIni.strGetVar( "Database", "SqlQualifier", "" ) );
    System.out.println( "HIT-Zentrale Stand-in: HIT-Port " + objServer.intGetHitPort() + ", Controlport "
                        + objServer.intGetCtrlPort() + " (Ende mit Ctrl-C)" );
    Thread.currentThread().join();
  }
}
