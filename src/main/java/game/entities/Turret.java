package game.entities;

/**
 * The boss stage's turret, drawn with the given sprite. It fires only while armed.
 */
public final class Turret
{
    public Sprite    sprite        =    null;
    public boolean   armed         =    false;

    public Turret(Sprite sprite)
    {
        this.sprite = sprite;
    }
}
