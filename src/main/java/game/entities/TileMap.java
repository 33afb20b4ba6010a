package game.entities;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A grid of tile ids drawn with equal frames. Id 0 is an empty cell, and id n is drawn with frame
 * n - 1. offsetX and offsetY are added to map coordinates to draw.
 */
public final class TileMap
{
    private short[][] map           =    null;
    private Image[]   frames        =    null;
    private int       cellWidth     =    0;
    private int       cellHeight    =    0;
    private int       screenWidth   =    0;
    private int       screenHeight  =    0;
    public int       width         =    0;
    public int       height        =    0;
    public int       offsetX       =    0;
    public int       offsetY       =    0;
    // Ids of the solid tiles, which isPassable refuses.
    public Vector    tiles         =    null;
    public Vector    sprites       =    null;

    public final void init(short[][] map, Image[] frames, int screenWidth, int screenHeight, int yOffset)
    {
        this.map          = map;
        this.frames       = frames;
        this.cellWidth    = frames[0].getWidth();
        this.cellHeight   = frames[0].getHeight();
        this.screenWidth  = screenWidth;
        this.screenHeight = screenHeight;
        this.width        = map[0].length * this.cellWidth;
        this.height       = map.length * this.cellHeight;
        this.offsetX      = 0;
        this.offsetY      = yOffset;
    }

    public static void addTile(short id, Vector list)
    {
        list.addElement(new Short(id));
    }

    /**
     * Points outside the map are passable.
     */
    public final boolean isPassable(int x, int y)
    {
        if  (x < 0 || y < 0 || x >= this.width || y >= this.height)
        {
            return true;
        }

        return !this.tiles.contains(new Short(this.map[y / this.cellHeight][x / this.cellWidth]));
    }

    /**
     * Draws the cells that lie on the screen.
     */
    public final void paint(Graphics g)
    {
        int firstColumn = Math.max(0, -this.offsetX / this.cellWidth);
        int lastColumn  = Math.min(this.map[0].length - 1, (this.screenWidth - this.offsetX) / this.cellWidth);
        int firstRow    = Math.max(0, -this.offsetY / this.cellHeight);
        int lastRow     = Math.min(this.map.length - 1, (this.screenHeight - this.offsetY) / this.cellHeight);

        for (int row = firstRow; row <= lastRow; row++)
        {
            for (int column = firstColumn; column <= lastColumn; column++)
            {
                if  (this.map[row][column] != 0)
                {
                    g.drawImage(this.frames[this.map[row][column] - 1], column * this.cellWidth + this.offsetX, row * this.cellHeight + this.offsetY, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }
}
