/*
 * Right-hand karaoke panel that binds the volume, delay and normalization controls and three audio
 * effects to the player fragment and to stored preferences. The constructor builds each control
 * with a listener that pushes changes to the fragment, saves them in preferences, or both; refresh
 * then decides whether the controls are usable and loads their values. Controls are enabled only
 * when a recording player exists, presets are present and not disabled, and the player is not
 * encoding. Otherwise they are greyed out and show values built from preferences.
 */
package it.selvitia.midi;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.midi.android.R;
import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;

import app.ui.CheckBoxSetting;
import app.ui.SeekBarSetting;

import it.selvitia.midi.fx.ChorusDx8Control;
import it.selvitia.midi.fx.DampControl;
import it.selvitia.midi.fx.FxSettingControl;
import it.selvitia.midi.fx.ReverbDx8Control;
import it.selvitia.midi.playback.MidiPlayerFragment;
import it.selvitia.midi.config.PlaybackSettings;
import it.selvitia.midi.config.PlayerSettings;
import it.selvitia.midi.config.PlayerState;

/**
 * Shows the controls for karaoke right panel.
 */
class KaraokePage extends ActivityPanel {

    private final CheckBoxSetting normalizationSwitch;
    private final SeekBarSetting volumeSlider, delaySlider;
    private final FxSettingControl dampSwitch, chorusSwitch, reverbSwitch;

    KaraokePage(MidiActivityMain activity, final MidiPlayerFragment fragment, Bundle state) {
        super (activity, fragment, R.id.nav_midi);
        
        // Normalization is applied to the fragment first, and then the same flag is persisted.
        normalizationSwitch = new CheckBoxSetting(activity, R.id.karaoke_audio_normalization, true, (setting, checked)-> {
            fragment.setKaraokeNormalization(checked);
            preferences.karaokeAudioNormalization.setValue(checked);
        });

        // Volume runs from 0 to 120 percent in steps of 2 and starts at 100; the level goes to the
        // fragment on every move, while the preference is written only once the value settles.
        volumeSlider = new SeekBarSetting(
                (ImageView)activity.findViewById(R.id.karaoke_volume),
                (TextView)activity.findViewById(R.id.karaoke_volume_percent_text),
                (SeekBar)activity.findViewById(R.id.karaoke_volume_seek_bar),
                R.drawable.baseline_volume_up_30,
                R.color.navigation_icon_disabled, R.color.navigation_icon_highlighted,
                R.string.midi_volume,
                0,      // minimum
                120,    // maximum
                2,      // step
                100,    // current value
                "000%", // template
                "%d%%",
                true,
                new SeekBarSetting.OnValueChangeListener() {
                    @Override
                    public void onValueChanging(SeekBarSetting slider, int value, boolean byUser) {
                        fragment.setKaraokeLevel(value);
                    }

                    @Override
                    public void onValueChanged(SeekBarSetting slider, int value) {
                        // Saves the value read back from the slider rather than the callback
                        // argument.
                        preferences.karaokeVolume.setValue(KaraokePage.this.volumeSlider.getValue());
                    }
                });

        // Delay runs from 0 to 400 ms in steps of 20 and starts from the stored preference. Unlike
        // volume, it reaches the fragment only when the value settles, because onValueChanging
        // below is empty.
        delaySlider = new SeekBarSetting(
                (ImageView)activity.findViewById(R.id.karaoke_delay),
                (TextView)activity.findViewById(R.id.karaoke_delay_text),
                (SeekBar)activity.findViewById(R.id.karaoke_delay_seek_bar),
                R.drawable.baseline_timer_30,
                R.color.navigation_icon_disabled, R.color.navigation_icon_highlighted,
                R.string.karaoke_track_delay,
                0,      // minimum
                400,    // maximum
                20,     // step
                preferences.karaokeDelay.getValue(),   // current value
                "000 ms",
                "%d ms",
                true,
                new SeekBarSetting.OnValueChangeListener() {
                    @Override
                    public void onValueChanged(SeekBarSetting slider, int value) {
                        fragment.setKaraokeDelay(value);
                        preferences.karaokeDelay.setValue(KaraokePage.this.delaySlider.getValue());
                    }

                    @Override
                    public void onValueChanging(SeekBarSetting slider, int value, boolean byUser) {
                    }
                });

        // Each effect control reports a change as a possibly null active flag and a possibly null
        // setting. Only the non-null part is stored, so a plain toggle does not overwrite the
        // saved effect parameters.
        dampSwitch = new DampControl(
                activity,
                R.id.karaoke_damp_switch,
                activity.findViewById(R.id.karaoke_damp_switch),
                activity.findViewById(R.id.karaoke_damp_spinner),
                activity.findViewById(R.id.karaoke_damp_config),
                true,
                (control, active, setting)->{
                    if (active != null)
                        preferences.karaokeFxDampEnable.setValue(active);
                    if (setting != null)
                        preferences.karaokeFxDamp.setValue(setting);
                }
         );

        // Same pattern as the damp control, stored under the chorus preferences.
        chorusSwitch = new ChorusDx8Control(
                activity,
                R.id.karaoke_chorusdx8_switch,
                activity.findViewById(R.id.karaoke_chorusdx8_switch),
                activity.findViewById(R.id.karaoke_chorusdx8_spinner),
                activity.findViewById(R.id.karaoke_chorusdx8_config),
                true,
                (control, active, setting)->{
                    if (active != null)
                        preferences.karaokeFxChorusdx8Enable.setValue(active);
                    if (setting != null)
                        preferences.karaokeFxChorusdx8.setValue(setting);
                }
        );

        // Same pattern again, stored under the reverb preferences.
        reverbSwitch = new ReverbDx8Control(
                activity,
                R.id.karaoke_reverb_switch,
                activity.findViewById(R.id.karaoke_reverb_switch),
                activity.findViewById(R.id.karaoke_reverb_spinner),
                activity.findViewById(R.id.karaoke_reverb_config),
                true,
                (control, active, setting)->{
                    if (active != null)
                        preferences.karaokeFxReverbdx8Enable.setValue(active);
                    if (setting != null)
                        preferences.karaokeFxReverbdx8.setValue(setting);
                }
        );

        // refresh runs last, so every control field assigned above exists when it is used.
        refresh();
    }

    @Override
    void refresh() {
        PlayerState state = controller.getState();
        PlayerSettings ps = controller.getPresets();
        // Example: with no recording player, or while the state is ENCODING, enabled is false and
        // every control below is greyed out.
        boolean enabled = controller.getRecordingPlayer() != null &&
                ps != null && !ps.isDisabled() &&
                state != PlayerState.ENCODING;
        // Defaults come from preferences; when the controls are enabled, the presets' history
        // settings replace them, so the panel shows what the current presets hold.
        PlaybackSettings settings = new PlaybackSettings(preferences);

        if (ps != null && enabled)
            settings = ps.history;

        volumeSlider.setEnabledState(enabled);
        volumeSlider.applyValue(settings.getLevel());

        delaySlider.setEnabledState(enabled);
        delaySlider.applyValue(settings.getDelay());
        delaySlider.setValue(preferences.karaokeDelay.getValue());

        normalizationSwitch.setEnabledState(enabled);
        normalizationSwitch.setChecked(settings.isNormalization());

        // Each effect is looked up in the chosen settings' effects by its BASS identifier, which
        // gives both its on/off state and its parameters.
        dampSwitch.setEnabled(enabled);
        dampSwitch.setActive(settings.effects.isEnabled(BASS_FX.BASS_FX_BFX_DAMP));
        dampSwitch.setSetting(settings.effects.getSetting(BASS_FX.BASS_FX_BFX_DAMP));

        chorusSwitch.setEnabled(enabled);
        chorusSwitch.setActive(settings.effects.isEnabled(BASS.BASS_FX_DX8_CHORUS));
        chorusSwitch.setSetting(settings.effects.getSetting(BASS.BASS_FX_DX8_CHORUS));

        reverbSwitch.setEnabled(enabled);
        reverbSwitch.setActive(settings.effects.isEnabled(BASS.BASS_FX_DX8_REVERB));
        reverbSwitch.setSetting(settings.effects.getSetting(BASS.BASS_FX_DX8_REVERB));
    }
}
