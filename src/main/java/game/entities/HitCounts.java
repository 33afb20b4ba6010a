package game.entities;

/**
 * The hero's stats and the number of pickups of each type collected.
 */
public final class HitCounts
{
    public short     hp              =    0;
    public short     mp              =    0;
    public short     atk             =    0;
    public short     def             =    0;
    public short     spd             =    0;
    public short     singleCount     =    0;
    public short     firstKindCount  =    0;
    public short     secondKindCount =    0;
    public short     thirdKindCount  =    0;
    public short     fourthKindCount =    0;
}
