// Stand-in replacement for the BASS_FX add-on of the BASS audio library, written for this project
// (javax.sound based). It is NOT the real un4seen library: only the members the project calls.
// The effects themselves are applied by BASS.BASS_ChannelSetFX & co.: the volume effect is a gain,
// the dynamic amplifier keeps its parameters and passes audio through.
package com.un4seen.bass;

public class BASS_FX {
    public static final int BASS_BFX_CHANALL = -1;

    // Effect types (BASS_FX numbering), passed by the project as literals.
    static final int BASS_FX_BFX_VOLUME = 0x10003;
    public static final int BASS_FX_BFX_DAMP = 0x10008;

    public static class BASS_BFX_VOLUME {
        public int lChannel;
        public float fVolume = 1;
    }

    public static class BASS_BFX_DAMP {
        public float fTarget, fQuiet, fRate, fGain, fDelay;
        public int lChannel;
    }

    /** Version 2.4.12 (the project checks HIWORD == 0x0204). */
    public static int BASS_FX_GetVersion() {
        return 0x02040C00;
    }
}
