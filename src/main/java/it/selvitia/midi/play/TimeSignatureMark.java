/*
 * Parses time-signature marker text such as "6/8 24 8" into beats and beat unit, here 6 and 8, and
 * returns them in a PositionLookup. Positions before the first mark resolve to DEFAULT, which is
 * 4/4 at position 0.
 */
package it.selvitia.midi.play;

import com.un4seen.bass.BASSMIDI;

/**
 * Marker with time signature data in the form "NN/DD CC BB" where NN is the numerator and "DD" is
 * the denominator, followed by two further integer values.
 */
public class TimeSignatureMark extends PositionedItem
{
    public final int beats;
    public final int beatUnit;

    public static final TimeSignatureMark DEFAULT = new TimeSignatureMark(0, 4, 4, 24, 8);

    public TimeSignatureMark(int pos, int beats, int beatUnit, int clocksPerClick, int thirtySecondsPerQuarter)
    {
        super(pos);

        this.beats = beats;
        this.beatUnit = beatUnit;
    }

    public static PositionLookup<TimeSignatureMark> fromMarks(BASSMIDI.BASS_MIDI_MARK[] marks)
    {
        TimeSignatureMark[] markers = new TimeSignatureMark[marks.length];

        for (int i = 0; i < marks.length; i++)
        {
            try
            {
                // All four numbers are parsed, so a bad third or fourth field, or a missing one as
                // in "3/4 24", makes the whole mark fall back to 4/4, even though only beats and
                // beat unit are kept.
                String[] parts = marks[i].text.split(" ");
                String[] beats = parts[0].split("/");

                markers[i] = new TimeSignatureMark(
                        marks[i].pos,
                        Integer.parseInt(beats[0]),
                        Integer.parseInt(beats[1]),
                        Integer.parseInt(parts[1]),
                        Integer.parseInt(parts[2])
                );
            }
            catch (Exception e)
            {
                // The fallback keeps the mark's position, so a malformed mark switches to 4/4 from
                // that point onward.
                markers[i] = new TimeSignatureMark(marks[i].pos, 4, 4, 24, 8);
            }
        }

        return new PositionLookup<>(markers, DEFAULT);
    }
}
