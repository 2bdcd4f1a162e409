/*
 * Holds one chorus configuration as integers, with a default preset registered in PRESETS under a
 * string resource. getParams flattens it into an int array of the BASS effect type followed by the
 * seven fields. The protected int[] constructor reads the same layout back, so both must keep one
 * field order. getValue fills the BASS chorus structure, passing most fields through unchanged.
 */
package it.selvitia.midi.play;

import com.midi.android.R;
import com.un4seen.bass.BASS;

import java.util.ArrayList;
import java.util.List;

/**
 * Chorus setting
 */

public class ChorusDx8Setting extends FxSetting {

    public static final ChorusDx8Setting DEFAULT = new ChorusDx8Setting(50, 10, 25, 1100, 1, 16, 3);

    public static final List<FxPreset<ChorusDx8Setting>> PRESETS = new ArrayList<>();

    public final int wetDryMix, depth, feedback, frequency, waveform, delay, phase;

    static {
        // Static fields initialize in textual order, so DEFAULT is already built here; moving it
        // below this block would register null.
        PRESETS.add(new FxPreset<>(R.string.fx_chorusdx8_preset_default, DEFAULT));
    }

    public ChorusDx8Setting(int wetDryMix, int depth, int feedback, int frequency, int waveform, int delay, int phase) {
        super(BASS.BASS_FX_DX8_CHORUS);
        this.wetDryMix = wetDryMix;
        this.depth = depth;
        this.feedback = feedback;
        this.frequency = frequency;
        this.waveform = waveform;
        this.delay = delay;
        this.phase = phase;
    }

    @Override
    public int[] getParams() {
        return new int[] {BASS.BASS_FX_DX8_CHORUS, wetDryMix, depth, feedback, frequency, waveform, delay, phase};
    }

    @Override
    public BASS.BASS_DX8_CHORUS getValue() {
        BASS.BASS_DX8_CHORUS result = new BASS.BASS_DX8_CHORUS();
        result.fWetDryMix = wetDryMix;
        result.fDepth = depth;
        result.fFeedback = feedback;
        // frequency is kept in thousandths, so the default 1100 becomes 1.1f.
        result.fFrequency = frequency / 1000.0f;
        result.lWaveform = waveform;
        result.fDelay = delay;
        result.lPhase = phase;
        return result;
    }

    protected ChorusDx8Setting(int[] params) throws FxParametersException {
        super(BASS.BASS_FX_DX8_CHORUS);
        // Eight slots are needed: the type at index 0, which is not compared, then the seven
        // fields; any other length throws.
        if (params.length != 8)
            throw new FxParametersException();
        this.wetDryMix = params[1];
        this.depth = params[2];
        this.feedback = params[3];
        this.frequency = params[4];
        this.waveform = params[5];
        this.delay = params[6];
        this.phase = params[7];
    }

}
