/*
 * Checks isPassable on the map from Emulator.floorMap: two points block, while an empty cell and
 * points outside the map pass.
 */
package game.entities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TileMapTest
{
    @Test
    public void onlyCellsWithASolidIdAreNotPassable()
    {
        TileMap map = Emulator.floorMap();
        assertFalse(map.isPassable(5, 180));
        assertFalse(map.isPassable(319, 191));
        assertTrue("an empty cell", map.isPassable(5, 175));
        assertTrue("outside the map", map.isPassable(-1, 180));
        // 319 blocks but 320 passes, so the last column sits at x 319.
        assertTrue("outside the map", map.isPassable(320, 180));
        assertTrue("outside the map", map.isPassable(5, 192));
    }
}
