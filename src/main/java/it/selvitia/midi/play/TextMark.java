/*
 * Parses marker text made of two space-separated integers, such as "3 4", into beats and unit
 * values and returns them in a PositionLookup. Positions before the first mark resolve to DEFAULT,
 * which is 0 and 0.
 */
package it.selvitia.midi.play;

import com.un4seen.bass.BASSMIDI;

/**
 * Marker with text in the form "B U" made of two integer values separated by a space.
 */
public class TextMark extends PositionedItem
{
    public final int beats;
    public final int unit;

    public static final TextMark DEFAULT = new TextMark(0, 0, 0);

    private TextMark(int pos, int beats, int unit)
    {
        super(pos);

        this.beats = beats;
        this.unit = unit;
    }

    public static PositionLookup<TextMark> fromMarks(BASSMIDI.BASS_MIDI_MARK[] marks)
    {
        TextMark[] markers = new TextMark[marks.length];

        for (int i = 0; i < marks.length; i++)
        {
            try
            {
                // A single space is the separator, so "3  4" yields an empty second part, the
                // parse fails, and the mark becomes 0 and 0; tokens after the second are ignored,
                // so "3 4 5" gives 3 and 4.
                String[] parts = marks[i].text.split(" ");

                markers[i] = new TextMark(
                        marks[i].pos,
                        Integer.parseInt(parts[0]),
                        Integer.parseInt(parts[1])
                );
            }
            catch (Exception e)
            {
                // A mark that fails to parse keeps its position, so it still replaces the previous
                // value from that position on.
                markers[i] = new TextMark(marks[i].pos, 0, 0);
            }
        }

        return new PositionLookup<>(markers, DEFAULT);
    }
}
