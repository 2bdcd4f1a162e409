/*
 * Walks a whole pick through the file chooser. A caller starts it for a result with a MIDI filter;
 * the test browses a temporary folder, refreshes it through a media broadcast and searches below
 * it. It then selects two files and reads them back from the result intent. Listing runs in the
 * background, so each step polls the view model's state while draining the main looper. Rows are
 * read from the RecyclerList adapter and from its laid-out view holders.
 */
package it.selvitia.filechooser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import it.selvitia.midi.MidiFileTypes;
import it.selvitia.util.recyclerlist.RecyclerList;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * Fixes the screen size in dp, which decides how many rows are laid out and so which rows row()
 * can reach.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class FileChooserTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set once the activity is created; the helpers below read the list through it.
     */
    private FileListActivity chooser;

    @Test
    public void browseSearchAndReturnTwoFilesToTheCaller() throws Exception {
        File dir = folder.newFolder("music");
        File a = new File(dir, "a.mid");
        File b = new File(dir, "B.mid");
        // c.txt and song.txt fall outside the MIDI extensions, which shows how the folder view and
        // the search each treat such files.
        new File(dir, "c.txt").createNewFile();
        a.createNewFile();
        b.createNewFile();
        File sub = new File(dir, "sub");
        sub.mkdir();
        new File(sub, "Song.mid").createNewFile();
        new File(sub, "song.txt").createNewFile();

        // The caller starts the chooser with the filter a playlist hands it.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FileListActivity.start(caller, 42, 0, 0, "Pick", dir.getPath(),
                new FileListFilterExtension(false, com.midi.android.R.drawable.baseline_folder_24, 0,
                        MidiFileTypes.DEFAULT_EXTENSIONS, com.midi.android.R.drawable.baseline_audio_file_24, 0,
                        com.midi.android.R.drawable.baseline_audio_file_24, 0),
                false, true);
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        // The request code passed to start comes back on the started request.
        assertEquals(42, request.requestCode);

        // The chooser is built from the very intent the caller started, so it gets the folder and
        // filter given to start.
        ActivityController<FileListActivity> controller = Robolectric.buildActivity(FileListActivity.class, request.intent).setup();
        chooser = controller.get();

        // browse: directories and files sorted by name, the text file listed disabled
        waitForState(FileListViewModel.ListState.DIRECTORY);
        // The order ignores case: a.mid comes before B.mid, although B sorts before a by character
        // code.
        assertEquals("[a.mid, B.mid, c.txt, sub]", names().toString());
        // c.txt, at index 2, is listed but disabled, since its extension is not in the filter.
        assertEquals(FileListItem.TYPE_FILE_DISABLED, item(2).type);

        // removed media make the folder list again
        new File(dir, "d.mid").createNewFile();
        // d.mid was created before the broadcast, so it shows up only if the broadcast makes the
        // folder be listed again.
        chooser.sendBroadcast(new Intent(Intent.ACTION_MEDIA_REMOVED, Uri.fromFile(dir)));
        idle();
        waitForState(FileListViewModel.ListState.DIRECTORY);
        assertEquals("[a.mid, B.mid, c.txt, d.mid, sub]", names().toString());

        // search below the folder, whatever the case of the query
        Toolbar toolbar = chooser.findViewById(R.id.file_list_toolbar);
        // Expands the search item so its SearchView is set up, then submits the query.
        toolbar.getMenu().findItem(R.id.search).expandActionView();
        ((SearchView) toolbar.getMenu().findItem(R.id.search).getActionView()).setQuery("SONG", true);
        waitForState(FileListViewModel.ListState.SEARCH);
        // Matching ignores case, so SONG finds Song.mid. Results sit under a header row for their
        // folder, sub, and song.txt is left out.
        assertEquals("[sub, Song.mid]", names().toString());
        assertEquals(FileListItem.TYPE_HEADER, item(0).type);

        // back to the folder, select two files: one by its row, one by its check box
        shadowOf(chooser).clickMenuItem(R.id.clear);
        // Clearing the search returns to the folder listing.
        waitForState(FileListViewModel.ListState.DIRECTORY);
        shadowOf(chooser).clickMenuItem(R.id.select);
        idle();
        // In selection mode, a tap on the first row, a.mid, selects it.
        row(0).performClick();
        idle();
        View check = row(1).findViewById(R.id.checkBox);
        // In selection mode the second row, B.mid, shows its check box, and ticking it selects
        // that file as well.
        assertEquals(View.VISIBLE, check.getVisibility());
        check.performClick();
        idle();

        View accept = chooser.findViewById(R.id.accept);
        // The accept view is looked up only after two files are selected.
        assertNotNull(accept);
        accept.performClick();
        idle();

        ShadowActivity shadow = shadowOf(chooser);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        // The result holds the two selected files in list order, a then b.
        assertArrayEquals(new File[]{a, b}, FileListActivity.getResultFiles(shadow.getResultCode(), result));
        // A cancelled result with no intent yields null rather than an empty array.
        assertNull(FileListActivity.getResultFiles(Activity.RESULT_CANCELED, null));
    }

    private RecyclerList list() {
        FileListFragment fragment = (FileListFragment) chooser.getSupportFragmentManager().findFragmentById(R.id.container);
        // The fragment sits in the container view; its RecyclerList holds the adapter and view
        // holders read below.
        return fragment.getRecyclerList();
    }

    private FileListItem item(int position) {
        return (FileListItem) list().getRecyclerListAdapter().getItem(position);
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        // list() is looked up again on each pass, so the count follows the adapter currently
        // shown.
        for (int i = 0; i < list().getRecyclerListAdapter().getCount(); i++)
            names.add(item(i).file.getName());
        return names;
    }

    private View row(int position) {
        RecyclerView.ViewHolder holder = list().findViewHolderForAdapterPosition(position);
        // Only rows that are laid out have a view holder; any other row fails here, naming its
        // position.
        assertNotNull("row " + position + " is laid out", holder);
        return holder.itemView;
    }

    private void idle() {
        // Advances the looper clock by 50 ms and runs what is due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * The chooser lists in an AsyncTask, whose result is posted to the main looper.
     */
    private void waitForState(FileListViewModel.ListState state) throws InterruptedException {
        FileListViewModel viewModel = androidx.lifecycle.ViewModelProviders.of(chooser).get(FileListViewModel.class);
        // Polls up to 200 times with 10 ms sleeps, about two seconds in all. It drains the main
        // looper on each pass so the posted result can update the state.
        for (int i = 0; i < 200 && viewModel.state.getValue() != state; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(state, viewModel.state.getValue());
        // One more drain, so any work posted after the state change has run before the list is
        // read.
        idle();
    }
}
