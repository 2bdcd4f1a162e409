/*
 * Builds the tuning dialog for the DX8 chorus effect by binding five sliders to parameters of the
 * current setting. FxDialog reads that setting in onCreate, so each bindSlider call rewrites one
 * slot and pushes the new setting to the player.
 */
package it.selvitia.midi.fx;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midi.android.R;
import com.un4seen.bass.BASS;

public class ChorusDx8Dialog extends FxDialog {
    public ChorusDx8Dialog() {
        // The effect id picks which stored setting onCreate loads, and the tag names the fragment
        // when FxDialog.show displays it.
        super(BASS.BASS_FX_DX8_CHORUS, R.string.fx_chorusdx8, "FX_CHORUSDX8_DIALOG");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fx_chorusdx8, container);

        bindSlider(view, R.id.chorusdx8_mix_text, R.id.chorusdx8_mix_seek_bar,
                0, 100, 1, ValueFormat.PERCENT, 1);

        bindSlider(view, R.id.chorusdx8_depth_text, R.id.chorusdx8_depth_seek_bar,
                0, 100, 1, ValueFormat.PERCENT, 2);

        // Feedback is the only signed range here, so it uses PERCENT_MINUS, whose sample "-888%"
        // leaves room for the minus sign.
        bindSlider(view, R.id.chorusdx8_feedback_text, R.id.chorusdx8_feedback_seek_bar,
                -99, 99, 3, ValueFormat.PERCENT_MINUS, 3);

        bindSlider(view, R.id.chorusdx8_frequency_text, R.id.chorusdx8_frequency_seek_bar,
                0, 10000, 100, ValueFormat.FREQ, 4);

        // This binds parameter 6, while index 5 has no slider, so edits in this dialog never
        // change it.
        bindSlider(view, R.id.chorusdx8_delay_text, R.id.chorusdx8_delay_seek_bar,
                0, 20, 1, ValueFormat.TIME_MS3, 6);

        return view;
    }
}
