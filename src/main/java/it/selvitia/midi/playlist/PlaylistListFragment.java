package it.selvitia.midi.playlist;

import androidx.appcompat.view.ActionMode;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.snackbar.Snackbar;
import com.midi.android.R;

import it.selvitia.midi.room.entity.Playlist;
import it.selvitia.midi.room.projection.PlaylistInfo;
import it.selvitia.util.recyclerlist.SelectionFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static app.DebugFlags.DEBUG;
import static app.DebugFlags.setMenuItemVisible;

/**
 * Playlist list screen. Reordering, deletions and copies are held in the adapter and marked dirty,
 * and savePendingChanges writes them to the view model in one batch.
 */
public class PlaylistListFragment extends SelectionFragment {
    private static String TAG = PlaylistListFragment.class.getSimpleName();

    // data
    private PlaylistViewModel viewModel;
    private PlaylistAdapter adapter;
    /**
     * Playlists removed from the adapter but not yet written. Undo re-adds those still here, and
     * savePendingChanges sends them as deletions and then empties the list.
     */
    private List<PlaylistInfo> pendingDeletes = new ArrayList<>();

    // waiting for the requested file to be loaded for playing
    private boolean waitingForFile;


    private PlaylistActivity activity;

    @Override
    public void onPause() {
        super.onPause();
        if(DEBUG) Log.d(TAG, "onPause");
        // Pending order changes and deletions are written whenever the screen leaves the
        // foreground.
        savePendingChanges();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(DEBUG) Log.d(TAG, "onCreateView");
        return inflater.inflate(R.layout.container_playlist, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(DEBUG) Log.d(TAG, "onActivityCreated");

        activity = (PlaylistActivity) getActivity();
        ActionBar actionbar = activity.getSupportActionBar();
        actionbar.setTitle(requireContext().getResources().getString(R.string.playlist));
        actionbar.setSubtitle(null);

        // set the layout
        setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new PlaylistAdapter(requireContext());
        setSelectionAdapter(adapter);

        // list separator
        DividerItemDecoration divider = new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL);
        addItemDecoration(divider);

        viewModel = ViewModelProviders.of(activity).get(PlaylistViewModel.class);
        // Null means not loaded yet. A new list from the view model replaces the adapter contents,
        // so local edits count as saved and the dirty flag is cleared.
        viewModel.playlists.observe(this, playlists -> {
            if(playlists == null)
                return;

            if(DEBUG) Log.d(TAG, "Got playlist update (" + playlists.size() + ") " + playlists);

            adapter.setItems(playlists);
            adapter.setDirty(false);
            activity.invalidateOptionsMenu();
        });

        viewModel.playlistFiles.observe(this, playlistFiles -> {
            // only act on the files requested for playing
            Playlist editingPlaylist = viewModel.getEditingPlaylist();

            // Only a pending play request is acted on; file lists loaded for browsing are ignored.
            // The flag is cleared before playing so later updates of the same files don't start
            // playback again.
            if(playlistFiles == null || !waitingForFile || editingPlaylist == null)
                return;

            if(DEBUG) Log.d(TAG, "Got playlist file update (" + playlistFiles.size() + ") " + playlistFiles);

            waitingForFile = false;
            activity.playPlaylist(editingPlaylist.name, playlistFiles, 0);
        });

        // Clearing the selection lets a later pick of the same playlist load its files again,
        // because selectPlaylist ignores an unchanged id.
        viewModel.selectPlaylist(null);
    }


    /**
     * Saves pending playlist changes (order and deletions) to the view model
     */
    void savePendingChanges() {
        if(!adapter.isDirty())
            return;

        adapter.setDirty(false);

        // update the playlist with all their new info
        List<PlaylistInfo> playlists = adapter.getItemsCopy();
        // Positions are rewritten in adapter order, so three playlists after a move get 0, 1 and
        // 2.
        int pos = 0;
        for(PlaylistInfo playlist: playlists)
            playlist.playlist.position = pos++;

        viewModel.updatePlaylists(playlists, pendingDeletes);
        // updatePlaylists has already copied these entries into its own array, so clearing here
        // does not affect the queued database delete.
        pendingDeletes.clear();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.options_playlist, menu);
    }

    @Override
    public void onItemPayload(int position, Object hint) {
        if(!(hint instanceof PlaylistAdapter.PlaylistPlayEvent))
            return;

        // Pending edits are saved before the play request.
        savePendingChanges();

        // The flag is set before selecting, so the file list that selectPlaylist loads is taken as
        // the files to play.
        waitingForFile = true;
        PlaylistInfo info = adapter.getItem(position);
        viewModel.selectPlaylist(info.playlist.id);
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = activity.getMenuInflater();
        inflater.inflate(R.menu.options_playlist_action, menu);
        mode.setTitleOptionalHint(true);
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        int id = item.getItemId();
        if(id == R.id.delete) {
            // Deletion waits for savePendingChanges, and the snackbar offers undo until then.
            showDeleteSnackbar(adapter.removeSelectedItems());
            adapter.clearSelection();
            return true;
        }

        if(id == R.id.duplicate) {
            int selectedPosition = adapter.getFirstSelectedPosition();

            // A negative position means there is no single selection. The selection is cleared
            // either way.
            if(selectedPosition >= 0) {
                PlaylistInfo originalInfo = adapter.getItem(selectedPosition);

                // create a copy
                PlaylistInfo playlistInfo = new PlaylistInfo(new Playlist(viewModel.nextId(), originalInfo.playlist.name));

                // append the copy to the listing
                adapter.addItem(playlistInfo);
                // The list with the appended copy is saved before the file copy is queued. Both
                // run on the same worker in order.
                savePendingChanges();

                // also copy the playlist and its files in the database
                viewModel.duplicatePlaylist(originalInfo, playlistInfo);

                // prompt for a new name
                PlaylistNameDialog.showEditDialog(activity, playlistInfo, false);
            }

            adapter.clearSelection();
            return true;
        }

        if(id == R.id.set_name) {
            int selectedPosition = adapter.getFirstSelectedPosition();

            if(selectedPosition >= 0)
                PlaylistNameDialog.showEditDialog(activity, adapter.getItem(selectedPosition), false);

            adapter.clearSelection();
            return true;
        }

        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Select-all is offered only when there is something to select.
        setMenuItemVisible(menu, R.id.select, adapter.getCount() > 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == R.id.add) {
            // A new playlist gets its id now. The dialog fills in the empty name, with add set to
            // true.
            PlaylistNameDialog.showEditDialog(activity,
                    new PlaylistInfo(new Playlist(viewModel.nextId(), "")),
                    true);
            return true;
        }

        if(id == R.id.select) {
            adapter.selectAll();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        int count = adapter.getSelectedCount();
        mode.setTitle(formatCount(count, R.string.selected_0, R.string.selected_1, R.string.selected_n));
        // Rename and duplicate need exactly one playlist; delete needs at least one.
        setMenuItemVisible(menu, R.id.set_name, count == 1);
        setMenuItemVisible(menu, R.id.duplicate, count == 1);
        setMenuItemVisible(menu, R.id.delete, count > 0);
        return true;
    }

    /**
     * Applies a change made to a playlist
     *
     * @param playlistInfo  data of the playlist being changed, renamed or added
     * @param add          true if the playlist should be added to the list, false otherwise
     */
    void updateSelection(PlaylistInfo playlistInfo, boolean add) {
        // A changed playlist is found by id, since the dialog may hold a copy of it, and its row
        // is refreshed and marked for the next save.
        if(add)
            adapter.addItem(playlistInfo);
        else
            for(int i = 0; i < adapter.getCount(); i++)
                if(adapter.getItem(i).playlist.id == playlistInfo.playlist.id) {
                    adapter.getItem(i).playlist.name = playlistInfo.playlist.name;
                    adapter.notifyItemChanged(i);
                }

        activity.invalidateOptionsMenu();
    }

    @Override
    public void onItemSelected(int position) {
        // Pending edits are saved before switching to this playlist's files.
        savePendingChanges();

        PlaylistInfo info = adapter.getItem(position);
        viewModel.selectPlaylist(info.playlist.id);
        activity.showPlaylistFiles();
    }

    /**
     * Shows a delete Snackbar and marks the passed items as to be deleted
     *
     * @param deleted the items to delete.
     */
    void showDeleteSnackbar(List<PlaylistInfo> deleted) {
        // Entries stay pending until savePendingChanges sends them or undo re-adds them.
        pendingDeletes.addAll(deleted);

        // Show UNDO message
        Snackbar undoBar = Snackbar.make(getActivity().findViewById(R.id.playlist_coordinator),
                R.string.playlist_delete_message, Snackbar.LENGTH_LONG);

        undoBar.setAction(R.string.playlist_delete_undo, view -> {
            // Reinsert items not already deleted
            for(PlaylistInfo playlistInfo: deleted) {
                // Only entries still pending are re-added; once savePendingChanges has sent them,
                // undo does nothing for them.
                if(pendingDeletes.contains(playlistInfo)) {
                    pendingDeletes.remove(playlistInfo);
                    adapter.addItem(playlistInfo);
                }
            }
        });

        undoBar.getView().setBackgroundColor(ContextCompat.getColor(activity, R.color.notification_background));
        undoBar.show();
    }

    @Override
    public boolean onItemToggled(int position, boolean selected) {
        if(selected) {
            // Toggling an item to selected removes it at once and queues it for deletion with
            // undo.
            showDeleteSnackbar(Collections.singletonList(adapter.removeItem(position)));
            activity.invalidateOptionsMenu();
            return true;
        }

        return false;
    }
}
