package it.selvitia.midi.midiprogram;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import app.DebugFlags;
import common.base.app.report.CrashReporting;
import it.selvitia.midi.audio2.ProgramAdapter;

import java.util.HashMap;

/**
 * Pre-made, read-only, program change specification (message containing MSB, LSB and Patch
 * number) organized according to their Midi standard. MidiProgram implements Parcelable, so it can
 * be easily passed between application components.
 */
public class MidiProgram implements Parcelable, ProgramAdapter.ChildItem {

    /**
     * A map of programs by unique key built using {@link #makeKey(MidiSystem, boolean, int, int,
     * int)}
     */
    private static final HashMap<Integer, MidiProgram> programs;

    private final boolean drum;

    private final MidiSystem mode;

    private final byte patch;

    private final byte bankMsb;

    private final byte bankLsb;

    private final String name;

    private final MidiProgramCategory group;

    private MidiProgram(MidiSystem mode, boolean drum, int patch, int bankMsb, int bankLsb,
            String name, MidiProgramCategory group) {
        this.drum = drum;
        this.mode = mode;
        // Callers pass the 1-based patch number and it is stored 0-based, so patch 1 is kept as 0.
        // The keys built by resolve and get must use the 0-based value.
        this.patch = (byte) (patch - 1);
        this.bankMsb = (byte) bankMsb;
        this.bankLsb = (byte) bankLsb;
        this.name = name;
        this.group = group;
    }

    private MidiProgram(MidiSystem mode, boolean drum, int patch, int bankMsb, int bankLsb,
            String name) {
        // Drum programs all take the first drum category. Melodic ones are grouped in blocks of
        // eight patches: patch 9 (1-based) gives index (9 - 1) / 8 = 1.
        this(mode, drum, patch, bankMsb, bankLsb, name, drum ? MidiProgramCategory.DRUM_CATEGORIES[0] :
                MidiProgramCategory.CATEGORIES[(patch - 1) / 8]);
    }

    /**
     * Resolves a {@link MidiProgram} according to the given parameters. When no exact match is
     * found, a fallback program of the given mode is looked up.
     *
     * @param mode      a Midi Mode
     * @param drum      whenever we should resolve a drum program
     * @param msb       a Midi Bank Msb
     * @param lsb       a Midi Bank Lsb
     * @param patch     a Midi Patch number
     * @return a {@link MidiProgram} object, or null if no program could be mapped
     */
    public static MidiProgram resolve(MidiSystem mode, boolean drum, byte msb, byte lsb,
            byte patch) {

        // direct check
        MidiProgram program = programs.get(makeKey(mode, drum, msb, lsb, patch));
        if (program != null)
            return program;

        // The default branch comes first but still covers only modes other than GM, GM2 and XG,
        // which are all looked up as GS.
        switch (mode) {
            default:
                // any other mode is handled as GS
                if (drum) {
                    // for GS drum, any unknown bankMsb->120, for we may use standard kit mapping
                    program = programs.get(makeKey(MidiSystem.GS, true, 120, 0, patch));
                    if (program != null)
                        return program;
                    // if drum kit not found, attempt to find any drum kit
                    program = programs.get(makeKey(MidiSystem.GS, true, 120, 0, 0));
                } else {
                    // ignore lsb and look for the instrument in the given msb bank
                    program = programs.get(makeKey(MidiSystem.GS, false, msb, 0, patch));
                    if (program != null)
                        return program;
                    // if not found, return mapping to standard first variation instrument
                    program = programs.get(makeKey(MidiSystem.GS, false, 0, 0, patch));
                }
                break;
            case GM:
                // GM here just restricts lookup to first bank
                program = programs.get(makeKey(MidiSystem.GM, drum, 0, 0, drum ? 0 : patch));
                break;
            case GM2:
                if (drum) {
                    // just ignore bank for drum kit
                    program = programs.get(makeKey(MidiSystem.GM2, true, 120, 0, patch));
                    if (program != null)
                        return program;
                    // if drum kit not found, attempt to find any drum kit
                    program = programs.get(makeKey(MidiSystem.GM2, true, 120, 0, 0));
                } else {
                    // first look for instrument-specific program
                    program = programs.get(makeKey(MidiSystem.GM2, false, 121, lsb, patch));
                    if (program != null)
                        return program;
                    // look for instrument program in standard bank
                    program = programs.get(makeKey(MidiSystem.GM2, false, 121, 0, patch));
                }
                break;
            case XG:
                if (drum) {
                    // just ignore bank for drum kit
                    program = programs.get(makeKey(MidiSystem.XG, true, 127, 0, patch));
                    if (program != null)
                        return program;
                    // if drum kit not found, attempt to find any drum kit
                    program = programs.get(makeKey(MidiSystem.XG, true, 127, 0, 0));
                } else {
                    // first look for instrument-specific program
                    program = programs.get(makeKey(MidiSystem.XG, false, 0, lsb, patch));
                    if (program != null)
                        return program;
                    // look for instrument program in standard bank
                    program = programs.get(makeKey(MidiSystem.XG, false, 0, 0, patch));
                }
                break;
        }

        // Null is still returned after logging. Debug builds log it locally, and other builds send
        // it to crash reporting.
        if (program == null) {
            String error = "Unable to map program: mode=" + mode +
                    ", drum=" + drum +
                    ", msb=" + msb +
                    ", lsb=" + lsb +
                    ", program=" + patch;
            if (DebugFlags.enabled)
                Log.e("MidiProgram", error);
            else
                CrashReporting.logMessage(error);
        } else if (DebugFlags.enabled) {
            Log.w("MidiProgram", "Mapped program: mode=" + mode +
                    ", drum=" + drum +
                    ", msb=" + msb +
                    ", lsb=" + lsb +
                    ", program=" + patch +
                    " -> " + program);
        }

        return program;
    }

    /**
     * The key depends on MidiSystem ordinals, so reordering that enum changes every key.
     */
    private static Integer makeKey(MidiSystem mode, boolean drum, int msb, int lsb, int patch) {
        // Each field gets its own byte: mode ordinal in bits 24-31, msb in 16-23, lsb in 8-15,
        // patch in 0-6. The drum flag uses bit 7, which is free only while patch stays within
        // 0..127. For example, drum, msb 120, lsb 0, patch 5 gives (ordinal << 24) | 0x780000 |
        // 0x85. Byte arguments are sign-extended, so values must be 0..127 or they spill into
        // higher bits.
        return (mode.ordinal() << 24) | (msb << 16) | (lsb << 8) | patch | (drum ? 0x80 : 0);
    }

    /**
     * Gets a {@link MidiProgram} by its unique key, built from the given parameters
     *
     * @param mode  a Midi Mode
     * @param drum  whenever we should resolve a drum program
     * @param msb   a Midi Bank Msb
     * @param lsb   a Midi Bank Lsb
     * @param patch a Midi Patch number
     * @return a {@link MidiProgram} object with a name or null if not found
     */
    public static MidiProgram get(MidiSystem mode, boolean drum, byte msb, byte lsb, byte patch) {
        return programs.get(makeKey(mode, drum, msb, lsb, patch));
    }

    private Integer key() {
        return makeKey(mode, drum, bankMsb, bankLsb, patch);
    }

    @Override
    public boolean equals(Object o) {
        // Equality uses the same five fields as the lookup key. Name and group are ignored.
        if (this == o)
            return true;
        if (o == null || MidiProgram.class != o.getClass())
            return false;

        MidiProgram that = (MidiProgram) o;
        if (drum != that.drum)
            return false;
        if (mode != that.mode)
            return false;
        if (patch != that.patch)
            return false;
        if (bankMsb != that.bankMsb)
            return false;
        return bankLsb == that.bankLsb;
    }

    @Override
    public int hashCode() {
        // Uses exactly the fields compared in equals, keeping hashCode consistent with it.
        int result = (drum ? 1 : 0);
        result = 31 * result + mode.ordinal();
        result = 31 * result + (int) patch;
        result = 31 * result + (int) bankMsb;
        result = 31 * result + (int) bankLsb;
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns a {@link MidiProgramCategory} describing the program group
     *
     * @return a {@link MidiProgramCategory} describing the program group
     */
    public MidiProgramCategory getGroup2() {
        return group;
    }

    /**
     * Returns the Midi bank Lsb linked to this program
     *
     * @return the Midi bank Lsb linked to this program
     */
    public byte getLsb() {
        return bankLsb;
    }

    /**
     * Returns the Midi standard relative to this program data
     *
     * @return the Midi standard relative to this program data
     */
    public MidiSystem getMode() {
        return mode;
    }

    /**
     * Returns the Midi bank Msb linked to this program
     *
     * @return the Midi bank Msb linked to this program
     */
    public byte getMsb() {
        return bankMsb;
    }

    @Override
    public String toString() {
        return "MidiProgram{" +
                "drum=" + drum +
                ", mode=" + mode +
                ", patch=" + patch +
                ", msb=" + bankMsb +
                ", lsb=" + bankLsb +
                ", name='" + name + '\'' +
                '}';
    }

    /**
     * Returns the name of this program
     *
     * @return the name of this program
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the Midi Patch number of this program
     *
     * @return the Midi Patch number of this program
     */
    public byte getPatch() {
        return patch;
    }

    /**
     * Returns true if this program data refers to a drum program, false otherwise
     *
     * @return true if this program data refers to a drum program, false otherwise
     */
    public boolean isDrum() {
        return drum;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Only the identifying fields are written, not name or group. A reader must read them back
        // in this order: ordinal, drum as int, patch, msb, lsb.
        out.writeInt(mode.ordinal());
        out.writeInt(drum ? 1 : 0);
        out.writeByte(patch);
        out.writeByte(bankMsb);
        out.writeByte(bankLsb);
    }

    @Override
    public String getLabel(Context ctx) {
        return getName();
    }
}
