package it.selvitia.midi.fx;

import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;

import com.un4seen.bass.BASS;

import it.selvitia.midi.play.ReverbDx8Setting;
import it.selvitia.util.appcompat.BaseActivity;

/**
 * A <code>FxSettingControl</code> for a ReverbDx8 effect
 */
public class ReverbDx8Control extends FxSettingControl<ReverbDx8Setting> {

    /**
     * Constructor
     *
     * @param activity The activity where the UI elements are
     * @param controlId The ID of this instance
     * @param toggleView The On/Off checkbox
     * @param spinner The settings spinner
     * @param btnSettings The "settings" button
     * @param karaoke true if it is a karaoke effect parameter
     * @param fxChangeListener Optional listener for the effect change
     */
    public ReverbDx8Control(BaseActivity activity, int controlId, CompoundButton toggleView, Spinner spinner, ImageView btnSettings,
                            boolean karaoke, FxChangeListener fxChangeListener) {
        // The fx id 8 must equal the one ReverbDx8Dialog passes to FxDialog, since the dialog
        // reads and applies its setting under its own id, not this control's.
        super(activity, controlId, toggleView, spinner, btnSettings, karaoke, fxChangeListener,
                ReverbDx8Dialog::new, ReverbDx8Setting.PRESETS, BASS.BASS_FX_DX8_REVERB);
    }
}
