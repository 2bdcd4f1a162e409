package it.selvitia.midi.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.android.colorpicker.ColorPickerSwatch;
import com.midi.android.R;

import it.selvitia.midi.Charset2;
import it.selvitia.midi.CharsetGroup;
import it.selvitia.midi.MidiActivityMain;
import it.selvitia.midi.MidiApplication;
import it.selvitia.midi.audio.LyricsData;
import it.selvitia.midi.config.ChannelState;
import it.selvitia.midi.config.PlayerState;
import it.selvitia.midi.midiplayer.service.MidiService;
import it.selvitia.midi.play.BassMidiStream;
import it.selvitia.midi.play.SoundDevice;
import it.selvitia.midi.play.StoragePlayer;
import it.selvitia.midi.playback.MidiEventListener;
import it.selvitia.midi.playback.MidiPlayerFragment;
import it.selvitia.midi.preferences.MidiPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

/**
 * The player screen's surface views drawn by their render thread: a MIDI file with lyrics opened
 * by the engine on the BASS stand-in, the views bound as MidiSurfaceFragment binds them, and the
 * side pages of the main activity. The surface is a canvas over a bitmap that records what is
 * drawn; the player facade hands over the opened stream (the service's part).
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerScreenTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** What one frame drew: texts with their colours, rectangles with theirs. */
    static class Frame {
        final List<String> texts = new ArrayList<>();
        final List<Integer> textColors = new ArrayList<>();
        final List<Rect> rects = new ArrayList<>();
        final List<Integer> rectColors = new ArrayList<>();

        int colorOf(String text) {
            return textColors.get(texts.indexOf(text));
        }
    }

    static class RecordingCanvas extends Canvas {
        final Frame frame = new Frame();

        RecordingCanvas(Bitmap bitmap) {
            super(bitmap);
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            frame.texts.add(text);
            frame.textColors.add(paint.getColor());
            super.drawText(text, x, y, paint);
        }

        @Override
        public void drawRect(Rect r, Paint paint) {
            frame.rects.add(new Rect(r));
            frame.rectColors.add(paint.getColor());
            super.drawRect(r, paint);
        }
    }

    /** A surface holder handing out recording canvases; posted frames are queued. */
    static class BitmapHolder implements SurfaceHolder {
        final Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        final BlockingQueue<Frame> frames = new LinkedBlockingQueue<>();

        @Override public Canvas lockCanvas() { return new RecordingCanvas(bitmap); }
        @Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
        @Override public void unlockCanvasAndPost(Canvas canvas) { frames.add(((RecordingCanvas) canvas).frame); }
        @Override public void addCallback(Callback callback) { }
        @Override public void removeCallback(Callback callback) { }
        @Override public boolean isCreating() { return false; }
        @Override public void setType(int type) { }
        @Override public void setFixedSize(int width, int height) { }
        @Override public void setSizeFromLayout() { }
        @Override public void setFormat(int format) { }
        @Override public void setKeepScreenOn(boolean screenOn) { }
        @Override public Surface getSurface() { return null; }
        @Override public Rect getSurfaceFrame() { return new Rect(0, 0, W, H); }

        /** Waits for a frame that passes the check. */
        Frame await(Predicate<Frame> check) throws InterruptedException {
            long end = SystemClock.uptimeMillis() + 5000;
            Frame last = null;
            while (SystemClock.uptimeMillis() < end) {
                Frame f = frames.poll(100, TimeUnit.MILLISECONDS);
                if (f != null) {
                    last = f;
                    if (check.test(f))
                        return f;
                }
            }
            throw new AssertionError("no such frame; last drew " + (last == null ? "nothing" : last.texts));
        }
    }

    /** The facade the views read, holding the stream the service would have opened. */
    static class OpenedPlayer extends MidiPlayerFragment {
        BassMidiStream stream;
        ChannelState channels;
        Charset charset;

        @Override public StoragePlayer getPlayState() { return stream; }
        @Override public LyricsData getSongInfo() { return stream.getPresets(); }
        @Override public ChannelState getStatus() { return channels; }
        @Override public PlayerState getState() { return PlayerState.PLAYING; }
        @Override public Charset getCharset() { return charset; }
    }

    private static final int W = 1000, H = 800;

    private Application app;
    private SoundDevice device;
    private MidiPreferences preferences;
    private final List<MidiSurfaceView> views = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, MidiService.class));
        device = new SoundDevice(app, false);
        preferences = MidiApplication.getMidiPreferences(app);
    }

    @After
    public void tearDown() {
        for (MidiSurfaceView view : views)
            view.surfaceDestroyed(null);
        device.free();
    }

    /** A file of 4 beats at 120 BPM with the lyrics "Hel" "lo\r" (line 1), then the given last line. */
    private OpenedPlayer open(byte[] lastLine) throws Exception {
        File midiFile = folder.newFile();
        Sequence sequence = new Sequence(Sequence.PPQ, 480);
        Track track = sequence.createTrack();
        byte[][] syllables = {"Hel".getBytes("US-ASCII"), "lo\r".getBytes("US-ASCII"), lastLine};
        for (int i = 0; i < syllables.length; i++)
            track.add(new MidiEvent(new MetaMessage(0x05, syllables[i], syllables[i].length), i * 480L));
        track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 3, 60, 100), 0));
        track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 3, 60, 0), 1920));
        javax.sound.midi.MidiSystem.write(sequence, 0, midiFile);

        OpenedPlayer player = new OpenedPlayer();
        player.stream = new BassMidiStream(midiFile, null, device.defaultFormat, true);
        Constructor<ChannelState> channels = ChannelState.class.getDeclaredConstructor();
        channels.setAccessible(true);
        player.channels = channels.newInstance();
        player.charset = Charset2.DEFAULT.toCharset();
        return player;
    }

    /** Binds the view and its listeners as MidiSurfaceFragment.onStart does and gives it its surface. */
    private BitmapHolder show(MidiSurfaceView view, OpenedPlayer player, MidiActivityMain activity) {
        player.addListener(view::applyEvent);
        preferences.addListener(view::applySettingChange);
        view.bind(player, activity, preferences, null);
        BitmapHolder holder = new BitmapHolder();
        view.surfaceCreated(holder);
        view.surfaceChanged(holder, PixelFormat.RGBA_8888, W, H);
        views.add(view);
        return holder;
    }

    private MidiActivityMain startActivity() {
        MidiActivityMain activity = Robolectric.buildActivity(MidiActivityMain.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void lyricsAreLaidOutInLinesAndHighlightedAsThePositionPasses() throws Exception {
        OpenedPlayer player = open("world\r".getBytes("US-ASCII"));
        BitmapHolder surface = show(new MidiLyricsView(app, null), player, null);
        int highlight = preferences.lyricsHighlightColor.getValue();
        int normal = preferences.lyricsNormalColor.getValue();

        // At the start only the first syllable is sung
        Frame start = surface.await(f -> f.texts.contains("Hel"));
        assertEquals(List.of("Hel", "lo", "world"), start.texts);
        assertEquals(highlight, start.colorOf("Hel"));
        assertEquals(normal, start.colorOf("lo"));

        // Lyric events carry the tick reached
        player.onEvent(new MidiEventListener.TempoEvent(480));
        Frame second = surface.await(f -> f.texts.contains("lo") && f.colorOf("lo") == highlight);
        assertEquals(normal, second.colorOf("world"));

        // The last line comes first once it is reached
        player.onEvent(new MidiEventListener.TempoEvent(960));
        Frame last = surface.await(f -> !f.texts.contains("Hel"));
        assertEquals(List.of("world"), last.texts);
        assertEquals(highlight, last.colorOf("world"));
    }

    @Test
    public void aNoteIsDrawnInItsChannelRowAndATouchSelectsTheChannel() throws Exception {
        MidiActivityMain activity = startActivity();
        OpenedPlayer player = open("world\r".getBytes("US-ASCII"));
        // The activity follows the song the player reports
        Field facade = MidiActivityMain.class.getDeclaredField("player");
        facade.setAccessible(true);
        facade.set(activity, player);
        activity.onTick();
        assertEquals(player.stream.getId(), activity.getCurrentSongId());

        BitmapHolder surface = show(new MidiOutputView(activity, null), player, activity);
        surface.await(f -> true);

        int rowHeight = H / 16, rowsTop = (H - rowHeight * 16) / 2;
        int noteColor = ContextCompat.getColor(activity, R.color.program_piano);
        player.onEvent(new MidiEventListener.ShortMessageEvent((byte) 3, (byte) 60, (byte) 100));
        Frame note = surface.await(f -> f.rectColors.contains(noteColor));
        Rect drawn = note.rects.get(note.rectColors.indexOf(noteColor));
        assertTrue(drawn.top >= rowsTop + 3 * rowHeight && drawn.bottom <= rowsTop + 4 * rowHeight);

        float y = rowsTop + 5 * rowHeight + rowHeight / 2f;
        MidiOutputView view = (MidiOutputView) views.get(0);
        long t = SystemClock.uptimeMillis();
        assertTrue(view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0)));
        view.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
        assertEquals(5, activity.getSelectedChannel());
    }

    @Test
    public void aCharsetChosenOnTheCharsetPageDecodesTheLyricsAgain() throws Exception {
        MidiActivityMain activity = startActivity();
        // "мир" in windows-1251
        OpenedPlayer player = open(new byte[]{(byte) 0xEC, (byte) 0xE8, (byte) 0xF0});
        // With automatic detection off the player decodes with the chosen charset
        preferences.addListener(setting -> player.charset = preferences.lyricsCharset.getValue().toCharset());
        BitmapHolder surface = show(new MidiLyricsView(activity, null), player, activity);
        surface.await(f -> f.texts.contains(new String(new byte[]{(byte) 0xEC, (byte) 0xE8, (byte) 0xF0}, Charset.forName("windows-1252"))));

        activity.findViewById(R.id.charset_set_automatic).performClick();
        assertTrue(!preferences.lyricsCharsetAuto.getValue());
        ExpandableListView list = activity.findViewById(R.id.midi_charset_list);
        int group = CharsetGroup.CYRILLIC.ordinal();
        int child = 0;
        while (list.getExpandableListAdapter().getChild(group, child) != Charset2.WINDOWS_1251)
            child++;
        list.expandGroup(group);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.performItemClick(null, flat, 0);
        assertEquals(Charset2.WINDOWS_1251, preferences.lyricsCharset.getValue());

        surface.await(f -> f.texts.contains("мир"));
    }

    @Test
    public void aHighlightColourPickedOnTheLyricsPageReachesTheView() throws Exception {
        MidiActivityMain activity = startActivity();
        OpenedPlayer player = open("world\r".getBytes("US-ASCII"));
        BitmapHolder surface = show(new MidiLyricsView(activity, null), player, activity);
        surface.await(f -> f.texts.contains("Hel"));

        int[] choices = activity.getResources().getIntArray(R.array.lyrics_text_highlight_colors);
        int picked = choices[3];
        activity.findViewById(R.id.lyrics_text_highlight_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("COLOR_PICKER_DIALOG");
        assertNotNull(dialog);
        View swatch = find(dialog.getDialog().getWindow().getDecorView(), picked);
        assertNotNull(swatch);
        swatch.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(picked, (int) preferences.lyricsHighlightColor.getValue());

        surface.await(f -> f.texts.contains("Hel") && f.colorOf("Hel") == picked);
    }

    private static View find(View view, int color) {
        if (view instanceof ColorPickerSwatch && ((ColorPickerSwatch) view).getColor() == color)
            return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), color);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
