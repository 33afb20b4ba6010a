package game.entities;

/**
 * Counts the enemy contacts since the hero could last be hurt. -1 means the next contact hurts.
 */
public final class ScoreBoard
{
    public short     hitCounter    =    -1;
}
