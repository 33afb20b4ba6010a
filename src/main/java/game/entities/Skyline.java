package game.entities;

/**
 * Tile-id grids of the bonus stage: paths, with its floor on the last row, drawn over pathsB.
 */
public final class Skyline
{
    public short[][] paths         =    new short[12][300];
    public short[][] pathsB        =    new short[12][300];

    public Skyline()
    {
        for (int x = 0; x < 300; x++)
        {
            this.paths[11][x] = 76;
            this.pathsB[4][x] = 1;
        }
    }
}
