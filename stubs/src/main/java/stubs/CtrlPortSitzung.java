/*
 * STAND-IN fuer die HIT-Zentrale (den zentralen Server), nicht Teil des Programms: der Controlport.
 */
package stubs;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;

import OblaLor.HitSecurity;
import OblaLor.HitSecurityKey;
import OblaLor.StreamHelper;

/**
 * Eine Verbindung am Controlport (Client: PrisaRio.HitCtrlportClient). Jeder Block endet mit genau einer Zeile
 * "Server-Status: ...". Ablauf: Gruss mit "Challenge [hex]", Anmeldezeile User/MBN/PIN/Challenge/SessKeyHex
 * (Klartext oder mit dem Public Key verschluesselt), Pruefung gegen CTRL_USER und die Challenge dieser Verbindung;
 * abgelehnt -> "Server-Status: abgelehnt ..." und Ende. Mit Session-Key laufen alle weiteren Zeilen verschluesselt.
 * Kommandos: "data *" Zaehler, "user" diese Sitzung, "user *" alle offenen Sitzungen, "sqls *" die letzten SQLs
 * beider Ports, "quit" Ende ohne Antwort.
 */
class CtrlPortSitzung implements Runnable
{
  private final HitZentraleStandIn objThisServer;
  private final Socket objThisSocket;
  private PrintStream objThisOut;
  private HitSecurityKey objThisSessKey = null;

  CtrlPortSitzung( HitZentraleStandIn objServer, Socket objSocket )
  {
    objThisServer = objServer;
    objThisSocket = objSocket;
  }

  @Override
  public void run()
  {
    HitZentraleStandIn.Sitzung objSitzung = objThisServer.objAnmelden( "CTRL", objThisSocket );
    try( Socket objSocket = objThisSocket )
    {
      // Zeichensatz wie beim Client: Default
      BufferedReader objIn = new BufferedReader( new InputStreamReader( objSocket.getInputStream() ) );
      objThisOut = new PrintStream( objSocket.getOutputStream() );
      String strChallenge = HexFormat.of().formatHex( HitSecurity.getRandomArray( 16 ) );
      voidSende( "HIT-Zentrale Stand-in, Controlport" );
      voidSende( "Server-Status: bereit Challenge [" + strChallenge + "]" );

      String strFehler;
      String strLogin = null;
      try
      {
        strLogin = StreamHelper.sstrReadLineFromSocket( 0, objIn, null, objThisServer.objThisPrivKey, null );
        strFehler = (strLogin == null) ? null : strPruefeLogin( strLogin, strChallenge );
      }
      catch( Exception objExc )
      {
        strFehler = "Anmeldezeile nicht lesbar (" + objExc.getMessage() + ")";
      }
      if( strLogin == null || strFehler != null )
      {
        if( strFehler != null )
          voidSende( "Server-Status: abgelehnt " + strFehler );
        return;
      }
      String[] astrLogin = strLogin.split( "/" );
      objSitzung.strWer = astrLogin[0] + "/" + astrLogin[1];
      voidSende( "Anmeldung ok: " + objSitzung.strWer + (objThisSessKey != null ? ", mit Session-Key" : "") );
      voidSende( "Server-Status: angemeldet" );

      String strCmd;
      while( (strCmd = StreamHelper.sstrReadLineFromSocket( 0, objIn, null, objThisSessKey, null )) != null )
      {
        objSitzung.intAnfragen.incrementAndGet();
        objThisServer.intThisAnfragen.incrementAndGet();
        strCmd = strCmd.trim();
        List<String> objZeilen = new ArrayList<String>();
        if( strCmd.equals( "quit" ) )
          break;
        else if( strCmd.equals( "data *" ) )
        {
          objZeilen.add( "Laufzeit: " + (System.currentTimeMillis() - objThisServer.lngThisStart) / 1000 + " s" );
          objZeilen.add( "Verbindungen: " + objThisServer.intThisVerbindungen );
          objZeilen.add( "Anfragen: " + objThisServer.intThisAnfragen );
          synchronized( objThisServer.objThisSitzungen )
          {
            objZeilen.add( "offene Sitzungen: " + objThisServer.objThisSitzungen.size() );
          }
        }
        else if( strCmd.equals( "user" ) )
          objZeilen.add( objSitzung.toString() );
        else if( strCmd.equals( "user *" ) )
        {
          synchronized( objThisServer.objThisSitzungen )
          {
            for( HitZentraleStandIn.Sitzung objAndere : objThisServer.objThisSitzungen )
              objZeilen.add( objAndere.toString() );
          }
        }
        else if( strCmd.equals( "sqls *" ) )
          objZeilen.addAll( objThisServer.objGetSqls() );
        else
        {
          voidSende( "Server-Status: FEHLER unbekanntes Kommando: " + strCmd );
          continue;
        }
        for( String strZeile : objZeilen )
          voidSende( strZeile );
        voidSende( "Server-Status: ok " + strCmd + " (" + objZeilen.size() + " Zeilen)" );
      }
    }
    catch( Exception objExc )
    {
      // Verbindung abgebrochen: Sitzung still beenden
    }
    finally
    {
      objThisServer.voidAbmelden( objSitzung );
    }
  }

  /**
   * Prueft die Anmeldezeile; null = ok (Session-Key dann gesetzt), sonst der Grund. User und MBN werden von links,
   * Challenge und Session-Key von rechts genommen, der Rest ist die PIN (sie darf '/' enthalten).
   */
  private String strPruefeLogin( String strLogin, String strChallenge ) throws Exception
  {
    int ix1 = strLogin.indexOf( '/' );
    int ix2 = strLogin.indexOf( '/', ix1 + 1 );
    int ix4 = strLogin.lastIndexOf( '/' );
    int ix3 = strLogin.lastIndexOf( '/', ix4 - 1 );
    if( ix1 < 0 || ix2 < 0 || ix3 <= ix2 )
      return "Anmeldezeile unvollstaendig";
    if( !strLogin.substring( ix3 + 1, ix4 ).equalsIgnoreCase( strChallenge ) )
      return "Challenge falsch";
    String strSql = "SELECT COUNT(*) FROM " + objThisServer.strThisQualifier + "ctrl_user WHERE userid = ? AND mbn = ? AND pin = ?";
    objThisServer.voidLogSql( strSql + " [" + strLogin.substring( 0, ix2 ) + ", ***]" );
    try( Connection objDb = objThisServer.objGetConnection(); PreparedStatement objStmt = objDb.prepareStatement( strSql ) )
    {
      objStmt.setString( 1, strLogin.substring( 0, ix1 ) );
      objStmt.setString( 2, strLogin.substring( ix1 + 1, ix2 ) );
      objStmt.setString( 3, strLogin.substring( ix2 + 1, ix3 ) );
      try( ResultSet objRs = objStmt.executeQuery() )
      {
        if( !objRs.next() || objRs.getInt( 1 ) == 0 )
          return "Benutzer/MBN/PIN falsch";
      }
    }
    String strSessKey = strLogin.substring( ix4 + 1 );
    if( strSessKey.length() > 0 )
    {
      if( strSessKey.length() != 64 )
        return "Session-Key ungueltig";
      objThisSessKey = new HitSecurityKey( HexFormat.of().parseHex( strSessKey ) );
    }
    return null;
  }

  private void voidSende( String strZeile ) throws Exception
  {
    StreamHelper.sintWriteLineToSocket( 0, objThisOut, null, objThisSessKey, false, null, strZeile, null );
  }
}
