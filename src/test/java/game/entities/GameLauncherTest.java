/*
 * Plays the launcher through its MIDlet, its title and its levels, checking hero movement, camera
 * offsets, the two bosses, pickups and the level end. Most tests start from Emulator.play, which
 * ticks through the intro and title into a chosen level type; they then set hero coordinates
 * directly, call tick with key bits and read the launcher's public fields. Loops that wait on a
 * boss have a cap on their count, so a test fails instead of hanging, and some sleep 50 ms between
 * ticks.
 */
package game.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.Test;

public class GameLauncherTest
{
    private static final int FIRE = GameLauncher.FIRE_PRESSED;

    @Test
    public void midletShowsTheGameAndItsThreadReachesTheTitle() throws Exception
    {
        Emulator.setUp();
        GameMIDlet midlet = new GameMIDlet();
        midlet.startApp();
        GameLauncher game = null;
        // Polls up to 100 times, about 5 s, until the current displayable is the launcher and its
        // thread has reached stage 0.
        for (int i = 0; i < 100 && (game == null || game.stage != 0); i++)
        {
            Thread.sleep(50);
            game = (GameLauncher) Display.getDisplay(midlet).getCurrent();
        }
        midlet.destroyApp(true);
        assertEquals(0, game.stage);
        // Starting the MIDlet again after destroyApp shows the same launcher, not a new one.
        midlet.startApp();
        assertSame(game, Display.getDisplay(midlet).getCurrent());
    }

    @Test
    public void titleChoosesEveryLevelTypeAndFireLoadsAndBeginsIt()
    {
        Emulator.setUp();
        GameLauncher game = new GameLauncher();
        game.tick(0);
        assertEquals(0, game.stage);
        // Left from level type 0 wraps to 7; repeating the key without a tick(0) between is one
        // press, which is why play releases after each.
        game.tick(GameLauncher.LEFT_PRESSED);
        assertEquals(7, game.levelType);
        game.tick(GameLauncher.LEFT_PRESSED);
        assertEquals("a held key is one press", 7, game.levelType);

        for (int type = 0; type < 8; type++)
        {
            game = Emulator.play(type);
            assertEquals(type, game.levelType);
            assertEquals(2, game.stage);
            assertTrue(game.running);
            assertEquals(game.targetX, game.heroX);
            assertEquals(game.targetY, game.heroY);
            assertEquals(-1, game.scoreBoard.hitCounter);
        }
    }

    @Test
    public void heroMovesInsideTheMapAndTheViewFollowsIt()
    {
        GameLauncher game = Emulator.play(1);
        short x = game.heroX;
        game.tick(GameLauncher.RIGHT_PRESSED);
        // One tick with the right key moves the hero by hits.spd.
        assertEquals(x + game.hits.spd, game.heroX);
        game.heroX = 2000;
        game.tick(0);
        // The camera keeps the hero viewW px from the screen's left edge, so with x 2000 the
        // offset is -(2000 - viewW).
        assertEquals(-(2000 - game.viewW), game.host.offsetX);
        game.heroX = -50;
        game.tick(GameLauncher.UP_PRESSED);
        // An x of -50 is clamped to 0 and the offset returns to 0.
        assertEquals(0, game.heroX);
        assertEquals(0, game.host.offsetX);

        // The tall map scrolls down with the hero.
        game = Emulator.play(6);
        game.heroY = 2000;
        game.tick(0);
        // On type 6 the vertical offset is the ground image's height plus the hero's distance
        // below viewTop, negated.
        assertEquals(-game.ground.getHeight() - (2000 - game.viewTop), game.host.offsetY);

        // On the bonus stage the hero walks right by itself and the camera moves with it.
        game = Emulator.play(0);
        x = game.heroX;
        // Type 0 takes no input, so this left key still moves the hero right; over this and five
        // more ticks it gains 6 × spd while its screen x is unchanged and cameraX gains 5 × spd.
        game.tick(GameLauncher.LEFT_PRESSED);
        short screenX = (short) (game.heroX + game.host.offsetX);
        short cameraX = game.cameraX;
        for (int i = 0; i < 5; i++)
        {
            game.tick(0);
        }
        assertEquals(x + 6 * game.hits.spd, game.heroX);
        assertEquals(screenX, game.heroX + game.host.offsetX);
        assertEquals(cameraX + 5 * game.hits.spd, game.cameraX);
    }

    @Test
    public void guardianHurtsTheHeroWhenContactEndsAndFallsUnderFire() throws Exception
    {
        GameLauncher game = Emulator.play(5);
        game.heroX = 4560;
        // It keeps swaying, so its body can be touched.
        game.guardian.stateTime = System.currentTimeMillis();
        game.tick(0);
        // Subtracting the map's offsetX turns the guardian's screen x into map x, placing the hero
        // 10 px inside its body.
        game.heroX = (short) (game.guardian.screenX - game.host.offsetX + 10);
        game.tick(0);
        // Touching alone does no harm; moving away ends the contact, costing 3 hp and raising the
        // counter to 0.
        assertEquals(100, game.hits.hp);
        game.heroX = 4200;
        game.tick(0);
        assertEquals(97, game.hits.hp);
        assertEquals(0, game.scoreBoard.hitCounter);
        for (int i = 0; i < 21; i++)
        {
            game.tick(0);
        }
        // After 21 more ticks the counter is back at -1, so the next contact can hurt again.
        assertEquals("the hero can be hurt again", -1, game.scoreBoard.hitCounter);

        // Fires from within the guardian's body for up to 200 ticks, then waits up to 100 ticks of
        // 50 ms for it to finish.
        for (int i = 0; i < 200 && game.guardian.alive; i++)
        {
            game.heroX = (short) (game.guardian.screenX - game.host.offsetX + 10);
            game.tick(FIRE);
        }
        assertFalse(game.guardian.alive);
        for (int i = 0; i < 100 && !game.guardian.done; i++)
        {
            game.tick(0);
            Thread.sleep(50);
        }
        assertTrue(game.guardian.done);
    }

    @Test
    public void fallenGuardianDropsOnePickupThatTheHeroCollects() throws Exception
    {
        GameLauncher game = Emulator.play(5);
        game.heroX = 4560;
        game.tick(0);
        // Zero hp makes it fall without a fight.
        game.guardian.hp = 0;
        for (int i = 0; i < 100 && !game.guardian.done; i++)
        {
            game.tick(0);
            Thread.sleep(50);
        }
        game.heroX = game.bossX;
        // No pickup is held before the ticks at the boss's x let the dropped one land and be
        // collected.
        assertEquals(0, pickups(game));
        for (int i = 0; i < 60; i++)
        {
            game.tick(0);
        }
        assertFalse(game.bossAlive);
        assertEquals(1, pickups(game));
    }

    @Test
    public void wardenEngagesHurtsTheHeroAndFallsUnderFire() throws Exception
    {
        GameLauncher game = Emulator.play(7);
        game.heroX = 4700;
        // The warden's screen x leaves 0 once it engages, which the loop waits for.
        for (int i = 0; i < 80 && game.warden.screenX == 0; i++)
        {
            game.tick(0);
            Thread.sleep(50);
        }
        int top = game.warden.screenY;
        assertTrue("engaged", top != 0);
        // Up to 2000 ticks are allowed for a hit to land and for the warden to descend below its
        // first height.
        for (int i = 0; i < 2000 && game.hits.hp == 100; i++)
        {
            game.tick(0);
        }
        assertTrue(game.hits.hp < 100);
        assertTrue("descended", game.warden.screenY > top);

        game.bossHp = 300;
        for (int i = 0; i < 2000 && game.bossHp > 0; i++)
        {
            // screenX plus offX, turned into map x, keeps the hero in the line of fire on every
            // tick.
            game.heroX = (short) (game.warden.screenX + game.warden.offX - game.host.offsetX);
            game.tick(FIRE);
        }
        assertTrue(game.bossHp <= 0);
        for (int i = 0; i < 100 && !game.warden.dead; i++)
        {
            game.tick(0);
            Thread.sleep(50);
        }
        assertTrue(game.warden.dead);
        game.tick(0);
        assertFalse("its pickup is dropped", game.bossAlive);
    }

    @Test
    public void reachingTheMapsEndShowsTheBannerAndFireLoadsTheNextLevel()
    {
        GameLauncher game = Emulator.play(1);
        game.heroX = (short) (game.host.width - 20);
        game.tick(GameLauncher.RIGHT_PRESSED);
        // Twenty px from the right edge, one step right sets pending; the level type changes only
        // when fire is pressed.
        assertEquals(1, game.pending);
        game.tick(0);
        assertEquals(1, game.levelType);
        game.tick(FIRE);
        assertEquals(2, game.levelType);
        assertEquals(3, game.stage);
        game.tick(0);
        assertEquals(2, game.stage);
        assertNotNull(game.turret);
        assertFalse(game.view.paused);

        // A map taller than wide ends at its last row.
        game = Emulator.play(6);
        game.heroX = (short) (game.host.width - 20);
        game.tick(GameLauncher.RIGHT_PRESSED);
        // On the tall type 6 map the right edge sets nothing; only moving down near its last row
        // does.
        assertEquals(0, game.pending);
        game.heroY = (short) (game.host.height - 25);
        game.tick(GameLauncher.DOWN_PRESSED);
        assertEquals(1, game.pending);

        // After level type 7 comes 0.
        game = Emulator.play(7);
        game.heroX = (short) (game.host.width - 20);
        game.tick(GameLauncher.RIGHT_PRESSED);
        game.tick(FIRE);
        game.tick(0);
        // Wrapping from type 7 to 0 builds the bonus stage with its bonus item.
        assertEquals(0, game.levelType);
        assertNotNull(game.bonusItem);
    }

    private static int pickups(GameLauncher game)
    {
        // Sums all five pickup counters, so any kind dropped counts as one.
        return game.hits.singleCount + game.hits.firstKindCount + game.hits.secondKindCount + game.hits.thirdKindCount + game.hits.fourthKindCount;
    }
}
