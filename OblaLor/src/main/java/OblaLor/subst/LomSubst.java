package OblaLor.subst;

import java.math.BigInteger;
import java.util.HashMap;

/**
 *  LomSubst = Ersetzungen von Ohrmarken (LOM "DE LL KKK NNNNN" oder 15-stellig "276 00 LLKKKNNNNN").
 *  Der Ersatz ist eine mit '#' markierte Schein-LOM "#276" + laufende Nummer 12-stellig, z.B. "#276000000010001".
 */
public class LomSubst extends NumberSubst
{
    public static LomSubst getInstance(HashMap hsmOptions)
    {
        return new LomSubst(hsmOptions);
    }

    private LomSubst(HashMap hsmOptions)
    {
        super(hsmOptions);
    }

    public LomSubst(BigInteger objStart, boolean blnNurGueltige)
    {
        super(objStart, blnNurGueltige);
    }

    String normalize(String strOriginal)
    {
        String strDigits = strOriginal.replace(" ", "");
        if (strDigits.matches("DE[0-9]{10}"))
        {
            strDigits = "27600" + strDigits.substring(2);
        }
        return strDigits.matches("[0-9]{15}") ? strDigits : null;
    }

    String format(BigInteger objNumber)
    {
        return String.format("#276%012d", objNumber);
    }

    public String toString()
    {
        return "Lom[" + super.toString() + "]";
    }
}
