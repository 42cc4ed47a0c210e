package OblaLor.subst;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.HashMap;

/**
 *  BnrSubst = Ersetzungen von Betriebsnummern (BNR15 "276 LL KKK GGG NNNN", auch ohne 276 und mit Blanks).
 *  Der Ersatz ist die laufende Nummer ab dem Startwert, z.B. "10001".
 */
public class BnrSubst extends NumberSubst
{
    public static BnrSubst getInstance(HashMap hsmOptions)
    {
        return new BnrSubst(hsmOptions);
    }

    private BnrSubst(HashMap hsmOptions)
    {
        super(hsmOptions);
    }

    public BnrSubst(BigDecimal objStart, boolean blnNurGueltige)
    {
        super(objStart.toBigInteger(), blnNurGueltige);
    }

    String normalize(String strOriginal)
    {
        String strDigits = strOriginal.replace(" ", "");
        if (strDigits.matches("[0-9]{12}"))
        {
            strDigits = "276" + strDigits;
        }
        return strDigits.matches("276[0-9]{12}") ? strDigits : null;
    }

    String format(BigInteger objNumber)
    {
        return objNumber.toString();
    }

    public String toString()
    {
        return "Bnr[" + super.toString() + "]";
    }
}
