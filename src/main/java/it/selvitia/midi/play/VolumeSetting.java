/*
 * Holds a volume as a whole percentage and turns it into a BASS_FX volume structure applied to all
 * channels.
 */
package it.selvitia.midi.play;

import com.un4seen.bass.BASS_FX;

/**
 * Volume setting
 */

public class VolumeSetting extends FxSetting {

    public final int volume;

    public VolumeSetting(int volume) {
        super(65539);
        this.volume = volume;
    }

    @Override
    public int[] getParams() {
        // Unlike the other settings, this array holds only the volume, with no effect type in
        // front.
        return new int[] {volume};
    }

    @Override
    public BASS_FX.BASS_BFX_VOLUME getValue() {
        BASS_FX.BASS_BFX_VOLUME result = new BASS_FX.BASS_BFX_VOLUME();
        // 100 gives 1.0f, 50 gives 0.5f.
        result.fVolume = volume / 100.0f;
        result.lChannel = BASS_FX.BASS_BFX_CHANALL;
        return result;
    }

}
