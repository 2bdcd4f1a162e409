/*
 * Checks the playlist screen's list on a fixed screen size: three playlists are written to the
 * database off the main thread, then long press, tap and check box selection, a left swipe that
 * removes a row, and a drag of a row's handle that reorders the rows are each checked on the
 * adapter, and the new order is read back from the database after the activity pauses. Touches are
 * sent straight to the list through gesture, and the paused main looper is run forward with idle
 * and idleFor between steps so animations and callbacks finish.
 */
package it.selvitia.util.recyclerlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.midi.android.R;

import it.selvitia.midi.MidiApplication;
import it.selvitia.midi.playlist.PlaylistActivity;
import it.selvitia.midi.room.dao.PlaylistDao;
import it.selvitia.midi.room.entity.Playlist;
import it.selvitia.midi.room.projection.PlaylistInfo;

import androidx.lifecycle.ViewModelProvider;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The list rules every list screen rests on, through the playlist list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class RecyclerListTest {

    /**
     * Set by the polling loop in the test once the fragment's list holds all three rows.
     */
    private RecyclerList list;

    /**
     * The view model factory keeps the first test's application, and with it that test's database.
     */
    @Before
    public void forgetEarlierApplication() {
        // Clears the private static instance so the next lookup builds a factory for the current
        // application.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
    }

    @Test
    public void selectionSwipeAndDragReorder() throws Exception {
        PlaylistDao dao = ((MidiApplication) RuntimeEnvironment.getApplication()).getDatabase().playlistDao();
        // Positions 0 to 2 give the list order A, B, C.
        Playlist[] playlists = {new Playlist(1, "A"), new Playlist(2, "B"), new Playlist(3, "C")};
        for (int i = 0; i < 3; i++)
            playlists[i].position = i;
        // Database calls run on another thread and get() waits for them, as Room refuses queries
        // on the main thread by default; clearing first removes rows left by other tests.
        Executors.newSingleThreadExecutor().submit(() -> {
            ((MidiApplication) RuntimeEnvironment.getApplication()).getDatabase().clearAllTables();
            dao.insertPlaylists(playlists);
        }).get();

        ActivityController<PlaylistActivity> controller = Robolectric.buildActivity(PlaylistActivity.class).setup();
        // The rows load asynchronously, so the fragment and its list are fetched again every 10
        // ms, up to 100 times, until three items are shown.
        for (int i = 0; i < 100 && (list == null || list.getAdapter().getItemCount() < 3); i++) {
            Thread.sleep(10);
            idle();
            RecyclerListFragment fragment = (RecyclerListFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.playlist_container);
            list = fragment.getRecyclerList();
        }
        SelectionAdapter adapter = (SelectionAdapter) list.getRecyclerListAdapter();

        // a long press starts the action mode with its row selected; taps and check boxes toggle
        row(0).performLongClick();
        idle();
        assertTrue(adapter.isActionMode());
        row(1).performClick();
        idle();
        assertEquals("2 selected", adapter.actionMode.getTitle().toString());
        View checkBox = row(0).findViewById(R.id.checkBox);
        assertEquals(View.VISIBLE, checkBox.getVisibility());
        checkBox.performClick();
        idle();
        // Row 0 was selected by the long press and unselected by its check box, leaving only row 1
        // selected.
        assertEquals(List.of(1), new ArrayList<>(adapter.getSelectedPositions()));
        adapter.finishActionMode();
        idle();
        assertFalse(adapter.isActionMode());
        assertEquals(0, adapter.getSelectedCount());

        // a swipe to the left removes the row
        float y = row(0).getTop() + row(0).getHeight() / 2f;
        float x = list.getWidth() * 0.9f;
        gesture(x, y, x - 40, y, x - list.getWidth() * 0.8f, y);
        // A full second lets the swipe animation finish and the row be removed.
        idleFor(1000);
        assertEquals(List.of("B", "C"), names(adapter.getItemsCopy()));

        // dragging the handle of the first row below the second reorders them, and the order is
        // kept on release
        View handle = row(0).findViewById(R.id.drag_handle);
        // Window positions of the handle and the list are subtracted because the list's touch
        // events are in its own coordinates.
        int[] at = new int[2];
        int[] origin = new int[2];
        handle.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        x = at[0] - origin[0] + handle.getWidth() / 2f;
        y = at[1] - origin[1] + handle.getHeight() / 2f;
        // The 2-pixel move starts the drag at the handle; ending 1.4 row heights lower drops row 0
        // (B) below C.
        gesture(x, y, x, y + 2, x, y + row(0).getHeight() * 1.4f);
        idleFor(1000);
        assertEquals(List.of("C", "B"), names(adapter.getItemsCopy()));

        // The new order is written when the activity pauses, so the database is read only after
        // pause and a short wait.
        controller.pause();
        Thread.sleep(200);
        List<PlaylistInfo> stored = Executors.newSingleThreadExecutor().submit(dao::getPlaylistInfos).get();
        assertEquals(List.of("C", "B"), names(stored));
    }

    /**
     * Touches down at the first point, moves through the others and lifts at the last one.
     */
    private void gesture(float... points) {
        // Event times are down + i * 20 with i stepping by 2, so three points give moves at 0, 40
        // and 80 ms and the release at 120 ms.
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + i * 20, action, points[i], points[i + 1], 0);
            list.dispatchTouchEvent(event);
            event.recycle();
            // Runs the main looper after each event so the list handles it before the next; the
            // release is not followed by an idle, so callers run the looper.
            idle();
        }
        MotionEvent up = MotionEvent.obtain(down, down + points.length * 20, MotionEvent.ACTION_UP,
                points[points.length - 2], points[points.length - 1], 0);
        list.dispatchTouchEvent(up);
        up.recycle();
    }

    private View row(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Works on both adapter items and database results, as both hold PlaylistInfo objects.
     */
    private static List<String> names(List<?> infos) {
        List<String> names = new ArrayList<>();
        for (Object info : infos)
            names.add(((PlaylistInfo) info).playlist.name);
        return names;
    }

    private static void idle() {
        // Advances the main looper's clock by 50 ms, running every task that falls due.
        idleFor(50);
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
