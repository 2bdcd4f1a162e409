package it.selvitia.midi.download;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/**
 * The Room database of the {@link Download} records kept by {@link DownloadHandler}.
 */
@Database(entities = {Download.class}, version = 1, exportSchema = false)
public abstract class DownloadDatabase extends RoomDatabase {

    public abstract DownloadDao downloadDao();
}
