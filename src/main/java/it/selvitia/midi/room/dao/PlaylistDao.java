/*
 * Declares the playlist persistence operations: varargs batch insert, delete and update for
 * playlists and their file entries, plus two ordered reads, one of them with a file count per
 * playlist.
 */
package it.selvitia.midi.room.dao;

import it.selvitia.midi.room.entity.Playlist;
import it.selvitia.midi.room.entity.PlaylistFile;
import it.selvitia.midi.room.projection.PlaylistInfo;

import java.util.List;

public interface PlaylistDao {

    void insertPlaylists(Playlist... playlists);

    void deletePlaylists(Playlist... playlists);

    void updatePlaylists(Playlist... playlists);

    void insertPlaylistFiles(PlaylistFile... playlistFiles);

    void deletePlaylistFiles(PlaylistFile... playlistFiles);

    List<PlaylistInfo> getPlaylistInfos();

    List<PlaylistFile> getPlaylistFiles(long playlistId);

}
