/*
 * Binds four sliders and a reset button in the right panel to the player fragment's controller and
 * to the preferences. While the speed, transpose or volume slider moves, each value is forwarded
 * to the controller; the lead voice slider writes a preference instead. refresh reads the open
 * file's channel state back into the controls, and it runs at the end of construction and after
 * each reset.
 */
package it.selvitia.midi;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.midi.android.R;

import app.ui.SeekBarSetting;

import it.selvitia.midi.config.ChannelState;
import it.selvitia.midi.playback.MidiPlayerFragment;

/**
 * Shows the playback controls of the open file (speed, transpose, volume, reset) and the lead
 * voice volume in the right panel.
 */
class PlaybackPage extends ActivityPanel implements SeekBarSetting.OnValueChangeListener {

    private final SeekBarSetting speedSlider, transposeSlider, volumeSlider, leadVoiceSlider;
    private final View resetButton;

    PlaybackPage(MidiActivityMain activity, final MidiPlayerFragment fragment) {
        super (activity, fragment, R.id.nav_playback);

        // The arguments after the label format are minimum, maximum, step and default: speed runs
        // from 25 to 200 in steps of 5 from 100, transpose from -12 to 12 from 0, and both volumes
        // from 0 to 120 in steps of 2 from 100.
        speedSlider = slider(R.id.playback_speed_seek_bar, R.id.playback_speed_text, R.string.playback_speed, 25, 200, 5, 100);
        transposeSlider = slider(R.id.playback_transpose_seek_bar, R.id.playback_transpose_text, R.string.playback_transpose, -12, 12, 1, 0);
        volumeSlider = slider(R.id.playback_volume_seek_bar, R.id.playback_volume_text, R.string.playback_volume, 0, 120, 2, 100);
        leadVoiceSlider = slider(R.id.playback_lead_voice_seek_bar, R.id.playback_lead_voice_text, R.string.playback_lead_voice, 0, 120, 2, 100);

        resetButton = activity.findViewById(R.id.playback_reset);
        resetButton.setOnClickListener(v -> {
            // The reset changes the file's state behind the sliders, so refresh is needed to show
            // the restored values.
            fragment.resetPlayback();
            refresh();
        });

        // Pushes the current state into every control built above.
        refresh();
    }

    /**
     * A slider showing its value in the label format formatRes; value is its default.
     */
    private SeekBarSetting slider(int seekBarId, int labelId, int formatRes, int min, int max, int step, int value) {
        String format = activity.getString(formatRes);
        return new SeekBarSetting(null, (TextView)activity.findViewById(labelId), (SeekBar)activity.findViewById(seekBarId),
                0, 0, 0, 0, min, max, step, value, String.format(format, -max), format, true, this);
    }

    @Override
    public void onValueChanging(SeekBarSetting slider, int value, boolean byUser) {
        // Runs on every intermediate value, so changes are heard while the user drags; the final
        // branch catches the lead voice slider.
        if (slider == speedSlider)
            controller.setTempo(value);
        else if (slider == transposeSlider)
            controller.setTranspose(value);
        else if (slider == volumeSlider)
            controller.setVolume(value);
        else
            preferences.midiLeadVoiceVolume.setValue(value);
    }

    /**
     * Nothing is left to do here, because every value was already applied while it was changing.
     */
    @Override
    public void onValueChanged(SeekBarSetting slider, int value) {
    }

    @Override
    void refresh() {
        // The values are those of the open file; without one the defaults are shown, disabled.
        ChannelState settings = controller.getMidiSettings();
        // Null when no file is open.
        boolean enabled = settings != null;

        speedSlider.setEnabledState(enabled);
        speedSlider.applyValue(enabled ? settings.getMasterVolume() : 100);

        transposeSlider.setEnabledState(enabled);
        transposeSlider.applyValue(enabled ? settings.getTranspose() : 0);

        volumeSlider.setEnabledState(enabled);
        volumeSlider.applyValue(enabled ? settings.getExpression() : 100);

        leadVoiceSlider.setEnabledState(enabled);
        // The lead voice value comes from the preferences, so it carries over from one file to the
        // next.
        leadVoiceSlider.applyValue(preferences.midiLeadVoiceVolume.getValue());

        resetButton.setEnabled(enabled);
    }
}
