package game.entities;

/**
 * Shows the power of a hit at a screen position. The game draws it while shownAt is recent.
 */
public final class EffectPlayer
{
    public short     x             =    0;
    public short     y             =    0;
    public short     power         =    0;
    public long      shownAt       =    0;

    public final void play(short x, short y, short power)
    {
        this.x       = x;
        this.y       = y;
        this.power   = power;
        this.shownAt = System.currentTimeMillis();
    }
}
