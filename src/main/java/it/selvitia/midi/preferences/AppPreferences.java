/*
 * Declares application settings as boolean and string settings identified by key, built on
 * VersionedPreferences with the preferences XML resource.
 */
package it.selvitia.midi.preferences;

import com.midi.android.R;

import it.selvitia.util.preferences.SettingsManager;
import it.selvitia.util.preferences.VersionedPreferences;

/**
 * Application preferences.
 */
public class AppPreferences extends VersionedPreferences {

    public final SettingsManager.BooleanSetting autoPlayOnOpen = new SettingsManager.BooleanSetting("auto_play_on_open");
    public final SettingsManager.BooleanSetting autoNextFile = new SettingsManager.BooleanSetting("auto_next_file");
    public final SettingsManager.BooleanSetting warnHeadphones = new SettingsManager.BooleanSetting("warn_headphones");
    public final SettingsManager.BooleanSetting warnDeleteRecording = new SettingsManager.BooleanSetting("warn_delete_recording");
    public final SettingsManager.StringSetting shareEncoding = new SettingsManager.StringSetting("share_encoding");
    public final SettingsManager.StringSetting saveEncoding = new SettingsManager.StringSetting("save_encoding");
    public final SettingsManager.BooleanSetting showAllFiles = new SettingsManager.BooleanSetting("show_all_files");

    public AppPreferences() {
        // This is the same XML resource that PreferencesFragment inflates for its screen.
        super(R.xml.preferences);
    }

}
