/*
 * Checks that AudioHandler passes the headphones-unplugged broadcast to its listener only while it
 * holds audio focus. The test counts onBecomingNoisy calls over three rounds: focus held; focus
 * released; and focus lost to another app, then released. Only the first round may add to the
 * count.
 */
package it.selvitia.midi.audio2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Headphones unplugged (the service then pauses) are heard only while playback holds the focus. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioHandlerTest {

    @Test
    public void unpluggingIsReportedOnlyWhileTheFocusIsHeld() {
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array so the anonymous listener can increment a count captured from the
        // method.
        int[] unplugs = {0};
        AudioHandler handler = new AudioHandler(app, new AudioHandler.FocusListener() {
            public void onBecomingNoisy() {
                unplugs[0]++;
            }

            public void onFocusStateChanged(AudioHandler.FocusState newFocusState) {
            }
        });
        Intent unplugged = new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY);

        assertEquals(AudioHandler.FocusState.AUDIO_FOCUSED, handler.requestAudioFocus(false));
        app.sendBroadcast(unplugged);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, unplugs[0]);

        handler.releaseAudioFocus();
        app.sendBroadcast(unplugged);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, unplugs[0]);

        // Another app takes the focus for good; releasing afterwards still lets the receiver go.
        handler.requestAudioFocus(false);
        // Calls the focus change callback directly, as the system would on a permanent loss.
        handler.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        handler.releaseAudioFocus();
        app.sendBroadcast(unplugged);
        shadowOf(Looper.getMainLooper()).idle();
        // Still one: neither a release, nor a loss followed by a release, leaves the receiver
        // listening.
        assertEquals(1, unplugs[0]);
    }
}
