/*
 * Loads images and builds game state for one stage of a GameLauncher. The constructor records
 * which stage to load and raises the loading flag; load() then runs the branch for that stage.
 * Most images are read from res/total.bin at fixed byte offsets through ImageUtil.loadImage, and
 * each step bumps game.progress and forces a repaint so the screen can show progress while this
 * thread is busy. For stage 3, game.levelType picks one of eight level layouts, built with
 * TileMap, spawnItem, Tracker and Mover. A shared tail then resets per-run counters and flags,
 * records the stage, and finally lowers loading.
 */
package game.entities;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Each instance serves a single load: the constructor sets the stage and raises loading, and one
 * call to load() lowers it at the very end.
 */
public final class LevelLoader {

  /**
   * True from construction until the last statement of load(). If an exception escapes load()
   * before that statement, the flag stays true.
   */
  public boolean loading = false;
  private GameLauncher game = null;
  /**
   * Selects the branch in load() and is copied to game.stageId at the end. Values 2, 3, 4 and 5
   * have branches; any other value runs only the shared tail.
   */
  private byte stage;
  /**
   * Six rows of four frame indices. The same array reference is passed to every Item built or
   * recycled by spawnItem, and to bonusItem, so each receives this one table.
   */
  private byte[][] frames = new byte[][]{
      new byte[]{ 0, 1, 0, 1 },
      new byte[]{ 2, 3, 4, 5 },
      new byte[]{ 6, 7, 6, 7 },
      new byte[]{ 8, 1, 8, 1 },
      new byte[]{ 9, 9, 10, 10 },
      new byte[]{ 10, 11, 10, 11 }
};

  /**
   * Does no loading itself; the caller must call load() afterwards, and only then does loading
   * drop back to false.
   */
  public LevelLoader(GameLauncher g, byte stage) {
    this.game = g;
    this.stage = stage;
    this.loading = true;
  }

  /**
   * Runs on the caller's thread. Repaints are pushed through serviceRepaints, which blocks until
   * the pending paint is done, so the progress count is drawn between the slow image loads.
   */
  public final void load() {
    switch (stage) {

      // Swaps in the intro and menu images, then switches the launcher to stage 0. Each field is
      // set to null before it is reloaded, so the old bitmap is no longer referenced while the new
      // one is decoded.
      case 2:
        game.introImage = null;
        game.introBg = null;
        game.introBg = ImageUtil.loadImage("res/total.bin", 19379L);
        game.sheetA = null;
        game.sheetA = ImageUtil.loadImage("res/total.bin", 293450L);
        game.sheetB = null;
        game.sheetB = ImageUtil.loadImage("res/total.bin", 306859L);
        // Each progress step is paired with repaint plus serviceRepaints, so the new count is
        // actually painted before the next load starts.
        game.progress++;
        game.hud = null;
        game.hud = ImageUtil.loadImage("res/total.bin", 174442L);
        game.progress++;
        game.repaint();
        game.serviceRepaints();
        game.panel = null;
        game.panel = ImageUtil.loadImage("res/total.bin", 25447L);
        game.progress++;
        game.repaint();
        game.serviceRepaints();
        game.icon = null;
        game.icon = ImageUtil.loadImage("res/total.bin", 328167L);
        game.progress++;
        game.repaint();
        game.serviceRepaints();
        game.banner = null;
        game.banner = ImageUtil.loadImage("res/total.bin", 19379L);
        game.progress++;
        game.repaint();
        game.serviceRepaints();
        game.banner2 = null;
        game.banner2 = ImageUtil.loadImage("res/total.bin", 143450L);
        game.repaint();
        game.serviceRepaints();
        // setStage(0) happens inside the branch, but the shared tail below still runs afterwards
        // and overwrites stageId with 2.
        game.setStage(0);
        break;

      // Builds a playable level. It does one-time setup if needed, clears references from the
      // previous level, prepares shared objects, runs the levelType layout, then starts the game
      // with setStage(2) and begin().
      case 3:
        game.repaint();
        game.serviceRepaints();
        game.running = false;
        game.progress++;
        game.repaint();
        game.serviceRepaints();
        // Extra decoration images are loaded only when extraDecor is set; otherwise banner,
        // banner2, introImage and waveImg keep whatever they held before.
        if (game.extraDecor) {
          game.banner = ImageUtil.loadImage("res/total.bin", 19379L);
          game.banner2 = ImageUtil.loadImage("res/total.bin", 293450L);
          game.introImage = ImageUtil.loadImage("res/total.bin", 306859L);
          game.progress++;
          game.repaint();
          game.serviceRepaints();
          game.waveImg = ImageUtil.loadImage("res/total.bin", 118439L);
        }
        // Runs only on the first stage-3 load, because firstRun is cleared at the end of this
        // block. Later code depends on it: game.ground supplies the tile-map offset, and
        // game.random drives every random item position.
        if (game.firstRun) {
          game.rim = null;
          game.ground = null;
          game.tileImg = null;
          game.uiImg = null;
          game.valueImg = null;
          game.rim = ImageUtil.loadImage("res/total.bin", 36387L);
          game.ground = ImageUtil.loadImage("res/total.bin", 33841L);
          game.tileImg = ImageUtil.loadImage("res/total.bin", 171512L);
          ImageUtil.loadImage("res/total.bin", 71872L);
          game.uiImg = ImageUtil.loadImage("res/total.bin", 32080L);
          game.valueImg = ImageUtil.loadImage("res/total.bin", 32852L);
          game.progress++;
          game.repaint();
          game.serviceRepaints();
          game.pickupImg = ImageUtil.loadImage("res/total.bin", 145577L);
          game.pickupSheet = ImageUtil.loadImage("res/total.bin", 125886L);
          game.progress++;
          game.repaint();
          game.serviceRepaints();
          game.starImg = ImageUtil.loadImage("res/total.bin", 145266L);
          ImageUtil.loadImage("res/total.bin", 145423L);
          game.progress++;
          game.repaint();
          game.serviceRepaints();
          // Player stats start from the configured start values. They are created only here, so
          // later levels keep the same HitCounts object.
          game.hits = new HitCounts();
          game.hits.hp = game.startHp;
          game.hits.mp = game.startMp;
          game.hits.atk = game.startAtk;
          game.hits.def = game.startDef;
          game.hits.spd = game.startSpd;
          game.coinImg = ImageUtil.loadImage("res/total.bin", 66887L);
          game.gemImg = ImageUtil.loadImage("res/total.bin", 71654L);
          game.random = new Random();
          game.progress++;
          game.repaint();
          game.serviceRepaints();
          game.firstRun = false;
        }
        // Drops every per-level reference so the levelType branch starts empty. Anything that
        // branch does not set stays null or zero, for example limitX and limitY for an unlisted
        // levelType.
        game.host = null;
        game.backLayer = null;
        game.midLayer = null;
        game.qImg = null;
        game.sceneId = 1;
        game.mainSprite = null;
        game.spriteB = null;
        game.spriteC = null;
        game.emitter = null;
        game.turret = null;
        game.guardian = null;
        game.warden = null;
        game.moverA = null;
        game.moverB = null;
        game.cImage = null;
        game.trackImg = null;
        game.stageImg = null;
        game.bonusItem = null;
        game.scoreX = 0;
        game.scoreY = 0;
        game.limitX = 0;
        game.limitY = 0;
        game.bossAlive = false;
        // The viewport is created once, sized to the screen and the stored view and target values.
        // On later loads only its following flag is synced to flipX, and its speed is reset to 0
        // every time.
        if (game.view == null) {
            game.view = new Viewport((short) game.getWidth(), (short) game.getHeight(), game.viewW, game.viewBottom,
                game.viewTop, game.targetX, game.targetY);
        } else if (game.view.following != game.flipX) {
            game.view.following = game.flipX;
        }
        game.view.speed = 0;
        // Particles and the effect player persist across levels and are created only when missing.
        if (game.particles == null) {
            game.particles = new Particles(game.worldW, game.worldH);
        }
        if (game.effects == null) {
            game.effects = new EffectPlayer();
        }
        // The spawner is always rebuilt, so it picks up the current pickup images.
        game.spawner = null;
        game.spawner = new ItemSpawner(game.worldW, game.worldH, game.pickupImg, game.pickupSheet);
        // The player sprite is created once. Its frame-0 width and height later give the size of
        // every item passed to spawnItem.
        if (game.playerSprite == null) {
            game.playerSprite = new Sprite("/res/guizi.sprite", ImageUtil.loadImage("res/total.bin", 145756L));
        }
        game.progress++;
        game.repaint();
        game.serviceRepaints();
        // Unlike effects, the sound player is replaced with a new instance on every level load.
        game.sounds = null;
        game.sounds = new EffectPlayer();

        // Each of these three images has its own try block, so a failure leaves only that field
        // null and the others still load. The catch only prints the trace.
        game.rsImage = null;
        try {
          game.rsImage = Image.createImage("/res/rs.png");
        } catch (IOException ex) {
          ex.printStackTrace();
        }
        game.sImage = null;
        try {
          game.sImage = Image.createImage("/res/s.png");
        } catch (IOException ex) {
          ex.printStackTrace();
        }
        game.rsImage2 = null;
        try {
          game.rsImage2 = Image.createImage("/res/rs.png");
        } catch (IOException ex) {
          ex.printStackTrace();
        }

        // The HUD is reloaded from a different offset than the one stage 2 uses, so it replaces
        // the stage-2 HUD.
        game.hud = null;
        game.hud = ImageUtil.loadImage("res/total.bin", 288953L);
        
        // The item count restarts at zero here. The levelType branch and its setup method then
        // count up every item, tracker spawn and boss they create.
        game.itemCount = 0;
        game.smallImg = null;
        game.smallImg = ImageUtil.loadImage("res/total.bin", 37323L);
        game.bannerImg3 = null;
        game.bannerImg3 = ImageUtil.loadImage("res/total.bin", 171512L);
        
        game.progress++;
        game.repaint();
        game.serviceRepaints();
        game.showA = true;
        game.showB = true;
        game.paintFlag = false;
        
        // All eight images share one try block. If one throws, the ones after it are skipped and
        // keep their previous values, because these fields are not cleared beforehand.
        try {
          game.jiaxieImg = Image.createImage("/res/jiaxie.png");
          game.jxImg = Image.createImage("/res/jx.png");
          game.sevenImg = Image.createImage("/res/7jian.png");
          game.nineImg = Image.createImage("/res/9jian.png");
          game.hujiaImg = Image.createImage("/res/hujia.png");
          game.hujiaZegjaImg = Image.createImage("/res/hujiazegja.png");
          game.wudiImg = Image.createImage("/res/wudi.png");
          game.wudi0Img = Image.createImage("/res/wudi0.png");
        } catch (IOException ex) {
          ex.printStackTrace();
        }
        
        // Each case sets the camera limits and builds the level. With a levelType outside 0–7
        // nothing is built, and the limits stay at the 0 set earlier, so targetX and targetY
        // become 0.
        switch (game.levelType) {

            // The chained assignments write the same limit to the viewport and to the launcher.
            // For example, with bottomY 200, laneY 120 and laneDY 10, limitY becomes 200 - 120 +
            // 10 = 90, cast to short.
            case 0:
                setupBonusStage();
                game.view.following = game.flipX;
                game.view.limitX = game.limitX = 65;
                game.view.limitY = game.limitY = (short) (game.bottomY - game.laneY + game.laneDY);
                break;

            // Built inline rather than in a helper: a Backdrop map cut 12×5 from one sheet, 25 ids
            // added to host.tiles and 3 to host.sprites, then 26 fixed item positions.
            case 1:
                game.view.limitX = game.limitX = 30;
                game.view.limitY = game.limitY = game.laneY;
                game.view.locked = true;
                game.view.scrollable = true;
                game.canInput = true;
                game.tracker = null;
                // Deactivates any items left in the list, so the spawnItem calls below recycle
                // them instead of growing the list.
                resetItems();
                Image mantileset = ImageUtil.loadImage("res/total.bin", 283080L);
                game.host = new TileMap();
                // The last argument is the negated height of game.ground, which is loaded only in
                // the firstRun block. That block must therefore have run before any level is
                // built.
                game.host.init(new Backdrop().paths, splitFrames(mantileset, 12, 5), game.getWidth(), game.getHeight(), -game.ground.getHeight());
                game.host.tiles = null;
                game.host.tiles = new Vector();
                TileMap.addTile((short) 7, game.host.tiles);
                TileMap.addTile((short) 8, game.host.tiles);
                TileMap.addTile((short) 47, game.host.tiles);
                TileMap.addTile((short) 35, game.host.tiles);
                TileMap.addTile((short) 23, game.host.tiles);
                TileMap.addTile((short) 10, game.host.tiles);
                TileMap.addTile((short) 22, game.host.tiles);
                TileMap.addTile((short) 34, game.host.tiles);
                TileMap.addTile((short) 46, game.host.tiles);
                TileMap.addTile((short) 52, game.host.tiles);
                TileMap.addTile((short) 5, game.host.tiles);
                TileMap.addTile((short) 2, game.host.tiles);
                TileMap.addTile((short) 3, game.host.tiles);
                TileMap.addTile((short) 4, game.host.tiles);
                TileMap.addTile((short) 42, game.host.tiles);
                TileMap.addTile((short) 43, game.host.tiles);
                TileMap.addTile((short) 6, game.host.tiles);
                TileMap.addTile((short) 41, game.host.tiles);
                TileMap.addTile((short) 17, game.host.tiles);
                TileMap.addTile((short) 9, game.host.tiles);
                TileMap.addTile((short) 1, game.host.tiles);
                TileMap.addTile((short) 53, game.host.tiles);
                TileMap.addTile((short) 54, game.host.tiles);
                TileMap.addTile((short) 29, game.host.tiles);
                TileMap.addTile((short) 11, game.host.tiles);
                game.host.sprites = null;
                game.host.sprites = new Vector();
                TileMap.addTile((short) 55, game.host.sprites);
                TileMap.addTile((short) 56, game.host.sprites);
                TileMap.addTile((short) 57, game.host.sprites);
                // Frame 0 is selected before reading the width and height, so the item size does
                // not depend on whichever frame the sprite was last left on.
                game.playerSprite.setFrame(0);
                short itemW = (short) game.playerSprite.getWidth();
                short itemH = (short) game.playerSprite.getHeight();
                // Each spawnItem is followed by its own increment, so this layout adds 26 to
                // itemCount. The y values are written as a base plus 15.
                spawnItem(161, 61, itemW, itemH);
                game.itemCount++;
                spawnItem(161, 61, itemW, itemH);
                game.itemCount++;
                spawnItem(290, 100, itemW, itemH);
                game.itemCount++;
                spawnItem(480, 110 + 15, itemW, itemH);
                game.itemCount++;
                spawnItem(550, 110 + 15, itemW, itemH);
                game.itemCount++;
                spawnItem(650, 110 + 15, itemW, itemH);
                game.itemCount++;
                spawnItem(750, 110 + 15, itemW, itemH);
                game.itemCount++;
                spawnItem(850, 110 + 15, itemW, itemH);
                game.itemCount++;
                spawnItem(1020, 78 + 15, itemW, itemH);
                game.itemCount++;
                spawnItem(1260, 30 + 15, itemW, itemH);
                game.itemCount++;
                spawnItem(1290, 30 + 15, itemW, itemH);
                game.itemCount++;
                spawnItem(1330, 30 + 15, itemW, itemH);
                game.itemCount++;
                spawnItem(1500, -3 + 15, itemW, itemH);
                game.itemCount++;
                spawnItem(1684, -12 + 15, itemW, itemH);
                game.itemCount++;
                spawnItem(1803, -18 + 15, itemW, itemH);
                game.itemCount++;
                spawnItem(2112, 61, itemW, itemH);
                game.itemCount++;
                spawnItem(2135, 61, itemW, itemH);
                game.itemCount++;
                spawnItem(2160, 61, itemW, itemH);
                game.itemCount++;
                spawnItem(2235, 61, itemW, itemH);
                game.itemCount++;
                spawnItem(2360, 61, itemW, itemH);
                game.itemCount++;
                spawnItem(2678, 61, itemW, itemH);
                game.itemCount++;
                spawnItem(3276, 28, itemW, itemH);
                game.itemCount++;
                spawnItem(3720, 74, itemW, itemH);
                game.itemCount++;
                spawnItem(3830, 74, itemW, itemH);
                game.itemCount++;
                spawnItem(4010, 44, itemW, itemH);
                game.itemCount++;
                spawnItem(4278, 74, itemW, itemH);
                game.itemCount++;
                // Loaded last, after the items, and kept in cImage for this level.
                game.cImage = ImageUtil.loadImage("res/total.bin", 330274L);  
                break;

            case 2:
                game.view.limitX = game.limitX = 30;
                game.view.limitY = game.limitY = game.laneY;
                setupBossStage();
                break;

            case 3:
                game.view.limitX = game.limitX = 30;
                game.view.limitY = game.limitY = (short) (game.laneY + game.laneDY);
                setupChaseStage();
                break;

            case 4:
                game.view.limitX = game.limitX = 65;
                game.view.limitY = game.limitY = (short) (game.laneY + game.laneDY);
                setupBallStage();
                break;

            case 5:
                game.view.limitX = game.limitX = 65;
                game.view.limitY = game.limitY = (short) (game.laneY + game.laneDY);
                setupSkyStage();
                break;

            // The item and mover coordinates grow in y (up to about 4730) while x stays between 50
            // and 150. This layout adds 16 items and 8 tracker spawns, so itemCount ends at 24.
            case 6:
                game.view.limitX = game.limitX = (short) (game.baseX + game.baseDX);
                game.view.limitY = game.limitY = 10;
                game.view.locked = true;
                game.view.scrollable = true;
                game.canInput = true;
                resetItems();
                // An existing tracker is reset and reused; a new one is created only the first
                // time.
                if (game.tracker != null) {
                    game.tracker.reset();
                } else {
                    game.tracker = new Tracker(game.worldW, game.worldH);
                }
                Image snowtileset = ImageUtil.loadImage("res/total.bin", 202800L);
                game.host = new TileMap();
                game.host.init(new Harbor().paths, splitFrames(snowtileset, 12, 8), game.getWidth(), game.getHeight(), -game.ground.getHeight());
                game.host.tiles = null;
                game.host.tiles = new Vector();
                TileMap.addTile((short) 82, game.host.tiles);
                TileMap.addTile((short) 83, game.host.tiles);
                TileMap.addTile((short) 84, game.host.tiles);
                TileMap.addTile((short) 89, game.host.tiles);
                TileMap.addTile((short) 88, game.host.tiles);
                TileMap.addTile((short) 70, game.host.tiles);
                TileMap.addTile((short) 76, game.host.tiles);
                TileMap.addTile((short) 77, game.host.tiles);
                TileMap.addTile((short) 78, game.host.tiles);
                TileMap.addTile((short) 36, game.host.tiles);
                TileMap.addTile((short) 48, game.host.tiles);
                TileMap.addTile((short) 58, game.host.tiles);
                game.playerSprite.setFrame(0);
                // itemW and itemH are declared in case 1 but are in scope across the whole switch.
                // They must be assigned again here, because case 1's assignment does not run when
                // this case is taken.
                itemW = (short) game.playerSprite.getWidth();
                itemH = (short) game.playerSprite.getHeight();
                spawnItem(105, 114 + 10, itemW, itemH);
                game.itemCount++;
                spawnItem(60, 304 + 10, itemW, itemH);
                game.itemCount++;
                spawnItem(50, 304 + 10, itemW, itemH);
                game.itemCount++;
                spawnItem(100, 690 + 10, itemW, itemH);
                game.itemCount++;
                spawnItem(50, 114 + 10, itemW, itemH);
                game.itemCount++;
                
                spawnItem(110, 1282 + 10, itemW, itemH);
                game.itemCount++;
                spawnItem(50, 1342 + 10, itemW, itemH);
                game.itemCount++;
                spawnItem(150, 1474 + 10, itemW, itemH);
                game.itemCount++;
                spawnItem(110, 3079 + 10, itemW, itemH);
                game.itemCount++;
                spawnItem(120, 1858 + 10, itemW, itemH);
                game.itemCount++;
                spawnItem(145, 3742 + 10, itemW, itemH);
                game.itemCount++;
                spawnItem(50, 2019 + 10, itemW, itemH);
                game.itemCount++;
                spawnItem(110, 4126 + 10, itemW, itemH);
                game.itemCount++;
                spawnItem(150, 4324 + 10, itemW, itemH);
                game.itemCount++;
                spawnItem(100, 4610 + 10, itemW, itemH);
                game.itemCount++;
                spawnItem(110, 4720 + 10, itemW, itemH);
                game.itemCount++;
                
                // Tracker spawns alternate between kind 1 and kind 2, each with its own fixed
                // parameters. Every spawn counts toward itemCount just like an item.
                game.tracker.spawn((byte) 1, (short)2000, (short)30, (short)10, (short)105, (short)(114 + 10));
                game.itemCount++;
                game.tracker.spawn((byte) 2, (short)2000, (short)40, (short)10, (short)110, (short)(304 + 10));
                game.itemCount++;
                
                game.tracker.spawn((byte) 1, (short)2000, (short)30, (short)10, (short)50, (short)(498 + 10));
                game.itemCount++;
                game.tracker.spawn((byte) 2, (short)2000, (short)40, (short)10, (short)50, (short)(1666 + 10));
                game.itemCount++;
                
                game.tracker.spawn((byte) 1, (short)2000, (short)30, (short)10, (short)50, (short)(1666 + 10));
                game.itemCount++;
                game.tracker.spawn((byte) 2, (short)2000, (short)40, (short)10, (short)110, (short)(1282 + 10));
                game.itemCount++;
                
                
                game.tracker.spawn((byte) 1, (short)2000, (short)30, (short)10, (short)150, (short)(1474 + 10));
                game.itemCount++;
                game.tracker.spawn((byte) 2, (short)2000, (short)40, (short)10, (short)50, (short)(2782 + 10));
                game.itemCount++;
                
                
                // Builds one sprite and one Mover of kind 0 with 24 waypoints. These add nothing
                // to itemCount.
                Image boss3tileset = ImageUtil.loadImage("res/total.bin", 24968L);
                game.mainSprite = new Sprite("/res/xj1.sprite", boss3tileset);
                game.moverA = new Mover(game.mainSprite, (byte) 10, game.worldW, game.worldH, (byte) 0);
                game.moverA.add((short)105, (short)(80 + 10), 0, (byte) 0);
                game.moverA.add((short)60, (short)(270 + 10), 0, (byte) 0);
                game.moverA.add((short)50, (short)(464 + 10), 0, (byte) 0);
                
                game.moverA.add((short)100, (short)(656 + 10), 0, (byte) 0);
                game.moverA.add((short)50, (short)(850 + 10), 0, (byte) 0);
                game.moverA.add((short)50, (short)(1040 + 10), 0, (byte) 0);
                game.moverA.add((short)110, (short)(1236 + 10), 0, (byte) 0);
                game.moverA.add((short)50, (short)(1342 + 10), 0, (byte) 0);
                game.moverA.add((short)50, (short)(1444 + 10), 0, (byte) 0);
                game.moverA.add((short)110, (short)(1535 + 10), 0, (byte) 0);
                game.moverA.add((short)50, (short)(1631 + 10), 0, (byte) 0);
                game.moverA.add((short)120, (short)(1827 + 10), 0, (byte) 0);
                game.moverA.add((short)50, (short)(2019 + 10), 0, (byte) 0);
                game.moverA.add((short)100, (short)(2495 + 10), 0, (byte) 0);
                game.moverA.add((short)50, (short)(2782 + 10), 0, (byte) 0);
                game.moverA.add((short)110, (short)(3076 + 10), 0, (byte) 0);
                game.moverA.add((short)50, (short)(3358 + 10), 0, (byte) 0);
                game.moverA.add((short)145, (short)(3742 + 10), 0, (byte) 0);
                game.moverA.add((short)110, (short)(3842 + 10), 0, (byte) 0);
                game.moverA.add((short)50, (short)(4033 + 10), 0, (byte) 0);
                game.moverA.add((short)110, (short)(4126 + 10), 0, (byte) 0);
                game.moverA.add((short)150, (short)(4324 + 10), 0, (byte) 0);
                game.moverA.add((short)100, (short)(4610 + 10), 0, (byte) 0);
                game.moverA.add((short)110, (short)(4720 + 10), 0, (byte) 0);              
                break;

            // Uses the same limits formula as cases 4 and 5; the work is done in setupRaceStage.
            case 7:
                game.view.limitX = game.limitX = 65;
                game.view.limitY = game.limitY = (short) (game.laneY + game.laneDY);
                setupRaceStage();
                break;
        }
        // The start target is copied from the limits the branch chose. For example, case 1 gives
        // targetX 30 and targetY laneY.
        game.targetX = game.limitX;
        game.targetY = game.limitY;
        // The stage switches to 2 before begin(). If begin() throws IOException, the trace is
        // printed and the stage remains 2.
        game.setStage(2);
        try {
          game.begin();
        } catch (IOException ex) {
          ex.printStackTrace();
        }
        break;
      // Reloads the banner images and freezes the camera at the stored limits. It then sets
      // nextState to 5. game.view is used without a null check, so a stage-3 load must have
      // created it first.
      case 4:
        game.pending = 1;
        game.bannerImg3 = null;
        game.banner = null;
        game.banner = ImageUtil.loadImage("res/total.bin", 19379L);
        game.banner2 = null;
        game.banner2 = ImageUtil.loadImage("res/total.bin", 293450L);
        game.introImage = null;
        game.introImage = ImageUtil.loadImage("res/total.bin", 306859L);
        game.view.limitX = game.limitX;
        game.view.limitY = game.limitY;
        game.view.paused = true;
        game.view.clamped = true;
        game.pending = 1;
        // Runs collection right after the large images are replaced, so the old bitmaps can be
        // reclaimed before play continues.
        System.gc();
        game.nextState = 5;
        break;
      // Reloads the wave image and the banners, clears pending, shake time and timer, then
      // switches the launcher to stage 3.
      case 5:
        game.banner = null;
        game.banner2 = null;
        game.introImage = null;
        game.waveImg = null;
        game.waveImg = ImageUtil.loadImage("res/total.bin", 122025L);
        game.banner = ImageUtil.loadImage("res/total.bin", 19379L);
        game.banner2 = ImageUtil.loadImage("res/total.bin", 293450L);
        game.introImage = ImageUtil.loadImage("res/total.bin", 306859L);
        game.pending = 0;
        game.shakeTime = 0;
        game.timer = 0;
        game.setStage(3);
        break;
    }
    // Shared tail reached by every stage, including values with no case. It clears the fade,
    // shake, hit-delay and input state and asks for a full redraw.
    game.progress++;
    game.fadeOut = false;
    game.fadeTimer = 0;
    game.fadeStep = 0;
    game.shakeX = 0;
    game.shakeY = 0;
    game.hitDelay = 0;
    game.scoreY = 0;
    game.stageReady = true;
    game.lastKey = 0;
    game.redrawAll = true;
    game.redraw = true;
    game.progress++;
    game.repaint();
    game.serviceRepaints();
    // After this check progress is always 16, whatever number of increments the chosen branch
    // made.
    if (game.progress != 16) {
      game.progress = 16;
    }
    game.score = 0;
    game.combo = 0;
    game.musicOn = true;
    game.soundOn = true;
    game.paused = false;
    // frameTick is static, so resetting it here affects the launcher class as a whole, not only
    // this game instance.
    GameLauncher.frameTick = 0;
    // The cache is released and collection requested before the load is declared done.
    game.cache = null;
    System.gc();
    // stageId is written before loading is cleared. Code that waits for loading to drop therefore
    // sees the new stageId.
    game.stageId = stage;
    loading = false;
  }

  /**
   * Sets up the level for levelType 0. The camera is unlocked and not scrollable, and input is
   * off. It builds two tile layers from one sheet cut 15×16, 30 random items, an Emitter with a
   * fixed 8000, and a bonusItem. itemCount grows by 31.
   */
  private void setupBonusStage() {
      game.scoreImg = null;
      game.scoreImg = ImageUtil.loadImage("res/total.bin", 37323L);
      game.view.scrollX = 0;
      game.cameraX = 0;
      game.view.locked = false;
      game.view.scrollable = false;
      game.canInput = false;
      game.mainSprite = new Sprite("/res/jg.sprite", ImageUtil.loadImage("res/total.bin", 128724L));
      // The emitter's last numeric arguments scale with the sprite: six times and twice its width.
      game.emitter = new Emitter((short) 4640, (short) 130, (short) game.mainSprite.getWidth(), (short) game.mainSprite.getHeight(),
              (short) 8000, (short) 30, (short) (game.mainSprite.getWidth() * 6), (short) (game.mainSprite.getWidth() * 2), (byte) 0);
      resetItems();
      game.tracker = null;
      game.qImg = ImageUtil.loadImage("res/total.bin", 47590L);
      game.host = new TileMap();
      game.backLayer = new TileMap();
      Image bgtileset = ImageUtil.loadImage("res/total.bin", 51151L);
      // splitFrames is called once per layer, so host and backLayer each get their own array of
      // 240 sub-images from the same sheet.
      game.host.init(new Skyline().paths, splitFrames(bgtileset, 15, 16), game.getWidth(), game.getHeight(), -game.ground.getHeight());
      game.backLayer.init(new Skyline().pathsB, splitFrames(bgtileset, 15, 16), game.getWidth(), game.getHeight(), -game.ground.getHeight());
      game.host.tiles = null;
      game.host.tiles = new Vector();
      TileMap.addTile((short) 76, game.host.tiles);
      TileMap.addTile((short) 77, game.host.tiles);
      TileMap.addTile((short) 78, game.host.tiles);
      TileMap.addTile((short) 20, game.host.tiles);
      TileMap.addTile((short) 21, game.host.tiles);
      TileMap.addTile((short) 22, game.host.tiles);
      game.playerSprite.setFrame(0);      
      int x;
      Image qiutileset = ImageUtil.loadImage("res/total.bin", 145756L);
      // Both sprites are built on the same tileset image object.
      game.spriteB = new Sprite("/res/guizi0.sprite", qiutileset);
      game.spriteC = new Sprite("/res/guizi0.sprite", qiutileset);
      for (int i = 30; i > 0; i--) {
          // The remainder has magnitude below 282, so Math.abs is always non-negative and the
          // result is 220 to 4716 in steps of 16. Example: a remainder of -5 gives 5·16 + 220 =
          // 300, which the check below raises to 360.
          x = (Math.abs(game.random.nextInt() % 282) << 4) + 220;
          if (x < 360) {
              x = 360;
          }
          spawnItem(x, 120, (short) game.playerSprite.getWidth(), (short) game.playerSprite.getHeight());
          game.itemCount++;
      }
      game.cImage = ImageUtil.loadImage("res/total.bin", 152915L);  
      // Built directly rather than through spawnItem, so this item is not placed in itemList and
      // is not recycled by resetItems.
      game.bonusItem = new Item((short) 150, (short) (110 + 15), (short) game.playerSprite.getWidth(), (short) game.playerSprite.getHeight(), frames, (short) 20, (short) 10, (short) 30, (byte) 1);
      game.itemCount++;
  }

  // reuses an inactive item when one exists, otherwise appends a new one
  private void spawnItem(int x, int y, short w, short h) {
      // If itemList is null, the call does nothing, so resetItems must have created the list
      // first. Every element is cast to Item.
      Item r;
      if (game.itemList != null) {
          if (game.itemList.size() == 0) {
              r = new Item((short) x, (short) y, w, h, frames, (short) 20, (short) 10, (short) 30, (byte) 1);
              r.spawnTime = System.currentTimeMillis();
              game.itemList.addElement(r);

          } else {
              // Searches from the end. After resetItems, successive calls reuse indices n-1, n-2
              // and so on; each reused item is active again and is skipped by the next search.
              for (int i = game.itemList.size() - 1; i >= 0; i--) {
                  if (!((Item) game.itemList.elementAt(i)).active) {
                      ((Item) game.itemList.elementAt(i)).posX = (short) x;
                      ((Item) game.itemList.elementAt(i)).posY = (short) y;
                      ((Item) game.itemList.elementAt(i)).spriteWidth = w;
                      ((Item) game.itemList.elementAt(i)).spriteHeight = h;
                      ((Item) game.itemList.elementAt(i)).width = 20;
                      ((Item) game.itemList.elementAt(i)).height = 20;
                      ((Item) game.itemList.elementAt(i)).forceY = 30;
                      ((Item) game.itemList.elementAt(i)).speed = 1;
                      ((Item) game.itemList.elementAt(i)).frames = frames;
                      ((Item) game.itemList.elementAt(i)).stateA = 0;
                      ((Item) game.itemList.elementAt(i)).stateB = 0;
                      ((Item) game.itemList.elementAt(i)).stateC = 0;
                      ((Item) game.itemList.elementAt(i)).active = true;
                      ((Item) game.itemList.elementAt(i)).collected = false;
                      ((Item) game.itemList.elementAt(i)).spawnTime = System.currentTimeMillis();
                      ((Item) game.itemList.elementAt(i)).flagT = true;
                      ((Item) game.itemList.elementAt(i)).counter = 0;
                      ((Item) game.itemList.elementAt(i)).flagV = false;
                      ((Item) game.itemList.elementAt(i)).phase = 0;
                      ((Item) game.itemList.elementAt(i)).phase2 = 0;
                      // Returns after the first reuse, so each call revives at most one item.
                      return;
                  }
              }
              // Reached only when every element is active. A new item is then appended with the
              // constructor arguments and a fresh spawnTime.
              r = new Item((short) x, (short) y, w, h, frames, (short) 20, (short) 10, (short) 30, (byte) 1);
              r.spawnTime = System.currentTimeMillis();
              game.itemList.addElement(r);
          }
      }
  }

  /**
   * Keeps the existing Item objects and only marks them inactive, so the next level recycles them
   * through spawnItem. A null list is replaced by an empty Vector.
   */
  private void resetItems() {
      if (game.itemList != null) {
          for (int i = game.itemList.size() - 1; i >= 0; i--) {
              ((Item) game.itemList.elementAt(i)).active = false;
          }

      } else {
          game.itemList = new Vector();
      }
  }

  /**
   * Sets up the level for levelType 2: a scrolling, locked camera with input on, two tile layers
   * cut 13×6 from one sheet, 10 random items and a Turret. itemCount grows by 11.
   */
  private void setupBossStage() {
      game.view.locked = true;
      game.view.scrollable = true;
      game.canInput = true;
      game.tracker = null;
      resetItems();
      Image bgtileset = ImageUtil.loadImage("res/total.bin", 276614L);
      game.host = new TileMap();
      game.host.init(new Backdrop().pathsB, splitFrames(bgtileset, 13, 6), game.getWidth(), game.getHeight(), -game.ground.getHeight());
      game.backLayer = new TileMap();
      game.backLayer.init(new Backdrop().pathsC, splitFrames(bgtileset, 13, 6), game.getWidth(), game.getHeight(), -game.ground.getHeight());
      game.host.tiles = null;
      game.host.tiles = new Vector();
      TileMap.addTile((short) 60, game.host.tiles);
      TileMap.addTile((short) 61, game.host.tiles);
      TileMap.addTile((short) 62, game.host.tiles);
      TileMap.addTile((short) 63, game.host.tiles);
      TileMap.addTile((short) 66, game.host.tiles);
      TileMap.addTile((short) 67, game.host.tiles);
      TileMap.addTile((short) 68, game.host.tiles);
      TileMap.addTile((short) 69, game.host.tiles);
      TileMap.addTile((short) 70, game.host.tiles);
      TileMap.addTile((short) 71, game.host.tiles);
      TileMap.addTile((short) 72, game.host.tiles);
      TileMap.addTile((short) 73, game.host.tiles);
      TileMap.addTile((short) 74, game.host.tiles);
      TileMap.addTile((short) 75, game.host.tiles);
      game.playerSprite.setFrame(0);
      int x;
      for (int i = 10; i > 0; i--) {
          // The result ranges from 200 to 1064 in steps of 16, and anything above 800 becomes 720.
          // Example: a remainder of 40 gives 640 + 200 = 840, so x is 720.
          x = (Math.abs(game.random.nextInt() % 55) << 4) + 200;
          if (x > 800) {
              x = 720;
          }
          spawnItem(x, 75 + 15, (short) game.playerSprite.getWidth(), (short) game.playerSprite.getHeight());
          game.itemCount++;
      }
      Image bosstileset = ImageUtil.loadImage("res/total.bin", 323692L);
      game.cImage = ImageUtil.loadImage("res/total.bin", 120L);
      game.stageImg = ImageUtil.loadImage("res/total.bin", 0L);
      // A positive bossHp left from earlier is kept; only zero or below is reset to 5000.
      if (game.bossHp <= 0) {
          game.bossHp = 5000;
      }
      game.mainSprite = new Sprite("/res/boss1.sprite", bosstileset);
      game.turret = new Turret(game.mainSprite);
      game.turret.armed = true;
      game.itemCount++;
      game.redrawAll = true;
      game.redraw = true;
  }

  /**
   * Sets up the level for levelType 3: a main layer plus midLayer from one 15×13 sheet, a track
   * image, and 20 items at y 124. Each item adds one to itemCount before it is spawned.
   */
  private void setupChaseStage() {
      game.view.locked = true;
      game.view.scrollable = true;
      game.canInput = true;
      game.tracker = null;
      resetItems();
      Image flytileset = ImageUtil.loadImage("res/total.bin", 256661L);
      game.host = new TileMap();
      game.host.init(new Canyon().paths, splitFrames(flytileset, 15, 13), game.getWidth(), game.getHeight(), -game.ground.getHeight());
      game.midLayer = new TileMap();
      game.midLayer.init(new Canyon().pathsB, splitFrames(flytileset, 15, 13), game.getWidth(), game.getHeight(), -game.ground.getHeight());
      game.host.tiles = null;
      game.host.tiles = new Vector();
      TileMap.addTile((short) 148, game.host.tiles);
      TileMap.addTile((short) 149, game.host.tiles);
      TileMap.addTile((short) 150, game.host.tiles);
      TileMap.addTile((short) 118, game.host.tiles);
      TileMap.addTile((short) 119, game.host.tiles);
      TileMap.addTile((short) 120, game.host.tiles);
      TileMap.addTile((short) 25, game.host.tiles);
      TileMap.addTile((short) 10, game.host.tiles);
      TileMap.addTile((short) 26, game.host.tiles);
      TileMap.addTile((short) 11, game.host.tiles);
      game.trackImg = null;
      game.trackImg = ImageUtil.loadImage("res/total.bin", 40587L);
      game.playerSprite.setFrame(0);
      for (int i = 20; i > 0; i--) {
          game.itemCount++;
          // Same x formula as the boss stage but without a clamp, so x ranges from 200 to 1064.
          spawnItem((Math.abs(game.random.nextInt() % 55) << 4) + 200, 109 + 15, (short) game.playerSprite.getWidth(), (short) game.playerSprite.getHeight());
      }
  }

  /**
   * Sets up the level for levelType 4: one Cavern layer cut 15×12, 20 random items, and a Mover of
   * kind 1 with six waypoints for the ball sprite.
   */
  private void setupBallStage() {
      game.view.locked = true;
      game.view.scrollable = true;
      game.canInput = true;
      game.tracker = null;
      resetItems();
      Image jumptileset = ImageUtil.loadImage("res/total.bin", 239886L);
      game.host = new TileMap();
      game.host.init(new Cavern().paths, splitFrames(jumptileset, 15, 12), game.getWidth(), game.getHeight(), -game.ground.getHeight());
      game.host.tiles = null;
      game.host.tiles = new Vector();
      TileMap.addTile((short) 91, game.host.tiles);
      TileMap.addTile((short) 95, game.host.tiles);
      TileMap.addTile((short) 77, game.host.tiles);
      TileMap.addTile((short) 80, game.host.tiles);
      TileMap.addTile((short) 63, game.host.tiles);
      TileMap.addTile((short) 64, game.host.tiles);
      TileMap.addTile((short) 65, game.host.tiles);
      TileMap.addTile((short) 166, game.host.tiles);
      TileMap.addTile((short) 167, game.host.tiles);
      TileMap.addTile((short) 168, game.host.tiles);
      TileMap.addTile((short) 169, game.host.tiles);
      TileMap.addTile((short) 166, game.host.tiles);
      TileMap.addTile((short) 121, game.host.tiles);
      TileMap.addTile((short) 106, game.host.tiles);
      TileMap.addTile((short) 107, game.host.tiles);
      TileMap.addTile((short) 108, game.host.tiles);
      TileMap.addTile((short) 136, game.host.tiles);
      TileMap.addTile((short) 124, game.host.tiles);
      TileMap.addTile((short) 140, game.host.tiles);
      game.playerSprite.setFrame(0);
      int x;
      for (int i = 20; i > 0; i--) {
          game.itemCount++;
          // The raw range is 200 to 4728 in steps of 16. The checks below move x out of three
          // bands: under 1156 goes to 1200, 2826–3074 to 3140, and 3191–3419 to 3470. Example: a
          // remainder of 170 gives 2920, so x is 3140.
          x = (Math.abs(game.random.nextInt() % 284) << 4) + 200;
          if (x < 1156) {
              x = 1200;
          }
          if (x > 2825 && x < 3075) {
              x = 3140;
          }
          if (x > 3190 && x < 3420) {
              x = 3470;
          }
          spawnItem(x, 124, (short) game.playerSprite.getWidth(), (short) game.playerSprite.getHeight());
      }
      game.cImage = null;
      game.stageImg = null;
      game.cImage = ImageUtil.loadImage("res/total.bin", 75098L);  
      game.stageImg = ImageUtil.loadImage("res/total.bin", 134069L);
      Image ballProjectile = ImageUtil.loadImage("res/total.bin", 38901L);
      game.mainSprite = new Sprite("/res/tieqiu.sprite", ballProjectile);
      game.moverA = new Mover(game.mainSprite, (byte) 10, game.worldW, game.worldH, (byte) 1);
      // All six waypoints sit at y 24. The x values are 460 plus an offset, and only the second
      // entry passes 1 as its last argument.
      game.moverA.add((short)460, (short)(20 + 4), 0, (byte) 0);
      game.moverA.add((short)(460 + 1592), (short)(20 + 4), 0, (byte) 1);
      game.moverA.add((short)(460 + 3134), (short)(20 + 4), 0, (byte) 0);
      game.moverA.add((short)(460 + 3330), (short)(20 + 4), 0, (byte) 0);
      game.moverA.add((short)(460 + 3550), (short)(20 + 4), 0, (byte) 0);
      game.moverA.add((short)(460 + 3930), (short)(20 + 4), 0, (byte) 0);
  }

  /**
   * Sets up the level for levelType 5: one Ridge layer cut 14×18, 20 items, 8 tracker spawns, a
   * Chaser guardian and two Movers. itemCount grows by 29.
   */
  private void setupSkyStage() {
      game.flipBoss = false;      
      game.view.locked = true;
      game.view.scrollable = true;
      game.canInput = true;
      resetItems();
      game.host = new TileMap();
      Image airtileset = ImageUtil.loadImage("res/total.bin", 213595L);
      game.host.init(new Ridge().paths, splitFrames(airtileset, 14, 18), game.getWidth(), game.getHeight(), -game.ground.getHeight());
      game.host.tiles = null;
      game.host.tiles = new Vector();
      TileMap.addTile((short) 29, game.host.tiles);
      TileMap.addTile((short) 30, game.host.tiles);
      TileMap.addTile((short) 31, game.host.tiles);
      TileMap.addTile((short) 213, game.host.tiles);
      TileMap.addTile((short) 214, game.host.tiles);
      TileMap.addTile((short) 215, game.host.tiles);
      TileMap.addTile((short) 237, game.host.tiles);
      TileMap.addTile((short) 239, game.host.tiles);
      TileMap.addTile((short) 252, game.host.tiles);
      TileMap.addTile((short) 226, game.host.tiles);
      TileMap.addTile((short) 220, game.host.tiles);
      TileMap.addTile((short) 221, game.host.tiles);
      TileMap.addTile((short) 222, game.host.tiles);
      TileMap.addTile((short) 227, game.host.tiles);
      TileMap.addTile((short) 229, game.host.tiles);
      TileMap.addTile((short) 234, game.host.tiles);
      TileMap.addTile((short) 243, game.host.tiles);
      TileMap.addTile((short) 240, game.host.tiles);
      TileMap.addTile((short) 66, game.host.tiles);
      TileMap.addTile((short) 67, game.host.tiles);
      game.playerSprite.setFrame(0);
      int x, y;
      for (int i = 20; i > 0; i--) {
          game.itemCount++;
          x = (Math.abs(game.random.nextInt() % 284) << 4) + 200;
          y = 124;
          // Items inside the three x bands are placed at y 76 instead of 124. Example: x 600 falls
          // in 426–769, so y is 76.
          if ((x > 425 && x < 770) || (x > 1100 && x < 1436) || (x > 1866 && x < 2213)) {
              y = 76;
          }
          spawnItem(x, y, (short) game.playerSprite.getWidth(), (short) game.playerSprite.getHeight());
      }

      // Always creates a new tracker, replacing any existing one; other layouts reset theirs
      // instead.
      game.tracker = new Tracker(game.worldW, game.worldH);
      game.tracker.spawn((byte) 1, (short)2000, (short)30, (short)10, (short)300, (short)(110 + 10));
      game.tracker.spawn((byte) 1, (short)2000, (short)30, (short)10, (short)500, (short)(60 + 10));
      game.tracker.spawn((byte) 1, (short)2000, (short)30, (short)10, (short)700, (short)(60 + 10));
      game.tracker.spawn((byte) 1, (short)2000, (short)30, (short)10, (short)1027, (short)(110 + 10));
      game.tracker.spawn((byte) 1, (short)2000, (short)30, (short)10, (short)1490, (short)(110 + 10));
      
      game.tracker.spawn((byte) 1, (short)2000, (short)30, (short)10, (short)1714, (short)(110 + 10));
      game.tracker.spawn((byte) 1, (short)2000, (short)30, (short)10, (short)2941, (short)(110 + 10));
      game.tracker.spawn((byte) 1, (short)2000, (short)30, (short)10, (short)3593, (short)(110 + 10));
      // Adds 8 in one step, once for each of the spawn calls above.
      game.itemCount += 8;


      Image bossskytileset = ImageUtil.loadImage("res/total.bin", 314749L);
      game.mainSprite = new Sprite("/res/boss2.sprite", bossskytileset);
      // bossHp defaults to 7000 only when it is not positive, and the Chaser receives that value.
      if (game.bossHp <= 0) {
          game.bossHp = 7000;
      }
      game.guardian = new Chaser(game.mainSprite, game.bossHp);
      game.itemCount++;

      Image ballProjectile = ImageUtil.loadImage("res/total.bin", 38901L);
      game.spriteB = new Sprite("/res/tieqiu.sprite", ballProjectile);
      // The Mover is built on spriteB. mainSprite is taken by the guardian, so this does not
      // overwrite it.
      game.moverA = new Mover(game.spriteB, (byte) 10, game.worldW, game.worldH, (byte) 1);
      game.moverA.add((short)820, (short)(20 + 4), 0, (byte) 0);
      game.moverA.add((short)(820 + 70), (short)(20 + 4), 0, (byte) 0);
      game.moverA.add((short)(820 + 140), (short)(20 + 4), 0, (byte) 0);
      game.moverA.add((short)(820 + 3425), (short)(20 + 4), 0, (byte) 0);
      game.moverA.add((short)(820 + 3525), (short)(20 + 4), 0, (byte) 0);
      game.moverA.add((short)(820 + 3625), (short)(20 + 4), 0, (byte) 0);
      game.moverA.add((short)(820 + 3725), (short)(20 + 4), 0, (byte) 0);
      
      Image slimeSoldier = ImageUtil.loadImage("res/total.bin", 24337L);
      game.spriteC = new Sprite("/res/xj2.sprite", slimeSoldier);
      // Nine waypoints, all at y 186. They are not sorted by x, so they are added in the order
      // shown.
      game.moverB = new Mover(game.spriteC, (byte) 10, game.worldW, game.worldH, (byte) 0);
      game.moverB.add((short)150, (short)186, 0, (byte) 0);
      game.moverB.add((short)1473, (short)186, 0, (byte) 0);
      game.moverB.add((short)1808, (short)186, 0, (byte) 0);
      
      game.moverB.add((short)(150 + 2110), (short)186, 0, (byte) 0);
      game.moverB.add((short)(150 + 2234), (short)186, 0, (byte) 0);
      game.moverB.add((short)(150 + 2356), (short)186, 0, (byte) 0);
      game.moverB.add((short)(150 + 3050), (short)186, 0, (byte) 0);
      
      game.moverB.add((short)(150 + 1323), (short)186, 0, (byte) 0);
      game.moverB.add((short)(150 + 3173), (short)186, 0, (byte) 0);

      game.redrawAll = true;
      game.redraw = true;
  }

  /**
   * Sets up the level for levelType 7: Forest and Meadow layers from one 13×12 sheet, 20 item
   * positions each with two tracker spawns, an Emitter and a Boss. itemCount grows by 42.
   */
  private void setupRaceStage() {
      game.view.locked = true;
      game.view.scrollable = true;
      game.canInput = true;
      // The background image and the second particle system are created only when missing and kept
      // across loads.
      if (game.bgImg == null) {
          game.bgImg = ImageUtil.loadImage("res/total.bin", 128570L);
      }
      if (game.particles2 == null) {
          game.particles2 = new Particles(game.worldW, game.worldH);
      }
      resetItems();
      if (game.tracker != null) {
          game.tracker.reset();
      } else {
          game.tracker = new Tracker(game.worldW, game.worldH);
      }
      Image snowtileset = ImageUtil.loadImage("res/total.bin", 194201L);
      game.host = new TileMap();
      game.host.init(new Forest().paths, splitFrames(snowtileset, 13, 12), game.getWidth(), game.getHeight(), -game.ground.getHeight());
      game.midLayer = new TileMap();
      game.midLayer.init(new Meadow().paths, splitFrames(snowtileset, 13, 12), game.getWidth(), game.getHeight(), -game.ground.getHeight());
      game.host.tiles = null;
      game.host.tiles = new Vector();
      TileMap.addTile((short) 72, game.host.tiles);
      TileMap.addTile((short) 73, game.host.tiles);
      TileMap.addTile((short) 74, game.host.tiles);
      TileMap.addTile((short) 75, game.host.tiles);
      game.playerSprite.setFrame(0);
      int x;
      for (int i = 20; i > 0; i--) {
          // x ranges from 200 to 4728, which fits the short casts below. Each iteration places an
          // item at y 124 and two tracker spawns of kinds 1 and 2 at the same x, y 110. Only the
          // two spawns are counted, adding 2 per iteration.
          x = (Math.abs(game.random.nextInt() % 284) << 4) + 200;
          spawnItem(x, 124, (short) game.playerSprite.getWidth(), (short) game.playerSprite.getHeight());
          game.tracker.spawn((byte) 1, (short)2000, (short)30, (short)10, (short)x, (short)110);
          game.itemCount++;
          game.tracker.spawn((byte) 2, (short)2000, (short)40, (short)10, (short)x, (short)110);
          game.itemCount++;
      }
      
        Image bossImgBg = ImageUtil.loadImage("res/total.bin", 128724L);
        game.mainSprite = new Sprite("/res/jg.sprite", bossImgBg);
        game.mainSprite.setFrame(0);
        // emitterHp and bossHp keep positive values from earlier. Otherwise they default to 8000
        // and 20000.
        if (game.emitterHp <= 0) {
            game.emitterHp = 8000;
        }
        game.emitter = new Emitter((short) 2200, (short) 124, (short) game.mainSprite.getWidth(), (short) game.mainSprite.getHeight(),
                game.emitterHp, (short) 30, (short) (game.mainSprite.getWidth() * 6), (short) (game.mainSprite.getWidth() * 2), (byte) 0);
        game.itemCount++;
        if (game.bossHp <= 0) {
            game.bossHp = 20000;
        }
        // The Boss receives the launcher's graphics object along with its fixed position and world
        // size.
        game.warden = new Boss(game.graphics, (short) 4700, (short) 80, game.worldW, game.worldH, game.bossHp);
        
      game.itemCount++;
      game.redrawAll = true;
      game.redraw = true;
  }

  /**
   * Cuts a sheet into columns×rows equal cells in row-major order. Integer division drops leftover
   * pixels at the right and bottom edges. Example: with 12 columns, index 13 is column 1, row 1.
   * Transform 0 leaves each cell as is. A sheet narrower than columns, or shorter than rows, gives
   * a zero cell size, which createImage rejects.
   */
  private static Image[] splitFrames(Image source, int columns, int rows) {
      int frameW = source.getWidth() / columns;
      int frameH = source.getHeight() / rows;
      Image[] frames = new Image[columns * rows];
      for (int i = 0; i < frames.length; i++) {
          frames[i] = Image.createImage(source, (i % columns) * frameW, (i / columns) * frameH, frameW, frameH, 0);
      }
      return frames;
  }
}
