/*
 * Shows a directory listing or search results and reports the user's picks to the hosting activity
 * through Callbacks. The ViewModel is taken from the activity scope, so this fragment and
 * FileListActivity share it: the fragment fills its storage roots and asks it to load or search,
 * and the items observer pushes each new list into the adapter. Paths pass through
 * resolveDirectory, which falls back to an existing directory. A broadcast receiver, registered in
 * onResume and unregistered in onPause, refreshes the storage roots and reloads the view when
 * media is removed. Single taps and the action mode accept button both end in onFilesSelected.
 */
package it.selvitia.filechooser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.DebugFlags;
import app.FileUtils;
import it.selvitia.util.recyclerlist.ListDividerDecoration;
import it.selvitia.util.recyclerlist.RecyclerListFragment;
import it.selvitia.util.recyclerlist.SelectionAdapter;
import it.selvitia.util.recyclerlist.SelectionFragment;

import java.io.File;
import java.util.List;
import java.util.SortedSet;

/**
 * The {@link RecyclerListFragment} for displaying a file browser.
 */

public class FileListFragment extends SelectionFragment {

    private FileListAdapter adapter;
    private FileListViewModel viewModel;
    private Callbacks callbacks;
    private FileListFilter fileFilter;

    /**
     * Refreshes both storage roots before reopening the current directory, so that the fallbacks
     * used by resolveDirectory are current when the reload happens.
     */
    private BroadcastReceiver mediaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {

            // The set of readable storage has changed, so it is better to reload data
            viewModel.directoryResult.setValue(FileUtils.getExternalStorage());

            // and also the secondary sdcards available
            viewModel.fileResult.setValue(FileUtils.findSecondaryStorage());

            // Reload the current directory, falling back to a valid one if it is gone
            File currentDir = viewModel.getCurrentDirectory();
            // openDirectory resolves the path first, so if the current directory was on the
            // removed media, it walks up to an existing ancestor or falls back to a storage root.
            openDirectory(currentDir, null);
        }
    };
    private String noResultsText;
    private String emptyDirectoryText;

    @Override
    public void onPause() {
        super.onPause();
        // Paired with registration in onResume, so the receiver is active only while the fragment
        // is resumed, and each unregister matches an earlier register.
        getActivity().unregisterReceiver(mediaReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        // Media broadcasts carry the mount point as a file: URI, and match only with this scheme.
        iFilter.addDataScheme("file");
        getActivity().registerReceiver(mediaReceiver, iFilter);
    }

    public void startMultipleSelection() {
        // The activity shows the menu item that leads here only when multiple selection is
        // enabled.
        adapter.startActionMode();
    }

    public interface Callbacks {
        void onFilesSelected(FileListFragment fileListFragment, File[] files);
    }

    /**
     * Create a new file list fragment instance.
     */

    public static FileListFragment newInstance(String path, FileListFilter filter, boolean multipleChoice) {
        // The options go into the arguments bundle so that a fragment recreated by the framework
        // gets the same path, filter and mode; the filter can be stored because FileListFilter is
        // Serializable.
        FileListFragment fragment = new FileListFragment();

        Bundle args = new Bundle();
        args.putString(PATH_KEY, path);
        args.putSerializable(FILTER_KEY, filter);
        args.putBoolean(MULTIPLE_SELECTION_KEY, multipleChoice);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        FragmentActivity activity = getActivity();
        try {
            // The host must implement Callbacks. A host that does not fails at attach time with a
            // message naming it, rather than failing later when a file is picked.
            callbacks = (Callbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement FileListFragment.Callbacks");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args = getArguments();
        fileFilter = (FileListFilter) args.getSerializable(FILTER_KEY);
        multipleSelection = args.getBoolean(MULTIPLE_SELECTION_KEY);

        emptyDirectoryText = getString(R.string.file_list_empty_directory);
        noResultsText = getString(R.string.file_list_no_search_results);

        setLayoutManager(new LinearLayoutManager(requireContext()));

        adapter = new FileListAdapter(requireContext(), multipleSelection);
        setSelectionAdapter(adapter);

        addItemDecoration(new ListDividerDecoration(requireContext(), 1));

        // Instantiate the ViewModel
        viewModel = ViewModelProviders.of(getActivity()).get(FileListViewModel.class);

        // The ViewModel is requested from the activity, so this is the same instance that
        // FileListActivity observes. Every list update goes through this observer.
        viewModel.items.observe(this, new Observer<List<FileListItem>>() {
            @Override
            public void onChanged(List<FileListItem> fileItems) {
                if (DebugFlags.DEBUG)
                    Log.d(RecyclerListFragment.logTag, "Got file list update (" + (fileItems != null ? fileItems.size() : 0) + ") " + fileItems);
                // The empty text matches the state. During loading it is blank, so no "empty"
                // message flashes before results arrive.
                switch (viewModel.state.getValue()) {
                    case DIRECTORY:
                        setEmptyText(emptyDirectoryText);
                        break;

                    case SEARCH:
                        setEmptyText(noResultsText);
                        break;

                    case DIRECTORY_LOADING:
                    case SEARCH_LOADING:
                        setEmptyText("");
                        break;

                    default:
                        break;
                }

                adapter.setItems(fileItems);

                // Check if we need to scroll to current file
                int scrollTo = viewModel.consumeScrollPosition();
                // -1 means no scroll is pending. Because the position is consumed, it is applied
                // only once and not on later updates.
                if (scrollTo != -1)
                    getRecyclerList().scrollToPosition(scrollTo);
            }
        });

        // Only on first creation. After recreation the ViewModel still holds the roots and the
        // list, and the observer delivers the current items again.
        if (savedInstanceState == null) {
            // Initialize the primary storage directory
            viewModel.directoryResult.setValue(FileUtils.getExternalStorage());

            // Initialize the secondary storage directory
            viewModel.fileResult.setValue(FileUtils.findSecondaryStorage());

            // Navigate to the starting directory
            String startPath = args.getString(PATH_KEY);
            // A null start path is resolved by resolveDirectory to a storage root, or to "/" if
            // there is none.
            File startDir = startPath == null ? null : new File(startPath);
            openDirectory(startDir, null);
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        getActivity().getMenuInflater().inflate(R.menu.file_list_toolbar_action_menu, menu);
        mode.setTitleOptionalHint(true);
        return true;
    }

    @Override
    public void onItemSelected(int position) {
        FileListItem item = adapter.getItem(position);
        // A single tap reports one file. The activity opens it if it is a directory and otherwise
        // finishes with it.
        callbacks.onFilesSelected(this, new File[]{item.file});
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.accept) {
            // The positions are sorted, so the files are reported in list order.
            SortedSet<Integer> selected = adapter.getSelectedPositions();
            File[] files = new File[selected.size()];
            int i = 0;
            for (int position : selected)
                files[i++] = adapter.getItem(position).file;

            // The files are gathered before the action mode ends, and only then handed to the
            // activity.
            adapter.finishActionMode();
            callbacks.onFilesSelected(this, files);
            return true;
        }

        if (itemId == R.id.toggle_checkbox) {
            // With anything selected, the button clears the selection; with nothing selected, it
            // selects every enabled file, so directories and disabled files are never
            // bulk-selected.
            if (adapter.getSelectedCount() != 0)
                adapter.clearSelection();
            else
                adapter.selectWhere(new SelectionAdapter.ItemFilter<FileListItem>() {
                    @Override
                    public boolean accept(int position, FileListItem item) {
                        return item.type == FileListItem.TYPE_FILE_ENABLED;
                    }
                });

            return true;
        }

        return false;
    }


    @Override
    public boolean onPrepareActionMode(ActionMode mode, final Menu menu) {
        int selectedCount = adapter.getSelectedCount();
        // The title comes from the selected count and three string resources.
        mode.setTitle(formatCount(selectedCount, R.string.file_list_selected_0, R.string.file_list_selected_1, R.string.file_list_selected_n));

        // Accept is offered only when at least one item is selected.
        DebugFlags.setMenuItemVisible(menu, R.id.accept, selectedCount > 0);
        return true;
    }

    public void openDirectory(File directory, File selected) {
        // After resolving, the value is an existing path that is never null.
        directory = resolveDirectory(directory);

        // If the resolved path is a file, its parent is opened with the file selected. For
        // example, "/sdcard/Music/a.mp3" opens "/sdcard/Music" with a.mp3 selected.
        if (!directory.isDirectory()) {
            selected = directory;
            directory = directory.getParentFile();
        }

        viewModel.loadDirectory(fileFilter, directory, selected);
    }

    public void search(File directory, String filter) {
        directory = resolveDirectory(directory);
        viewModel.search(fileFilter, directory, filter);
    }

    private File resolveDirectory(File dir) {

        // Walk upwards until it is found the first valid path
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }

        // Fall back to the secondary storage
        if (dir == null)
            dir = viewModel.fileResult.getValue();

        // Then to the primary storage
        if (dir == null)
            dir = viewModel.directoryResult.getValue();

        // The root directory as a last resort
        if (dir == null)
            dir = new File("/");

        return dir;
    }


    public static final String PATH_KEY = "PATH_KEY";
    public static final String FILTER_KEY = "FILTER_KEY";
    public static final String MULTIPLE_SELECTION_KEY = "MULTIPLE_SELECTION_KEY";

    private boolean multipleSelection;
}
