/*
 * Holds damp settings as integer percentages, with hard, medium and soft presets registered in
 * PRESETS. getParams writes the effect type and then the five fields, and the protected int[]
 * constructor reads that six-slot layout back in the same order. getValue scales every field down
 * by 100 into the BASS_FX damp structure and applies it to all channels.
 */
package it.selvitia.midi.play;

import com.midi.android.R;
import com.un4seen.bass.BASS_FX;

import java.util.ArrayList;
import java.util.List;

/**
 * Damp setting
 */

public class DampSetting extends FxSetting {

    public static final DampSetting HARD = new DampSetting(98, 4, 2, 200, 20);
    public static final DampSetting MEDIUM = new DampSetting(94, 3, 1, 100, 35);
    public static final DampSetting SOFT = new DampSetting(92, 2, 1, 100, 50);

    public static final List<FxPreset<DampSetting>> PRESETS = new ArrayList<>();

    public final int target;
    public final int quiet;
    public final int rate;
    public final int gain;
    public final int delay;

    static {
        PRESETS.add(new FxPreset<>(R.string.fx_damp_preset_hard, HARD));
        PRESETS.add(new FxPreset<>(R.string.fx_damp_preset_medium, MEDIUM));
        PRESETS.add(new FxPreset<>(R.string.fx_damp_preset_soft, SOFT));
    }

    public DampSetting(int target, int quiet, int rate, int gain, int delay) {
        super(BASS_FX.BASS_FX_BFX_DAMP);
        this.target = target;
        this.quiet = quiet;
        this.rate = rate;
        this.gain = gain;
        this.delay = delay;
    }

    @Override
    public int[] getParams() {
        return new int[] {BASS_FX.BASS_FX_BFX_DAMP, target, quiet, rate, gain, delay};
    }

    @Override
    public BASS_FX.BASS_BFX_DAMP getValue() {
        BASS_FX.BASS_BFX_DAMP result = new BASS_FX.BASS_BFX_DAMP();
        // Each field is divided by 100, so HARD's target 98 becomes 0.98f and its gain 200 becomes
        // 2.0f.
        result.fTarget = target / 100.0f;
        result.fQuiet = quiet / 100.0f;
        result.fRate = rate / 100.0f;
        result.fGain = gain / 100.0f;
        result.fDelay = delay / 100.0f;
        result.lChannel = BASS_FX.BASS_BFX_CHANALL;
        return result;
    }

    protected DampSetting(int[] params) throws FxParametersException {
        super(BASS_FX.BASS_FX_BFX_DAMP);
        // Exactly six slots are required; index 0 is skipped, not checked against the type.
        if (params.length != 6)
            throw new FxParametersException();
        this.target = params[1];
        this.quiet = params[2];
        this.rate = params[3];
        this.gain = params[4];
        this.delay = params[5];
    }

}
