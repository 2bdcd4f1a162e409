/*
 * One file entry of a playlist, linked by playlistId to a Playlist id and ordered within it by
 * position. The constructor leaves position at 0, so the DAO and callers set it afterwards.
 */
package it.selvitia.midi.room.entity;

public class PlaylistFile {

    public long id;

    public long playlistId;

    public int position;

    public String fileName;

    public PlaylistFile(long id, long playlistId, String fileName) {
        this.id = id;
        this.playlistId = playlistId;
        this.fileName = fileName;
    }

    @Override
    public String toString() {
        return "PlaylistFile{" +
                "id=" + id +
                ", playlistId=" + playlistId +
                ", position=" + position +
                ", fileName='" + fileName + '\'' +
                '}';
    }
}
