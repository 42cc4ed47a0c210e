/*
 * Encrypts and decrypts single text lines. sstrEncrypt uses AES when the key holds raw bytes and
 * otherwise RSA with the key's public key. It puts a marker in front of the Base64 result.
 * sstrDecrypt reads that marker to choose the cipher and the key part it needs. An AES payload is
 * the 16-byte IV followed by the ciphertext. All random bytes come from one shared SecureRandom.
 */
package OblaLor;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Zufall und Verschluesselung einzelner Zeilen (Controlport).
 * Eine verschluesselte Zeile kennzeichnet sich selbst: "{RSA}" + Base64 (mit dem Public Key des Servers,
 * RSA/PKCS1) oder "{AES}" + Base64(IV + Daten) (mit dem Session-Key, AES/CBC/PKCS5).
 */
public class HitSecurity
{
    /**
     * Both markers are 5 characters long, and sstrDecrypt strips them with substring(5), so they
     * must keep that length.
     */
    static final String scstrMarkRSA = "{RSA}";
    static final String scstrMarkAES = "{AES}";

    private static final SecureRandom sobjRandom = new SecureRandom();

    private HitSecurity()
    {
    }

    /**
     * intLen zufaellige Bytes.
     */
    public static byte[] getRandomArray(int intLen)
    {
        byte[] abytResult = new byte[intLen];
        sobjRandom.nextBytes(abytResult);
        return abytResult;
    }

    /**
     * Verschluesselt eine Zeile mit dem Session-Key (symmetrisch) oder sonst mit dem Public Key.
     */
    static String sstrEncrypt(HitSecurityKey objKey, String strLine) throws InvalidKeyException, HitException
    {
        try
        {
            byte[] abytText = strLine.getBytes(StandardCharsets.UTF_8);
            // When raw bytes are present, AES is used, and any RSA key in objKey is ignored.
            if (objKey.abytGetRaw() != null)
            {
                // A fresh IV is drawn on every call, so the same line gives a different ciphertext
                // each time. The IV travels unencrypted in front of the data.
                byte[] abytIv = getRandomArray(16);
                Cipher objCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                objCipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(objKey.abytGetRaw(), "AES"), new IvParameterSpec(abytIv));
                byte[] abytData = objCipher.doFinal(abytText);
                // copyOf fills the array up to its full length with zeros, and arraycopy then
                // writes the data behind the IV. For example, 20 bytes of text are padded by PKCS5
                // to 32 bytes, giving 48 bytes in all, which is 64 Base64 characters after
                // "{AES}".
                byte[] abytAll = Arrays.copyOf(abytIv, 16 + abytData.length);
                System.arraycopy(abytData, 0, abytAll, 16, abytData.length);
                return scstrMarkAES + Base64.getEncoder().encodeToString(abytAll);
            }
            // With PKCS1 padding, the line can be at most the key size minus 11 bytes. A longer
            // line makes doFinal fail, and it ends up as HitException code 3.
            Cipher objCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            objCipher.init(Cipher.ENCRYPT_MODE, objKey.objGetKey());
            return scstrMarkRSA + Base64.getEncoder().encodeToString(objCipher.doFinal(abytText));
        }
        catch (InvalidKeyException e)
        {
            // InvalidKeyException is a subclass of GeneralSecurityException, so this catch has to
            // come first to pass it on unwrapped.
            throw e;
        }
        catch (GeneralSecurityException e)
        {
            throw new HitException(3, "Verschluesselung fehlgeschlagen: " + e);
        }
    }

    /**
     * Entschluesselt eine gekennzeichnete Zeile; ungekennzeichnete Zeilen kommen unveraendert zurueck.
     * "{AES}" braucht den Session-Key, "{RSA}" den Private Key des Servers.
     */
    static String sstrDecrypt(HitSecurityKey objKey, String strLine) throws InvalidKeyException, HitException
    {
        // Unmarked lines return before the key is checked, so they pass through even when objKey
        // is null.
        boolean blnAES = strLine.startsWith(scstrMarkAES);
        if (!blnAES && !strLine.startsWith(scstrMarkRSA))
        {
            return strLine;
        }
        if (objKey == null || (blnAES ? objKey.abytGetRaw() == null : objKey.objGetKey() == null))
        {
            throw new HitException(3, "Verschluesselte Zeile, aber kein passender Schluessel");
        }
        try
        {
            // Invalid Base64 throws IllegalArgumentException, which the second catch turns into a
            // HitException.
            byte[] abytAll = Base64.getDecoder().decode(strLine.substring(5));
            Cipher objCipher;
            if (blnAES)
            {
                objCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                // The IV is read from the first 16 bytes. A payload shorter than that makes
                // IvParameterSpec throw IllegalArgumentException, which is also caught below.
                objCipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(objKey.abytGetRaw(), "AES"),
                    new IvParameterSpec(abytAll, 0, 16));
                return new String(objCipher.doFinal(abytAll, 16, abytAll.length - 16), StandardCharsets.UTF_8);
            }
            objCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            objCipher.init(Cipher.DECRYPT_MODE, objKey.objGetKey());
            return new String(objCipher.doFinal(abytAll), StandardCharsets.UTF_8);
        }
        catch (InvalidKeyException e)
        {
            throw e;
        }
        catch (GeneralSecurityException | IllegalArgumentException e)
        {
            throw new HitException(3, "Entschluesselung fehlgeschlagen: " + e);
        }
    }
}
