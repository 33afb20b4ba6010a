package game.entities;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class ItemSpawnerTest
{
    private TileMap map;
    private Image screen;
    private Graphics g;
    private ItemSpawner spawner;
    private final HitCounts counts = new HitCounts();

    @Before
    public void setUp()
    {
        map = Emulator.floorMap();
        screen = Image.createImage(176, 176);
        g = screen.getGraphics();
        // A 16 px single image, and a sheet whose pickups are a quarter of its 96 px wide.
        spawner = new ItemSpawner((short) 176, (short) 176, ImageUtil.loadImage("res/total.bin", 145577L), ImageUtil.loadImage("res/total.bin", 125886L));
    }

    // The hero's box covers only the bottom of the space above the floor, from x to x + w.
    private void drawAll(int ticks, int x, int w, boolean clear)
    {
        for (int i = 0; i < ticks; i++)
        {
            spawner.drawAll(map, g, (short) x, (short) 170, (short) w, (short) 5, counts, clear);
        }
    }

    @Test
    public void pickupFallsToTheFloorAndIsCountedOnceWhenTouched()
    {
        spawner.spawn((short) 32, (short) 100, (byte) 0);
        drawAll(40, 32, 16, true);
        assertEquals("still falling", 0, counts.singleCount);
        drawAll(40, 32, 16, true);
        assertEquals(1, counts.singleCount);
        drawAll(40, 32, 16, true);
        assertEquals(1, counts.singleCount);

        // A collected pickup is used again.
        spawner.spawn((short) 100, (short) 100, (byte) 0);
        drawAll(80, 100, 16, true);
        assertEquals(2, counts.singleCount);
    }

    @Test
    public void eachSheetTypeCountsIntoItsOwnKindAndOtherTypesAreIgnored()
    {
        for (int type = 1; type <= 5; type++)
        {
            spawner.spawn((short) (type * 30), (short) 100, (byte) type);
        }
        drawAll(80, 0, 176, false);
        assertEquals("not collected unless clear", 0, counts.firstKindCount);
        // The type 1 pickup at x 30 is drawn as wide as its 24 px box.
        int[] pixel = new int[1];
        screen.getRGB(pixel, 0, 1, 30 + 20, 166, 1, 1);
        assertEquals(0xE67828, pixel[0] & 0xFFFFFF);
        drawAll(1, 0, 176, true);
        assertEquals(1, counts.firstKindCount);
        assertEquals(1, counts.secondKindCount);
        assertEquals(1, counts.thirdKindCount);
        assertEquals(1, counts.fourthKindCount);
        assertEquals(0, counts.singleCount);
    }

    @Test
    public void pickupOutsideTheVisibleAreaDoesNotFall()
    {
        spawner.spawn((short) 250, (short) 100, (byte) 0);
        drawAll(80, 0, 176, true);
        map.offsetX = -150;
        drawAll(1, 0, 176, true);
        assertEquals(0, counts.singleCount);
        drawAll(80, 0, 176, true);
        assertEquals(1, counts.singleCount);
    }
}
