/*
 * Runs LevelLoader directly on a new launcher for the intro, every level type and the level end,
 * checking the fields each load sets. System.err is swapped for a buffer before each test and
 * restored after, and the tests require it to stay empty, so a load that prints an error fails
 * even if its fields look right.
 */
package game.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LevelLoaderTest
{
    private final ByteArrayOutputStream errors = new ByteArrayOutputStream();
    private PrintStream err;

    @Before
    public void catchErrors()
    {
        Emulator.setUp();
        err = System.err;
        // Output printed during the test goes to the errors buffer instead of the console.
        System.setErr(new PrintStream(errors));
    }

    @After
    public void restoreErrors()
    {
        // Restoring the stream keeps later tests printing as usual.
        System.setErr(err);
    }

    @Test
    public void introLoadsItsImagesAndShowsTheTitle()
    {
        GameLauncher game = new GameLauncher();
        // Stage code 2 loads the intro and leaves the launcher at the title, stage 0, with
        // progress 16.
        LevelLoader loader = new LevelLoader(game, (byte) 2);
        loader.load();

        assertNotNull(game.introBg);
        assertNotNull(game.hud);
        assertNotNull(game.panel);
        assertNotNull(game.icon);
        assertNotNull(game.banner2);
        assertEquals(0, game.stage);
        assertEquals(16, game.progress);
        assertEquals(2, game.stageId);
        assertFalse(loader.loading);
        assertEquals("", errors.toString());
    }

    // Active items, and the tracker's spawns, that each level type places.
    private static final int[] ITEMS = { 30, 26, 10, 20, 20, 20, 16, 20 };
    /**
     * -1 marks a level type that leaves tracker null.
     */
    private static final int[] SPAWNS = { -1, -1, -1, -1, -1, 8, 8, 40 };

    @Test
    public void everyLevelTypeIsBuiltOnTheFirstLoadAndOnLaterOnes()
    {
        GameLauncher game = new GameLauncher();
        // The second pass loads each type over the fields the previous level left, so rebuilding
        // is checked as well as the first build.
        for (int pass = 0; pass < 2; pass++)
        {
            for (byte type = 0; type < 8; type++)
            {
                String at = "level type " + type + ", pass " + pass;
                game.levelType = type;
                new LevelLoader(game, (byte) 3).load();

                assertEquals(at, 2, game.stage);
                assertTrue(at, game.running);
                assertFalse(at, game.firstRun);
                assertNotNull(at, game.rsImage);
                assertNotNull(at, game.wudi0Img);
                // The start point is free, inside the map and above its floor.
                assertEquals(at, game.limitX, game.heroX);
                assertEquals(at, game.limitY, game.heroY);
                assertTrue(at, game.host.isPassable(game.heroX, game.heroY));
                assertFalse(at, game.host.isPassable(game.heroX, game.host.height - 1));
                assertEquals(at, ITEMS[type], activeItems(game));
                assertEquals(at, SPAWNS[type], game.tracker == null ? -1 : game.tracker.spawns.size());
                // Each optional part, such as layers, emitter, turret and bosses, exists only on
                // the listed types, and only type 0 takes no input and cannot scroll.
                assertEquals(at, type == 0 || type == 2, game.backLayer != null);
                assertEquals(at, type == 3 || type == 7, game.midLayer != null);
                assertEquals(at, type == 0 || type == 7, game.emitter != null);
                assertEquals(at, type == 2, game.turret != null && game.turret.armed);
                assertEquals(at, type == 5, game.guardian != null);
                assertEquals(at, type == 7, game.warden != null);
                assertEquals(at, type != 0, game.canInput);
                assertEquals(at, type != 0, game.view.scrollable);
            }
            assertEquals("", errors.toString());
        }
        game.levelType = 0;
        new LevelLoader(game, (byte) 3).load();
        assertNotNull(game.bonusItem);
        game.levelType = 4;
        // Loading type 4 after type 0 clears the bonus item, so no level keeps another's.
        new LevelLoader(game, (byte) 3).load();
        assertNull(game.bonusItem);
        assertEquals(6, game.moverA.members.size());
        game.levelType = 5;
        new LevelLoader(game, (byte) 3).load();
        // The guardian starts with the launcher's bossHp.
        assertEquals(game.bossHp, game.guardian.hp);
        assertEquals(7, game.moverA.members.size());
        assertEquals(9, game.moverB.members.size());
        game.levelType = 6;
        new LevelLoader(game, (byte) 3).load();
        assertEquals(24, game.moverA.members.size());
    }

    @Test
    public void levelEndPausesTheViewAndItsNextStageLoadsTheLevelAgain()
    {
        GameLauncher game = new GameLauncher();
        game.levelType = 1;
        new LevelLoader(game, (byte) 3).load();

        // Stage code 4 marks the level end: it sets pending, pauses the view at limitX and leaves
        // stage 2, storing 5 as the next stage code.
        new LevelLoader(game, (byte) 4).load();
        assertEquals(1, game.pending);
        assertTrue(game.view.paused);
        assertEquals(game.limitX, game.view.limitX);
        assertNotNull(game.banner);
        assertEquals(5, game.nextState);
        assertEquals(2, game.stage);

        // Loading the stored code clears pending and moves to stage 3 with stageId 5.
        new LevelLoader(game, game.nextState).load();
        assertEquals(0, game.pending);
        assertNotNull(game.waveImg);
        assertEquals(3, game.stage);
        assertEquals(5, game.stageId);
        assertEquals("", errors.toString());
    }

    private static int activeItems(GameLauncher game)
    {
        // Only items with active set are counted, so the list can hold unused ones.
        int count = 0;
        for (int i = 0; i < game.itemList.size(); i++)
        {
            if (((Item) game.itemList.elementAt(i)).active)
            {
                count++;
            }
        }
        return count;
    }
}
