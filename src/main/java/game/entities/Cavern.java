package game.entities;

/**
 * Tile-id grid of the ball stage, with its floor on the last row.
 */
public final class Cavern
{
    public short[][] paths         =    new short[12][300];

    public Cavern()
    {
        for (int x = 0; x < 300; x++)
        {
            this.paths[11][x] = 91;
        }
    }
}
