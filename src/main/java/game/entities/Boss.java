/*
 * Drives a stage boss through three stages that share this class's fields. swing draws a
 * three-frame idle image and does nothing until the hero comes near; it then plays a timed
 * sequence that ends by setting engaged. Once engaged, update runs every frame. It steps a sprite
 * action machine through idle, attack, recover and patrol, moves the body back and forth, and
 * lowers it until it is level with the hero. It also tests the sprite box against the hero, raises
 * the score board's shared hit counter and returns the damage dealt. draw plays a tiled four-frame
 * animation over the sprite and sets dead after ten steps.
 */
package game.entities;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Boss
{
    /**
     * Three-frame strip drawn by swing. One third of its width is one frame, and that frame width
     * also sets how near the hero must be before swing starts.
     */
    private Image     image         =    null;
    public short     hp            =    0;
    /**
     * Strength passed to the effect player when a combo hit lands.
     */
    private short     power         =    0;
    /**
     * Set to true by the constructor.
     */
    public boolean   active        =    false;
    private Graphics  graphics      =    null;
    public short     worldX        =    0;
    public short     worldY        =    0;
    /**
     * Screen position of the body, rebuilt by update on every engaged call from the world
     * position, the tile map scroll and the body offsets. Hit boxes and painting both use it.
     */
    public short     screenX       =    0;
    public short     screenY       =    0;
    /**
     * Jitter added to the idle image in swing: swayX toggles between 0 and 3, and swayY between 0
     * and 5.
     */
    public byte       swayX         =    0;
    public byte       swayY         =    0;
    /**
     * Horizontal patrol offset from worldX, moved 5 per step between -100 and 100; both limits fit
     * in a byte.
     */
    private byte      bodyOffsetX   =    0;
    /**
     * Downward offset added during turns, 2 per call. It is never reduced, so each turn leaves the
     * boss lower.
     */
    private short     bodyOffsetY   =    0;
    /**
     * Idle frame and stage of the swing sequence: 0 sways, 1 waits, 2 arms stopFlag. It holds -1
     * only before the first active call, which turns it into 0 at once because phaseTime starts at
     * 0.
     */
    private byte      phase         =    -1;
    private long      phaseTime     =    0;
    private long      swayTime      =    0;
    private long      bobTime       =    0;
    /**
     * Set in phase 2 so that the next return to phase 0 jumps to phase 1 and engages.
     */
    private boolean   stopFlag      =    false;
    /**
     * Once true, swing no longer returns early and update does its work.
     */
    private boolean   engaged       =    false;
    /**
     * Cleared in phase 1 once engaged. After that the phase counter stops advancing, so the idle
     * frame stays fixed.
     */
    private boolean   bobbing       =    true;
    /**
     * True while the boss pauses at a patrol limit. It blocks horizontal movement until the
     * descent finishes or the boss is level with the hero.
     */
    private boolean   turning       =    false;
    public Sprite     sprite        =    null;

    /**
     * Distance threshold from the constructor, compared in swing with how far the boss lies to the
     * right of the hero.
     */
    private short     endX          =    0;
    /**
     * Two-pass flag for the sprite actions. On the first arrival at a trigger frame it is set to 1
     * and the action is restarted; on the next arrival the action moves on.
     */
    private byte      animState     =    0;
    /**
     * Patrol heading, flipped at each limit.
     */
    private boolean   movingLeft    =    true;
    /**
     * Calls spent descending in the current turn. The turn ends at 20, so the boss drops at most
     * 40 px per turn.
     */
    private byte      turnTimer     =    0;
    /**
     * 0 while moving left, 1 while moving right. It picks the hit box, the sprite transform and
     * the paint offset.
     */
    public byte       direction     =    0;
    private byte      dashSpeed     =    0;
    /**
     * Sprite height saved when a lunge starts, used to keep the attack frame's bottom edge in
     * place if that frame's height differs.
     */
    private byte      lastSpriteHeight =    0;
    /**
     * Extra offset for both painting and the hit box: the lunge shift on attack frame 1, otherwise
     * 0.
     */
    public  short     offX          =    0;
    public  short     offY          =    0;
    /**
     * Set once the boss has come level with the hero. From then on, patrol steps are counted
     * toward a lunge.
     */
    private boolean   chasing       =    false;
    // 0 until the boss first comes level with the player, then 1
    private byte      mode          =    0;
    private boolean   touching      =    false;
    /**
     * Set only on the first call of a contact and consumed in the same call, so each contact
     * counts one hit.
     */
    private boolean   pendingHit    =    false;
    /**
     * 0 while apart and 1 on the first call of contact. On every later call of the same contact
     * the default branch sets 3 and the increment makes 4, so only the first call sets pendingHit.
     */
    private byte      hitStreak     =    0;
    /**
     * Patrol steps since the last lunge. At 8 or more, a lunge starts when the hero is inside the
     * range window.
     */
    private byte      chaseSteps    =    0;

    private byte      prevFrame     =    0;
    /**
     * Current frame of the four-frame death animation, advanced every 200 ms.
     */
    private byte      frame         =    0;
    private long      frameTime     =    0;
    /**
     * Number of frame advances made in draw; dead is set when it reaches 10.
     */
    private byte      frameCount    =    0;
    public  boolean   dead          =    false;

    /**
     * The boss always starts at world position 4700, 80 with power 40. The idle strip and the
     * sprite's image are read from one resource pack at fixed offsets, and the sprite starts on
     * action 0.
     */
    public Boss(Graphics g, short sx,short sy, short ex, short sheight, short hp)
    {
        this.graphics   = g;
        this.worldX          = 4700;
        this.worldY          = 80;
        this.hp         = hp;
        this.power      = 40;
        this.active     = true;
        this.endX       = ex;
        this.image      = ImageUtil.loadImage("res/total.bin", 148586L);
        final Image actionImage = ImageUtil.loadImage("res/total.bin", 308035L);

        this.sprite  = new Sprite("/res/boss3.sprite", actionImage);
        this.sprite.setAction(0);
    }

    public final void swing(TileMap tileMap,short hx)
    {
        // Skip the whole call, drawing nothing, while the boss is not engaged and its screen x
        // lies further right of hx than endX minus one idle frame width. Example: endX 200 with a
        // 150 px strip gives a limit of 150.
        if  (this.worldX + tileMap.offsetX - hx > this.endX - this.image.getWidth() / 3)
        {
            if  (!this.engaged)
            {
                return;
            }
        }

        if  (this.bobbing)
        {
            long currentTime = System.currentTimeMillis();

            // Every 600 ms the phase advances, cycling through 0, 1 and 2.
            if  (currentTime - this.phaseTime > 600)
            {
                this.phaseTime = System.currentTimeMillis();
                this.phase     = (byte)((this.phase + 1) % 3);
            }

            switch  (this.phase)
            {
                case 0:
                {
                    // Every 100 ms swayX flips between 0 and 3: the < 3 test adds 3 to a 0 and
                    // subtracts 3 from a 3.
                    if  (currentTime - this.swayTime > 100)
                    {
                        this.swayTime = System.currentTimeMillis();

                        if  (this.swayX < 3)
                        {
                            this.swayX += 3;
                        }
                        else
                        {
                            this.swayX -= 3;
                        }
                    }

                    // Every 180 ms swayY flips between 0 and 5 in the same way.
                    if  (currentTime - this.bobTime > 180)
                    {
                        this.bobTime = System.currentTimeMillis();

                        if  (this.swayY < 5)
                        {
                            this.swayY += 5;
                        }
                        else
                        {
                            this.swayY -= 5;
                        }
                    }

                    // Phase 0 reached after phase 2 has set stopFlag: jump to phase 1 and engage.
                    // The full sequence is therefore 0, 1, 2, then 0 for one call, then 1.
                    if  (this.stopFlag)
                    {
                        this.phase = 1;

                        this.engaged = true;
                    }

                    break;
                }

                case 2:
                {
                    // Arms the jump above; nothing else changes in this phase.
                    this.stopFlag = true;

                    break;
                }
            }
        }

        // This runs after the bobbing switch, so a phase 1 set above stops bobbing in the same
        // call. With bobbing false the phase never advances again and frame 1 stays drawn.
        switch  (this.phase)
        {
            case 1:
            {
                if  (this.engaged)
                {
                    this.bobbing = false;
                }

                break;
            }
        }

        // Draws column phase of the strip at the world position shifted by the scroll and the
        // sway.
        ImageUtil.drawFrame(this.image, this.graphics, this.worldX + tileMap.offsetX + this.swayX, this.worldY + tileMap.offsetY + this.swayY, 3, 1, this.phase);
    }

    /**
     * Returns 0 at once unless engaged. Otherwise each call steps the sprite action machine,
     * patrols, tests contact, paints the sprite and advances its frame; the result is this call's
     * damage, 0, 4 or 8.
     */
    public final short update(TileMap tileMap, short hx, short hy, short hw, short hh, EffectPlayer effects, boolean combo, boolean bossDead, ScoreBoard scoreBoard)
    {
        short damage = 0;

        if  (this.engaged)
        {
            this.screenX = (short)(this.worldX + tileMap.offsetX + this.bodyOffsetX);
            // screenY sits 40 px above the world-based position, plus the accumulated descent.
            this.screenY = (short)(this.worldY + tileMap.offsetY + this.bodyOffsetY - 40);

            // Vertical gap from the boss's screen y to the hero's centre; positive while the
            // hero's centre is lower.
            short heightDiff = (short)(hy + (hh >> 1) - this.screenY);

            switch  (this.sprite.getAction())
            {
                case 0:
                {
                    // From idle action 0, mode 0 leads on to recovery action 2 and then patrol;
                    // mode 1 leads to attack action 1.
                    switch  (this.mode)
                    {
                        case 0:
                        {
                            // First arrival at frame 3 sets animState and restarts action 0; the
                            // next arrival moves on to action 2.
                            if  (this.sprite.getFrame() == 3)
                            {
                                if  (this.animState == 1)
                                {
                                    this.sprite.setAction(2);
                                }

                                if  (this.animState != 1)
                                {
                                    this.sprite.setAction(0);

                                    this.animState = 1;
                                }
                            }

                            break;
                        }

                        case 1:
                        {
                            if  (this.sprite.getFrame() == 3)
                            {
                                if  (this.animState == 1)
                                {
                                    this.sprite.setAction(1);
                                }

                                if  (this.animState != 1)
                                {
                                    this.sprite.setAction(0);

                                    this.animState = 1;
                                }

                                // Clears the flag in the same call the attack starts, so action 1
                                // begins with animState 0 and takes its attack branch at frame 2.
                                if  (this.animState == 1 && this.sprite.getAction() == 1)
                                {
                                    this.animState = 0;
                                }                           
                            }

                            break;
                        }
                    }

                    // Leaving idle with a zero streak makes the first contact in the next action
                    // count as a new hit.
                    this.hitStreak = 0;

                    break;
                }

                case 1:
                {
                    // At attack frame 2, the first arrival deals damage and tests contact; the
                    // second arrival, with animState 1, moves on to action 2.
                    if  (this.sprite.getFrame() == 2)
                    {
                        if  (this.animState == 1)
                        {
                            this.sprite.setAction(2);
                        }

                        if  (this.animState != 1)
                        {
                            this.sprite.setAction(1);

                            this.animState = 1;

                            //DAMAGE OUTPUT
                            damage = 4;

                            switch  (this.direction)
                            {
                                case 0:
                                {
                                    // Facing left, the box starts at screenX plus the lunge
                                    // offset.
                                    this.touching = overlaps((short)(this.screenX + this.offX), (short)(this.screenY + this.offY), (short)(this.sprite.getWidth()), (short)(this.sprite.getHeight()), hx, hy, hw, hh);

                                    if  (this.touching)
                                    {
                                        // The first call of contact marks a pending hit. Later
                                        // calls hold the streak at 4, so contact held over several
                                        // calls counts once.
                                        switch  (this.hitStreak)
                                        {
                                            case 0:
                                            {
                                                this.pendingHit = true;

                                                break;
                                            }

                                            default:
                                            {
                                                this.hitStreak = 3;

                                                break;
                                            }
                                        }

                                        this.hitStreak++;
                                    }
                                    else
                                    {
                                        this.hitStreak = 0;
                                    }

                                    // hitCounter is raised first unless bossDead is set, so the
                                    // zero test below sees the raised value. Only a combo at zero
                                    // plays the effect and doubles the damage.
                                    if  (this.pendingHit)
                                    {
                                        if  (!bossDead)
                                        {
                                            scoreBoard.hitCounter++;
                                        }

                                        if  (combo)
                                        {
                                            if  (scoreBoard.hitCounter == 0)
                                            {
                                                effects.play(hx, hy, this.power);

                                                damage = 8; //double damage
                                            }
                                        }

                                        this.pendingHit = false;
                                    }

                                    break;
                                }

                                case 1:
                                {
                                    // Facing right, the box is shifted left by half the sprite
                                    // width. Example: width 60, screenX 100 and offX 20 give a box
                                    // x of 90.
                                    this.touching = overlaps((short)(this.screenX - this.sprite.getWidth() + this.offX + (this.sprite.getWidth() >> 1)), (short)(this.screenY + this.offY), (short)(this.sprite.getWidth()), (short)(this.sprite.getHeight()), hx, hy, hw, hh);

                                    if  (this.touching)
                                    {
                                        switch  (this.hitStreak)
                                        {
                                            case 0:
                                            {
                                                this.pendingHit = true;

                                                break;
                                            }

                                            default:
                                            {
                                                this.hitStreak = 3;

                                                break;
                                            }
                                        }

                                        this.hitStreak++;
                                    }
                                    else
                                    {
                                        this.hitStreak = 0;
                                    }

                                    if  (this.pendingHit)
                                    {
                                        if  (!bossDead)
                                        {
                                            scoreBoard.hitCounter++;
                                        }

                                        if  (combo)
                                        {
                                            if  (scoreBoard.hitCounter == 0)
                                            {
                                                effects.play(hx, hy, this.power);

                                                damage = 8; //double damage
                                            }
                                        }

                                        this.pendingHit = false;
                                    }

                                    break;
                                }
                            }
                        }
                    }

                    break;
                }

                case 2:
                {
                    // Recovery ends at frame 4 and hands over to patrol. animState is cleared so
                    // the next trigger frame starts a fresh two-pass cycle.
                    if  (this.sprite.getFrame() == 4)
                    {
                        this.sprite.setAction(3);

                        this.animState = 0;
                    }

                    break;
                }

                case 3:
                {
                    // Patrol moves 5 px per call between -100 and 100 on bodyOffsetX; from 0, the
                    // left limit is reached after 20 steps.
                    if  (this.movingLeft)
                    {
                        if  (!this.turning)
                        {
                            this.bodyOffsetX -= 5;

                            // At a limit, flip the heading and start a turn. Setting turning here
                            // also stops the right-moving block below from running in the same
                            // call.
                            if  (this.bodyOffsetX <= -100)
                            {
                                this.movingLeft = false;
                                this.turning    = true;
                            }

                            //0-left; 1-right
                            this.direction = 0;  

                            // chaseSteps counts patrol steps only after the boss has come level
                            // with the player.
                            if  (this.chasing)
                            {
                                this.chaseSteps++;
                            }
                        }
                    }

                    if  (!this.movingLeft)
                    {
                        if  (!this.turning)
                        {
                            this.bodyOffsetX += 5;

                            if  (this.bodyOffsetX >= 100)
                            {
                                this.movingLeft = true;
                                this.turning    = true;
                            }

                            //0-left; 1-right
                            this.direction = 1;

                            if  (this.chasing)
                            {
                                this.chaseSteps++;
                            }
                        }
                    }

                    // Patrol contact uses the same boxes and the same first-call counting as the
                    // attack.
                    switch  (this.direction)
                    {
                        case 0:
                        {
                            this.touching = overlaps((short)(this.screenX + this.offX), (short)(this.screenY + this.offY), (short)(this.sprite.getWidth()), (short)(this.sprite.getHeight()), hx, hy, hw, hh);

                            if  (this.touching)
                            {
                                switch  (this.hitStreak)
                                {
                                    case 0:
                                    {
                                        this.pendingHit = true;

                                        break;
                                    }
                                    default:
                                    {
                                        this.hitStreak = 3;

                                        break;
                                    }
                                }

                                this.hitStreak++;
                            }
                            else
                            {
                                this.hitStreak = 0;
                            }

                            if  (this.pendingHit)
                            {
                                if  (!bossDead)
                                {
                                    scoreBoard.hitCounter++;
                                }

                                if  (combo)
                                {
                                    if  (scoreBoard.hitCounter == 0)
                                    {
                                        effects.play(hx, hy, this.power);

                                        // Patrol contact deals 4 only on a combo with a zero
                                        // hitCounter; plain contact deals nothing.
                                        damage = 4;
                                    }
                                }

                                this.pendingHit = false;
                            }

                            break;
                        }

                        case 1:
                        {
                            this.touching = overlaps((short)(this.screenX - this.sprite.getWidth() + this.offX + (this.sprite.getWidth() >> 1)), (short)(this.screenY + this.offY), (short)(this.sprite.getWidth()), (short)(this.sprite.getHeight()), hx, hy, hw, hh);

                            if  (this.touching)
                            {
                                switch  (this.hitStreak)
                                {
                                    case 0:
                                    {
                                        this.pendingHit = true;

                                        break;
                                    }

                                    default:
                                    {
                                        this.hitStreak = 3;

                                        break;
                                    }
                                }

                                this.hitStreak++;
                            }
                            else
                            {
                                this.hitStreak = 0;
                            }

                            if  (this.pendingHit)
                            {
                                if  (!bossDead)
                                {
                                    scoreBoard.hitCounter++;
                                }

                                if  (combo)
                                {
                                    if  (scoreBoard.hitCounter == 0)
                                    {
                                        effects.play(hx, hy, this.power);

                                        damage = 4;
                                    }
                                }

                                this.pendingHit = false;
                            }
                            
                            break;
                        }
                    }

                    break;
                }
            }

            // A turn lowers the boss 2 px per call while the hero's centre is more than 42 px
            // below screenY, for at most 20 calls. Once within 42 px, the turn ends, chase steps
            // start counting and mode 1 makes idle lead to attack. Example: a gap of 50 needs 4
            // calls (8 px) before the boss is level.
            if  (this.turning)
            {
                if  (heightDiff > 42)
                {
                    this.bodyOffsetY += 2;
                    this.turnTimer++;

                    if  (this.turnTimer == 20)
                    {
                        this.turnTimer = 0;
                        this.turning   = false;
                    }
                }
                else
                {
                    this.turning = false;
                    this.chasing = true;
                    this.mode    = 1;
                }   
            }

            switch  (this.direction)
            {
                case 0:
                {
                    // After 8 or more patrol steps, a lunge starts when screenX minus hw lies
                    // strictly between hx and hx + 5. Example: hx 100 and hw 20 need screenX 121
                    // to 124.
                    if  (this.chaseSteps >= 8)
                    {
                        if  (this.screenX - hw < hx + 5 && this.screenX - hw > hx)
                        {
                            this.sprite.setAction(0);

                            this.chaseSteps = 0;
                            // screenY is set to the hero's top for this call's paint only; the
                            // next call rebuilds it.
                            this.screenY = hy;
                            this.lastSpriteHeight = (byte)this.sprite.getHeight();
                        }
                    }

                    this.sprite.setTransform(0);

                    // On attack frame 1 the sprite is pushed 20 px toward the hero and shifted by
                    // the height change since the lunge began. Example: saved height 60 and frame
                    // height 70 give offY -10, so the bottom edge stays put.
                    if  (this.sprite.getAction() == 1 && this.sprite.getFrame() == 1)
                    {
                        this.dashSpeed = -20;
                        this.offX = this.dashSpeed;
                        this.offY = (short)(this.lastSpriteHeight - this.sprite.getHeight());
                    }
                    else
                    {
                        this.offX = 0;
                        this.offY = 0;
                    }

                    this.sprite.paint(this.graphics, this.screenX + this.offX, this.screenY + this.offY);

                    break;
                }

                case 1:
                {
                    if  (this.chaseSteps >= 8)
                    {
                        // Facing right, the window is hx - hw - 10 < screenX < hx + 5. Example: hx
                        // 100 and hw 20 allow screenX 71 to 104.
                        if  (this.screenX < hx + 5 && this.screenX > hx - hw - 10)
                        {
                            this.sprite.setAction(0);

                            this.chaseSteps = 0;
                            this.screenY = hy;
                            this.lastSpriteHeight = (byte)this.sprite.getHeight();
                        }
                    }

                    this.sprite.setTransform(2);

                    if  (this.sprite.getAction() == 1 && this.sprite.getFrame() == 1)
                    {
                        this.dashSpeed = 20;
                        this.offX = this.dashSpeed;
                        this.offY = (short)(this.lastSpriteHeight - this.sprite.getHeight());
                    }
                    else
                    {
                        this.offX = 0;
                        this.offY = 0;
                    }

                    //compensate for the direction flip
                    this.sprite.paint(this.graphics, this.screenX + this.offX + (this.sprite.getWidth() >> 1), this.screenY + this.offY);

                    break;
                }
            }

            // Advanced once per engaged call, after all the frame tests and the paint.
            this.sprite.nextFrame();
        }

        return damage; 
    }

    /**
     * Axis-aligned box test with strict comparisons, so boxes that only share an edge count as
     * overlapping. Example: x1 0, w1 10 and x2 10 overlap.
     */
    private static boolean overlaps(short x1, short y1, short w1, short h1, short x2, short y2, short w2, short h2)
    {
        if  (!(x1 + w1 < x2 || x2 + w2 < x1 || y1 + h1 < y2 || y2 + h2 < y1))
        {
            return true;
        }

        return false;
    }

    public final void draw(TileMap tilemap, Image img, Graphics g, short sx, short sy, short sw, short sh)
    {
        // Reads the current frame and sets it again; draw itself never advances the sprite.
        this.prevFrame = (byte)this.sprite.getFrame();

        this.sprite.setFrame(this.prevFrame);

        short finalX = 0;

        //MANUAL FRAME FLIP
        switch  (this.direction)
        {
            case 0:
            {
                // finalX shifts the animation one sprite width to the left while facing right.
                finalX = 0;

                break;
            }

            case 1:
            {
                finalX = (short)this.sprite.getWidth();

                break;
            }
        }

        this.sprite.paint(g, sx + tilemap.offsetX, sy + tilemap.offsetY);

        long now = System.currentTimeMillis();

        // Draws the origin cell; the loop below skips it.
        ImageUtil.drawFrame(img, g, sx + tilemap.offsetX - finalX, sy + tilemap.offsetY, 4, 1, this.frame);

        // Every 200 ms the shared frame advances mod 4 and frameCount grows. The tenth advance
        // marks the boss dead, so the effect lasts at least two seconds.
        if  (now - this.frameTime > 200)
        {
            this.frame     = (byte)((this.frame + 1) % 4);
            this.frameTime = System.currentTimeMillis();
            this.frameCount++;
        }

        // Covers the sprite with 30 px cells. Integer division drops any remainder, so a 95 px
        // width gives 3 columns.
        byte tilesX = (byte)(this.sprite.getWidth() / 30);
        byte tilesY = (byte)(this.sprite.getHeight() / 30);

        for (int x = tilesX - 1; x >= 0; x--)
        {
            for (int y = tilesY - 1; y >= (x == 0 ? 1 : 0); y--)
            {
                // Each cell is offset by x + y in the four-frame cycle, so neighbouring cells show
                // different frames. Example: frame 1 at x 2, y 1 shows frame 0.
                ImageUtil.drawFrame(img, g, sx + tilemap.offsetX + (x * 30) - finalX, sy + tilemap.offsetY + (y * 30), 4, 1, (this.frame + x + y) % 4);
            }
        }

        if  (this.frameCount == 10)
        {
            this.dead = true;
        }
    }
}
