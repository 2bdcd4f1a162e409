/*
 * Hosts the SoundFont configuration editor: a list fragment in a single container, which is
 * replaced by a preset fragment for one entry, with back-stack navigation between them. Adding a
 * file follows this chain: menu item, storage permission request, file chooser result, then
 * listFragment.addFile. Unsaved edits survive the activity being stopped. When the list is
 * modified, onStop writes its savedConfiguration to a temporary configuration file, and the next
 * fresh onCreate reads the file back into the fragment and deletes it.
 */
package it.selvitia.midi.soundfont;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.midi.android.R;

import app.DebugFlags;
import common.app.util.analytics.AnalyticsTracker;
import it.selvitia.filechooser.FileListActivity;
import it.selvitia.midi.Messages;
import it.selvitia.midi.MidiApplication;
import it.selvitia.midi.SelectionMode;
import it.selvitia.midi.play.SoundFontConfiguration;
import it.selvitia.midi.play.SoundFontEntry;
import it.selvitia.midi.playback.MidiPlayerFragment;
import it.selvitia.midi.preferences.AppPreferences;
import it.selvitia.midi.preferences.MidiPreferences;
import it.selvitia.util.appcompat.BaseActivity;
import it.selvitia.util.appcompat.PermissionMissingDialog;
import it.selvitia.util.appcompat.PermissionRequester;

import java.io.File;
import java.util.List;
import java.util.Set;

/**
 * Gestione dell'editing della configurazione SoundFont.
 */

public class SoundFontActivity extends BaseActivity {

    private static String TAG = "SoundFontActivity";

    private static String LIST_FRAGMENT_TAG = "LIST_FRAGMENT_TAG";

    private AppPreferences appSettings;

    private MidiPreferences midiSettings;

    SoundFontListFragment listFragment;

    MidiPlayerFragment soundFontRepository;

    private AnalyticsTracker analytics;

    /**
     * Read-storage request with code 2101. The callback starts the chooser only when no permission
     * is missing; otherwise it shows a dialog about the missing permission.
     */
    private final PermissionRequester storagePermission = new PermissionRequester(this, Manifest.permission.READ_EXTERNAL_STORAGE, 2101,
            new PermissionRequester.PermissionCallback() {
                @Override
                public void onResult(PermissionRequester requester, Set<String> missing) {
                    if (missing.size() == 0) {
                        // Request code 1101 must match the case in onActivityResult. The chooser
                        // opens in the folder the last SoundFont came from, and it lists all files
                        // only when the showAllFiles preference is on.
                        FileListActivity.start(
                                SoundFontActivity.this,
                                1101,
                                R.style.FileChooserTheme,
                                R.style.ToolbarPopupStyle,
                                getString(R.string.open_soundfont_file),
                                midiSettings.lastSoundfontPath.getValue(),
                                appSettings.showAllFiles.getValue() ? SelectionMode.ALL_FILES : SelectionMode.MIDI_FILES,
                                false, false);
                    }
                    else {
                        PermissionMissingDialog.show(SoundFontActivity.this, R.style.DialogAlertFragmentTheme, R.drawable.baseline_warning_24, R.string.permission_title, R.string.permission_read_soundfont);
                    }
                }
            }
    );

    /**
     * Replaces the list with a PresetListFragment for the entry at entryIndex, passed under
     * ENTRY_INDEX_PARAM_KEY. Adding the change to the back stack lets Back return to the list
     * instead of leaving the activity.
     */
    void showEntryFragment(int entryIndex) {
        Fragment fragment = new PresetListFragment();
        Bundle b = new Bundle();
        b.putInt("ENTRY_INDEX_PARAM_KEY", entryIndex);
        fragment.setArguments(b);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.soundfont_container, fragment);
        fragmentTransaction.addToBackStack((String) null);
        fragmentTransaction.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        if (DebugFlags.DEBUG) Log.d(TAG, "Received activity result. requestCode=" + requestCode + ", resultCode=" + resultCode + ", resultData: " + resultData);

        switch (requestCode) {
            case 1101:
                // Only a single selected file is accepted. No result, or several files, leaves the
                // settings and the list unchanged.
                File[] files = FileListActivity.getResultFiles(resultCode, resultData);
                if (files != null && files.length == 1) {
                    // Stores the folder, not the file, so the next chooser starts where this one
                    // ended.
                    midiSettings.lastSoundfontPath.setValue(files[0].getParent());
                    listFragment.addFile(files[0]);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, resultData);
        }
    }

    @Override
    public void onBackPressed() {
        // If current fragment is SoundFontListFragment and if it has modifications, show exit dialog.
        // Otherwise, going back is done by manager
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.soundfont_container);
        if (fragment == listFragment && listFragment.modified)
            SoundFontModifiedDialog.show(this);
        else
            super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (DebugFlags.DEBUG) Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        appSettings = MidiApplication.getAppPreferences(getApplication());
        midiSettings = MidiApplication.getMidiPreferences(getApplication());
        // setEntryPresets reads and writes the SoundFont queue through this instance.
        soundFontRepository = MidiPlayerFragment.obtainInstance(this);

        getSupportFragmentManager().executePendingTransactions();
        setContentView(R.layout.activity_soundfont);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        analytics = new AnalyticsTracker(this);

        // Only a fresh start creates the list fragment. After recreation the fragment manager has
        // already restored it, and adding another would put a second copy in the container.
        if (savedInstanceState == null) {

            // Add SoundFontListFragment
            listFragment = new SoundFontListFragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.soundfont_container, listFragment, LIST_FRAGMENT_TAG);
            fragmentTransaction.commit();

            // Try to recreate SoundFont configuration
            it.selvitia.midi.config.SoundFontConfiguration t = null;
            try {
                t = new it.selvitia.midi.config.SoundFontConfiguration(this, "configuration-tmp");
                // The configuration left by onStop is restored into the fragment, and the file is
                // then deleted so that it is read only once.
                listFragment.savedConfiguration = t.read();
                t.getFile().delete();
            } catch (Exception e) {
                if (DebugFlags.DEBUG) Log.w(TAG, "Unable to read SoundFont configuration", e);
                // t is null only if the constructor itself threw. Otherwise the file is deleted
                // even after a failed read, so the same file cannot fail again on the next start.
                if (t != null) t.getFile().delete();
                Messages.showErrorToast(this, R.string.soundfont_configuration_open_error, e, false);
            }
        }
        else {
            // Found again under LIST_FRAGMENT_TAG, so the field points at the instance the manager
            // restored.
            listFragment = (SoundFontListFragment) getSupportFragmentManager().findFragmentByTag(LIST_FRAGMENT_TAG);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.add:
                // The chooser is launched from the permission callback, not here.
                storagePermission.request();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        if (DebugFlags.DEBUG) Log.d(TAG, "onResume");
        super.onResume();
        analytics.trackScreen(this, "SoundFont");
    }

    @Override
    public void onStop() {
        if (DebugFlags.DEBUG) Log.d(TAG, "onStop");
        super.onStop();

        // If not UI recreation for config changes...
        if (!isChangingConfigurations()) {
            // Save SoundFont configuration, or delete it
            it.selvitia.midi.config.SoundFontConfiguration t = null;
            try {
                // Same temporary name that onCreate reads. The file is written only when the list
                // has unsaved changes; otherwise it is removed so that a later start restores no
                // stale edits.
                t = new it.selvitia.midi.config.SoundFontConfiguration(this, "configuration-tmp");
                if (listFragment.modified)
                    t.write(listFragment.savedConfiguration);
                else
                    t.getFile().delete();
            } catch (Exception e) {
                if (DebugFlags.DEBUG) Log.w(TAG, "Unable to write SoundFont configuration", e);
                if (t != null) t.getFile().delete();
                Messages.showErrorToast(this, R.string.soundfont_configuration_save_error, e, false);
            }
        }

    }

    /**
     * Replaces the entry at index in the player's SoundFont queue with one that keeps its
     * SoundFont, file and volume but takes the given presets, then stores the whole list back. An
     * index outside the queue makes get throw.
     */
    void setEntryPresets(int index, List<SoundFontConfiguration.Preset> presets) {
        List<SoundFontEntry> queue = soundFontRepository.getSoundFonts();
        SoundFontEntry se = queue.get(index);
        queue.set(index, new SoundFontEntry(se.soundFont, new SoundFontConfiguration(se.configuration.file, se.configuration.volume, presets)));
        soundFontRepository.setSoundFonts(queue);
    }


}
