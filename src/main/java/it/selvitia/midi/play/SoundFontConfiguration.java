/*
 * Holds serializable settings for one soundfont: its file, a volume percentage and an optional
 * list of preset remaps. Each remap points a source bank and preset to a destination bank and
 * preset plus a variation. Both classes compare by value through equals and hashCode over all
 * their fields. The copy constructor copies the preset list into a new list but shares the Preset
 * objects, whose fields are final.
 */
package it.selvitia.midi.play;

import it.selvitia.midi.midiprogram.MidiProgram;
import it.selvitia.midi.midiprogram.MidiSystem;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SoundFontConfiguration implements Serializable {

    /**
     * Configuration entry for an instrument preset inside a soundfont.
     */
    public static class Preset implements Serializable {

        public final int sourcePreset;
        public final int sourceBank;

        public final int destPreset;
        public final int destBank;

        public final int variation;

        public Preset() {
            // Source values of -1 mark an unset entry, and toMidiProgram returns null for it.
            // isDefault is false here because destBank 0 differs from sourceBank -1.
            this(-1, -1, -1, 0, 0);
        }

        public MidiProgram toMidiProgram() {

            if (sourcePreset == -1 || sourceBank == -1)
                return null;

            // The mapping works like SoundFont.PresetInfo but is built from the destination values
            // and carries the variation. For example, destBank 130 with destPreset 0 gives drum,
            // msb 2, lsb 0.
            boolean drum = destBank >= 128;
            byte msb = (byte) (drum ? (destBank - 128) : destBank);
            byte lsb = (byte) destPreset;
            byte variation = (byte) this.variation;

            MidiProgram midiProgram = MidiProgram.find(MidiSystem.GM, drum, msb, variation, lsb);

            // if GM not found...
            if (midiProgram == null) {

                // then default to GS
                midiProgram = MidiProgram.find(MidiSystem.GS, drum, drum ? (byte) 120 : msb, variation, lsb);

                // if not found...
                if (midiProgram == null) {

                    // then default to XG
                    midiProgram = MidiProgram.find(MidiSystem.XG, drum, drum ? (byte) 127 : 0, (byte) (drum ? 0 : msb), lsb);
                }
            }

            return midiProgram;
        }

        /**
         * Returns <code>true</code> if there is no change in the program to
         * that described in the instrument preset.
         *
         * @return <code>true</code> if there is no change in the program to
         * that described in the instrument preset.
         */
        public boolean isDefault() {
            // An entry counts as default when it maps to itself with no variation, as the
            // two-argument constructor produces.
            return destPreset == sourcePreset
                    && destBank == sourceBank
                    && variation == 0;
        }

        @Override
        public boolean equals(Object o) {

            if (this == o)
                return true;

            if (o == null || getClass() != o.getClass())
                return false;

            Preset preset = (Preset) o;

            if (sourcePreset != preset.sourcePreset)
                return false;
            if (sourceBank != preset.sourceBank)
                return false;
            if (destPreset != preset.destPreset)
                return false;
            if (destBank != preset.destBank)
                return false;
            return variation == preset.variation;
        }

        @Override
        public int hashCode() {
            // The standard 31-multiplier combination covers the same five fields that equals
            // compares, so equal presets hash the same.
            int result = sourcePreset;
            result = 31 * result + sourceBank;
            result = 31 * result + destPreset;
            result = 31 * result + destBank;
            result = 31 * result + variation;
            return result;
        }

        @Override
        public String toString() {
            return "Preset{"
                    + "spreset=" + sourcePreset
                    + ", sbank=" + sourceBank
                    + ", dpreset=" + destPreset
                    + ", dbank=" + destBank
                    + variation
                    + '}';
        }

        public Preset(int preset, int bank) {
            // The destination equals the source with variation 0, which makes isDefault true.
            this(preset, bank, preset, bank, 0);
        }

        public Preset(int sourcePreset, int sourceBank, int destPreset, int destBank, int variation) {
            this.sourcePreset = sourcePreset;
            this.sourceBank = sourceBank;
            this.destPreset = destPreset;
            this.destBank = destBank;
            this.variation = variation;
        }
    }

    public final File file;
    /**
     * volume is a percentage and the only mutable field; the single-argument constructor sets it
     * to 100.
     */
    public int volume;
    /**
     * presets may be null, and equals, hashCode and the copy constructor all allow for that.
     */
    public final List<Preset> presets;

    public SoundFontConfiguration(File file) {
        this(file, 100, null);
    }

    @Override
    public boolean equals(Object o) {

        if (this == o)
            return true;

        if (o == null || getClass() != o.getClass())
            return false;

        SoundFontConfiguration that = (SoundFontConfiguration) o;

        if (volume != that.volume)
            return false;
        // The file comparison is null-safe on both sides.
        if (file != null ? !file.equals(that.file) : that.file != null)
            return false;

        return presets != null ? presets.equals(that.presets) : that.presets == null;
    }

    @Override
    public int hashCode() {
        int result = file != null ? file.hashCode() : 0;
        result = 31 * result + volume;
        result = 31 * result + (presets != null ? presets.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {

        return "SoundFontConfiguration{" +
                "file=" + file +
                ", volume=" + volume +
                ", presets=" + presets +
                '}';
    }

    public SoundFontConfiguration(File file, int volume, List<Preset> presets) {
        this.file = file;
        this.volume = volume;
        this.presets = presets;
    }

    public SoundFontConfiguration(SoundFontConfiguration configuration) {
        this.file = configuration.file;
        this.volume = configuration.volume;
        // A new list lets edits to the copy's list leave the original's list unchanged.
        this.presets = configuration.presets == null ? null : new ArrayList<>(configuration.presets);
    }
}
