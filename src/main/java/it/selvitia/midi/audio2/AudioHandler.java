/*
 * Keeps this object's audio focus as a FocusState, asking AudioManager for normal or exclusive
 * focus, abandoning it, and passing focus changes and the headphones-unplugged broadcast on to an
 * optional FocusListener. requestAudioFocus records the requested state only when the system
 * grants it, and only then registers the noisy receiver. releaseAudioFocus abandons focus from a
 * focused state and unregisters that receiver. The system calls onAudioFocusChange with later
 * gains and losses, which are mapped to FocusState and reported only when the state actually
 * changes. detach clears the listener before releasing, so later broadcasts and focus callbacks
 * forward nothing.
 */
package it.selvitia.midi.audio2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

import app.DebugFlags;

public class AudioHandler implements AudioManager.OnAudioFocusChangeListener {
    public interface FocusListener {
        void onBecomingNoisy();

        void onFocusStateChanged(FocusState newFocusState);
    }

    /**
     * The two gained states have focused set to true; the three loss states, including the ducked
     * loss, have it false.
     */
    public enum FocusState {
        AUDIO_NO_FOCUS(false),
        AUDIO_NO_FOCUS_TRANSIENT(false),
        AUDIO_NO_FOCUS_DUCKED(false),
        AUDIO_FOCUSED(true),
        AUDIO_FOCUSED_EXCLUSIVE(true);

        public final boolean focused;

        FocusState(boolean focused) {
            this.focused = focused;
        }
    }

    private static final String TAG = "AudioHandler";

    protected final Context context;
    protected final AudioManager audioManager;
    /**
     * Cleared by detach; each callback copies it to a local before the null check, so the check
     * and the call see the same value.
     */
    protected FocusListener listener;

    /**
     * Starts with no focus and changes in only three ways: a granted request, a granted abandon,
     * or onAudioFocusChange.
     */
    protected FocusState focusState = FocusState.AUDIO_NO_FOCUS;

    public AudioHandler(Context context, FocusListener listener) {
        super();
        this.context = context;
        this.listener = listener;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void detach() {
        listener = null;
        releaseAudioFocus();
    }

    private final IntentFilter noisyFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
    /**
     * Tracks whether noisyReceiver is registered right now, so releaseAudioFocus unregisters it
     * only in that case; unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    private boolean noisyRegistered;
    /**
     * This receiver is registered only when a focus request is granted and unregistered when
     * focus is released while it is registered.
     */
    private final BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
                if (DebugFlags.DEBUG)
                    Log.d(TAG, "Headphones disconnected.");
                FocusListener lst = listener;
                if (lst != null)
                    lst.onBecomingNoisy();
            }
        }
    };

    public void releaseAudioFocus() {
        if (DebugFlags.DEBUG)
            Log.d(TAG, "releaseAudioFocus");
        // Only the focused states reach the abandon step; the receiver is unregistered whenever it
        // is still registered.
        if (focusState == FocusState.AUDIO_FOCUSED
                || focusState == FocusState.AUDIO_FOCUSED_EXCLUSIVE) {
            // Abandon audio focus
            int result = audioManager.abandonAudioFocus(this);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                focusState = FocusState.AUDIO_NO_FOCUS;
                if (DebugFlags.DEBUG)
                    Log.d(TAG, "Released audio focus: " + focusState);
            } else if (DebugFlags.DEBUG)
                Log.d(TAG, "Unable to release audio focus, result=" + result);
        }
        if (noisyRegistered) {
            noisyRegistered = false;
            context.unregisterReceiver(noisyReceiver);
        }
    }

    //
    // Implementation for OnAudioFocusChangeListener interface
    //

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (DebugFlags.DEBUG)
            Log.d(TAG, "onAudioFocusChange. focusChange=" + focusChange);

        // Starts from the current state, so an unsupported focusChange leaves the switch with no
        // change and no listener call.
        FocusState newFocusState = focusState;
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                newFocusState = FocusState.AUDIO_FOCUSED;
                break;
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE:
                newFocusState = FocusState.AUDIO_FOCUSED_EXCLUSIVE;
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                newFocusState = FocusState.AUDIO_NO_FOCUS_TRANSIENT;
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                newFocusState = FocusState.AUDIO_NO_FOCUS_DUCKED;
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                newFocusState = FocusState.AUDIO_NO_FOCUS;
                break;
            default:
                if (DebugFlags.DEBUG)
                    Log.e(TAG, "onAudioFocusChange: Ignoring unsupported focusChange: " + focusChange);
        }

        if (DebugFlags.DEBUG)
            Log.d(TAG, "Audio focus change: " + focusState + " -> " + newFocusState);
        // Example: from AUDIO_FOCUSED, AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK gives
        // AUDIO_NO_FOCUS_DUCKED and one onFocusStateChanged call. A repeated AUDIOFOCUS_GAIN while
        // already AUDIO_FOCUSED calls nothing.
        if (focusState != newFocusState) {
            focusState = newFocusState;
            FocusListener lst = listener;
            if (lst != null)
                lst.onFocusStateChanged(focusState);
        }
    }

    public FocusState requestAudioFocus(boolean exclusive) {
        if (DebugFlags.DEBUG)
            Log.d(TAG, "getAudioFocus, exclusive=" + exclusive);

        FocusState requested = exclusive ? FocusState.AUDIO_FOCUSED_EXCLUSIVE : FocusState.AUDIO_FOCUSED;
        // Skips the system request when the requested state is already held; asking for exclusive
        // focus while holding normal focus still issues a new request.
        if (focusState != requested) {
            int durationHint = AudioManager.AUDIOFOCUS_GAIN;
            // The exclusive duration hint is used only by the pre-O request below, and only from
            // KitKat on; in every other case the request asks for AUDIOFOCUS_GAIN.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && exclusive)
                durationHint = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE;

            int result;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AudioAttributes attrs = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build();
                // On O and later the request always asks for AUDIOFOCUS_GAIN, with media and music
                // attributes and this object as listener; will-pause-when-ducked is set for
                // exclusive requests.
                AudioFocusRequest audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(attrs)
                        .setOnAudioFocusChangeListener(this)
                        .setWillPauseWhenDucked(exclusive)
                        .build();
                result = audioManager.requestAudioFocus(audioFocusRequest);
            } else
                result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, durationHint);

            // Request audio focus for playback
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                // Only a granted request updates the state and starts listening for
                // ACTION_AUDIO_BECOMING_NOISY; a denied one leaves both as they were.
                focusState = requested;
                context.registerReceiver(noisyReceiver, noisyFilter);
                noisyRegistered = true;
                if (DebugFlags.DEBUG)
                    Log.d(TAG, "Got audio focus: " + focusState);
            } else if (DebugFlags.DEBUG)
                Log.d(TAG, "Unable to get audio focus " + requested + ", result=" + result);
        }
        // Returns the state now held. For example, from AUDIO_NO_FOCUS a granted
        // requestAudioFocus(true) returns AUDIO_FOCUSED_EXCLUSIVE, while a denied one returns
        // AUDIO_NO_FOCUS.
        return focusState;
    }

    /**
     * Checks whether a wired headset is connected.
     *
     * @param context context used to get the audio manager
     * @return true if a wired headset is connected
     */
    public static boolean isWiredHeadsetOn(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.isWiredHeadsetOn();
    }
}
