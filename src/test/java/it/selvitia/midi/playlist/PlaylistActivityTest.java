/*
 * Drives the playlist screen end to end under Robolectric, through its menu, name dialog, action
 * mode, file chooser and search, and checks both the shown rows and what the Room DAO stores. Each
 * test calls start() first, which empties every table on a worker thread and builds the activity.
 * The helpers then read the current fragment's adapter, find laid-out rows and advance the main
 * looper. Writes happen on the view model's own thread, so checks either poll with waitFor or read
 * the database through onWorker after a pause and resume.
 */
package it.selvitia.midi.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.midi.android.R;

import it.selvitia.filechooser.FileListActivity;
import it.selvitia.midi.MidiApplication;
import it.selvitia.midi.room.dao.PlaylistDao;
import it.selvitia.midi.room.entity.PlaylistFile;
import it.selvitia.midi.room.projection.PlaylistInfo;
import it.selvitia.util.recyclerlist.RecyclerList;
import it.selvitia.util.recyclerlist.RecyclerListAdapter;
import it.selvitia.util.recyclerlist.RecyclerListFragment;

import java.io.File;
import androidx.lifecycle.ViewModelProvider;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Before;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;

/**
 * The qualifiers fix the emulated screen at 411 by 891 dp, so row layout and positions are the
 * same on each run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class PlaylistActivityTest {

    /**
     * A new directory for each test, deleted after it; it holds the files the chooser lists.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set by start(); the tests pause and resume it before reading storage, so the stored state is
     * checked after a lifecycle pass and not only from the adapter.
     */
    private ActivityController<PlaylistActivity> controller;
    private PlaylistActivity activity;

    /**
     * The view model factory keeps the first test's application, and with it that test's database.
     */
    @Before
    public void forgetEarlierApplication() {
        // Clearing the cached factory lets the next view model request build a new one around the
        // current test's application.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
    }

    @Test
    public void createRenameAndDeletePlaylists() throws Exception {
        start();

        // create
        shadowOf(activity).clickMenuItem(R.id.add);
        // The add item shows the name dialog, which is filled and confirmed here; the row appears
        // only after the worker writes, hence the polling.
        enterName("Rock");
        waitFor(() -> names().equals(List.of("Rock")));

        // rename keeps the playlist listed, and both are stored
        shadowOf(activity).clickMenuItem(R.id.add);
        enterName("Jazz");
        // Row 0 is Rock at this point, so the rename to Pop is expected to keep it ahead of Jazz;
        // the long click starts the action mode whose items clickActionItem finds.
        row(0).performLongClick();
        idle();
        clickActionItem(R.id.set_name);
        enterName("Pop");
        assertEquals(List.of("Pop", "Jazz"), names());
        controller.pause().resume();
        assertEquals(List.of("Pop", "Jazz"), storedNames());

        // delete: the action mode is still on after the rename, a tap selects
        row(1).performClick();
        idle();
        clickActionItem(R.id.delete);
        idle();
        assertEquals(List.of("Pop"), names());
        controller.pause().resume();
        assertEquals(List.of("Pop"), storedNames());
    }

    @Test
    public void addFilesFromTheChooserAndSearchThem() throws Exception {
        // The chooser is expected to list all three files, sorted as First Song.mid, notes.txt,
        // second.kar, so rows 0 and 2 below are the two MIDI files.
        File dir = folder.newFolder("music");
        File first = new File(dir, "First Song.mid");
        File second = new File(dir, "second.kar");
        first.createNewFile();
        second.createNewFile();
        new File(dir, "notes.txt").createNewFile();
        // The stored last file makes the chooser start in dir.
        MidiApplication.getMidiPreferences(RuntimeEnvironment.getApplication()).lastLocalFile.setValue(first.getPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        start();
        shadowOf(activity).clickMenuItem(R.id.add);
        enterName("Mix");
        // Opening Mix swaps the container to PlaylistFileListFragment; waitFor polls until the
        // swap is done and its list exists.
        row(0).performClick();
        waitFor(() -> list() != null && fragment() instanceof PlaylistFileListFragment);

        // the chooser opens where the last file was picked, and its selection comes back as files
        shadowOf(activity).clickMenuItem(R.id.add);
        // Inside a playlist, add starts the chooser for a result; the shadow only records the
        // intent, so the test builds the chooser from it.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(request);
        ActivityController<FileListActivity> chooser = Robolectric.buildActivity(FileListActivity.class, request.intent).setup();
        waitFor(() -> chooserRows(chooser.get()) == 3);
        // Select mode makes row clicks toggle a selection instead of opening the file.
        shadowOf(chooser.get()).clickMenuItem(it.selvitia.filechooser.R.id.select);
        idle();
        chooserRow(chooser.get(), 0).performClick();
        chooserRow(chooser.get(), 2).performClick();
        idle();
        chooser.get().findViewById(it.selvitia.filechooser.R.id.accept).performClick();
        ShadowActivity result = shadowOf(chooser.get());
        // Hands the chooser's result code and intent back to the playlist screen, as the system
        // would on return.
        shadowOf(activity).receiveResult(request.intent, result.getResultCode(), result.getResultIntent());
        waitFor(() -> names().equals(List.of("First Song.mid", "second.kar")));

        // the search ignores case; a file deleted while searching leaves the others stored in order
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.getMenu().findItem(R.id.search).expandActionView();
        ((SearchView) toolbar.getMenu().findItem(R.id.search).getActionView()).setQuery("SONG", true);
        // The query SONG matches First Song.mid although the case differs, and it does not match
        // second.kar.
        waitFor(() -> names().equals(List.of("First Song.mid")));
        row(0).performLongClick();
        idle();
        clickActionItem(R.id.delete);
        // Once the search is cleared, the full list shows only second.kar, so the delete reached
        // storage and not just the filtered rows.
        shadowOf(activity).clickMenuItem(R.id.clear);
        waitFor(() -> names().equals(List.of("second.kar")));
        controller.pause().resume();
        // start() emptied the tables, so Mix is the only playlist and the first stored one.
        long id = ((PlaylistInfo) onWorker(() -> dao().getPlaylistInfos()).get(0)).playlist.id;
        List<PlaylistFile> stored = onWorker(() -> dao().getPlaylistFiles(id));
        assertEquals(1, stored.size());
        assertEquals(second.getPath(), stored.get(0).fileName);
        // The remaining file moved from position 1 to 0, so positions are renumbered after a
        // delete.
        assertEquals(0, stored.get(0).position);

        // the play button of its row sends the playlist to the main screen
        activity.onBackPressed();
        waitFor(() -> fragment() instanceof PlaylistListFragment && list() != null && list().getRecyclerListAdapter().getCount() == 1);
        row(0).findViewById(R.id.play_playlist).performClick();
        // The play button finishes the activity; the started intent is read from the application's
        // shadow.
        waitFor(() -> activity.isFinishing());
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("it.selvitia.midi.playlist", play.getAction());
        assertEquals(List.of(second.getPath()), play.getStringArrayListExtra("it.selvitia.midi.playlist"));
    }

    private void start() throws Exception {
        onWorker(() -> {
            ((MidiApplication) RuntimeEnvironment.getApplication()).getDatabase().clearAllTables();
            return null;
        });
        controller = Robolectric.buildActivity(PlaylistActivity.class).setup();
        activity = controller.get();
        idle();
    }

    private void enterName(String name) {
        idle();
        // If no dialog with this tag is showing, dialog is null and requireView throws.
        PlaylistNameDialog dialog = (PlaylistNameDialog) activity.getSupportFragmentManager().findFragmentByTag("PLAYLIST_EDIT_NAME_DIALOG");
        View view = dialog.requireView();
        ((EditText) view.findViewById(R.id.playlist_name)).setText(name);
        view.findViewById(R.id.ok).performClick();
        idle();
    }

    /**
     * Action mode items live in the activity's view tree; the assertion fails when the item is not
     * shown.
     */
    private void clickActionItem(int id) {
        View item = activity.findViewById(id);
        assertNotNull(item);
        item.performClick();
        idle();
    }

    /**
     * The container hosts either the playlists or the files of one playlist; callers check the
     * type.
     */
    private RecyclerListFragment fragment() {
        return (RecyclerListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.playlist_container);
    }

    /**
     * Null while no fragment is attached, so poll conditions test list() != null first.
     */
    private RecyclerList list() {
        return fragment() == null ? null : fragment().getRecyclerList();
    }

    /**
     * Rows hold PlaylistInfo in the playlist list and PlaylistFile inside a playlist; files are
     * reduced to the base name, e.g. music/second.kar gives second.kar.
     */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        RecyclerListAdapter adapter = list().getRecyclerListAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            names.add(item instanceof PlaylistInfo ? ((PlaylistInfo) item).playlist.name : new File(((PlaylistFile) item).fileName).getName());
        }
        return names;
    }

    /**
     * Idles first so newly added rows are bound; a null holder means the row is not laid out.
     */
    private View row(int position) {
        idle();
        RecyclerView.ViewHolder holder = list().findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " is laid out", holder);
        return holder.itemView;
    }

    /**
     * Idles on each call so waitFor can poll while the chooser loads the directory.
     */
    private static int chooserRows(FileListActivity chooser) {
        idle();
        RecyclerListFragment fragment = (RecyclerListFragment) chooser.getSupportFragmentManager().findFragmentById(it.selvitia.filechooser.R.id.container);
        return fragment.getRecyclerList().getRecyclerListAdapter().getCount();
    }

    /**
     * No null check: call only after chooserRows shows the rows exist.
     */
    private static View chooserRow(FileListActivity chooser, int position) {
        RecyclerListFragment fragment = (RecyclerListFragment) chooser.getSupportFragmentManager().findFragmentById(it.selvitia.filechooser.R.id.container);
        return fragment.getRecyclerList().findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Names come in the order the DAO returns them.
     */
    private List<String> storedNames() throws Exception {
        List<String> names = new ArrayList<>();
        for (PlaylistInfo info : onWorker(() -> dao().getPlaylistInfos()))
            names.add(info.playlist.name);
        return names;
    }

    /**
     * The same database instance the activity's view model uses through the application.
     */
    private static PlaylistDao dao() {
        return ((MidiApplication) RuntimeEnvironment.getApplication()).getDatabase().playlistDao();
    }

    /**
     * Room refuses the main thread, and the view model writes on its own worker: reads wait for it.
     */
    private static <T> T onWorker(Callable<T> call) throws Exception {
        // The 200 ms sleep is that wait; get blocks the test thread and wraps any exception from
        // the call in an ExecutionException.
        Thread.sleep(200);
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    private static void idle() {
        // Runs main-looper tasks due within the next 50 ms of the emulated clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of a 10 ms sleep plus 50 ms of looper time, about 2 s of real time;
        // the closing assert fails when the condition never held.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
