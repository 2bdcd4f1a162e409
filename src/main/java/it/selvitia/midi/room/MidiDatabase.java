/*
 * Declares the Room database for playlists, exposing its DAO and a migration from schema version 1
 * to 2 that changes no tables and only logs in debug builds.
 */
package it.selvitia.midi.room;

import android.util.Log;

import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.DebugFlags;

import it.selvitia.midi.room.dao.PlaylistDao;

public abstract class MidiDatabase extends RoomDatabase {
    private static String TAG = "MidiDatabase";

    public abstract PlaylistDao playlistDao();

    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            if (DebugFlags.DEBUG)
                Log.d(TAG, "Migrating from version 1 to 2, nothing to do");
        }
    };
}
