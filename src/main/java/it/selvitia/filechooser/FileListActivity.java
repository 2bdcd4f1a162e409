/*
 * Lets the user pick files or folders and returns the choice to the calling activity. A caller
 * launches it through start, which packs the options into intent extras, and later reads the
 * answer with getResultFiles. onCreate applies the themes, hosts a FileListFragment and observes a
 * FileListViewModel that it shares with the fragment, so the subtitle, progress bar and menu
 * follow the list state. Toolbar actions and fragment callbacks end in navigate, which delegates
 * to the fragment, or in finishWithFiles, which sets the result and closes the activity. An active
 * search query is saved with the instance state and restored once the menu is rebuilt.
 */
package it.selvitia.filechooser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import app.DebugFlags;
import it.selvitia.util.appcompat.BaseActivity;

import java.io.File;
import java.util.Arrays;

/**
 * The main activity showing a browsable list of files.
 */

public class FileListActivity extends BaseActivity implements FileListFragment.Callbacks {

    /**
     * Start the activity.
     *
     * @param activity             the source activity.
     * @param resultCode           the request code for the result, see via {@link
     *                             Activity#startActivityForResult(Intent, int)}.
     * @param theme                override the theme (pass 0 for default).
     * @param themePopup           override the theme for popup menus (pass 0 for default).
     * @param title                the title for the toolbar.
     * @param path                 the initial path of the browsable directory. A default storage
     *                             directory is used if not set.
     * @param filter           the file list filter to decide which files are allowed to be displayed.
     * @param folderSelectionEnabled if true enable to make folders selectable in addition to
     *                               allowed files.
     * @param multipleSelection      if true enable the selection of multiple items.
     */

    public static void start(Activity activity, int resultCode, int theme, int themePopup, String title, String path, FileListFilter filter, boolean folderSelectionEnabled, boolean multipleSelection) {
        // Each option travels as an extra under its own key, and onCreate reads it back with the
        // same key; a theme or popup theme of 0 is later treated as "keep the default".
        Intent intent = new Intent(activity, FileListActivity.class);
        intent.putExtra(KEY_THEME, theme);
        intent.putExtra(KEY_THEME_POPUP, themePopup);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_PATH, path);
        intent.putExtra(KEY_FILTER, filter);
        intent.putExtra(KEY_FOLDER, folderSelectionEnabled);
        intent.putExtra(KEY_MULTIPLESELECTION, multipleSelection);
        activity.startActivityForResult(intent, resultCode);
    }

    /**
     * Retrieve the resulting file chosen by the user form the {@link Activity} result.
     *
     * @param resultCode the result code given by the {@link Activity} result.
     * @param data       the {@link Intent} data given by the {@link Activity} result.
     * @return the files selected by the user, or null if there was no selection (user cancel or
     * other errors).
     */

    public static File[] getResultFiles(int resultCode, Intent data) {
        // finishWithFiles is the only place that sets RESULT_OK, and it always attaches
        // KEY_RESULT; the cancel path sets RESULT_CANCELED with no data, so it yields null here.
        if (resultCode == RESULT_OK && data != null) {
            Object[] result = (Object[]) data.getSerializableExtra(KEY_RESULT);

            // The extra is read as an Object[] and copied into a new File[] of the same length, so
            // the caller always receives a File[] whatever the runtime type of the stored array.
            return Arrays.copyOf(result, result.length, File[].class);
        } else {
            return null;
        }
    }

    // ID keys for passing parameters to FileListActivity via static start()
    private static final String KEY_PATH = "it.selvitia.filechooser.path";
    private static final String KEY_TITLE = "it.selvitia.filechooser.title";
    private static final String KEY_THEME = "it.selvitia.filechooser.theme";
    private static final String KEY_THEME_POPUP = "it.selvitia.filechooser.themepopup";
    private static final String KEY_FILTER = "it.selvitia.filechooser.filelistfilter";
    private static final String KEY_FOLDER = "it.selvitia.filechooser.folderselection";
    private static final String KEY_MULTIPLESELECTION = "it.selvitia.filechooser.multipleselection";

    // ID key for retrieving the result via onActivityResult()
    private static final String KEY_RESULT = "it.selvitia.filechooser.file";

    /**
     * Key under which onSaveInstanceState stores the search field's text, so that an active query
     * survives recreation.
     */
    private static final String KEY_SEARCH_STRING = "it.selvitia.filechooser.KEY_SEARCH_STRING";

    public static String TAG = "FileListActivity";

    private FileListFragment fragment;
    private FileListViewModel viewModel;

    private boolean folderSelection;
    private boolean multipleSelection;
    private SearchView searchView;
    private ProgressBar progressBar;
    TextView titleView;
    TextView subtitleView;

    /**
     * Holds a query restored from the saved state until onCreateOptionsMenu runs, because the
     * SearchView only exists once the menu has been inflated.
     */
    private String pendingQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (DebugFlags.DEBUG)
            Log.d(TAG, "Intent: " + intent);

        // Both flags are kept in fields because onPrepareOptionsMenu reads them each time it
        // decides which menu items to show.
        folderSelection = intent.getBooleanExtra(KEY_FOLDER, false);
        multipleSelection = intent.getBooleanExtra(KEY_MULTIPLESELECTION, false);

        // Override theme _before_ super.onCreate for theme changes to take effect
        int theme = intent.getIntExtra(KEY_THEME, 0);
        if (theme != 0)
            setTheme(theme);

        if (DebugFlags.DEBUG)
            Log.d(TAG, "onCreate: " + savedInstanceState);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_file_list);

        Toolbar myToolbar = findViewById(R.id.file_list_toolbar);

        // Override popup theme _before_ inherited app-compat actionBar is created
        int themePopup = intent.getIntExtra(KEY_THEME_POPUP, 0);
        if (themePopup != 0) {
            myToolbar.setPopupTheme(themePopup);
        }
        setSupportActionBar(myToolbar);

        progressBar = findViewById(R.id.file_list_determinate_bar);
        titleView = findViewById(R.id.file_list_toolbar_title);
        subtitleView = findViewById(R.id.file_list_toolbar_subtitle);

        // On first creation the fragment is built from the extras. After recreation the fragment
        // manager has already restored it, and adding another one would stack a second list in the
        // container, so it is looked up by the container id instead.
        if (savedInstanceState == null) {
            FileListFilter filter = (FileListFilter) intent.getSerializableExtra(KEY_FILTER);
            String path = intent.getStringExtra(KEY_PATH);
            fragment = FileListFragment.newInstance(path, filter, multipleSelection);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.container, fragment);
            transaction.commit();
        } else {
            fragment = (FileListFragment) getSupportFragmentManager().findFragmentById(R.id.container);
            pendingQuery = savedInstanceState.getString(KEY_SEARCH_STRING);
        }

        // Just add Up navigation.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Clears the action bar's own title, so that the title supplied by the caller appears only
        // in the custom toolbar title view.
        setTitle(null);

        setTitleText(intent.getCharSequenceExtra(KEY_TITLE));

        // The ViewModel is scoped to this activity, and the fragment requests it with
        // getActivity(), so both share one instance, which also outlives recreation.
        viewModel = ViewModelProviders.of(this).get(FileListViewModel.class);

        viewModel.state.observe(this, new Observer<FileListViewModel.ListState>() {
            @Override
            public void onChanged(FileListViewModel.ListState listState) {
                File directory = viewModel.getCurrentDirectory();
                String query = viewModel.getSearchQuery();
                // While searching, the subtitle joins the directory and the query, for example
                // "/sdcard: song". Otherwise it shows the absolute path, or nothing when there is
                // no directory yet.
                setSubtitle(query != null ? directory + ": " + query : (directory != null ? directory.getAbsolutePath() : null));
                // The visibility of the menu items depends on the state, so the menu is
                // invalidated and onPrepareOptionsMenu evaluates it again.
                invalidateOptionsMenu();
            }
        });

        viewModel.directoryResult.observe(this, new Observer<File>() {
            @Override
            public void onChanged(File directory) {
                // The home directory item is shown only while directoryResult is non-null, so a
                // change here has to refresh the menu.
                invalidateOptionsMenu();
            }
        });

        viewModel.fileResult.observe(this, new Observer<File>() {
            @Override
            public void onChanged(File file) {
                // Same for the sd directory item, whose visibility depends on fileResult.
                invalidateOptionsMenu();
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.file_list_toolbar_menu, menu);

        MenuItem searchItem = menu.findItem(R.id.search);
        searchView = (SearchView) searchItem.getActionView();

        // Expanding the item before setQuery makes the restored text visible, and passing false
        // puts the text back without submitting a new search.
        if (pendingQuery != null && !pendingQuery.isEmpty()) {
            searchItem.expandActionView();
            searchView.setQuery(pendingQuery, false);
            // Cleared so that later menu rebuilds, which invalidateOptionsMenu triggers on every
            // state change, do not expand the search field again or overwrite what the user is
            // typing.
            pendingQuery = null;
        }

        searchView.setIconifiedByDefault(true);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                if (DebugFlags.DEBUG)
                    Log.d(TAG, "onQueryTextChange: " + s);
                // Returning false leaves the change to the SearchView; the list is searched only
                // when the query is submitted.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                if (DebugFlags.DEBUG)
                    Log.d(TAG, "onQueryTextSubmit: " + s);
                // The search starts from the directory currently shown, and the fragment first
                // resolves it to an existing path.
                fragment.search(viewModel.getCurrentDirectory(), s);
                return true;
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // Up cancels the chooser: with null, finishWithFiles reports RESULT_CANCELED.
            finishWithFiles((File[]) null);
            return true;
        }

        if (itemId == R.id.up_directory) {
            File currentDir = viewModel.getCurrentDirectory();
            // The directory being left is passed as the selected entry of its parent. This item is
            // shown only when a parent exists, so getParentFile is non-null here.
            navigate(currentDir.getParentFile(), currentDir);
            return true;
        }

        if (itemId == R.id.home_directory) {
            // Jumps to the primary storage root held in directoryResult, and does nothing while it
            // is unknown.
            File directory = viewModel.directoryResult.getValue();
            if (directory != null)
                navigate(directory, null);
            return true;
        }

        if (itemId == R.id.sd_directory) {
            File file = viewModel.fileResult.getValue();
            if (file != null)
                navigate(file, null);
            return true;
        }

        if (itemId == R.id.select_directory) {
            // Returns the directory being shown as the only result. The item is visible only with
            // folder selection enabled and no search running.
            finishWithFiles(new File[]{viewModel.getCurrentDirectory()});
            return true;
        }

        // Activate multiple selection mode
        if (itemId == R.id.select) {
            fragment.startMultipleSelection();
            return true;
        }

        // Reopening the current directory with no selection replaces the search results with the
        // plain directory listing.
        if (itemId == R.id.clear) {
            // Clear the search
            navigate(viewModel.getCurrentDirectory(), null);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        FileListViewModel.ListState state = viewModel.state.getValue();
        File directory = viewModel.getCurrentDirectory();

        boolean searching = false;
        int progressVisibility = View.GONE;
        if (state != null) {
            switch (state) {
                // SEARCH_LOADING falls through to SEARCH on purpose, so a search in progress shows
                // the progress bar and also counts as searching. Any other state, or a null state,
                // keeps GONE and false.
                case SEARCH_LOADING:
                    progressVisibility = View.VISIBLE;
                case SEARCH:
                    searching = true;
                    break;

                default:
                    break;
            }
        }
        progressBar.setVisibility(progressVisibility);

        // Navigation items apply only outside a search. Up also needs a parent, for example "/"
        // has none.
        DebugFlags.setMenuItemVisible(menu, R.id.up_directory, !searching && (directory != null && directory.getParentFile() != null));
        DebugFlags.setMenuItemVisible(menu, R.id.home_directory, !searching && viewModel.directoryResult.getValue() != null);
        DebugFlags.setMenuItemVisible(menu, R.id.sd_directory, !searching && viewModel.fileResult.getValue() != null);
        DebugFlags.setMenuItemVisible(menu, R.id.select, multipleSelection);
        // Evaluates to true only when folder selection is enabled and no search is running.
        DebugFlags.setMenuItemVisible(menu, R.id.select_directory, searching || !folderSelection ? false : true);
        DebugFlags.setMenuItemVisible(menu, R.id.clear, searching);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Preserve state of the search menu action view
        if (searchView != null) {
            // The query is saved only once the menu has been created; before that there is no
            // SearchView and nothing is stored.
            outState.putString(KEY_SEARCH_STRING, searchView.getQuery().toString());
        }
    }

    /**
     * A non-null array becomes an OK result under KEY_RESULT, which getResultFiles reads back;
     * null means RESULT_CANCELED with no data. Either way the activity finishes.
     */
    private void finishWithFiles(File[] files) {
        if (files != null) {
            Intent intent = new Intent();
            intent.putExtra(KEY_RESULT, files);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * All navigation goes through the fragment, which turns missing paths or plain files into a
     * valid directory before loading.
     */
    private void navigate(File directory, File selected) {
        fragment.openDirectory(directory, selected);
    }

    private void setTitleText(CharSequence title) {
        if (titleView != null)
            titleView.setText(title);
    }

    private void setSubtitle(CharSequence subtitle) {
        if (subtitleView != null)
            subtitleView.setText(subtitle);
    }

    // FileListFragment.Callbacks

    @Override
    public void onFilesSelected(FileListFragment fragment, File[] files) {
        // A single directory is opened instead of being returned. Any other non-empty selection,
        // such as one file or several items from action mode, ends the activity with that
        // selection as the result.
        if (files != null && files.length != 0) {
            if (files.length == 1 && files[0].isDirectory())
                navigate(files[0], null);
            else
                finishWithFiles(files);
        } else {
            // Should not happen
            if (DebugFlags.DEBUG)
                Log.w(TAG, "Error selecting file");
        }
    }
}
