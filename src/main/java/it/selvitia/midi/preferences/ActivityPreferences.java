/*
 * Hosts the preferences screen. On first creation it adds a new PreferencesFragment to the
 * preferences container; after recreation it takes the fragment the fragment manager restored. It
 * also enables the action-bar up button and reports a screen view on every resume.
 */
package it.selvitia.midi.preferences;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentTransaction;

import com.midi.android.R;

import app.DebugFlags;
import common.app.util.analytics.AnalyticsTracker;

import it.selvitia.util.appcompat.BaseActivity;

/**
 * Activity container for preferences.
 */
public class ActivityPreferences extends BaseActivity {

    public static String TAG = "ActivityPreferences";

    private AnalyticsTracker tracker;
    private PreferencesFragment preferencesFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (DebugFlags.DEBUG) Log.d(TAG, "onCreate");

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_preferences);

        tracker = new AnalyticsTracker(this);

        // A non-null state means the fragment manager has already restored the fragment, so adding
        // another would put two fragments in the container.
        if (savedInstanceState == null) {
            if (DebugFlags.DEBUG) Log.d(TAG, "Creating preferences fragment");

            preferencesFragment = new PreferencesFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.preferences_container, preferencesFragment);
            transaction.commit();
        } else {
            preferencesFragment = (PreferencesFragment) getSupportFragmentManager().findFragmentById(R.id.preferences_container);
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onResume() {
        if (DebugFlags.DEBUG) Log.d(TAG, "onResume");

        super.onResume();

        // The tracker is created in onCreate, which always runs before onResume in the activity
        // lifecycle.
        tracker.trackScreen(this, "Preferences");
    }

}
