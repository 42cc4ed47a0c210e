/*
 * Tests HitCtrlportClient, HitConnection and HitRawConnection against one HitZentraleStandIn that
 * serves a schema built once per class, plus the static timestamp converter
 * HitConnection.strString2TsOut. voidStart must run before every test because the INI sets and the
 * connections read the server's ports from sobjServer, and voidStop shuts it down afterwards. The
 * rows inserted at setup drive the expected results: a logon with PIN 900098, a ctrl user admin/0
 * with PIN 12/34, and three BTR_D rows.
 */
package PrisaRio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.HitZentraleStandIn;
import zalteto.TestDb;

/**
 * HitCtrlportClient und HitConnection gegen den Stand-in der HIT-Zentrale (freie Ports, eigenes Schema),
 * dazu die ts24-Umrechnung.
 */
public class HitZentraleStandInTest
{
  /**
   * Relative directory containing svrpriv.pem for the server and svrpub.pem for the client sets
   * with CipherLevel above 0.
   */
  private static final String cstrKeys = "../stubs/example/";
  private static HitZentraleStandIn sobjServer;

  @BeforeClass
  public static void voidStart() throws Exception
  {
    // The BTR_D rows cover the cases the retrieve checks need: a midnight timestamp with NULL
    // name2, a timestamp with seconds plus an empty name2 and HTML-special characters, and a row
    // with NULL dbet_von lying outside the BW range used later.
    TestDb.create( "hitzentralestandintest", "INSERT INTO hit_logon VALUES (276090000000098, '900098'); "
        + "INSERT INTO ctrl_user VALUES ('admin', '0', '12/34'); "
        + "INSERT INTO btr_d (bnr15, dbet_von, name, name2) VALUES (276091441001002, '2011-12-31 00:00', 'B', NULL), "
        + "(276091441001001, '2011-12-31 12:34:56', 'A & <ä>', ''), (276091441001100, NULL, 'X', NULL)" );
    // Both port arguments are 0, and the tests read the actual ports back through intGetCtrlPort
    // and intGetHitPort. The qualifier is the schema name upper-cased with a trailing dot.
    sobjServer = new HitZentraleStandIn( "127.0.0.1", 0, 0, Files.readString( new File( cstrKeys + "svrpriv.pem" ).toPath() ),
                                         TestDb.URL, "zalteto", "zalteto", "HITZENTRALESTANDINTEST." );
  }

  @AfterClass
  public static void voidStop() throws Exception
  {
    sobjServer.voidStop();
  }

  private static String strSet( int intSet, String strPin, String strCmds )
  {
    // Builds one [Set-n] section that takes the live control port from sobjServer, so it only
    // works after voidStart.
    return "[Set-" + intSet + "]\nCtrlServer=localhost;\nCtrlPort=" + sobjServer.intGetCtrlPort() + ";\nCtrlTimeOut=10;\n"
           + "Userid=admin;\nMBN=0;\nPIN=" + strPin + ";\nCtrlCommands=" + strCmds + ";\n";
  }

  /** Je CipherLevel ein Set mit den Standardtests und eines mit falscher PIN, das abgelehnt wird. */
  @Test
  public void testCtrlportClient() throws Exception
  {
    // CipherLevel 0 writes no key line, while levels 1 and 2 add SvrPubKey with a leading "@"
    // before the file path. Set 1 logs in with the correct PIN 12/34 and commands "*", and set 2
    // uses a wrong PIN so its rejection appears in the same log.
    for( int intLevel = 0; intLevel <= 2; intLevel++ )
    {
      File objIni = File.createTempFile( "HitCtrlportClient", ".ini" );
      objIni.deleteOnExit();
      Files.writeString( objIni.toPath(), "[Global]\nCipherLevel=" + intLevel + ";\n"
          + (intLevel > 0 ? "SvrPubKey=@" + cstrKeys + "svrpub.pem;\n" : "") + "SetFirst=1;\nSetLast=2;\n"
          + strSet( 1, "12/34", "*" ) + strSet( 2, "falsch", "user" ) );
      ByteArrayOutputStream objLog = new ByteArrayOutputStream();
      HitCtrlportClient.sobjPrintLog = new PrintStream( objLog, true, StandardCharsets.UTF_8 );
      HitCtrlportClient.main( new String[] { objIni.getPath() } );
      String strLog = objLog.toString( StandardCharsets.UTF_8 );
      // The expected log lines end in CRLF, and only level 2 appends the session-key note.
      assertTrue( strLog, strLog.contains( "Anmeldung ok: admin/0" + (intLevel == 2 ? ", mit Session-Key" : "") + "\r\n" ) );
      // "(?s)" lets ".*" span line breaks. Set 1 is expected to report three requests in its CTRL
      // status line before the server status for user "*".
      assertTrue( strLog, strLog.matches( "(?s).*CTRL admin/0 seit [^\n]*, Anfragen 3,.*Server-Status: ok user \\*.*" ) );
      // The logged SQL shows userid and MBN but masks the PIN as "***".
      assertTrue( strLog, strLog.contains( "ctrl_user WHERE userid = ? AND mbn = ? AND pin = ? [admin/0, ***]" ) );
      assertTrue( strLog, strLog.contains( "Server-Status: abgelehnt Benutzer/MBN/PIN falsch" ) );
    }
    HitCtrlportClient.sobjPrintLog = System.out;
  }

  /** Eine Anmeldung mit der Challenge einer anderen Verbindung wird abgelehnt. */
  @Test
  public void testChallengeFalsch() throws Exception
  {
    HitCtrlportClient objClient = new HitCtrlportClient( null, null );
    objClient.voidOpenConnectionRaw( "localhost", sobjServer.intGetCtrlPort(), 10 );
    assertTrue( objClient.strReadCooked( 10, "Server-Status:" ).contains( "Challenge [" ) );
    // The hex value is not the challenge this connection received, so the server rejects the login
    // even though admin/0 and 12/34 are correct.
    objClient.intWriteCooked( true, "admin/0/12/34/00112233445566778899aabbccddeeff/" );
    assertEquals( "Server-Status: abgelehnt Challenge falsch\r\n", objClient.strReadCooked( 10, "Server-Status:" ) );
    objClient.voidClose();
  }

  /** Anmeldung, Retrieve mit BW und ORDER, Zeilen zweimal lesen, NULL und "", Raw-Verbindung auf demselben Socket. */
  @Test
  public void testHitConnection() throws Exception
  {
    HitConnection objCon = new HitConnection();
    // intOpen4 returns 0 once the connection to the HIT port is open.
    assertEquals( 0, objCon.intOpen4( "localhost", 1, "localhost", sobjServer.intGetHitPort() ) );
    // A retrieve before logon returns 3 and carries plausi number 9002.
    assertEquals( 3, objCon.intExcecute( "RS", "BTR_D", "BNR15", "" ) );
    assertEquals( "9002", objCon.strGetPlausinummern() );
    // PIN 900099 does not match the 900098 stored in hit_logon, which gives plausi 9001, severity
    // 3 and the error text checked next.
    assertEquals( 3, objCon.intExcecute( "XS", "LOGON", "BNR15;PIN;MELD_WG", "276090000000098;900099;3" ) );
    assertEquals( "9001/3/Anmeldung abgelehnt: BNR15/PIN falsch", objCon.strGetPlausinummern() + "/"
                  + objCon.strGetFehlerschweren() + "/" + objCon.strGetError() );
    assertEquals( 0, objCon.intExcecute( "XS", "LOGON", "BNR15;PIN;MELD_WG", "276090000000098;900098;3" ) );
    // BW from 276091441001000 to 276091441001099 selects 001001 and 001002 but not 001100. ORDER
    // BNR15 puts 001001 first even though it was inserted second.
    assertEquals( 0, objCon.intExcecute( "RS/C;V1", "BTR_D", "BNR15;DBET_VON;NAME;NAME2",
                                         "BNR15;BW;276091441001000;276091441001099;ORDER;BNR15" ) );
    StringBuilder sb = new StringBuilder();
    for( int intLauf = 0; intLauf < 2; intLauf++ )
    {
      // The first pass keeps the "BTR_D." prefix in column names and the second pass strips it, as
      // the two header lines in the expected text show.
      objCon.voidSetHeaderStrip( intLauf == 1 );
      // Mode 1 escapes &, < and > but keeps ä, while mode 2 also writes ä as &#228;.
      objCon.voidSetColDataAsHTML2( intLauf + 1 );
      while( objCon.intMoveNext() == 0 )
      {
        // According to the expected text, this is true on the first row of each pass, so each pass
        // prints exactly one header line.
        if( objCon.blnResultObjChanged() )
          sb.append( objCon.strGetColNameAll( ';' ) ).append( '\n' );
        // The X variant formats DBET_VON with 1 + intLauf and shows NULL as "--(null)--". Example:
        // row A gives 12.34.56 in pass 1 and 12.34 in pass 2. The plain variant always shows the
        // microsecond form and renders both NULL and "" as empty.
        sb.append( objCon.strGetColDataX_All( ';', 1 + intLauf, "--(null)--" ) ).append( '|' );
        sb.append( objCon.strGetColData_All( ';' ) ).append( '\n' );
      }
      // Rewinding to -1 lets the second pass read the same two rows again without another
      // retrieve.
      assertEquals( 0, objCon.intSetPosition( -1 ) );
    }
    assertEquals( "BTR_D.BNR15;BTR_D.DBET_VON;BTR_D.NAME;BTR_D.NAME2\n"
        + "276091441001001;31.12.2011/12.34.56;A &amp; &lt;ä&gt;;|276091441001001;31.12.2011/12.34.56.000000;A &amp; &lt;ä&gt;;\n"
        + "276091441001002;31.12.2011/00.00;B;--(null)--|276091441001002;31.12.2011/00.00.00.000000;B;\n"
        + "BNR15;DBET_VON;NAME;NAME2\n"
        + "276091441001001;31.12.2011/12.34;A &amp; &lt;&#228;&gt;;|276091441001001;31.12.2011/12.34.56.000000;A &amp; &lt;&#228;&gt;;\n"
        + "276091441001002;31.12.2011/00.00;B;--(null)--|276091441001002;31.12.2011/00.00.00.000000;B;\n", sb.toString() );

    // Shares objCon's socket, so closing objCon also ends the raw channel.
    HitRawConnection objRaw = new HitRawConnection( objCon );
    objRaw.intWriteln( "RS\tBTR_D\tNAME;NAME2\tBNR15;GT;276091441001099" );
    // strReadall joins the received lines with "|" until a line starting with END. The NULL name2
    // of row 001100 (name X) arrives as \N.
    assertEquals( "COLS\tBTR_D\tNAME\tNAME2|ROW\tX\t\\N|END\t0\t1|", objRaw.strReadall( 10, "|", "END", 2 ) );
    assertEquals( 0, objCon.intClose() );
    objRaw.strReadln( 1 );
    // After intClose, the read on the shared socket fails, and the raw connection reports -1.
    assertEquals( -1, objRaw.intGetError() );
  }

  /** Die Tabelle aus Javatest/tests/HitDbConnectionTest (je Zeile Eingabe, dann Umrechner 1 und 2 mit Cut 0..4). */
  @Test
  public void testString2TsOut()
  {
    // Each row holds the input followed by ten expected values. Values 1 to 5 come from converter
    // 1 with cut 0 to 4, and values 6 to 10 from converter 2. Example: converter 2 turns
    // "31.12.2011/00.00" into "30.12.2011/24.00.00.000000", while converter 1 turns "24.00" into
    // 00.00 of the next day.
    String[] astrZeilen = {
      "31.12.2011 31.12.2011/00.00.00.000000 31.12.2011/00.00 31.12.2011/00.00 31.12.2011/00.00.00 31.12.2011/00.00.00"
        + " 31.12.2011/24.00.00.000000 31.12.2011/24.00 31.12.2011/24.00 31.12.2011/24.00.00 31.12.2011/24.00.00",
      "31.12.2011/00.00 31.12.2011/00.00.00.000000 31.12.2011/00.00 31.12.2011/00.00 31.12.2011/00.00.00 31.12.2011/00.00.00"
        + " 30.12.2011/24.00.00.000000 30.12.2011/24.00 30.12.2011/24.00 30.12.2011/24.00.00 30.12.2011/24.00.00",
      "31.12.2011/12.34 31.12.2011/12.34.00.000000 31.12.2011/12.34 31.12.2011/12.34 31.12.2011/12.34.00 31.12.2011/12.34.00"
        + " 31.12.2011/12.34.00.000000 31.12.2011/12.34 31.12.2011/12.34 31.12.2011/12.34.00 31.12.2011/12.34.00",
      "31.12.2011/12.34.56 31.12.2011/12.34.56.000000 31.12.2011/12.34.56 31.12.2011/12.34 31.12.2011/12.34.56 31.12.2011/12.34.56"
        + " 31.12.2011/12.34.56.000000 31.12.2011/12.34.56 31.12.2011/12.34 31.12.2011/12.34.56 31.12.2011/12.34.56",
      "31.12.2011/12.34.56.123456 31.12.2011/12.34.56.123456 31.12.2011/12.34.56.123456 31.12.2011/12.34"
        + " 31.12.2011/12.34.56.123456 31.12.2011/12.34.56 31.12.2011/12.34.56.123456 31.12.2011/12.34.56.123456"
        + " 31.12.2011/12.34 31.12.2011/12.34.56.123456 31.12.2011/12.34.56",
      "31.12.2011/24.00 01.01.2012/00.00.00.000000 01.01.2012/00.00 01.01.2012/00.00 01.01.2012/00.00.00 01.01.2012/00.00.00"
        + " 31.12.2011/24.00.00.000000 31.12.2011/24.00 31.12.2011/24.00 31.12.2011/24.00.00 31.12.2011/24.00.00" };
    for( String strZeile : astrZeilen )
    {
      String[] astrWerte = strZeile.split( " " );
      // j runs over 1 to 10 and maps to converter (j-1)/5+1 and cut (j-1)%5. Example: j=7 gives
      // converter 2, cut 1.
      for( int j = 1; j <= 10; j++ )
        assertEquals( strZeile, astrWerte[j], HitConnection.strString2TsOut( astrWerte[0], (j - 1) / 5 + 1, (j - 1) % 5 ) );
    }
  }
}
