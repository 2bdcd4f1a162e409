/*
 * Defines the groups that MidiProgramCatalog sorts MIDI programs into. groupPrograms puts each
 * program into the list at position program.getGroup().index, so a category's index must match its
 * slot in the array passed there. Labels are fixed strings, not resource lookups.
 */
package it.selvitia.midi.midiprogram;

import android.content.Context;

import it.selvitia.midi.audio2.ProgramAdapter;

public class MidiProgramCategory implements ProgramAdapter.GroupItem {

    /**
     * Each entry's index equals its array position, 0 through 15, which is the position
     * groupPrograms uses to file programs.
     */
    public static final MidiProgramCategory[] CATEGORIES = {
            new MidiProgramCategory(0, "钢琴类"),
            new MidiProgramCategory(1, "色彩打击乐器类"),
            new MidiProgramCategory(2, "风琴类"),
            new MidiProgramCategory(3, "吉他类"),
            new MidiProgramCategory(4, "贝司类"),
            new MidiProgramCategory(5, "弦乐类"),
            new MidiProgramCategory(6, "合奏/合唱类"),
            new MidiProgramCategory(7, "铜管类"),
            new MidiProgramCategory(8, "簧管类"),
            new MidiProgramCategory(9, "笛类"),
            new MidiProgramCategory(10, "合成主音类"),
            new MidiProgramCategory(11, "合成音色类"),
            new MidiProgramCategory(12, "合成效果类"),
            new MidiProgramCategory(13, "民间乐器类"),
            new MidiProgramCategory(14, "打击乐器类"),
            new MidiProgramCategory(15, "声音效果类")
    };

    /**
     * Drum kits use a single group at index 0, separate from the melodic list.
     */
    public static final MidiProgramCategory[] DRUM_CATEGORIES = {
            new MidiProgramCategory(0, "鼓"),
    };

    /**
     * Index 16 lies outside CATEGORIES, whose entries run 0 to 15.
     */
    public static MidiProgramCategory EFFECT_VOICE_CATEGORY = new MidiProgramCategory(16, "特效人声");

    /**
     * Index 1 has no matching slot in DRUM_CATEGORIES, which holds only index 0.
     */
    public static MidiProgramCategory EFFECT_DRUM_KIT_CATEGORY = new MidiProgramCategory(1, "特效 套鼓");

    public final int index;

    public final String name;

    public MidiProgramCategory(int index, String name) {
        this.index = index;
        this.name = name;
    }

    /**
     * The context is ignored and the stored name is returned as is, so the label does not change
     * with the device locale.
     */
    @Override
    public String getLabel(Context context) {
        return name;
    }

    @Override
    public String toString() {
        return "MidiProgramCategory{" +
                "index=" + index +
                ", name='" + name + '\'' +
                '}';
    }

}
