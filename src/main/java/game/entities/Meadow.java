package game.entities;

/**
 * Tile-id grid of the race stage's middle layer, drawn behind its Forest.
 */
public final class Meadow
{
    public short[][] paths         =    new short[12][300];

    public Meadow()
    {
        for (int x = 0; x < 300; x++)
        {
            this.paths[4][x] = 1;
        }
    }
}
