package OblaLor;

/**
 * Stichprobenumfang fuer den Nachweis einer Krankheit in einem Bestand.
 */
public class HitStichpro
{
    private HitStichpro()
    {
    }

    /**
     * Tierzahl der Stichprobe bei intTierzahl Tieren, angenommener Praevalenz dblErrorPercent und
     * geforderter Sicherheit dblRequirePercent. Regel: mit D = Praevalenz * Tierzahl (erwartete
     * Reagenten) ist n = (1 - (1 - Sicherheit)^(1/D)) * (Tierzahl - D/2) (Naeherung nach Cannon/Roe
     * fuer den hypergeometrischen Fall), aufgerundet und ein Tier mehr, hoechstens der ganze Bestand.
     */
    public static int sintGetStichprobenTierzahl(int intTierzahl, double dblErrorPercent, double dblRequirePercent)
    {
        double dblD = dblErrorPercent * intTierzahl;
        double dblN = (1 - Math.pow(1 - dblRequirePercent, 1 / dblD)) * (intTierzahl - dblD / 2);
        return (int) Math.min(intTierzahl, Math.ceil(dblN) + 1);
    }
}
