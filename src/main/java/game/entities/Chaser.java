/*
 * Runs a floating enemy that turns to face the hero, cycles through five timed states, fires
 * bouncing bubbles and reports the damage dealt each frame. update paints the sprite, steps the
 * state machine, then moves, draws and hit-tests every bubble. It raises the same score board hit
 * counter Boss uses and returns damage that grows by 3 for each combo hit. A state change made in
 * update reaches the sprite as an action on the next call, so action numbers match state numbers.
 * draw plays a tiled death animation and sets done after ten steps.
 */
package game.entities;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Chaser
{
    public Sprite             sprite        =    null;
    public short              screenX       =    0;
    public short              screenY       =    0;
    /**
     * Horizontal offset added to the anchor. It swings from 0 to -200 and back in state 0 and
     * drifts in state 4.
     */
    public short              swayOffset    =    0;
    /**
     * Strength passed to the effect player on a combo hit.
     */
    private short              power         =    0;
    public short              hp            =    0;    
    private byte               state         =    0;
    /**
     * Last state pushed to the sprite; a mismatch makes update set the action once.
     */
    private byte               prevState     =    0;
    /**
     * Start time of the timed states 0 and 4. It is kept at the current time during states 1 to 3,
     * so the 6 s count begins when those states end.
     */
    public long               stateTime     =    0;
    /**
     * Reset together with stateTime. State 4 drifts left for 3 s after it and right after that.
     */
    private long               lastTick      =    0;
    /**
     * Number of times frame 2 has been reached in state 3; the bubble fires on the second time.
     */
    private byte               shotCount     =    0;
    private Image              image         =    null;
    /**
     * Pool of Bubble objects. Inactive ones are reused, and the pool grows to at most six.
     */
    private Vector             bubbles       =    null;
    private boolean            swayingLeft   =    true;
    /**
     * Box size used for both bubble hit tests and outlines.
     */
    private short              bubbleWidth   =    0;
    private short              bubbleHeight  =    0;
    public boolean            alive         =    true;
    /**
     * Contact on this call and contact on an earlier call; a hit is counted on the call where
     * contact ends.
     */
    private boolean            hit           =    false;
    private boolean            wasHit        =    false;
    /**
     * When set, every bubble's box is outlined; the constructor sets it.
     */
    private boolean            drawBounds    =    true;
    private byte               spriteFrame   =    0;
    /**
     * Frame of the four-frame death animation, advanced every 200 ms.
     */
    private byte               animFrame     =    0;
    private long               animTime      =    0;
    private byte               animCount     =    0;
    public boolean            done          =    false;

    /**
     * Chaser states:
     * 0 = Sways back and forth; after 6 seconds switches to 1.
     * 1 = Waits for frame 5, then switches to 4.
     * 2 = Waits for frame 5, then switches back to 0.
     * 3 = Fires bubbles, then switches to 2.
     * 4 = Drifts; after 6 seconds switches to 3.
     */

    byte facing = 1;
    /**
     * Starts on action 0 in state 0 with power 30. A bubble is half the bubble image wide, because
     * that image holds two frames side by side.
     */
    public Chaser(Sprite sprite, short hp)
    {
        this.sprite = sprite;
        this.hp     = hp;
        this.power = 30;
        this.drawBounds = true;
        this.sprite.setAction(0);
        this.alive  = true;
        this.image          = ImageUtil.loadImage("res/total.bin", 151926L);
        this.bubbles        = new Vector();
        this.bubbleWidth    = (short)(this.image.getWidth() >> 1);
        this.bubbleHeight   = (short)(this.image.getHeight());
    }

    /**
     * Updates and draws the chaser for one frame at anchor sx, sy and returns the damage dealt. A
     * chaser with hp 0 or less is marked not alive and draws nothing.
     */
    public final short update(TileMap map, Graphics g, short sx, short sy, short hx, short hy, short hw, short hh, EffectPlayer effects, boolean combo, boolean chaserDead, ScoreBoard scoreBoard)
    {
        if  (this.hp <= 0)
        {
            this.alive = false;

            return 0;
        }

        short damage = 0;

        // Pushed here, one call after the state changed.
        if  (this.state != this.prevState)
        {
            this.sprite.setAction(this.state);
            this.prevState = this.state;
        }

		// Face the player; the sprite is drawn 50px lower than the anchor
		short playerCx = (short)(hx + (hw >> 1));
		short chaserCx = (short)(sx - (this.sprite.getWidth() >> 1) + this.swayOffset);

		// Level counts as facing 1, which draws the sprite to the left of the anchor. Example: sx
		// 300, width 60 and sway 0 give a centre of 270, so a hero centre of 250 gives facing 1.
		if ((chaserCx - playerCx) >= 0)
		{
			facing = 1;
			this.sprite.setTransform(0);
			this.sprite.paint(g, sx - (this.sprite.getWidth()) + this.swayOffset, sy - (this.sprite.getHeight())+50);
			// Records where the sprite was painted so that state 3 can spawn bubbles from that
			// point.
			this.screenX = (short)(sx - this.sprite.getWidth() + this.swayOffset);
			this.screenY = (short)(sy - this.sprite.getHeight()+50);
		}
		else
		{
			facing = 0;
			this.sprite.setTransform(2);
			this.sprite.paint(g, sx + this.swayOffset, sy - (this.sprite.getHeight())+50);
			this.screenX = (short)(sx + this.swayOffset);
			this.screenY = (short)(sy - this.sprite.getHeight()+50);
		}

        this.sprite.nextFrame();

        long currentTime = System.currentTimeMillis();

        switch  (this.state)
        {
            case 0:
            {
                // stateTime starts at 0, so the very first call already passes the 6 s check and
                // moves to state 1 after one sway step.
                if  (currentTime - this.stateTime > 6000)
                {
                    this.state = 1;
                }

                // Swings to -200 and back to 0 in steps of 2, taking 100 calls each way.
                if  (this.swayingLeft)
                {
                    this.swayOffset -= 2;

                    if  (this.swayOffset <= -200)
                    {
                        this.swayingLeft = false;
                    }
                }
                else
                {
                    this.swayOffset += 2;

                    if  (this.swayOffset >= 0)
                    {
                        this.swayingLeft = true;
                    }
                }

                // The body box follows the way the sprite faces, as it is painted above.
                this.hit = overlaps((short)(sx - (this.sprite.getWidth() * this.facing) + this.swayOffset), (short)(sy - (this.sprite.getHeight())+50), (short)(this.sprite.getWidth()), (short)(this.sprite.getHeight()), hx, hy, hw,hh);

                // Counts the hit when contact ends, not when it starts.
                if  (this.hit)
                {
                    this.wasHit = true;
                }

                if  (!this.hit)
                {
                    if  (this.wasHit)
                    {
                        // The counter is raised first unless chaserDead is set, so the zero test
                        // sees the raised value. A combo at zero adds 3 and plays the effect.
                        if  (!chaserDead)
                        {
                            scoreBoard.hitCounter++;
                        }

                        if  (combo)
                        {
                            if  (scoreBoard.hitCounter == 0)
                            {
                                damage += 3;

                                effects.play(hx, hy, this.power);
                            }
                        }

                        this.wasHit = false;
                    }
                }

                break;
            }

            case 1:
            {
                // States 1 and 2 wait for frame 5 and pin both timers to the current time on each
                // call.
                if  (this.sprite.getFrame() == 5)
                {
                    this.state = 4;                 
                }

                this.stateTime = System.currentTimeMillis();
                this.lastTick  = System.currentTimeMillis();

                break;
            }

            case 2:
            {
                if  (this.sprite.getFrame() == 5)
                {
                    this.state = 0;
                }

                this.stateTime = System.currentTimeMillis();
                this.lastTick  = System.currentTimeMillis();

                break;
            }

            case 3:
            {
                // At frame 2, the first pass restarts action 3 and the second pass fires. Firing
                // moves to state 2 and places a bubble at the painted position, 50 px lower,
                // converted to world coordinates by removing the scroll.
                if  (this.sprite.getFrame() == 2)
                {
                    if  (this.shotCount != 1)
                    {
                        this.sprite.setAction(3);
                    }
                    else
                    {
                        this.state = 2;

                        short bubX = (short)(this.screenX - map.offsetX);
                        short bubY = (short)(this.screenY - map.offsetY + 50);

                        // Every bubble whose active flag is clear is reset to the spawn point and
                        // set moving left, not just one bubble.
                        if  (this.bubbles.size() != 0)
                        {
                            for (int a = this.bubbles.size() - 1; a >= 0; a--)
                            {
                                if  (!((Bubble)this.bubbles.elementAt(a)).active)
                                {
                                    ((Bubble)this.bubbles.elementAt(a)).x = bubX;
                                    ((Bubble)this.bubbles.elementAt(a)).y = bubY;
                                    ((Bubble)this.bubbles.elementAt(a)).offset = 0;
                                    ((Bubble)this.bubbles.elementAt(a)).active = true;
                                    ((Bubble)this.bubbles.elementAt(a)).frameTime = System.currentTimeMillis();
                                    ((Bubble)this.bubbles.elementAt(a)).frame = 0;
                                    ((Bubble)this.bubbles.elementAt(a)).direction = 0;
                                    ((Bubble)this.bubbles.elementAt(a)).touching = false;
                                    ((Bubble)this.bubbles.elementAt(a)).wasTouching = false;
                                }
                            }

                            // A new bubble is also added while the pool holds five or fewer, which
                            // caps the pool at six.
                            if  (this.bubbles.size() <= 5)
                            {                           
                                this.bubbles.addElement(new Bubble(bubX, bubY));
                            }
                        }
                        else
                        {
                            this.bubbles.addElement(new Bubble(bubX, bubY));
                        }
                    }

                    // Counts every arrival at frame 2, including the one that fires.
                    shotCount++;
                }

                this.stateTime = System.currentTimeMillis();
                this.lastTick  = System.currentTimeMillis();

                break;
            }

            case 4:
            {
                // After 6 s of drift, start firing with a fresh shot count.
                if  (currentTime - this.stateTime > 6000)
                {
                    this.state     = 3;
                    this.shotCount = 0;
                }

                // For 3 s after lastTick, move left 1 px per call; after that, move right.
                if  (currentTime - this.lastTick > 3000)
                {
                    this.swayOffset++;
                }
                else
                {
                    this.swayOffset--;
                }

                break;
            }
        }

        // Every bubble in the pool is moved, drawn and tested on each call.
        for (int a = this.bubbles.size() - 1; a >= 0; a--)
        {
            short bubX = (short)(((Bubble)this.bubbles.elementAt(a)).x + ((Bubble)this.bubbles.elementAt(a)).offset);

            // Bubbles move 4 px per call between offsets -200 and 200 and reverse at each end. The
            // equality tests work because both ends are multiples of 4 reached from 0.
            switch  (((Bubble)this.bubbles.elementAt(a)).direction)
            {
                case 0:
                {
                    ImageUtil.drawFrame(this.image, g, bubX + map.offsetX, ((Bubble)this.bubbles.elementAt(a)).y + map.offsetY, 2, 1, ((Bubble)this.bubbles.elementAt(a)).frame);

                    ((Bubble)this.bubbles.elementAt(a)).offset -= 4;

                    if  (((Bubble)this.bubbles.elementAt(a)).offset == -200)
                    {
                        ((Bubble)this.bubbles.elementAt(a)).direction = 1;
                    }

                    break;
                }

                case 1:
                {
                    // Drawn mirrored while moving right.
                    ImageUtil.drawFrameMirrored(this.image, g, bubX + map.offsetX, ((Bubble)this.bubbles.elementAt(a)).y + map.offsetY, 2, 1, ((Bubble)this.bubbles.elementAt(a)).frame);

                    ((Bubble)this.bubbles.elementAt(a)).offset += 4;

                    if  (((Bubble)this.bubbles.elementAt(a)).offset == 200)
                    {
                        ((Bubble)this.bubbles.elementAt(a)).direction = 0;
                    }

                    break;
                }
            }

            ((Bubble)this.bubbles.elementAt(a)).touching = overlaps((short)(bubX + map.offsetX), (short)(((Bubble)this.bubbles.elementAt(a)).y + map.offsetY), this.bubbleWidth, this.bubbleHeight, hx, hy, hw, hh);

            // Same release counting as the body: a bubble scores when the hero leaves it.
            if  (((Bubble)this.bubbles.elementAt(a)).touching)
            {
                ((Bubble)this.bubbles.elementAt(a)).wasTouching = true;
            }

            if  (!((Bubble)this.bubbles.elementAt(a)).touching)
            {
                if  (((Bubble)this.bubbles.elementAt(a)).wasTouching)
                {
                    ((Bubble)this.bubbles.elementAt(a)).wasTouching = false;

                    if  (!chaserDead)
                    {
                        scoreBoard.hitCounter++;
                    }

                    if  (combo)
                    {
                        if  (scoreBoard.hitCounter == 0)
                        {
                            damage += 3;

                            effects.play(hx, hy, this.power);
                        }
                    }
                }
            }

            // Outline of the bubble's hit box.
            if  (this.drawBounds)
            {
                g.drawRect(bubX + map.offsetX, ((Bubble)this.bubbles.elementAt(a)).y + map.offsetY, this.bubbleWidth, this.bubbleHeight);
            }

            // Bubble frames alternate between 0 and 1 every 200 ms.
            if  (currentTime - ((Bubble)this.bubbles.elementAt(a)).frameTime > 200)
            {
                ((Bubble)this.bubbles.elementAt(a)).frameTime = System.currentTimeMillis();
                ((Bubble)this.bubbles.elementAt(a)).frame = (byte)((((Bubble)this.bubbles.elementAt(a)).frame + 1) % 2);
            }
        }

        return damage;
    }

    /**
     * Same strict axis-aligned test as the body uses, so shared edges count as overlapping.
     */
    private static boolean overlaps(short x1, short y1, short w1, short h1, short x2, short y2, short w2, short h2)
    {
        if  (!(x1 + w1 < x2 || x1 > x2 + w2 || y1 + h1 < y2 || y1 > y2 + h2))
        {
            return true;
        }

        return false;
    }

    public final void draw(TileMap tilemap, Image img, Graphics g, short sx, short sy, short sw, short sh)
    {
        // Reads the current frame and sets it again; draw never advances the sprite.
        this.spriteFrame = (byte)this.sprite.getFrame();

        this.sprite.setFrame(this.spriteFrame);

        switch  (this.facing)
        {
            case 0:
            {
                this.sprite.paint(g, sx + tilemap.offsetX, sy + tilemap.offsetY);

                break;
            }

            case 1:
            {
                // Facing 1 paints one sprite width to the left of the anchor, as update does.
                this.sprite.paint(g, sx + tilemap.offsetX - this.sprite.getWidth(), sy + tilemap.offsetY);

                break;
            }
        }

        long time = System.currentTimeMillis();

        // The animation is placed one sprite width left of the anchor whatever the facing; this
        // call draws the origin cell.
        ImageUtil.drawFrame(img, g, sx + tilemap.offsetX - this.sprite.getWidth(), sy + tilemap.offsetY, 4, 1, this.animFrame);

        // Every 200 ms the frame advances mod 4. The tenth advance sets done.
        if  (time - this.animTime > 200)
        {
            this.animFrame = (byte)((this.animFrame + 1) % 4);
            this.animTime  = System.currentTimeMillis();
            this.animCount++;
        }

        // Example: a sprite 95 px wide gives animWidth 3, so the loop covers columns 2, 1 and 0.
        // The loops skip only the tile at the origin, drawn above.
        byte animWidth  = (byte)(this.sprite.getWidth() / 30);
        byte animHeight = (byte)(this.sprite.getHeight() / 30);

        for (int x = animWidth - 1; x >= 0; x--)
        {
            for (int y = animHeight - 1; y >= (x == 0 ? 1 : 0); y--)
            {
                // Each cell steps through the four frames offset by x + y.
                ImageUtil.drawFrame(img, g, sx + tilemap.offsetX + (x * 30) - this.sprite.getWidth(), sy + tilemap.offsetY + (y * 30), 4, 1, (this.animFrame + x + y) % 4);
            }
        }

        if  (this.animCount == 10)
        {
            this.done = true;
        }
    }
}
