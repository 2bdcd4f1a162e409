package it.selvitia.midi.play;

/**
 * An item with a position (tick or marker position for the {@link PositionLookup}).
 */
public class PositionedItem
{
    /**
     * The key for floor lookups: an item applies from this position until the next larger one.
     */
    public final int pos;

    public PositionedItem(int pos)
    {
        this.pos = pos;
    }
}
