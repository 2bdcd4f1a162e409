/*
 * Pairs a playlist with its file count and is built by the DAO's grouped query. playlist is null
 * when the joined row has all playlist columns NULL.
 */
package it.selvitia.midi.room.projection;

import it.selvitia.midi.room.entity.Playlist;

import java.io.Serializable;

public class PlaylistInfo implements Serializable {

    public Playlist playlist;

    public int count;

    public PlaylistInfo(Playlist playlist) {
        this.playlist = playlist;
    }

    @Override
    public String toString() {
        return "PlaylistInfo{" + "p=" + playlist + ", count=" + count + '}';
    }

}
