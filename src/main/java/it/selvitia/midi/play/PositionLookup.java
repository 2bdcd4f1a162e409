package it.selvitia.midi.play;

import java.util.Map;
import java.util.TreeMap;

/**
 * Lookup a positioned item based on the nearest lower or equal value of the position.
 *
 * @param <T> the positioned item class.
 */
public class PositionLookup<T extends PositionedItem>
{
    private final TreeMap<Integer, T> entries = new TreeMap<>();
    private final T defaultValue;

    /**
     * Items with the same position overwrite earlier ones, so the last in the array wins.
     */
    PositionLookup(T[] entries, T defaultValue)
    {
        this.defaultValue = defaultValue;

        for (PositionedItem item : entries)
        {
            this.entries.put(item.pos, (T) item);
        }
    }

    public T getFloor(int pos)
    {
        Map.Entry<Integer, T> entry = entries.floorEntry(pos);

        // Positions before the first item, or an empty array, give the default value.
        return entry == null ? defaultValue : entry.getValue();
    }
}
