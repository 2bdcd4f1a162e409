package it.selvitia.midi.playlist;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.midi.android.R;

import app.DebugFlags;

import it.selvitia.midi.room.entity.Playlist;
import it.selvitia.midi.room.entity.PlaylistFile;
import it.selvitia.util.recyclerlist.SelectionFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

public class PlaylistFileListFragment extends SelectionFragment {
	private static String TAG = "PlaylistFileListFragment";

	/**
	 * Compares full paths ignoring case, so "x/A.mid" and "x/a.mid" compare equal.
	 */
	private static final Comparator<PlaylistFile> FILE_NAME_COMPARATOR = new Comparator<PlaylistFile>() {
		@Override
		public int compare(PlaylistFile o1, PlaylistFile o2) {
			return o1.fileName.toLowerCase().compareTo(o2.fileName.toLowerCase());
		}
	};

	private PlaylistActivity activity;
	private PlaylistViewModel viewModel;
	private PlaylistFileAdapter adapter;

	/**
	 * Search text saved across recreation. It is put back into the SearchView once, when the menu
	 * is created.
	 */
	private String pendingQuery;
	private SearchView searchView;
	/**
	 * Files chosen before the playlist files were loaded. The first load adds them.
	 */
	private List<PlaylistFile> pendingFiles;
	/**
	 * Rows removed from the view but not yet written. savePendingChanges hands them to the view model
	 * and empties the list.
	 */
	private List<PlaylistFile> pendingDeletes = new ArrayList<>();

	private Playlist selectedPlaylist;
	private boolean filesLoaded;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (DebugFlags.DEBUG)
			Log.d(TAG, "onCreateView");

		return inflater.inflate(R.layout.container_playlist_file, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (DebugFlags.DEBUG)
			Log.d(TAG, "onActivityCreated");

		activity = (PlaylistActivity) getActivity();

		setLayoutManager(new LinearLayoutManager(requireContext()));

		adapter = new PlaylistFileAdapter(requireContext());
		setSelectionAdapter(adapter);

		addItemDecoration(new DividerItemDecoration(requireContext(),
				DividerItemDecoration.VERTICAL));

		// create the view model, and start observing the playlists
		viewModel = ViewModelProviders.of(activity).get(PlaylistViewModel.class);

		// The title comes from the edited playlist, so it is refreshed whenever the playlists
		// change.
		viewModel.playlists.observe(this, playlists -> refreshActionBarTitle());

		// start observing the playlist files we're editing. As soon as we have them, update the view.
		viewModel.playlistFiles.observe(this, files -> {
			// nothing loaded yet, simply ignore this change
			if (files == null)
				return;

			if (DebugFlags.DEBUG)
				Log.d(TAG, "Got playlist file update (" + files.size() + ") " + files);

			// Marked loaded even while searching, so the menu can offer search and select. During
			// a search the list shown is the search result, and it is left alone.
			filesLoaded = true;

			// if the user is searching, the search adapter will show the list, otherwise we show the original
			// unfiltered list
			if (viewModel.filterText != null)
				return;

			adapter.setItems(files);
			// The list now matches what is stored, so it has no unsaved edits.
			adapter.setDirty(false);
			adapter.setShowDragHandle(true);

			// Files picked before loading are added only now, so duplicates are checked against
			// the stored list.
			if (pendingFiles != null) {
				addFilesWithoutDuplicates(pendingFiles);
				pendingFiles = null;
			}

			activity.invalidateOptionsMenu();
		});

		// once the user starts the search, update the view
		viewModel.filteredFiles.observe(this, files -> {
			// null when no search result is available, just ignore this change
			if (files == null)
				return;

			if (DebugFlags.DEBUG)
				Log.d(TAG, "Got playlist file search update (" + files.size() + ") " + files);

			// simply show the result of the search, and disable the drag&drop because we're showing
			// a subset of the full list
			adapter.setItems(files);
			adapter.setDirty(false);
			// Reordering is disabled because only a subset of the playlist is shown.
			adapter.setShowDragHandle(false);

			activity.invalidateOptionsMenu();
		});

		// Does nothing until the edited playlist is available. The playlists observer calls it
		// again later.
		refreshActionBarTitle();

		// in case we're resuming, get the previous search string
		if (savedInstanceState != null)
			pendingQuery = savedInstanceState.getString("KEY_SEARCH_STRING");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// in case we're being suspended, keep the current search string
		if (searchView != null)
			outState.putString("KEY_SEARCH_STRING", searchView.getQuery().toString());
	}

	/**
	 * Shows the name of the edited playlist and the current search filter in the ActionBar. Nothing is done while
	 * the edited playlist is not available.
	 */
	private void refreshActionBarTitle() {
		// Cached here and also used by onItemSelected.
		selectedPlaylist = viewModel.getEditingPlaylist();
		if (selectedPlaylist == null)
			return;

		ActionBar actionBar = activity.getSupportActionBar();
		actionBar.setTitle(selectedPlaylist.name);
		actionBar.setSubtitle(viewModel.filterText);
	}

	@Override
	public void onPause() {
		super.onPause();

		if (DebugFlags.DEBUG)
			Log.d(TAG, "onPause");

		// Leaving the screen writes the pending order and deletions.
		savePendingChanges();
	}

	/**
	 * This update the view and the data viewModel with the actions made by the user on the view, but not yet stored on
	 * the storage. These are:
	 * - the file ordering
	 * - the file pendingDeletes
	 */
	void savePendingChanges() {
		// only when the files are loaded and the user changed the displayed list
		if (filesLoaded && adapter.isDirty()) {
			// Writes the order and deletions made in the view, and does nothing until files are
			// loaded and the list has changed.
			adapter.setDirty(false);

			List<PlaylistFile> files;
			if (viewModel.filterText == null) {
				files = adapter.getItemsCopy();
			} else {
				// While searching, the rows deleted since are dropped from the search result and
				// from the full list, and the full list is written. Rows cannot be dragged in this
				// view.
				List<PlaylistFile> found = viewModel.filteredFiles.getValue();
				// With no search result nothing is written, and pendingDeletes stay queued.
				if (found == null)
					return;

				found.removeAll(pendingDeletes);
				files = new ArrayList<>(viewModel.playlistFiles.getValue());
				files.removeAll(pendingDeletes);
			}

			// just reassign the positions
			int i = 0;
			// Positions are renumbered from 0 in list order, so three files get 0, 1 and 2.
			for (PlaylistFile file : files)
				file.position = i++;

			viewModel.updatePlaylistFiles(files, pendingDeletes);
			// Emptied so the same rows are not sent for deletion again.
			pendingDeletes.clear();
		}
	}

	/**
	 * Each file gets a new id from the view model and the edited playlist's id. Before loading,
	 * the files are kept and added later. A second call before loading replaces the first.
	 */
	void addLocalFiles(File files[]) {
		ArrayList<PlaylistFile> selected = new ArrayList<>();
		for (File file : files)
			selected.add(new PlaylistFile(viewModel.nextId(), viewModel.editingId, file.getPath()));

		if (filesLoaded) {
			addFilesWithoutDuplicates(selected);

			activity.invalidateOptionsMenu();
		} else
			pendingFiles = selected;
	}

	/**
	 * Drops files whose exact path is already listed or appears earlier in the same batch. The
	 * list passed in is modified. Adding a.mid, b.mid, b.mid to a list holding a.mid adds only one
	 * b.mid and shows the toast once.
	 */
	private void addFilesWithoutDuplicates(List<PlaylistFile> files) {
		Set<String> existing = new HashSet<>();
		for (PlaylistFile playlistFile : adapter.getItemsCopy())
			existing.add(playlistFile.fileName);

		int duplicates = 0;

		for (ListIterator<PlaylistFile> iter = files.listIterator(); iter.hasNext();) {
			PlaylistFile playlistFile = iter.next();
			if (!existing.contains(playlistFile.fileName))
				existing.add(playlistFile.fileName);
			else {
				iter.remove();
				duplicates++;
			}
		}

		if (files.size() > 0)
			adapter.addItems(files);

		if (duplicates > 0)
			Toast.makeText(requireContext(), R.string.playlist_duplicate_not_added, Toast.LENGTH_SHORT).show();
	}

	/****************************************** SelectionFragment ********************************************/

	/**
	 * Creates the options menu for this fragment.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.options_playlistfiles, menu);

		// configure the search view
		MenuItem searchItem = menu.findItem(R.id.search);
		searchView = (SearchView) searchItem.getActionView();

		// restore the string to fill in the View
		if (pendingQuery != null && !pendingQuery.isEmpty()) {
			searchItem.expandActionView();
			searchView.setQuery(pendingQuery, false);
			pendingQuery = null;
		}

		searchView.setIconifiedByDefault(true);
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextChange(String newText) {
				if (DebugFlags.DEBUG)
					Log.d(TAG, "onQueryTextChange: " + newText);

				// Typing does not filter. Filtering starts only on submit.
				return false;
			}

			@Override
			public boolean onQueryTextSubmit(String query) {
				if (DebugFlags.DEBUG)
					Log.d(TAG, "onQueryTextSubmit: " + query);

				// store the current/new tracks while searching
				savePendingChanges();

				// activate the search filtering
				viewModel.filterFiles(query);

				return true;
			}
		});
	}

	/**
	 * The action mode for files selection
	 */
	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		activity.getMenuInflater().inflate(R.menu.options_playlistfiles_action, menu);
		mode.setTitleOptionalHint(true);

		return true;
	}

	/**
	 * Called to refresh an action mode's action menu whenever it is invalidated.
	 */
	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		int selectedCount = adapter.getSelectedCount();
		mode.setTitle(formatCount(selectedCount, R.string.selected_0, R.string.selected_1, R.string.selected_n));

		DebugFlags.setMenuItemVisible(menu, R.id.delete, selectedCount > 0);
		DebugFlags.setMenuItemVisible(menu, R.id.toggle_checkbox, true);

		return true;
	}

	/**
	 * Called to report a user click on an action button.
	 */
	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		final int id = item.getItemId();
		if (id == R.id.delete) {
			// Removed rows are queued and written at the next update.
			pendingDeletes.addAll(adapter.removeSelectedItems());
			adapter.finishActionMode();
		} else if (id == R.id.toggle_checkbox) {
			// Clears the selection if anything is selected. Otherwise it selects all.
			if (adapter.getSelectedCount() != 0)
				adapter.clearSelection();
			else
				adapter.selectAll();
		} else
			return false;

		return true;
	}

	/**
	 * Called when a ViewHolder contained inside the managed RecyclerListView is clicked. This only notified clicks
	 * outside the selection-handling views. Selection-handling views, like CheckBoxes, are created through a call to
	 * SelectionAdapter.bindCheckBox(), and are automatically controlled. A click on a file plays the playlist
	 * starting from that file.
	 */
	@Override
	public void onItemSelected(int position) {
		PlaylistFile file = adapter.getItem(position);

		// Edits are written before the play list is built.
		savePendingChanges();

		// find the position of this file in the list of playlist
		List<PlaylistFile> files = viewModel.playlistFiles.getValue();
		// The clicked file is found by id in the full list, so the index is correct even from a
		// search result. If it is not found, nothing is played.
		if (selectedPlaylist != null && files != null) {
			int fileIndex = 0;
			for (PlaylistFile f : files) {
				if (f.id == file.id) {
					activity.playPlaylist(selectedPlaylist.name, files, fileIndex);
					break;
				}

				fileIndex++;
			}
		}
	}

	/**
	 * Called when an item is swiped away. A confirmed swipe removes the file and queues its deletion.
	 */
	@Override
	public boolean onItemToggled(int position, boolean confirmed) {
		if (confirmed) {
			// A confirmed swipe queues the removed row for deletion.
			pendingDeletes.add(adapter.removeItem(position));
			activity.invalidateOptionsMenu();

			return true;
		}

		return false;
	}

	/**
	 * Prepare the Screen's standard options menu to be displayed, adapting it to the current state of the program.
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		DebugFlags.setMenuItemVisible(menu, R.id.search, filesLoaded);
		DebugFlags.setMenuItemVisible(menu, R.id.select, filesLoaded && adapter.getCount() > 0);
		DebugFlags.setMenuItemVisible(menu, R.id.clear, viewModel.filterText != null);
		DebugFlags.setMenuItemVisible(menu, R.id.add, viewModel.filterText == null);

		refreshActionBarTitle();
	}

	/**
	 * Called when an options item is clicked.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int id = item.getItemId();

		if (id == R.id.add) {
			activity.readStoragePermission.request();
		} else if (id == R.id.clear) {
			// Stores edits while still in search mode, before the full list is shown again.
			savePendingChanges();

			viewModel.filterFiles(null);
			// Shows the view model's full list, with dragging allowed again.
			adapter.setItems(viewModel.playlistFiles.getValue());
			adapter.setDirty(false);
			adapter.setShowDragHandle(true);

			activity.invalidateOptionsMenu();
		} else if (id == R.id.select) {
			adapter.startActionMode();
		} else
			return super.onOptionsItemSelected(item);

		return true;
	}

}
