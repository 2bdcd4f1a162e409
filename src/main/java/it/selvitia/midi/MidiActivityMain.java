/*
 * The player screen. onCreate gets the player fragment, then builds the fragment switcher and the
 * four end-drawer panels that depend on it, and subscribes to licence changes so ads are shown or
 * removed. While resumed, the activity listens to the player, and each tick calls updateFragments
 * to pick the layout for the player state. onPause stops listening and stores the preferences.
 * Start-drawer commands go through navigate, and file picks come back through onActivityResult by
 * request code and are handed to the player.
 */
package it.selvitia.midi;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.midi.android.R;

import java.io.File;
import java.util.Arrays;
import java.util.Observer;
import java.util.Set;

import app.AppRater;
import app.DebugFlags;
import app.StoreLauncher;
import app.invites.InvitationService;
import it.selvitia.ads.InterstitialCustom;
import it.selvitia.ads.mopub.MoPubBannerFragment;
import it.selvitia.ads.mopub.MoPubInterstitialFragment;
import it.selvitia.filechooser.FileListActivity;
import it.selvitia.filechooser.FileListFilterExtension;
import it.selvitia.midi.config.PlayerState;
import it.selvitia.midi.dialogs.AboutDialog;
import it.selvitia.midi.dialogs.ErrorDialog;
import it.selvitia.midi.dialogs.InvitesDialog;
import it.selvitia.midi.dialogs.PurchaseAckDialog;
import it.selvitia.midi.dialogs.PurchaseDialog;
import it.selvitia.midi.play.StoragePlayer;
import it.selvitia.midi.playback.MidiEventListener;
import it.selvitia.midi.playback.MidiPlayerFragment;
import it.selvitia.midi.playback.TickListener;
import it.selvitia.midi.playlist.PlaylistActivity;
import it.selvitia.midi.preferences.ActivityPreferences;
import it.selvitia.midi.preferences.AppPreferences;
import it.selvitia.midi.preferences.MidiPreferences;
import it.selvitia.midi.soundfont.SoundFontActivity;
import it.selvitia.midi.view.MidiChannelMenu;
import it.selvitia.midi.view.MidiClosedFragment;
import it.selvitia.midi.view.MidiControlFragment;
import it.selvitia.midi.view.MidiProgressFragment;
import it.selvitia.midi.view.MidiSurfaceFragment;
import it.selvitia.util.appcompat.DrawerActivity;
import it.selvitia.util.appcompat.FragmentSwitcher;
import it.selvitia.util.appcompat.PermissionMissingDialog;
import it.selvitia.util.appcompat.PermissionRequester;
import it.selvitia.util.billing.LicenseChecker;
import it.selvitia.util.file.DocumentPicker;
import it.selvitia.util.file.StorageFile;

/**
 * The main screen: the player fragments switched by the player state, a start drawer with the
 * commands and an end drawer with the karaoke, lyrics and charset pages.
 */
public class MidiActivityMain extends DrawerActivity implements AppRater.AppRaterHandler, TickListener,
		MidiEventListener, FragmentSwitcher.FragmentFactory
{
	/**
	 * These codes tell the three picker results apart in onActivityResult; the permission
	 * requesters below use 1011 to 1013.
	 */
	private static final int REQUEST_OPEN_LOCAL_FILE = 1001, REQUEST_OPEN_STORAGE_FILE = 1002,
		REQUEST_OPEN_TTF_FILE = 1003;

	/**
	 * Document types offered by the storage picker.
	 */
	private static final String[] MIDI_MIME_TYPES = { "audio/midi", "audio/x-midi", "audio/mid", "application/x-midi" };

	/**
	 * onCreate uses this to hide the storage-picker drawer item below KitKat (API 19).
	 */
	public final boolean sdkAtLeastKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	public final InvitationService inviteService = new InvitationService(this);

	/**
	 * The callback uses the player field that onCreate sets, so this permission must only be
	 * requested after onCreate.
	 */
	private final PermissionRequester recordPermission = new PermissionRequester(this, Manifest.permission.RECORD_AUDIO, 1011,
		new PermissionRequester.PermissionCallback()
		{
			@Override
			public void onResult(PermissionRequester requester, Set<String> missing)
			{
				// An empty missing set means every requested permission was granted.
				if (missing.size() == 0)
					player.record();
				else
					PermissionMissingDialog.show(MidiActivityMain.this, R.style.DialogAlertFragmentTheme,
						R.drawable.baseline_warning_24, R.string.permission_title, R.string.permission_record_audio);
			}
		});

	/**
	 * When granted, opens the chooser in the folder of the last local file; the showAllFiles
	 * setting selects the extended or the default extension list.
	 */
	private final PermissionRequester readPermission = new PermissionRequester(this, Manifest.permission.READ_EXTERNAL_STORAGE, 1012,
		new PermissionRequester.PermissionCallback()
		{
			@Override
			public void onResult(PermissionRequester requester, Set<String> missing)
			{
				if (missing.size() == 0)
					startFileChooser(REQUEST_OPEN_LOCAL_FILE, R.string.open_midi_file, midiFolder(preferences.lastLocalFile.getValue()),
						appPreferences.showAllFiles.getValue() ? MidiFileTypes.EXTENDED_EXTENSIONS : MidiFileTypes.DEFAULT_EXTENSIONS);
				else
					showReadPermissionMissing();
			}
		});

	/**
	 * The same permission as readPermission, but its own request code sends the grant to the font
	 * chooser, which offers ttf and otf files.
	 */
	private final PermissionRequester ttfPermission = new PermissionRequester(this, Manifest.permission.READ_EXTERNAL_STORAGE, 1013,
		new PermissionRequester.PermissionCallback()
		{
			@Override
			public void onResult(PermissionRequester requester, Set<String> missing)
			{
				if (missing.size() == 0)
					startFileChooser(REQUEST_OPEN_TTF_FILE, R.string.lyrics_text_face_ttf_select, midiFolder(preferences.lyricsTtfFile.getValue()),
						Arrays.asList("ttf", "otf"));
				else
					showReadPermissionMissing();
			}
		});

	private MidiPlayerFragment player;
	private MoPubInterstitialFragment interstitial;
	private AppPreferences appPreferences;
	private MidiPreferences preferences;
	private FragmentSwitcher switcher;
	private ActivityPanel[] panels;
	/**
	 * -1 means no channel is selected; onTick resets it when the song changes.
	 */
	private int selectedChannel = -1;
	/**
	 * Id of the song the current channel selection belongs to; 0 while there is no song.
	 */
	private int currentSongId;

	/**
	 * Gives the folder to open the chooser in: null stays null, a directory is kept, and anything
	 * else gives its parent, so "/music/a.mid" gives "/music", even if the file no longer exists.
	 */
	private static String midiFolder(String path)
	{
		if (path == null)
			return null;
		File file = new File(path);
		return file.isDirectory() ? path : file.getParent();
	}

	private void startFileChooser(int requestCode, int titleRes, String path, java.util.List<String> extensions)
	{
		FileListActivity.start(this, requestCode, R.style.FileChooserTheme, R.style.ToolbarPopupStyle,
			getString(titleRes), path,
			new FileListFilterExtension(false, R.drawable.baseline_folder_24, 0, extensions,
				R.drawable.baseline_audio_file_24, 0, R.drawable.baseline_audio_file_24, R.color.navigation_icon_disabled),
			false, false);
	}

	private void showReadPermissionMissing()
	{
		PermissionMissingDialog.show(this, R.style.DialogAlertFragmentTheme,
			R.drawable.baseline_warning_24, R.string.permission_title, R.string.permission_read_file);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		appPreferences = MidiApplication.getAppPreferences(getApplication());
		preferences = MidiApplication.getMidiPreferences(getApplication());

		setContentView(R.layout.activity_main);
		setupDrawers(R.id.drawer_layout, R.id.nav_view_start, R.id.nav_view_end);
		// Hides the storage-picker item below KitKat (API 19).
		getStartDrawer().getMenuItem(R.id.nav_open_storage_file).setVisible(sdkAtLeastKitKat);

		player = MidiPlayerFragment.obtainInstance(this);
		// The player fragment is added at once, so the screen's fragments find this instance.
		getSupportFragmentManager().executePendingTransactions();
		// Built after the pending transaction above has run, and given the saved bundle so it can
		// restore the state that onSaveInstanceState stored.
		switcher = new FragmentSwitcher(this, savedInstanceState, this, R.id.main_container);

		// Every panel takes the player, so they can only be built once it exists; showPanel and
		// refreshView walk this array.
		panels = new ActivityPanel[] {
			new KaraokePage(this, player, savedInstanceState),
			new LyricsPage(this, player, savedInstanceState),
			new CharsetPage(this, player, savedInstanceState),
			new PlaybackPage(this, player)
		};
		// Starts on the karaoke page and refreshes the panel that belongs to it.
		showPanel(R.id.nav_midi);

		// Registered before updateAds runs, so any licence change after that also reaches
		// updateAds; onDestroy removes it again.
		LicenseChecker.getInstance().addObserver(licenceObserver);
		updateAds();

		// Only on a fresh start, so a recreated activity does not handle its launching intent a
		// second time or show the rating prompt again.
		if (savedInstanceState == null)
		{
			handleIntent(getIntent());
			AppRater.showIfDue(this, 10, 5, R.style.DialogFragmentTheme, R.layout.dialog_app_rater, R.id.rate_yes, R.id.rate_no);
		}
	}

	@Override
	protected void onDestroy()
	{
		// Removed here so later licence changes no longer call into this destroyed activity.
		LicenseChecker.getInstance().deleteObserver(licenceObserver);
		super.onDestroy();
	}

	/**
	 * runOnUiThread makes updateAds, which touches fragments and the menu, run on the UI thread
	 * whatever thread sends the notification.
	 */
	private final Observer licenceObserver = (observable, arg) -> runOnUiThread(this::updateAds);

	/** Shows the banner and prepares the interstitial only while the licence says ads are on. */
	private void updateAds()
	{
		// Null while no banner has been added to the container.
		Fragment banner = getSupportFragmentManager().findFragmentById(R.id.banner_container);
		MenuItem noAds = getStartDrawer().getMenuItem(R.id.nav_noads);
		if (LicenseChecker.getInstance().hasNoAds())
		{
			// "Remove ads" shows only while ads are on: shown, the licence has just been bought.
			if (noAds.isVisible())
				PurchaseAckDialog.show(this);
			// commitAllowingStateLoss, because this can run from the observer after the state has
			// been saved, when a plain commit would throw.
			if (banner != null)
				getSupportFragmentManager().beginTransaction().remove(banner).commitAllowingStateLoss();
			// With interstitial null, afterInterstitial runs actions at once.
			MoPubInterstitialFragment.detachFragment(this);
			interstitial = null;
		}
		else
		{
			// The banner is added only when none is there, so repeated calls do not stack banners.
			if (banner == null)
				getSupportFragmentManager().beginTransaction().add(R.id.banner_container,
					MoPubBannerFragment.newInstance("", R.drawable.banner_fallback,
						"market://details?id=" + getPackageName())).commitAllowingStateLoss();
			interstitial = MoPubInterstitialFragment.attachFragment(this, "",
				InterstitialCustom.newIntent(this, 0, R.layout.interstitial_custom,
					"market://details?id=" + getPackageName()));
		}
		// Must come after the purchase check above, which reads the visibility left by the
		// previous call; the item is visible exactly while ads are on.
		noAds.setVisible(!LicenseChecker.getInstance().hasNoAds());
	}

	/**
	 * Runs the action once the interstitial closes, or at once while ads are off.
	 */
	private void afterInterstitial(Runnable action)
	{
		if (interstitial == null)
			action.run();
		else
			interstitial.show(null, action);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Keeps getIntent returning the newest intent.
		setIntent(intent);
		handleIntent(intent);
	}

	/**
	 * Handles the intents pointing at this activity: a playlist sent by PlaylistActivity, an error
	 * sent by the service, a MIDI file to view; the service's session activity is a plain start.
	 */
	private void handleIntent(Intent intent)
	{
		if (intent == null)
			return;
		if (DebugFlags.DEBUG)
			Log.d(tag, "Intent: " + intent);
		// The first handler that accepts the intent ends the handling, in this order: playlist,
		// error, then view; a view intent without data is ignored.
		if (PlaylistActivity.handlePlaylistIntent(player, intent))
			return;
		if (ErrorDialog.showFromIntent(this, intent))
			return;
		// The autoPlayOnOpen setting decides whether playback starts as soon as the file opens.
		if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null)
			player.open(new StorageFile(this, intent.getData()), appPreferences.autoPlayOnOpen.getValue(), null);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Listening only while resumed; onPause removes both listeners.
		player.addListener(this);
		player.addTickListener(this);
		// Shows any state change that happened while the screen was paused.
		updateFragments();
	}

	@Override
	protected void onPause()
	{
		player.removeListener(this);
		player.removeTickListener(this);
		// Settings changed here or by the player are stored when the screen goes away.
		preferences.onPause();
		appPreferences.onPause();
		super.onPause();
	}

	@Override
	protected void onPostResume()
	{
		super.onPostResume();
		// Runs once the activity and its fragments have resumed.
		switcher.applyPendingState();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// The switcher's state goes into the bundle that onCreate later passes back to the
		// FragmentSwitcher constructor.
		switcher.saveState(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
			case REQUEST_OPEN_LOCAL_FILE:
			{
				// A cancelled pick gives null or no files; only the first file is used.
				File[] files = FileListActivity.getResultFiles(resultCode, data);
				if (files != null && files.length > 0)
				{
					// Remembered so that the next chooser opens in this file's folder through
					// midiFolder.
					preferences.lastLocalFile.setValue(files[0].getPath());
					player.open(new StorageFile(files[0]), appPreferences.autoPlayOnOpen.getValue(), null);
				}
				break;
			}
			case REQUEST_OPEN_STORAGE_FILE:
			{
				// Null when the pick was cancelled.
				Uri uri = DocumentPicker.extractUri(this, resultCode, data);
				if (uri != null)
					player.open(new StorageFile(this, uri), appPreferences.autoPlayOnOpen.getValue(), null);
				break;
			}
			case REQUEST_OPEN_TTF_FILE:
			{
				File[] files = FileListActivity.getResultFiles(resultCode, data);
				if (files != null && files.length > 0)
				{
					preferences.lyricsTtfFile.setValue(files[0].getPath());
					// Selecting a TTF also switches the face to CUSTOM; onSettingsChanged then
					// refreshes the pages and views so they use it.
					preferences.lyricsFace.setValue(FontChoice.CUSTOM);
					onSettingsChanged();
				}
				break;
			}
		}
	}

	@Override
	protected void onDrawerItemSelected(int itemId)
	{
		navigate(itemId);
	}

	/**
	 * Runs a command of the start drawer (also used by the closed-state screen's buttons).
	 */
	public void navigate(int navId)
	{
		if (navId == R.id.nav_open_local_file)
			readPermission.request();
		else if (navId == R.id.nav_open_storage_file)
			DocumentPicker.launch(this, REQUEST_OPEN_STORAGE_FILE, MIDI_MIME_TYPES);
		else if (navId == R.id.nav_open_playlist)
			startActivity(new Intent(this, PlaylistActivity.class));
		else if (navId == R.id.nav_soundfonts)
			afterInterstitial(() -> startActivity(new Intent(this, SoundFontActivity.class)));
		else if (navId == R.id.nav_export_save)
			player.encode(false);
		else if (navId == R.id.nav_export_share)
			player.encode(true);
		else if (navId == R.id.nav_midi || navId == R.id.nav_lyrics || navId == R.id.nav_charset || navId == R.id.nav_playback)
			openPanel(navId);
		else if (navId == R.id.nav_settings)
			startActivity(new Intent(this, ActivityPreferences.class));
		else if (navId == R.id.nav_invite)
			InvitesDialog.show(this);
		else if (navId == R.id.nav_help)
			AboutDialog.show(this);
		else if (navId == R.id.nav_noads)
			PurchaseDialog.show(this);
	}

	private void showPanel(int navId)
	{
		// A page id shows exactly one of the four pages; any other id hides all four.
		findViewById(R.id.page_karaoke).setVisibility(navId == R.id.nav_midi ? View.VISIBLE : View.GONE);
		findViewById(R.id.page_lyrics).setVisibility(navId == R.id.nav_lyrics ? View.VISIBLE : View.GONE);
		findViewById(R.id.page_charset).setVisibility(navId == R.id.nav_charset ? View.VISIBLE : View.GONE);
		findViewById(R.id.page_playback).setVisibility(navId == R.id.nav_playback ? View.VISIBLE : View.GONE);
		// Only the matching panel is refreshed here; the others are refreshed when they are shown.
		for (ActivityPanel panel : panels)
			if (panel.navItemId == navId)
				panel.refresh();
	}

	private void openPanel(int navId)
	{
		showPanel(navId);
		getEndDrawer().setClosed(false);
	}

	public void openLyricsSettings()
	{
		openPanel(R.id.nav_lyrics);
	}

	public void requestRecordPermission()
	{
		recordPermission.request();
	}

	public void requestTtfPermission()
	{
		ttfPermission.request();
	}

	/**
	 * A setting was changed on a page: the pages and the views show it.
	 */
	public void onSettingsChanged()
	{
		refreshView();
	}

	public void refreshView()
	{
		// All panels are refreshed, shown or not, and then the player.
		for (ActivityPanel panel : panels)
			panel.refresh();
		player.refresh();
	}

	public void selectChannel(int channel)
	{
		selectedChannel = channel;
		// The channel menu is anchored on the output view.
		MidiChannelMenu.show(this, player, findViewById(R.id.midi_output_view), channel);
	}

	public int getSelectedChannel()
	{
		return selectedChannel;
	}

	/**
	 * The id of the stream the channel selection belongs to.
	 */
	public int getCurrentSongId()
	{
		return currentSongId;
	}

	@Override
	public void onTick()
	{
		StoragePlayer song = player.getPlayer();
		// No player gives id 0. A change, such as from 3 to 4, makes the next line clear the
		// channel selection.
		int songId = song == null ? 0 : song.getId();
		if (songId != currentSongId)
		{
			// A new song starts with no channel selected.
			currentSongId = songId;
			selectedChannel = -1;
		}
		// Called on each tick, so the layout follows the player's state.
		updateFragments();
	}

	@Override
	public void onEvent(MidiEventListener.Event event)
	{
		// Only refresh and stop events update the panels, and runOnMainThread moves that work to
		// the main thread whatever thread delivers the event.
		if (event instanceof MidiEventListener.RefreshEvent || event instanceof MidiEventListener.StopEvent)
			DebugFlags.runOnMainThread(() -> {
				for (ActivityPanel panel : panels)
					panel.refresh();
			});
	}

	/**
	 * Shows the fragments of the player state: the closed screen, the progress screen, or the
	 * player's controls and views.
	 */
	private void updateFragments()
	{
		PlayerState state = player.getState();
		FragmentSwitcher.ConfigState config;
		// CLOSED uses the closed layout; INITIALIZING, LOADING and ENCODING use the progress
		// layout; every other state uses the player layout with its four fragments.
		switch (state)
		{
			case CLOSED:
				config = new FragmentSwitcher.ConfigState(R.layout.main_closed, Arrays.asList(R.id.fragment_closed));
				break;
			case INITIALIZING:
			case LOADING:
			case ENCODING:
				config = new FragmentSwitcher.ConfigState(R.layout.main_progress, Arrays.asList(R.id.fragment_progress));
				break;
			default:
				config = new FragmentSwitcher.ConfigState(R.layout.main_player, Arrays.asList(R.id.fragment_control,
					R.id.fragment_samples, R.id.fragment_output, R.id.fragment_lyrics));
				break;
		}
		switcher.setState(config);
		// true exactly for the states that use the player layout, so export is only possible while
		// a song is loaded and idle.
		boolean open = state != PlayerState.CLOSED && state != PlayerState.INITIALIZING && state != PlayerState.LOADING
			&& state != PlayerState.ENCODING;
		getStartDrawer().getMenuItem(R.id.nav_export_save).setEnabled(open);
		getStartDrawer().getMenuItem(R.id.nav_export_share).setEnabled(open);
	}

	@Override
	public Fragment createFragment(int fragmentViewId)
	{
		// Every fragment id listed in updateFragments needs a branch here, or the throw at the end
		// fires; the lyrics view also gets its button id.
		if (fragmentViewId == R.id.fragment_closed)
			return new MidiClosedFragment();
		if (fragmentViewId == R.id.fragment_progress)
			return new MidiProgressFragment();
		if (fragmentViewId == R.id.fragment_control)
			return new MidiControlFragment();
		if (fragmentViewId == R.id.fragment_samples)
			return MidiSurfaceFragment.newInstance(R.layout.midi_view_samples, R.id.midi_samples_view, 0);
		if (fragmentViewId == R.id.fragment_output)
			return MidiSurfaceFragment.newInstance(R.layout.midi_view_output, R.id.midi_output_view, 0);
		if (fragmentViewId == R.id.fragment_lyrics)
			return MidiSurfaceFragment.newInstance(R.layout.midi_view_lyrics, R.id.midi_lyrics_view, R.id.midi_lyrics_button);
		throw new IllegalArgumentException("No fragment for view " + fragmentViewId);
	}

	@Override
	public void onResult(boolean result)
	{
		// Called with the answer from the rating prompt; true opens the store page.
		if (result)
			StoreLauncher.openStore(this);
	}
}
