/*
 * Holds the plain data of one level object; nothing here moves or draws it. The two constructors
 * fill different field sets, so code reading an item must know which one built it: the first sets
 * spawner, x, y, width, height and type, the second sets posX, posY, the sprite size, width,
 * height, forceY, speed and frames. Fields neither constructor sets start at their defaults.
 */
package game.entities;

/**
 * An object of the level. ItemSpawner's pickups use x, y, width, height, type and the fields
 * after it; LevelLoader's items use posX, posY, spriteWidth, spriteHeight (the hero sprite's
 * size), the frames table and the fields after them.
 */
public final class Item
{
    public ItemSpawner spawner     =    null;
    public short     x             =    0;
    public short     y             =    0;
    public short     lastY         =    0;
    public short     width         =    0;
    public short     height        =    0;
    public byte      type          =    0;
    public boolean   visible       =    true;
    public boolean   collected     =    false;
    public boolean   landed        =    false;
    public boolean   bobUp         =    true;
    public byte      bobOffset     =    0;

    public short     posX          =    0;
    public short     posY          =    0;
    public short     spriteWidth   =    0;
    public short     spriteHeight  =    0;
    public short     forceY        =    0;
    public byte      speed         =    0;
    public byte[][]  frames        =    null;
    public byte      stateA        =    0;
    public byte      stateB        =    0;
    public byte      stateC        =    0;
    public boolean   active        =    true;
    public long      spawnTime     =    0;
    public boolean   flagT         =    true;
    public short     counter       =    0;
    public boolean   flagV         =    false;
    public byte      phase         =    0;
    public byte      phase2        =    0;

    /**
     * A pickup: holds the spawner that made it, its box and its type.
     */
    public Item(ItemSpawner spawner, short x, short y, short width, short height, byte type)
    {
        this.spawner = spawner;
        this.x       = x;
        this.y       = y;
        this.width   = width;
        this.height  = height;
        this.type    = type;
    }

    /**
     * w and h go to spriteWidth and spriteHeight, while width and height are set apart; frames
     * keeps the caller's array, not a copy.
     */
    public Item(short x, short y, short w, short h, byte[][] frames, short width, short height, short forceY, byte speed)
    {
        this.posX         = x;
        this.posY         = y;
        this.spriteWidth  = w;
        this.spriteHeight = h;
        this.width        = width;
        this.height       = height;
        this.forceY       = forceY;
        this.speed        = speed;
        this.frames       = frames;
    }
}
