/*
 * Hosts the playlist screens: it starts with the playlist list fragment, swaps in the file list
 * fragment for the edited playlist, and hands a chosen playlist to the main player activity. Files
 * picked in the file chooser return through onActivityResult under request code 1201 and go to the
 * file list fragment, found by its tag. The edited playlist id is saved with the instance state
 * and handed back to the shared view model when the activity is recreated. playPlaylist packs the
 * file names, start file and autoplay flag into extras, and handlePlaylistIntent reads the same
 * keys back into a player.
 */
package it.selvitia.midi.playlist;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.midi.android.R;

import app.DebugFlags;
import common.app.util.analytics.AnalyticsTracker;

import it.selvitia.filechooser.FileListActivity;
import it.selvitia.filechooser.FileListFilterExtension;
import it.selvitia.midi.Messages;
import it.selvitia.midi.MidiActivityMain;
import it.selvitia.midi.MidiApplication;
import it.selvitia.midi.MidiFileTypes;
import it.selvitia.midi.audio.FileGroup;
import it.selvitia.midi.playback.MidiPlayerFragment;
import it.selvitia.midi.preferences.AppPreferences;
import it.selvitia.midi.preferences.MidiPreferences;
import it.selvitia.midi.room.entity.PlaylistFile;
import it.selvitia.util.appcompat.BaseActivity;
import it.selvitia.util.appcompat.PermissionMissingDialog;
import it.selvitia.util.appcompat.PermissionRequester;
import it.selvitia.util.file.StorageFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Playlist editing activity
 */
public class PlaylistActivity extends BaseActivity {
	private static String TAG = "PlaylistActivity";

	/**
	 * Tags let the fragment manager find the fragments again; this one is looked up in onCreate
	 * after recreation.
	 */
	private static String playlistFragmentTag = "PLAYLIST_FRAGMENT_TAG";
	/**
	 * Used by showPlaylistFiles when adding the fragment and by onActivityResult to deliver chosen
	 * files to it.
	 */
	private static String playlistFileFragmentTag = "PLAYLIST_FILE_FRAGMENT_TAG";

	MidiPreferences midiPreferences;
	private PlaylistViewModel viewModel;
	PlaylistListFragment playlistFragment;
	private AnalyticsTracker analyticsTracker;
	AppPreferences appPreferences;

	// asks for the storage read permission, and opens the file chooser once it is granted
	final PermissionRequester readStoragePermission = new PermissionRequester(this,
			"android.permission.READ_EXTERNAL_STORAGE", 2201, new PermissionRequester.PermissionCallback() {
		@Override
		public void onResult(PermissionRequester requester, Set<String> denied) {
			// An empty denied set means the permission was granted; 1201 must match the request
			// code checked in onActivityResult.
			if (denied.size() == 0) {
				Activity activity = PlaylistActivity.this;
				// The chooser opens at the last local file chosen, and the showAllFiles preference
				// picks the extended or the default extension list.
				FileListActivity.start(activity, 1201, R.style.FileChooserTheme, R.style.ToolbarPopupStyle,
						activity.getString(R.string.open_midi_playlist_file),
						PlaylistActivity.this.midiPreferences.lastLocalFile.getValue(),
						new FileListFilterExtension(false, R.drawable.baseline_folder_24, 0,
								PlaylistActivity.this.appPreferences.showAllFiles.getValue().booleanValue()
										? MidiFileTypes.EXTENDED_EXTENSIONS : MidiFileTypes.DEFAULT_EXTENSIONS,
								R.drawable.baseline_audio_file_24, 0, R.drawable.baseline_audio_file_24, R.color.navigation_icon_disabled),
						false, true);
			} else {
				PermissionMissingDialog.show(PlaylistActivity.this, R.style.DialogAlertFragmentTheme,
						R.drawable.baseline_warning_24, R.string.permission_title, R.string.permission_read_file);
			}
		}
	});

	/**
	 * Sends the playlist to the main activity, starting from the file at the given index
	 */
	void playPlaylist(String playlistName, List<PlaylistFile> files, int index) {
		// Names keep the list order, so index still points at the start file; with 5 files and
		// index 2, the third name becomes the start file.
		ArrayList<String> fileNames = new ArrayList<>(files.size());
		for (PlaylistFile file : files)
			fileNames.add(file.fileName);

		Intent intent = new Intent(this, MidiActivityMain.class);
		intent.setAction("it.selvitia.midi.playlist");
		Bundle bundle = new Bundle();
		bundle.putString("it.selvitia.midi.playlistname", playlistName);
		bundle.putStringArrayList("it.selvitia.midi.playlist", fileNames);
		// index must be a valid position in files; onItemSelected finds it by scanning this same
		// list.
		bundle.putString("it.selvitia.midi.file", files.get(index).fileName);
		bundle.putBoolean("it.selvitia.midi.autoplay", appPreferences.autoPlayOnOpen.getValue().booleanValue());
		intent.putExtras(bundle);

		// The intent targets MidiActivityMain; if sending is cancelled, the exception is only
		// logged.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
		try {
			pendingIntent.send();
		} catch (PendingIntent.CanceledException e) {
			Messages.logException(e);
		}
		// The editor closes whether or not the send succeeded.
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (DebugFlags.DEBUG)
			Log.d(TAG, "Received activity result. requestCode=" + requestCode + ", resultCode=" + resultCode
					+ ", resultData: " + data);

		// Only the chooser result is handled here; every other request code goes to the base
		// class.
		if (requestCode != 1201) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			File[] files = FileListActivity.getResultFiles(resultCode, data);
			if (files != null && files.length > 0) {
				// The first chosen path is remembered so the next chooser opens there.
				midiPreferences.lastLocalFile.setValue(files[0].getPath());
				PlaylistFileListFragment fileListFragment = (PlaylistFileListFragment) getSupportFragmentManager().findFragmentByTag(playlistFileFragmentTag);
				// If the file list fragment is not present, the chosen files are dropped.
				if (fileListFragment != null)
					fileListFragment.addLocalFiles(files);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (DebugFlags.DEBUG)
			Log.d(TAG, "onCreate");

		super.onCreate(savedInstanceState);

		appPreferences = MidiApplication.getAppPreferences(getApplication());
		midiPreferences = MidiApplication.getMidiPreferences(getApplication());

		setContentView(R.layout.activity_playlist);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		analyticsTracker = new AnalyticsTracker(this);

		viewModel = ViewModelProviders.of(this).get(PlaylistViewModel.class);

		// On a fresh start the list fragment is added; after recreation the fragment manager
		// restores it, so adding it again would stack a second copy.
		if (savedInstanceState == null) {
			playlistFragment = new PlaylistListFragment();
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.playlist_container, playlistFragment, playlistFragmentTag);
			transaction.commit();
		} else {
			playlistFragment = (PlaylistListFragment) getSupportFragmentManager().findFragmentByTag(playlistFragmentTag);
			// A missing key selects null, meaning no playlist is being edited.
			viewModel.selectPlaylist(savedInstanceState.containsKey("PLAYLIST_IN_EDIT_ID")
					? Long.valueOf(savedInstanceState.getLong("PLAYLIST_IN_EDIT_ID")) : null);
		}
	}

	@Override
	protected void onResume() {
		if (DebugFlags.DEBUG)
			Log.d(TAG, "onResume");

		super.onResume();
		// The screen is reported on every resume, not only on creation.
		analyticsTracker.trackScreen(this, "Playlist");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (DebugFlags.DEBUG)
			Log.d(TAG, "onSaveInstanceState");

		super.onSaveInstanceState(outState);

		// keep the id of the playlist being edited
		Long editingId = viewModel.editingId;
		// The key is written only for a non-null id, so its absence restores null in onCreate.
		if (editingId != null)
			outState.putLong("PLAYLIST_IN_EDIT_ID", editingId);
	}

	/**
	 * Replaces the playlist list with the list of files of the edited playlist
	 */
	void showPlaylistFiles() {
		PlaylistFileListFragment fileListFragment = new PlaylistFileListFragment();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.playlist_container, fileListFragment, playlistFileFragmentTag);
		// Adding to the back stack makes Back return to the playlist list.
		transaction.addToBackStack((String) null);
		transaction.commit();
	}

	/**
	 * Handles a playlist intent sent by playPlaylist(), loading the playlist in the player
	 *
	 * @return true if the intent was a playlist intent
	 */
	public static boolean handlePlaylistIntent(MidiPlayerFragment player, Intent intent) {
		// Intents with any other action, or without extras, are left for the caller to handle.
		if (!"it.selvitia.midi.playlist".equals(intent.getAction()))
			return false;

		Bundle extras = intent.getExtras();
		if (extras == null)
			return false;

		String playlistName = extras.getString("it.selvitia.midi.playlistname");
		// The list is expected to be present, as playPlaylist always writes it; a null list would
		// fail at size().
		ArrayList<String> fileNames = extras.getStringArrayList("it.selvitia.midi.playlist");
		String fileName = extras.getString("it.selvitia.midi.file");
		// A missing autoplay key reads as false.
		boolean autoPlay = extras.getBoolean("it.selvitia.midi.autoplay");

		ArrayList<StorageFile> files = new ArrayList<>(fileNames.size());
		for (String name : fileNames)
			files.add(new StorageFile(name));

		player.open(new StorageFile(fileName), Boolean.valueOf(autoPlay), new FileGroup(playlistName, files));
		return true;
	}

}
