package game.entities;

/**
 * Tile-id grid of the race stage, with its floor on the last row.
 */
public final class Forest
{
    public short[][] paths         =    new short[12][300];

    public Forest()
    {
        for (int x = 0; x < 300; x++)
        {
            this.paths[11][x] = 72;
        }
    }
}
