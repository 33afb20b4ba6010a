package game.entities;

import java.util.Vector;

/**
 * Keeps the objects spawned for a level, each as { kind, a, b, c, x, y }, over a visible area of
 * the given size.
 */
public final class Tracker
{
    public short     width         =    0;
    public short     height        =    0;
    public Vector    spawns        =    new Vector();

    public Tracker(short w, short h)
    {
        this.width  = w;
        this.height = h;
    }

    public final void spawn(byte kind, short a, short b, short c, short x, short y)
    {
        this.spawns.addElement(new short[]{ kind, a, b, c, x, y });
    }

    public final void reset()
    {
        this.spawns.removeAllElements();
    }
}
