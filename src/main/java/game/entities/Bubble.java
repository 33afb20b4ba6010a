package game.entities;

/**
 * One of the Chaser's bubbles, in map coordinates. offset is its sideways travel from x.
 */
public final class Bubble
{
    public short     x             =    0;
    public short     y             =    0;
    public short     offset        =    0;
    public boolean   active        =    true;
    public long      frameTime     =    0;
    public byte      frame         =    0;
    public byte      direction     =    0;
    public boolean   touching      =    false;
    public boolean   wasTouching   =    false;

    public Bubble(short x, short y)
    {
        this.x         = x;
        this.y         = y;
        this.frameTime = System.currentTimeMillis();
    }
}
