package game.entities;

/**
 * Tile-id grids of the chase stage: paths, with its floor on the last row, and pathsB in front of the background.
 */
public final class Canyon
{
    public short[][] paths         =    new short[12][300];
    public short[][] pathsB        =    new short[12][300];

    public Canyon()
    {
        for (int x = 0; x < 300; x++)
        {
            this.paths[11][x] = 148;
            this.pathsB[4][x] = 1;
        }
    }
}
