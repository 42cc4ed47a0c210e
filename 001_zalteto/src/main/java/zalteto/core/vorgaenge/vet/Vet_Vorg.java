package zalteto.core.vorgaenge.vet;

/**
 * Veterinärer Vorgang (VET_VORG). Vorläufig nur der Typ, den Tierdaten sammelt; Felder, equals und
 * toString kommen mit dem Batch-Programm.
 */
public class Vet_Vorg
{
}
