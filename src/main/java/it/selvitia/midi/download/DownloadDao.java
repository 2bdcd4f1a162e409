package it.selvitia.midi.download;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * Access to the {@link Download} records; every method blocks, so it runs off the main thread.
 */
@Dao
public interface DownloadDao {

    @Query("SELECT * FROM Download")
    List<Download> getAll();

    @Insert
    void insert(Download download);

    @Update
    void update(List<Download> downloads);

    @Delete
    void delete(List<Download> downloads);
}
