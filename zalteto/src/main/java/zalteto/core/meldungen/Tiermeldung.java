package zalteto.core.meldungen;

import OblaLor.HitSimpleDTS;

import TalvaRel.Station;

import zalteto.core.ClientData;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;

/**
 * Basis aller Meldungen eines Tieres: Entity (Tabellenname) und Code, LOM, BNR15, Ereignisdatum,
 * MELD_BNR, Gültigkeit (SYS_VON/SYS_BIS/SYS_STAT) und Kontaktland. Die Unterklassen setzen
 * strThisEntity und intThisEntityCode nach super(...).
 */
public abstract class Tiermeldung
{
    protected String strThisEntity;
    protected int intThisEntityCode;

    private BigDecimal objThisLom;
    private BigDecimal objThisBnr;
    private Date objThisDatum;
    /** Tagesnummer des Ereignisdatums (HitSimpleDTS.slngDaySinceBegin), 0 ohne Datum */
    long longThisDatum;
    private BigDecimal objThisMeldBnr;

    private Timestamp objThisSysVon;
    private Timestamp objThisSysBis;
    private int intThisSysStat;
    private short shortThisKontaktland = -1;




    /** @param dataThisRef  wird nicht ausgewertet */
    public Tiermeldung(ClientData dataThisRef)
    {
    }




    // Setter/Getter

    public String getEntity() {
        return strThisEntity;
    }

    public int getEntityCode() {
        return intThisEntityCode;
    }

    public BigDecimal getLom() {
        return objThisLom;
    }

    public void setLOM(BigDecimal objNewValue) {
        objThisLom = objNewValue;
    }

    /** kann null sein */
    public BigDecimal getBnr() {
        return objThisBnr;
    }

    public void setBnr(BigDecimal objNewValue) {
        objThisBnr = objNewValue;
    }

    public Date getEreignisdatum() {
        return objThisDatum;
    }

    /** setzt auch die Tagesnummer longThisDatum */
    public void setEreignisdatum(Date objNewValue) {
        objThisDatum = objNewValue;
        longThisDatum = (objNewValue == null) ? 0 : HitSimpleDTS.slngDaySinceBegin(objNewValue);
    }

    public void setMeldBnr(BigDecimal objNewValue) {
        objThisMeldBnr = objNewValue;
    }

    public Timestamp getSysVon() {
        return objThisSysVon;
    }

    public void setSysVon(Timestamp objNewValue) {
        objThisSysVon = objNewValue;
    }

    public Timestamp getSysBis() {
        return objThisSysBis;
    }

    public void setSysBis(Timestamp objNewValue) {
        objThisSysBis = objNewValue;
    }

    /** 8 = uneinbringbar, 9 = bestätigt */
    public int getSysStat() {
        return intThisSysStat;
    }

    public void setSysStat(int intNewValue) {
        intThisSysStat = intNewValue;
    }

    public void setKontaktland(short shortNewValue) {
        shortThisKontaktland = shortNewValue;
    }




    // Logik

    /**
     * true für Meldungen, mit denen ein Aufenthalt des Tieres auf der BNR beginnt (die
     * Entstehungen und der Zugang; die Codes 1..12 sind die der HIT-Stationen). Abgang, Ausfuhr,
     * Schlachtung, Tod, TBA und alle sonstigen Meldungen beenden höchstens einen Aufenthalt.
     */
    public boolean blnMeldZugehend()
    {
        return Station.sblnZugehend(intThisEntityCode);
    }




    @Override
    public String toString()
    {
        return    "ENTITY=" + strThisEntity + ";"
                + "LOM=" + objThisLom + ";"
                + "BNR15=" + objThisBnr + ";"
                + "DATUM=" + objThisDatum + ";"
                + "MELD_BNR=" + objThisMeldBnr + ";"
                + "SYS_VON=" + objThisSysVon + ";"
                + "SYS_BIS=" + objThisSysBis + ";"
                + "SYS_STAT=" + intThisSysStat + ";"
                + "Kontaktland=" + shortThisKontaktland + ";"
                + toStringAdditional();
    }


    /**
     * Die Felder der Unterklasse in der Form KEY=value;
     */
    protected abstract String toStringAdditional();
}
