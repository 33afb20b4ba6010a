package game.entities;

/**
 * Particle layer over a visible area of the given size.
 */
public final class Particles
{
    public short     width         =    0;
    public short     height        =    0;

    public Particles(short w, short h)
    {
        this.width  = w;
        this.height = h;
    }
}
