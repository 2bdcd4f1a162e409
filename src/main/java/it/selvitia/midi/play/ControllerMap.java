package it.selvitia.midi.play;

import com.un4seen.bass.BASSMIDI;

import java.util.Map;
import java.util.TreeMap;

/**
 * Controller values at ticks.
 */
public class ControllerMap
{
    public static class ControllerValue
    {
        /**
         * The tick of the value.
         */
        public final int tick;
        /**
         * The latest value from the first event list at or before the tick.
         */
        public final byte before;
        /**
         * The latest value from the second event list at or before the tick.
         */
        public final byte after;
        /**
         * The controller value at this tick.
         */
        public final byte value;

        public ControllerValue(int tick, byte before, byte after, byte value)
        {
            this.tick = tick;
            this.before = before;
            this.after = after;
            this.value = value;
        }
    }

    /**
     * One map per channel, keyed by tick.
     */
    private final TreeMap<Integer, ControllerValue>[] channelMaps = new TreeMap[16];

    /**
     * event.chan must be 0-15 in all three arrays. Values are truncated to a byte.
     */
    ControllerMap(BASSMIDI.BASS_MIDI_EVENT[] eventsBefore, BASSMIDI.BASS_MIDI_EVENT[] eventsAfter, BASSMIDI.BASS_MIDI_EVENT[] events)
    {
        TreeMap<Integer, Byte>[] channelValuesAtChange = new TreeMap[16];
        TreeMap<Integer, Byte>[] channelValuesAfterChange = new TreeMap[16];

        for (int i = 0; i < channelMaps.length; i++)
        {
            channelValuesAtChange[i] = new TreeMap<>();
            channelValuesAfterChange[i] = new TreeMap<>();
            channelMaps[i] = new TreeMap<>();
        }

        for (BASSMIDI.BASS_MIDI_EVENT event : eventsBefore)
        {
            // When two events share a tick, the later one in the array overwrites the earlier.
            channelValuesAtChange[event.chan].put(event.tick, (byte) event.param);
        }

        for (BASSMIDI.BASS_MIDI_EVENT event : eventsAfter)
        {
            channelValuesAfterChange[event.chan].put(event.tick, (byte) event.param);
        }

        for (BASSMIDI.BASS_MIDI_EVENT event : events)
        {
            // the nearest value from the first list at or before this tick
            Map.Entry<Integer, Byte> before = channelValuesAtChange[event.chan].floorEntry(event.tick);
            // the nearest value from the second list at or before this tick
            Map.Entry<Integer, Byte> after = channelValuesAfterChange[event.chan].floorEntry(event.tick);

            // If a list has no value at or before the tick, 0 is used; only one entry is kept per
            // tick.
            channelMaps[event.chan].put(event.tick, new ControllerValue(event.tick,
                    before != null ? before.getValue() : (byte) 0,
                    after != null ? after.getValue() : (byte) 0,
                    (byte) event.param));
        }
    }

    /**
     * Returns the first value at or after the tick, or null if the channel has none.
     */
    public ControllerValue ceilingValue(int channel, int tick)
    {
        Map.Entry<Integer, ControllerValue> entry = channelMaps[channel].ceilingEntry(tick);

        return entry == null ? null : entry.getValue();
    }

    /**
     * Returns the last value at or before the tick, or null if the channel has none.
     */
    public ControllerValue floorValue(int channel, int tick)
    {
        Map.Entry<Integer, ControllerValue> entry = channelMaps[channel].floorEntry(tick);

        return entry == null ? null : entry.getValue();
    }
}
