/*
 * Turns BASSMIDI lyric marks into lists of lyric events, one list per track number, kept in a
 * TreeMap so tracks come out in ascending order. Each mark's first byte can add a line or section
 * end before its text; '@' marks are only logged, and '/' and '\\' are stripped from the text. A
 * trailing '\r' or '\n' adds a line or section end that is placed after the syllable. Tracks left
 * with no events are dropped before the LyricsData is built.
 */
package it.selvitia.midi.play;

import static it.selvitia.midi.audio.LyricsData.LyricsEvent.LyricsEventType.END_OF_LINE_EVENT;
import static it.selvitia.midi.audio.LyricsData.LyricsEvent.LyricsEventType.END_OF_SECTION_EVENT;
import static it.selvitia.midi.audio.LyricsData.LyricsEvent.LyricsEventType.TEXT_EVENT;

import android.util.Log;

import com.un4seen.bass.BASSMIDI;

import app.DebugFlags;

import it.selvitia.midi.audio.LyricsData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public class LyricsBuilder
{
    /**
     * An empty array returns an empty LyricsData and never reaches the track map.
     */
    static LyricsData buildLyrics(BASSMIDI.BASS_MIDI_MARKB[] marks)
    {
        if (marks.length == 0)
        {
            return new LyricsData();
        }

        // map from track numbers, to track lyrics
        TreeMap<Integer, List<LyricsData.LyricsEvent>> trackLyrics = new TreeMap<>();

        // parse marks and add lyrics events

        for (BASSMIDI.BASS_MIDI_MARKB mark : marks)
        {
            // The track's list is created before the empty-text check, so a track whose marks are
            // all empty or '@' ends up with an empty list; the cleanup loop below removes it.
            List<LyricsData.LyricsEvent> events = trackLyrics.get(mark.track);

            if (events == null)
            {
                events = new ArrayList<>();
                trackLyrics.put(mark.track, events);
            }

            byte[] text = mark.text;
            int length = text.length;

            if (length == 0)
                continue;

            int offset = 0;

            // Example: "/Hel\r" adds a line end, sets offset to 1, and later yields the text "Hel"
            // followed by a second line end.
            switch (text[0])
            {
                case '/':
                    events.add(new LyricsData.LyricsEvent(mark.track, mark.pos, END_OF_LINE_EVENT));
                    offset = 1;
                    break;

                // '<' adds a line end but leaves offset at 0, so the '<' byte stays in the text.
                case '<':
                    events.add(new LyricsData.LyricsEvent(mark.track, mark.pos, END_OF_LINE_EVENT));
                    break;

                // Info marks produce no events.
                case '@':
                    if (DebugFlags.DEBUG)
                        Log.d("MidiFileLyrics", "Lyrics info, track " + mark.track + ": " + new String(text));
                    continue;

                case '\\':
                    events.add(new LyricsData.LyricsEvent(mark.track, mark.pos, END_OF_SECTION_EVENT));
                    offset = 1;
                    break;
            }

            // A mark made only of the prefix, such as "/", yields just its end event.
            if (offset == length)
                continue;

            // Trimming length here means the text ends before the control byte; for "\\Hi\n",
            // offset 1 and length 3 bound "Hi".
            switch (text[length - 1])
            {
                case '\r':
                    events.add(new LyricsData.LyricsEvent(mark.track, mark.pos, END_OF_LINE_EVENT));
                    length--;
                    break;

                case '\n':
                    events.add(new LyricsData.LyricsEvent(mark.track, mark.pos, END_OF_SECTION_EVENT));
                    length--;
                    break;
            }

            // A mark that is only "\r" or "\n" keeps its end event and has no text, so no
            // reordering is needed.
            if (offset == length)
                continue;

            events.add(new LyricsData.LyricsEvent(mark.track, mark.pos, TEXT_EVENT, text, offset, length));

            // A line or section end taken from the last byte is moved after the text, so the
            // syllable stays on the line it ends.
            if (length < text.length)
                events.add(events.remove(events.size() - 2));
        }

        // remove tracks without events
        Iterator<Integer> iter = trackLyrics.keySet().iterator();
        // Iterator.remove is used because removing from the key set during a for-each would throw
        // ConcurrentModificationException.
        while (iter.hasNext())
        {
            if (trackLyrics.get(iter.next()).size() == 0)
                iter.remove();
        }

        // return data
        return new LyricsData(null, trackLyrics);
    }
}
