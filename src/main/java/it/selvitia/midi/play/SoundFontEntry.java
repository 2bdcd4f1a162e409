/*
 * Pairs a loaded SoundFont with the configuration it belongs to. Both references are final, and
 * the class only adds a toString showing both.
 */
package it.selvitia.midi.play;

public class SoundFontEntry {

    public final SoundFont soundFont;
    public final SoundFontConfiguration configuration;

    public SoundFontEntry(SoundFont soundFont, SoundFontConfiguration configuration) {
        this.soundFont = soundFont;
        this.configuration = configuration;
    }

    @Override
    public String toString() {
        return "SoundFontEntry{"
                + "soundFont=" + soundFont
                + ", configuration=" + configuration
                + '}';
    }

}
