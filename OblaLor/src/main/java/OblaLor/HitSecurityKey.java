package OblaLor;

import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HexFormat;

/**
 * Ein Schluessel: symmetrischer Session-Key (rohe Bytes), RSA-Schluessel aus PEM-Text
 * ("PUBLIC KEY" = X.509, "PRIVATE KEY" = PKCS#8) oder leer (PEM-Text null).
 */
public class HitSecurityKey
{
    private byte[] abytThisRaw = null;
    private Key objThisKey = null;

    /**
     * Symmetrischer Schluessel aus rohen Bytes (32 Bytes = AES-256).
     */
    public HitSecurityKey(byte[] abytRaw)
    {
        abytThisRaw = abytRaw;
    }

    /**
     * RSA-Schluessel aus PEM-Text; null oder "" gibt einen leeren Schluessel.
     * Fehlerhafter Text -> IllegalArgumentException.
     */
    public HitSecurityKey(String strSerialised)
    {
        if (strSerialised == null || strSerialised.trim().length() == 0)
        {
            return;
        }
        boolean blnPrivate = strSerialised.contains("PRIVATE KEY");
        String strBody = strSerialised.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        try
        {
            byte[] abytDer = Base64.getDecoder().decode(strBody);
            KeyFactory objFactory = KeyFactory.getInstance("RSA");
            objThisKey = blnPrivate ? objFactory.generatePrivate(new PKCS8EncodedKeySpec(abytDer))
                                    : objFactory.generatePublic(new X509EncodedKeySpec(abytDer));
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException("Kein gueltiger RSA-Schluessel im PEM-Format: " + e, e);
        }
    }

    /**
     * Die rohen Bytes als Hex-Text (32 Bytes -> 64 Zeichen), "" ohne rohe Bytes.
     */
    public String getAsHex()
    {
        return abytThisRaw == null ? "" : HexFormat.of().formatHex(abytThisRaw);
    }

    byte[] abytGetRaw()
    {
        return abytThisRaw;
    }

    Key objGetKey()
    {
        return objThisKey;
    }
}
