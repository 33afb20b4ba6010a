package game.entities;

/**
 * Tile-id grid of the sky stage, with its floor on the last row.
 */
public final class Ridge
{
    public short[][] paths         =    new short[12][300];

    public Ridge()
    {
        for (int x = 0; x < 300; x++)
        {
            this.paths[11][x] = 252;
        }
    }
}
