/*
 * Implements the playlist DAO on Room by binding entity fields into prepared SQL statements. The
 * constructor builds one adapter per write, each pairing a SQL string with a bind method that maps
 * fields to 1-based placeholders. The write methods run an adapter over the whole varargs batch
 * inside one transaction. The two reads map cursor rows back to entities by column name. Every
 * method works on the single RoomDatabase passed in, and each call opens and closes its own
 * transaction or cursor.
 */
package it.selvitia.midi.room.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import it.selvitia.midi.room.entity.Playlist;
import it.selvitia.midi.room.entity.PlaylistFile;
import it.selvitia.midi.room.projection.PlaylistInfo;

import java.util.ArrayList;
import java.util.List;

public final class PlaylistDaoImpl implements PlaylistDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Playlist> __insertionAdapterOfPlaylist;

  private final EntityInsertionAdapter<PlaylistFile> __insertionAdapterOfPlaylistFile;

  private final EntityDeletionOrUpdateAdapter<Playlist> __deletionAdapterOfPlaylist;

  private final EntityDeletionOrUpdateAdapter<PlaylistFile> __deletionAdapterOfPlaylistFile;

  private final EntityDeletionOrUpdateAdapter<Playlist> __updateAdapterOfPlaylist;

  public PlaylistDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPlaylist = new EntityInsertionAdapter<Playlist>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE: a playlist whose id already exists is skipped without error, so inserting it
        // again leaves its stored position and name unchanged.
        return "INSERT OR IGNORE INTO `Playlist` (`id`,`position`,`name`) VALUES (?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Playlist value) {
        statement.bindLong(1, value.id);
        statement.bindLong(2, value.position);
        // A null name is bound as SQL NULL instead of going to bindString.
        if (value.name == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.name);
        }
      }
    };
    this.__insertionAdapterOfPlaylistFile = new EntityInsertionAdapter<PlaylistFile>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE, unlike the playlist insert: a file entry with an existing id overwrites the
        // stored row, which can move it to another playlistId or position.
        return "INSERT OR REPLACE INTO `PlaylistFile` (`id`,`playlistId`,`position`,`fileName`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final PlaylistFile value) {
        statement.bindLong(1, value.id);
        statement.bindLong(2, value.playlistId);
        statement.bindLong(3, value.position);
        if (value.fileName == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.fileName);
        }
      }
    };
    this.__deletionAdapterOfPlaylist = new EntityDeletionOrUpdateAdapter<Playlist>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched on id alone, so the other fields of the passed playlist may be stale.
        return "DELETE FROM `Playlist` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Playlist value) {
        statement.bindLong(1, value.id);
      }
    };
    this.__deletionAdapterOfPlaylistFile = new EntityDeletionOrUpdateAdapter<PlaylistFile>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `PlaylistFile` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final PlaylistFile value) {
        statement.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfPlaylist = new EntityDeletionOrUpdateAdapter<Playlist>(__db) {
      @Override
      public String createQuery() {
        // The id appears twice: placeholder 1 sets it and placeholder 4 selects the row, and both
        // are bound from value.id, so an update never changes a playlist's id. OR ABORT makes a
        // constraint violation fail the statement.
        return "UPDATE OR ABORT `Playlist` SET `id` = ?,`position` = ?,`name` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Playlist value) {
        statement.bindLong(1, value.id);
        statement.bindLong(2, value.position);
        if (value.name == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.name);
        }
        statement.bindLong(4, value.id);
      }
    };
  }

  /**
   * Inserts the whole batch in one transaction: if any statement throws, setTransactionSuccessful
   * is skipped and endTransaction rolls back every row of the call.
   */
  @Override
  public void insertPlaylists(final Playlist... playlists) {
    // Room's check that the call is not made inside a suspending transaction, run before the
    // blocking transaction opens.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPlaylist.insert(playlists);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes each playlist by id inside one transaction. Ids with no matching row are passed over,
   * and no statement here touches PlaylistFile rows.
   */
  @Override
  public void deletePlaylists(final Playlist... playlists) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfPlaylist.handleMultiple(playlists);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rewrites position and name of each playlist matched by id, all or nothing within one
   * transaction.
   */
  @Override
  public void updatePlaylists(final Playlist... playlists) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfPlaylist.handleMultiple(playlists);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same transaction pattern as insertPlaylists, using the replacing adapter.
   */
  @Override
  public void insertPlaylistFiles(final PlaylistFile... playlistFiles) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPlaylistFile.insert(playlistFiles);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deletePlaylistFiles(final PlaylistFile... playlistFiles) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfPlaylistFile.handleMultiple(playlistFiles);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns one PlaylistInfo per playlist, ordered by position, with count holding how many
   * PlaylistFile rows reference that playlist.
   */
  @Override
  public List<PlaylistInfo> getPlaylistInfos() {
    // LEFT JOIN keeps playlists that have no files. COUNT(PlaylistFile.id) skips the NULL id that
    // such a row produces, so an empty playlist gets count 0, not 1. A playlist with three files
    // gives three joined rows, grouped into one with count 3.
    final String _sql = "SELECT Playlist.*, COUNT(PlaylistFile.id) AS count FROM Playlist LEFT JOIN PlaylistFile ON PlaylistFile.playlistId = Playlist.id GROUP BY Playlist.id ORDER BY position";
    // Pooled query object with zero arguments. It is released in finally so that it goes back to
    // the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are looked up once by name, so the column order of Playlist.* does not
      // matter. A missing column throws before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      final List<PlaylistInfo> _result = new ArrayList<PlaylistInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        Playlist _relation = null;
        // A Playlist is built unless id, position and name are all NULL. In that case PlaylistInfo
        // wraps null but still receives its count.
        if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfPosition) && _cursor.isNull(_cursorIndexOfName))) {
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          final String _tmpName;
          _tmpName = _cursor.getString(_cursorIndexOfName);
          _relation = new Playlist(_tmpId,_tmpName);
          // position is set after construction because the Playlist constructor takes only id and
          // name.
          _relation.position = _cursor.getInt(_cursorIndexOfPosition);
        }
        final PlaylistInfo _item;
        _item = new PlaylistInfo(_relation);
        _item.count = _cursor.getInt(_cursorIndexOfCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PlaylistFile> getPlaylistFiles(final long playlistId) {
    // Returns the playlist's file entries in position order. An id with no entries gives an empty
    // list.
    final String _sql = "SELECT * FROM PlaylistFile WHERE playlistId = ? ORDER BY position";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, playlistId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final List<PlaylistFile> _result = new ArrayList<PlaylistFile>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PlaylistFile _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpPlaylistId;
        _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
        final String _tmpFileName;
        _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        _item = new PlaylistFile(_tmpId,_tmpPlaylistId,_tmpFileName);
        // Set after construction, as the PlaylistFile constructor has no position parameter.
        _item.position = _cursor.getInt(_cursorIndexOfPosition);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
