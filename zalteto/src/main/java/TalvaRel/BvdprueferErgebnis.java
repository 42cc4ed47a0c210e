package TalvaRel;

import java.sql.Date;

/**
 * BVD-Gesamtergebnis einer LOM: 0 kein Ergebnis, sonst UNTS_ERG2 der maßgeblichen Untersuchung
 * (1 negativ, 2 positiv, 3 grenzwertig), mit deren Probenahmedatum.
 */
public class BvdprueferErgebnis
{
  public int intThisBvdGesamtErgebnis = 0;
  public Date objThisBvdBefundDatum = null;
}
