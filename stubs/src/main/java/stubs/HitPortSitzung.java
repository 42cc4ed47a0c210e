/*
 * STAND-IN fuer die HIT-Zentrale (den zentralen Server), nicht Teil des Programms: der HIT-Port.
 */
package stubs;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import OblaLor.HitException;
import OblaLor.HitSimpleDTS;

/**
 * Eine Verbindung am HIT-Port (Protokoll siehe PrisaRio.HitConnection): je Zeile "Befehl TAB Entitaet TAB Felder
 * TAB Werte" eine Antwort aus MSG-, COLS-, ROW-Zeilen und END.
 * - XS LOGON, Felder BNR15;PIN[;MELD_WG]: Pruefung gegen HIT_LOGON.
 * - RS[/Optionen] ENTITAET (nur angemeldet): Felder = Spalten, Werte = Bedingungen "SPALTE;BW;von;bis",
 *   "SPALTE;EQ|NE|LT|LE|GT|GE;wert" und "ORDER;SPALTE"; Tabelle und Spalten werden im information_schema geprueft.
 * Plausinummern des Stand-ins (Schwere 3): 9001 Anmeldung abgelehnt, 9002 nicht angemeldet, 9003 Entitaet, Spalte
 * oder Bedingung unbekannt, 9004 Befehl unbekannt, 9005 Datenbankfehler.
 */
class HitPortSitzung implements Runnable
{
  private static final Map<String, String> scobjOperatoren = Map.of( "EQ", "=", "NE", "<>", "LT", "<", "LE", "<=",
                                                                    "GT", ">", "GE", ">=" );

  private final HitZentraleStandIn objThisServer;
  private final Socket objThisSocket;
  private HitZentraleStandIn.Sitzung objThisSitzung;
  private Connection objThisDb = null;
  private boolean blnThisAngemeldet = false;
  private PrintStream objThisOut;

  HitPortSitzung( HitZentraleStandIn objServer, Socket objSocket )
  {
    objThisServer = objServer;
    objThisSocket = objSocket;
  }

  @Override
  public void run()
  {
    objThisSitzung = objThisServer.objAnmelden( "HIT", objThisSocket );
    try( Socket objSocket = objThisSocket )
    {
      BufferedReader objIn = new BufferedReader( new InputStreamReader( objSocket.getInputStream(), StandardCharsets.UTF_8 ) );
      objThisOut = new PrintStream( objSocket.getOutputStream(), false, "UTF-8" );
      String strLine;
      while( (strLine = objIn.readLine()) != null )
      {
        objThisSitzung.intAnfragen.incrementAndGet();
        objThisServer.intThisAnfragen.incrementAndGet();
        voidAntwort( strLine.split( "\t", -1 ) );
        objThisOut.flush();
      }
    }
    catch( Exception objExc )
    {
      // Verbindung abgebrochen: Sitzung still beenden
    }
    finally
    {
      try
      {
        if( objThisDb != null )
          objThisDb.close();
      }
      catch( SQLException objExc )
      {
        // ohne Bedeutung
      }
      objThisServer.voidAbmelden( objThisSitzung );
    }
  }

  private void voidAntwort( String[] astrAnfrage )
  {
    String strBefehl = astrAnfrage[0].split( "/", 2 )[0].trim().toUpperCase();
    String strEntitaet = (astrAnfrage.length > 1) ? astrAnfrage[1].trim().toUpperCase() : "";
    String[] astrFelder = (astrAnfrage.length > 2) ? astrAnfrage[2].split( ";" ) : new String[0];
    String[] astrWerte = (astrAnfrage.length > 3) ? astrAnfrage[3].split( ";", -1 ) : new String[0];
    try
    {
      if( strBefehl.equals( "XS" ) && strEntitaet.equals( "LOGON" ) )
        voidLogon( astrFelder, astrWerte );
      else if( strBefehl.equals( "RS" ) )
        voidRetrieve( strEntitaet, astrFelder, astrWerte );
      else
        voidFehler( 9004, "Befehl " + strBefehl + " fuer " + strEntitaet + " unbekannt" );
    }
    catch( SQLException objExc )
    {
      voidFehler( 9005, "Datenbankfehler: " + objExc.getMessage() );
    }
  }

  private void voidLogon( String[] astrFelder, String[] astrWerte ) throws SQLException
  {
    Map<String, String> objWerte = new HashMap<String, String>();
    for( int i = 0; i < astrFelder.length && i < astrWerte.length; i++ )
      objWerte.put( astrFelder[i].trim().toUpperCase(), astrWerte[i].trim() );
    String strBnr = objWerte.getOrDefault( "BNR15", "" );
    String strSql = "SELECT COUNT(*) FROM " + objThisServer.strThisQualifier + "hit_logon WHERE bnr15 = ? AND pin = ?";
    boolean blnOk = false;
    if( strBnr.matches( "\\d{15}" ) )
    {
      try( PreparedStatement objStmt = objGetDb().prepareStatement( strSql ) )
      {
        objStmt.setBigDecimal( 1, new BigDecimal( strBnr ) );
        objStmt.setString( 2, objWerte.getOrDefault( "PIN", "" ) );
        objThisServer.voidLogSql( strSql + " [" + strBnr + ", ***]" );
        try( ResultSet objRs = objStmt.executeQuery() )
        {
          blnOk = objRs.next() && objRs.getInt( 1 ) > 0;
        }
      }
    }
    blnThisAngemeldet = blnOk;
    if( !blnOk )
    {
      objThisSitzung.strWer = "-";
      voidFehler( 9001, "Anmeldung abgelehnt: BNR15/PIN falsch" );
      return;
    }
    objThisSitzung.strWer = "BNR15 " + strBnr;
    objThisOut.print( "END\t0\t0\n" );
  }

  private void voidRetrieve( String strEntitaet, String[] astrFelder, String[] astrWerte ) throws SQLException
  {
    if( !blnThisAngemeldet )
    {
      voidFehler( 9002, "Nicht angemeldet" );
      return;
    }
    // Spalten der Tabelle mit Datentyp aus dem information_schema
    String strSchema = objThisServer.strThisQualifier.replace( ".", "" ).toLowerCase();
    Map<String, String> objSpalten = new HashMap<String, String>();
    try( PreparedStatement objStmt = objGetDb().prepareStatement(
        "SELECT column_name, data_type FROM information_schema.columns WHERE table_schema = ? AND table_name = ?" ) )
    {
      objStmt.setString( 1, strSchema.length() > 0 ? strSchema : "public" );
      objStmt.setString( 2, strEntitaet.toLowerCase() );
      try( ResultSet objRs = objStmt.executeQuery() )
      {
        while( objRs.next() )
          objSpalten.put( objRs.getString( 1 ).toUpperCase(), objRs.getString( 2 ) );
      }
    }
    if( objSpalten.isEmpty() )
    {
      voidFehler( 9003, "Entitaet " + strEntitaet + " unbekannt" );
      return;
    }
    StringBuilder sbSql = new StringBuilder( "SELECT " );
    for( int i = 0; i < astrFelder.length; i++ )
    {
      String strFeld = astrFelder[i].trim().toUpperCase();
      if( !objSpalten.containsKey( strFeld ) )
      {
        voidFehler( 9003, "Spalte " + strFeld + " in " + strEntitaet + " unbekannt" );
        return;
      }
      sbSql.append( i > 0 ? ", " : "" ).append( strFeld.toLowerCase() );
      astrFelder[i] = strFeld;
    }
    sbSql.append( " FROM " ).append( objThisServer.strThisQualifier ).append( strEntitaet.toLowerCase() );
    // Bedingungen und Sortierung
    List<Object> objParameter = new ArrayList<Object>();
    StringBuilder sbWhere = new StringBuilder();
    StringBuilder sbOrder = new StringBuilder();
    try
    {
      for( int i = 0; i < astrWerte.length && astrWerte[i].trim().length() > 0; )
      {
        boolean blnOrder = astrWerte[i].trim().equalsIgnoreCase( "ORDER" );
        String strSpalte = astrWerte[blnOrder ? i + 1 : i].trim().toUpperCase();
        if( !objSpalten.containsKey( strSpalte ) )
          throw new HitException( "Spalte " + strSpalte + " in " + strEntitaet + " unbekannt" );
        if( blnOrder )
        {
          sbOrder.append( sbOrder.length() == 0 ? " ORDER BY " : ", " ).append( strSpalte.toLowerCase() );
          i += 2;
          continue;
        }
        String strOp = astrWerte[i + 1].trim().toUpperCase();
        sbWhere.append( sbWhere.length() == 0 ? " WHERE " : " AND " ).append( strSpalte.toLowerCase() );
        if( strOp.equals( "BW" ) )
        {
          sbWhere.append( " BETWEEN ? AND ?" );
          objParameter.add( objWert( objSpalten.get( strSpalte ), astrWerte[i + 2] ) );
          objParameter.add( objWert( objSpalten.get( strSpalte ), astrWerte[i + 3] ) );
          i += 4;
        }
        else if( scobjOperatoren.containsKey( strOp ) )
        {
          sbWhere.append( ' ' ).append( scobjOperatoren.get( strOp ) ).append( " ?" );
          objParameter.add( objWert( objSpalten.get( strSpalte ), astrWerte[i + 2] ) );
          i += 3;
        }
        else
          throw new HitException( "Operator " + strOp + " unbekannt" );
      }
    }
    catch( HitException | RuntimeException objExc )
    {
      voidFehler( 9003, "Bedingung fehlerhaft: " + objExc.getMessage() );
      return;
    }
    String strSql = sbSql.append( sbWhere ).append( sbOrder ).toString();
    objThisServer.voidLogSql( strSql + " " + objParameter );
    try( PreparedStatement objStmt = objGetDb().prepareStatement( strSql ) )
    {
      for( int i = 0; i < objParameter.size(); i++ )
        objStmt.setObject( i + 1, objParameter.get( i ) );
      StringBuilder sbAntwort = new StringBuilder( "COLS\t" + strEntitaet + "\t" + String.join( "\t", astrFelder ) + "\n" );
      int intZeilen = 0;
      try( ResultSet objRs = objStmt.executeQuery() )
      {
        while( objRs.next() )
        {
          intZeilen++;
          sbAntwort.append( "ROW" );
          for( int i = 1; i <= astrFelder.length; i++ )
            sbAntwort.append( '\t' ).append( sstrEscape( sstrHitText( objRs.getObject( i ) ) ) );
          sbAntwort.append( '\n' );
        }
      }
      objThisOut.print( sbAntwort.append( "END\t0\t" ).append( intZeilen ).append( '\n' ) );
    }
  }

  /** Wert einer Bedingung passend zum Datentyp der Spalte **/
  private static Object objWert( String strTyp, String strWert ) throws HitException
  {
    strWert = strWert.trim();
    if( strTyp.equals( "numeric" ) || strTyp.endsWith( "int" ) || strTyp.endsWith( "integer" ) )
      return new BigDecimal( strWert );
    if( strTyp.equals( "date" ) || strTyp.startsWith( "timestamp" ) )
      return HitSimpleDTS.sobjToSqlTimeStamp( strWert );
    return strWert;
  }

  /** Datenbankwert im HIT-Text: Datum dd.MM.yyyy, Zeitstempel dd.MM.yyyy/HH.mm.ss.ffffff, Zahlen ohne Exponent **/
  private static String sstrHitText( Object objWert )
  {
    if( objWert == null )
      return null;
    if( objWert instanceof Timestamp )
      return HitSimpleDTS.sstrToStringMilliExact( (Timestamp) objWert );
    if( objWert instanceof java.sql.Date )
      return HitSimpleDTS.sstrToString( (java.sql.Date) objWert );
    if( objWert instanceof BigDecimal )
      return ((BigDecimal) objWert).toPlainString();
    return objWert.toString();
  }

  /** NULL = \N; \ TAB LF CR maskieren **/
  private static String sstrEscape( String strWert )
  {
    if( strWert == null )
      return "\\N";
    return strWert.replace( "\\", "\\\\" ).replace( "\t", "\\t" ).replace( "\n", "\\n" ).replace( "\r", "\\r" );
  }

  private void voidFehler( int intPlausi, String strText )
  {
    objThisOut.print( "MSG\t" + intPlausi + "\t3\t" + sstrEscape( strText ) + "\nEND\t3\t0\n" );
  }

  private Connection objGetDb() throws SQLException
  {
    if( objThisDb == null )
      objThisDb = objThisServer.objGetConnection();
    return objThisDb;
  }
}
