package game.entities;

/**
 * Tile-id grid of the tall harbour stage, 12 cells wide, with its floor on the last row.
 */
public final class Harbor
{
    public short[][] paths         =    new short[300][12];

    public Harbor()
    {
        for (int x = 0; x < 12; x++)
        {
            this.paths[299][x] = 82;
        }
    }
}
