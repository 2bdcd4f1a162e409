/*
 * Maps a MIDI program to a display color: sixteen colors, one per group of eight patches in order,
 * plus one for drums, all resolved from resources once when constructed.
 */
package it.selvitia.midi.view;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.midi.android.R;

import it.selvitia.midi.midiprogram.MidiProgram;

public class ProgramColors {

    private static final int[] resIds = {
            R.color.program_piano,
            R.color.program_chromatic_percussion,
            R.color.program_organ,
            R.color.program_guitar,
            R.color.program_bass,
            R.color.program_strings,
            R.color.program_ensemble,
            R.color.program_brass,
            R.color.program_reed,
            R.color.program_pipe,
            R.color.program_synth_lead,
            R.color.program_synth_pad,
            R.color.program_synth_effects,
            R.color.program_ethnic,
            R.color.program_percussive,
            R.color.program_sound_effects,
            R.color.program_drums
    };

    private final int[] colors=new int[resIds.length];

    public ProgramColors(Context ctx) {
        for(int i=0; i<colors.length; i++) {
            colors[i] = ContextCompat.getColor(ctx, resIds[i]);
        }
    }

    /**
     * A null program gets the first color and a drum program the seventeenth; otherwise patch
     * divided by 8 picks the group, so patch 33 gives index 4, the fifth entry.
     */
    public int colorFor(MidiProgram program) {

        if(program==null) {
            return colors[0];
        }

        if(program.isDrum()) {
            return colors[16];
        }

        return colors[program.getPatch()/8];
    }
}
