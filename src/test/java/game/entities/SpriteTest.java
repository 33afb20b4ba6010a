/*
 * Loads a sprite after Emulator.setUp and checks its cell size and how frames advance, wrap and
 * reset with the action.
 */
package game.entities;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SpriteTest
{
    @Test
    public void framesStepAndWrapWithinTheCurrentAction()
    {
        Emulator.setUp();
        // boss3: actions of 4, 3, 5 and 2 frames, in 60 px cells.
        Sprite sprite = new Sprite("/res/boss3.sprite", ImageUtil.loadImage("res/total.bin", 308035L));
        assertEquals(60, sprite.getWidth());
        assertEquals(60, sprite.getHeight());
        sprite.setAction(2);
        // Action 2 has five frames, so four steps from 0 reach 4 and the fifth wraps to 0.
        for (int i = 0; i < 4; i++)
        {
            sprite.nextFrame();
        }
        assertEquals(4, sprite.getFrame());
        sprite.nextFrame();
        assertEquals(0, sprite.getFrame());
        sprite.setFrame(2);
        sprite.setAction(1);
        assertEquals(0, sprite.getFrame());
        // Frame 2 is the last of action 1's three, so one step wraps to 0.
        sprite.setFrame(2);
        sprite.nextFrame();
        assertEquals(0, sprite.getFrame());
        assertEquals(1, sprite.getAction());
    }
}
