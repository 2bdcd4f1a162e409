/*
 * Drives the playback and recording control bar from the shared MidiPlayerFragment: it switches
 * between a progress panel and a controls panel, sets button looks from the player state, and
 * turns button clicks and seek-bar drags into player calls. Refreshes come from tick callbacks,
 * registered between onStart and onStop, and from a runnable that reposts itself every 250 ms
 * while encoding, playing or recording. Button and panel views are rebuilt only when a snapshot of
 * the state changes, while position is refreshed on every pass. The player reports times in
 * microseconds, and the bars hold milliseconds.
 */
package it.selvitia.midi.view;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.midi.android.R;

import app.DebugFlags;
import app.ui.ImageStateButton;

import it.selvitia.midi.MidiActivityMain;
import it.selvitia.midi.MidiApplication;
import it.selvitia.midi.audio2.AudioHandler;
import it.selvitia.midi.dialogs.HeadphonesDialog;
import it.selvitia.midi.dialogs.RecordingDeleteDialog;
import it.selvitia.midi.playback.MidiPlayerFragment;
import it.selvitia.midi.playback.TickListener;
import it.selvitia.midi.config.PlayOrder;
import it.selvitia.midi.config.PlayerState;
import it.selvitia.midi.config.Playlist;
import it.selvitia.midi.preferences.AppPreferences;
import it.selvitia.util.appcompat.BaseActivity;

import java.util.Locale;

public class MidiControlFragment extends Fragment implements TickListener, SeekBar.OnSeekBarChangeListener {

    public static String TAG = "MidiControlFragment";

    /**
     * Enabled looks pass a string resource and color 0, disabled looks pass the disabled color and
     * string 0; each pair shares one drawable.
     */
    private static final ImageStateButton.ImageState prevEnabled = new ImageStateButton.ImageState(true, R.drawable.ic_skip_previous_white_36dp, 0, R.string.action_prev);
    private static final ImageStateButton.ImageState prevDisabled = new ImageStateButton.ImageState(false, R.drawable.ic_skip_previous_white_36dp, R.color.navigation_icon_disabled, 0);

    private static final ImageStateButton.ImageState nextEnabled = new ImageStateButton.ImageState(true, R.drawable.ic_skip_next_white_36dp, 0, R.string.action_next);
    private static final ImageStateButton.ImageState nextDisabled = new ImageStateButton.ImageState(false, R.drawable.ic_skip_next_white_36dp, R.color.navigation_icon_disabled, 0);

    private static final ImageStateButton.ImageState playEnabled = new ImageStateButton.ImageState(true, R.drawable.baseline_play_circle_filled_36, 0, R.string.action_play);
    private static final ImageStateButton.ImageState playDisabled = new ImageStateButton.ImageState(false, R.drawable.baseline_play_circle_filled_36, R.color.navigation_icon_disabled, 0);

    private static final ImageStateButton.ImageState recordEnabled = new ImageStateButton.ImageState(true, R.drawable.ic_microphone_variant_white_36dp, 0, R.string.action_record);
    private static final ImageStateButton.ImageState recordDisabled = new ImageStateButton.ImageState(false, R.drawable.ic_microphone_variant_white_36dp, R.color.navigation_icon_disabled, 0);

    /**
     * Pause, stop and delete have no disabled form; updateControls sets them only in states where
     * the click handlers act on them.
     */
    private static final ImageStateButton.ImageState pauseEnabled = new ImageStateButton.ImageState(true, R.drawable.baseline_pause_circle_filled_36, 0, R.string.action_pause);

    private static final ImageStateButton.ImageState stopEnabled = new ImageStateButton.ImageState(true, R.drawable.baseline_stop_36, 0, R.string.action_stop);

    private static final ImageStateButton.ImageState deleteEnabled = new ImageStateButton.ImageState(true, R.drawable.baseline_delete_36, 0, R.string.action_delete);

    private AppPreferences application;
    private MidiPlayerFragment playbackController;

    /**
     * Snapshot of the last applied state, compared in updateControls to skip rebuilding views;
     * lastState starts null, so the first refresh with a real state always counts as changed.
     */
    private PlayerState lastState = null;
    private boolean lastHasSong = false;
    private boolean lastHasPlaylist = true;
    private PlayOrder lastTrack = null;

    /**
     * seeking is true while the user drags, so refreshes leave the thumb and position text alone;
     * lastSeekProgress is the last progress already sent to the player during a paused drag.
     */
    private boolean seeking;
    private int lastSeekProgress;

    private ViewGroup progressPanel;
    private ViewGroup controlsPanel;
    private ImageStateButton playPauseButton;
    private ImageStateButton mainButton;
    private ImageStateButton prevButton;
    private ImageStateButton nextButton;
    private SeekBar seekBar;
    private TextView positionText;
    private TextView durationText;
    private ProgressBar progressBar;
    private TextView progressText;
    private MidiControlMenu moreMenu;

    /**
     * Refreshes the bar from the player. Panels and buttons change only when state, song presence,
     * playlist presence or play order differ from the previous call; position, duration and
     * encoding progress update only while the player is open. It reposts updateRunnable while
     * encoding, playing or recording.
     */
    private void updateControls() {
        if (playbackController == null)
            return;

        // store current state
        PlayerState state = playbackController.getState();
        boolean hasSong = playbackController.getRecordingPlayer() != null;
        Playlist playbackInfo = playbackController.getPlaylist();
        // A single-entry playlist counts as no playlist, which keeps previous and next disabled.
        boolean hasPlaylist = playbackInfo != null && playbackInfo.size() > 1;
        PlayOrder track = playbackInfo != null ? playbackInfo.getMode() : null;

        // only if state has changed, update the views
        boolean stateChanged = (state != lastState || hasSong != lastHasSong || hasPlaylist != lastHasPlaylist || track != lastTrack);
        lastState = state;
        lastHasSong = hasSong;
        lastHasPlaylist = hasPlaylist;
        lastTrack = track;
        if (stateChanged) {
            // Previous and next are locked while a song is loaded or while recording
            boolean navigationLocked = hasSong;

            // update the midi controls based on the current player state
            switch (state) {
                // INITIALIZING, LOADING and ENCODING hide the controls behind the progress panel;
                // only ENCODING uses a determinate bar, whose max and progress are filled in
                // further down.
                case INITIALIZING:
                    progressPanel.setVisibility(View.VISIBLE);
                    controlsPanel.setVisibility(View.INVISIBLE);
                    progressBar.setIndeterminate(true);
                    progressText.setText(R.string.progress_initializing);
                    break;
                case LOADING:
                    progressPanel.setVisibility(View.VISIBLE);
                    controlsPanel.setVisibility(View.INVISIBLE);
                    progressBar.setIndeterminate(true);
                    progressText.setText(R.string.progress_loading);
                    break;
                case ENCODING:
                    progressPanel.setVisibility(View.VISIBLE);
                    controlsPanel.setVisibility(View.INVISIBLE);
                    progressBar.setIndeterminate(false);
                    progressText.setText(R.string.progress_encoding);
                    break;
                case CLOSED:
                    progressPanel.setVisibility(View.INVISIBLE);
                    controlsPanel.setVisibility(View.VISIBLE);
                    playPauseButton.setState(playDisabled);
                    mainButton.setState(recordDisabled);
                    // With nothing open, max 0 empties the seek bar and both times show
                    // placeholders; in the other states max and times are set below, once the
                    // player is open.
                    seekBar.setMax(0);
                    seekBar.setEnabled(false);
                    positionText.setText("-:--");
                    durationText.setText("-:--");
                    break;
                case STOPPED:
                    progressPanel.setVisibility(View.INVISIBLE);
                    controlsPanel.setVisibility(View.VISIBLE);
                    playPauseButton.setState(playEnabled);
                    // In STOPPED the main button either deletes the loaded recording or starts a
                    // new one, matching the branches of the mainButton click handler.
                    mainButton.setState(hasSong ? deleteEnabled : recordEnabled);
                    seekBar.setEnabled(true);
                    break;
                case PLAYING:
                    progressPanel.setVisibility(View.INVISIBLE);
                    controlsPanel.setVisibility(View.VISIBLE);
                    playPauseButton.setState(pauseEnabled);
                    mainButton.setState(stopEnabled);
                    seekBar.setEnabled(true);
                    break;
                case PAUSED:
                    progressPanel.setVisibility(View.INVISIBLE);
                    controlsPanel.setVisibility(View.VISIBLE);
                    playPauseButton.setState(playEnabled);
                    mainButton.setState(stopEnabled);
                    seekBar.setEnabled(true);
                    break;
                case RECORDING:
                    progressPanel.setVisibility(View.INVISIBLE);
                    controlsPanel.setVisibility(View.VISIBLE);
                    playPauseButton.setState(pauseEnabled);
                    mainButton.setState(stopEnabled);
                    seekBar.setEnabled(false);
                    // Recording locks previous and next even when no song is loaded.
                    navigationLocked = true;
                    break;
                case RECORDING_PAUSED:
                    progressPanel.setVisibility(View.INVISIBLE);
                    controlsPanel.setVisibility(View.VISIBLE);
                    // When recording is paused, the play button shows the record icon, and its
                    // click calls play() to resume.
                    playPauseButton.setState(recordEnabled);
                    mainButton.setState(stopEnabled);
                    seekBar.setEnabled(false);
                    navigationLocked = true;
                    break;
            }

            // The previous and next buttons are only enabled if no playable is active, no
            // recording is in progress and there is a playlist
            prevButton.setState((!navigationLocked && hasPlaylist) ? prevEnabled : prevDisabled);
            nextButton.setState((!navigationLocked && hasPlaylist) ? nextEnabled : nextDisabled);

            // moreMenu is null when the layout has no more button.
            if (moreMenu != null)
                moreMenu.updateIcons(state, hasPlaylist, track);
        }

        // With no open player, nothing below runs and nothing is reposted, so further refreshes
        // come only from ticks.
        if (!playbackController.isOpen())
            return;

        // Current position in microseconds
        long position = playbackController.getPosition();

        // While encoding, the progress bar shows the encoding progress.
        if (state == PlayerState.ENCODING) {
            // Sizes are in milliseconds of microsecond values. For example, a duration of
            // 90,000,000 gives a max of 90,000.
            if (stateChanged)
                progressBar.setMax((int) (playbackController.getDuration() / 1000));
            progressBar.setProgress((int) (position / 1000));
            // Encoding reposts unconditionally and returns before the seek bar code, which would
            // otherwise overwrite the seek bar with encoding progress.
            seekBar.postDelayed(updateRunnable, 250);
            return;
        }

        // Max and duration text are set only on a state change; for example, a duration of
        // 185,000,000 µs gives a max of 185,000 and the text 3:05.
        if (stateChanged) {
            long duration = playbackController.getDuration();
            seekBar.setMax((int) (duration / 1000));
            durationText.setText(formatTime(duration));
        }

        // Update seek bar and position text only if user is not seeking
        if (!seeking) {
            seekBar.setProgress((int) (position / 1000));
            positionText.setText(formatTime(position));
        }

        // Reschedule while playing or recording
        if (state == PlayerState.PLAYING || state == PlayerState.RECORDING)
            seekBar.postDelayed(updateRunnable, 250);
    }

    /**
     * Posted on the seek bar, so it runs on the UI thread; onStop removes pending posts so the
     * loop ends while the fragment is stopped.
     */
    private final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            updateControls();
        }
    };

    @Override
    public void onDestroy() {
        if (DebugFlags.DEBUG)
            Log.d(TAG, "onDestroy");
        // The play and main click handlers check playbackController for null, so their clicks
        // after this point do nothing.
        playbackController = null;
        application = null;
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        if (DebugFlags.DEBUG)
            Log.d(TAG, "onCreateView");
        // With no container, no view is built and playbackController stays unset, so onStart and
        // onStop return early.
        if (parent == null) {
            if (DebugFlags.DEBUG)
                Log.w(TAG, "Fragment's view no longer visible");
            return null;
        }

        // The player is fetched here rather than in onCreate, so it exists only once a view has
        // been created.
        playbackController = MidiPlayerFragment.obtainInstance(getActivity());
        application = MidiApplication.getAppPreferences(getActivity().getApplication());
        View rootView = inflater.inflate(R.layout.fragment_midi_control, parent, false);

        progressPanel = rootView.findViewById(R.id.midi_progress_panel);
        controlsPanel = rootView.findViewById(R.id.midi_controls_panel);
        seekBar = rootView.findViewById(R.id.midi_seek_bar);
        positionText = rootView.findViewById(R.id.midi_time_position);
        durationText = rootView.findViewById(R.id.midi_time_duration);

        progressBar = rootView.findViewById(R.id.midi_progress_bar);
        progressText = rootView.findViewById(R.id.midi_progress_text);

        final Context context = requireContext();

        // Resumes with play() from STOPPED, PAUSED or RECORDING_PAUSED, and pauses PLAYING or
        // RECORDING; clicks in other states are ignored.
        playPauseButton = new ImageStateButton((ImageView) rootView.findViewById(R.id.button1), (button, oldState) -> {
            if (playbackController == null)
                return;
            switch (playbackController.getState()) {
                case STOPPED:
                case PAUSED:
                case RECORDING_PAUSED:
                    playbackController.play();
                    break;
                case PLAYING:
                    playbackController.pause();
                    break;
                case RECORDING:
                    playbackController.pause();
                    break;
                default:
                    break;
            }
        });
        // In STOPPED it deletes the loaded recording or starts recording, each optionally preceded
        // by a dialog that preferences switch on; in the four active states it stops.
        mainButton = new ImageStateButton((ImageView) rootView.findViewById(R.id.button2), (button, oldState) -> {
            if (playbackController == null)
                return;
            switch (playbackController.getState()) {
                case STOPPED:
                    // If there is a current playable, this is a delete button, otherwise it
                    // initiates a recording
                    if (playbackController.getRecordingPlayer() != null) {
                        if (application.warnDeleteRecording.getValue()) {
                            RecordingDeleteDialog.show((BaseActivity) getActivity());
                        } else {
                            playbackController.deleteRecording();
                        }
                    } else {
                        // With the headphone warning on and no wired headset, the dialog is shown
                        // instead of asking for the record permission.
                        if (application.warnHeadphones.getValue() && !AudioHandler.isWiredHeadsetOn(context)) {
                            HeadphonesDialog.show((BaseActivity) getActivity());
                        } else {
                            MidiActivityMain activity = (MidiActivityMain) getActivity();
                            activity.requestRecordPermission();
                        }
                    }
                    break;
                case PLAYING:
                case PAUSED:
                case RECORDING:
                case RECORDING_PAUSED:
                    playbackController.stop();
                    break;
                default:
                    break;
            }
        });
        prevButton = new ImageStateButton((ImageView) rootView.findViewById(R.id.button_prev), (button, oldState) -> {
            // Past the first five seconds, restart the current song
            if (playbackController.getPosition() >= 5000000L) {
                playbackController.seekTo(0);
            } else {
                playbackController.previous(null);
            }
        });
        nextButton = new ImageStateButton((ImageView) rootView.findViewById(R.id.button_next), (button, oldState) -> {
            playbackController.next(null);
        });

        seekBar.setOnSeekBarChangeListener(this);

        Button moreButton = rootView.findViewById(R.id.button_more);
        // The more button is optional in the layout; without it no menu is built and
        // updateControls skips the menu icon update.
        if (moreButton != null)
            moreMenu = new MidiControlMenu(context, playbackController, moreButton, (ImageView) rootView.findViewById(R.id.image_more));

        return rootView;
    }

    @Override
    public void onStart() {
        if (DebugFlags.DEBUG)
            Log.d(TAG, "onStart");

        super.onStart();

        // Null when onCreateView returned early without a container, so no listener is registered.
        if (playbackController == null)
            return;

        // Add this fragment as a playback listener
        playbackController.addTickListener(this);
    }

    @Override
    public void onStop() {
        if (DebugFlags.DEBUG)
            Log.d(TAG, "onStop");

        super.onStop();

        if (playbackController == null)
            return;

        // Removing pending posts stops the 250 ms refresh loop; the next onStart tick restarts
        // refreshing.
        playbackController.removeTickListener(this);
        seekBar.removeCallbacks(updateRunnable);
    }

    @Override
    public void onTick() {
        // Every tick runs a full refresh; updateControls itself limits view changes to real state
        // changes.
        updateControls();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Update the position label only if the change comes from the user
        if (fromUser) {
            // Progress is in milliseconds, so multiplying by 1000 gives microseconds; for example,
            // 65,000 gives 65,000,000 and the text 1:05.
            long position = (long) progress * 1000;
            positionText.setText(formatTime(position));
            // Only while paused does a drag seek as the thumb moves, and only when the progress
            // differs from the last value sent; in other states seeking waits for release.
            if (playbackController != null && playbackController.getState() == PlayerState.PAUSED) {
                if (lastSeekProgress != progress) {
                    playbackController.seekTo(position);
                    lastSeekProgress = progress;
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seeking = true;
        // -1 never equals a real progress, so the first move of a paused drag always seeks.
        lastSeekProgress = -1;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seeking = false;
        // Seek to the selected position
        long position = (long) seekBar.getProgress() * 1000;
        // On release the player seeks to the thumb position in every state, including PAUSED,
        // where the drag may already have seeked there.
        playbackController.seekTo(position);
        playbackController.clearLastState();
    }

    private String formatTime(long position) {
        // Truncates to whole seconds and prints m:ss with unbounded minutes, e.g. 3,725,000,000 µs
        // gives 3725 s and 62:05; Locale.US keeps ASCII digits.
        int seconds = (int) (position / 1000000L);
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

}
