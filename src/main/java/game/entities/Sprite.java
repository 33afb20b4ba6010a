/*
 * Reads a sprite description of numbers, as text, when built, and then draws one cell of its sheet
 * per call to paint. The constructor turns each line into a list of numbers: the first gives the
 * cell size, and each later line becomes one action of cells. setAction, setFrame and nextFrame
 * choose the cell, and setTransform chooses whether paint mirrors it.
 */
package game.entities;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Animated sprite cut from a sheet of equal cells. The first line of its .sprite file gives the
 * cell width and height; each line after it is one action, listing the sheet cells of its frames,
 * counted row by row from 0.
 */
public final class Sprite
{
    private Image     sheet         =    null;
    private short     cellWidth     =    0;
    private short     cellHeight    =    0;
    private byte[][]  actions       =    null;
    private int       action        =    0;
    private int       frame         =    0;
    private int       transform     =    0;

    public Sprite(String resource, Image sheet)
    {
        this.sheet = sheet;

        Vector lines   = new Vector();
        Vector numbers = new Vector();
        // -1 means no number is being read.
        int    value   = -1;

        try
        {
            InputStream in = this.getClass().getResourceAsStream(resource);
            int c;

            do
            {
                c = in.read();

                if  (c >= '0' && c <= '9')
                {
                    // Digits build the number: reading 1 then 2 gives 1, then 12.
                    value = (value < 0 ? 0 : value * 10) + c - '0';
                }
                else if  (value >= 0)
                {
                    numbers.addElement(new Integer(value));

                    value = -1;
                }

                // Blank lines add nothing, since only lines holding numbers are stored.
                if  ((c == '\n' || c == -1) && numbers.size() > 0)
                {
                    lines.addElement(numbers);

                    numbers = new Vector();
                }
            }
            while (c != -1);

            in.close();
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }

        // The first line must hold at least the cell width and height.
        Vector size = (Vector)lines.elementAt(0);

        this.cellWidth  = (short)((Integer)size.elementAt(0)).intValue();
        this.cellHeight = (short)((Integer)size.elementAt(1)).intValue();
        // One action for each line after the first.
        this.actions    = new byte[lines.size() - 1][];

        for (int a = 0; a < this.actions.length; a++)
        {
            Vector cells = (Vector)lines.elementAt(a + 1);

            this.actions[a] = new byte[cells.size()];

            for (int f = 0; f < cells.size(); f++)
            {
                // Cells are cast to byte, so only cells 0 to 127 keep their value.
                this.actions[a][f] = (byte)((Integer)cells.elementAt(f)).intValue();
            }
        }
    }

    public final void setAction(int action)
    {
        this.action = action;
        // Each new action restarts from its first frame.
        this.frame  = 0;
    }

    public final int getAction()
    {
        return this.action;
    }

    public final void setFrame(int frame)
    {
        this.frame = frame;
    }

    /**
     * The index in the current action's sequence, not the sheet cell.
     */
    public final int getFrame()
    {
        return this.frame;
    }

    public final void nextFrame()
    {
        // Wraps to the action's first frame after its last.
        this.frame = (this.frame + 1) % this.actions[this.action].length;
    }

    /**
     * 0 draws the frame as it is, 2 mirrors it.
     */
    public final void setTransform(int transform)
    {
        this.transform = transform;
    }

    public final void paint(Graphics g, int x, int y)
    {
        // The grid is worked out from the sheet's size, so a sheet 64 wide with 16-wide cells has
        // 4 columns.
        int columns = this.sheet.getWidth() / this.cellWidth;
        int rows    = this.sheet.getHeight() / this.cellHeight;
        int cell    = this.actions[this.action][this.frame];

        if  (this.transform == 2)
        {
            ImageUtil.drawFrameMirrored(this.sheet, g, x, y, columns, rows, cell);
        }
        else
        {
            ImageUtil.drawFrame(this.sheet, g, x, y, columns, rows, cell);
        }
    }

    public final int getWidth()
    {
        return this.cellWidth;
    }

    public final int getHeight()
    {
        return this.cellHeight;
    }
}
