package OblaLor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.security.InvalidKeyException;

/**
 * Zeilenweises Schreiben/Lesen auf einem Socket, bei Bedarf verschluesselt (siehe HitSecurity).
 * Alles laeuft ueber die Zeilen-Streams; intVH_BLOB (der Client gibt immer 0), die rohen Streams und der
 * BLOB-Parameter bleiben unbenutzt.
 */
public class StreamHelper
{
    private StreamHelper()
    {
    }

    /**
     * Schreibt eine Zeile und flusht. blnWithSessionKey = true (die Anmeldezeile, die den Session-Key
     * traegt): mit dem Public Key verschluesseln, wenn einer da ist; false: mit dem Session-Key, wenn
     * einer da ist; sonst Klartext. Liefert 0, -1 wenn der Stream einen Fehler meldet.
     */
    public static int sintWriteLineToSocket(int intVH_BLOB, PrintStream objOut, OutputStream objOutRaw,
                                            HitSecurityKey objSessKey, boolean blnWithSessionKey,
                                            HitSecurityKey objPublicKey, String strLine, byte[] abytBlob)
        throws InvalidKeyException, IOException, HitException
    {
        if (objOut == null)
        {
            throw new IOException("Keine Verbindung");
        }
        HitSecurityKey objKey = blnWithSessionKey ? objPublicKey : objSessKey;
        if (objKey != null && (objKey.abytGetRaw() != null || objKey.objGetKey() != null))
        {
            strLine = HitSecurity.sstrEncrypt(objKey, strLine);
        }
        objOut.print(strLine + "\n");
        objOut.flush();
        return objOut.checkError() ? -1 : 0;
    }

    /**
     * Liest die naechste Zeile ohne Zeilenende, null am Ende des Streams. Gekennzeichnete Zeilen werden
     * mit objKey entschluesselt, ungekennzeichnete kommen unveraendert zurueck.
     */
    public static String sstrReadLineFromSocket(int intVH_BLOB, BufferedReader objIn, InputStream objInRaw,
                                                HitSecurityKey objKey, byte[] abytBlob)
        throws IOException, InvalidKeyException, HitException
    {
        if (objIn == null)
        {
            throw new IOException("Keine Verbindung");
        }
        String strLine = objIn.readLine();
        return strLine == null ? null : HitSecurity.sstrDecrypt(objKey, strLine);
    }
}
