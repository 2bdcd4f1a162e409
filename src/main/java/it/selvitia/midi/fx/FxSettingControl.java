package it.selvitia.midi.fx;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;

import app.ui.CheckBoxSetting;
import app.ui.ImageToggle;

import com.midi.android.R;

import it.selvitia.midi.play.FxPreset;
import it.selvitia.midi.play.FxSetting;
import it.selvitia.midi.playback.MidiPlayerFragment;
import it.selvitia.util.appcompat.BaseActivity;

import java.util.List;

/**
 * Keeps and manages the UI elements to setup a <code>FxSetting</code>.
 *
 * @param <T> The <code>FxSetting</code> subclass for the bound effect
 */
public abstract class FxSettingControl<T extends FxSetting> {

    /* The activity where the UI elements are */
    private final BaseActivity activity;

    /* The control ID */
    private final int controlId;

    /* true if the UI elements of the control are enabled */
    private boolean enabled;

    /* The effect is on: the effect is applied to the audio and the spinner and "settings" button are enabled */
    private boolean active;

    /* The current setting */
    private T current;

    /* The effect spinner */
    private final Spinner spinner;

    /* The spinner adapter */
    private final FxSettingAdapter<T> adapter;

    /* The selected index in the spinner adapter */
    private int selectedIndex;

    /* The enable/disable checkbox */
    private final CheckBoxSetting toggle;

    /* The "settings" button */
    private final ImageToggle settingsButton;

    /* true if it is a karaoke effect parameter */
    private final boolean karaoke;

    /* Optional listener for the effect change */
    private final FxChangeListener listener;

    /* Creates the FxDialog to tune the effect */
    private final FxDialog.FxDialogFactory dialogFactory;

    /* The effect ID */
    private final int fxId;

    /* The FxManager to apply the changes to the effect */
    private final MidiPlayerFragment fxManager;

    protected FxSettingControl(final BaseActivity activity, int controlId, CompoundButton toggleView, Spinner  spinner, ImageView btnSettings,
                            boolean karaoke, FxChangeListener changeListener, FxDialog.FxDialogFactory dialogFactory,
                            List<FxPreset<T>> fxPresets, int fxId) {
        this.activity = activity;
        this.controlId = controlId;
        this.spinner = spinner;
        this.karaoke = karaoke;
        this.listener = changeListener;
        this.dialogFactory = dialogFactory;
        this.fxId = fxId;

        // Registers this control so FxDialog, which only receives controlId, can find it and
        // deliver the chosen setting on dismiss.
        activity.putObject(controlId, this);

        fxManager = MidiPlayerFragment.obtainInstance(activity);

        toggle = new CheckBoxSetting(toggleView, true,
                (buttonView, checked) -> {
                    // A null setting means only the on state changes.
                    update(checked, null);
                    refresh();
                });

        // The custom row is always present, so indexOf never returns -1 here and an unmatched
        // setting selects the custom row.
        adapter = new FxSettingAdapter<>(activity, true, fxPresets);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Don't go further if the selection is the same
                if (selectedIndex == i)
                    return;
                // selectedIndex starts at 0, so the first callback for position 0 does nothing.
                // setSetting updates selectedIndex before setSelection, so programmatic selections
                // also return early.
                selectedIndex = i;

                // The custom row carries no setting. It opens the dialog, whose result comes back
                // through onSettingSelected.
                if (adapter.getItemId(i) == 10000) {
                    openDialog();
                } else {
                    update(null, adapter.getItem(i).setting);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        settingsButton = new ImageToggle(btnSettings,
                R.drawable.baseline_settings_applications_24,
                R.color.navigation_icon_disabled, R.string.fx_configure,
                v -> openDialog());
    }

    public void setActive(boolean active) {
        this.active = active;
        toggle.setChecked(active);
        refresh();
    }

    /**
     * Shows the FxDialog to tune in the effect settings.
     */
    private void openDialog() {
        FxDialog.show(dialogFactory, activity, karaoke, controlId);
    }

    /**
     * FxDialog calls this on dismiss. fxManager is not called here, since the dialog already
     * applied each change. It only syncs the spinner and tells the listener, with null for the
     * unchanged on state.
     */
    void onSettingSelected(T selected) {
        // Don't go further if the setting is the same
        if (selected.equals(current))
            return;

        setSetting(selected);

        if (listener != null)
            listener.onFxChanged(this, null, selected);
    }


    /**
     * Applies the updated settings to the <code>FxManager</code> and notifies
     * the optional listener
     *
     * @param active "On" state
     * @param setting The <code>FxSetting</code>
     */
    private void update(Boolean active, T setting) {
        // A null argument leaves that field as it is and is passed on as null.
        if (active != null)
            this.active = active;
        if (setting != null)
            this.current = setting;

        // Karaoke controls write through setKaraokeEffect and the others through setAudioEffect;
        // FxDialog.applySetting makes the same choice.
        if (karaoke)
            fxManager.setKaraokeEffect(fxId, active, setting);
        else
            fxManager.setAudioEffect(fxId, active, setting);

        if (listener != null)
            listener.onFxChanged(this, active, setting);
    }

    /**
     * If the control is disabled, disables its UI elements.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        refresh();
    }

    /**
     * Selects an <code>FxSetting</code>.
     *
     * @param setting The settings
     *
     */
    public void setSetting(T setting) {
        // Don't go further if the setting is the same
        if (setting.equals(current))
            return;

        // Only the UI is updated here; neither fxManager nor the listener is called.
        this.current = setting;

        // Search the index in the setting adapter
        selectedIndex = adapter.indexOf(current);

        // Select the item in the spinner
        spinner.setSelection(selectedIndex);
    }

    /**
     * Refreshes the UI elements based on the current settings and activation options.
     */
    private void refresh() {
        // The toggle depends only on enabled. The spinner and the settings button also need the
        // effect to be on.
        toggle.setEnabledState(enabled);
        spinner.setEnabled(enabled && active);
        settingsButton.setChecked(enabled && active);
    }
}
