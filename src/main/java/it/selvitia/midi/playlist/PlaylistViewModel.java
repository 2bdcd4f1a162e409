package it.selvitia.midi.playlist;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import it.selvitia.midi.MidiApplication;
import it.selvitia.midi.room.MidiDatabase;
import it.selvitia.midi.room.dao.PlaylistDao;
import it.selvitia.midi.room.entity.Playlist;
import it.selvitia.midi.room.entity.PlaylistFile;
import it.selvitia.midi.room.projection.PlaylistInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import static app.DebugFlags.DEBUG;

/**
 * Viewmodel of the playlist fragments
 */
public class PlaylistViewModel extends BackgroundViewModel {
    private static String TAG = PlaylistViewModel.class.getSimpleName();

    // id counter
    private final AtomicLong idCounter = new AtomicLong(System.currentTimeMillis());

    // database and its playlist DAO
    private final MidiDatabase database;
    private final PlaylistDao dao;

    /////////////////////////////////////////////////////////////////////////////
    // observable properties

    /**
     * the playlists
     */
    final MutableLiveData<List<PlaylistInfo>> playlists = new MutableLiveData<>();

    /**
     * files of the playlist in edit
     */
    final MutableLiveData<List<PlaylistFile>> playlistFiles = new MutableLiveData<>();

    /**
     * filtered files of the playlist in edit
     */
    final MutableLiveData<List<PlaylistFile>> filteredFiles = new MutableLiveData<>();

    // current playlist in edit
    Long editingId;

    // current file filter text
    String filterText;

    public PlaylistViewModel(@NonNull Application application) {
        super(application);

        database = ((MidiApplication) application).getDatabase();
        dao = database.playlistDao();

        // load playlists in background
        post(() -> playlists.postValue(database.playlistDao().getPlaylistInfos()));
    }

    /**
     * Posts playlist changes to background
     *
     * @param updated  updated playlists
     * @param deleted  deleted playlists
     */
    void updatePlaylists(List<PlaylistInfo> updated, List<PlaylistInfo> deleted) {
        // background work is done on a copy of the data

        // build the updated list copying the playlist data from PlaylistInfo objects
        List<Playlist> updatedData = null;
        // Null or empty input yields null, so nothing is written for it.
        if(updated != null && updated.size() > 0) {
            updatedData = new ArrayList<>(updated.size());
            for(PlaylistInfo info: updated)
                updatedData.add(info.playlist);
        }


        // build the deleted data from PlaylistInfo objects
        List<Playlist> deletedData = null;
        if(deleted != null && deleted.size() > 0) {
            deletedData = new ArrayList<>(deleted.size());
            for(PlaylistInfo info: deleted)
                deletedData.add(info.playlist);
        }

        if(DEBUG) {
            if(updatedData != null)
                Log.d(TAG, "UPDATE Playlist " + updatedData);

            if(deletedData != null)
                Log.d(TAG, "DELETE Playlist " + deletedData);
        }

        if(updatedData == null && deletedData == null)
            return;

        // Arrays are built here so the worker never sees later changes to the caller's lists; the
        // fragment clears its deletion list right after this call.
        Playlist[] updatedPlaylists = updatedData != null ? updatedData.toArray(new Playlist[0]) : null;
        Playlist[] deletedPlaylists = deletedData != null ? deletedData.toArray(new Playlist[0]) : null;

        post(() -> {
            if(updatedPlaylists != null) {
                // Every playlist goes through both calls: the update covers stored rows, the
                // insert those added since the last save.
                dao.updatePlaylists(updatedPlaylists);
                dao.insertPlaylists(updatedPlaylists); // just in case they are new records
            }

            if(deletedPlaylists != null)
                dao.deletePlaylists(deletedPlaylists);
        });

        // The new list is published at once on the main thread, without waiting for the database.
        playlists.setValue(updated);
    }

    /**
     * Browses selected playlist in background
     */
    void selectPlaylist(@Nullable Long id) {
        // The first test covers two nulls; the second compares by value, since two boxed Longs may
        // be different objects.
        if(editingId == id || (editingId != null && editingId.equals(id)))
            return;

        editingId = id;
        // Old files are cleared at once so observers never see the previous playlist's files under
        // the new id.
        playlistFiles.setValue(null);
        filterText = null;
        filteredFiles.setValue(null);

        if(DEBUG) Log.d(TAG, "SELECT Playlist in edit " + id);

        if(id == null)
            return;

        post(() -> {
            List<PlaylistFile> files = dao.getPlaylistFiles(id);

            if(id.equals(editingId)) // check if playlist is still the one we need
                playlistFiles.postValue(files);
        });
    }

    /**
     * Generates the next unique id to assign to a new playlist or playlist file
     */
    long nextId() {
        // Ids are seeded from the clock in milliseconds and incremented atomically, so the worker
        // thread can call this too, as duplicatePlaylist does. A later instance avoids earlier ids
        // only while fewer ids were used than milliseconds passed; five ids from T end at T+4, and
        // a new seed of T+1000 is above them.
        return idCounter.getAndIncrement();
    }

    /**
     * Finds the playlist record being edited (should be already loaded!)
     */
    @Nullable
    Playlist getEditingPlaylist() {
        List<PlaylistInfo> playlists = this.playlists.getValue();

        // search without using the database

        if(editingId == null || playlists == null)
            return null;

        for(PlaylistInfo info: playlists)
            if(info.playlist.id == editingId)
                return info.playlist;

        return null;
    }


    /**
     * Does the filtering of playlist files
     */
    void filterFiles(@Nullable String text) {
        List<PlaylistFile> files = playlistFiles.getValue();
        // Without a playlist in edit, loaded files or text, filtering is switched off and the
        // result is null.
        if(editingId == null || files == null || text == null) {
            filterText = null;
            filteredFiles.setValue(null);
            return;
        }

        filterText = text;

        post(() -> {
            List<PlaylistFile> result = new ArrayList<>();

            for(PlaylistFile file: files) {
                // Both the file name and the text are lower-cased, so the match ignores case.
                if(file.fileName.toLowerCase().contains(text.toLowerCase()))
                    result.add(file);
            }

            // check if the filter text has changed
            if(text.equals(filterText))
                filteredFiles.postValue(result);
        });
    }

    /**
     * Posts playlist file changes to background
     *
     * @param updated  updated playlist files
     * @param deleted  deleted playlist files
     */
    void updatePlaylistFiles(List<PlaylistFile> updated, List<PlaylistFile> deleted) {
        // background work is done on a copy of the data

        // build updated list
        List<PlaylistFile> updatedData = null;
        if(updated != null && updated.size() > 0) {
            updatedData = new ArrayList<>(updated.size());
            updatedData.addAll(updated);
        }

        // build deleted data
        List<PlaylistFile> deletedData = null;
        if(deleted != null && deleted.size() > 0) {
            deletedData = new ArrayList<>(deleted.size());
            deletedData.addAll(deleted);
        }

        if(DEBUG) {
            if(updatedData != null)
                Log.d(TAG, "UPDATE PlaylistFile " + updatedData);

            if(deletedData != null)
                Log.d(TAG, "DELETE PlaylistFile " + deletedData);
        }

        if(updatedData == null && deletedData == null)
            return;

        PlaylistFile[] updatedFiles = updatedData != null ? updatedData.toArray(new PlaylistFile[0]) : null;
        PlaylistFile[] deletedFiles = deletedData != null ? deletedData.toArray(new PlaylistFile[0]) : null;

        post(() -> {
            if(updatedFiles != null)
                dao.insertPlaylistFiles(updatedFiles);

            if(deletedFiles != null)
                dao.deletePlaylistFiles(deletedFiles);

            // Playlist infos are reloaded after file changes, since each carries a file count.
            playlists.postValue(database.playlistDao().getPlaylistInfos());
        });

        // The caller's list is published at once, before the database write.
        playlistFiles.setValue(updated);
    }

    /**
     * Called when a playlist was duplicated.
     *
     * @param source  the playlist being duplicated
     * @param target  the new duplicated playlist
     */
    void duplicatePlaylist(PlaylistInfo source, PlaylistInfo target) {
        // copy the file count
        target.count = source.count;

        post(() -> {
            List<PlaylistFile> sourceFiles = dao.getPlaylistFiles(source.playlist.id);

            PlaylistFile[] files = new PlaylistFile[sourceFiles.size()];
            int i = 0;
            for(PlaylistFile sourceFile: sourceFiles) {
                // Each copy gets a new id and the target playlist id, and keeps its position so
                // the order matches the source.
                PlaylistFile targetFile = new PlaylistFile(nextId(), target.playlist.id, sourceFile.fileName);
                targetFile.position = sourceFile.position;
                files[i++] = targetFile;
            }

            // Any row for the copy written by an earlier save is removed, then inserted again
            // together with its files.
            dao.deletePlaylists(target.playlist);
            dao.insertPlaylists(new Playlist[] {target.playlist});
            dao.insertPlaylistFiles(files);
        });

    }
}
