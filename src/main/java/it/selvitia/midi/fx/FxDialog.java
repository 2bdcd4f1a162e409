package it.selvitia.midi.fx;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.ui.SeekBarSetting;

import com.midi.android.R;

import it.selvitia.midi.play.FxSetting;
import it.selvitia.midi.playback.MidiPlayerFragment;
import it.selvitia.midi.config.PlayerSettings;
import it.selvitia.util.appcompat.BaseActivity;
import it.selvitia.util.appcompat.BaseDialogFragment;

/**
 * A UI to tune a <code>FxSetting</code>. It's launched by <code>FxSettingControl</code>.
 */
abstract class FxDialog extends BaseDialogFragment {

    /**
     * Factory for creating a <code>FxDialog</code>
     */
    protected interface FxDialogFactory {
        FxDialog createDialog();
    }

    /**
     * The tag of the dialog
     */
    private final String tag;

    /**
     * Arguments for the dialog
     */
    private static final String ARG_KARAOKE_FX = "KARAOKE_FX";
    private static final String ARG_CONTROL_ID = "CONTROL_ID";

    /**
     * True if it is a karaoke effect parameter
     */
    private boolean karaoke;

    /**
     * The <code>FxSettingControl</code> ID associated to the effect setting
     */
    private int controlId;


    /**
     * <code>FxManager</code> associated with the UI
     */
    private MidiPlayerFragment fxManager;

    /**
     * The dialog title string
     */
    private final int titleResId;

    /**
     * The effect id of this dialog
     */
    protected final int fxId;

    /**
     * Original setting before the dialog was open
     */
    private FxSetting originalSetting;

    /**
     * Currently selected setting
     */
    private FxSetting currentSetting;

    /**
     * Base class constructor
     *
     * @param fxId The effect id of this dialog
     * @param titleResId The dialog title string
     * @param tag The dialog tag
     */
    protected FxDialog(int fxId, int titleResId, String tag) {
        this.fxId = fxId;
        this.titleResId = titleResId;
        this.tag = tag;
    }

    /**
     * Show the dialog
     *
     * @param factory The factory creating the dialog
     * @param callerActivity The calling activity
     * @param karaoke: <b>true</b> if it is a karaoke effect parameter
     * @param controlId: The <code>FxSettingControl</code> ID associated to the effect setting
     */
    static void show(FxDialogFactory factory, BaseActivity callerActivity, boolean karaoke, int controlId) {
        // The karaoke flag and control id go into the fragment arguments, which the framework
        // keeps when it recreates the dialog; onCreate reads them back.
        Bundle args = new Bundle();
        args.putBoolean(ARG_KARAOKE_FX, karaoke);
        args.putInt(ARG_CONTROL_ID, controlId);
        // The tag is taken from the new instance, so each dialog type is shown under its own tag.
        FxDialog dialog = factory.createDialog();
        dialog.showWithArgs(callerActivity, dialog.tag, args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFragmentTheme);

        fxManager = MidiPlayerFragment.obtainInstance(getActivity());

        Bundle args = getArguments();
        if (args != null) {
            karaoke = args.getBoolean(ARG_KARAOKE_FX);
            controlId = args.getInt(ARG_CONTROL_ID);
        }

        // Karaoke effects are read from history.effects and the others from
        // equalizer.fx, matching the setKaraokeEffect/setAudioEffect split in applySetting. Both
        // fields start from the same setting so Cancel can restore it.
        PlayerSettings settings = fxManager.getPresets();
        if (settings != null) {
            if (karaoke)
                currentSetting = originalSetting = settings.history.effects.getSetting(fxId);
            else
                currentSetting = originalSetting = settings.equalizer.fx.getSetting(fxId);
        }

        // With no output device or no setting for this fxId, the dialog closes right away.
        if (currentSetting == null)
            dismiss();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Delivers result to the FxSettingControl
        FragmentActivity activity = getActivity();
        // The control is looked up by id rather than held, so the dialog keeps no reference to it.
        // If nothing of that type is registered under controlId, no result is delivered. Both OK
        // and Cancel pass through here.
        if (activity instanceof BaseActivity) {
            Object object = ((BaseActivity) activity).getObject(controlId);
            if (object instanceof FxSettingControl)
                ((FxSettingControl)object).onSettingSelected(currentSetting);
        }

        super.onDismiss(dialog);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Initialize the title
        TextView title = view.findViewById(R.id.title);
        if (title != null)
            title.setText(titleResId);

        View buttonOk = view.findViewById(R.id.ok);
        if (buttonOk != null)
            buttonOk.setOnClickListener(v -> dismiss());

        // Cancel sets currentSetting back to originalSetting before dismissing, so onDismiss
        // delivers the setting from before the dialog opened.
        View buttonCancel = view.findViewById(R.id.cancel);
        if (buttonCancel != null)
            buttonCancel.setOnClickListener(v -> {
                        // Restore the setting as at creation time
                        applySetting(originalSetting);
                        dismiss();
                    });
    }

    /**
     * Utility method to propagate changes to FxManager state.
     *
     * @param setting The now current setting
     */
    private void applySetting(FxSetting setting) {
        // currentSetting is kept in step so later slider changes build on it and onDismiss
        // delivers it. Null is passed for the on state, so only the setting is sent.
        currentSetting = setting;
        if (karaoke)
            fxManager.setKaraokeEffect(fxId, null, setting);
        else
            fxManager.setAudioEffect(fxId, null, setting);
    }

    /**
     * String format templates for calculating the seek bar labels
     */
    protected enum ValueFormat {
        // Header, String.format() template
        PERCENT("888%", "%d%%"),
        /**
         * Samples carry a leading minus where values can be negative. Example: String.format("%d
         * dB", -12) gives "-12 dB".
         */
        PERCENT_MINUS("-888%", "%d%%"),
        TIME_MS3("888 ms", "%d ms"),
        TIME_MS4("8888 ms", "%d ms"),
        FREQ("88888 Hz", "%d Hz"),
        DB_MINUS("-88 dB", "%d dB");

        // Common header for a value sample
        public final String sample;
        // String.format() template for formatting the value to an integer
        public final String pattern;

        ValueFormat(String sample, String pattern) {
            this.sample = sample;
            this.pattern = pattern;
        }
    }

    /**
     * Initialize a <code>SeekBarSetting</code> for a <code>FxSetting</code> parameter.
     *
     * @param view The main view of the dialog
     * @param valueId The <code>TextView</code> id of the dialog where to put the value string
     * @param seekId The seek bar id of the dialog
     * @param valueMin The minimum value for the <code>SeekBar</code>
     * @param valueMax The maximum value for the <code>SeekBar</code>
     * @param valueUnit The unit of the <code>SeekBar</code> value
     * @param valueFormat The format to be assigned to the <code>SeekBar</code> value
     * @param index The index of the value inside the values of the <code>FxSetting</code>
     * @return The <code>SeekBarSetting</code> object
     */
    protected SeekBarSetting bindSlider(View view, int valueId, int seekId, int valueMin, int valueMax,
                                        int valueUnit, ValueFormat valueFormat, final int index) {
        // Without a setting the dialog is closing, so no slider is bound and null is returned.
        if (currentSetting == null)
            return null;

        SeekBarSetting result = new SeekBarSetting(null,
                view.findViewById(valueId),
                view.findViewById(seekId),
                0, 0, 0 ,0, valueMin, valueMax,
                valueUnit, 0, valueFormat.sample, valueFormat.pattern,
                false, new SeekBarSetting.OnValueChangeListener() {
            @Override
            public void onValueChanged(SeekBarSetting seekBarSetting, int value) {
                // Create a new setting from the old with an updated parameter
                int[] params = currentSetting.getParams();
                // Each change starts from currentSetting, so edits on several sliders add up.
                // index is a position in the getParams() array.
                params[index] = value;
                applySetting(FxSetting.create(params));
            }

            @Override
            public void onValueChanging(SeekBarSetting seekBarSetting, int value, boolean fromUser) {
            }
        });

        int[] params = currentSetting.getParams();
        // The slider starts at the setting's current value for this index.
        result.applyValue(params[index]);

        return result;
    }
}
