/*
 * Builds a position lookup of MIDI system changes from two BASSMIDI event arrays. The arrays are
 * joined with the XG drum events last, each event becomes a ProgramEvent at its tick with its
 * param mapped by toSystem, and ticks before the first event resolve to DEFAULT. Because
 * PositionLookup stores items by position, an event later in the joined list replaces an earlier
 * one at the same tick.
 */
package it.selvitia.midi.play;

import com.un4seen.bass.BASSMIDI;

import it.selvitia.midi.midiprogram.MidiSystem;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * MIDI system change event at a tick.
 */
public class ProgramEvent extends PositionedItem
{
    public final MidiSystem program;

    public static final ProgramEvent DEFAULT = new ProgramEvent(0, MidiSystem.DEFAULT, false);

    public ProgramEvent(int tick, MidiSystem program, boolean xg)
    {
        super(tick);
        this.program = program;
    }

    public static PositionLookup<ProgramEvent> fromEvents(BASSMIDI.BASS_MIDI_EVENT[] events, BASSMIDI.BASS_MIDI_EVENT[] xgdrumevents)
    {
        ArrayList<BASSMIDI.BASS_MIDI_EVENT> allEvents = new ArrayList<>(events.length + xgdrumevents.length);

        allEvents.addAll(Arrays.asList(events));
        allEvents.addAll(Arrays.asList(xgdrumevents));

        ProgramEvent[] programEvents = new ProgramEvent[allEvents.size()];

        for (int i = 0; i < allEvents.size(); i++)
        {
            BASSMIDI.BASS_MIDI_EVENT mevent = allEvents.get(i);

            programEvents[i] = new ProgramEvent(
                    mevent.tick,
                    toSystem(mevent.param),
                    mevent.event == 65538);
        }

        return new PositionLookup<>(programEvents, DEFAULT);
    }

    /**
     * Params 1 to 4 select GM, GM2, XG and GS; any other value, such as 0 or 5, gives
     * MidiSystem.DEFAULT.
     */
    public static MidiSystem toSystem(int param)
    {
        switch (param)
        {
            case 1:
                return MidiSystem.GM;
            case 2:
                return MidiSystem.GM2;
            case 3:
                return MidiSystem.XG;
            case 4:
                return MidiSystem.GS;
            default:
                return MidiSystem.DEFAULT;
        }
    }
}
