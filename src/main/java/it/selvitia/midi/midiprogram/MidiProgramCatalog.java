package it.selvitia.midi.midiprogram;

import android.content.Context;

import it.selvitia.midi.audio2.ProgramAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Program adapter for MIDI programs
 */
public class MidiProgramCatalog extends ProgramAdapter<MidiProgramCategory, MidiProgram> {

    /**
     * For each <code>MidiSystem</code>, a <code>CategoryLists</code> with groups of
     * melodic and drum instruments assembled accordingly
     */
    static final HashMap<MidiSystem, CategoryLists> SYSTEM_LISTS = new HashMap<>();

    static {
        // Melodic lists match the system MSB with LSB 0. Drum lists use the system LSB as the MSB
        // to match, again with LSB 0. For GS that is MSB 0 for melodic programs and MSB 120 for
        // drum programs.
        SYSTEM_LISTS.put(MidiSystem.GM,
                new CategoryLists(
                        MidiProgramCategory.CATEGORIES,
                        MidiProgramCategory.DRUM_CATEGORIES,
                        groupPrograms(MidiProgramCategory.CATEGORIES, MidiProgram.gmPrograms, false, MidiSystem.GM.msb, (byte) 0),
                        groupPrograms(MidiProgramCategory.DRUM_CATEGORIES, MidiProgram.gmPrograms, true, MidiSystem.GM.lsb, (byte) 0)
                ));
        SYSTEM_LISTS.put(MidiSystem.GM2,
                new CategoryLists(
                        MidiProgramCategory.CATEGORIES,
                        MidiProgramCategory.DRUM_CATEGORIES,
                        groupPrograms(MidiProgramCategory.CATEGORIES, MidiProgram.gm2Programs, false, MidiSystem.GM2.msb, (byte) 0),
                        groupPrograms(MidiProgramCategory.DRUM_CATEGORIES, MidiProgram.gm2Programs, true, MidiSystem.GM2.lsb, (byte) 0)

                ));
        SYSTEM_LISTS.put(MidiSystem.GS,
                new CategoryLists(
                        MidiProgramCategory.CATEGORIES,
                        MidiProgramCategory.DRUM_CATEGORIES,
                        groupPrograms(MidiProgramCategory.CATEGORIES, MidiProgram.gsPrograms, false, MidiSystem.GS.msb, (byte) 0),
                        groupPrograms(MidiProgramCategory.DRUM_CATEGORIES, MidiProgram.gsPrograms, true, MidiSystem.GS.lsb, (byte) 0)

                ));
        SYSTEM_LISTS.put(MidiSystem.XG,
                new CategoryLists(
                        MidiProgramCategory.CATEGORIES,
                        MidiProgramCategory.DRUM_CATEGORIES,
                        groupPrograms(MidiProgramCategory.CATEGORIES, MidiProgram.xgPrograms, false, MidiSystem.XG.msb, (byte) 0),
                        groupPrograms(MidiProgramCategory.DRUM_CATEGORIES, MidiProgram.xgPrograms, true, MidiSystem.XG.lsb, (byte) 0)
                ));
    }

    /**
     * Groups a program array by category
     *
     * @param categories: The category array
     * @param all:        The program array
     * @param drumKit:    true to search into the drumkit category, false to discard it
     * @param bankMsb:    Value of MSB for the category, or null for any
     * @param bankLsb:    Value of LSB for the category, or null for any
     * @return The programs grouped by category index
     */
    private static List<List<MidiProgram>> groupPrograms(MidiProgramCategory[] categories,
                                                         MidiProgram[] all,
                                                         boolean drumKit,
                                                         Byte bankMsb,
                                                         Byte bankLsb) {
        // One list per category is created up front and kept even when empty, so list positions
        // line up with the category array.
        List<List<MidiProgram>> result = new ArrayList<>(categories.length);
        for (int i = 0; i < categories.length; i++)
            result.add(new ArrayList<MidiProgram>());
        // Within each group, programs keep the order of the source array. Every matching program's
        // group index must be below categories.length, or get() throws IndexOutOfBoundsException.
        for (MidiProgram program : all) {
            // A null bank value skips that check; every call above passes both values.
            if ((drumKit == program.isDrum())
                    && ((bankMsb == null) || (bankMsb == program.getMsb()))
                    && ((bankLsb == null) || (bankLsb == program.getLsb())))
                result.get(program.getGroup().index).add(program);
        }
        return result;
    }

    /**
     * Constructor
     *
     * @param context:   The context to create objects
     * @param system:    The MIDI system
     * @param drumKit:   true to include drum kits, false to exclude
     */
    public MidiProgramCatalog(Context context, MidiSystem system, boolean drumKit) {
        // All four MidiSystem constants are registered in the static block, so only a null system
        // finds no lists, which then fails in the other constructor.
        this(context, SYSTEM_LISTS.get(system), drumKit);
    }

    /**
     * Constructor
     *
     * @param context:     The context to create objects
     * @param catLists:    The <code>CategoryLists</code> to be filtered
     * @param drumKit:     true to include drum kits, false to exclude
     */
    private MidiProgramCatalog(Context context, CategoryLists catLists, boolean drumKit) {
        // The category list and the grouped programs come from the same half of CategoryLists, so
        // position i of one matches position i of the other.
        super(context, Arrays.asList(drumKit ? catLists.drumCategories : catLists.categories),
                drumKit ? catLists.drumPrograms : catLists.programs);
    }

    /**
     * Contains the categories and the programs grouped by category, one set for melodic
     * programs and one for drum kits
     */
    private static class CategoryLists {
        /**
         * programs.get(i) holds the programs of categories[i], and drumPrograms.get(i) holds those
         * of drumCategories[i].
         */
        final MidiProgramCategory[] categories;
        final MidiProgramCategory[] drumCategories;
        final List<List<MidiProgram>> programs;
        final List<List<MidiProgram>> drumPrograms;

        CategoryLists(MidiProgramCategory[] categories,
                      MidiProgramCategory[] drumCategories,
                      List<List<MidiProgram>> programs,
                      List<List<MidiProgram>> drumPrograms) {
            this.categories = categories;
            this.drumCategories = drumCategories;
            this.programs = programs;
            this.drumPrograms = drumPrograms;
        }
    }
}
