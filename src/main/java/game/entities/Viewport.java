package game.entities;

/**
 * The camera over the level. The game scrolls it by scrollX to keep the hero viewW px from its
 * left edge and viewTop px from its top, unless it is paused or not scrollable.
 */
public final class Viewport
{
    public short     width         =    0;
    public short     height        =    0;
    public short     viewW         =    0;
    public short     viewBottom    =    0;
    public short     viewTop       =    0;
    public short     limitX        =    0;
    public short     limitY        =    0;
    public short     scrollX       =    0;
    public short     speed         =    0;
    public boolean   following     =    false;
    public boolean   locked        =    false;
    public boolean   scrollable    =    false;
    public boolean   paused        =    false;
    public boolean   clamped       =    false;

    public Viewport(short w, short h, short viewW, short viewBottom, short viewTop, short limitX, short limitY)
    {
        this.width      = w;
        this.height     = h;
        this.viewW      = viewW;
        this.viewBottom = viewBottom;
        this.viewTop    = viewTop;
        this.limitX     = limitX;
        this.limitY     = limitY;
    }
}
