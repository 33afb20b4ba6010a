package game.entities;

/**
 * A fixed enemy at x, y of the given size and hp that fires with the given power over its range.
 */
public final class Emitter
{
    public short     x             =    0;
    public short     y             =    0;
    public short     width         =    0;
    public short     height        =    0;
    public short     hp            =    0;
    public short     power         =    0;
    public short     range         =    0;
    public short     reach         =    0;
    public byte      kind          =    0;

    public Emitter(short x, short y, short w, short h, short hp, short power, short range, short reach, byte kind)
    {
        this.x      = x;
        this.y      = y;
        this.width  = w;
        this.height = h;
        this.hp     = hp;
        this.power  = power;
        this.range  = range;
        this.reach  = reach;
        this.kind   = kind;
    }
}
