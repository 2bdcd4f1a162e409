package it.selvitia.midi.audio;

import org.mozilla.universalchardet.UniversalDetector;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.NavigableSet;
import java.util.TreeMap;

public class LyricsData {
    public static class LyricsAttribute {
        public enum LyricsAttributeType {
            SONG_TITLE_ATTRIBUTE,
            ARTIST_NAME_ATTRIBUTE,
            ALBUM_NAME_ATTRIBUTE,
            AUTHOR_NAME_ATTRIBUTE
        }

        public final LyricsAttributeType type;
        public final byte[] text;

        public LyricsAttribute(LyricsAttributeType type, byte[] text) {
            this.type = type;
            this.text = Arrays.copyOf(text, text.length);
        }

        @Override
        public String toString() {
            return "LyricsEvent{" + "attribute=" + type + ", text=" + Arrays.toString(text) +
                    (text != null ? " '" + new String(text) + "'}" : "}");
        }
    }

    public static class LyricsEvent {
        public enum LyricsEventType {
            /**
             * An event containing text to be displayed
             */
            TEXT_EVENT,
            /**
             * an event specifying that the text should be continued at the start of the next line
             */
            END_OF_LINE_EVENT,
            /**
             * an event specifying that the text should be continued at the start of the next section
             */
            END_OF_SECTION_EVENT,
            MELLISMA_EVENT
        }

        public final int track;
        public final int ticks;
        public final LyricsEventType type;
        public final byte[] text;

        /**
         * Event without text
         */
        public LyricsEvent(int track, int ticks, LyricsEventType type) {
            this.track = track;
            this.ticks = ticks;
            this.type = type;
            this.text = null;
        }

        @Override
        public String toString() {
            return "LyricsEvent{" + "track=" + track + ", ticks=" + ticks + ", event=" + type +
                    ", text=" + Arrays.toString(text) +
                    (text != null ? " '" + new String(text) + "'}" : "}");
        }

        /**
         * Event with a copy of part of the source data as text
         *
         * @param data   source data
         * @param offset start offset in source buffer
         * @param end    end offset (exclusive) in source buffer
         */
        public LyricsEvent(int track, int ticks, LyricsEventType type, byte[] data, int offset, int end) {
            this.track = track;
            this.ticks = ticks;
            this.type = type;
            this.text = Arrays.copyOfRange(data, offset, end);
        }

        /**
         * Event whose text is the concatenation of two texts
         *
         * @param ticks  position in ticks
         * @param text1  first part of the text
         * @param text2  second part of the text
         * @param track  track number
         * @param type   event type
         */
        public LyricsEvent(int track, int ticks, LyricsEventType type, byte[] text1, byte[] text2) {
            this.track = track;
            this.ticks = ticks;
            this.type = type;
            this.text = new byte[text1.length + text2.length];
            System.arraycopy(text1, 0, this.text, 0, text1.length);
            System.arraycopy(text2, 0, this.text, text1.length, text2.length);
        }
    }

    private String text;
    private final HashMap<LyricsAttribute.LyricsAttributeType, byte[]> attributes = new HashMap<>();

    /*
     * The ordering of the map is based on the track
     */
    private final TreeMap<Integer, List<LyricsEvent>> tracks;

    public LyricsData() {
        this(null, null);
    }

    public List<LyricsEvent> getTrackEvents(int track) {
        return tracks.get(track);
    }

    /**
     * Find the last non-empty track
     *
     * @return the track number, or -1 if no track is non-empty
     */
    public Integer getLastNonEmptyTrack() {
        int track = -1;
        for (java.util.Map.Entry<Integer, List<LyricsEvent>> t : tracks.entrySet())
            if (t.getValue().size() > 0)
                track = t.getKey();
        return track;
    }

    public List<TickIndex.TickEntry> getTickEvents() {
        ArrayList<TickIndex.TickEntry> ees = new ArrayList<>();
        for (List<LyricsEvent> tr : tracks.values()) {
            for (LyricsEvent ee : tr)
                if (ee.ticks >= 0)
                    ees.add(new TickIndex.TickEntry(ee.ticks, ee));
        }
        return ees;
    }

    public NavigableSet<Integer> getTrackKeys() {
        return tracks.navigableKeySet();
    }

    public boolean isEmpty() {
        return tracks.isEmpty();
    }

    public LyricsData(List<LyricsAttribute> attributes, int track, List<LyricsEvent> events) {
        this(attributes, null);
        if (events != null)
            tracks.put(track, events);
    }

    public byte[] getAttribute(LyricsAttribute.LyricsAttributeType type) {
        return this.attributes.get(type);
    }

    public String getText() {
        if (text == null) {
            byte[] data = renderTrack(getLastNonEmptyTrack());
            if (data != null) {
                UniversalDetector builder = new UniversalDetector(null);
                builder.handleData(data, 0, data.length);
                builder.dataEnd();
                text = builder.getDetectedCharset();
            }
            if (text == null)
                text = "";
        }
        return text.equals("") ? null : text;
    }

    public LyricsData(List<LyricsAttribute> attributes, TreeMap<Integer, List<LyricsEvent>> tracks) {
        if (attributes != null)
            for (LyricsAttribute attr : attributes)
                this.attributes.put(attr.type, attr.text);
        this.tracks = tracks == null ? new TreeMap<Integer, List<LyricsEvent>>() : tracks;
    }

    public byte[] renderTrack(int tracknum) {
        List<LyricsEvent> track = getTrackEvents(tracknum);
        if (track == null)
            return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (LyricsEvent event : track)
            if (event.type == LyricsEvent.LyricsEventType.TEXT_EVENT) {
                out.write(event.text, 0, event.text.length);
            } else if (event.type == LyricsEvent.LyricsEventType.END_OF_LINE_EVENT ||
                    event.type == LyricsEvent.LyricsEventType.END_OF_SECTION_EVENT) {
                out.write('\n');
            }

        return out.toByteArray();
    }
}
