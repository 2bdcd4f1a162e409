/*
 * Builds the preference screen from the preferences XML resource. Once the hosting activity is
 * created, it lets GdprPreferences set up that screen, passing the MidiActivityGdprEdit class.
 */
package it.selvitia.midi.preferences;

import android.os.Bundle;

import app.feature.GdprPreferences;

import it.selvitia.midi.MidiActivityGdprEdit;
import it.selvitia.util.preferences.CustomPreferenceFragment;

/**
 * Concrete fragment for preferences.
 */
public class PreferencesFragment extends CustomPreferenceFragment {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(com.midi.android.R.xml.preferences);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreatePreferences, so getPreferenceScreen already returns the inflated
        // screen.
        GdprPreferences.setupPreferences(this, getPreferenceScreen(), MidiActivityGdprEdit.class);
    }

}
