package it.selvitia.midi.midiprogram;

/**
 * Supported MIDI systems.
 */
public enum MidiSystem {

    GM("GM", 0, 0), GM2("GM2", 121, 120), GS("GS", 0, 120), XG("XG", 0, 127);

    /**
     * The default MIDI system
     */
    public static final MidiSystem DEFAULT = GS;

    public final String label;

    /**
     * System MSB
     */
    public final byte msb;

    /**
     * System LSB
     */
    public final byte lsb;

    /**
     * Constructor
     *
     * @param label The system label
     * @param msb: System MSB (8 bit)
     * @param lsb: System LSB (8 bit)
     */
    MidiSystem(String label, int msb, int lsb) {
        this.label = label;
        // The values used here are 0 to 127, so the byte cast keeps them unchanged; a value of 128
        // or more would turn negative.
        this.msb = (byte) msb;
        this.lsb = (byte) lsb;
    }
}
