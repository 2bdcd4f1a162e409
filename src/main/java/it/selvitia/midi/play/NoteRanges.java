package it.selvitia.midi.play;

import com.un4seen.bass.BASSMIDI;

import java.util.Arrays;
import java.util.BitSet;

/**
 * Ranges of notes played for each MIDI channel.
 */
public class NoteRanges
{
    /**
     * Ranges of notes played by a MIDI channel.
     */
    public static class ChannelNoteRange
    {
        /**
         * The 0-15 MIDI channel.
         */
        public final int channel;
        /**
         * The lowest note used by the channel.
         */
        public int minNote;
        /**
         * The highest note used by the channel.
         */
        public int maxNote;
        /**
         * Maps a MIDI note to the index of the note in the channel.
         * The range goes from 0 to {@link #noteCount} - 1, and it's equal to -1 if the note is not
         * used.
         */
        public byte[] noteIndex = new byte[128];
        /**
         * The number of notes used by the channel.
         */
        public int noteCount;

        /**
         * Every note starts unused (-1) and noteCount starts at 0.
         */
        public ChannelNoteRange(int channel)
        {
            this.channel = channel;

            for (int i = 0; i < noteIndex.length; i++)
            {
                noteIndex[i] = -1;
            }
        }

        /**
         * Marks all 128 notes as used with an identity index, so notes 0-127 map to 0-127.
         */
        ChannelNoteRange reset()
        {
            minNote = 0;
            maxNote = 127;
            noteCount = 128;

            for (int i = 0; i < noteIndex.length; i++)
            {
                noteIndex[i] = (byte) i;
            }

            return this;
        }

        @Override
        public String toString()
        {
            return "ChannelNoteRange{" +
                    "channel=" + channel +
                    ", numNotes=" + noteCount +
                    ", min=" + minNote +
                    ", max=" + maxNote +
                    ", noteIndex=" + Arrays.toString(noteIndex) +
                    '}';
        }
    }

    /*
     * Ranges of notes for each MIDI channel.
     */
    public final ChannelNoteRange[] ranges = new ChannelNoteRange[16];

    /**
     * Without event data, every channel covers the full note range.
     */
    NoteRanges()
    {
        for (int i = 0; i < ranges.length; i++)
        {
            ranges[i] = new ChannelNoteRange(i).reset();
        }
    }

    @Override
    public String toString()
    {
        return "MidiFileNoteRange{" +
                "noteRanges=" + Arrays.toString(ranges) +
                '}';
    }

    /**
     * Each channel's used notes get consecutive indices in ascending pitch order. For example,
     * notes 60, 64 and 67 give minNote 60, maxNote 67, noteCount 3 and indices 0, 1 and 2, while
     * every other note stays -1.
     */
    NoteRanges(BASSMIDI.BASS_MIDI_EVENT[] events)
    {
        BitSet[] channelNotes = new BitSet[16];

        for (int i = 0; i < channelNotes.length; i++)
        {
            channelNotes[i] = new BitSet(128);
        }

        for (BASSMIDI.BASS_MIDI_EVENT event : events)
        {
            if (event != null)
            {
                // Null events are skipped. event.chan must be 0-15. Only the low 7 bits of param
                // are taken as the note, so the note always falls within 0-127.
                channelNotes[event.chan].set(event.param & 0x7F);
            }
        }

        for (int channel = 0; channel < 16; channel++)
        {
            ChannelNoteRange channelNoteRange = ranges[channel] = new ChannelNoteRange(channel);
            int note = channelNotes[channel].nextSetBit(0);

            // A channel with no notes keeps minNote, maxNote and noteCount at 0, with every index
            // -1.
            if (note != -1)
            {
                channelNoteRange.minNote = note;

                do
                {
                    channelNoteRange.maxNote = note;
                    // The byte cast cannot overflow because there are at most 128 notes, so the
                    // index is at most 127.
                    channelNoteRange.noteIndex[note] = (byte) channelNoteRange.noteCount++;
                    note = channelNotes[channel].nextSetBit(note + 1);
                }
                while (note >= 0);
            }
        }
    }
}
