package game.entities;

import java.util.Vector;

/**
 * Enemies of one kind drawn with one sprite. add() keeps each as { x, y, value, kind }.
 */
public final class Mover
{
    public Sprite    sprite        =    null;
    public byte      count         =    0;
    public short     width         =    0;
    public short     height        =    0;
    public byte      kind          =    0;
    public Vector    members       =    new Vector();

    public Mover(Sprite sprite, byte count, short w, short h, byte kind)
    {
        this.sprite = sprite;
        this.count  = count;
        this.width  = w;
        this.height = h;
        this.kind   = kind;
    }

    public final void add(short x, short y, int value, byte kind)
    {
        this.members.addElement(new int[]{ x, y, value, kind });
    }
}
