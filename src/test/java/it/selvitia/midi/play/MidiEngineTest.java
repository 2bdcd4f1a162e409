/*
 * Exercises the playback engine classes directly on a small MIDI file written in setUp.
 * BassMidiStream opens the file, and MidiMixer carries it as its main channel, next to a
 * FilePlayer where one is added. The tests read lengths and positions, lyric lines, listener
 * callbacks during live play and rendered samples; positions and lengths are in microseconds.
 * render pulls audio through a decoding mixer and reduces it to loudness and zero crossings, so
 * volume and transpose can be checked by numbers.
 */
package it.selvitia.midi.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import it.selvitia.midi.audio.LyricsData;
import it.selvitia.midi.audio.LyricsLayout;
import it.selvitia.midi.midiprogram.MidiProgram;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * The engine on the BASS stand-in: a MIDI file (2 s at 120 BPM, lyrics "Hel" "lo\r" "world\r",
 * one held ocarina note) opened as the loader opens it and joined to the mixers as the service joins it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MidiEngineTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private SoundDevice device;
    private File midiFile;

    @Before
    public void setUp() throws Exception {
        // Freed in tearDown; its default format is the one each opened stream and live mixer uses.
        device = new SoundDevice(RuntimeEnvironment.getApplication(), false);
        midiFile = folder.newFile("song.mid");
        Sequence sequence = new Sequence(Sequence.PPQ, 480);
        Track track = sequence.createTrack();
        // Tempo meta event of 500000 µs per quarter, 120 BPM, so 480 ticks last 0.5 s.
        track.add(new MidiEvent(new MetaMessage(0x51, new byte[]{0x07, (byte) 0xA1, 0x20}, 3), 0));
        String[] syllables = {"Hel", "lo\r", "world\r"};
        for (int i = 0; i < syllables.length; i++) {
            byte[] text = syllables[i].getBytes(StandardCharsets.US_ASCII);
            // Lyric meta events at ticks 0, 480 and 960; the carriage return marks where a line
            // ends.
            track.add(new MidiEvent(new MetaMessage(0x05, text, text.length), i * 480L));
        }
        track.add(new MidiEvent(new ShortMessage(ShortMessage.PROGRAM_CHANGE, 0, 79, 0), 0));
        track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, 60, 100), 0));
        // The note holds 1920 ticks, four quarters, which gives the 2 s song length.
        track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, 60, 0), 1920));
        javax.sound.midi.MidiSystem.write(sequence, 0, midiFile);
    }

    @After
    public void tearDown() {
        device.free();
    }

    private BassMidiStream open() throws SoundException {
        return new BassMidiStream(midiFile, null, device.defaultFormat, true);
    }

    @Test
    public void positionAndLengthOfTheMixerAndItsChannels() throws Exception {
        File wav = folder.newFile("take.wav");
        AudioFormat format = new AudioFormat(44100, 16, 1, true, false);
        // 88200 bytes of 16-bit mono at 44100 Hz are 44100 frames, a 1 s take.
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[88200]), format, 44100),
                AudioFileFormat.Type.WAVE, wav);
        BassMidiStream stream = open();
        FilePlayer karaoke = new FilePlayer(wav, null, true, false);
        // A live mixer; its length follows the MIDI stream added as main channel, not the shorter
        // karaoke take.
        MidiMixer mixer = new MidiMixer(device.defaultFormat, false);
        mixer.addChannel(stream, true);
        mixer.addChannel(karaoke, false);

        assertEquals(2_000_000, mixer.getLength(), 1_000);
        assertEquals(1_000_000, karaoke.getLength(), 1_000);
        assertEquals(0, mixer.getPosition());

        // With the karaoke channel's level at -250000, seeking the mixer to 1000000 puts the take
        // at 1000000 − 250000 = 750000.
        karaoke.setLevel(-250_000);
        assertTrue(mixer.seek(1_000_000));
        // Seeks are expected to land within 20 ms.
        assertEquals(1_000_000, mixer.getPosition(), 20_000);
        assertEquals(750_000, karaoke.getPosition(), 20_000);
        assertEquals(2_000_000, stream.getLength(), 1_000);
        mixer.close();
    }

    @Test
    public void aLineEndsAfterItsLastSyllable() throws Exception {
        LyricsData lyrics = open().getPresets();
        List<String> lines = new ArrayList<>();
        // Lines are built from every track key the lyrics report.
        for (LyricsLayout.LyricsLine line : new LyricsLayout(lyrics, lyrics.getTrackKeys(), null, 0).getLines()) {
            lines.add(line.text);
        }
        // Hel and lo join into one line that the carriage return after lo closes; world with its
        // own return makes the second.
        assertEquals(List.of("Hello", "world"), lines);
    }

    @Test
    public void playingInTheLiveMixerFiresLyricsAndEnd() throws Exception {
        BassMidiStream stream = open();
        List<Integer> lyricTicks = new ArrayList<>();
        CountDownLatch end = new CountDownLatch(1);
        stream.setListener(new BassMidiStream.Listener() {
            public void onNote(BassMidiStream player, byte channel, byte note, byte velocity) { }
            public void onProgram(BassMidiStream player, int channel, MidiProgram program) { }
            public void onEnd(BassMidiStream player) { end.countDown(); }
            public void onUserSync(BassMidiStream player, int tick, Object payload) { }
            public void onPosition(BassMidiStream player, int tick) { }
            public void onLyric(BassMidiStream player, int tick) { lyricTicks.add(tick); }
            public void onEvent(BassMidiStream player, int event, int data) { }
            public void onMark(BassMidiStream player, int type, int tick) { }
        });
        MidiMixer mixer = new MidiMixer(device.defaultFormat, false);
        mixer.addChannel(stream, true);
        mixer.play();
        // Half a second of wall time; the position must have passed 0.2 s, showing the live mixer
        // really plays.
        Thread.sleep(500);
        assertTrue(mixer.getPosition() > 200_000);
        // The 2 s song should end well within 10 s.
        assertTrue(end.await(10, TimeUnit.SECONDS));
        // One lyric callback per syllable, at its tick and in order.
        assertEquals(List.of(0, 480, 960), lyricTicks);
        mixer.close();
    }

    @Test
    public void channelVolumeAndTransposeChangeWhatIsRendered() throws Exception {
        double[] plain = render(open());

        BassMidiStream quieter = open();
        quieter.setChannelVolume(0, 25);
        double[] quiet = render(quieter);
        // Volume 25 cuts the RMS below a quarter, while the zero-crossing count, a measure of
        // pitch, stays within 20 percent.
        assertTrue(quiet[0] < plain[0] / 4);
        assertEquals(1, quiet[1] / plain[1], 0.2);

        BassMidiStream octaveDown = open();
        octaveDown.setChannelTranspose(0, 88);
        double[] lower = render(octaveDown);
        // Halved zero crossings mean halved frequency, an octave down, while the level stays above
        // a quarter of the plain one.
        assertEquals(0.5, lower[1] / plain[1], 0.15);
        assertTrue(lower[0] > plain[0] / 4);
    }

    /** Renders 0.5 s with Debian's TimGM6mb through a decoding mixer, as the encoder does: {RMS, zero crossings} of the left channel. */
    private double[] render(BassMidiStream stream) throws SoundException {
        stream.setSoundFont(new SoundFont(new File("/usr/share/sounds/sf2/TimGM6mb.sf2")), false);
        // Same format as in the encoder test: 44100 Hz, stereo, 16-bit, decoding.
        MidiMixer mixer = new MidiMixer(new SoundFormat(44100, 2, 16), true);
        mixer.addChannel(stream, true);
        // 4410 frames of 4 bytes, 0.1 s a block, read little-endian like the samples; five blocks
        // make 0.5 s.
        ByteBuffer buffer = ByteBuffer.allocateDirect(4410 * 4).order(ByteOrder.LITTLE_ENDIAN);
        double sum = 0;
        int crossings = 0, count = 0, last = 0;
        // Stops early when read returns false, so the averages cover only what was read.
        for (int block = 0; block < 5 && mixer.read(buffer); block++) {
            while (buffer.remaining() >= 4) {
                int sample = buffer.getShort();
                // Skips the right sample of the frame.
                buffer.getShort();
                sum += (double) sample * sample;
                // A sign change between neighbouring samples counts as one crossing, with zero
                // counted as positive.
                if ((sample >= 0) != (last >= 0)) crossings++;
                last = sample;
                count++;
            }
        }
        mixer.close();
        stream.close();
        // RMS of the left channel, then the number of crossings.
        return new double[]{Math.sqrt(sum / count), crossings};
    }
}
