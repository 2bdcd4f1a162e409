/*
 * Connects activities to the bound MidiPlayerService, which it gets from MidiService's local
 * binder, and registers itself as that service's observer. obtainInstance finds or adds one
 * retained, headless fragment by tag; onResume starts and binds the service. Commands are passed
 * to the service and dropped while it is disconnected, while open, loadSoundFonts and
 * playWhenReady are queued until the state leaves INITIALIZING and run on a later tick. Events and
 * ticks from the service are passed on to the registered listeners. On a configuration change only
 * the observer is removed; a real stop or destroy unbinds the service.
 */
package it.selvitia.midi.playback;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.media.MediaMetadataCompat;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.DebugFlags;
import it.selvitia.midi.audio.FileGroup;
import it.selvitia.midi.audio.LyricsData;
import it.selvitia.midi.audio.SampleLevels;
import it.selvitia.midi.config.ChannelState;
import it.selvitia.midi.config.FocusState;
import it.selvitia.midi.config.MidiPlayerService;
import it.selvitia.midi.config.PlayOrder;
import it.selvitia.midi.config.PlayerSettings;
import it.selvitia.midi.config.PlayerState;
import it.selvitia.midi.config.Playlist;
import it.selvitia.midi.dialogs.ErrorDialog;
import it.selvitia.midi.midiplayer.service.MidiService;
import it.selvitia.midi.midiprogram.MidiProgram;
import it.selvitia.midi.play.BassMidiStream;
import it.selvitia.midi.play.FilePlayer;
import it.selvitia.midi.play.FxSetting;
import it.selvitia.midi.play.SoundFontConfiguration;
import it.selvitia.midi.play.SoundFontEntry;
import it.selvitia.midi.play.StoragePlayer;
import it.selvitia.midi.soundfont.PresetDialogFragment;
import it.selvitia.util.appcompat.BaseActivity;
import it.selvitia.util.file.StorageFile;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Gets binding callbacks as a ServiceConnection, playback callbacks as a PlayerCallback and
 * program picks from the preset dialog.
 */
public class MidiPlayerFragment extends Fragment implements ServiceConnection, PlayerCallback, StateListener,
		PresetDialogFragment.PresetSelectListener {

	/**
	 * The application context is used to start and bind the service, so the binding is not tied to
	 * an activity instance that the retained fragment outlives.
	 */
	private Application application;
	/**
	 * Set on connection and cleared on disconnection; only clearLastState uses it.
	 */
	private MidiService.LocalBinder binder;
	/**
	 * Guarded by synchronizing on the list itself in every method that touches it.
	 */
	private final ArrayList<MidiEventListener> listeners = new ArrayList<>();
	/**
	 * A set, so adding the same listener twice registers it once; insertion order sets the order
	 * of the onTick calls.
	 */
	private final LinkedHashSet<TickListener> tickListeners = new LinkedHashSet<>();
	/**
	 * Null while disconnected; each command checks it and silently does nothing in that case.
	 */
	private MidiPlayerService player;
	/**
	 * True from a successful bindService until unbindService, including the time before
	 * onServiceConnected arrives.
	 */
	private boolean bound;
	/**
	 * Actions held back by runWhenInitialized while the state is INITIALIZING; onTick runs and
	 * empties it.
	 */
	private ArrayList<Runnable> pendingActions = new ArrayList<>();

	/**
	 * Suffix for the debug logs; empty once the fragment is detached from its activity.
	 */
	private String activityTag() {
		FragmentActivity activity = getActivity();
		return activity == null ? "" : " [" + activity.getClass().getSimpleName() + "]";
	}

	/**
	 * The guard covers bindings that are held, whether or not the connection has completed.
	 */
	private void connectService() {
		// This early return keeps repeated onResume calls from binding twice, even before
		// onServiceConnected has arrived.
		if (bound)
			return;
		if (DebugFlags.DEBUG)
			Log.d("MidiPlayer", "Connecting service" + activityTag());
		Intent intent = new Intent(application, MidiService.class);
		// bindService returns false when it cannot bind, which leaves bound false so that the next
		// onResume tries again.
		bound = application.bindService(intent, this, Context.BIND_AUTO_CREATE);
	}

	private void disconnectService() {
		if (bound) {
			if (DebugFlags.DEBUG)
				Log.d("MidiPlayer", "Disconnecting service" + activityTag());
			// The observer is removed first, so the service stops calling into this fragment
			// before the binding goes away.
			if (player != null)
				player.removeObserver(this);
			application.unbindService(this);
			bound = false;
			// Android does not call onServiceDisconnected after a client's own unbind, so the
			// player reference is cleared here.
			player = null;
		}
	}

	/**
	 * After a configuration change the tag lookup finds the retained instance; a new fragment is
	 * added only when none is registered.
	 */
	public static MidiPlayerFragment obtainInstance(FragmentActivity activity) {
		if (DebugFlags.DEBUG)
			Log.d("MidiPlayer", "MidiPlayer instance recovery: " + activity.getClass().getSimpleName());
		FragmentManager fm = activity.getSupportFragmentManager();
		MidiPlayerFragment fragment = (MidiPlayerFragment) fm.findFragmentByTag("MIDI_PLAYER_FRAGMENT");
		if (fragment == null) {
			if (DebugFlags.DEBUG)
				Log.d("MidiPlayer", "Creating new MidiPlayer instance");
			fragment = new MidiPlayerFragment();
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(fragment, "MIDI_PLAYER_FRAGMENT");
			// commit runs later, so onCreate, which sets application, has not yet run when the new
			// fragment is returned.
			ft.commit();
		}
		return fragment;
	}

	/**
	 * Like the other getters, this returns null or 0 while disconnected, and callers must handle
	 * that.
	 */
	public StoragePlayer getPlayer() {
		return player == null ? null: player.getPlayer();
	}

	public Playlist getPlaylist() {
		return player == null ? null : player.getPlaylist();
	}

	public long getPosition() {
		return player != null ? player.getPosition() : 0;
	}

	public List<SoundFontEntry> getSoundFonts() {
		return player == null ? null : player.getSoundFonts();
	}

	public long getDuration() {
		return player == null ? 0 : player.getDuration();
	}

	public long getSoundFontPosition() {
		return player == null ? 0 : player.getSoundFontPosition();
	}

	/**
	 * Reports INITIALIZING while disconnected, which makes runWhenInitialized queue actions until
	 * a service is connected.
	 */
	public PlayerState getState() {
		return player == null ? PlayerState.INITIALIZING : player.getState();
	}

	public FilePlayer getRecordingPlayer() {
		return player == null ? null : player.getRecordingPlayer();
	}

	public SampleLevels getRecordingState() {
		return player == null ? null : player.getRecordingState();
	}

	public boolean isConnected() {
		return player != null;
	}

	/**
	 * Unlike isConnected, this also needs the service to report an open file.
	 */
	public boolean isOpen() {
		return player != null && player.isOpen();
	}

	public void pause() {
		if (player == null)
			return;
		player.pause();
	}

	public void play() {
		if (player == null) return;
		player.play();
	}

	/**
	 * Goes through the binder rather than the player.
	 */
	public void clearLastState() {
		if (binder != null)
			binder.clearLastState();
	}

	public void close() {
		if (player == null) return;
		player.close();
	}

	public void skipForward() {
		// Passes null as the play flag to next.
		next(null);
	}

	/**
	 * Starts a karaoke recording of the open file, from its start.
	 */
	public void record() {
		if (player == null) return;
		player.record();
	}

	/**
	 * Exports the open file (with its recording) to AAC: shared through the chooser or saved to Music.
	 */
	public void encode(boolean share) {
		if (player == null) return;
		player.encode(share);
	}

	/**
	 * Deletes the karaoke recording.
	 */
	public void deleteRecording() {
		if (player == null) return;
		player.deleteRecording();
	}

	public void restartPlayback() {
		seekTo(0);
	}

	/**
	 * Sends a RefreshEvent to all listeners, then runs onTick, which also runs pending actions if
	 * the player is no longer INITIALIZING.
	 */
	public void refresh() {
		onEvent(new RefreshEvent());
		onTick();
	}

	public void stop() {
		if (player == null) return;
		player.stop();
	}

	public void clearListeners() {
		synchronized (listeners) {
			listeners.clear();
		}
		// The tick set is cleared outside the lock, like every other use of it.
		tickListeners.clear();
	}

	@Override
	public void onDestroy() {
		if (DebugFlags.DEBUG)
			Log.d("MidiPlayer", "onDestroy" + activityTag());
		disconnectService();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		if (DebugFlags.DEBUG)
			Log.d("MidiPlayer", "onPause" + activityTag());
		super.onPause();
		// Presets are saved each time the fragment pauses while connected.
		if (player != null)
			player.savePresets();
	}

	@Override
	public void onResume() {
		if (DebugFlags.DEBUG)
			Log.d("MidiPlayer", "onResume " + this + activityTag());
		super.onResume();
		Intent intent = new Intent(application, MidiService.class);
		// The service is started as well as bound, so it is not limited to the time the binding
		// lasts.
		intent.setAction("it.selvitia.midi.start");
		try {
			application.startService(intent);
		} catch (Exception ignored) {
		}
		connectService();
		// After a configuration change the binding was kept and connectService returns early, so
		// this is where the observer that onStop removed comes back.
		if (player != null)
			player.setObserver(this);
	}

	public void removeListener(MidiEventListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	@Override
	public void onStart() {
		if (DebugFlags.DEBUG)
			Log.d("MidiPlayer", "onStart" + activityTag());
		super.onStart();
	}

	@Override
	public void onCreate(Bundle savedState) {
		if (DebugFlags.DEBUG)
			Log.d("MidiPlayer", "onCreate" + activityTag());
		super.onCreate(savedState);
		// The instance survives activity recreation, so binder, player, listeners and pending
		// actions carry over.
		setRetainInstance(true);
		application = getActivity().getApplication();
	}

	@Override
	public void onStop() {
		if (DebugFlags.DEBUG)
			Log.d("MidiPlayer", "onStop" + activityTag());
		super.onStop();
		// An ongoing recording is paused only when the activity really stops, not when it rotates.
		if (getState() == PlayerState.RECORDING && !getActivity().isChangingConfigurations()) {
			pause();
		}
		// A real stop unbinds; a configuration change keeps the binding and only stops the
		// callbacks.
		if (!getActivity().isChangingConfigurations()) {
			disconnectService();
		}
		else if (player != null) {
			player.removeObserver(this);
		}
	}

	public void setTrackEnabled(int track, boolean enabled) {
		if (player == null)
			return;
		// Enabled is inverted into the muted flag of the channel.
		player.setChannelMuted(track, !enabled);
	}

	@Override
	public void onTick() {

		// compile a list of listeners, so that no errors
		// will occur in case listeners are added or removed
		// during the onTick() calls
		ArrayList<TickListener> listeners = new ArrayList<>(tickListeners);

		for (TickListener listener : listeners) {
			// only if the listener is still listed call onTick()
			if (tickListeners.contains(listener))
				listener.onTick();
		}

		// The queue is copied and cleared before running, so an action that queues another one
		// neither changes the list being iterated nor has its new entry wiped by the clear.
		if (pendingActions.size() > 0 && getState() != PlayerState.INITIALIZING) {
			List<Runnable> todo = new ArrayList<>(pendingActions);
			pendingActions.clear();
			for (Runnable action : todo)
				action.run();
		}
	}

	public void setTempo(int percent) {
		if (player == null)
			return;
		player.setSpeed(percent);
	}

	public void setVolume(int percent) {
		if (player == null)
			return;
		player.setVolume(percent);
	}

	public void setKaraokeNormalization(boolean on) {
		if (player == null)
			return;
		player.setKaraokeNormalization(on);
	}

	public void setMuted(boolean mute) {
		if (player == null)
			return;
		player.setKaraokeNormalization(mute);
	}

	public int getBpm(int track) {
		// Reads the bpm from a BassMidiStream player; 120 when disconnected or when the player is
		// of another type.
		return player != null && player.getPlayer() instanceof BassMidiStream ? ((BassMidiStream) player.getPlayer()).getBpm() : 120;
	}

	public void setKaraokeDelay(int delay) {
		if (player == null)
			return;
		player.setKaraokeDelay(delay);
	}

	public void setTranspose(int semitones) {
		if (player == null) return;
		player.setTranspose(semitones);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		if (DebugFlags.DEBUG)
			Log.d("MidiPlayer", "onServiceConnected " + name + ", " + service + activityTag());
		// The cast works only for an in-process local binder from MidiService.
		binder = (MidiService.LocalBinder) service;
		player = binder.getService();
		// The observer is registered before refresh, so the tick that refresh runs already sees
		// the new player.
		player.setObserver(this);
		refresh();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		if (DebugFlags.DEBUG)
			Log.d("MidiPlayer", "onServiceDisconnected " + name + activityTag());
		// Called when the service is lost, not on unbind; bound stays true, and Android calls
		// onServiceConnected again when the service comes back.
		binder = null;
		player = null;
	}

	public void playWhenReady() {
		// The lambda reads player only when it runs, after a service has connected.
		runWhenInitialized(() -> player.play());
	}

	public void resetPlayback() {
		if (player == null) return;
		player.resetSettings();
	}

	public FocusState getFocusState() {
		return player == null ? null : player.getFocusState();
	}

	public Charset getCharset() {
		return player == null ? null : player.getLyricsCharset();
	}

	public PlayerSettings getPresets() {
		return player == null ? null : player.getPresets();
	}

	public long getLatency() {
		return player != null ? player.getDuration() : 0;
	}

	public LyricsData getLyrics() {
		return player == null ? null : player.getLyrics();
	}

	public MediaMetadataCompat getMetadata() {
		return player == null ? null : player.getMetadata();
	}

	public ChannelState getMidiSettings() {
		return player == null ? null : player.getMidiSettings();
	}

	@Override
	public void finishApp() {
		FragmentActivity activity = getActivity();
		// finishAffinity closes this activity and the ones below it in the task that share its
		// affinity.
		if (activity != null)
			activity.finishAffinity();
	}

	public void setKaraokeLevel(int level) {
		if (player == null) return;
		player.setKaraokeLevel(level);
	}

	public void setKeyShift(int semitones) {
		if (player == null) return;
		player.setTranspose(semitones);
	}

	public void removeTickListener(TickListener listener) {
		tickListeners.remove(listener);
	}

	public void open(StorageFile file, Boolean play, FileGroup group) {
		// Example: open called before connection finds getState() INITIALIZING because player is
		// null, so the call is queued. onServiceConnected then calls refresh and onTick, which
		// opens the file if the service state has moved on; otherwise the call waits for a later
		// tick.
		runWhenInitialized(() -> player.open(file, play, group));
	}

	public void setTrackSolo(int track, boolean solo) {
		if (player == null) return;
		player.setChannelSolo(track, solo);
	}

	public void previous(Boolean play) {
		if (player == null) return;
		player.previous(play);
	}

	private void runWhenInitialized(Runnable action) {
		// Runs at once when connected and initialized, otherwise queues the action; nothing here
		// ever drops it.
		if (getState() != PlayerState.INITIALIZING)
			action.run();
		else
			pendingActions.add(action);
	}

	public void setKaraokeEffect(int type, Boolean enabled, FxSetting setting) {
		if (player == null) return;
		player.setKaraokeEffect(type, enabled, setting);
	}

	public void addListener(MidiEventListener listener) {
		synchronized (listeners) {
			listeners.add(listener);
			// The new listener gets a RefreshEvent at once, while the lock is held, so it can draw
			// the current state.
			listener.onEvent(new MidiEventListener.RefreshEvent());
		}
	}

	public void setChannelLevel(int channel, int level) {
		if (player == null) return;
		player.setChannelLevel(channel, level);
	}

	public void setProgram(int channel, MidiProgram program) {
		if (player == null) return;
		player.setChannelProgram(channel, program);
	}

	/**
	 * A program picked in the preset dialog of a channel.
	 */
	@Override
	public void onProgramSelected(int channel, MidiProgram program) {
		setProgram(channel, program);
	}

	public void addTickListener(TickListener listener) {
		tickListeners.add(listener);
		// The new listener is ticked at once so it shows the current position without waiting for
		// the service.
		listener.onTick();
	}

	public void loadSoundFonts(List<SoundFontConfiguration> list, boolean autoplay, long startPos) {
		runWhenInitialized(() -> player.loadSoundFonts(list, autoplay, startPos));
	}

	public void setPlaybackMode(PlayOrder playOrder) {
		if (player != null)
			player.setPlaylistMode(playOrder);
	}

	public void next(Boolean play) {
		if (player == null) return;
		player.next(play);
	}

	public void seekTo(long position) {
		if (player == null) return;
		player.seekTo(position);
	}

	public void setAudioEffect(int type, Boolean enabled, FxSetting setting) {
		if (player == null) return;
		player.setAudioEffect(type, enabled, setting);
	}

	public void setSoundFonts(List<SoundFontEntry> files) {
		if (player == null) return;
		player.setSoundFonts(files);
	}

	@Override
	public void onEvent(MidiEventListener.Event event) {
		// Delivery holds the list lock, so add and remove calls from other threads wait until
		// every listener has the event.
		synchronized (listeners) {
			for (MidiEventListener l : listeners) {
				l.onEvent(event);
			}
		}
	}

	@Override
	public void showMessage(int resId, String details) {
		// The host activity must be a BaseActivity for this cast.
		ErrorDialog.showErrorMessage((BaseActivity) getActivity(), resId, details);
	}

}
