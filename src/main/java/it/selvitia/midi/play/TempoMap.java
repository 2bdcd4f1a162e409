package it.selvitia.midi.play;

import com.un4seen.bass.BASSMIDI;

import java.util.Map;
import java.util.TreeMap;

/**
 * Convert time between micros and ticks.
 */
public class TempoMap
{

    /**
     * Defines the current tempo at a tick.
     */
    public static class TempoRange
    {
        /**
         * The tick in which the new tempo starts.
         */
        private final int tick;
        /**
         * The absolute time when the new tempo starts, in microseconds.
         */
        private final long micros;
        /**
         * The current number of microseconds per tick.
         */
        private final float usPerTick;

        @Override
        public String toString()
        {
            return "TempoRange{" +
                    "tick=" + tick +
                    ", us=" + micros +
                    ", usPerTick=" + usPerTick +
                    '}';
        }

        /**
         * For example, 500000 microseconds per quarter at 480 ppqn gives about 1041.67
         * microseconds per tick.
         */
        private TempoRange(int tick, long micros, float ppqn, int usPerQuarter)
        {
            this.tick = tick;
            this.micros = micros;
            this.usPerTick = usPerQuarter / ppqn;
        }

        /**
         * Convert a tick to time (in microseconds) based on this tempo.
         *
         * @param atTick - tick before or after the range start, but in the same range.
         * @return the equivalent time in microseconds.
         */
        public long microsAtTick(int atTick)
        {
            // Linear from the range start and truncated toward zero. For example, with start 0, 0
            // and 1041.67 microseconds per tick, tick 960 gives 1000000.
            return (long) (micros + (atTick - tick) * usPerTick);
        }

        /**
         * Convert a time to ticks based on this tempo.
         *
         * @param atMicros - the time in microseconds before or after the range start, but in the
         *                 same range.
         * @return the current tick.
         */
        public int tickAtMicros(long atMicros)
        {
            // The inverse of microsAtTick, truncated to an int tick.
            return (int) (tick + ((atMicros - micros) / usPerTick));
        }
    }

    private final TreeMap<Integer, TempoRange> tickMap = new TreeMap<>();
    private final TreeMap<Long, TempoRange> timeMap = new TreeMap<>();

    TempoMap(float ppqn, BASSMIDI.BASS_MIDI_EVENT[] events)
    {
        // initial tempo of 500000 microseconds per quarter note
        TempoRange currentRange = new TempoRange(0, 0, ppqn, 500000);

        tickMap.put(currentRange.tick, currentRange);
        timeMap.put(currentRange.micros, currentRange);

        // Each range's start time is extrapolated from the previous range, so events must come in
        // ascending tick order.
        for (BASSMIDI.BASS_MIDI_EVENT event : events)
        {
            currentRange = new TempoRange(event.tick, currentRange.microsAtTick(event.tick), ppqn, event.param);

            // A tempo event at tick 0 replaces the initial range in both maps, since the keys are
            // equal.
            tickMap.put(currentRange.tick, currentRange);
            timeMap.put(currentRange.micros, currentRange);
        }
    }

    /**
     * Returns null only for a negative tick, because a range always exists at tick 0.
     */
    public TempoRange rangeForTick(int tick)
    {
        Map.Entry<Integer, TempoRange> entry = tickMap.floorEntry(tick);

        return entry == null ? null : entry.getValue();
    }

    /**
     * Returns null only for a negative time, because a range always starts at 0.
     */
    public TempoRange rangeForMicros(long micros)
    {
        Map.Entry<Long, TempoRange> entry = timeMap.floorEntry(micros);

        return entry == null ? null : entry.getValue();
    }

    @Override
    public String toString()
    {
        return "MidiFileTempo{" +
                "tickMap=" + tickMap +
                '}';
    }

    /**
     * Convert time to a MIDI sequence tick.
     *
     * @param micros - the time in microseconds.
     * @return the equivalent tick number.
     */
    public int tickFromMicros(long micros)
    {
        TempoRange range = rangeForMicros(micros);

        // Negative times give tick 0.
        return range == null ? 0 : range.tickAtMicros(micros);
    }

    /**
     * Convert a MIDI sequence tick to time.
     *
     * @param tick - the tick number.
     * @return the equivalent time in microseconds.
     */
    public long microsFromTick(int tick)
    {
        // Negative ticks give time 0.
        TempoRange range = rangeForTick(tick);

        return range == null ? 0 : range.microsAtTick(tick);
    }
}
