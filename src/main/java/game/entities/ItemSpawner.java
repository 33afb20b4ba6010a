/*
 * Keeps a pool of pickups that fall onto solid tiles, bob once they land, and are collected when
 * the hero touches them. spawn places a pickup of type 0 to 4, reusing a collected slot when one
 * exists. drawAll, called each frame, moves and draws each pickup in view and adds each collected
 * one to the matching count in a HitCounts object. A collected pickup stays hidden in the pool
 * until spawn reuses it.
 */
package game.entities;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemSpawner
{
    /**
     * Item pool. It never shrinks; collected items are reused.
     */
    private Vector    items = null;
    /**
     * The size of the visible area. drawAll skips the items that lie outside it.
     */
    private short    areaWidth;
    private short    areaHeight;
    private Image     singleImage = null;
    private Image     sheetImage = null;
    /**
     * Pixels below an item's bottom edge at which the ground is probed.
     */
    private byte      groundGap = 2;

    public ItemSpawner(short areaWidth, short areaHeight, Image singleImage, Image sheetImage)
    {
        this.items       = new Vector();
        this.singleImage = singleImage;
        this.sheetImage  = sheetImage;
        this.areaWidth   = areaWidth;
        this.areaHeight  = areaHeight;
    }

    /**
     * Sizes the item from its type. Type 0 uses the whole single image, types 1 to 4 use one
     * quarter of the four-frame sheet, and any other type is ignored. Example: a 64 px sheet gives
     * a width of 16.
     */
    public final void spawn(short sx, short sy, byte type)
    {
        short width;
        short height;

        switch  (type)
        {
            case 0:
            {
                width  = (short)this.singleImage.getWidth();
                height = (short)this.singleImage.getHeight();

                break;
            }

            case 1:
            case 2:
            case 3:
            case 4:
            {
                width  = (short)((this.sheetImage.getWidth()) >> 2);
                height = (short)this.sheetImage.getHeight();

                break;
            }

            default:
            {
                return;
            }
        }

        if  (this.items.size() == 0)
        {
            this.items.addElement(new Item(this, sx, sy, width, height, type));

            return;
        }

        // Reuses the first collected item found from the end, resetting its position, size, type
        // and bob state. Otherwise it appends, so the pool grows only when no slot is free.
        for (int a = this.items.size() - 1; a >= 0; a--)
        {
            if  (((Item)this.items.elementAt(a)).collected)
            {
                ((Item)this.items.elementAt(a)).collected = false;

                ((Item)this.items.elementAt(a)).x = sx;
                ((Item)this.items.elementAt(a)).y = sy;
                ((Item)this.items.elementAt(a)).width = width;
                ((Item)this.items.elementAt(a)).height = height;
                ((Item)this.items.elementAt(a)).type = type;

                ((Item)this.items.elementAt(a)).visible = true;
                ((Item)this.items.elementAt(a)).bobOffset = 0;
                ((Item)this.items.elementAt(a)).bobUp = true;
                ((Item)this.items.elementAt(a)).landed = false;

                return;
            }
        }

        this.items.addElement(new Item(this, sx, sy, width, height, type));
    }

    /**
     * Only items whose box meets the visible area are moved, drawn or collected; items out of view
     * stay frozen.
     */
    public final void drawAll(TileMap tileMap, Graphics g, short hero_screenx, short hero_screeny, short hero_screenw, short hero_screenh, HitCounts hudCounts, boolean is_clear)
    {
        for (int a = this.items.size() - 1; a >= 0; a--)
        {
            short itemWidth  = ((Item)this.items.elementAt(a)).width;
            short itemHeight = ((Item)this.items.elementAt(a)).height;
            short itemX      = (short)(((Item)this.items.elementAt(a)).x + tileMap.offsetX);
            // itemY includes the bob offset, so the hit box bobs with the image.
            short itemY      = (short)(((Item)this.items.elementAt(a)).y + tileMap.offsetY + ((Item)this.items.elementAt(a)).bobOffset);

            // An item is in view if any part of its box lies within 0 to areaWidth and 0 to
            // areaHeight; touching an edge counts.
            boolean offscreen = !(itemX + itemWidth >= 0 && itemX <= this.areaWidth && !(itemY + itemHeight < 0 | itemY > this.areaHeight));

            if  (!offscreen)
            {
                Item item = (Item)this.items.elementAt(a);

                // Fall while the ground below is passable at the left side, the middle and the right side
                if  (tileMap.isPassable(item.x, item.y + item.height + this.groundGap) &&
                    tileMap.isPassable(item.x + (item.width >> 1), item.y + item.height + this.groundGap) &&
                    tileMap.isPassable(item.x + item.width, item.y + item.height + this.groundGap))
                {
                    // Falls 1 px per call in world coordinates.
                    item.y++;
                }

                // An item that has not moved since the last call is landed; only spawn clears
                // landed again.
                if  (item.lastY != item.y)
                {
                    item.lastY = item.y;
                }
                else
                {
                    item.landed = true;
                }

                if  (item.visible)
                {
                    switch  (item.type)
                    {
                        case 0:
                        {
                            g.drawImage(this.singleImage, itemX, itemY, Graphics.TOP | Graphics.LEFT);

                            break;
                        }

                        default:
                        {
                            // Sheet types 1 to 4 map to frames 0 to 3.
                            ImageUtil.drawFrame(this.sheetImage, g, itemX, itemY, 4, 1, item.type - 1);

                            break;
                        }
                    }

                    // Collection is tested only while is_clear is set. It is reassigned on each
                    // such call, so it can turn back to false while the item is still visible.
                    if  (is_clear)
                    {
                        // axis-aligned overlap with the hero
                        item.collected = !(hero_screenx + hero_screenw < itemX || hero_screenx > itemX + itemWidth || hero_screeny + hero_screenh < itemY || hero_screeny > itemY + itemHeight);
                    }

                    // Once collected, the item is hidden, so its count is added only once. It
                    // stays collected, which lets spawn reuse it.
                    if  (item.collected)
                    {
                        item.visible = false;

                        switch  (item.type)
                        {
                            case 0:
                            {
                                hudCounts.singleCount++;

                                break;
                            }

                            case 1:
                            {
                                hudCounts.firstKindCount++;

                                break;
                            }

                            case 2:
                            {
                                hudCounts.secondKindCount++;

                                break;
                            }

                            case 3:
                            {
                                hudCounts.thirdKindCount++;

                                break;
                            }

                            case 4:
                            {
                                hudCounts.fourthKindCount++;

                                break;
                            }
                        }
                    }
                }

                // Landed items bob 1 px per call between -2 and 2, starting upward from 0.
                if  (item.landed)
                {
                    if  (item.bobUp)
                    {
                        item.bobOffset++;

                        if  (item.bobOffset == 2)
                        {
                            item.bobUp = false;
                        }
                    }
                    else
                    {
                        item.bobOffset--;

                        if  (item.bobOffset == -2)
                        {
                            item.bobUp = true;
                        }
                    }
                }
            }         
        }
    }
}
