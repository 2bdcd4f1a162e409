/*
 * Builds the tuning dialog for the BASS_FX damp effect with five sliders over parameter indices 1
 * to 5. Moving a slider copies the current parameters, replaces one index and applies a new
 * setting through FxDialog.
 */
package it.selvitia.midi.fx;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midi.android.R;
import com.un4seen.bass.BASS_FX;

public class DampDialog extends FxDialog {
    public DampDialog() {
        super(BASS_FX.BASS_FX_BFX_DAMP, R.string.fx_damp, "FX_DAMP_DIALOG");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fx_damp, container);

        // The target slider starts at 1 rather than 0, so this parameter can never be set to 0%
        // here.
        bindSlider(view, R.id.damp_target_text, R.id.damp_target_seek_bar,
                1, 100, 1, ValueFormat.PERCENT, 1);

        bindSlider(view, R.id.damp_quiet_text, R.id.damp_quiet_seek_bar,
                0, 100, 1, ValueFormat.PERCENT, 2);

        bindSlider(view, R.id.damp_rate_text, R.id.damp_rate_seek_bar,
                0, 100, 1, ValueFormat.PERCENT, 3);

        // Gain can reach 300%, which still fits the three-digit "888%" sample that sizes the
        // label.
        bindSlider(view, R.id.damp_gain_text, R.id.damp_gain_seek_bar,
                0, 300, 5, ValueFormat.PERCENT, 4);

        bindSlider(view, R.id.damp_delay_text, R.id.damp_delay_seek_bar,
                0, 200, 5, ValueFormat.TIME_MS3, 5);

        return view;
    }
}
