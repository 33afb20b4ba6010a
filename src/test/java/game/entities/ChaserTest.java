/*
 * Tests a chaser drawn into a 176 px off-screen image over the floor map, checking the order of
 * its sprite actions, the bubble it fires, and what update returns as contact with the player
 * starts and ends. Each update clears the image to black first, so a sampled pixel shows only what
 * that call drew. Tests steer the timed states through stateTime: 0 lets each state run out at
 * once, the current time keeps the present state going.
 */
package game.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class ChaserTest
{
    private TileMap map;
    private Image screen;
    private Graphics g;
    private final EffectPlayer effects = new EffectPlayer();
    private final ScoreBoard score = new ScoreBoard();
    private Chaser chaser;

    @Before
    public void setUp()
    {
        map = Emulator.floorMap();
        screen = Image.createImage(176, 176);
        g = screen.getGraphics();
        chaser = new Chaser(new Sprite("/res/boss2.sprite", ImageUtil.loadImage("res/total.bin", 314749L)), (short) 100);
    }

    // The chaser stands with its right edge at x 150; its 60 px body spans y 90 to 150.
    private short update(boolean touching, boolean dead)
    {
        // Clearing before the draw keeps earlier frames from leaking into the pixel read after
        // firing.
        g.setColor(0);
        g.fillRect(0, 0, 176, 176);
        // The touching box, x 60 to 160 and y 80 to 180, overlaps the chaser's body; the other box
        // is 2 px at the origin, away from it.
        return touching ? chaser.update(map, g, (short) 150, (short) 100, (short) 60, (short) 80, (short) 100, (short) 100, effects, true, dead, score)
                : chaser.update(map, g, (short) 150, (short) 100, (short) 0, (short) 0, (short) 2, (short) 2, effects, true, dead, score);
    }

    @Test
    public void statesRunSwayWaitDriftFireWaitAndSwayAgain()
    {
        // The string starts with 0 for the first action and gains a digit only when the action
        // changes, so "0143201" reads run, sway, wait, drift, fire, wait, sway.
        StringBuffer actions = new StringBuffer("0");
        // Stays -1 unless a change from action 3 to action 2, the firing step, is seen.
        int fired = -1;
        for (int i = 0; i < 60; i++)
        {
            // Every timed state has run out.
            chaser.stateTime = 0;
            int before = chaser.sprite.getAction();
            update(false, false);
            if (chaser.sprite.getAction() != before)
            {
                actions.append(chaser.sprite.getAction());
            }
            if (before == 3 && chaser.sprite.getAction() == 2)
            {
                // The new bubble is drawn where the chaser fired it, 50 px below its top.
                int[] pixel = new int[1];
                // Two px right of the chaser's left edge and 52 px below its top, inside the
                // bubble drawn 50 px down.
                screen.getRGB(pixel, 0, 1, chaser.screenX + 2, chaser.screenY + 52, 1, 1);
                // The mask drops the alpha byte so only the RGB colour is compared.
                fired = pixel[0] & 0xFFFFFF;
            }
        }
        assertTrue(actions.toString(), actions.toString().startsWith("0143201"));
        assertEquals(0x78C8FF, fired);
    }

    @Test
    public void contactScoresWhenItEndsAndHurtsOnlyWhileTheCounterReachesZero()
    {
        // Setting stateTime to now, unlike the 0 used above, keeps the present state from running
        // out during these calls.
        chaser.stateTime = System.currentTimeMillis();
        // Contact returns 0 while it lasts; its end returns 3 and moves the counter from -1 to 0.
        assertEquals(0, update(true, false));
        assertEquals(3, update(false, false));
        assertEquals(0, score.hitCounter);
        assertTrue(effects.shownAt > 0);

        update(true, false);
        // A second contact ends with the counter already at 0, so it is counted, to 1, yet returns
        // no damage.
        assertEquals(0, update(false, false));
        assertEquals(1, score.hitCounter);

        score.hitCounter = -1;
        update(true, true);
        // With the dead flag set, neither damage is returned nor the counter changed.
        assertEquals(0, update(false, true));
        assertEquals("a dead chaser's contact is not counted", -1, score.hitCounter);

        // Left of the player it is painted mirrored, from x 150 rightwards, and touched there.
        chaser.update(map, g, (short) 150, (short) 100, (short) 155, (short) 100, (short) 10, (short) 10, effects, true, false, score);
        // The counter was left at -1 above, so the end of this mirrored contact again returns 3.
        assertEquals(3, update(false, false));
    }

    @Test
    public void noLivesLeftMeansNotAliveAndNoDamage()
    {
        chaser.stateTime = System.currentTimeMillis();
        // With hp at 0 a contact and its end return 0, clear alive and leave the counter at -1.
        chaser.hp = 0;
        update(true, false);
        assertEquals(0, update(false, false));
        assertFalse(chaser.alive);
        assertEquals(-1, score.hitCounter);
    }
}
