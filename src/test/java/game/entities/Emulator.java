package game.entities;

import java.util.ArrayList;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Sets up the emulator's default device once, with a GameMIDlet current (not started) so that
 * Image.createImage(String) finds its resources.
 */
final class Emulator
{
    private static boolean ready = false;

    static synchronized void setUp()
    {
        if (ready)
        {
            return;
        }
        ready = true;
        EmulatorContext context = new EmulatorContext()
        {
            private final DisplayComponent component = new NoUiDisplayComponent();
            private final InputMethod inputMethod = new J2SEInputMethod();
            private final DeviceDisplay display = new J2SEDeviceDisplay(this);
            private final FontManager fontManager = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() { return component; }
            public InputMethod getDeviceInputMethod() { return inputMethod; }
            public DeviceDisplay getDeviceDisplay() { return display; }
            public FontManager getDeviceFontManager() { return fontManager; }
            public java.io.InputStream getResourceAsStream(String name) { return Emulator.class.getResourceAsStream(name); }
            public boolean platformRequest(String url) { return false; }
        };
        new Common(context).initParams(new ArrayList(), new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        MIDletBridge.setCurrentMIDlet(new GameMIDlet());
    }

    /**
     * A GameLauncher ticked as its thread does: the intro, the title with levelType chosen, and
     * the level loaded and begun.
     */
    static GameLauncher play(int levelType)
    {
        setUp();
        GameLauncher game = new GameLauncher();
        game.tick(0);
        for (int i = 0; i < levelType; i++)
        {
            game.tick(GameLauncher.RIGHT_PRESSED);
            game.tick(0);
        }
        game.tick(GameLauncher.FIRE_PRESSED);
        game.tick(0);
        return game;
    }

    /**
     * A map 20 cells wide and 12 high of 16 px cells, with a floor of solid id 1 on its last row,
     * so y 176 and below is solid.
     */
    static TileMap floorMap()
    {
        setUp();
        short[][] cells = new short[12][20];
        for (int x = 0; x < 20; x++)
        {
            cells[11][x] = 1;
        }
        TileMap map = new TileMap();
        map.init(cells, new Image[] { Image.createImage(16, 16) }, 176, 176, 0);
        map.tiles = new Vector();
        TileMap.addTile((short) 1, map.tiles);
        return map;
    }
}
