/*
 * Drives a boss through its swing and update calls over a 16 px floor map and checks its screen
 * position, its sprite action, the value update returns and the score board's hit counter. The
 * engaged helper first swings the boss far from the player, then beside the player until it takes
 * its screen place, and each test starts from that place. The tests then set the sprite's action
 * and frame by hand and tick update with the player's box far away, covering the screen, or below
 * the boss.
 */
package game.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class BossTest
{
    private final EffectPlayer effects = new EffectPlayer();
    private final ScoreBoard score = new ScoreBoard();

    /**
     * Every call hands over the same EffectPlayer and ScoreBoard, so the hit counter and effect
     * time build up across the calls of one test.
     */
    private short update(Boss boss, TileMap map, int hx, int hy, int hw, int hh)
    {
        return boss.update(map, (short) hx, (short) hy, (short) hw, (short) hh, effects, true, false, score);
    }

    /**
     * A boss that has bobbed through its cycle beside the player, at screen x 76 and y 40.
     */
    private Boss engaged(TileMap map) throws Exception
    {
        Boss boss = new Boss(Image.createImage(176, 176).getGraphics(), (short) 0, (short) 0, (short) 176, (short) 176, (short) 100);
        map.offsetX = -4624;
        // Far from the player it neither bobs nor engages.
        for (int i = 0; i < 40; i++)
        {
            boss.swing(map, (short) -100);
            // Forty sleeps of 50 ms let about 2 s of real time pass between the far swings.
            Thread.sleep(50);
        }
        // With the player's 1 px box at the origin the boss returns 0 and keeps screen x 0, the
        // sign that it has not engaged.
        assertEquals(0, update(boss, map, 0, 0, 1, 1));
        assertEquals(0, boss.screenX);
        // The loop stops as soon as screenX leaves 0, so it runs at most 60 times, about 3 s; the
        // player stays at -1000 so no contact happens on the way.
        for (int i = 0; i < 60 && boss.screenX == 0; i++)
        {
            boss.swing(map, (short) 76);
            update(boss, map, -1000, -1000, 1, 1);
            Thread.sleep(50);
        }
        // The engaged x equals the 76 handed to swing.
        assertEquals(76, boss.screenX);
        assertEquals(40, boss.screenY);
        return boss;
    }

    @Test
    public void engagesOnlyNearThePlayerThenAttacksForFourOrEightOnContact() throws Exception
    {
        TileMap map = Emulator.floorMap();
        Boss boss = engaged(map);

        // Action 1 at frame 2 is expected to return 4 with the player out of reach while the
        // counter stays at -1; frame 2 then moves it to action 2 and frame 4 to action 3.
        boss.sprite.setAction(1);
        boss.sprite.setFrame(2);
        assertEquals("out of reach", 4, update(boss, map, -1000, -1000, 1, 1));
        assertEquals(-1, score.hitCounter);
        boss.sprite.setFrame(2);
        update(boss, map, -1000, -1000, 1, 1);
        assertEquals(2, boss.sprite.getAction());
        boss.sprite.setFrame(4);
        update(boss, map, -1000, -1000, 1, 1);
        assertEquals(3, boss.sprite.getAction());

        boss.sprite.setAction(1);
        boss.sprite.setFrame(2);
        // A 176 px box at the origin covers the boss at 76, 40, so the same step returns 8, raises
        // the counter from -1 to 0 and sets the effect time.
        assertEquals("on contact with the counter at -1", 8, update(boss, map, 0, 0, 176, 176));
        assertEquals(0, score.hitCounter);
        assertTrue(effects.shownAt > 0);
    }

    @Test
    public void patrolsSidewaysAndDescendsAtEachTurnWhileThePlayerIsBelow() throws Exception
    {
        TileMap map = Emulator.floorMap();
        Boss boss = engaged(map);
        boss.sprite.setAction(3);
        int minX = boss.screenX;
        for (int i = 0; i < 40; i++)
        {
            // The player at y 1000 is below the boss for the whole patrol.
            update(boss, map, -1000, 1000, 1, 1);
            minX = Math.min(minX, boss.screenX);
        }
        // 100 px left in 5 px steps, then 40 px down in 2 px steps while turning, then back right.
        assertEquals(76 - 100, minX);
        assertEquals(40 + 40, boss.screenY);
        update(boss, map, -1000, 1000, 1, 1);
        // After the turn the boss heads right again, one 5 px step from -24 to -19, at the same
        // height.
        assertEquals(76 - 95, boss.screenX);
        assertEquals(40 + 40, boss.screenY);

        // Three more turns, each 40 px lower.
        for (int i = 0; i < 200; i++)
        {
            update(boss, map, -1000, 1000, 1, 1);
        }
        // Three further 40 px descents take screen y from 80 to 200.
        assertEquals(40 + 160, boss.screenY);

        // With the player level, the next turn does not descend.
        for (int i = 0; i < 60; i++)
        {
            update(boss, map, -1000, 70, 1, 20);
        }
        assertEquals(40 + 160, boss.screenY);
    }
}
