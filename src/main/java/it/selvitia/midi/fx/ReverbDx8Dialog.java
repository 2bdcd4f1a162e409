/*
 * Builds the tuning dialog for the DX8 reverb effect, binding parameter indices 1 to 4 to sliders.
 * Index 0 has no slider, so edits here never change it.
 */
package it.selvitia.midi.fx;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midi.android.R;
import com.un4seen.bass.BASS;

public class ReverbDx8Dialog extends FxDialog {
    public ReverbDx8Dialog() {
        super(BASS.BASS_FX_DX8_REVERB, R.string.fx_reverbdx8, "FX_REVERBDX8_DIALOG");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fx_reverbdx8, container);

        // Gain and mix both run from -30 to 0 and use DB_MINUS, whose "-88 dB" sample fits "-30
        // dB".
        bindSlider(view, R.id.reverbdx8_gain_text, R.id.reverbdx8_gain_seek_bar,
                -30, 0, 1, ValueFormat.DB_MINUS, 1);

        bindSlider(view, R.id.reverbdx8_mix_text, R.id.reverbdx8_mix_seek_bar,
                -30, 0, 1, ValueFormat.DB_MINUS, 2);

        // The time slider uses TIME_MS4 because its maximum of 3000 needs four digits, and "8888
        // ms" is sized for that.
        bindSlider(view, R.id.reverbdx8_time_text, R.id.reverbdx8_time_seek_bar,
                10, 3000, 10, ValueFormat.TIME_MS4, 3);

        bindSlider(view, R.id.reverbdx8_ratio_text, R.id.reverbdx8_ratio_seek_bar,
                1, 999, 1, ValueFormat.PERCENT, 4);

        return view;
    }
}
