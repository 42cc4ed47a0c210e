/*
 * Holds a LOMEX message, type 4717, whose three text values are read by column index from the
 * current row of a ResultSet that the caller has already positioned. The getters and
 * toStringAdditional return those values as they were stored.
 */
package zalteto.core.meldungen.betrieb;

import zalteto.core.ClientData;
import zalteto.core.meldungen.SonstigeMeldung;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Exchange message of type 4717. Dummy entity, remark and original LOM come straight from
 * result-set columns.
 */
public class LomExchange extends SonstigeMeldung
{
    public final static String ENTITYNAME = "LOMEX";




    public LomExchange(ClientData dataThisRef)
    {
        super(ENTITYNAME, 4717, dataThisRef); 
    }



	
    /**
     * These stay null until fill runs. They are protected, so subclasses can read them directly.
     */
    protected String strThisDummyEntity;
    protected String strThisBemerkung;
    protected String strThisOriginalLom;

    // Spaltenindex <= 0 bedeutet: Wert nicht vorhanden
    public void fill(ResultSet rs, int iOffsetDummyEntity, int iOffsetBemerkung, int iOffsetOriginalLom) throws SQLException
    {
        // Passing an index of 0 or less sets the field to null and does not read the result set;
        // for example, fill(rs, 3, 0, 5) reads columns 3 and 5 only. A positive index that points
        // to an SQL NULL makes getString return null, and the call to trim then throws
        // NullPointerException.
        strThisDummyEntity = (iOffsetDummyEntity > 0 ? rs.getString(iOffsetDummyEntity).trim() : null);
        strThisBemerkung = (iOffsetBemerkung > 0 ? rs.getString(iOffsetBemerkung).trim() : null);
        strThisOriginalLom = (iOffsetOriginalLom > 0 ? rs.getString(iOffsetOriginalLom).trim() : null);
    }



    public String getDummyEntity() {
        return strThisDummyEntity;
    }

    public String getBemerkung() {
        return strThisBemerkung;
    }

    public String getOriginalLom() {
        return strThisOriginalLom;
    }

    
    
    
    @Override
    protected String toStringAdditional()
    {
        // A field that was never read prints as the text null inside the quotes.
        return  "Entity of Dummy='" + strThisDummyEntity + "';" + 
                "Original LOM='" + strThisOriginalLom + "';" + 
                "Bemerkung='" + getBemerkung() + "';";
    }
}
