package game.entities;

/**
 * Tile-id grids of the first level (paths) and of the boss stage (pathsB, drawn over pathsC). Each
 * has a floor on its last row.
 */
public final class Backdrop
{
    public short[][] paths         =    new short[12][300];
    public short[][] pathsB        =    new short[12][300];
    public short[][] pathsC        =    new short[12][300];

    public Backdrop()
    {
        for (int x = 0; x < 300; x++)
        {
            this.paths[11][x]  = 7;
            this.pathsB[11][x] = 60;
            this.pathsC[4][x]  = 1;
        }
    }
}
