package it.selvitia.midi.audio;

import java.util.List;
import java.util.TreeMap;

/**
 * Indexing of tickable events.
 */
public class TickIndex {

    public static class TickEntry {
        private TickEntry next;
        public final int tick;

        /**
         * Whatever information is associated to the tick
         */
        public final Object payload;

        public TickEntry(int tick, Object payload) {
            this.tick = tick;
            this.payload = payload;
        }

        public TickEntry getNext() {
            return next;
        }
    }

    /**
     * Each entry points to the next entry
     */
    protected final TreeMap<Integer, TickEntry> ticks = new TreeMap<>();

    public TickIndex(List<TickEntry> entries) {
        TickEntry last = null;
        for (TickEntry te: entries) {
            ticks.put(te.tick, te);
            if (last!=null)
                last.next = te;
            last = te;
        }
    }

    /**
     * Returns the tick entry at or just after the passed time instant
     */
    public TickEntry findAtOrAfter(int time) {
        java.util.Map.Entry<Integer, TickEntry> entry = ticks.ceilingEntry(time);
        return entry != null ? entry.getValue() : null;
    }
}
