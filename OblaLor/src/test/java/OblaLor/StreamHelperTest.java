/*
 * Drives StreamHelper's line protocol over in-memory streams and reads the output back. A fresh
 * 2048-bit RSA pair is wrapped as PEM text for HitSecurityKey, and a 32-byte random session key is
 * created. Three lines are written into one byte buffer: an RSA line, an AES line and a plain
 * line. The raw text is checked, then the same bytes are read back in the same order with the
 * matching keys. A final case checks that an encrypted line cannot be read without a key.
 */
package OblaLor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import org.junit.Test;

/**
 * Zeilen des Controlports: Anmeldezeile mit dem Public Key, weitere mit dem Session-Key, ohne Schluessel Klartext;
 * Klartextzeilen kommen auch mit Session-Key unveraendert an.
 */
public class StreamHelperTest
{
    /**
     * Wraps DER bytes as PEM text with the given label. The MIME encoder breaks the Base64 into
     * lines of at most 76 characters joined by CRLF, and the block ends with a CRLF after the END
     * line.
     */
    private static String pem(String strArt, byte[] abytDer)
    {
        return "-----BEGIN " + strArt + "-----\r\n" + Base64.getMimeEncoder().encodeToString(abytDer) + "\r\n-----END " + strArt + "-----\r\n";
    }

    @Test
    public void testVerschluesselteUndKlartextZeilen() throws Exception
    {
        KeyPairGenerator objGen = KeyPairGenerator.getInstance("RSA");
        objGen.initialize(2048);
        KeyPair objPaar = objGen.generateKeyPair();
        // For RSA, the JDK encodes a public key as X.509 SubjectPublicKeyInfo and a private key as
        // PKCS#8, which is why the labels are PUBLIC KEY and PRIVATE KEY.
        HitSecurityKey objPublic = new HitSecurityKey(pem("PUBLIC KEY", objPaar.getPublic().getEncoded()));
        HitSecurityKey objPrivate = new HitSecurityKey(pem("PRIVATE KEY", objPaar.getPrivate().getEncoded()));
        HitSecurityKey objSess = new HitSecurityKey(HitSecurity.getRandomArray(32));
        // Five slash-separated fields with the session key's hex form last, so this line carries
        // the session key inside the RSA-encrypted login.
        String strLogin = "admin/0/12/34/ab12/" + objSess.getAsHex();
        // 32 random bytes give 64 hex characters, two per byte.
        assertEquals(64, objSess.getAsHex().length());

        ByteArrayOutputStream objBytes = new ByteArrayOutputStream();
        PrintStream objOut = new PrintStream(objBytes);
        StreamHelper.sintWriteLineToSocket(0, objOut, null, objSess, true, objPublic, strLogin, null);
        // Only the boolean differs from the previous call, and the assertions below expect {RSA}
        // for true and {AES} for false.
        StreamHelper.sintWriteLineToSocket(0, objOut, null, objSess, false, objPublic, "user *", null);
        StreamHelper.sintWriteLineToSocket(0, objOut, null, null, true, new HitSecurityKey((String) null), "Klartext", null);
        String[] astrZeilen = objBytes.toString().split("\n");
        // Each encrypted line must carry its prefix and must not leak the plaintext word.
        assertTrue(astrZeilen[0].startsWith("{RSA}") && !astrZeilen[0].contains("admin"));
        assertTrue(astrZeilen[1].startsWith("{AES}") && !astrZeilen[1].contains("user"));
        assertEquals("Klartext", astrZeilen[2]);

        BufferedReader objIn = new BufferedReader(new StringReader(objBytes.toString()));
        // The login line is read with the private half of the pair that encrypted it.
        assertEquals(strLogin, StreamHelper.sstrReadLineFromSocket(0, objIn, null, objPrivate, null));
        assertEquals("user *", StreamHelper.sstrReadLineFromSocket(0, objIn, null, objSess, null));
        // With a session key set, a line that has no prefix still comes through unchanged.
        assertEquals("Klartext", StreamHelper.sstrReadLineFromSocket(0, objIn, null, objSess, null));
        // After the three lines the reader is exhausted, and null signals the end.
        assertEquals(null, StreamHelper.sstrReadLineFromSocket(0, objIn, null, objSess, null));
        try
        {
            // The AES line is fed alone with no key, which must end in a HitException.
            StreamHelper.sstrReadLineFromSocket(0, new BufferedReader(new StringReader(astrZeilen[1])), null, null, null);
            fail("verschluesselte Zeile ohne Schluessel");
        }
        catch (HitException e)
        {
            // erwartet
        }
    }
}
