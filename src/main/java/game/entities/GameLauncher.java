/*
 * Runs the game as a canvas whose thread calls tick about every 50 ms with the held keys, and tick
 * draws one frame into the canvas's off-screen buffer before flushing it. tick picks the work from
 * stage: 1 and 3 run a LevelLoader with 2 or 3, 0 is a level picker, and 2 shows the level-end
 * banner or plays. play moves and clamps the hero, scrolls the tile layers, fights the guardian
 * and warden, applies their damage, draws pickups and the HUD, and loads stage 4 at the map's end.
 * play reads host, view, hits, spawner, effects, ground and scoreBoard, and only begin creates
 * scoreBoard here, so begin must run before stage 2 plays.
 */
package game.entities;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The game's canvas. Its thread runs tick() about every 50 ms: the intro, the title, loading a
 * level and playing it. LevelLoader builds each level into the fields below.
 */
public final class GameLauncher extends GameCanvas implements Runnable
{
    /**
     * Counts every tick since start; being static it is shared by all launchers.
     */
    public static int   frameTick     =    0;
    // The Graphics that every frame is drawn with.
    public Graphics     graphics      =    null;
    // 1 runs the intro, 0 is the title, 3 loads the level and 2 plays it.
    public byte         stage         =    1;
    public byte         stageId       =    0;
    /**
     * The stage the banner passes to load when FIRE is pressed.
     */
    public byte         nextState     =    0;
    /**
     * 1 makes stage 2 show the level-end banner instead of playing.
     */
    public byte         pending       =    0;
    // Loading progress, of 16.
    public byte         progress      =    0;
    /**
     * The level picked on the title, 0 to 7; both the picker and the banner wrap it round.
     */
    public byte         levelType     =    0;
    public byte         sceneId       =    0;
    public boolean      firstRun      =    true;
    public boolean      running       =    false;
    public boolean      stageReady    =    false;
    public boolean      extraDecor    =    false;
    /**
     * When false, play ignores the direction keys and moves the hero right by its speed each tick.
     */
    public boolean      canInput      =    false;
    public boolean      flipX         =    false;
    public boolean      flipBoss      =    false;
    /**
     * Set by begin when a guardian or warden exists; drop clears it, so only one pickup falls.
     */
    public boolean      bossAlive     =    false;
    public boolean      showA         =    false;
    public boolean      showB         =    false;
    public boolean      paintFlag     =    false;
    public boolean      redraw        =    false;
    public boolean      redrawAll     =    false;
    public boolean      fadeOut       =    false;
    public boolean      musicOn       =    false;
    public boolean      soundOn       =    false;
    public boolean      paused        =    false;

    // The game's settings. Start points lie inside every level's map: its floor is at y 176.
    public short        startHp       =    100;
    public short        startMp       =    50;
    public short        startAtk      =    100;
    public short        startDef      =    10;
    public short        startSpd      =    4;
    public short        laneY         =    136;
    public short        laneDY        =    16;
    public short        bottomY       =    272;
    public short        baseX         =    40;
    public short        baseDX        =    20;
    public short        viewW         =    64;
    public short        viewBottom    =    160;
    public short        viewTop       =    64;
    // The size of the visible play area.
    public short        worldW        =    176;
    public short        worldH        =    176;

    // The hero's position in map coordinates.
    public short        heroX         =    0;
    public short        heroY         =    0;
    // Where the guardian or warden last stood, in map coordinates.
    public short        bossX         =    0;
    public short        bossY         =    0;
    public short        limitX        =    0;
    public short        limitY        =    0;
    /**
     * The level's start point, copied to heroX and heroY by begin.
     */
    public short        targetX       =    0;
    public short        targetY       =    0;
    /**
     * Scroll of the camera used while view is not scrollable.
     */
    public short        cameraX       =    0;
    /**
     * The warden's hit points; play runs the warden only while this is above 0.
     */
    public short        bossHp        =    0;
    public short        emitterHp     =    0;
    public short        itemCount     =    0;
    public short        scoreX        =    0;
    public short        scoreY        =    0;
    public int          score         =    0;
    public short        combo         =    0;
    public long         shakeTime     =    0;
    public int          timer         =    0;
    public byte         fadeTimer     =    0;
    public byte         fadeStep      =    0;
    public byte         shakeX        =    0;
    public byte         shakeY        =    0;
    /**
     * Ticks since the last contact, counted only while scoreBoard.hitCounter is 0 or more.
     */
    public byte         hitDelay      =    0;
    /**
     * The key state of the previous tick, kept so tick can tell newly pressed keys from held ones.
     */
    public int          lastKey       =    0;
    public Object       cache         =    null;

    public Random       random        =    null;
    public HitCounts    hits          =    null;
    public ScoreBoard   scoreBoard    =    null;
    public Viewport     view          =    null;
    public Particles    particles     =    null;
    public Particles    particles2    =    null;
    /**
     * Holds the last damage number shown; play draws it for 500 ms after it is set.
     */
    public EffectPlayer effects       =    null;
    public EffectPlayer sounds        =    null;
    public ItemSpawner  spawner       =    null;
    /**
     * The level's main tile layer: its size bounds the hero and the end check, and its offsets are
     * copied to backLayer and midLayer.
     */
    public TileMap      host          =    null;
    public TileMap      backLayer     =    null;
    public TileMap      midLayer      =    null;
    public Sprite       playerSprite  =    null;
    public Sprite       mainSprite    =    null;
    public Sprite       spriteB       =    null;
    public Sprite       spriteC       =    null;
    public Emitter      emitter       =    null;
    public Turret       turret        =    null;
    public Chaser       guardian      =    null;
    public Boss         warden        =    null;
    public Mover        moverA        =    null;
    public Mover        moverB        =    null;
    public Tracker      tracker       =    null;
    public Item         bonusItem     =    null;
    public Vector       itemList      =    null;

    public Image        introImage    =    null;
    public Image        introBg       =    null;
    public Image        sheetA        =    null;
    public Image        sheetB        =    null;
    public Image        hud           =    null;
    public Image        panel         =    null;
    public Image        icon          =    null;
    public Image        banner        =    null;
    public Image        banner2       =    null;
    public Image        waveImg       =    null;
    public Image        rim           =    null;
    /**
     * Its height moves the main layer up, in play's vertical camera.
     */
    public Image        ground        =    null;
    public Image        tileImg       =    null;
    public Image        uiImg         =    null;
    public Image        valueImg      =    null;
    public Image        pickupImg     =    null;
    public Image        pickupSheet   =    null;
    public Image        starImg       =    null;
    public Image        coinImg       =    null;
    public Image        gemImg        =    null;
    public Image        qImg          =    null;
    public Image        cImage        =    null;
    public Image        trackImg      =    null;
    public Image        stageImg      =    null;
    public Image        rsImage       =    null;
    public Image        sImage        =    null;
    public Image        rsImage2      =    null;
    public Image        smallImg      =    null;
    public Image        bannerImg3    =    null;
    public Image        jiaxieImg     =    null;
    public Image        jxImg         =    null;
    public Image        sevenImg      =    null;
    public Image        nineImg       =    null;
    public Image        hujiaImg      =    null;
    public Image        hujiaZegjaImg =    null;
    public Image        wudiImg       =    null;
    public Image        wudi0Img      =    null;
    public Image        scoreImg      =    null;
    public Image        bgImg         =    null;

    public GameLauncher()
    {
        // false keeps key events delivered as well; play reads keys through getKeyStates.
        super(false);

        // Taken once and kept: this is the off-screen buffer that flushGraphics shows at the end
        // of each tick.
        this.graphics = this.getGraphics();
    }

    public final void setStage(int stage)
    {
        this.stage = (byte)stage;
    }

    /**
     * Starts play of the level that LevelLoader has built, with the hero at its start point.
     */
    public final void begin() throws IOException
    {
        this.running     = true;
        this.heroX       = this.targetX;
        this.heroY       = this.targetY;
        // A new ScoreBoard starts with hitCounter -1, so the first contact in the level hurts.
        this.scoreBoard  = new ScoreBoard();
        // Unpausing the view lets play move the camera.
        this.view.paused = false;
        this.bossAlive   = this.guardian != null || this.warden != null;
    }

    public void run()
    {
        try
        {
            while (true)
            {
                // Time the tick so the sleep below makes up the rest of 50 ms.
                long start = System.currentTimeMillis();

                this.tick(this.getKeyStates());

                // A 30 ms tick sleeps 20 ms; a 70 ms tick still sleeps 1 ms, so the frame rate
                // drops instead of the sleep going negative.
                Thread.sleep(Math.max(1, 50 - (System.currentTimeMillis() - start)));
            }
        }
        catch (InterruptedException ex)
        {
            // The MIDlet is being destroyed.
        }
    }

    /**
     * One frame of the game, with the keys held as GameCanvas.getKeyStates() gives them.
     */
    public final void tick(int keys)
    {
        // Bits held now but not last tick: last 0110, now 0111 gives 0001, so holding FIRE counts
        // as one press.
        int pressed = keys & ~this.lastKey;

        this.lastKey = keys;
        frameTick++;

        // The whole screen is cleared to black before any stage draws.
        this.graphics.setColor(0x000000);
        this.graphics.fillRect(0, 0, this.getWidth(), this.getHeight());

        switch  (this.stage)
        {
            case 1:
            {
                // load runs again on each tick for as long as stage stays 1.
                this.load((byte)2);

                break;
            }

            case 0:
            {
                if  ((pressed & LEFT_PRESSED) != 0)
                {
                    // Adding 7 modulo 8 steps back one with wrap-around: 0 becomes 7.
                    this.levelType = (byte)((this.levelType + 7) % 8);
                }

                if  ((pressed & RIGHT_PRESSED) != 0)
                {
                    this.levelType = (byte)((this.levelType + 1) % 8);
                }

                if  ((pressed & FIRE_PRESSED) != 0)
                {
                    // The level loads on the next tick, in case 3.
                    this.setStage(3);
                }

                this.graphics.drawImage(this.introBg, 0, 0, Graphics.TOP | Graphics.LEFT);
                this.graphics.setColor(0xFFFFFF);
                this.graphics.drawString("< Level " + this.levelType + " >  FIRE", 4, 4, Graphics.TOP | Graphics.LEFT);

                break;
            }

            case 3:
            {
                this.load((byte)3);

                break;
            }

            case 2:
            {
                if  (this.pending == 1)
                {
                    this.banner(pressed);
                }
                else
                {
                    // play takes the held keys, not only the new presses, so movement and attacks
                    // repeat while a key is held.
                    this.play(keys);
                }

                break;
            }
        }

        // Copies the frame drawn into the buffer onto the display.
        this.flushGraphics();
    }

    /**
     * While a LevelLoader runs, progress is below 16 and the progress count is shown instead of
     * the last frame.
     */
    public void paint(Graphics g)
    {
        // load sets progress to 0, so the loading count shows until the loader brings it to 16.
        if  (this.progress < 16)
        {
            g.setColor(0x000000);
            g.fillRect(0, 0, this.getWidth(), this.getHeight());
            g.setColor(0xFFFFFF);
            g.drawString("Loading " + this.progress + "/16", 4, 4, Graphics.TOP | Graphics.LEFT);
        }
        else
        {
            // GameCanvas.paint draws the off-screen buffer.
            super.paint(g);
        }
    }

    private void load(byte stage)
    {
        // Reset so paint shows the loading count from 0 again.
        this.progress = 0;

        new LevelLoader(this, stage).load();
    }

    /**
     * The level-end banner. FIRE moves to the next level type and loads it.
     */
    private void banner(int pressed)
    {
        this.graphics.drawImage(this.banner, 0, 0, Graphics.TOP | Graphics.LEFT);
        this.graphics.setColor(0xFFFFFF);
        this.graphics.drawString("Level clear!  FIRE", 4, 4, Graphics.TOP | Graphics.LEFT);

        if  ((pressed & FIRE_PRESSED) != 0)
        {
            // Moves on to the next level type, wrapping 7 back to 0.
            this.levelType = (byte)((this.levelType + 1) % 8);

            this.load(this.nextState);
        }
    }

    private void play(int keys)
    {
        Graphics g      = this.graphics;
        // The hero sprite's cell size, used for the clamp, the hits, the end check and the bosses.
        short    hw     = (short)this.playerSprite.getWidth();
        short    hh     = (short)this.playerSprite.getHeight();
        short    damage = 0;

        if  (this.canInput)
        {
            if  ((keys & LEFT_PRESSED) != 0)
            {
                this.heroX -= this.hits.spd;
            }

            if  ((keys & RIGHT_PRESSED) != 0)
            {
                this.heroX += this.hits.spd;
            }

            if  ((keys & UP_PRESSED) != 0)
            {
                this.heroY -= this.hits.spd;
            }

            if  ((keys & DOWN_PRESSED) != 0)
            {
                this.heroY += this.hits.spd;
            }
        }
        else
        {
            // The hero runs right on its own at its speed while input is off.
            this.heroX += this.hits.spd;
        }

        // Clamped into the map: with a map 4800 wide and a hero 32 wide, heroX stays within 0 to
        // 4768.
        this.heroX = (short)Math.max(0, Math.min(this.heroX, this.host.width - hw));
        this.heroY = (short)Math.max(0, Math.min(this.heroY, this.host.height - hh));

        // The camera keeps the hero viewW px from the left and viewTop px from the top, within
        // the map.
        if  (!this.view.paused && this.view.scrollable)
        {
            // scrollX is heroX minus viewW, clamped to the map: heroX 100 and viewW 64 scroll by
            // 36, and the scroll never passes map width minus screen width.
            this.view.scrollX  = (short)Math.max(0, Math.min(this.heroX - this.view.viewW, this.host.width - this.getWidth()));
            // Offsets are negative, since the map moves left as the view scrolls right.
            this.host.offsetX  = -this.view.scrollX;
            // The map is raised by the ground image's height plus the vertical scroll: ground 16
            // and heroY 100 with viewTop 64 give -16 - 36 = -52, while the map is tall enough.
            this.host.offsetY  = -this.ground.getHeight() - Math.max(0, Math.min(this.heroY - this.view.viewTop, this.host.height - this.ground.getHeight() - this.getHeight()));
        }
        else if  (!this.view.paused)
        {
            // The bonus stage's camera runs by itself at the hero's pace, up to the map's end.
            this.cameraX       = (short)Math.min(this.cameraX + this.hits.spd, this.host.width - this.getWidth());
            // The map is offset by the same amount as the bonus camera.
            this.host.offsetX  = -this.cameraX;
        }

        // Painted back to front, so host is on top; every layer takes host's offsets, and missing
        // layers are skipped.
        TileMap[] layers = { this.backLayer, this.midLayer, this.host };

        for (int a = 0; a < layers.length; a++)
        {
            if  (layers[a] != null)
            {
                layers[a].offsetX = this.host.offsetX;
                layers[a].offsetY = this.host.offsetY;
                layers[a].paint(g);
            }
        }

        // The hero's screen position is its map position plus the layer offset.
        short hx = (short)(this.heroX + this.host.offsetX);
        short hy = (short)(this.heroY + this.host.offsetY);

        this.playerSprite.paint(g, hx, hy);
        // The animation steps once every tick.
        this.playerSprite.nextFrame();

        // Read from held keys, so a hero overlapping a boss while holding FIRE hits it every tick.
        boolean attack = (keys & FIRE_PRESSED) != 0;

        // The guardian stands on a fixed spot near the far end of the map.
        if  (this.guardian != null)
        {
            if  (this.guardian.alive)
            {
                if  (attack && overlaps(hx, hy, hw, hh, this.guardian.screenX, this.guardian.screenY, this.guardian.sprite.getWidth(), this.guardian.sprite.getHeight()))
                {
                    // Each tick of overlap takes the hero's full atk off the guardian.
                    this.guardian.hp -= this.hits.atk;
                }

                // The guardian's fixed map point 4600, 126 is turned into screen space by the
                // offsets; the flag tells it whether its hp has run out, and the damage it returns
                // adds to this tick's total.
                damage += this.guardian.update(this.host, g, (short)(4600 + this.host.offsetX), (short)(126 + this.host.offsetY), hx, hy, hw, hh, this.effects, true, this.guardian.hp <= 0, this.scoreBoard);

                // Stored in map coordinates, taking the offset back out, so the death drawing and
                // the pickup stay on the right spot after scrolling.
                this.bossX = (short)(this.guardian.screenX - this.host.offsetX);
                this.bossY = (short)(this.guardian.screenY - this.host.offsetY);
            }
            else if  (!this.guardian.done)
            {
                // draw() takes the guardian's right edge.
                this.guardian.draw(this.host, this.starImg, g, (short)(this.bossX + this.guardian.sprite.getWidth()), this.bossY, hw, hh);
            }
            else
            {
                // Once the guardian is done, its pickup falls where it last stood.
                this.drop();
            }
        }

        if  (this.warden != null)
        {
            if  (this.bossHp > 0)
            {
                // The warden is drawn half its width further right while it faces right.
                short wx = (short)(this.warden.screenX + this.warden.offX + (this.warden.direction == 1 ? this.warden.sprite.getWidth() >> 1 : 0));

                if  (attack && overlaps(hx, hy, hw, hh, wx, (short)(this.warden.screenY + this.warden.offY), this.warden.sprite.getWidth(), this.warden.sprite.getHeight()))
                {
                    // Hits use bossHp, not a field on the warden.
                    this.bossHp -= this.hits.atk;
                }

                // The warden gets the hero's screen x.
                this.warden.swing(this.host, hx);

                damage += this.warden.update(this.host, hx, hy, hw, hh, this.effects, true, this.bossHp <= 0, this.scoreBoard);

                // Kept in map coordinates, as for the guardian.
                this.bossX = (short)(this.warden.screenX - this.host.offsetX);
                this.bossY = (short)(this.warden.screenY - this.host.offsetY);
            }
            else if  (!this.warden.dead)
            {
                this.warden.draw(this.host, this.starImg, g, this.bossX, this.bossY, hw, hh);
            }
            else
            {
                this.drop();
            }
        }

        // Both bosses' damage is taken off at once; nothing here keeps hp from going below 0.
        this.hits.hp -= damage;

        // After a contact, the hero cannot be hurt again for 20 ticks.
        if  (this.scoreBoard.hitCounter >= 0)
        {
            this.hitDelay++;

            // The reset comes on the tick hitDelay reaches 21, which also zeroes it for the next
            // contact.
            if  (this.hitDelay > 20)
            {
                this.scoreBoard.hitCounter = -1;
                this.hitDelay              = 0;
            }
        }

        // Pickups are drawn over the bosses and are given the hero's box and hits.
        this.spawner.drawAll(this.host, g, hx, hy, hw, hh, this.hits, true);

        g.setColor(0xFFFFFF);

        if  (System.currentTimeMillis() - this.effects.shownAt < 500)
        {
            g.drawString("-" + this.effects.power, this.effects.x, this.effects.y, Graphics.TOP | Graphics.LEFT);
        }

        // The HUD shows hp and the counts of each pickup type.
        g.drawString("HP " + this.hits.hp + "  " + this.hits.singleCount + " " + this.hits.firstKindCount + " " + this.hits.secondKindCount + " " + this.hits.thirdKindCount + " " + this.hits.fourthKindCount, 4, 4, Graphics.TOP | Graphics.LEFT);

        // The level ends when the hero reaches the far end of the map: its last row in a map
        // taller than wide, otherwise its last column.
        if  (this.host.height > this.host.width ? this.heroY + hh >= this.host.height : this.heroX + hw >= this.host.width)
        {
            // Since the hero is clamped, the end is reached exactly: heroX 4768 plus 32 gives
            // 4800, the width.
            this.load((byte)4);
        }
    }

    /**
     * Drops one pickup of a random type where the boss last stood, once for each boss.
     */
    private void drop()
    {
        if  (this.bossAlive)
        {
            this.bossAlive = false;

            // nextInt() % 5 runs from -4 to 4, so abs gives types 0 to 4; each of 1 to 4 comes
            // from two remainders, 0 from one.
            this.spawner.spawn(this.bossX, this.bossY, (byte)Math.abs(this.random.nextInt() % 5));
        }
    }

    private static boolean overlaps(short x1, short y1, short w1, short h1, int x2, int y2, int w2, int h2)
    {
        // Boxes that only touch count as overlapping: x1 0 and w1 10 against x2 10 gives 10 < 10,
        // false, so they overlap.
        return !(x1 + w1 < x2 || x2 + w2 < x1 || y1 + h1 < y2 || y2 + h2 < y1);
    }
}
