package OblaLor.subst;

import java.math.BigInteger;
import java.util.HashMap;

/**
 *  Gemeinsame Basis von BnrSubst und LomSubst: gueltige Nummern werden normiert und bekommen
 *  fortlaufende Ersatznummern ab dem Startwert. Mit blnNurGueltige bleiben andere Texte unveraendert,
 *  sonst bekommen auch sie eine Nummer.
 */
abstract class NumberSubst extends Substitutor
{
    private BigInteger objThisStart;
    private boolean blnThisNurGueltige;
    private BigInteger objThisNext;

    NumberSubst(BigInteger objStart, boolean blnNurGueltige)
    {
        objThisStart = objStart;
        blnThisNurGueltige = blnNurGueltige;
        objThisNext = objStart;
    }

    NumberSubst(HashMap hsmOptions)
    {
        setOptions(hsmOptions);
    }

    /**
     *  Normierte Nummer (nur Ziffern), null wenn der Text keine gueltige Nummer ist
     */
    abstract String normalize(String strOriginal);

    /**
     *  Ersatztext zur laufenden Nummer
     */
    abstract String format(BigInteger objNumber);

    /**
     *  Gleiche Nummern in anderer Schreibweise bekommen denselben Ersatz
     */
    public String getReplacement(String strOriginal)
    {
        String strNorm = normalize(strOriginal);
        return super.getReplacement(strNorm == null ? strOriginal : strNorm);
    }

    protected String createFor(String strOriginal)
    {
        if (blnThisNurGueltige && normalize(strOriginal) == null)
        {
            return strOriginal;
        }
        String strReplacement = format(objThisNext);
        objThisNext = objThisNext.add(BigInteger.ONE);
        return strReplacement;
    }

    protected boolean matchSubst(Substitutor objThatSubst)
    {
        return objThatSubst instanceof NumberSubst
            && objThisStart.equals(((NumberSubst)objThatSubst).objThisStart)
            && blnThisNurGueltige == ((NumberSubst)objThatSubst).blnThisNurGueltige;
    }

    protected HashMap getOptions()
    {
        HashMap hsmOptions = new HashMap();
        hsmOptions.put("Start", objThisStart);
        hsmOptions.put("NurGueltige", Boolean.valueOf(blnThisNurGueltige));
        hsmOptions.put("Next", objThisNext);
        return hsmOptions;
    }

    protected void setOptions(HashMap hsmOptions)
    {
        objThisStart = (BigInteger)getHashOption(hsmOptions, "Start", BigInteger.class);
        blnThisNurGueltige = ((Boolean)getHashOption(hsmOptions, "NurGueltige", Boolean.class)).booleanValue();
        objThisNext = (BigInteger)getHashOption(hsmOptions, "Next", BigInteger.class);
    }

    public String toString()
    {
        return "Start " + objThisStart + ", naechste " + objThisNext + (blnThisNurGueltige ? ", nur gueltige" : "")
               + " mit " + super.toString();
    }
}
