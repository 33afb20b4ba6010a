/*
 * Creates the GameLauncher and its thread once, shows the canvas on each start and interrupts the
 * thread on destroy.
 */
package game.entities;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Starts the game: shows the GameLauncher and runs its thread.
 */
public final class GameMIDlet extends MIDlet
{
    private GameLauncher  launcher      =    null;
    private Thread        thread        =    null;

    protected void startApp()
    {
        // After a pause, startApp reuses the same launcher and thread.
        if  (this.launcher == null)
        {
            this.launcher = new GameLauncher();
            this.thread   = new Thread(this.launcher);

            this.thread.start();
        }

        Display.getDisplay(this).setCurrent(this.launcher);
    }

    protected void pauseApp()
    {
    }

    protected void destroyApp(boolean unconditional)
    {
        // Ends the launcher's run loop at its next sleep.
        this.thread.interrupt();
    }
}
