package PrisaRio;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.regex.Pattern;

import OblaLor.HitException;
import OblaLor.HitSimpleDTS;

/**
 * Client-Verbindung zum HIT-Port der HIT-Zentrale.
 *
 * Protokoll (Zeilen UTF-8, Felder durch TAB getrennt):
 * Anfrage "Befehl TAB Entitaet TAB Felder TAB Werte"; Antwort 0..n Zeilen "MSG TAB Plausi TAB Schwere TAB Text",
 * je Ergebnisobjekt "COLS TAB Entitaet TAB Spalte..." und "ROW TAB Wert..." (NULL = \N; \t \n \r \\ maskiert),
 * zuletzt "END TAB Code TAB Zeilen". Code 0 = ok, sonst die hoechste Fehlerschwere.
 *
 * Fehler: Rueckgabe und intGetError: 0 = ok, -1 = IO-Fehler, -2 = sonstiger Fehler, > 0 = Fehlerschwere der Antwort.
 */
public class HitConnection
{
  /** Zeichensatz des HIT-Ports **/
  public static final String cstrCharSet = "UTF-8";

  /** HIT-Zeitstempel dd.MM.yyyy[/HH.mm[.ss[.ffffff]]] und die volle Ausgabeform **/
  private static final Pattern scobjTsIn = Pattern.compile( "\\d\\d\\.\\d\\d\\.\\d{4}(/\\d\\d\\.\\d\\d(\\.\\d\\d(\\.\\d{1,6})?)?)?" );
  private static final DateTimeFormatter scobjTsOut = DateTimeFormatter.ofPattern( "dd.MM.uuuu/HH.mm.ss.SSSSSS" );

  PrisaRioSocket objThisPrisaRioSocket = new PrisaRioSocket();

  private int    intThisError = 0;
  private String strThisError = "";
  private StringBuilder sbThisPlausis  = new StringBuilder();
  private StringBuilder sbThisSchweren = new StringBuilder();

  /** Ergebnis der letzten Anfrage: Spalten je Ergebnisobjekt (Index 0 = Entitaet), Zeilen mit Objektnummer **/
  private ArrayList<String[]> objThisColNames = new ArrayList<String[]>();
  private ArrayList<String[]> objThisRows     = new ArrayList<String[]>();
  private ArrayList<Integer>  objThisRowObj   = new ArrayList<Integer>();
  private int intThisPosition = -1;

  /** Darstellung: Header (Entitaet vor den Spaltennamen) weglassen; HTML-Stufe 0 = aus, 1 = & < > ", 2 = auch Nicht-ASCII **/
  private boolean blnThisHeaderStrip = false;
  private int     intThisColDataAsHTML = 1;

  public HitConnection()
  {
  }

  /**
   * Verbindung zum Primaerserver, bei Fehler zum Backupserver.
   */
  public int intOpen4( String strPrimHost, int intPrimPort, String strBackupHost, int intBackupPort )
  {
    voidResetResult();
    try
    {
      objThisPrisaRioSocket.voidOpen( strPrimHost, intPrimPort, cstrCharSet );
    }
    catch( Exception objPrimExc )
    {
      try
      {
        objThisPrisaRioSocket.voidOpen( strBackupHost, intBackupPort, cstrCharSet );
      }
      catch( Exception objExc )
      {
        return intSetError( (objExc instanceof IOException) ? -1 : -2, "Keine Verbindung zur HIT-Zentrale "
                            + strPrimHost + ":" + intPrimPort + " (" + objPrimExc + ") oder " + strBackupHost + ":"
                            + intBackupPort + " (" + objExc + ")" );
      }
    }
    return 0;
  }

  /**
   * Eine Anfrage senden und die ganze Antwort lesen, z.B. ("XS","LOGON","BNR15;PIN","...;...") oder
   * ("RS/C;V1","BTR_D","BNR15;NAME","BNR15;BW;von;bis;ORDER;BNR15").
   */
  public int intExcecute( String strCmd, String strEntity, String strFields, String strValues )
  {
    voidResetResult();
    StringBuilder sbTexte = new StringBuilder();
    try
    {
      objThisPrisaRioSocket.voidWriteln( strCmd + "\t" + strEntity + "\t" + strFields + "\t" + strValues );
      while( true )
      {
        String[] astrTeile = objThisPrisaRioSocket.strReadln().split( "\t", -1 );
        switch( astrTeile[0] )
        {
          case "MSG":
            voidAppend( sbThisPlausis, astrTeile[1] );
            voidAppend( sbThisSchweren, astrTeile[2] );
            if( sbTexte.length() > 0 )
              sbTexte.append( "; " );
            sbTexte.append( sstrUnescape( astrTeile[3] ) );
            break;
          case "COLS":
            objThisColNames.add( java.util.Arrays.copyOfRange( astrTeile, 1, astrTeile.length ) );
            break;
          case "ROW":
            String[] astrWerte = new String[astrTeile.length - 1];
            for( int i = 0; i < astrWerte.length; i++ )
              astrWerte[i] = sstrUnescape( astrTeile[i + 1] );
            objThisRows.add( astrWerte );
            objThisRowObj.add( objThisColNames.size() - 1 );
            break;
          case "END":
            return intSetError( Integer.parseInt( astrTeile[1] ), sbTexte.toString() );
          default:
            throw new HitException( "Unbekannte Antwortzeile: " + astrTeile[0] );
        }
      }
    }
    catch( IOException objIoExc )
    {
      return intSetError( -1, "IO-Exception beim Execute: " + objIoExc );
    }
    catch( Exception objExc )
    {
      return intSetError( -2, "Exception beim Execute: " + objExc );
    }
  }

  /** Beendet die Verbindung; ohne Verbindung ohne Wirkung. **/
  public int intClose()
  {
    objThisPrisaRioSocket.voidClose();
    voidResetResult();
    return 0;
  }

  public int intGetError()
  {
    return intThisError;
  }

  public String strGetError()
  {
    return strThisError;
  }

  /** Plausinummern der Meldungen der letzten Antwort, durch ';' getrennt **/
  public String strGetPlausinummern()
  {
    return sbThisPlausis.toString();
  }

  /** Fehlerschweren der Meldungen der letzten Antwort, durch ';' getrennt **/
  public String strGetFehlerschweren()
  {
    return sbThisSchweren.toString();
  }

  //-------------------------------------------------------------------- Cursor

  /** Naechste Zeile: 0, am Ende (oder ohne Ergebnis) 100. **/
  public int intMoveNext()
  {
    if( intThisPosition + 1 >= objThisRows.size() )
      return 100;
    intThisPosition++;
    return 0;
  }

  /** Position setzen, -1 = vor der ersten Zeile. **/
  public int intSetPosition( int intPos )
  {
    if( intPos < -1 || intPos >= objThisRows.size() )
      return intSetError( -2, "Position " + intPos + " ausserhalb 0.." + (objThisRows.size() - 1) );
    intThisPosition = intPos;
    return 0;
  }

  /** true, wenn die aktuelle Zeile zu einem anderen Ergebnisobjekt gehoert als die vorher gelesene (auch bei der ersten). **/
  public boolean blnResultObjChanged()
  {
    return intThisPosition == 0
        || (intThisPosition > 0 && !objThisRowObj.get( intThisPosition ).equals( objThisRowObj.get( intThisPosition - 1 ) ));
  }

  //-------------------------------------------------------------------- Darstellung

  public void voidSetHeaderStrip( boolean blnStrip )
  {
    blnThisHeaderStrip = blnStrip;
  }

  /** true = HTML-Stufe 1 (& < > "), false = kein HTML **/
  public void voidSetColDataAsHTML( boolean blnHTML )
  {
    intThisColDataAsHTML = blnHTML ? 1 : 0;
  }

  /** HTML-Stufe: 0 = aus, 1 = & < > ", 2 = zusaetzlich alle Nicht-ASCII-Zeichen als &#n; **/
  public void voidSetColDataAsHTML2( int intLevel )
  {
    intThisColDataAsHTML = intLevel;
  }

  /** Spaltennamen des Ergebnisobjekts der aktuellen Zeile; ohne HeaderStrip als "ENTITAET.SPALTE". **/
  public String strGetColNameAll( char cSep )
  {
    if( objThisRows.isEmpty() )
      return "";
    String[] astrCols = objThisColNames.get( objThisRowObj.get( Math.max( intThisPosition, 0 ) ) );
    StringBuilder sb = new StringBuilder();
    for( int i = 1; i < astrCols.length; i++ )
    {
      if( i > 1 )
        sb.append( cSep );
      sb.append( blnThisHeaderStrip ? "" : astrCols[0] + "." ).append( astrCols[i] );
    }
    return sb.toString();
  }

  /** Werte der aktuellen Zeile, NULL als "". **/
  public String strGetColData_All( char cSep )
  {
    return strGetColDataX_All( cSep, -1, "" );
  }

  /** Werte der aktuellen Zeile im Format intFormat (siehe strGetColDataX_All), NULL als "". **/
  public String strGetColDataOpt_All( int intFormat, char cSep )
  {
    return strGetColDataX_All( cSep, intFormat, "" );
  }

  /**
   * Werte der aktuellen Zeile. intFormat 0..4: Zeitstempel mit Cut intFormat (strString2TsOut, Umrechner 1),
   * sonst unveraendert; NULL als strNull. Die HTML-Stufe gilt fuer die Werte, nicht fuer strNull.
   */
  public String strGetColDataX_All( char cSep, int intFormat, String strNull )
  {
    if( intThisPosition < 0 || intThisPosition >= objThisRows.size() )
      return "";
    StringBuilder sb = new StringBuilder();
    String[] astrWerte = objThisRows.get( intThisPosition );
    for( int i = 0; i < astrWerte.length; i++ )
    {
      if( i > 0 )
        sb.append( cSep );
      String strWert = astrWerte[i];
      if( strWert == null )
        sb.append( strNull );
      else
      {
        if( intFormat >= 0 && intFormat <= 4 && strWert.matches( "\\d\\d\\.\\d\\d\\.\\d{4}/.*" ) )
          strWert = strString2TsOut( strWert, 1, intFormat );
        sb.append( strHtml( strWert ) );
      }
    }
    return sb.toString();
  }

  private String strHtml( String strWert )
  {
    if( intThisColDataAsHTML <= 0 )
      return strWert;
    StringBuilder sb = new StringBuilder();
    for( char c : strWert.toCharArray() )
    {
      switch( c )
      {
        case '&': sb.append( "&amp;" ); break;
        case '<': sb.append( "&lt;" ); break;
        case '>': sb.append( "&gt;" ); break;
        case '"': sb.append( "&quot;" ); break;
        default:
          if( c > 127 && intThisColDataAsHTML >= 2 )
            sb.append( "&#" ).append( (int) c ).append( ';' );
          else
            sb.append( c );
      }
    }
    return sb.toString();
  }

  //-------------------------------------------------------------------- Zeitstempel

  /**
   * HIT-Zeitstempel umrechnen und kuerzen. Eingabe dd.MM.yyyy[/HH.mm[.ss[.ffffff]]], Stunde 24 erlaubt.
   * intUmrechner 1 (Untergrenze): reines Datum = 00.00 des Tages, 24.00 = 00.00 des Folgetages;
   * 2 (Obergrenze): reines Datum = 24.00 des Tages, 00.00 = 24.00 des Vortages.
   * intCut 0 = volle Form, 1 = Null-Bruch und dann Null-Sekunden weg (mind. HH.mm), 2 = bis HH.mm,
   * 3 = Null-Bruch weg (mind. HH.mm.ss), 4 = bis HH.mm.ss. Ungueltige Eingabe kommt unveraendert zurueck.
   */
  public static String strString2TsOut( String strIn, int intUmrechner, int intCut )
  {
    // als Text rechnen (LocalDateTime), damit keine Zeitzone die Uhrzeit verschiebt
    String strTs;
    try
    {
      if( strIn == null || !scobjTsIn.matcher( strIn.trim() ).matches() )
        return strIn;
      LocalDateTime objTs = HitSimpleDTS.sobjToLocalDateTime( strIn );
      if( intUmrechner == 2 && strIn.trim().length() == 10 )
        objTs = objTs.plusDays( 1 );
      strTs = scobjTsOut.format( objTs );
      if( intUmrechner == 2 && strTs.endsWith( "/00.00.00.000000" ) )
        strTs = scobjTsOut.format( objTs.minusDays( 1 ) ).substring( 0, 11 ) + "24.00.00.000000";
    }
    catch( HitException objExc )
    {
      return strIn;
    }
    switch( intCut )
    {
      case 1:
        strTs = strTs.endsWith( ".000000" ) ? strTs.substring( 0, 19 ) : strTs;
        return strTs.endsWith( ".00" ) && strTs.length() == 19 ? strTs.substring( 0, 16 ) : strTs;
      case 2:
        return strTs.substring( 0, 16 );
      case 3:
        return strTs.endsWith( ".000000" ) ? strTs.substring( 0, 19 ) : strTs;
      case 4:
        return strTs.substring( 0, 19 );
      default:
        return strTs;
    }
  }

  //-------------------------------------------------------------------- intern

  private void voidResetResult()
  {
    intThisError = 0;
    strThisError = "";
    sbThisPlausis.setLength( 0 );
    sbThisSchweren.setLength( 0 );
    objThisColNames.clear();
    objThisRows.clear();
    objThisRowObj.clear();
    intThisPosition = -1;
  }

  private int intSetError( int intCode, String strText )
  {
    intThisError = intCode;
    strThisError = strText;
    return intCode;
  }

  private static void voidAppend( StringBuilder sb, String strWert )
  {
    if( sb.length() > 0 )
      sb.append( ';' );
    sb.append( strWert );
  }

  /** \N = NULL; \t \n \r \\ zurueckwandeln **/
  private static String sstrUnescape( String strWert )
  {
    if( strWert.equals( "\\N" ) )
      return null;
    StringBuilder sb = new StringBuilder();
    for( int i = 0; i < strWert.length(); i++ )
    {
      char c = strWert.charAt( i );
      if( c == '\\' && i + 1 < strWert.length() )
      {
        c = strWert.charAt( ++i );
        c = (c == 't') ? '\t' : (c == 'n') ? '\n' : (c == 'r') ? '\r' : c;
      }
      sb.append( c );
    }
    return sb.toString();
  }
}
