package it.selvitia.midi.view;

import android.content.Context;

import androidx.core.content.ContextCompat;

import it.selvitia.midi.midiprogram.MidiProgram;

public class ProgramColors {

    private static final int[] resIds = {};

    private final int[] colors=new int[resIds.length];

    public ProgramColors(Context ctx) {
        for(int i=0; i<colors.length; i++) {
            colors[i] = ContextCompat.getColor(ctx, resIds[i]);
        }
    }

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
