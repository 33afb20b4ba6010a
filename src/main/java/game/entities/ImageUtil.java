package game.entities;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Loads the images packed in one resource file and draws cells of image grids.
 */
public final class ImageUtil
{
    /**
     * The image at offset of the pack is stored as its length in 4 bytes, big-endian, followed by
     * its PNG bytes. A missing pack is only printed, and null is returned.
     */
    public static Image loadImage(String name, long offset)
    {
        try
        {
            DataInputStream in = new DataInputStream(ImageUtil.class.getResourceAsStream("/" + name));

            in.skipBytes((int)offset);

            byte[] data = new byte[in.readInt()];

            in.readFully(data);
            in.close();

            return Image.createImage(data, 0, data.length);
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Draws cell frame, counted row by row, of a grid of columns x rows equal cells, with its top
     * left at x, y.
     */
    public static void drawFrame(Image img, Graphics g, int x, int y, int columns, int rows, int frame)
    {
        drawCell(img, g, x, y, columns, rows, frame, 0);
    }

    public static void drawFrameMirrored(Image img, Graphics g, int x, int y, int columns, int rows, int frame)
    {
        drawCell(img, g, x, y, columns, rows, frame, 2);
    }

    private static void drawCell(Image img, Graphics g, int x, int y, int columns, int rows, int frame, int transform)
    {
        int cellWidth  = img.getWidth() / columns;
        int cellHeight = img.getHeight() / rows;

        g.drawRegion(img, (frame % columns) * cellWidth, (frame / columns) * cellHeight, cellWidth, cellHeight, transform, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
