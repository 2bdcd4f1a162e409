/*
 * Exercises the soundfont screen under Robolectric, with a real MidiService bound in the same
 * process and a soundfont read from a fixed system path. setUp resets the DownloadHandler
 * singleton and routes bindService to the service it creates. Each test then calls start(), which
 * builds the activity and waits until its repository leaves INITIALIZING. The tests drive the
 * screen through menus, rows and dialogs, and compare the repository's entries, the list adapter
 * and the fragment's modified flag. The catalogue test points the app at a local JSON file through
 * the firestore.store system property, which tearDown clears.
 */
package it.selvitia.midi.soundfont;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.midi.android.R;

import it.selvitia.filechooser.FileListFilter;
import it.selvitia.filechooser.FileListItem;
import it.selvitia.midi.config.PlayerState;
import it.selvitia.midi.download.DownloadHandler;
import it.selvitia.midi.midiplayer.service.MidiService;
import it.selvitia.midi.play.SoundFontEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The soundfont screens as the app opens them, on Debian's TimGM6mb.sf2.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundFontActivityTest {

    /**
     * Absolute path on the machine running the tests; nothing here creates it, so every test needs
     * the file present.
     */
    private static final File SF2 = new File("/usr/share/sounds/sf2/TimGM6mb.sf2");

    private Application app;
    /**
     * Created in setUp and destroyed in tearDown; its binder is what the activity receives on
     * binding.
     */
    private ServiceController<MidiService> service;
    private ActivityController<SoundFontActivity> controller;
    private SoundFontActivity activity;

    @Before
    public void setUp() throws Exception {
        // The download handler is a process-wide singleton: each test's application gets its own.
        Field instance = DownloadHandler.class.getDeclaredField("instance");
        // The field is private, so reflection opens it; null makes getInstance create a handler
        // for the current application.
        instance.setAccessible(true);
        instance.set(null, null);

        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        service = Robolectric.buildService(MidiService.class).create();
        // Robolectric then returns this binder for any bind to the MidiService component.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MidiService.class),
                service.get().onBind(new Intent(app, MidiService.class)));
    }

    @After
    public void tearDown() {
        service.destroy();
        // Cleared so that later tests do not read the catalogue file.
        System.clearProperty("firestore.store");
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 2000 rounds of idle, check and a 10 ms sleep, about 20 s; idling comes before each
        // check so posted work is seen.
        for (int i = 0; i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            Thread.sleep(10);
        }
        fail("condition not reached");
    }

    private void start() throws InterruptedException {
        controller = Robolectric.buildActivity(SoundFontActivity.class).setup();
        activity = controller.get();
        // The repository loads in the background; INITIALIZING marks that the load is not
        // finished.
        waitUntil(() -> activity.soundFontRepository.getState() != PlayerState.INITIALIZING);
    }

    private int engineCount() {
        List<SoundFontEntry> queue = activity.soundFontRepository.getSoundFonts();
        // A null list counts as 0, so the helper also works before the repository has any entries.
        return queue == null ? 0 : queue.size();
    }

    private RecyclerView list() {
        return activity.listFragment.getRecyclerList();
    }

    /** Adds a file as the user does: menu Add, the file chooser, its result. */
    private void addThroughChooser(File file) throws InterruptedException {
        // The count before adding, so the wait below looks for exactly one more entry in both the
        // repository and the adapter.
        int count = engineCount();
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(shadow.clickMenuItem(R.id.add));
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        // Checks that the chooser's own filter would let this file be picked.
        FileListFilter filter = (FileListFilter) chooser.getSerializableExtra("it.selvitia.filechooser.filelistfilter");
        assertEquals(FileListItem.TYPE_FILE_ENABLED, filter.filter(file).type);
        // The chooser is not run; its result is built as it would return it, an array of File
        // under the file extra.
        shadow.receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra("it.selvitia.filechooser.file", new File[]{file}));
        waitUntil(() -> engineCount() == count + 1 && list().getAdapter().getItemCount() == count + 1);
    }

    private View row(int position) throws InterruptedException {
        // Right after an adapter change the holder can be null until layout runs.
        waitUntil(() -> list().findViewHolderForAdapterPosition(position) != null);
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void addedSoundFontIsListedAndLoaded() throws Exception {
        start();
        assertEquals(0, list().getAdapter().getItemCount());

        addThroughChooser(SF2);

        SoundFontEntry entry = activity.soundFontRepository.getSoundFonts().get(0);
        assertEquals(SF2, entry.soundFont.getFile());
        assertEquals(entry.soundFont.getName(), ((TextView) row(0).findViewById(R.id.list_soundfont_name)).getText().toString());
        // An added soundfont marks the list as unsaved.
        assertTrue(activity.listFragment.modified);
    }

    @Test
    public void volumeIsAppliedSavedAndShownAfterRestore() throws Exception {
        start();
        addThroughChooser(SF2);

        SeekBar bar = row(0).findViewById(R.id.soundfont_seek_bar);
        // The listener is called directly with fromUser true, as a drag on the bar would.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 50, true);
        assertEquals(50, activity.soundFontRepository.getSoundFonts().get(0).configuration.volume);

        shadowOf(activity).clickMenuItem(R.id.save);
        assertFalse(activity.listFragment.modified);
        assertTrue(new it.selvitia.midi.config.SoundFontConfiguration(activity, "configuration").getFile().isFile());

        // A change made without a drag (keyboard, accessibility) is a change to save too.
        Bundle arguments = new Bundle();
        // Progress 60 is never saved, so the later restore brings back the saved 50.
        arguments.putFloat(AccessibilityNodeInfo.ACTION_ARGUMENT_PROGRESS_VALUE, 60);
        assertTrue(bar.performAccessibilityAction(android.R.id.accessibilityActionSetProgress, arguments));
        assertTrue(activity.listFragment.modified);

        // swipe-delete, then restore the saved set: the row comes back with its volume on the bar
        activity.listFragment.onItemToggled(0, true);
        waitUntil(() -> engineCount() == 0);
        assertTrue(activity.listFragment.modified);
        // Restore reloads the saved set and clears the modified flag.
        shadowOf(activity).clickMenuItem(R.id.restore);
        waitUntil(() -> engineCount() == 1 && list().getAdapter().getItemCount() == 1);
        assertEquals(50, ((SeekBar) row(0).findViewById(R.id.soundfont_seek_bar)).getProgress());
        assertFalse(activity.listFragment.modified);
    }

    /** Dispatched without idling: while a row is dragged the list keeps asking for frames. */
    private void touch(int action, float x, float y) {
        // Each event has down time 0 and the current uptime as event time.
        list().dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void soundFontIsMovedByItsDragHandle() throws Exception {
        start();
        addThroughChooser(SF2);
        addThroughChooser(SF2);
        SeekBar bar = row(0).findViewById(R.id.soundfont_seek_bar);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 50, true);

        // press the first row's handle and drag it below the second row
        View handle = row(0).findViewById(R.id.drag_handle);
        // Positions are turned into the list's frame: handle window position minus list window
        // position, plus half the handle, e.g. a 40 px handle at (380, 300) in a list at (0, 100)
        // gives (400, 220).
        int[] handleAt = new int[2], listAt = new int[2];
        handle.getLocationInWindow(handleAt);
        list().getLocationInWindow(listAt);
        float x = handleAt[0] - listAt[0] + handle.getWidth() / 2f, y = handleAt[1] - listAt[1] + handle.getHeight() / 2f;
        int height = row(0).getHeight();
        touch(MotionEvent.ACTION_DOWN, x, y);
        // Six moves of a quarter row each reach 1.5 rows down, past the middle of the second row.
        for (int step = 1; step <= 6; step++)
            touch(MotionEvent.ACTION_MOVE, x, y + step * height / 4f);
        touch(MotionEvent.ACTION_UP, x, y + 1.5f * height);

        // The entry set to volume 50 is now second; the other kept the 100 it had after being
        // added.
        waitUntil(() -> activity.soundFontRepository.getSoundFonts().get(1).configuration.volume == 50);
        assertEquals(100, activity.soundFontRepository.getSoundFonts().get(0).configuration.volume);
    }

    @Test
    public void selectedSoundFontsAreDeleted() throws Exception {
        start();
        addThroughChooser(SF2);
        addThroughChooser(SF2);

        // In select mode, the click on row 1 selects it instead of opening its presets.
        shadowOf(activity).clickMenuItem(R.id.select);
        row(1).performClick();
        // The fragment's action mode callback is called directly with a fake delete item and no
        // mode.
        activity.listFragment.onActionItemClicked(null, new org.robolectric.fakes.RoboMenuItem(R.id.delete));

        waitUntil(() -> engineCount() == 1 && list().getAdapter().getItemCount() == 1);
    }

    @Test
    public void leavingWithUnsavedChangesOffersToSave() throws Exception {
        start();
        addThroughChooser(SF2);

        // With an unsaved addition, back shows the dialog; its positive button saves and finishes.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SOUNDFONT_MODIFIED_DIALOG");
        assertNotNull(dialog);
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        List<it.selvitia.midi.play.SoundFontConfiguration> saved =
                new it.selvitia.midi.config.SoundFontConfiguration(activity, "configuration").read();
        assertEquals(SF2, saved.get(0).file);
    }

    @Test
    public void presetsAreShownAndChosen() throws Exception {
        start();
        addThroughChooser(SF2);
        int presetCount = activity.soundFontRepository.getSoundFonts().get(0).soundFont.getPresets().size();

        // Tapping a row replaces the container with PresetListFragment for that soundfont.
        row(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PresetListFragment presets = (PresetListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.soundfont_container);
        RecyclerView presetList = presets.getRecyclerList();
        waitUntil(() -> presetList.getAdapter().getItemCount() == presetCount && presetList.findViewHolderForAdapterPosition(0) != null);

        // Clicking the first preset removes it from the entry's configuration, leaving one fewer.
        presetList.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(presetCount - 1, activity.soundFontRepository.getSoundFonts().get(0).configuration.presets.size());
    }

    @Test
    public void catalogueSoundFontIsDownloadedAndAdded() throws Exception {
        File store = new File(app.getCacheDir(), "store.json");
        try (FileWriter writer = new FileWriter(store)) {
            // Small is written second yet is expected first in the dialog, labelled with its name
            // and size_download_mb as Small (6 MB).
            writer.write("{\"soundfont\": {"
                    + "\"big\": {\"name\": \"Big\", \"size_download_mb\": 30, \"uri_download\": \"https://example.org/big.sf2\"},"
                    + "\"small\": {\"name\": \"Small\", \"size_download_mb\": 6, \"uri_download\": \"https://example.org/small.sf2\"}}}");
        }
        System.setProperty("firestore.store", store.getPath());
        start();
        // Waits for both the handler's finished-download state and the download menu item, which
        // shows once the catalogue is read.
        waitUntil(() -> DownloadHandler.getInstance(app).finishedDownloads.getValue() != null
                && ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.download).isVisible());

        shadowOf(activity).clickMenuItem(R.id.download);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DOWNLOAD_DIALOG");
        ListView names = ((AlertDialog) dialog.getDialog()).getListView();
        assertEquals("Small (6 MB)", names.getAdapter().getItem(0).toString());
        // The item view comes from the adapter, so the click does not depend on the dialog's list
        // having laid out children.
        names.performItemClick(names.getAdapter().getView(0, null, names), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        // the system download manager gets the request; the download then ends
        DownloadManager downloadManager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloadManager).getRequestCount());
        long id = 0;
        // The shadow's request ids are not known beforehand, so ids are scanned from 0; exactly
        // one request exists per the assertion above.
        while (shadowOf(downloadManager).getRequest(id) == null)
            id++;
        DownloadManager.Request request = shadowOf(downloadManager).getRequest(id);
        assertEquals("https://example.org/small.sf2", shadowOf(request).getUri().toString());
        File target = new File(app.getExternalFilesDir("soundfont"), "Small.sf2");
        // The downloaded bytes are placed under the target name plus -tmp; the final assertion
        // expects the entry's file to be target itself.
        Files.copy(SF2.toPath(), new File(target.getPath() + "-tmp").toPath());
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The request is marked successful, then the completion broadcast carries its id to the
        // download handler.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));

        waitUntil(() -> engineCount() == 1);
        assertEquals(target, activity.soundFontRepository.getSoundFonts().get(0).soundFont.getFile());
    }
}
