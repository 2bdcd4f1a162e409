/*
 * Checks that AacEncoder turns a MIDI song played through a decoding MidiMixer into an AAC file
 * and reports the outcome to its listener. Each test builds a short song with javax.sound.midi and
 * hands the mixer to a new encoder, which starts work on construction with no further call. The
 * test then waits until the listener has copied its arguments into the fields and checks them
 * along with the file.
 */
package it.selvitia.midi.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import it.selvitia.midi.play.BassMidiStream;
import it.selvitia.midi.play.MidiMixer;
import it.selvitia.midi.play.SoundDevice;
import it.selvitia.midi.play.SoundFormat;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

/** Export: the MIDI stream in a decoding mixer encoded to an ADTS file, to its end or until cancelled. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AacEncoderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Created per test and freed after it; each MIDI stream opens in its default format.
     */
    private SoundDevice device;
    /**
     * Set by the listener; these three fields keep the arguments of the finish callback.
     */
    private AudioEncoder finished;
    private boolean cancelled;
    private Exception error;

    @Before
    public void setUp() throws Exception {
        device = new SoundDevice(RuntimeEnvironment.getApplication(), false);
    }

    @After
    public void tearDown() {
        device.free();
    }

    /** A song of the given number of quarter notes (120 BPM) opened and put in the encoder's mixer. */
    private MidiMixer mixerFor(int quarters) throws Exception {
        File midi = folder.newFile();
        // 480 ticks per quarter note; with no tempo event the MIDI default of 120 BPM holds, so
        // each quarter lasts 0.5 s.
        Sequence sequence = new Sequence(Sequence.PPQ, 480);
        Track track = sequence.createTrack();
        for (int i = 0; i < quarters; i++) {
            // Notes climb by semitone from 60 to 71 and repeat; each lasts 400 of its 480 ticks.
            track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, 60 + i % 12, 100), i * 480L));
            track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, 60 + i % 12, 0), i * 480L + 400));
        }
        javax.sound.midi.MidiSystem.write(sequence, 0, midi);
        // The true flag gives a decoding mixer at 44100 Hz stereo 16-bit, the kind the encoder
        // reads from.
        MidiMixer mixer = new MidiMixer(new SoundFormat(44100, 2, 16), true);
        mixer.addChannel(new BassMidiStream(midi, null, device.defaultFormat, true), true);
        return mixer;
    }

    private void awaitFinished() throws InterruptedException {
        // Polls for up to 600 × 50 ms = 30 s, running the main looper's queued tasks between
        // sleeps; a timeout leaves finished null and the next assertion fails.
        for (int i = 0; i < 600 && finished == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private AudioEncoder.EncoderListener listener() {
        return (encoder, canceled, inError) -> {
            finished = encoder;
            cancelled = canceled;
            error = inError;
        };
    }

    @Test
    public void encodesTheWholeSongIntoAdtsFrames() throws Exception {
        File out = new File(folder.getRoot(), "song.aac");
        // Four quarters make a 2 s song, encoded at 128000 bit/s.
        AacEncoder encoder = new AacEncoder(out, mixerFor(4), listener(), 128000);
        awaitFinished();

        assertEquals(encoder, finished);
        assertFalse(cancelled);
        assertNull(error);
        byte[] data = Files.readAllBytes(out.toPath());
        assertTrue(data.length > 2 * 44100);
        // 0xFF then 0xF1 open an ADTS frame header, starting with the twelve set sync bits.
        assertEquals((byte) 0xFF, data[0]);
        assertEquals((byte) 0xF1, data[1]);
    }

    @Test
    public void aCancelledEncodingIsReportedCancelledAndItsFileRemoved() throws Exception {
        File out = new File(folder.getRoot(), "cut.aac");
        // 480 quarters run four minutes, so cancel comes long before the song ends.
        AacEncoder encoder = new AacEncoder(out, mixerFor(480), listener(), 128000);

        // cancel is expected to return true on an encoding still in progress.
        assertTrue(encoder.cancel());
        awaitFinished();

        assertEquals(encoder, finished);
        assertTrue(cancelled);
        // The partial file is deleted, not left behind.
        assertFalse(out.exists());
    }
}
