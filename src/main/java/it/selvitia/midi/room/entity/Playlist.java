/*
 * Playlist row as written and read by the DAO: id, display position and name. The constructor
 * leaves position at 0, so the DAO and callers set it separately.
 */
package it.selvitia.midi.room.entity;

import java.io.Serializable;

public class Playlist implements Serializable {

    public long id;

    public int position;

    public String name;

    public Playlist(long id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String toString() {
        return "Playlist{" +
                "id=" + id +
                ", position=" + position +
                ", name='" + name + '\'' +
                '}';
    }
}
