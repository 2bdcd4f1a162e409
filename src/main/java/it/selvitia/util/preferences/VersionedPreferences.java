package it.selvitia.util.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * Settings stored in the shared preferences provided by {@link PreferenceManager}, initialized from the given
 * resource before being read.
 */
public abstract class VersionedPreferences extends SettingsManager {

    private final int version;

    /**
     * Constructor.
     */
    protected VersionedPreferences(int version) {
        // The prefsName passed up is null because getSharedPreferences is overridden, so the tag
        // reads "Settings-null".
        super(null);
        this.version = version;
    }

    @Override
    protected SharedPreferences getSharedPreferences(Context context) {
        PreferenceManager.setDefaultValues(context, version, true);
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
