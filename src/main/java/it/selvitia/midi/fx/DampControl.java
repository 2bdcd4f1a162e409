package it.selvitia.midi.fx;

import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;

import com.un4seen.bass.BASS_FX;

import it.selvitia.midi.play.DampSetting;
import it.selvitia.util.appcompat.BaseActivity;

/**
 * A <code>FxSettingControl</code> for a Damp effect
 */
public class DampControl extends FxSettingControl<DampSetting> {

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
    public DampControl(BaseActivity activity, int controlId, CompoundButton toggleView, Spinner spinner, ImageView btnSettings,
                       boolean karaoke, FxChangeListener fxChangeListener) {
        // The fx id 65544 must equal the one DampDialog passes to FxDialog, since the dialog reads
        // and applies its setting under its own id, not this control's.
        super(activity, controlId, toggleView, spinner, btnSettings, karaoke, fxChangeListener,
                DampDialog::new, DampSetting.PRESETS, BASS_FX.BASS_FX_BFX_DAMP);
    }
}
