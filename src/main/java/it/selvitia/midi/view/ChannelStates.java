package it.selvitia.midi.view;

import it.selvitia.midi.midiprogram.MidiProgram;
import it.selvitia.midi.playback.MidiEventListener;

/**
 * Class that keeps the program and the note states of every MIDI channel.
 *
 */
class ChannelStates {

    private final Channel channels[]=new Channel[16];

    public ChannelStates() {
        for (int i=0; i<channels.length; i++) {
            channels[i]=new Channel();
        }
    }

    class Note {

        final byte key;
        byte velocity;
        long offTime;

        Note(byte key) {
            this.key=key;
            velocity=-1;
        }

        void reset() {
            velocity=-1;
        }
    }

    class Channel {

        private int noteCount;
        private Note[] notesByKey=new Note[128];
        private Note[] activeNotes=new Note[128];
        private MidiProgram program;

        Channel() {
            for (int i=0; i<notesByKey.length; i++) {
                notesByKey[i]=new Note((byte)i);
            }
        }

        void reset() {
            noteCount=0;
            for (Note note:notesByKey) {
                note.reset();
            }
        }
    }

    /**
     * Processes a player event for storing or reset an event communicated from the player.
     *
     * @param event
     *      Event to be processed
     * @return
     *      true if the event has been handled, false otherwise
     */
    boolean handleEvent(MidiEventListener.Event event) {

        switch (event.type) {
            // program event
            case 1: {
                MidiEventListener.ProgramEvent progEvent=(MidiEventListener.ProgramEvent)event;
                Channel channel=channels[progEvent.channel];
                channel.program=progEvent.program;
                return true;
            }
            // short message event
            case 2: {
                MidiEventListener.ShortMessageEvent shortEvent=(MidiEventListener.ShortMessageEvent)event;
                Channel channel=channels[shortEvent.status];
                Note note=channel.notesByKey[shortEvent.data1];

                if (shortEvent.data2 > 0) {

                    if (note.velocity==-1) {
                        channel.activeNotes[channel.noteCount++]=note;
                    }

                    note.velocity=shortEvent.data2;
                    note.offTime=shortEvent.timestamp;

                } else if (note.velocity > 0) {
                    note.velocity=0;
                    note.offTime=shortEvent.timestamp;
                }

                return true;
            }
            default:
                return false;
        }
    }

    /**
     * Fills keys and levels with the active and fading notes of a channel.
     *
     * @return the number of notes written
     */
    int collectActiveNotes(long curTms, int lifeTimeMs, int ch, byte[] keys, float[] levels) {

        Channel channel=channels[ch];

        for (int i=0; i<channel.noteCount; i++) {

            Note note=channel.activeNotes[i];
            byte vel=note.velocity;

            if (vel > 0) {
                keys[i]=note.key;
                levels[i]=vel / 127f;
            } else {
                long endTms=note.offTime+lifeTimeMs;
                if (endTms <= curTms) {
                    note.velocity=-1;

                    // Replaces the ended note with the last active one
                    channel.activeNotes[i]=channel.activeNotes[--channel.noteCount];

                    // Same slot must be reprocessed to handle the moved note
                    i--;
                } else {
                    keys[i]=note.key;
                    levels[i]=(float)(curTms-endTms) / lifeTimeMs;
                }
            }
        }

        return channel.noteCount;
    }

    void reset() {
        for (Channel channel: channels) {
            channel.reset();
        }
    }

    void setProgram(int channelIndex, MidiProgram program) {
        channels[channelIndex].program=program;
    }

    public MidiProgram getProgram(int channelIndex) {
        return channels[channelIndex].program;
    }
}
