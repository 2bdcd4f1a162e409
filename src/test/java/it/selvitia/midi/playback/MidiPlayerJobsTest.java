/*
 * Runs the player as the app does. MidiService is created and its binder handed to bindService, a
 * HostActivity hosts MidiPlayerFragment, and each test opens files written in a temporary folder.
 * The tests then drive the fragment, media buttons, focus changes and broadcasts. The fragment's
 * state changes asynchronously, so waitFor polls a condition while running the main looper, and
 * pause waits the same way. streamEvent and pressMediaButton reach private members by reflection,
 * to read the engine and to hand keys to the media session.
 */
package it.selvitia.midi.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;

import com.midi.android.R;
import com.un4seen.bass.BASSMIDI;

import it.selvitia.midi.MidiApplication;
import it.selvitia.midi.config.PlayerState;
import it.selvitia.midi.midiplayer.service.MidiService;
import it.selvitia.midi.play.SoundPlayer;
import it.selvitia.util.appcompat.BaseActivity;
import it.selvitia.util.file.StorageFile;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The player's jobs through MidiPlayerFragment and MidiService, joined as the app joins them, on
 * MIDI files written here (one quarter note = 0.5 s at the file's 120 BPM).
 */
@RunWith(RobolectricTestRunner.class)
public class MidiPlayerJobsTest {

    /**
     * An empty BaseActivity, enough to host the player fragment.
     */
    public static class HostActivity extends BaseActivity {
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private ServiceController<MidiService> service;
    private MidiPlayerFragment player;

    @Before
    public void startPlayer() {
        app = RuntimeEnvironment.getApplication();
        // Set so reaching the end of a file opens the next one in the folder.
        MidiApplication.getAppPreferences(app).autoNextFile.setValue(true);
        service = Robolectric.buildService(MidiService.class).create();
        // Hands this service's binder to bindService for its component, so the fragment binds to
        // this very instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MidiService.class),
                service.get().onBind(new Intent(app, MidiService.class)));
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        player = MidiPlayerFragment.obtainInstance(activity);
        // Waits until the fragment reports CLOSED before any test opens a file.
        waitFor(() -> player.getState() == PlayerState.CLOSED);
    }

    @After
    public void stopPlayer() {
        // Destroys the service created in setup, so the next test starts with a fresh one.
        service.destroy();
    }

    private static void waitFor(BooleanSupplier condition) {
        // Ten seconds of wall time, then the test fails.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("condition not reached");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // Idling after each check lets main-thread callbacks run; without it, states set on
            // the main thread would not change.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void pause(long millis) {
        // An anonymous class rather than a lambda, so the deadline is a field fixed once when the
        // wait starts; unlike Thread.sleep, the main looper keeps running meanwhile.
        waitFor(new BooleanSupplier() {
            final long end = System.currentTimeMillis() + millis;

            @Override
            public boolean getAsBoolean() {
                return System.currentTimeMillis() >= end;
            }
        });
    }

    /** A file of the given number of quarter notes on channel 0. */
    private File writeMidi(String name, int notes) throws Exception {
        Sequence sequence = new Sequence(Sequence.PPQ, 480);
        Track track = sequence.createTrack();
        track.add(new MidiEvent(new MetaMessage(0x51, new byte[]{0x07, (byte) 0xA1, 0x20}, 3), 0)); // 500000 us
        for (int i = 0; i < notes; i++) {
            // One note per quarter, 400 of its 480 ticks long; n notes make about n × 0.5 s.
            track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, 60, 100), i * 480L));
            track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, 60, 0), i * 480L + 400));
        }
        File file = new File(folder.getRoot(), name);
        MidiSystem.write(sequence, 0, file);
        return file;
    }

    private void open(File file, boolean play) {
        player.open(new StorageFile(file), play, null);
        // Files opened to play settle in PLAYING, the others in STOPPED.
        waitFor(() -> player.getState() == (play ? PlayerState.PLAYING : PlayerState.STOPPED));
    }

    /** Reads a value of the open MIDI stream back from the BASS stand-in. */
    private int streamEvent(int event) throws Exception {
        // The engine's handle is a private field of SoundPlayer, read by reflection.
        Field handle = SoundPlayer.class.getDeclaredField("handle");
        handle.setAccessible(true);
        // Channel 0, where writeMidi puts every note.
        return BASSMIDI.BASS_MIDI_StreamGetEvent(handle.getInt(player.getPlayer()), 0, event);
    }

    private Notification notification() {
        // The notification of the service's latest startForeground.
        return shadowOf(service.get()).getLastForegroundNotification();
    }

    @Test
    public void openPlaysToTheEndThenOpensTheNextFileOfTheFolder() throws Exception {
        File first = writeMidi("a.mid", 2);
        File second = writeMidi("b.mid", 2);
        open(first, true);
        // The playlist holds both files of the folder.
        assertEquals(2, player.getPlaylist().size());
        long start = player.getPosition();
        pause(300);
        // The position grows while playing.
        assertTrue(player.getPosition() > start);
        // With autoNextFile set, after a.mid's 1 s the player opens b.mid and plays it.
        waitFor(() -> new StorageFile(second).equals(player.getPlaylist().getCurrent())
                && player.getState() == PlayerState.PLAYING);
    }

    @Test
    public void pauseHoldsThePositionAndSeekMovesIt() throws Exception {
        open(writeMidi("song.mid", 8), true);
        player.pause(); // the main button's pause while playing
        assertEquals(PlayerState.PAUSED, player.getState());
        long paused = player.getPosition();
        // The position stays put over 200 ms of pause.
        pause(200);
        assertEquals(paused, player.getPosition());
        // Seeks to 2 s of the 4 s song, matched within 30 ms.
        player.seekTo(2000000);
        assertEquals(2000000, player.getPosition(), 30000);
        player.play(); // the main button's play while paused
        // Play resumes from the seek point and moves past it.
        waitFor(() -> player.getPosition() > 2050000);
    }

    @Test
    public void tempoAndTransposeReachTheStream() throws Exception {
        open(writeMidi("song.mid", 4), false);
        player.setTempo(200);
        player.setTranspose(3);
        // Tempo 200 halves the file's 500000 µs per quarter: 500000 × 100 / 200 = 250000.
        assertEquals(250000, streamEvent(BASSMIDI.MIDI_EVENT_TEMPO));
        assertEquals(3, player.getMidiSettings().getTranspose());
    }

    @Test
    public void settingsOfAFileAreRestoredWhenItIsOpenedAgain() throws Exception {
        File file = writeMidi("song.mid", 4);
        open(file, false);
        player.setTempo(150);
        player.setTranspose(-2);
        // Another file opens with its own settings; reopening the first brings back its 150 and
        // -2.
        open(writeMidi("other.mid", 3), false);
        assertEquals(100, player.getMidiSettings().getMasterVolume());
        open(file, false);
        assertEquals(150, player.getMidiSettings().getMasterVolume());
        assertEquals(-2, player.getMidiSettings().getTranspose());
        // 500000 × 100 / 150 = 333333 with the fraction dropped, so the restored tempo reaches the
        // stream, not just the settings.
        assertEquals(333333, streamEvent(BASSMIDI.MIDI_EVENT_TEMPO));
    }

    @Test
    public void stoppingAnExportCancelsIt() throws Exception {
        // 240 quarters last two minutes, so the export is still running when it is stopped.
        open(writeMidi("song.mid", 240), false);
        player.encode(false);
        assertEquals(PlayerState.ENCODING, player.getState());
        // stop cancels the export and returns to STOPPED at once, with no wait.
        player.stop();
        assertEquals(PlayerState.STOPPED, player.getState());
        File music = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC),
                app.getString(R.string.app_music_dir));
        // Waits a second before checking that the music folder is empty.
        pause(1000);
        waitFor(() -> music.list().length == 0); // the cut file is deleted, not reported
        assertEquals("Export cancelled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mediaButtonsPlayAndPauseAndTheNotificationFollows() throws Exception {
        open(writeMidi("song.mid", 8), false);
        pressMediaButton(KeyEvent.KEYCODE_MEDIA_PLAY);
        waitFor(() -> player.getState() == PlayerState.PLAYING);
        // While playing, the first notification action offers Pause.
        assertEquals("Pause", notification().actions[0].title.toString());
        pressMediaButton(KeyEvent.KEYCODE_MEDIA_PAUSE);
        waitFor(() -> player.getState() == PlayerState.PAUSED);
        // The notification may change after the state does, so it is awaited separately.
        waitFor(() -> "Play".equals(notification().actions[0].title.toString()));
    }

    @Test
    public void previousRestartsAfterFiveSecondsElseOpensThePreviousFile() throws Exception {
        File first = writeMidi("a.mid", 20);
        File last = writeMidi("b.mid", 2);
        open(first, true);
        // 6 s is past the five-second limit, so previous restarts the file.
        player.seekTo(6000000);
        pressMediaButton(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        waitFor(() -> player.getPosition() < 1000000);
        assertEquals(new StorageFile(first), player.getPlaylist().getCurrent());
        // Under a second in, previous moves to b.mid, the other file of the folder.
        pressMediaButton(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        waitFor(() -> new StorageFile(last).equals(player.getPlaylist().getCurrent()));
    }

    /**
     * The headset key as the app receives it: MediaButtonReceiver starts the service with the key,
     * and the system hands it to the media session. Robolectric's MediaController does not reach
     * the session, so the system's hand-over (MediaSession.postToCallback) is made here.
     */
    private void pressMediaButton(int keyCode) throws Exception {
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        // Delivers the key through onStartCommand as MediaButtonReceiver would.
        service.withIntent(intent).startCommand(0, 1);
        Field sessionField = MidiService.class.getDeclaredField("mediaSession");
        sessionField.setAccessible(true);
        // Unwraps the compat session to the platform MediaSession that owns the callback.
        MediaSession session = (MediaSession) ((MediaSessionCompat) sessionField.get(service.get())).getMediaSession();
        Field button = Class.forName("android.media.session.MediaSession$CallbackMessageHandler")
                .getDeclaredField("MSG_MEDIA_BUTTON");
        button.setAccessible(true);
        // postToCallback and MSG_MEDIA_BUTTON are private framework members looked up by name; a
        // different name in the Android version under test makes this reflection throw.
        Method post = MediaSession.class.getDeclaredMethod("postToCallback", MediaSessionManager.RemoteUserInfo.class,
                int.class, Object.class, Bundle.class);
        post.setAccessible(true);
        // The caller is this app's package with pid and uid 0, and the intent carries the key
        // event.
        post.invoke(session, new MediaSessionManager.RemoteUserInfo(app.getPackageName(), 0, 0), button.getInt(null),
                intent, null);
    }

    @Test
    public void aTransientFocusLossPauses() throws Exception {
        open(writeMidi("song.mid", 8), true);
        ShadowAudioManager audio = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE));
        // Calls the listener of the latest focus request as the system would; the pause is
        // expected synchronously, with no wait.
        audio.getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals(PlayerState.PAUSED, player.getState());
    }

    @Test
    public void unpluggedHeadphonesPause() throws Exception {
        open(writeMidi("song.mid", 8), true);
        // The pause follows the broadcast asynchronously, hence waitFor.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        waitFor(() -> player.getState() == PlayerState.PAUSED);
    }

    @Test
    public void anEngineErrorIsShownOnTheBoundScreen() throws Exception {
        File broken = folder.newFile("broken.mid");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            // Text instead of MIDI data, so opening it fails in the engine.
            out.write("not a MIDI file".getBytes("US-ASCII"));
        }
        player.open(new StorageFile(broken), true, null);
        // The error dialog appears in the host activity the player is attached to.
        waitFor(() -> player.getActivity().getSupportFragmentManager().findFragmentByTag("ERROR_DIALOG") != null);
        // A failed open leaves the player CLOSED.
        assertEquals(PlayerState.CLOSED, player.getState());
    }
}
