/*
 * Tracks one channel's current program and up to 16 controller/value pairs, kept in two parallel
 * arrays whose first activeCount slots are live. Every method is synchronized on the instance, so
 * callers on different threads see whole updates.
 */
package it.selvitia.midi.play;

import it.selvitia.midi.midiprogram.MidiProgram;

/**
 * Channel state
 */

public class ChannelState {

    private MidiProgram program;
    /**
     * controllers[i] and values[i] form one pair; slots at or past activeCount are stale and never
     * read.
     */
    private final byte[] controllers = new byte[16];
    private final byte[] values = new byte[16];
    private int activeCount;

    public ChannelState(int channel) {
        activeCount = 0;
    }

    public synchronized void setProgram(MidiProgram program) {
        this.program = program;
    }

    public synchronized void clear() {
        // Drops all pairs by resetting the count alone; the program is kept.
        activeCount = 0;
    }

    public synchronized MidiProgram getProgram() {
        return program;
    }

    public synchronized void setControl(byte controller, byte value) {
        // Java bytes are signed, so negative controller numbers are ignored here.
        if (controller < 0)
            return;

        for (int i = 0; i < activeCount; i++)
            if (controllers[i] == controller) {
                // A match with a positive value overwrites it; zero or a negative value removes it
                // by swapping in the last pair, so pair order is not kept.
                if (value > 0)
                    values[i] = value;
                else {
                    // remove the entry by moving the last one into its place
                    activeCount--;
                    controllers[i] = controllers[activeCount];
                    values[i] = values[activeCount];
                }
                return;
            }

        // An unmatched controller is appended only for a nonzero value and while fewer than 16
        // pairs are held; beyond that it is dropped.
        if (value!= 0 && activeCount < 16) {
            controllers[activeCount] = controller;
            values[activeCount] = value;
            activeCount++;
        }
    }

}
