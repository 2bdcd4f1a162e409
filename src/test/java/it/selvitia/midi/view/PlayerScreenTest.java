/*
 * Drives the player screen end to end under Robolectric: a real engine service is bound to the
 * main activity, small MIDI files are written with javax.sound.midi and opened, and the screen's
 * surface views are given recording surfaces so each frame's text, fonts, rectangles and colours
 * can be checked. Tests then act as a user would, through clicks, touches, drawer items, dialogs
 * and accessibility slider moves, and check the result on the next drawn frames, in the
 * preferences, or in the BASSMIDI stream read through the player's private handle. setUp must bind
 * the service before the activity is built, and tearDown ends every surface that show handed out.
 */
package it.selvitia.midi.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;

import com.android.colorpicker.ColorPickerSwatch;
import com.un4seen.bass.BASS;
import com.sun.net.httpserver.HttpServer;
import com.un4seen.bass.BASSMIDI;
import com.midi.android.R;

import it.selvitia.midi.Charset2;
import it.selvitia.midi.CharsetGroup;
import it.selvitia.midi.MidiActivityMain;
import it.selvitia.midi.MidiApplication;
import it.selvitia.midi.audio.VolumeDb;
import it.selvitia.midi.config.PlayerState;
import it.selvitia.midi.midiplayer.service.MidiService;
import it.selvitia.midi.playback.MidiPlayerFragment;
import it.selvitia.midi.play.SoundPlayer;
import it.selvitia.midi.preferences.MidiPreferences;
import it.selvitia.util.file.StorageFile;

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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTypeface;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.charset.Charset;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

/**
 * The player screen's surface views drawn by their render threads, with the main activity bound to
 * the engine service and a MIDI file with lyrics opened on the BASS stand-in. Each view is given a
 * surface whose canvas, over a bitmap, records what is drawn.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerScreenTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** What one frame drew: texts with their colours, rectangles with theirs. */
    static class Frame {
        /**
         * Drawn strings in call order; texts and textColors grow together, so an index into one is
         * valid in the other.
         */
        final List<String> texts = new ArrayList<>();
        final List<Integer> textColors = new ArrayList<>();
        /**
         * Family names of the typefaces used, added only when the paint has a typeface, so this
         * list can be shorter than texts and is not index-aligned with it.
         */
        final List<String> faces = new ArrayList<>();
        /**
         * Rectangles are copied on record, so later changes the view makes to the same Rect object
         * cannot alter what this frame holds.
         */
        final List<Rect> rects = new ArrayList<>();
        final List<Integer> rectColors = new ArrayList<>();

        /**
         * Returns the colour of the first drawing of that text; a text that was never drawn gives
         * index -1 and the list lookup throws, so callers check contains first.
         */
        int colorOf(String text) {
            return textColors.get(texts.indexOf(text));
        }
    }

    /**
     * Records each drawText and drawRect(Rect, Paint) call into its own Frame and still draws to
     * the bitmap; other draw methods are not recorded.
     */
    static class RecordingCanvas extends Canvas {
        final Frame frame = new Frame();

        /**
         * Every canvas of one holder draws on that holder's single bitmap, so only the recorded
         * Frame tells one frame from another.
         */
        RecordingCanvas(Bitmap bitmap) {
            super(bitmap);
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            frame.texts.add(text);
            frame.textColors.add(paint.getColor());
            if (paint.getTypeface() != null)
                frame.faces.add(Shadow.<ShadowTypeface>extract(paint.getTypeface()).getFontDescription().getFamilyName());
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
        /**
         * W by H pixels, matching getSurfaceFrame and the size passed to surfaceChanged in show.
         */
        final Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        /**
         * Filled by the view's render thread through unlockCanvasAndPost and drained by the test
         * thread in await, hence a thread-safe queue.
         */
        final BlockingQueue<Frame> frames = new LinkedBlockingQueue<>();

        /**
         * A fresh canvas, and so an empty Frame, per lock; the dirty-rect overload ignores its
         * rectangle and does the same.
         */
        @Override public Canvas lockCanvas() { return new RecordingCanvas(bitmap); }
        @Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
        /**
         * The posted canvas must be one handed out by lockCanvas, or the cast fails.
         */
        @Override public void unlockCanvasAndPost(Canvas canvas) { frames.add(((RecordingCanvas) canvas).frame); }
        /**
         * Callbacks are ignored, so the view's surface lifecycle is driven only by the direct
         * surfaceCreated, surfaceChanged and surfaceDestroyed calls in this test.
         */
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
            // Frames that fail the check are dropped, so a test waits for a later state rather
            // than asserting on whatever frame comes first; it gives up after 5 seconds.
            long end = System.currentTimeMillis() + 5000;
            Frame last = null;
            while (System.currentTimeMillis() < end) {
                // Polls in 100 ms steps so the deadline is rechecked even when no frame arrives.
                Frame f = frames.poll(100, TimeUnit.MILLISECONDS);
                if (f != null) {
                    last = f;
                    if (check.test(f))
                        return f;
                }
            }
            // The last frame seen goes into the message, which shows what the view drew instead
            // when the wanted frame never comes.
            throw new AssertionError("no such frame; last drew " + (last == null ? "nothing" : last.texts));
        }
    }

    /**
     * With H = 800 and 16 channel rows, each row of the notes view is 50 pixels tall and the rows
     * start at y = 0.
     */
    private static final int W = 1000, H = 800;

    /**
     * Each test gets a new application, service, activity and player from setUp.
     */
    private Application app;
    private ServiceController<MidiService> service;
    private MidiActivityMain activity;
    private MidiPlayerFragment player;
    private MidiPreferences preferences;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The service is created by itself first, so its binder exists before the activity asks to
        // bind.
        service = Robolectric.buildService(MidiService.class).create();
        // Makes bindService for this component hand back the created service's own binder; this
        // must happen before the activity is built, since the activity binds while it starts.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MidiService.class),
                service.get().onBind(new Intent(app, MidiService.class)));
        // setup() runs the activity through create, start and resume, so its views exist when the
        // test begins.
        activity = Robolectric.buildActivity(MidiActivityMain.class).setup().get();
        player = MidiPlayerFragment.obtainInstance(activity);
        preferences = MidiApplication.getMidiPreferences(app);
        // The player is ready to open a file only once it reports CLOSED, which happens after the
        // service binding has been processed on the main looper.
        waitFor(() -> player.getState() == PlayerState.CLOSED);
    }

    @After
    public void tearDown() {
        // Undoes show for each view handed a surface, before the service is destroyed.
        for (MidiSurfaceView view : surfaces)
            view.surfaceDestroyed(null);
        service.destroy();
    }

    /**
     * Polls a condition for up to 10 seconds, letting background threads run and then running
     * everything posted to the main looper, since the paused Robolectric looper does not run
     * posted work by itself.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("condition not reached");
            SystemClock.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Opens a file of 4 beats at 120 BPM, with the lyrics "Hel" "lo\r" (line 1) then the given last
     * line, and a note on channel 3, as the screen opens a file: stopped at its start.
     */
    private void open(byte[] lastLine) throws Exception {
        // Opens through the same entry point the screen uses; the false and null arguments are
        // what the screen passes for a plain open.
        player.open(new StorageFile(song(lastLine)), false, null);
        // The open finishes on another thread; STOPPED means the file is loaded and positioned at
        // its start.
        waitFor(() -> player.getState() == PlayerState.STOPPED);
    }

    /**
     * Writes song.mid into the temporary folder, so one test can call this only once; later opens
     * of the same file go through folder.getRoot().
     */
    private File song(byte[] lastLine) throws Exception {
        File midiFile = folder.newFile("song.mid");
        // 480 ticks per quarter note, so the syllables at i * 480 fall on ticks 0, 480 and 960,
        // one beat apart, and the note spans ticks 240 to 1920.
        Sequence sequence = new Sequence(Sequence.PPQ, 480);
        Track track = sequence.createTrack();
        // Meta type 0x51 is the standard MIDI set-tempo event; it is placed at tick 0 so it
        // governs the whole file.
        track.add(new MidiEvent(new MetaMessage(0x51, new byte[]{0x07, (byte) 0xA1, 0x20}, 3), 0));
        // The third syllable is raw bytes, so tests can give it in any charset to check decoding.
        byte[][] syllables = {"Hel".getBytes("US-ASCII"), "lo\r".getBytes("US-ASCII"), lastLine};
        for (int i = 0; i < syllables.length; i++)
            track.add(new MidiEvent(new MetaMessage(0x05, syllables[i], syllables[i].length), i * 480L));
        // Channel 3 is the only channel with a note, so the notes view and mix-level checks all
        // look at channel 3.
        track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 3, 60, 100), 240));
        track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 3, 60, 0), 1920));
        javax.sound.midi.MidiSystem.write(sequence, 0, midiFile);
        return midiFile;
    }

    /** Gives the screen's view its surface. */
    private BitmapHolder show(int viewId) {
        // The view belongs to a page that may not be inflated yet, so the lookup is retried until
        // it appears.
        waitFor(() -> activity.findViewById(viewId) != null);
        MidiSurfaceView view = activity.findViewById(viewId);
        BitmapHolder holder = new BitmapHolder();
        // Created and changed in this order, like a real surface, so the view's render thread
        // starts drawing at W by H.
        view.surfaceCreated(holder);
        view.surfaceChanged(holder, PixelFormat.RGBA_8888, W, H);
        surfaces.add(view);
        return holder;
    }

    /**
     * Every view given a surface by show, kept so tearDown can destroy each one.
     */
    private final List<MidiSurfaceView> surfaces = new ArrayList<>();

    @Test
    public void lyricsAreLaidOutInLinesAndHighlightedAsThePositionPasses() throws Exception {
        // Line one is "Hel" and "lo", ended by the carriage return; line two is "world".
        open("world\r".getBytes("US-ASCII"));
        BitmapHolder surface = show(R.id.midi_lyrics_view);
        int highlight = preferences.lyricsHighlightColor.getValue();
        int normal = preferences.lyricsNormalColor.getValue();

        // At the start only the first syllable is sung
        Frame start = surface.await(f -> f.texts.contains("Hel"));
        // The carriage return ends the line and is not drawn as text.
        assertEquals(List.of("Hel", "lo", "world"), start.texts);
        assertEquals(highlight, start.colorOf("Hel"));
        assertEquals(normal, start.colorOf("lo"));

        player.play();
        // The second syllable is reached one beat after the start, which needs playback to run.
        Frame second = surface.await(f -> f.texts.contains("lo") && f.colorOf("lo") == highlight);
        assertEquals(normal, second.colorOf("world"));

        // The last line comes first once it is reached
        Frame last = surface.await(f -> !f.texts.contains("Hel"));
        assertEquals(List.of("world"), last.texts);
        assertEquals(highlight, last.colorOf("world"));
    }

    @Test
    public void aNoteIsDrawnInItsChannelRowAndATouchSelectsTheChannel() throws Exception {
        open("world\r".getBytes("US-ASCII"));
        // Waits until the activity has taken up the opened song, so the notes view shows this
        // song's notes.
        waitFor(() -> activity.getCurrentSongId() == player.getPlayer().getId());
        BitmapHolder surface = show(R.id.midi_output_view);
        // The first frame of any kind shows the view has laid out its rows.
        surface.await(f -> true);

        // rowHeight = 800 / 16 = 50 and rowsTop = (800 - 16 * 50) / 2 = 0, so channel 3 spans y
        // 150 to 200.
        int rowHeight = H / 16, rowsTop = (H - rowHeight * 16) / 2;
        // The colour the view is expected to use for the note's channel with no program change in
        // the file.
        int noteColor = ContextCompat.getColor(activity, R.color.program_piano);
        player.play();
        Frame note = surface.await(f -> f.rectColors.contains(noteColor));
        Rect drawn = note.rects.get(note.rectColors.indexOf(noteColor));
        assertTrue(drawn.top >= rowsTop + 3 * rowHeight && drawn.bottom <= rowsTop + 4 * rowHeight);

        // Middle of row 5: 0 + 5 * 50 + 25 = 275, so the touch lands on channel 5, not the note's
        // channel 3.
        float y = rowsTop + 5 * rowHeight + rowHeight / 2f;
        View view = activity.findViewById(R.id.midi_output_view);
        long t = SystemClock.uptimeMillis();
        // The view must consume the down event, or the up that follows would not be delivered as
        // part of the same touch.
        assertTrue(view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0)));
        view.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
        assertEquals(5, activity.getSelectedChannel());
    }

    @Test
    public void aCharsetChosenOnTheCharsetPageDecodesTheLyricsAgain() throws Exception {
        byte[] cyrillic = {(byte) 0xEC, (byte) 0xE8, (byte) 0xF0}; // "мир" in windows-1251
        open(cyrillic);
        BitmapHolder surface = show(R.id.midi_lyrics_view);

        // The click toggles automatic detection off, so the stored charset is used for decoding.
        if (preferences.lyricsCharsetAuto.getValue())
            activity.findViewById(R.id.charset_set_automatic).performClick();
        assertTrue(!preferences.lyricsCharsetAuto.getValue());
        assertEquals(Charset2.DEFAULT, preferences.lyricsCharset.getValue());
        // The default charset decodes the three bytes as windows-1252, so the expected text is
        // built the same way rather than written out.
        surface.await(f -> f.texts.contains(new String(cyrillic, Charset.forName("windows-1252"))));

        ExpandableListView list = activity.findViewById(R.id.midi_charset_list);
        int group = CharsetGroup.CYRILLIC.ordinal();
        int child = 0;
        // Finds the child index of windows-1251 within the Cyrillic group by scanning the adapter,
        // so the test does not rely on the list order.
        while (list.getExpandableListAdapter().getChild(group, child) != Charset2.WINDOWS_1251)
            child++;
        // The group must be expanded before its child has a flat list position to click.
        list.expandGroup(group);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.performItemClick(null, flat, 0);
        assertEquals(Charset2.WINDOWS_1251, preferences.lyricsCharset.getValue());

        surface.await(f -> f.texts.contains("мир"));
    }

    @Test
    public void aHighlightColourPickedOnTheLyricsPageReachesTheView() throws Exception {
        open("world\r".getBytes("US-ASCII"));
        BitmapHolder surface = show(R.id.midi_lyrics_view);
        surface.await(f -> f.texts.contains("Hel"));

        // The fourth colour of the highlight palette; any palette colour other than the current
        // one would do.
        int picked = activity.getResources().getIntArray(R.array.lyrics_text_highlight_colors)[3];
        activity.findViewById(R.id.lyrics_text_highlight_button).performClick();
        // Running the main looper commits the dialog fragment, so it can then be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("COLOR_PICKER_DIALOG");
        // Searches the dialog's view tree for the swatch showing the picked colour.
        View swatch = find(dialog.getDialog().getWindow().getDecorView(), picked);
        assertNotNull(swatch);
        swatch.performClick();
        // Lets the colour change be handled before the stored preference is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(picked, (int) preferences.lyricsHighlightColor.getValue());

        surface.await(f -> f.texts.contains("Hel") && f.colorOf("Hel") == picked);
    }

    @Test
    public void anHttpSongHandedOverByAnotherAppPlaysOnTheMainScreen() throws Exception {
        byte[] song = Files.readAllBytes(song("world\r".getBytes("US-ASCII")).toPath());
        // Port 0 lets the system pick a free port, read back below with getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers each request with status 200, the exact length and the whole file written
        // earlier by song.
        server.createContext("/song.mid", exchange -> {
            exchange.sendResponseHeaders(200, song.length);
            exchange.getResponseBody().write(song);
            exchange.close();
        });
        server.start();
        try {
            Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(
                    Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + "/song.mid"), "application/x-midi");
            // Checks that the manifest routes VIEW intents for both MIDI types and for file,
            // content and http addresses to the main activity.
            for (String type : new String[]{"audio/midi", "application/x-midi"})
                for (String address : new String[]{"file:///song.mid", "content://files/song.mid", view.getDataString()})
                    assertEquals(MidiActivityMain.class.getName(), app.getPackageManager().resolveActivity(
                            new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(address), type), 0).activityInfo.name);
            // Set before the second activity is built, so the file it opens from the intent starts
            // playing at once.
            MidiApplication.getAppPreferences(app).autoPlayOnOpen.setValue(true);
            Robolectric.buildActivity(MidiActivityMain.class, view).setup();
            // The player obtained in setUp is the one that reaches PLAYING, so the song handed
            // over by intent plays in the same player.
            waitFor(() -> player.getState() == PlayerState.PLAYING);
        } finally {
            // Stops at once with no grace period, whether or not the test passed.
            server.stop(0);
        }
    }

    @Test
    public void aSecondFontFileChosenOnTheLyricsPageIsDrawnAtOnce() throws Exception {
        open("world\r".getBytes("US-ASCII"));
        BitmapHolder surface = show(R.id.midi_lyrics_view);
        // Granted before the click, since choosing a custom font file reads from external storage.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.findViewById(R.id.lyrics_text_face_custom).performClick();
        // Each click starts a file chooser for result, answered here with a new empty file in the
        // temporary folder.
        chooseFont("first.ttf");
        surface.await(f -> f.faces.contains("first.ttf"));

        // A second choice must replace the first font on the next frame, not only after a new
        // open.
        activity.findViewById(R.id.lyrics_text_face_ttf_select).performClick();
        chooseFont("second.ttf");
        surface.await(f -> f.faces.contains("second.ttf"));
    }

    /** Answers the file chooser the lyrics page started with the named font file. */
    private void chooseFont(String name) throws Exception {
        // Takes the chooser activity the page started for result and answers it with the given
        // file.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra("it.selvitia.filechooser.file", new File[]{folder.newFile(name)}));
    }

    @Test
    public void theSelectedChannelsPopupMutesAndSetsLevelAndInstrumentKeptForTheFile() throws Exception {
        open("world\r".getBytes("US-ASCII"));
        waitFor(() -> activity.getCurrentSongId() == player.getPlayer().getId() && player.getMidiSettings() != null);
        BitmapHolder surface = show(R.id.midi_output_view);
        surface.await(f -> true); // the rows are laid out
        // The stream handle is private to SoundPlayer, so it is read by reflection and passed to
        // BASSMIDI to read the channel's live state.
        Field handle = SoundPlayer.class.getDeclaredField("handle");
        handle.setAccessible(true);
        SoundPlayer song = player.getPlayer();
        int stream = handle.getInt(song);

        // Each choose releases a touch on channel 3's row and picks an item from the popup that
        // opens.
        choose(R.id.channel_mute);
        // A muted channel has its mix level set to 0.
        assertEquals(0, BASSMIDI.BASS_MIDI_StreamGetEvent(stream, 3, BASSMIDI.MIDI_EVENT_MIXLEVEL));
        // The mute item is now shown checked, so choosing it again unmutes; the level set next
        // starts from an unmuted channel.
        choose(R.id.channel_mute); // shown checked, so unmutes

        choose(R.id.channel_level);
        AlertDialog level = (AlertDialog) ShadowDialog.getLatestDialog();
        // Sets the first seek bar of the level dialog to 150 before confirming.
        first(level.getWindow().getDecorView(), SeekBar.class).setProgress(150);
        level.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(150, BASSMIDI.BASS_MIDI_StreamGetEvent(stream, 3, BASSMIDI.MIDI_EVENT_MIXLEVEL));

        choose(R.id.channel_instrument);
        DialogFragment presets = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PRESET_DIALOG");
        ExpandableListView list = presets.getDialog().findViewById(R.id.preset_list);
        // Picks the first preset of group 3, which the later checks expect to be patch 24 and
        // drawn in the guitar colour.
        list.expandGroup(3);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(3, 0)), 0);
        int guitar = ContextCompat.getColor(activity, R.color.program_guitar);
        player.play();
        // The note on channel 3 is now drawn in the new instrument's colour.
        surface.await(f -> f.rectColors.contains(guitar));

        // The same file opened again gets the channel's settings back
        player.open(new StorageFile(new File(folder.getRoot(), "song.mid")), false, null);
        // A new SoundPlayer must be in place, otherwise the checks below would read the old
        // stream.
        waitFor(() -> player.getState() == PlayerState.STOPPED && player.getPlayer() != null && player.getPlayer() != song);
        // The level and program set through the popup are applied again when the same file is
        // reopened.
        assertEquals(150, BASSMIDI.BASS_MIDI_StreamGetEvent(handle.getInt(player.getPlayer()), 3, BASSMIDI.MIDI_EVENT_MIXLEVEL));
        assertEquals(24, player.getMidiSettings().getProgram(3).getPatch());
    }

    /** Releases a touch on channel 3's row of the notes view and picks the item of the popup shown. */
    private void choose(int itemId) {
        View view = activity.findViewById(R.id.midi_output_view);
        // H / 16 is 50 by integer division, so y = 175 is the middle of channel 3's row (150 to
        // 200).
        float y = H / 16 * 3.5f;
        long t = SystemClock.uptimeMillis();
        // Only a release is sent, with no down before it; the view opens its popup on that
        // release.
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
        // The popup's first ListView holds the menu items.
        ListView items = first(shadowOf(app).getLatestPopupWindow().getContentView(), ListView.class);
        // Clicks every item with that id, then runs the main looper so the item's effect is
        // applied.
        for (int i = 0; i < items.getCount(); i++)
            if (((MenuItem) items.getItemAtPosition(i)).getItemId() == itemId)
                items.performItemClick(null, i, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search returning the first view of the type, which can be the given view itself;
     * null if none matches.
     */
    private static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null)
                return found;
        }
        return null;
    }

    @Test
    public void theKaraokePageWithoutARecordingShowsTheStoredSettingsDisabled() {
        // No file is opened, so the page shows stored values with no recording to apply them to.
        preferences.karaokeFxChorusdx8Enable.setValue(true);
        preferences.karaokeFxDampEnable.setValue(false);
        preferences.karaokeDelay.setValue(120);
        // Makes the page read the changed preferences.
        activity.refreshView();

        CompoundButton chorus = activity.findViewById(R.id.karaoke_chorusdx8_switch);
        CompoundButton damp = activity.findViewById(R.id.karaoke_damp_switch);
        SeekBar delay = activity.findViewById(R.id.karaoke_delay_seek_bar);
        assertTrue(chorus.isChecked());
        assertTrue(!damp.isChecked());
        // The delay bar moves in steps of 20, so a stored delay of 120 is progress 6.
        assertEquals(120 / 20, delay.getProgress());
        assertTrue(!chorus.isEnabled() && !delay.isEnabled());
    }

    /**
     * Read each time, so after a reopen it follows the new player's stream.
     */
    private int stream() throws Exception {
        Field handle = SoundPlayer.class.getDeclaredField("handle");
        handle.setAccessible(true);
        return handle.getInt(player.getPlayer());
    }

    /** Moves a slider as the accessibility service does for the user. */
    private void slide(int seekBarId, int progress) {
        Bundle arguments = new Bundle();
        arguments.putFloat(AccessibilityNodeInfo.ACTION_ARGUMENT_PROGRESS_VALUE, progress);
        // Goes through the seek bar's own accessibility handling; the assertion fails if the bar
        // does not handle the action.
        assertTrue(activity.findViewById(seekBarId).performAccessibilityAction(android.R.id.accessibilityActionSetProgress, arguments));
    }

    @Test
    public void thePlaybackPageSetsTheFilesSpeedTransposeAndVolumeKeepsThemAndResetsThem() throws Exception {
        open("world\r".getBytes("US-ASCII"));
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // Opening the drawer without animation, running the item and closing it at once shows the
        // playback page without waiting for animations.
        activity.getStartDrawer().getMenu().performIdentifierAction(R.id.nav_playback, 0);
        activity.getStartDrawer().closeImmediately();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.page_playback).getVisibility());

        slide(R.id.playback_speed_seek_bar, 35); // 25 + 35 * 5 = 200 %
        slide(R.id.playback_transpose_seek_bar, 15); // -12 + 15 = +3
        slide(R.id.playback_volume_seek_bar, 25); // 50 %
        slide(R.id.playback_lead_voice_seek_bar, 25); // 50 %
        // At 200 % speed each beat takes half as long, so the tempo is half the 500000 read after
        // reset.
        assertEquals(250000, BASSMIDI.BASS_MIDI_StreamGetEvent(stream(), 0, BASSMIDI.MIDI_EVENT_TEMPO));
        assertEquals(3, player.getMidiSettings().getTranspose());
        BASS.FloatValue volume = new BASS.FloatValue();
        BASS.BASS_ChannelGetAttribute(stream(), BASS.BASS_ATTRIB_VOL, volume);
        assertEquals(VolumeDb.getGain(50), volume.value, 0);
        // The lead voice bar sets the mix level of channel 3, the channel that carries the note.
        assertEquals(50, BASSMIDI.BASS_MIDI_StreamGetEvent(stream(), 3, BASSMIDI.MIDI_EVENT_MIXLEVEL));

        player.open(new StorageFile(new File(folder.getRoot(), "song.mid")), false, null);
        SeekBar speed = activity.findViewById(R.id.playback_speed_seek_bar);
        SeekBar transpose = activity.findViewById(R.id.playback_transpose_seek_bar);
        // Reopening the same file must bring the sliders back to 35 and 15, and the tempo with
        // them.
        waitFor(() -> player.getState() == PlayerState.STOPPED && speed.getProgress() == 35 && transpose.getProgress() == 15);
        assertEquals(250000, BASSMIDI.BASS_MIDI_StreamGetEvent(stream(), 0, BASSMIDI.MIDI_EVENT_TEMPO));

        activity.findViewById(R.id.playback_reset).performClick();
        // 15 is 25 + 15 * 5 = 100 % and 12 is -12 + 12 = no transpose, which gives the file's own
        // tempo of 500000.
        assertEquals(15, speed.getProgress());
        assertEquals(12, transpose.getProgress());
        assertEquals(500000, BASSMIDI.BASS_MIDI_StreamGetEvent(stream(), 0, BASSMIDI.MIDI_EVENT_TEMPO));
    }

    /** Picks an item of the start drawer: the item runs once the drawer has closed. */
    private void pick(int itemId) {
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // The export item is handled when the drawer closes, so the player is ENCODING right after
        // closeImmediately.
        activity.getStartDrawer().getMenu().performIdentifierAction(itemId, 0);
        activity.getStartDrawer().closeImmediately();
        assertEquals(PlayerState.ENCODING, player.getState());
        // Both export items are disabled while encoding and enabled again once the player is back
        // in STOPPED.
        assertFalse(activity.getStartDrawer().getMenuItem(R.id.nav_export_save).isEnabled());
        assertFalse(activity.getStartDrawer().getMenuItem(R.id.nav_export_share).isEnabled());
        waitFor(() -> player.getState() == PlayerState.STOPPED);
        assertTrue(activity.getStartDrawer().getMenuItem(R.id.nav_export_save).isEnabled());
        assertTrue(activity.getStartDrawer().getMenuItem(R.id.nav_export_share).isEnabled());
    }

    @Test
    public void theDrawerSavesAndSharesTheSongAsAacAgainAndAgain() throws Exception {
        open("world\r".getBytes("US-ASCII"));
        // The music folder the save is expected to write into, named by the app's string resource.
        File music = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), app.getString(R.string.app_music_dir));
        // Runs twice to check that save and share still work after a completed export.
        for (int export = 0; export < 2; export++) {
            pick(R.id.nav_export_save);
            String saved = ShadowToast.getTextOfLatestToast();
            // The toast text is the formatted completion message whose tail is the saved file's
            // path.
            assertTrue(saved, saved.startsWith(app.getString(R.string.encoding_completed, music)));
            // The path is what remains after the message prefix, found by formatting the same
            // message with an empty path.
            assertTrue(new File(saved.substring(app.getString(R.string.encoding_completed, "").length())).length() > 2 * 44100);

            pick(R.id.nav_export_share);
            // Sharing starts a chooser whose wrapped intent carries the file's content address as
            // its stream extra.
            Uri shared = shadowOf(app).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("it.selvitia.midi", shared.getAuthority());
            // The shared file is looked up under the external cache folder by the address's path.
            assertTrue(new File(app.getExternalCacheDir(), shared.getPath()).length() > 2 * 44100);
        }
        player.play(); // back in the live player
        // Playing again after two exports must move the position, showing the live player was
        // restored.
        waitFor(() -> player.getPosition() > 100000);
    }

    /**
     * Depth-first search of a view tree for the colour picker swatch with the given colour; null
     * if none.
     */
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
