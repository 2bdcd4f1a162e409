/*
 * Turns lyric events into display lines, each holding timed entries. Events from the chosen tracks
 * are gathered into a pending line. End-of-line and end-of-section events flush that line through
 * splitLines. splitLines appends one or more wrapped LyricsLine objects and records every entry by
 * tick. getLines returns the lines in order, and getEntryAt finds the entry in effect at a
 * playback tick. Bytes are decoded with the given charset, or with the platform default when it is
 * null.
 */
package it.selvitia.midi.audio;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class LyricsLayout {
    private final ArrayList<LyricsLine> lines = new ArrayList<>();
    private final TreeMap<Integer, LyricsEntry> entriesByTick = new TreeMap<>();
    private final Charset charset;
    private final int maxWidth;

    public LyricsLayout(LyricsData lyrics, Set<Integer> tracks, Charset charset, int maxWidth) {
        this.charset = charset;
        this.maxWidth = maxWidth;

        List<LyricsData.LyricsEvent> line = new ArrayList<>();
        // Tracks are read in the iteration order of the given set. Pending text carries over from
        // one track to the next until a line or section end is met.
        for (int track : tracks)
            for (LyricsData.LyricsEvent event : lyrics.getTrackEvents(track))
                switch (event.type) {
                    case TEXT_EVENT:
                        if (line.size() > 0) {
                            LyricsData.LyricsEvent last = line.get(line.size() - 1);
                            // A text event at the same tick as the previous pending one is merged
                            // with it into a single event marked track -1. Two syllables both at
                            // tick 480 therefore become one entry.
                            if (last.ticks == event.ticks) {
                                line.remove(line.size() - 1);
                                line.add(new LyricsData.LyricsEvent(
                                        -1,
                                        event.ticks,
                                        LyricsData.LyricsEvent.LyricsEventType.TEXT_EVENT,
                                        last.text,
                                        event.text
                                ));
                                break;
                            }
                        }
                        line.add(event);
                        break;
                    case END_OF_LINE_EVENT:
                    case END_OF_SECTION_EVENT:
                        // splitLines returns a fresh empty list, which becomes the next pending
                        // line.
                        line = splitLines(line);
                        break;
                }
        // Flushes any trailing text that no end-of-line event closed.
        splitLines(line);
    }

    private List<LyricsData.LyricsEvent> splitLines(List<LyricsData.LyricsEvent> line) {
        if (line.size() == 0)
            return line;

        // Entries are tagged with the index their line will take once it is appended, which is the
        // current size of lines.
        int li = lines.size();
        List<LyricsEntry> currentLine = new ArrayList<>();
        String currentText = "";

        for (LyricsData.LyricsEvent ee : line) {
            String part = decode(ee.text);
            String tmp = currentText + part;
            // Wrapping happens only when maxWidth is positive, the line already has entries,
            // adding the part would exceed maxWidth, and the text so far is longer than one
            // character and ends in a space. With maxWidth 10, "Hello my " plus "friend" (15
            // characters) breaks before "friend". Without a trailing space no break is made, so a
            // line can exceed maxWidth.
            if (maxWidth > 0 && currentLine.size() > 0 && tmp.length() > maxWidth &&
                    currentText.length() > 1 && currentText.charAt(currentText.length() - 1) == ' ') {
                lines.add(new LyricsLine(currentLine.get(0).ticks, currentText, currentLine));
                li = lines.size();
                currentLine = new ArrayList<>();
                currentText = part;
            } else
                currentText = tmp;

            LyricsEntry le = new LyricsEntry(ee.ticks, li, part);
            currentLine.add(le);
            // If two entries share a tick, the later one replaces the earlier one in this map.
            entriesByTick.put(ee.ticks, le);
        }
        // A line's tick is the tick of its first entry. The trailing space of a wrapped line stays
        // in its text.
        lines.add(new LyricsLine(currentLine.get(0).ticks, currentText, currentLine));
        return new ArrayList<>();
    }

    private String decode(byte[] text) {
        return charset == null ? new String(text) : new String(text, charset);
    }

    static public class LyricsEntry {
        final public int ticks;
        final public int line;
        final public String text;

        public LyricsEntry(int ticks, int line, String text) {
            this.ticks = ticks;
            this.line = line;
            this.text = text;
        }

        @Override
        public String toString() {
            return "LyricsEntry [ticks=" + ticks + ", line=" + line + ", text=" + text + "]";
        }
    }

    static public class LyricsLine {
        final public int ticks;
        final public String text;
        final public List<LyricsEntry> entries;

        @Override
        public String toString() {
            return "LyricsLine [ticks=" + ticks + ", text=" + text + "]";
        }

        private LyricsLine(int ticks, String text, List<LyricsEntry> entries) {
            this.ticks = ticks;
            this.text = text;
            this.entries = entries;
        }
    }

    public List<LyricsLine> getLines() {
        return lines;
    }

    /**
     * Returns the last entry at or before the given tick, or null when the tick is before the
     * first entry.
     */
    public LyricsEntry getEntryAt(int ticks) {
        Map.Entry<Integer, LyricsEntry> e = entriesByTick.floorEntry(ticks);
        return e == null ? null : e.getValue();
    }
}
