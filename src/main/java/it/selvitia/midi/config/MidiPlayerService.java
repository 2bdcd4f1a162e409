/*
 * Drives MIDI playback for the hosting service. An InitTask builds the sound device, the live
 * mixer, storage and soundfonts in the background, and a FileLoadTask loads each file off the main
 * thread before its stream joins the mixer and its saved channel presets and effects are
 * reapplied. Public controls such as play, pause, stop, record, encode and the channel and effect
 * setters change shared fields (player, sequencer, recorder, recordingPlayer, encoder, presets)
 * and report through notifyStateChanged. A finished recording becomes a second mixer channel
 * beside the MIDI stream; encoding moves both channels into a separate mixer that feeds an AAC
 * encoder, then moves them back. onCreate must run before any other call.
 */
package it.selvitia.midi.config;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.support.v4.media.MediaMetadataCompat;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.midi.android.R;
import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;

import app.DebugFlags;
import app.http.fetch.HttpFetcher;
import app.http.fetch.HttpUrlConnectionFetcher;
import common.app.util.analytics.AnalyticsTracker;
import it.selvitia.midi.Messages;
import it.selvitia.midi.MidiApplication;
import it.selvitia.midi.TrackingEvents;
import it.selvitia.midi.audio.AacEncoder;
import it.selvitia.midi.audio.AudioEncoder;
import it.selvitia.midi.audio.AudioRecorder;
import it.selvitia.midi.audio.FileGroup;
import it.selvitia.midi.audio.LyricsData;
import it.selvitia.midi.audio.SampleLevels;
import it.selvitia.midi.audio.SamplesFormat;
import it.selvitia.midi.audio.TickIndex;
import it.selvitia.midi.audio.VolumeDb;
import it.selvitia.midi.audio.WavFileRecorder;
import it.selvitia.midi.midiplayer.service.MidiService;
import it.selvitia.midi.midiprogram.MidiProgram;
import it.selvitia.midi.audio2.AudioHandler;
import it.selvitia.midi.audio2.AudioRouter;
import it.selvitia.midi.play.BassMidiStream;
import it.selvitia.midi.play.ChorusDx8Setting;
import it.selvitia.midi.play.DampSetting;
import it.selvitia.midi.play.FilePlayer;
import it.selvitia.midi.play.FxSetting;
import it.selvitia.midi.play.FxSlot;
import it.selvitia.midi.play.MidiMixer;
import it.selvitia.midi.play.ReverbDx8Setting;
import it.selvitia.midi.play.SoundDevice;
import it.selvitia.midi.play.SoundException;
import it.selvitia.midi.play.SoundFont;
import it.selvitia.midi.play.SoundFontConfiguration;
import it.selvitia.midi.play.SoundFontEntry;
import it.selvitia.midi.play.SoundFormat;
import it.selvitia.midi.play.SoundPlayer;
import it.selvitia.midi.play.StoragePlayer;
import it.selvitia.midi.play.VolumeSetting;
import it.selvitia.midi.playback.MidiEventListener;
import it.selvitia.midi.playback.PlayerCallback;
import it.selvitia.midi.playback.StateListener;
import it.selvitia.midi.preferences.AppPreferences;
import it.selvitia.midi.preferences.MidiPreferences;
import it.selvitia.util.file.StorageFile;
import it.selvitia.util.preferences.SettingsManager;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * MIDI player engine used by the MIDI service: file loading, playback, karaoke
 * recording, encoding, effects and audio focus handling.
 */
public class MidiPlayerService implements StateListener, BassMidiStream.Listener, AudioRecorder.RecorderListener,
        AudioEncoder.EncoderListener, AudioHandler.FocusListener, AudioRouter.RouteListener,
        SettingsManager.SettingListener {

    /**
     * Non-null exactly while an encoding runs; getState reports ENCODING on that alone, and its
     * source is the separate MidiMixer that holds the streams during encoding.
     */
    private AudioEncoder encoder;

    // The share intent of the last encoded recording
    private Intent shareIntent;

    // effects
    private FxSlot<VolumeSetting> karaokeVolume;
    /**
     * Each slot is passed to updateEffect with its own priority: damp 7, chorus 5, reverb 4.
     */
    private FxSlot<DampSetting> karaokeDamp;
    /**
     * Effect slot attached to the MIDI stream, kept so updateEffect can change or release the same
     * effect later; forgetFile drops it with the file.
     */
    private FxSlot<DampSetting> audioDamp;
    /**
     * Chorus effect slot on the karaoke recording player, null when no chorus is active or no
     * recording exists.
     */
    private FxSlot<ChorusDx8Setting> karaokeChorus;
    /**
     * Chorus effect slot on the MIDI stream, created or released by setAudioEffect.
     */
    private FxSlot<ChorusDx8Setting> audioChorus;
    /**
     * Reverb effect slot on the karaoke recording player, null when reverb is off.
     */
    private FxSlot<ReverbDx8Setting> karaokeReverb;
    /**
     * Reverb effect slot on the MIDI stream, created or released by setAudioEffect.
     */
    private FxSlot<ReverbDx8Setting> audioReverb;

    /**
     * Preset file that came with the loaded file; savePresets compares its settings with
     * presets.midi and rewrites it only when they differ.
     */
    private MidiConfigurationFile presetFile;

    /**
     * Live settings of the open file, created fresh for each successful load and set to null by
     * forgetFile; the channel, speed, karaoke and effect setters all write into it.
     */
    private PlayerSettings presets;

    /**
     * Currently loaded lyrics.
     */
    private LyricsData lyrics;

    /**
     * Media metadata of the open file, rebuilt after a load and whenever the lyrics charset
     * preferences change.
     */
    private MediaMetadataCompat metadata;

    /**
     * Set first in onDestroy; every runnable posted to the main thread checks it and returns, so
     * late callbacks do nothing on a torn-down engine.
     */
    private boolean destroyed;

    /**
     * Receives usage events for file opening, recording and encoding.
     */
    private AnalyticsTracker notifier;

    /**
     * Hosting service, also used as the Context for toasts, files and activities.
     */
    private MidiService service;

    /**
     * Storage helper created by InitTask; it provides the raw recording file, the share and
     * timestamped output files, and the data for the default soundfont.
     */
    private MidiStorage midiStorage;

    /**
     * Application preferences read for encoding bitrates and the auto next file option.
     */
    private AppPreferences settings;

    /**
     * MIDI preferences; this object registers as their listener in onCreate and unregisters in
     * onDestroy.
     */
    private MidiPreferences preferences;

    /**
     * Becomes true only after InitTask finishes without error; until then getState reports
     * INITIALIZING.
     */
    private boolean initialized;

    /**
     * HTTP fetcher created by InitTask, passed to each MidiLoader and stopped in onDestroy.
     */
    private HttpFetcher resourceManager;

    /**
     * Single observer that receives MIDI events and ticks; notifications are skipped while it is
     * null.
     */
    private PlayerCallback observer;

    /**
     * Sound device created by InitTask; its default format, sample rate and float support
     * configure the mixers, loader and recording format.
     */
    private SoundDevice soundDevice;

    /**
     * Stream volume management.
     */
    private AudioHandler audioFocusManager;

    /**
     * Observer of the audio output route.
     */
    private AudioRouter becomingNoisyReceiver;

    /**
     * Soundfont used when no other soundfont is configured.
     */
    private SoundFont defaultSoundFont;

    /**
     * Configured soundfonts; when null or empty, applySoundFonts falls back to defaultSoundFont.
     * The entries own their SoundFont objects and are released on replace or destroy.
     */
    private List<SoundFontEntry> soundFonts;

    /**
     * Position value passed with the last completed soundfont load, stored when its task finishes.
     */
    private long soundFontPosition;

    /**
     * Background initialization task, cleared when it completes or is cancelled in onDestroy.
     */
    private InitTask initTask;

    /**
     * Current file load task. A task that finds a different value here when it completes treats
     * itself as abandoned; a non-null value also makes getState report LOADING when no file is
     * open.
     */
    private FileLoadTask fileLoadTask;

    /**
     * Current soundfont load task; results of any task no longer stored here are released instead
     * of applied.
     */
    private SoundFontLoadTask soundFontTask;

    /**
     * Stream of the open file, written by the load task on the main thread; null means no file is
     * open.
     */
    private volatile StoragePlayer player;

    // recording
    private SamplesFormat recordingFormat;

    /**
     * Active microphone recorder, non-null from record() until stop() turns its file into
     * recordingPlayer or discardRecording drops it.
     */
    private AudioRecorder recorder;

    /**
     * True when a wired headset was connected as recording started; stop() then leaves the MIDI
     * channels audible during karaoke playback.
     */
    private boolean externalOutput;

    /**
     * Player of the finished karaoke recording, mixed as a second channel of the sequencer.
     */
    private FilePlayer recordingPlayer;

    /**
     * Level history of the current recording, written from the recorder callback thread, hence
     * volatile; its peak drives karaoke normalization.
     */
    private volatile SampleLevels recordingState;

    /**
     * Live output mixer created by InitTask; the MIDI stream and any karaoke player are its
     * channels except while encoding.
     */
    private MidiMixer sequencer;

    /**
     * Current file, file group and play order used by next, previous and end of file handling.
     */
    private final Playlist playlist = new Playlist();

    /**
     * Kind of the last audio focus loss and the current output route, shared by the focus handlers
     * and exposed to callers.
     */
    private FocusState focusState = new FocusState();

    /**
     * Drops the current recording and the karaoke player created from it.
     */
    private void discardRecording() {
        // The field is read once so the file can still be deleted after the field is cleared.
        AudioRecorder recorder = this.recorder;
        if (recorder != null) {
            File file = recorder.getFile();
            try {
                this.recorder.close();
            } catch (IOException e) {}
            this.recorder = null;
            file.delete();
        }
        // Karaoke settings in presets.history go back to their neutral values (level 100, delay 0,
        // no normalization, no effects) before the player is closed.
        if (recordingPlayer != null) {
            presets.history.setLevel(100);
            presets.history.setDelay(0);
            presets.history.setNormalization(false);
            presets.history.effects.clear();
            File file = recordingPlayer.getFile();
            recordingPlayer.close();
            recordingPlayer = null;
            file.delete();
        }
        // The karaoke effect slots are dropped with the player they were attached to, so later
        // setters build new slots on the next recording.
        recordingState = null;
        karaokeVolume = null;
        karaokeDamp = null;
        karaokeChorus = null;
        karaokeReverb = null;
        // Re-enabling the MIDI channels undoes the muting applied when the recording was played
        // back through the speaker.
        setDisabled(false);
    }

    /**
     * The service is the Context used for resources, files and toasts.
     */
    private Context getContext() {
        return service;
    }

    /**
     * A load counts as pending from the moment a FileLoadTask is created, even before start() runs
     * it.
     */
    private boolean isLoading() {
        return fileLoadTask != null;
    }

    /**
     * Releases focus, forgets any recorded loss, and restores full mixer volume in case a duck had
     * lowered it to 0.2.
     */
    private void abandonAudioFocus() {
        AudioHandler audioFocusManager = this.audioFocusManager;
        if (audioFocusManager != null) {
            audioFocusManager.releaseAudioFocus();
        }
        focusState.loss = null;
        SoundPlayer mixer = sequencer;
        if (mixer != null) {
            mixer.setVolume(1.0F);
        }
    }

    /**
     * The state event goes to the observer on the caller's thread; the tick for the service and
     * the observer is posted to the main thread and skipped after onDestroy.
     */
    private void notifyStateChanged() {
        MidiEventListener observer = this.observer;
        if (observer != null) {
            observer.onEvent(new MidiEventListener.StateChangedEvent());
        }
        DebugFlags.runOnMainThread(() -> {
            if (destroyed) {
                return;
            }
            service.onTick();
            PlayerCallback currentObserver = this.observer;
            if (currentObserver != null) {
                currentObserver.onTick();
            }
        });
    }

    /**
     * Used from the recorder error callback, which may arrive off the main thread.
     */
    private void stopOnUiThread() {
        DebugFlags.runOnMainThread(() -> {
            if (destroyed) {
                return;
            }
            stop();
        });
    }

    /**
     * Public entry that also tells listeners the recording is gone.
     */
    public void deleteRecording() {
        discardRecording();
        notifyStateChanged();
    }

    /**
     * Returns each global setting to its neutral value only when it differs, then resets all 16
     * channels. Master volume holds the speed percent, so a speed of 80 is reset with
     * setSpeed(100).
     */
    public void resetSettings() {
        ChannelState midiSettings = presets.midi;
        int transpose = midiSettings.getTranspose();
        int channel = 0;
        if (transpose != 0) {
            setTranspose(0);
        }
        if (midiSettings.getExpression() != 100) {
            setVolume(100);
        }
        if (midiSettings.getMasterVolume() != 100) {
            setSpeed(100);
        }
        for (; channel < 16; channel++) {
            resetChannel(channel);
        }
    }

    /**
     * Writes the current channel settings beside the open file, if a preset file exists and the
     * settings changed.
     */
    public void savePresets() {
        MidiConfigurationFile presetFile = this.presetFile;
        if (presetFile == null) {
            return;
        }
        // Unchanged settings leave the file on disk untouched.
        if (presetFile.getSettings().equals(presets.midi)) {
            return;
        }
        if (DebugFlags.DEBUG) {
            Log.d("MidiPlayerService", "Saving preset file: " + this.presetFile.getFile());
        }
        try {
            File file = this.presetFile.getFile();
            if (file.exists()) {
                // The old file is removed first, so default settings, which are not saved, leave
                // no preset file behind.
                file.delete();
            }
            // The new preset object takes the current stream and settings and becomes the one
            // later compares use.
            this.presetFile = new MidiConfigurationFile(file, (BassMidiStream) player, presets.midi);
            if (!presets.midi.isDefault()) {
                this.presetFile.save();
            }
        } catch (Exception e) {
            if (DebugFlags.DEBUG) {
                Log.i("MidiPlayerService", "Unable to save preset file");
            }
            // A file left half written by the failed save is deleted so it is not read back on the
            // next load.
            this.presetFile.getFile().delete();
            Messages.showToast(getContext(), R.string.preset_save_error, true);
        }
    }

    /**
     * Stops playback, ends encoding or recording, and in every path, including the early returns,
     * the finally block releases audio focus and notifies listeners.
     */
    public void stop() {
        if (DebugFlags.DEBUG) {
            Log.i("MidiPlayerService", "STOP");
        }
        try {
            // A started load is cancelled instead; the field is cleared first, so the cancelled
            // task finds itself abandoned when it completes.
            if (fileLoadTask != null && fileLoadTask.isStarted()) {
                AsyncTask task = fileLoadTask;
                fileLoadTask = null;
                task.cancel(true);
                return;
            }
            if (encoder != null) {
                // A running encoding is cancelled, so a cut file is never reported as complete.
                if (encoder.cancel()) {
                    Messages.showToast(service, R.string.encoding_cancelled, false);
                }
                try {
                    // The MIDI stream and any karaoke player go back from the encoder mixer to the
                    // live sequencer; the encoder mixer itself is closed later in onFinished.
                    moveStreamsBack((MidiMixer) encoder.getSource());
                } catch (SoundException e) {
                    if (DebugFlags.DEBUG) {
                        Log.e("MidiPlayerService", "Error when ending encoding", e);
                    }
                    service.showError(observer, R.string.encode_error, e);
                }
                encoder = null;
                shareIntent = null;
            }
            sequencer.stop();
            // Without an active recorder there is nothing more to finish.
            if (this.recorder == null) {
                return;
            }
            // The recorder is cleared before its file is used, so getState no longer reports a
            // recording state.
            this.recorder.stopRecording();
            AudioRecorder recorder = this.recorder;
            this.recorder = null;
            File file = recorder.getFile();
            FilePlayer filePlayer = null;
            try {
                recorder.close();
                // The closed recording file is reopened as a player and added as a second channel
                // of the live sequencer.
                filePlayer = new FilePlayer(file, null, true, soundDevice.floatSupported);
                sequencer.addChannel(filePlayer, false);
            } catch (Exception e) {
                if (DebugFlags.DEBUG) {
                    Log.e("MidiPlayerService", "Error when stopping recording", e);
                }
                // On failure the recording is discarded entirely: file deleted, player closed,
                // levels cleared.
                file.delete();
                if (filePlayer != null) {
                    filePlayer.close();
                }
                recordingState = null;
                service.showError(observer, R.string.record_error, e);
                return;
            }
            recordingPlayer = filePlayer;
            // The saved karaoke preferences for level, delay, normalization and the three effects
            // are applied to the new recording player.
            setKaraokeLevel(preferences.karaokeVolume.getValue().intValue());
            setKaraokeDelay(preferences.karaokeDelay.getValue().intValue());
            setKaraokeNormalization(preferences.karaokeAudioNormalization.getValue().booleanValue());
            setKaraokeEffect(BASS_FX.BASS_FX_BFX_DAMP, preferences.karaokeFxDampEnable.getValue(), preferences.karaokeFxDamp.getValue());
            setKaraokeEffect(BASS.BASS_FX_DX8_CHORUS, preferences.karaokeFxChorusdx8Enable.getValue(), preferences.karaokeFxChorusdx8.getValue());
            setKaraokeEffect(BASS.BASS_FX_DX8_REVERB, preferences.karaokeFxReverbdx8Enable.getValue(), preferences.karaokeFxReverbdx8.getValue());
            // on the speaker the recording already contains the music
            if (!externalOutput) {
                // Mutes all MIDI channels through presets, so only the recording is heard.
                setDisabled(true);
            }
            // The recording length divided by 1,000,000 goes to the tracking event, as the other
            // length events do.
            notifier.track(TrackingEvents.recordingEvent(recordingPlayer.getLength() / 1000000L));
        } finally {
            abandonAudioFocus();
            notifyStateChanged();
        }
    }

    public FilePlayer getRecordingPlayer() {
        return recordingPlayer;
    }

    public SampleLevels getRecordingState() {
        return recordingState;
    }

    /**
     * True once a load has succeeded and until close() forgets the file.
     */
    public boolean isOpen() {
        return player != null;
    }

    /**
     * Releases everything this engine owns; it must be the last call.
     */
    public void onDestroy() {
        if (DebugFlags.DEBUG) {
            Log.d("MidiPlayerService", "onDestroy");
        }
        // Set before anything is released so posted runnables and late callbacks stop touching
        // released objects.
        destroyed = true;
        preferences.removeListener(this);
        AsyncTask initTask = this.initTask;
        if (initTask != null) {
            this.initTask = null;
            // Cancelling makes InitTask pass an InterruptedException to onPostExecute, which
            // returns without calling onInitialized.
            initTask.cancel(true);
        }
        AudioHandler audioFocusManager = this.audioFocusManager;
        if (audioFocusManager != null) {
            audioFocusManager.detach();
        }
        AudioRouter audioRouter = becomingNoisyReceiver;
        if (audioRouter != null) {
            audioRouter.detach();
        }
        AsyncTask loadTask = fileLoadTask;
        if (loadTask != null) {
            fileLoadTask = null;
            // The field is cleared before cancelling so the task's completion path stops at its
            // abandoned check.
            loadTask.cancel(true);
        }
        AsyncTask fontTask = soundFontTask;
        if (fontTask != null) {
            soundFontTask = null;
            fontTask.cancel(true);
        }
        AudioEncoder runningEncoder = encoder;
        if (runningEncoder != null) {
            encoder = null;
            // The encoder is cancelled before its mixer is closed, and onFinished will not close
            // it again because destroyed is already set.
            runningEncoder.cancel();
            ((MidiMixer) runningEncoder.getSource()).close();
        }
        if (player != null) {
            player.close();
        }
        AudioRecorder recorder = this.recorder;
        if (recorder != null) {
            try {
                recorder.close();
            } catch (IOException e) {}
        }
        SoundPlayer karaokePlayer = recordingPlayer;
        if (karaokePlayer != null) {
            karaokePlayer.close();
        }
        SoundFont defaultSoundFont = this.defaultSoundFont;
        if (defaultSoundFont != null) {
            // The default soundfont and every configured entry are released before the mixer and
            // device below.
            defaultSoundFont.release();
        }
        List<SoundFontEntry> entries = soundFonts;
        if (entries != null) {
            for (SoundFontEntry entry : entries) {
                entry.soundFont.release();
            }
        }
        // The live mixer is closed after the streams that played through it.
        SoundPlayer mixer = sequencer;
        if (mixer != null) {
            mixer.close();
        }
        SoundDevice soundDevice = this.soundDevice;
        if (soundDevice != null) {
            // The sound device is freed after all streams and mixers that use it.
            soundDevice.free();
        }
        HttpFetcher manager = resourceManager;
        if (manager != null) {
            manager.stop();
        }
        MidiStorage midiStorage = this.midiStorage;
        if (midiStorage != null) {
            midiStorage.releaseData();
        }
        // No further events reach the last observer.
        observer = null;
    }

    /**
     * Pauses playback and, while recording, stops the recorder too.
     */
    public void pause() {
        if (DebugFlags.DEBUG) {
            Log.i("MidiPlayerService", "PAUSE");
        }
        sequencer.pause();
        AudioRecorder recorder = this.recorder;
        if (recorder != null) {
            recorder.stopRecording();
            // The music is moved back to the recorder's duration so that on resume it lines up
            // with the end of what was already recorded.
            sequencer.seek(this.recorder.getDuration());
        }
        // After a transient loss focus is kept, so the regain handler can resume playback.
        if (focusState.loss != FocusState.Loss.TRANSIENT) {
            abandonAudioFocus();
        }
        notifyStateChanged();
    }

    /**
     * Starts or resumes playback, also resuming the recorder when a recording is in progress.
     */
    public void play() {
        if (DebugFlags.DEBUG) {
            Log.i("MidiPlayerService", "PLAY");
        }
        StoragePlayer player = this.player;
        // With no file open, a load already in progress is told to start playing once it
        // completes; otherwise the call does nothing.
        if (player == null) {
            FileLoadTask task = fileLoadTask;
            if (task != null && task.isStarted()) {
                fileLoadTask.setPlayWhenLoaded(true);
            }
            return;
        }
        // Focus is requested in record mode while recording; without focus the mixer is not
        // started, but listeners are still notified.
        if (requestAudioFocus(this.recorder != null)) {
            sequencer.play();
            AudioRecorder recorder = this.recorder;
            if (recorder != null) {
                recorder.startRecording();
            }
        }
        notifyStateChanged();
    }

    /**
     * Starts a new karaoke recording of the open file from the beginning.
     */
    public void record() {
        if (DebugFlags.DEBUG) {
            Log.i("MidiPlayerService", "RECORD");
        }
        if (player == null) {
            return;
        }
        // Ends any previous playback or recording first, so the new recording starts from a
        // stopped mixer.
        stop();
        if (!requestAudioFocus(true)) {
            return;
        }
        // Any earlier recording and its karaoke player are thrown away once focus is granted.
        discardRecording();
        // The supported format is searched for only once and kept in recordingFormat for later
        // recordings.
        if (recordingFormat == null) {
            // candidate formats in order of preference
            recordingFormat = WavFileRecorder.findSupportedFormat(Arrays.asList(new SamplesFormat[]{
                    new SamplesFormat(soundDevice.sampleRate, 1, 16), SamplesFormat.CD_MONO_16, SamplesFormat.HALF_CD_MONO_16,
                    SamplesFormat.VOICE_MONO_16, SamplesFormat.PHONE_MONO_16}));
            if (recordingFormat == null) {
                if (DebugFlags.DEBUG) {
                    Log.e("MidiPlayerService", "Unable to find a suitable recording format");
                }
                MidiService service = this.service;
                service.showError(observer, R.string.record_error, service.getString(R.string.BASS_ERROR_FORMAT));
                return;
            }
            if (DebugFlags.DEBUG) {
                Log.i("MidiPlayerService", "Recording format: " + recordingFormat);
            }
        }
        try {
            // The raw file and recorder are created before anything plays, so a failure here
            // leaves playback stopped.
            File file = midiStorage.createRawAudioFile();
            recorder = new WavFileRecorder(file, recordingFormat, 1600, 200, this);
        } catch (Exception e) {
            if (DebugFlags.DEBUG) {
                Log.e("MidiPlayerService", "Error when starting recording", e);
            }
            service.showError(observer, R.string.record_error, e);
            return;
        }
        Point point = DebugFlags.getDisplaySize(getContext());
        // The levels width is the smaller display side; the expected sample count scales the file
        // length by the sample rate and speed. For a length of 60,000,000 at 44100 Hz and speed
        // 100 that is 60,000,000 × 100 × 44100 / (100 × 1,000,000) = 2,646,000; at speed 200 it is
        // 1,323,000.
        this.recordingState = new SampleLevels(recordingFormat, point.x < point.y ? point.x : point.y,
                player.getLength() * 100L * recordingFormat.getSampleRate() / (presets.midi.getMasterVolume() * 1000000));
        // Headset state is sampled once at the start, and stop() uses it to decide whether to mute
        // the MIDI channels during playback.
        externalOutput = AudioHandler.isWiredHeadsetOn(service);
        sequencer.play();
        recorder.startRecording();
        notifyStateChanged();
    }

    /**
     * Gives the MIDI stream the configured soundfonts, or the default one when none are
     * configured; other player types are left alone.
     */
    private void applySoundFonts(boolean reset) {
        if (!(player instanceof BassMidiStream)) {
            return;
        }
        BassMidiStream midiStream = (BassMidiStream) player;
        List<SoundFontEntry> entries = soundFonts;
        if (entries != null && entries.size() != 0) {
            midiStream.setSoundFonts(soundFonts, reset);
        } else {
            midiStream.setSoundFont(defaultSoundFont, reset);
        }
    }

    /**
     * Works out the effective volume of one channel from presets and pushes it to the stream.
     */
    private void applyChannelVolume(int channel) {
        // For channel 3 the lead voice percent scales the level, e.g. level 80 with lead voice 50
        // gives 80 × 50 / 100 = 40. Any channel gets 0 when playback is disabled, the channel is
        // muted, or some channel is solo and this one is not.
        int level = presets.midi.getChannelVolume(channel);
        // channel 3 carries the lead voice
        int volume = channel == 3 ? level * presets.getVolume() / 100 : level;
        ((BassMidiStream) player).setChannelVolume(channel, presets.isDisabled() || presets.midi.isMuted(channel)
                || presets.midi.hasSolos() && !presets.midi.isSolo(channel) ? 0 : volume);
    }

    public void setObserver(PlayerCallback observer) {
        if (DebugFlags.DEBUG) {
            Log.d("MidiPlayerService", "Setting observer: " + observer);
        }
        this.observer = observer;
    }

    /**
     * Stops playback, saves presets, drops the recording and closes the open file, then cancels
     * any started load.
     */
    public void close() {
        stop();
        // The playlist's current entry is cleared even when no file is open.
        playlist.setCurrent(null);
        if (player != null) {
            if (DebugFlags.DEBUG) {
                Log.i("MidiPlayerService", "Closing file: " + player);
            }
            // Presets are saved before the player closes, because the new preset file is built
            // from the stream.
            savePresets();
            discardRecording();
            player.close();
            forgetFile();
            notifyStateChanged();
        }
        FileLoadTask task = fileLoadTask;
        if (task != null && task.isStarted()) {
            fileLoadTask.cancel(true);
            fileLoadTask = null;
        }
    }

    /**
     * Drops the open file's player and everything that was read or set up for it.
     */
    private void forgetFile() {
        player = null;
        lyrics = null;
        metadata = null;
        presets = null;
        presetFile = null;
        audioDamp = null;
        audioChorus = null;
        audioReverb = null;
    }

    public FocusState getFocusState() {
        return focusState;
    }

    public PlayerSettings getPresets() {
        return presets;
    }

    /**
     * During encoding the streams live in the encoder mixer, so the length and position are read
     * from it instead of the live sequencer.
     */
    public long getDuration() {
        AudioEncoder encoder = this.encoder;
        return (encoder == null ? sequencer : (MidiMixer) encoder.getSource()).getLength();
    }

    public MediaMetadataCompat getMetadata() {
        return metadata;
    }

    public ChannelState getMidiSettings() {
        PlayerSettings playerSettings = presets;
        return playerSettings != null ? playerSettings.midi : null;
    }

    public StoragePlayer getPlayer() {
        return player;
    }

    public Playlist getPlaylist() {
        return playlist;
    }

    public long getPosition() {
        AudioEncoder encoder = this.encoder;
        return (encoder == null ? sequencer : (MidiMixer) encoder.getSource()).getPosition();
    }

    /**
     * Returns a copy, so callers cannot change the list this engine iterates and releases.
     */
    public List<SoundFontEntry> getSoundFonts() {
        List<SoundFontEntry> entries = soundFonts;
        return entries != null ? new ArrayList<>(entries) : null;
    }

    public long getSoundFontPosition() {
        return soundFontPosition;
    }

    /**
     * Checked in this order: not yet initialized, encoding, the mixer state of an open file, a
     * pending load, and CLOSED otherwise.
     */
    public PlayerState getState() {
        if (!initialized) {
            return PlayerState.INITIALIZING;
        }
        if (encoder != null) {
            return PlayerState.ENCODING;
        }
        if (player != null) {
            switch (sequencer.getState()) {
                case CLOSED:
                    return PlayerState.CLOSED;
                case STOPPED:
                    return PlayerState.STOPPED;
                case PLAYING:
                    // A live recorder turns PLAYING into RECORDING and PAUSED into
                    // RECORDING_PAUSED.
                    if (recorder != null) {
                        return PlayerState.RECORDING;
                    }
                    return PlayerState.PLAYING;
                case PAUSED:
                    if (recorder != null) {
                        return PlayerState.RECORDING_PAUSED;
                    }
                    return PlayerState.PAUSED;
                default:
                    break;
            }
        }
        if (isLoading()) {
            return PlayerState.LOADING;
        }
        return PlayerState.CLOSED;
    }

    /**
     * Stores the flag in presets and reapplies every channel's volume through setChannelMuted, so
     * the flag takes effect through applyChannelVolume; each channel also sends a
     * ChannelSettingsEvent.
     */
    private void setDisabled(boolean disabled) {
        if (player == null) {
            return;
        }
        if (DebugFlags.DEBUG) {
            Log.d("MidiPlayerService", "Set disabled=" + disabled);
        }
        presets.setDisabled(disabled);
        for (int channel = 0; channel < 16; channel++) {
            setChannelMuted(channel, presets.midi.isMuted(channel));
        }
    }

    /**
     * Stores the transpose and applies it to all 16 channels.
     */
    public void setTranspose(int transpose) {
        if (!(player instanceof BassMidiStream)) {
            return;
        }
        if (DebugFlags.DEBUG) {
            Log.d("MidiPlayerService", "Set transpose=" + transpose);
        }
        presets.midi.setTranspose(transpose);
        // The stream receives transpose plus 100, so transpose -2 is passed as 98 and 0 as 100.
        for (int channel = 0; channel < 16; channel++) {
            ((BassMidiStream) player).setChannelTranspose(channel, transpose + 100);
        }
    }

    /**
     * Stores the percent as the expression setting and applies its VolumeDb gain to the whole MIDI
     * stream.
     */
    public void setVolume(int volume) {
        if (player == null) {
            return;
        }
        if (DebugFlags.DEBUG) {
            Log.d("MidiPlayerService", "Set volume=" + volume);
        }
        presets.midi.setExpression(volume);
        player.setVolume(VolumeDb.getGain(volume));
    }

    public void clearFileGroup() {
        playlist.setGroup((FileGroup) null);
    }

    /**
     * Goes back in the playlist, wrapping to the last file; with no file available playback stops.
     */
    public void previous(Boolean play) {
        StorageFile file = playlist.getPrevious();
        if (file == null) {
            file = playlist.getLast();
        }
        if (file != null) {
            open(file, play, null);
        } else {
            stop();
        }
    }

    /**
     * Stores the lead voice percent and reapplies channel 3, the only channel it affects.
     */
    public void setLeadVoiceVolume(int volume) {
        if (!(player instanceof BassMidiStream)) {
            return;
        }
        if (DebugFlags.DEBUG) {
            Log.d("MidiPlayerService", "Set lead voice volume=" + volume);
        }
        presets.setVolume(volume);
        applyChannelVolume(3);
        MidiEventListener observer = this.observer;
        if (observer != null) {
            observer.onEvent(new MidiEventListener.ChannelSettingsEvent());
        }
    }

    /**
     * Stores the speed percent in the master volume setting and returns the stream's result; for a
     * player that is not a MIDI stream it returns 120 and changes nothing.
     */
    public int setSpeed(int percent) {
        if (!(player instanceof BassMidiStream)) {
            return 120;
        }
        if (DebugFlags.DEBUG) {
            Log.d("MidiPlayerService", "Set speed percent=" + percent);
        }
        presets.midi.setMasterVolume(percent);
        return ((BassMidiStream) player).setTempo(percent);
    }

    /**
     * Lyrics loaded beside the file take precedence over those read from the stream itself.
     */
    public LyricsData getLyrics() {
        LyricsData lyricsData = lyrics;
        if (lyricsData == null) {
            if (player instanceof BassMidiStream) {
                lyricsData = ((BassMidiStream) player).getPresets();
            } else {
                lyricsData = null;
            }
        }
        return lyricsData;
    }

    /**
     * Stores the delay and passes delay × 1000 to the recording player, e.g. 150 gives 150,000.
     */
    public void setKaraokeDelay(int delay) {
        if (recordingPlayer == null) {
            return;
        }
        if (DebugFlags.DEBUG) {
            Log.d("MidiPlayerService", "Set karaoke delay=" + delay);
        }
        presets.history.setDelay(delay);
        recordingPlayer.setLevel(delay * 1000);
        // The mixer is sought to the MIDI stream's current position, so both channels are
        // repositioned after the delay change.
        sequencer.seek(player.getPosition());
    }

    /**
     * With automatic detection off the preferred charset is used; otherwise the name given by the
     * lyrics is tried and the preference is the fallback.
     */
    public Charset getLyricsCharset() {
        if (!preferences.lyricsCharsetAuto.getValue().booleanValue()) {
            return preferences.lyricsCharset.getValue().toCharset();
        }
        LyricsData lyricsData = getLyrics();
        Charset charset = null;
        String charsetName;
        if (lyricsData == null) {
            charsetName = null;
        } else {
            charsetName = lyricsData.getText();
        }
        // An unknown or malformed name makes Charset.forName throw, which leaves charset null and
        // selects the fallback.
        if (charsetName != null) {
            try {
                charset = Charset.forName(charsetName);
            } catch (Exception e) {}
        }
        return charset == null ? preferences.lyricsCharset.getValue().toCharset() : charset;
    }

    /**
     * Ignored while encoding or when no recording exists.
     */
    public void setKaraokeNormalization(boolean normalize) {
        if (encoder == null && recordingPlayer != null) {
            if (DebugFlags.DEBUG) {
                Log.d("MidiPlayerService", "Set karaoke volume normalization=" + normalize);
            }
            presets.history.setNormalization(normalize);
            // percent gain that brings the recorded peak to the 16 bit maximum
            karaokeVolume = updateEffect(karaokeVolume, recordingPlayer, 8, normalize
                    ? new VolumeSetting(recordingState.peak != 0 ? 3276700 / recordingState.peak : 100) : null);
        }
    }

    /**
     * Sets an effect of the karaoke recording: type 0 is chorus, 8 is reverb and 65544 is damp.
     */
    public void setKaraokeEffect(int type, Boolean enabled, FxSetting setting) {
        // Effects can change only when not encoding and when a recording player exists.
        if (encoder == null && recordingPlayer != null) {
            // A setting whose own type differs from the requested type is rejected before anything
            // is stored.
            if (setting != null && setting.type != type) {
                if (DebugFlags.DEBUG) {
                    Log.e("MidiPlayerService", "Wrong effect type used. Expected=" + type + ", got" + setting);
                }
                return;
            }
            if (DebugFlags.DEBUG) {
                Log.d("MidiPlayerService", "Set karaoke effect " + enabled + "," + setting);
            }
            // The stored enabled flag and setting are read back, so the slot reflects what was
            // stored rather than the raw arguments.
            presets.history.effects.put(type, enabled, setting);
            // Type 0 (chorus) uses priority 5, type 8 (reverb) priority 4 and type 65544 (damp)
            // priority 7.
            if (type == BASS.BASS_FX_DX8_CHORUS) {
                karaokeChorus = updateEffect(karaokeChorus, recordingPlayer, 5, presets.history.effects.isEnabled(type)
                        ? (ChorusDx8Setting) presets.history.effects.getSetting(type) : null);
            } else if (type == BASS.BASS_FX_DX8_REVERB) {
                karaokeReverb = updateEffect(karaokeReverb, recordingPlayer, 4, presets.history.effects.isEnabled(type)
                        ? (ReverbDx8Setting) presets.history.effects.getSetting(type) : null);
            } else if (type == BASS_FX.BASS_FX_BFX_DAMP) {
                karaokeDamp = updateEffect(karaokeDamp, recordingPlayer, 7, presets.history.effects.isEnabled(type)
                        ? (DampSetting) presets.history.effects.getSetting(type) : null);
            } else if (DebugFlags.DEBUG) {
                Log.e("MidiPlayerService", "Unexpected effect type=" + type);
            }
        }
    }

    /**
     * Wires the engine to its service and starts background initialization; getState stays
     * INITIALIZING until it finishes.
     */
    public void onCreate(MidiService midiService) {
        if (DebugFlags.DEBUG) {
            Log.d("MidiPlayerService", "onCreate");
        }
        service = midiService;
        notifier = new AnalyticsTracker(midiService);
        settings = MidiApplication.getAppPreferences(midiService.getApplication());
        preferences = MidiApplication.getMidiPreferences(midiService.getApplication());
        // Registering here lets charset and lead voice preference changes reach onEvent.
        preferences.addListener(this);
        audioFocusManager = new AudioHandler(service, this);
        becomingNoisyReceiver = new AudioRouter(service, this);
        initTask = new InitTask();
        initTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Stores the karaoke level and applies its VolumeDb gain to the recording player.
     */
    public void setKaraokeLevel(int level) {
        if (recordingPlayer == null) {
            return;
        }
        if (DebugFlags.DEBUG) {
            Log.d("MidiPlayerService", "Set karaoke level=" + level);
        }
        presets.history.setLevel(level);
        recordingPlayer.setVolume(VolumeDb.getGain(level));
    }

    /**
     * Returns true when focus is granted; otherwise shows a toast matching the request.
     */
    private boolean requestAudioFocus(boolean record) {
        AudioHandler.FocusState status;
        // After a transient loss no request is made and the result counts as refused, so play and
        // record fail until focus returns.
        if (focusState.loss != FocusState.Loss.TRANSIENT) {
            status = audioFocusManager.requestAudioFocus(record);
            // A play request that is refused is tried once more.
            if (!status.focused && !record) {
                status = audioFocusManager.requestAudioFocus(false);
            }
        } else {
            status = null;
        }
        if (status != null && status.focused) {
            return true;
        }
        Messages.showToast(getContext(), record ? R.string.audio_focus_record_unavailable
                : R.string.audio_focus_play_unavailable, true);
        return false;
    }

    @Override
    public void onEvent(SettingsManager.Setting setting) {
        // Reacts only to the charset and lead voice preferences; other settings are ignored.
        MidiPreferences midiPreferences = preferences;
        if ((setting == midiPreferences.lyricsCharsetAuto || setting == midiPreferences.lyricsCharset)
                && player instanceof BassMidiStream) {
            // Charset changes rebuild the metadata so titles and lyrics are decoded again.
            metadata = MetadataBuilder.buildMetadata(service, getLyricsCharset(), (BassMidiStream) player, getLyrics());
            notifyStateChanged();
        }
        if (setting == midiPreferences.midiLeadVoiceVolume) {
            setLeadVoiceVolume(midiPreferences.midiLeadVoiceVolume.getValue().intValue());
        }
    }

    /**
     * An initialization error is shown and logged, and the observer is asked to finish the app;
     * only success sets initialized.
     */
    private void onInitialized(Exception error) {
        if (error != null) {
            Messages.showError(getContext(), R.string.initialization_error, error, true);
            if (DebugFlags.DEBUG) {
                Log.e("MidiPlayerService", "Initialization error", error);
            }
            Messages.logException(error);
            PlayerCallback observer = this.observer;
            if (observer != null) {
                observer.finishApp();
            }
            return;
        }
        initialized = true;
        notifyStateChanged();
    }

    /**
     * Stores the solo flag, then reapplies all 16 channels, because one solo silences every
     * channel that is not solo.
     */
    public void setChannelSolo(int channel, boolean solo) {
        if (!(player instanceof BassMidiStream)) {
            return;
        }
        if (DebugFlags.DEBUG) {
            Log.d("MidiPlayerService", "Set channel " + channel + " solo=" + solo);
        }
        presets.midi.setSolo(channel, solo);
        for (int i = 0; i < 16; i++) {
            applyChannelVolume(i);
        }
        MidiEventListener observer = this.observer;
        if (observer != null) {
            observer.onEvent(new MidiEventListener.ChannelSettingsEvent());
        }
    }

    /**
     * A null callback removes any observer; otherwise only the matching one is removed.
     */
    public void removeObserver(PlayerCallback callback) {
        if (callback == null || observer == callback) {
            if (DebugFlags.DEBUG) {
                Log.d("MidiPlayerService", "Removing observer: " + callback);
            }
            observer = null;
        }
    }

    @Override
    public void onLyric(BassMidiStream stream, int tick) {
        if (lyrics != null) {
            return;
        }
        MidiEventListener observer = this.observer;
        if (observer != null) {
            observer.onEvent(new MidiEventListener.LyricEvent(tick));
        }
    }

    /**
     * Changes the play order used by next, previous and onEnd.
     */
    public void setPlaylistMode(PlayOrder mode) {
        playlist.setMode(mode);
        notifyStateChanged();
    }

    /**
     * Closes the current file and starts loading a new one; a null play flag keeps playing only if
     * the engine is playing now.
     */
    public void open(StorageFile file, Boolean play, FileGroup group) {
        if (play == null) {
            play = getState() == PlayerState.PLAYING;
        }
        // The task exists before close() runs, so while the old file closes getState reports
        // LOADING rather than CLOSED.
        if (fileLoadTask == null) {
            fileLoadTask = new FileLoadTask();
        }
        close();
        if (DebugFlags.DEBUG) {
            Log.i("MidiPlayerService", "Opening MIDI file: " + file);
        }
        // A given group replaces the playlist group; without one the loader's sibling files may
        // become the group later.
        if (group != null) {
            playlist.setGroup(group);
        }
        playlist.setCurrent(file);
        // A second check covers the case where close() cancelled and cleared a previously started
        // task.
        if (fileLoadTask == null) {
            fileLoadTask = new FileLoadTask();
        }
        fileLoadTask.start(play.booleanValue(), file);
        notifyStateChanged();
    }

    @Override
    public void onMark(BassMidiStream stream, int type, int tick) {
        notifyStateChanged();
    }

    /**
     * Moves forward in the playlist, wrapping to the first file; with no file available playback
     * stops.
     */
    public void next(Boolean play) {
        StorageFile file = playlist.getNext();
        if (file == null) {
            file = playlist.getFirst();
        }
        if (file != null) {
            open(file, play, null);
        } else {
            stop();
        }
    }

    /**
     * Seeks the live mixer, which moves all its channels together.
     */
    public void seekTo(long position) {
        if (DebugFlags.DEBUG) {
            Log.i("MidiPlayerService", "POS:" + position);
        }
        sequencer.seek(position);
        notifyStateChanged();
    }

    /**
     * Moves the MIDI stream and any karaoke recording from the encoder mixer back to the live
     * sequencer.
     */
    private void moveStreamsBack(MidiMixer encoderMixer) throws SoundException {
        encoderMixer.removeChannel(player);
        sequencer.addChannel(player, true);
        if (recordingPlayer != null) {
            encoderMixer.removeChannel(recordingPlayer);
            sequencer.addChannel(recordingPlayer, false);
        }
    }

    /**
     * Renders the open file, with any karaoke recording mixed in, into an AAC file, either for
     * sharing or saved with a timestamped name.
     */
    public void encode(boolean share) {
        if (DebugFlags.DEBUG) {
            Log.i("MidiPlayerService", "ENCODE");
        }
        if (player == null) {
            return;
        }
        // Stopping first ends any recording, so a fresh recording is included as its player.
        stop();
        MidiMixer encoderMixer = null;
        try {
            int bitrate = Integer.valueOf(share ? settings.shareEncoding.getValue()
                    : settings.saveEncoding.getValue());
            // Saving at a bitrate of 131072 or higher uses the device sample rate; sharing and
            // lower bitrates use 44100. Output is always stereo 16-bit.
            SoundFormat format = new SoundFormat(!share && bitrate >= 131072 ? soundDevice.sampleRate : 44100, 2, 16);
            if (DebugFlags.DEBUG) {
                Log.d("MidiPlayerService", "Bitrate: " + bitrate + ", format:" + format);
            }
            encoderMixer = new MidiMixer(format, true);
            // Each stream is moved out of the live mixer before joining the encoder mixer, so it
            // is never in both.
            sequencer.removeChannel(player);
            encoderMixer.addChannel(player, true);
            if (recordingPlayer != null) {
                sequencer.removeChannel(recordingPlayer);
                encoderMixer.addChannel(recordingPlayer, false);
            }
            if (share) {
                File file = midiStorage.createShareFile(player.getStorageFile().getName(), "aac");
                if (file == null) {
                    throw new SoundException("Unable to get share file", 2);
                }
                String title = metadata.getString("android.media.metadata.TITLE");
                encoder = new AacEncoder(file, encoderMixer, this, bitrate);
                Intent intent = new Intent("android.intent.action.SEND");
                // The shared file is exposed through FileProvider under the authority given here,
                // so the receiving app gets a content URI rather than a file path.
                intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(service, "it.selvitia.midi", file));
                if (title != null) {
                    intent.putExtra("android.intent.extra.SUBJECT", title);
                }
                intent.setType("audio/aac");
                shareIntent = Intent.createChooser(intent, getContext().getString(R.string.send_intent_title));
                // The chooser is started from a service in onFinished, which needs a new task.
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                File file = midiStorage.createTimestampedFile(player.getStorageFile().getName(), "aac");
                if (file == null) {
                    throw new SoundException("Unable to get music file", 2);
                }
                encoder = new AacEncoder(file, encoderMixer, this, bitrate);
                shareIntent = null;
            }
        } catch (Exception e) {
            if (DebugFlags.DEBUG) {
                Log.e("MidiPlayerService", "Error when starting encoding", e);
            }
            // If streams were already moved, they go back to the live sequencer before the encoder
            // mixer is closed.
            if (encoderMixer != null) {
                try {
                    moveStreamsBack(encoderMixer);
                } catch (Exception restoreError) {
                    if (DebugFlags.DEBUG) {
                        Log.e("MidiPlayerService", "Error when ending encoding", restoreError);
                    }
                }
                encoderMixer.close();
            }
            service.showError(observer, R.string.encode_error, e);
            Messages.logException(e);
            return;
        }
        // Tracking gets the mode, whether a recording was mixed in, and the length divided by
        // 1,000,000.
        notifier.track(TrackingEvents.encodingEvent(share, recordingPlayer != null, player.getLength() / 1000000L));
        notifyStateChanged();
    }

    /**
     * Sets an effect of the MIDI playback: type 0 is chorus, 8 is reverb and 65544 is damp.
     */
    public void setAudioEffect(int type, Boolean enabled, FxSetting setting) {
        // Ignored while encoding or with no open file.
        if (encoder == null && player != null) {
            if (setting != null && setting.type != type) {
                if (DebugFlags.DEBUG) {
                    Log.e("MidiPlayerService", "Wrong effect type used. Expected=" + type + ", got" + setting);
                }
                return;
            }
            if (DebugFlags.DEBUG) {
                Log.d("MidiPlayerService", "Set audio effect " + enabled + "," + setting);
            }
            // Settings go into presets.equalizer.fx; the slot is then built from the stored
            // enabled flag and setting.
            presets.equalizer.fx.put(type, enabled, setting);
            if (type == BASS.BASS_FX_DX8_CHORUS) {
                audioChorus = updateEffect(audioChorus, player, 5, presets.equalizer.fx.isEnabled(type)
                        ? (ChorusDx8Setting) presets.equalizer.fx.getSetting(type) : null);
            } else if (type == BASS.BASS_FX_DX8_REVERB) {
                audioReverb = updateEffect(audioReverb, player, 4, presets.equalizer.fx.isEnabled(type)
                        ? (ReverbDx8Setting) presets.equalizer.fx.getSetting(type) : null);
            } else if (type == BASS_FX.BASS_FX_BFX_DAMP) {
                audioDamp = updateEffect(audioDamp, player, 7, presets.equalizer.fx.isEnabled(type)
                        ? (DampSetting) presets.equalizer.fx.getSetting(type) : null);
            } else if (DebugFlags.DEBUG) {
                Log.e("MidiPlayerService", "Unexpected effect type=" + type);
            }
        }
    }

    /**
     * Adds, changes or removes an effect on a stream and returns the slot now in use.
     */
    private static <T extends FxSetting> FxSlot<T> updateEffect(FxSlot<T> slot, SoundPlayer stream, int priority,
            T setting) {
        // A setting with no slot creates one, a setting with a slot updates it in place and resets
        // its priority, and a null setting releases any slot. Any failure is logged and the slot
        // is returned as it was at that point, so a failed release keeps the old slot.
        try {
            if (setting != null) {
                if (slot == null) {
                    if (DebugFlags.DEBUG) {
                        Log.d("MidiPlayerService", "Adding effect: " + setting);
                    }
                    slot = new FxSlot<>(stream, priority, setting);
                } else {
                    if (DebugFlags.DEBUG) {
                        Log.d("MidiPlayerService", "Changing effect: " + setting);
                    }
                    slot.applySetting(setting);
                    slot.setPriority(priority);
                }
            } else if (slot != null) {
                if (DebugFlags.DEBUG) {
                    Log.d("MidiPlayerService", "Removing effect: " + slot);
                }
                slot.release();
                slot = null;
            }
        } catch (Exception e) {
            Messages.logException(e);
        }
        return slot;
    }

    /**
     * Each setting of the channel is reset only when it differs from the default, using the public
     * setters so listeners are notified.
     */
    public void resetChannel(int channel) {
        ChannelState midiSettings = presets.midi;
        if (midiSettings.isMuted(channel)) {
            setChannelMuted(channel, false);
        }
        if (midiSettings.isSolo(channel)) {
            setChannelSolo(channel, false);
        }
        if (midiSettings.getChannelVolume(channel) != 100) {
            setChannelLevel(channel, 100);
        }
        if (midiSettings.getProgram(channel) != null) {
            setChannelProgram(channel, null);
        }
    }

    /**
     * Stores the mute flag and reapplies that channel's volume, which also respects the disabled
     * and solo rules.
     */
    public void setChannelMuted(int channel, boolean muted) {
        if (!(player instanceof BassMidiStream)) {
            return;
        }
        if (DebugFlags.DEBUG) {
            Log.d("MidiPlayerService", "Set channel " + channel + " muted=" + muted);
        }
        presets.midi.setMute(channel, muted);
        applyChannelVolume(channel);
        MidiEventListener observer = this.observer;
        if (observer != null) {
            observer.onEvent(new MidiEventListener.ChannelSettingsEvent());
        }
    }

    /**
     * Stores the channel level percent and reapplies the channel's effective volume.
     */
    public void setChannelLevel(int channel, int level) {
        if (!(player instanceof BassMidiStream)) {
            return;
        }
        if (DebugFlags.DEBUG) {
            Log.d("MidiPlayerService", "Set channel " + channel + " level=" + level);
        }
        presets.midi.setChannelVolume(channel, level);
        applyChannelVolume(channel);
        MidiEventListener observer = this.observer;
        if (observer != null) {
            observer.onEvent(new MidiEventListener.ChannelSettingsEvent());
        }
    }

    /**
     * Stores and applies the program; null passed from resetChannel clears an override.
     */
    public void setChannelProgram(int channel, MidiProgram program) {
        if (!(player instanceof BassMidiStream)) {
            return;
        }
        presets.midi.setProgram(channel, program);
        ((BassMidiStream) player).setProgram(channel, program);
        MidiEventListener observer = this.observer;
        if (observer != null) {
            observer.onEvent(new MidiEventListener.ChannelSettingsEvent());
        }
    }

    /**
     * Replaces the configured list with a copy and applies it without resetting the stream.
     */
    public void setSoundFonts(List<SoundFontEntry> list) {
        soundFonts = list != null ? new ArrayList<>(list) : null;
        applySoundFonts(false);
    }

    /**
     * A running load is cancelled without interrupting it; its results then go to onCancelled and
     * are released.
     */
    public void loadSoundFonts(List<SoundFontConfiguration> list, boolean replace, long position) {
        AsyncTask task = soundFontTask;
        if (task != null) {
            task.cancel(false);
        }
        soundFontTask = new SoundFontLoadTask();
        soundFontTask.start(list, replace, position);
    }

    @Override
    public void onEnd(BassMidiStream stream) {
        DebugFlags.runOnMainThread(() -> {
            if (destroyed) {
                return;
            }
            if (recorder == null && playlist.getMode() == PlayOrder.REPEAT) {
                if (DebugFlags.DEBUG) {
                    Log.d("MidiPlayerService", "End -> Repeating");
                }
                // stop() before play() rewinds the mixer so the file plays again from the start.
                stop();
                play();
            } else if (recordingState == null && settings.autoNextFile.getValue().booleanValue()) {
                if (DebugFlags.DEBUG) {
                    Log.d("MidiPlayerService", "End -> Try to go to next file");
                }
                next(Boolean.valueOf(true));
            } else {
                if (DebugFlags.DEBUG) {
                    Log.d("MidiPlayerService", "End -> Stopping");
                }
                stop();
            }
        });
    }

    @Override
    public void onEvent(BassMidiStream stream, int event, int data) {
        notifyStateChanged();
    }

    @Override
    public void onProgram(BassMidiStream stream, int channel, MidiProgram program) {
        MidiEventListener observer = this.observer;
        if (observer != null) {
            observer.onEvent(new MidiEventListener.ProgramChangeEvent((byte) channel, program));
        }
    }

    @Override
    public void onNote(BassMidiStream stream, byte channel, byte note, byte velocity) {
        MidiEventListener observer = this.observer;
        if (observer != null) {
            observer.onEvent(new MidiEventListener.MidiMessageEvent(channel, note, velocity));
        }
    }

    @Override
    public void onUserSync(BassMidiStream stream, int tick, Object data) {
        if (data instanceof LyricsData.LyricsEvent) {
            MidiEventListener observer = this.observer;
            if (observer != null) {
                observer.onEvent(new MidiEventListener.LyricEvent(tick));
            }
        }
    }

    @Override
    public void onPosition(BassMidiStream stream, int tick) {
        MidiEventListener observer = this.observer;
        if (observer != null) {
            observer.onEvent(new MidiEventListener.BeatEvent(tick));
        }
    }

    /**
     * Called from the recorder; levels are accumulated and the observer is told when accumulate
     * reports new levels.
     */
    @Override
    public void onData(AudioRecorder audioRecorder, int size, ByteBuffer buffer) {
        if (recordingState == null) {
            return;
        }
        if (recordingState.accumulate(size, buffer)) {
            MidiEventListener observer = this.observer;
            if (observer != null) {
                observer.onEvent(new MidiEventListener.LevelsEvent());
            }
        }
    }

    /**
     * Any write error from the recorder stops playback and recording on the main thread.
     */
    @Override
    public void onError(AudioRecorder audioRecorder, IOException error) {
        stopOnUiThread();
    }

    @Override
    public void onFinished(AudioEncoder finishedEncoder, boolean cancelled, Exception error) {
        DebugFlags.runOnMainThread(() -> {
            if (destroyed) {
                return;
            }
            if (finishedEncoder == null) {
                return;
            }
            if (DebugFlags.DEBUG && cancelled) {
                Log.d("MidiPlayerService", "Encoding has been cancelled");
            }
            if (error != null) {
                service.showError(observer, R.string.encode_error, error);
            }
            if (!cancelled && error == null) {
                Intent intent = shareIntent;
                if (intent != null) {
                    service.startActivity(intent);
                } else {
                    String absolutePath = finishedEncoder.getFile().getAbsolutePath();
                    Service context = service;
                    Messages.showToast(context, String.format(context.getString(R.string.encoding_completed),
                            absolutePath), true);
                    MediaScannerConnection.scanFile(service, new String[]{absolutePath}, null, (path, uri) -> {
                        if (DebugFlags.DEBUG) {
                            Log.i("MidiPlayerService", "Scanned " + path + ":");
                            Log.i("MidiPlayerService", "-> uri=" + String.valueOf(uri));
                        }
                    });
                }
            }
            // A completed encoding still has its streams in the encoder mixer, and stop() moves
            // them back; a cancelled one was already handled by the stop() that cancelled it.
            if (!cancelled) {
                stop();
            }
            ((MidiMixer) finishedEncoder.getSource()).close();
        });
    }

    @Override
    public void onFocusStateChanged(AudioHandler.FocusState status) {
        PlayerState state = getState();
        switch (status) {
            case AUDIO_NO_FOCUS:
                stop();
                return;
            case AUDIO_NO_FOCUS_DUCKED:
                {
                    // Ducking in any other state falls through to the transient loss handling
                    // below.
                    if (state != PlayerState.PLAYING && state != PlayerState.PAUSED) {
                        break;
                    }
                    focusState.loss = FocusState.Loss.DUCK;
                    sequencer.setVolume(0.2F);
                    return;
                }
            case AUDIO_NO_FOCUS_TRANSIENT:
                break;
            case AUDIO_FOCUSED:
            case AUDIO_FOCUSED_EXCLUSIVE:
                {
                    FocusState currentFocus = focusState;
                    FocusState.Loss loss = currentFocus.loss;
                    currentFocus.loss = null;
                    // Playback paused by a transient loss resumes by itself when focus returns.
                    if (state == PlayerState.PAUSED && loss == FocusState.Loss.TRANSIENT) {
                        play();
                        return;
                    }
                    if (loss == FocusState.Loss.DUCK) {
                        sequencer.setVolume(1.0F);
                    }
                    return;
                }
            default:
                return;
        }
        // Recording the transient loss before pause() keeps focus held, because pause() abandons
        // focus only for other losses.
        focusState.loss = FocusState.Loss.TRANSIENT;
        sequencer.setVolume(1.0F);
        pause();
    }

    @Override
    public void onBecomingNoisy() {
        pause();
    }

    @Override
    public void onRouteInfo(String routeName, String deviceName, boolean connected) {
        focusState.setRouteName(routeName);
        focusState.setDeviceName(deviceName);
        focusState.setGranted(connected);
        notifyStateChanged();
    }

    /**
     * Loads soundfont files off the main thread and adds them to, or uses them to replace, the
     * configured list.
     */
    private class SoundFontLoadTask extends AsyncTask<SoundFontConfiguration, Void, List<SoundFontEntry>> {
        boolean replace;
        private long position;
        private SoundException error;

        /**
         * The configurations are copied into an array and loaded on the thread pool; replace and
         * position are used when the task completes.
         */
        void start(List<SoundFontConfiguration> list, boolean replace, long position) {
            this.replace = replace;
            this.position = position;
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, list.toArray(new SoundFontConfiguration[0]));
        }

        @Override
        protected void onPostExecute(List<SoundFontEntry> list) {
            // A task replaced by a newer load releases what it loaded and changes nothing.
            if (MidiPlayerService.this.soundFontTask != this) {
                onCancelled(list);
                return;
            }
            MidiPlayerService.this.soundFontTask = null;
            MidiPlayerService.this.soundFontPosition = position;
            if (error != null) {
                MidiPlayerService.this.service.showError(MidiPlayerService.this.observer, R.string.soundfont_open_error,
                        error);
            }
            if (list != null) {
                // On replace the new list is installed before the old entries are released, so the
                // stream never points at an empty list.
                if (replace) {
                    List<SoundFontEntry> oldList = MidiPlayerService.this.soundFonts;
                    MidiPlayerService.this.soundFonts = list;
                    if (oldList != null) {
                        for (SoundFontEntry entry : oldList) {
                            entry.soundFont.release();
                        }
                    }
                } else {
                    if (MidiPlayerService.this.soundFonts == null) {
                        MidiPlayerService.this.soundFonts = new ArrayList<>();
                    }
                    MidiPlayerService.this.soundFonts.addAll(list);
                }
            }
            // Applied without a stream reset, and even when loading failed, so a partial list
            // still takes effect.
            MidiPlayerService.this.applySoundFonts(false);
            MidiPlayerService.this.notifyStateChanged();
        }

        @Override
        protected List<SoundFontEntry> doInBackground(SoundFontConfiguration... configurations) {
            ArrayList<SoundFontEntry> list = new ArrayList<>();
            try {
                for (SoundFontConfiguration configuration : configurations) {
                    if (isCancelled()) {
                        return list;
                    }
                    SoundFont soundFont = new SoundFont(configuration.file);
                    // Each entry keeps its own copy of the configuration.
                    list.add(new SoundFontEntry(soundFont, new SoundFontConfiguration(configuration)));
                    soundFont.setVolume(configuration.volume);
                }
                return list;
            } catch (SoundException e) {
                error = e;
            }
            return list;
        }

        @Override
        protected void onCancelled(List<SoundFontEntry> list) {
            if (list != null) {
                for (SoundFontEntry entry : list) {
                    entry.soundFont.release();
                }
            }
        }
    }

    /**
     * Opens one file with a MidiLoader off the main thread and, on the main thread, makes its
     * stream the open player.
     */
    private class FileLoadTask extends AsyncTask<StorageFile, Void, MidiLoader> {
        private boolean started;
        private boolean playWhenLoaded;

        /**
         * Marks the task started, which stop(), close() and play() check; an AsyncTask can run
         * only once, so each load needs a new task.
         */
        void start(boolean play, StorageFile file) {
            started = true;
            playWhenLoaded = play;
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new StorageFile[]{file});
        }

        @Override
        protected void onPostExecute(MidiLoader loader) {
            try {
                // A task that is no longer current, such as one cancelled by stop(), close() or
                // onDestroy, ends here.
                if (MidiPlayerService.this.fileLoadTask != this) {
                    if (DebugFlags.DEBUG) {
                        Log.i("MidiPlayerService", "Zombie loading aborted");
                    }
                    return;
                }
                MidiPlayerService.this.fileLoadTask = null;
                // The playlist entry is cleared here and set again only after a successful load.
                MidiPlayerService.this.playlist.setCurrent(null);
                // A null loader is what onCancelled passes; it and an interrupted load both end
                // with a cancellation toast.
                if (loader == null || loader.interrupted) {
                    Messages.showToast(MidiPlayerService.this.service, R.string.loading_cancelled, false);
                    return;
                }
                Exception error = loader.error;
                if (error == null) {
                    BassMidiStream stream = loader.player;
                    // Stream callbacks for lyrics, marks, notes and end come to this engine from
                    // now on.
                    stream.setListener(MidiPlayerService.this);
                    MidiPlayerService.this.notifier.track(TrackingEvents.fileOpenedEvent(
                            stream.getStorageFile().getFile() != null, loader.format, stream.getLength() / 1000000L,
                            MidiPlayerService.this.soundFonts == null ? 0L : MidiPlayerService.this.soundFonts.size()));
                    try {
                        // The player must be set before the setters below, because each returns
                        // early unless player is a BassMidiStream.
                        MidiPlayerService.this.player = stream;
                        MidiPlayerService.this.applySoundFonts(true);
                        if (loader.lyrics != null) {
                            MidiPlayerService.this.lyrics = loader.lyrics;
                            // Loaded lyrics drive the stream through a tick index of their events.
                            stream.setSource(new TickIndex(loader.lyrics.getTickEvents()));
                        }
                        if (DebugFlags.DEBUG) {
                            LyricsData lyricsData = MidiPlayerService.this.lyrics;
                            if (lyricsData == null) {
                                lyricsData = stream.getPresets();
                            }
                            for (Integer track : lyricsData.getTrackKeys()) {
                                Iterator iterator = lyricsData.getTrackEvents(track.intValue()).iterator();
                                while (iterator.hasNext()) {
                                    Log.v("MidiPlayerService", "Lyrics: " + (LyricsData.LyricsEvent) iterator.next());
                                }
                            }
                        }
                        // The stream joins the live mixer before presets are applied.
                        MidiPlayerService.this.sequencer.addChannel(stream, true);
                        MidiPlayerService.this.presetFile = loader.preset;
                        // Fresh settings are created before the saved presets are replayed through
                        // the setters, which write into them.
                        MidiPlayerService.this.presets = new PlayerSettings();
                        if (MidiPlayerService.this.presetFile != null) {
                            ChannelState loaded = MidiPlayerService.this.presetFile.getSettings();
                            if (!loaded.isDefault()) {
                                if (DebugFlags.DEBUG) {
                                    Log.i("MidiPlayerService", "Applying loaded presets");
                                }
                                // Only values that differ from the defaults are reapplied, each
                                // through its public setter.
                                if (loaded.getMasterVolume() != 100) {
                                    MidiPlayerService.this.setSpeed(loaded.getMasterVolume());
                                }
                                if (loaded.getTranspose() != 0) {
                                    MidiPlayerService.this.setTranspose(loaded.getTranspose());
                                }
                                if (loaded.getExpression() != 100) {
                                    MidiPlayerService.this.setVolume(loaded.getExpression());
                                }
                                for (int channel = 0; channel < 16; channel++) {
                                    if (loaded.isMuted(channel)) {
                                        MidiPlayerService.this.setChannelMuted(channel, true);
                                    }
                                    if (loaded.isSolo(channel)) {
                                        MidiPlayerService.this.setChannelSolo(channel, true);
                                    }
                                    if (loaded.getChannelVolume(channel) != 100) {
                                        MidiPlayerService.this.setChannelLevel(channel, loaded.getChannelVolume(channel));
                                    }
                                    if (loaded.getProgram(channel) != null) {
                                        MidiPlayerService.this.setChannelProgram(channel,
                                                loaded.getProgram(channel));
                                    }
                                }
                            } else if (DebugFlags.DEBUG) {
                                Log.i("MidiPlayerService", "Using default presets");
                            }
                        }
                        MidiPreferences midiPreferences = MidiPlayerService.this.preferences;
                        // Lead voice volume and effects always come from preferences, not from the
                        // preset file.
                        MidiPlayerService.this.setLeadVoiceVolume(midiPreferences.midiLeadVoiceVolume.getValue().intValue());
                        MidiPlayerService.this.setAudioEffect(BASS.BASS_FX_DX8_CHORUS, midiPreferences.audioFxChorusdx8Enable.getValue(),
                                midiPreferences.audioFxChorusdx8.getValue());
                        MidiPlayerService.this.setAudioEffect(BASS.BASS_FX_DX8_REVERB, midiPreferences.audioFxReverbdx8Enable.getValue(),
                                midiPreferences.audioFxReverbdx8.getValue());
                        // The interpolation quality is set only after all presets and effects are in place.
                        stream.setInterpolationQuality(1);
                        MidiPlayerService.this.metadata = MetadataBuilder.buildMetadata(MidiPlayerService.this.service,
                                MidiPlayerService.this.getLyricsCharset(), stream, MidiPlayerService.this.getLyrics());
                        // The playlist entry is set only now that the load succeeded.
                        MidiPlayerService.this.playlist.setCurrent(loader.file);
                        if (MidiPlayerService.this.playlist.getGroup() == null) {
                            // Sibling files from the loader become the group only when none was
                            // chosen.
                            MidiPlayerService.this.playlist.setGroup(loader.siblingFiles);
                        }
                        if (playWhenLoaded) {
                            MidiPlayerService.this.play();
                        }
                    } catch (SoundException e) {
                        error = e;
                        // A failure while setting up the file drops everything set for it and
                        // closes the stream.
                        MidiPlayerService.this.forgetFile();
                        stream.close();
                    }
                }
                if (error != null) {
                    MidiPlayerService.this.notifier.track(TrackingEvents.fileOpenErrorEvent(
                            loader.file.getFile() != null));
                    MidiPlayerService.this.service.showError(MidiPlayerService.this.observer, R.string.file_open_error,
                            error);
                }
            } finally {
                // Listeners are notified in every outcome, including the abandoned and cancelled
                // cases.
                MidiPlayerService.this.notifyStateChanged();
            }
        }

        boolean isStarted() {
            return started;
        }

        public void setPlayWhenLoaded(boolean play) {
            playWhenLoaded = play;
        }

        @Override
        protected MidiLoader doInBackground(StorageFile... files) {
            MidiLoader loader;
            loader = new MidiLoader(MidiPlayerService.this.getContext(), MidiPlayerService.this.soundDevice.defaultFormat,
                    files[0], MidiPlayerService.this.resourceManager, MidiPlayerService.this.midiStorage,
                    MidiPlayerService.this.playlist.getGroup() == null);
            loader.open();
            return loader;
        }

        @Override
        protected void onCancelled(MidiLoader loader) {
            if (loader != null && loader.player != null) {
                loader.player.close();
            }
            onPostExecute(null);
        }
    }

    /**
     * Builds the sound device, live mixer, storage and soundfonts off the main thread; the first
     * three failures are fatal, a bad soundfont configuration is not.
     */
    private class InitTask extends AsyncTask<Void, Void, Exception> {
        @Override
        protected Exception doInBackground(Void... params) {
            // The fetcher is created before anything can fail, so onDestroy always has one to
            // stop.
            MidiPlayerService.this.resourceManager = new HttpUrlConnectionFetcher();
            try {
                MidiPlayerService.this.soundDevice = new SoundDevice(MidiPlayerService.this.service, false);
                // Float DSP is turned on before the live mixer is created from the device's
                // default format.
                MidiPlayerService.this.soundDevice.setFloatDsp(true);
                MidiPlayerService.this.sequencer = new MidiMixer(MidiPlayerService.this.soundDevice.defaultFormat, false);
            } catch (SoundException e) {
                if (DebugFlags.DEBUG) {
                    Log.e("MidiPlayerService", "Sound device creation error", e);
                }
                return e;
            }
            try {
                MidiPlayerService.this.midiStorage = new MidiStorage(MidiPlayerService.this.getContext());
                MidiPlayerService.this.midiStorage.initialize();
            } catch (Exception e) {
                if (DebugFlags.DEBUG) {
                    Log.e("MidiPlayerService", "Midi storage init error", e);
                }
                return e;
            }
            it.selvitia.midi.config.SoundFontConfiguration configFile;
            try {
                MidiPlayerService.this.defaultSoundFont = new SoundFont(
                        MidiPlayerService.this.midiStorage.getData());
                // configFile is given a value before the second try, so its catch block can test
                // it; it stays null if the configuration constructor throws.
                configFile = null;
            } catch (SoundException e) {
                if (DebugFlags.DEBUG) {
                    Log.e("MidiPlayerService", "Unable to load default SoundFont", e);
                }
                return e;
            }
            try {
                configFile = new it.selvitia.midi.config.SoundFontConfiguration(MidiPlayerService.this.getContext(),
                        "configuration");
                List<SoundFontConfiguration> list = configFile.read();
                if (list != null) {
                    MidiPlayerService.this.soundFonts = new ArrayList<>(list.size());
                    for (SoundFontConfiguration configuration : list) {
                        SoundFont soundFont = new SoundFont(configuration.file);
                        MidiPlayerService.this.soundFonts.add(new SoundFontEntry(soundFont,
                                new SoundFontConfiguration(configuration)));
                        soundFont.setVolume(configuration.volume);
                    }
                }
            } catch (Exception e) {
                if (DebugFlags.DEBUG) {
                    Log.w("MidiPlayerService", "Unable to load SoundFont configuration, applying default", e);
                }
                if (configFile != null) {
                    configFile.getFile().delete();
                }
                if (MidiPlayerService.this.soundFonts != null) {
                    for (Iterator iterator = MidiPlayerService.this.soundFonts.iterator(); iterator.hasNext();) {
                        SoundFontEntry entry = (SoundFontEntry) iterator.next();
                        entry.soundFont.release();
                    }
                    MidiPlayerService.this.soundFonts = null;
                }
                Messages.showToast(MidiPlayerService.this.getContext(), R.string.soundfont_configuration_open_error,
                        true);
            }
            // Null tells onPostExecute that initialization succeeded.
            return null;
        }

        @Override
        protected void onPostExecute(Exception error) {
            MidiPlayerService.this.initTask = null;
            // The InterruptedException made by onCancelled ends here without calling
            // onInitialized.
            if (error instanceof InterruptedException) {
                return;
            }
            if (DebugFlags.DEBUG) {
                Log.d("MidiPlayerService", "Finished initializing MidiPlayer");
            }
            MidiPlayerService.this.onInitialized(error);
        }

        @Override
        protected void onCancelled(Exception error) {
            // Routes cancellation through onPostExecute so the task field is cleared.
            onPostExecute(new InterruptedException());
        }
    }
}
