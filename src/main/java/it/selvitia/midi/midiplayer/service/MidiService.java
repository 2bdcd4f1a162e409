/*
 * Runs the MIDI player inside an Android service so that it outlives the activity, and mirrors the
 * player's state into a media session and a media-style notification. onTick is where the two are
 * kept in step: the bind, rebind, unbind, start-command and memory-trim callbacks set the bound
 * and trimLevel flags and then call it. It compares the player's state, metadata, track, playlist,
 * binding and trim level with the values cached from its last run, and skips the work when none of
 * them changed. From the state it picks the session's playback state and actions, the notification
 * buttons, and whether the service enters or leaves the foreground or stops itself. Media-button
 * broadcasts reach MediaCallback through the session, and MediaCallback drives the player.
 */
package it.selvitia.midi.midiplayer.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.view.KeyEvent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.media.session.MediaButtonReceiver;

import com.midi.android.R;

import app.DebugFlags;

import it.selvitia.midi.Messages;
import it.selvitia.midi.MidiActivityMain;
import it.selvitia.midi.dialogs.ErrorDialog;
import it.selvitia.midi.playback.PlayerCallback;
import it.selvitia.midi.playback.TickListener;
import it.selvitia.midi.config.MidiPlayerService;
import it.selvitia.midi.config.Playlist;
import it.selvitia.midi.config.PlayerState;

/**
 * The service that will keep the MIDI player service running when the activity
 * exits.
 */
public class MidiService extends Service implements TickListener {

    private static final String LOG_TAG = "MidiService";
    /**
     * Every startForeground, notify and cancel in onTick uses this id, so the foreground
     * notification and the later posted one are the same entry. Errors use their own id so that
     * they don't replace it.
     */
    private static final int NOTIFICATION_ID = 5000;
    private static final int NOTIFICATION_ERROR_ID = 5001;

    /**
     * Handed to clients by onBind. It exposes the player and a way to make the next onTick rebuild
     * everything.
     */
    public class LocalBinder extends Binder {
        public MidiPlayerService getService() {
            return player;
        }

        public void clearLastState() {
            MidiService.this.clearLastState();
        }
    }

    /**
     * Created in onCreate and set to null in onDestroy. onTick checks for null before it reads the
     * player.
     */
    private MidiPlayerService player;
    private MediaSessionCompat mediaSession;
    private NotificationManagerCompat notificationManager;
    /**
     * Fallback large icon, used when the metadata has no display icon or there is no metadata at
     * all.
     */
    private Bitmap albumArt;
    private NotificationCompat.Action playAction;
    private NotificationCompat.Action pauseAction;
    private NotificationCompat.Action stopAction;
    private NotificationCompat.Action recordAction;
    private NotificationCompat.Action previousAction;
    private NotificationCompat.Action nextAction;

    /**
     * Service intent carrying the close action, which onStartCommand handles. It becomes the
     * delete intent and the MediaStyle cancel button when a notification is not dismissable.
     */
    private PendingIntent closeIntent;

    /**
     * True from onBind or onRebind until onUnbind. It decides whether STOPPED and PAUSED stay in
     * the foreground, whether the service may stop itself, and whether errors open a dialog
     * directly.
     */
    public boolean bound;
    /**
     * Last level from onTrimMemory, reset to 0 on every bind. In the CLOSED state, a level at or
     * above TRIM_MEMORY_UI_HIDDEN lets the service stop itself.
     */
    public int trimLevel;
    /**
     * Records whether startForeground is in effect, so that stopForeground is only called when
     * there is something to leave.
     */
    public boolean foreground;

    /**
     * Set when a start command carries a media button key. It forces the next onTick past the
     * change check and through startForeground once, and it blocks stopSelf until onTick clears
     * it.
     */
    private boolean needsToGoForeground;

    @Override
    public void onTick() {

        // Player is null only after onDestroy. A pending foreground request can no longer be met
        // then, so it is logged as an exception.
        if (player == null) {
            if (DebugFlags.DEBUG) Log.d(LOG_TAG, "update-ui skipped as midiPlayerService is unavailable");
            if (needsToGoForeground) Messages.logException(new IllegalStateException("Service destroyed but needsToGoInForeground"));
            return;
        }

        MediaMetadataCompat metadata = player.getMetadata();
        PlayerState state = player.getState();
        boolean hasTrack = player.getRecordingPlayer() != null;
        Playlist playlist = player.getPlaylist();
        // Needs more than one entry, so a one-file playlist gets the same buttons as a single
        // file.
        boolean hasPlaylist = playlist != null && playlist.size() > 1;
        if (DebugFlags.DEBUG) Log.d(LOG_TAG, "update-ui, status=" + state + " bound="
                + bound + " foreground=" + foreground + " trimLevel=" + trimLevel);

        // Do we need to do at least something?
        if (!needsToGoForeground && lastState == state && lastMetadata == metadata
                && lastBound == bound && lastHasTrack == hasTrack && lastHasPlaylist == hasPlaylist
                && lastTrimLevel == trimLevel)
            return;
        // Reached when an input changed or a foreground pass is pending. Metadata is compared by
        // reference, so a new but equal object still counts as a change.
        if (DebugFlags.DEBUG) Log.d(LOG_TAG, "update-ui executing");

        // The finally block caches the inputs even when stopSelf returns early or a step throws,
        // so the same inputs don't repeat the work next tick.
        try {
             // Null metadata leaves the session's previous metadata in place.
             if (metadata != null) {
                 mediaSession.setMetadata(metadata);
             }

            // These defaults (inactive session, no notification, no foreground) are the result for
            // INITIALIZING and CLOSED.
            boolean active = false;
            boolean stopSelf = false;
            boolean startForeground = false;
            Notification notification = null;
            PlaybackStateCompat playbackState = null;

            switch (state) {
                case INITIALIZING: {

                    // Nothing is available yet
                    playbackState = buildPlaybackState(PlaybackStateCompat.STATE_NONE, 0L);

                    break;
                }

                // Notification stays null, so the code below removes any existing notification.
                case CLOSED: {

                    // No file is open
                    playbackState = buildPlaybackState(PlaybackStateCompat.STATE_NONE, 0L);

                    // Stop service if trimming memory is needed
                    if (trimLevel >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN)
                        stopSelf = true;

                    break;
                }

                // Stays in the foreground only while an activity is bound; otherwise the same
                // notification is posted without foreground status.
                case STOPPED: {

                    active = true;
                    startForeground = bound;

                    // Skip buttons appear only when there is no recording player and the playlist
                    // has more than one entry.
                    if (hasTrack || !hasPlaylist) {
                        playbackState = buildPlaybackState(PlaybackStateCompat.STATE_STOPPED, PlaybackStateCompat.ACTION_PLAY);
                        notification = buildNotification(playlist, playbackState, metadata, 0, 0, startForeground, new NotificationCompat.Action[]{playAction}, 0);
                    } else {
                        playbackState = buildPlaybackState(PlaybackStateCompat.STATE_STOPPED, PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_SKIP_TO_NEXT);
                        // Compact indices 1 and 2 of {previous, play, next} show play and next.
                        notification = buildNotification(playlist, playbackState, metadata, 0, 0, startForeground, new NotificationCompat.Action[]{previousAction, playAction, nextAction}, 1, 2);
                    }
                    break;
                }

                case PLAYING: {

                    active = true;
                    // PLAYING is foreground whether or not an activity is bound.
                    startForeground = true;

                    if (hasTrack || !hasPlaylist) {
                        playbackState = buildPlaybackState(PlaybackStateCompat.STATE_PLAYING, PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_SEEK_TO);
                        notification = buildNotification(playlist, playbackState, metadata, 0, 0, startForeground, new NotificationCompat.Action[]{pauseAction, stopAction}, 0, 1);
                    } else {
                        playbackState = buildPlaybackState(PlaybackStateCompat.STATE_PLAYING, PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_SEEK_TO | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_SKIP_TO_NEXT);
                        // Compact indices 1 and 2 pick pause and next, so stop appears only in the
                        // expanded view.
                        notification = buildNotification(playlist, playbackState, metadata, 0, 0, startForeground, new NotificationCompat.Action[]{previousAction, pauseAction, nextAction, stopAction}, 1, 2);
                    }
                    break;
                }

                case PAUSED: {

                    if (hasTrack || !hasPlaylist) {
                        playbackState = buildPlaybackState(PlaybackStateCompat.STATE_PAUSED, PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_SEEK_TO);
                        // allowDismiss follows bound here. With no activity bound, the
                        // notification gets closeIntent as its delete intent and a cancel button.
                        notification = buildNotification(playlist, playbackState, metadata, 0, 0, bound, new NotificationCompat.Action[]{playAction, stopAction}, 0, 1);
                    } else {
                        playbackState = buildPlaybackState(PlaybackStateCompat.STATE_PAUSED, PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_SEEK_TO | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_SKIP_TO_NEXT);
                        notification = buildNotification(playlist, playbackState, metadata, 0, 0, bound, new NotificationCompat.Action[]{previousAction, playAction, nextAction, stopAction}, 1, 2);
                    }

                    active = true;
                    startForeground = bound;
                    break;
                }

                // Reported to the session as playing. The forced subtext replaces the playlist
                // track text.
                case RECORDING: {

                    // Recording is in progress
                    playbackState = buildPlaybackState(PlaybackStateCompat.STATE_PLAYING, PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PAUSE);

                    // Notification is displayed
                    notification = buildNotification(playlist, playbackState, metadata, 0, R.string.notification_recording, true, new NotificationCompat.Action[]{stopAction, pauseAction}, 0, 1);

                    active = true;
                    startForeground = true;

                    break;
                }

                // Resume uses recordAction, which sends a play key. onPlay then opens the session
                // activity before resuming.
                case RECORDING_PAUSED: {

                    // Recording is paused
                    playbackState = buildPlaybackState(PlaybackStateCompat.STATE_PAUSED, PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PLAY);

                    // Build the notification
                    notification = buildNotification(playlist, playbackState, metadata, 0, R.string.notification_recording_paused, true, new NotificationCompat.Action[] { stopAction, recordAction }, 0, 1);

                    active = true;
                    startForeground = true;

                    break;
                }

                // actions is null, so buildNotification adds no buttons and no MediaStyle. The
                // session stays inactive while the service is in the foreground.
                case ENCODING: {

                    // No playback while encoding
                    playbackState = buildPlaybackState(PlaybackStateCompat.STATE_NONE, 0L);

                    // Notification is displayed
                    notification = buildNotification(playlist, playbackState, metadata, 0, R.string.notification_encoding, true, null, 0);

                    startForeground = true;

                    break;
                }

                // 1L is the bit value of ACTION_STOP, which matches the single stop button. The
                // loading text shows only when metadata is null.
                case LOADING: {
                    // File is being loaded
                    playbackState = buildPlaybackState(PlaybackStateCompat.STATE_BUFFERING, 1L);

                    // Build the notification
                    notification = buildNotification(playlist, playbackState, metadata, R.string.notification_loading, 0, true, new NotificationCompat.Action[] { stopAction }, 0);

                    active = true;
                    startForeground = true;

                    break;
                }
            }

            mediaSession.setActive(active);

            mediaSession.setPlaybackState(playbackState);

            // Only CLOSED sets stopSelf, and only when no activity is bound and no media-button
            // start is pending.
            if (!bound && !needsToGoForeground && stopSelf) {
                if (DebugFlags.DEBUG) Log.d(LOG_TAG, "update-ui stopSelf");
                stopSelf();
                return;
            }

            if (startForeground) {
                if (DebugFlags.DEBUG) Log.d(LOG_TAG, "update-ui startForeground");
                startForeground(NOTIFICATION_ID, notification);
                foreground = true;
            } else if (!needsToGoForeground) {
                if (foreground) {
                    if (DebugFlags.DEBUG) Log.d(LOG_TAG, "update-ui stopForeground");
                    // true removes the notification when this state produced none (INITIALIZING,
                    // CLOSED). false keeps it so that the notify below replaces it under the same
                    // id.
                    stopForeground(notification == null);
                    foreground = false;
                } else if (notification == null)
                    notificationManager.cancel(NOTIFICATION_ID);
                if (notification != null)
                    notificationManager.notify(NOTIFICATION_ID, notification);
            } else {
                // A media-button start must pass through startForeground. When the state offers no
                // notification, a minimal placeholder showing the app name is used instead.
                if (notification != null) {
                    if (DebugFlags.DEBUG) Log.d(LOG_TAG, "update-ui forced passing through startForeground");
                    startForeground(NOTIFICATION_ID, notification);
                } else {
                    if (DebugFlags.DEBUG) Log.w(LOG_TAG, "update-ui forced passing through startForeground without an available notification");

                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "media_playback_channel");
                    mBuilder.setContentTitle(getString(R.string.app_name));
                    mBuilder.setContentText("");
                    mBuilder.setSmallIcon(R.drawable.notification);
                    mBuilder.setOngoing(false);
                    mBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
                    Notification tempNotification = mBuilder.build();
                    startForeground(NOTIFICATION_ID, tempNotification);
                }

                // Leaves the foreground straight away. The placeholder is removed because
                // notification is null, while a real notification is kept.
                stopForeground(notification == null);
                foreground = false;
            }

            needsToGoForeground = false;

        } finally {
            lastState = state;
            lastMetadata = metadata;
            lastBound = bound;
            lastHasTrack = hasTrack;
            lastHasPlaylist = hasPlaylist;
            lastTrimLevel = trimLevel;
        }
    }

    // class private state object
    private PlayerState lastState;
    private MediaMetadataCompat lastMetadata;
    private boolean lastBound;
    private boolean lastHasTrack;
    private boolean lastHasPlaylist;
    private int lastTrimLevel;

    /**
     * The key code is used as the request code so that each button gets its own PendingIntent.
     * Intents that differ only in extras would otherwise match, and all buttons would share the
     * first key event. The broadcast is limited to this app's package.
     */
    private PendingIntent createMediaButtonIntent(int keyCode) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        intent.setPackage(getPackageName());
        intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        return PendingIntent.getBroadcast(this, keyCode, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * For NONE and BUFFERING the position is 0 at speed 1, without touching the player. Other
     * states divide the player position by 1000 to get the session's milliseconds, and pass master
     * volume / 100 as speed; for example, volume 100 gives 1.0f.
     */
    private PlaybackStateCompat buildPlaybackState(int state, long actions) {
        PlaybackStateCompat.Builder b = new PlaybackStateCompat.Builder();

        if (state == PlaybackStateCompat.STATE_NONE || state == PlaybackStateCompat.STATE_BUFFERING)
            b.setState(state, 0L, 1.0f);
        else
            b.setState(state, player.getPosition() / 1000L, player.getMidiSettings().getMasterVolume() / 100.0f);
        b.setActions(actions);
        return b.build();
    }

    /**
     * compactActions are indices into actions for the compact view. defaultText is used only
     * without metadata. forcedText overrides the playlist subtext. When allowDismiss is false,
     * closeIntent is attached.
     */
    private Notification buildNotification(Playlist playlist, PlaybackStateCompat playbackState, MediaMetadataCompat metadata, int defaultText, int forcedText, boolean allowDismiss, NotificationCompat.Action[] actions, int... compactActions) {
        MediaControllerCompat controller = mediaSession.getController();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "media_playback_channel");

        builder.setSmallIcon(R.drawable.notification);
        builder.setOngoing(false);
        builder.setContentIntent(controller.getSessionActivity());
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        if (!allowDismiss) {
            builder.setDeleteIntent(closeIntent);
        }

        if (forcedText != 0) {
            builder.setSubText(getString(forcedText));
        } else if (playlist != null) {
            // An index of -1 means there is no current entry and no subtext. Index 2 of 7 entries
            // is formatted with 3 and 7.
            int trackIndex = playlist.getIndex();
            if (trackIndex != -1) {
                String text = getString(R.string.notification_playlist_track);
                int entries = playlist.size();
                text = String.format(text, trackIndex + 1, entries);
                builder.setSubText(text);
            }
        }

        if (actions != null) {
            for (NotificationCompat.Action action : actions) {
                builder.addAction(action);
            }
        }

        if (metadata != null) {
            builder.setContentTitle(metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE));
            builder.setContentText(metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE));
            Bitmap albumArt = metadata.getBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON);
            // This local albumArt shadows the field; the field is the fallback.
            builder.setLargeIcon(albumArt != null ? albumArt : this.albumArt);
        } else {
            builder.setContentTitle(getString(R.string.app_name));
            if (defaultText != 0)
                builder.setContentText(getString(defaultText));
            builder.setLargeIcon(albumArt);
        }

        // The chronometer counts up from now minus the position: at 30000 ms, when is set to 30
        // seconds ago. It runs only at speed 1.0f, which here means master volume 100.
        if (playbackState.getState() == PlaybackStateCompat.STATE_PLAYING
                && playbackState.getPlaybackSpeed() == 1.0f) {
            builder.setWhen(System.currentTimeMillis() - playbackState.getPosition());
            builder.setShowWhen(true);
            builder.setUsesChronometer(true);
        } else {
            builder.setWhen(0L);
            builder.setShowWhen(false);
            builder.setUsesChronometer(false);
        }

        // MediaStyle is added only when there are buttons. The session token lets system media
        // controls act on this session.
        if (actions != null) {
            androidx.media.app.NotificationCompat.MediaStyle style = new androidx.media.app.NotificationCompat.MediaStyle();
            style.setMediaSession(mediaSession.getSessionToken());
            style.setShowActionsInCompactView(compactActions);
            if (!allowDismiss) {
                style.setShowCancelButton(true);
                style.setCancelButtonIntent(closeIntent);
            }
            builder.setStyle(style);
        }

        return builder.build();
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (DebugFlags.DEBUG) Log.d(LOG_TAG, "onBind");

        bound = true;
        trimLevel = 0;

        onTick();
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        if (DebugFlags.DEBUG) Log.d(LOG_TAG, "onCreate");

        super.onCreate();

        mediaSession = new MediaSessionCompat(this, "MidiService");
        mediaSession.setCallback(new MediaCallback());
        // Opens the main activity. Notifications use it as their content intent, and onPlay sends
        // it.
        mediaSession.setSessionActivity(PendingIntent.getActivity(this, 0, new Intent(this, MidiActivityMain.class),
                PendingIntent.FLAG_IMMUTABLE));

        playAction = new NotificationCompat.Action(R.drawable.ic_play_white_24dp, getString(R.string.action_play), createMediaButtonIntent(KeyEvent.KEYCODE_MEDIA_PLAY));
        pauseAction = new NotificationCompat.Action(R.drawable.ic_pause_white_24dp, getString(R.string.action_pause), createMediaButtonIntent(KeyEvent.KEYCODE_MEDIA_PAUSE));
        stopAction = new NotificationCompat.Action(R.drawable.ic_stop_white_24dp, getString(R.string.action_stop), createMediaButtonIntent(KeyEvent.KEYCODE_MEDIA_STOP));
        // Mic icon but play label and play key, so resuming a paused recording goes through
        // onPlay.
        recordAction = new NotificationCompat.Action(R.drawable.ic_microphone_variant_white_24dp, getString(R.string.action_play), createMediaButtonIntent(KeyEvent.KEYCODE_MEDIA_PLAY));
        previousAction = new NotificationCompat.Action(R.drawable.ic_skip_previous_white_24dp, getString(R.string.action_prev), createMediaButtonIntent(KeyEvent.KEYCODE_MEDIA_PREVIOUS));
        nextAction = new NotificationCompat.Action(R.drawable.ic_skip_next_white_24dp, getString(R.string.action_next), createMediaButtonIntent(KeyEvent.KEYCODE_MEDIA_NEXT));
        albumArt = BitmapFactory.decodeResource(getResources(), R.drawable.album_art);
        notificationManager = NotificationManagerCompat.from(this);

        Intent closeIntent = new Intent(this, MidiService.class);
        closeIntent.setAction("it.selvitia.midi.close");
        this.closeIntent = PendingIntent.getService(this, 0, closeIntent, PendingIntent.FLAG_IMMUTABLE);

        // Created last. Once player is non-null, onTick uses the session, actions and manager set
        // above, because its only early exit for a missing player is the null check.
        player = new MidiPlayerService();
        player.onCreate(this);
    }

    @Override
    public void onDestroy() {
        if (DebugFlags.DEBUG) Log.d(LOG_TAG, "onDestroy");

        // Nulling the player makes any later onTick stop at its null check.
        if (player != null) {
            player.onDestroy();
            player = null;
        }

        mediaSession.release();

        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        if (DebugFlags.DEBUG) Log.d(LOG_TAG, "onLowMemory");
    }

    @Override
    public void onRebind(Intent intent) {
        if (DebugFlags.DEBUG) Log.d(LOG_TAG, "onRebind");

        bound = true;
        trimLevel = 0;

        onTick();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (DebugFlags.DEBUG) Log.d(LOG_TAG, "onStartCommand " + intent);

        if (intent != null) {
            String action = intent.getAction();
            if ("it.selvitia.midi.start".equals(action)) {
                if (DebugFlags.DEBUG) Log.d(LOG_TAG, "Start intent");

            } else if ("it.selvitia.midi.close".equals(action)) {
                if (DebugFlags.DEBUG) Log.d(LOG_TAG, "Close intent");

                // Skipped while initializing, when there is nothing open to close.
                if (player != null && player.getState() != PlayerState.INITIALIZING) {
                    player.clearFileGroup();
                    player.close();
                }
            } else {
                KeyEvent keyEvent = MediaButtonReceiver.handleIntent(mediaSession, intent);
                if (keyEvent != null) {
                    if (DebugFlags.DEBUG) Log.d(LOG_TAG, "Started by media button key event: " + keyEvent);

                    needsToGoForeground = true;
                }
            }
        }

        onTick();
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

        if (DebugFlags.DEBUG) Log.d(LOG_TAG, "onTaskRemoved");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        if (DebugFlags.DEBUG) Log.d(LOG_TAG, "onTrimMemory " + level);

        trimLevel = level;
        onTick();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (DebugFlags.DEBUG) Log.d(LOG_TAG, "onUnbind");

        if (player != null)
            player.removeObserver(null);

        bound = false;

        onTick();
        return true;
    }

    /**
     * Nulling lastState makes the next onTick rebuild even when no other input changed.
     */
    public void clearLastState() {
        lastState = null;
        onTick();
    }

    /**
     * Maps session commands onto the player. The player measures positions in units 1000 times
     * finer than the session's milliseconds.
     */
    private class MediaCallback extends MediaSessionCompat.Callback {

        @Override
        public void onSeekTo(long pos) {
            if (DebugFlags.DEBUG) Log.d(LOG_TAG, "Callback: seek to " + pos);
            // Session milliseconds are multiplied by 1000; 2000 ms becomes 2,000,000.
            player.seekTo(pos * 1000);
        }

        @Override
        public void onPause() {
            if (DebugFlags.DEBUG) Log.d(LOG_TAG, "Callback: pause");
            player.pause();
        }

        @Override
        public void onPlay() {
            if (DebugFlags.DEBUG) Log.d(LOG_TAG, "Callback: play");

            // A paused recording first brings up the activity through the session activity intent,
            // then resumes.
            if (player.getState() == PlayerState.RECORDING_PAUSED) {
                try {
                    mediaSession.getController().getSessionActivity().send();
                } catch (PendingIntent.CanceledException e) {
                    Messages.logException(e);
                }
            }
            player.play();
        }

        @Override
        public void onSkipToNext() {
            if (DebugFlags.DEBUG) Log.d(LOG_TAG, "Callback: skipToNext");
            player.next(null);
        }

        @Override
        public void onSkipToPrevious() {
            if (DebugFlags.DEBUG) Log.d(LOG_TAG, "Callback: skipToPrevious");
            // 5,000,000 player units is 5000 ms, i.e. 5 seconds. Past that point, previous
            // restarts the current track. clearLastState forces a refresh because state and
            // metadata may not change.
            if (player.getPosition() >= 5000000) {
                player.seekTo(0);
                clearLastState();
            } else
                player.previous(null);
        }

        @Override
        public void onStop() {
            if (DebugFlags.DEBUG) Log.d(LOG_TAG, "Callback: stop");
            player.stop();
        }
    }

    public void showError(PlayerCallback playerCallback, int title, Exception exception) {
        showError(playerCallback, title, Messages.getErrorText(this, exception));
    }

    /**
     * A player callback receives the message if one is given. Otherwise a bound activity gets the
     * error dialog intent at once, and an unbound service posts an auto-cancelling notification
     * that opens the dialog when tapped.
     */
    public void showError(PlayerCallback playerCallback, int title, String message) {
        if (DebugFlags.DEBUG) Log.w(LOG_TAG, "Error dialog: " + getString(title) + ", " + message);

        if (playerCallback != null) {
            playerCallback.showMessage(title, message);
            return;
        }

        // Create the PendingIntent of the error dialog
        PendingIntent errorIntent = ErrorDialog.createErrorIntent(this, title, message);

        // Activity is bound so send the intent
        if (bound) {
            try {
                errorIntent.send();
            } catch (PendingIntent.CanceledException e) {
                Messages.logException(e);
            }
            return;
        }

        // Posted under NOTIFICATION_ERROR_ID, so it leaves the playback notification in place.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "media_playback_channel");
        mBuilder.setSmallIcon(R.drawable.notification);
        mBuilder.setContentIntent(errorIntent);
        mBuilder.setAutoCancel(true);
        mBuilder.setContentTitle(getString(title));
        mBuilder.setContentText(message);
        notificationManager.notify(NOTIFICATION_ERROR_ID, mBuilder.build());
    }
}
