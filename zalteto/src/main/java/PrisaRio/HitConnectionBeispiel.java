/*
 * Runs a command-line demo of HitConnection: open, logon, retrieve, read the rows twice, then send
 * one raw request over the same socket. Each protocol step runs only if the previous one returned
 * 0, and the exit status is 0 only if the last such result was 0.
 */
package PrisaRio;

/**
 * Beispiel fuer HitConnection: Anmeldung, Retrieve auf BTR_D ueber einen BNR15-Bereich mit ORDER, die Zeilen
 * zweimal lesen (roh und mit Cut 2 / NULL-Text), dann eine Anfrage ueber HitRawConnection auf demselben Socket.
 *
 * Aufruf: PrisaRio.HitConnectionBeispiel [host [port [bnr15 [pin]]]], Default localhost 2223 276090000000098 900098
 */
public class HitConnectionBeispiel
{
  public static void main( String[] astrArgs )
  {
    String strHost = astrArgs.length > 0 ? astrArgs[0] : "localhost";
    int intPort = astrArgs.length > 1 ? Integer.parseInt( astrArgs[1] ) : 2223;
    String strBnr = astrArgs.length > 2 ? astrArgs[2] : "276090000000098";
    String strPin = astrArgs.length > 3 ? astrArgs[3] : "900098";

    HitConnection objCon = new HitConnection();
    // Primary and backup are the same address, so a failed open is simply tried once more against
    // it.
    int intErg = objCon.intOpen4( strHost, intPort, strHost, intPort );
    if( intErg == 0 )
      intErg = objCon.intExcecute( "XS", "LOGON", "BNR15;PIN;MELD_WG", strBnr + ";" + strPin + ";3" );
    System.out.println( "Anmeldung: " + intErg + " " + objCon.strGetError() );
    // Skipped when open or logon failed; intErg then keeps that error for the exit code.
    if( intErg == 0 )
      intErg = objCon.intExcecute( "RS/C;V1", "BTR_D", "BNR15;DBET_VON;NAME;NAME2;STR_NR;PLZ;ORT",
                                   "BNR15;BW;276091441001000;276091441001099;ORDER;BNR15" );
    System.out.println( "Retrieve: " + intErg + ", Plausis: " + objCon.strGetPlausinummern() + ", Schweren: "
                        + objCon.strGetFehlerschweren() + " " + objCon.strGetError() );
    for( int intLauf = 1; intLauf <= 2; intLauf++ )
    {
      // The first pass prints ENTITAET.SPALTE names and raw values; the second drops the entity,
      // cuts timestamps to dd.MM.yyyy/HH.mm and shows NULL as "--(null)--".
      objCon.voidSetHeaderStrip( intLauf == 2 );
      while( objCon.intMoveNext() == 0 )
      {
        if( objCon.blnResultObjChanged() )
          System.out.println( objCon.strGetColNameAll( ';' ) );
        System.out.println( intLauf == 1 ? objCon.strGetColData_All( ';' ) : objCon.strGetColDataX_All( ';', 2, "--(null)--" ) );
      }
      // Rewinds to before the first row so the second pass reads every row again; without this,
      // intMoveNext would return 100 at once.
      objCon.intSetPosition( -1 );
    }
    HitRawConnection objRaw = new HitRawConnection( objCon );
    objRaw.intWriteln( "RS\tBTR_D\tBNR15;NAME\tBNR15;GT;276091441001099;ORDER;BNR15" );
    System.out.print( "Raw:\n" + objRaw.strReadall( 10, "\n", "END", 2 ) );
    System.out.println( "Ende: " + objCon.intClose() );
    System.exit( intErg == 0 ? 0 : 1 );
  }
}
