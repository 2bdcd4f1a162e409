/*
 * Holds reverb settings as integers, with default and soft presets registered in PRESETS.
 * getParams lays out the BASS effect type followed by the four fields, and the protected int[]
 * constructor reads that five-slot layout back, so the order must match in both. getValue copies
 * gain, mix and time unchanged into the BASS reverb structure.
 */
package it.selvitia.midi.play;

import com.midi.android.R;
import com.un4seen.bass.BASS;

import java.util.ArrayList;
import java.util.List;

/**
 * Reverb setting
 */

public class ReverbDx8Setting extends FxSetting {

    public static final ReverbDx8Setting DEFAULT = new ReverbDx8Setting(0, 0, 1000, 1);
    /**
     * Against DEFAULT, SOFT lowers the mix to -10 and halves the reverb time from 1000 to 500.
     */
    public static final ReverbDx8Setting SOFT = new ReverbDx8Setting(0, -10, 500, 1);

    public static final List<FxPreset<ReverbDx8Setting>> PRESETS = new ArrayList<>();

    public final int inGain, reverbMix, reverbTime, highFreqRtRatio;

    static {
        PRESETS.add(new FxPreset<>(R.string.fx_reverbdx8_preset_default, DEFAULT));
        PRESETS.add(new FxPreset<>(R.string.fx_reverbdx8_preset_soft, SOFT));
    }

    public ReverbDx8Setting(int inGain, int reverbMix, int reverbTime, int highFreqRtRatio) {
        super(BASS.BASS_FX_DX8_REVERB);
        this.inGain = inGain;
        this.reverbMix = reverbMix;
        this.reverbTime = reverbTime;
        this.highFreqRtRatio = highFreqRtRatio;
    }

    @Override
    public int[] getParams() {
        return new int[] {BASS.BASS_FX_DX8_REVERB, inGain, reverbMix, reverbTime, highFreqRtRatio};
    }

    @Override
    public BASS.BASS_DX8_REVERB getValue() {
        BASS.BASS_DX8_REVERB result = new BASS.BASS_DX8_REVERB();
        result.fInGain = inGain;
        result.fReverbMix = reverbMix;
        result.fReverbTime = reverbTime;
        // Only the ratio is kept in thousandths: the presets' 1 becomes 0.001f.
        result.fHighFreqRTRatio = highFreqRtRatio / 1000.0f;
        return result;
    }

    protected ReverbDx8Setting(int[] params) throws FxParametersException {
        super(BASS.BASS_FX_DX8_REVERB);
        // A length other than five throws FxParametersException; index 0 is not checked.
        if (params.length != 5)
            throw new FxParametersException();
        this.inGain = params[1];
        this.reverbMix = params[2];
        this.reverbTime = params[3];
        this.highFreqRtRatio = params[4];
    }

}
