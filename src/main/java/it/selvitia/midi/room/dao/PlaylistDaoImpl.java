package it.selvitia.midi.room.dao;

import a.u.a.f_2;

import android.database.Cursor;

import androidx.room.b_2;
import androidx.room.c_2;
import androidx.room.j;
import androidx.room.m;

import it.selvitia.midi.room.entity.Playlist;
import it.selvitia.midi.room.entity.PlaylistFile;
import it.selvitia.midi.room.projection.PlaylistInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Every write method wraps its adapter call in try/finally, so e() always runs even when a
 * statement throws, and k() is reached only after all rows succeed.
 */
public final class PlaylistDaoImpl implements PlaylistDao {
  private final j __db;

  private final c_2<Playlist> __insertionAdapterOfPlaylist;

  private final c_2<PlaylistFile> __insertionAdapterOfPlaylistFile;

  private final b_2<Playlist> __deletionAdapterOfPlaylist;

  private final b_2<PlaylistFile> __deletionAdapterOfPlaylistFile;

  private final b_2<Playlist> __updateAdapterOfPlaylist;

  public PlaylistDaoImpl(final j __db) {
    this.__db = __db;
    this.__insertionAdapterOfPlaylist = new c_2<Playlist>(__db) {
      @Override
      public String c() {
        // OR IGNORE means a playlist whose id already exists is skipped without error, so this
        // insert never renames or reorders an existing playlist.
        return "INSERT OR IGNORE INTO `Playlist` (`id`,`position`,`name`) VALUES (?,?,?)";
      }

      @Override
      public void a(final f_2 statement, final Playlist value) {
        statement.b(1, value.id);
        statement.b(2, value.position);
        // A null name gets its own call on the statement instead of being passed as a string
        // value.
        if (value.name == null) {
          statement.a(3);
        } else {
          statement.a(3, value.name);
        }
      }
    };
    this.__insertionAdapterOfPlaylistFile = new c_2<PlaylistFile>(__db) {
      @Override
      public String c() {
        // OR REPLACE means a file with an existing id overwrites the old row, including its
        // playlistId and position.
        return "INSERT OR REPLACE INTO `PlaylistFile` (`id`,`playlistId`,`position`,`fileName`) VALUES (?,?,?,?)";
      }

      @Override
      public void a(final f_2 statement, final PlaylistFile value) {
        statement.b(1, value.id);
        statement.b(2, value.playlistId);
        statement.b(3, value.position);
        if (value.fileName == null) {
          statement.a(4);
        } else {
          statement.a(4, value.fileName);
        }
      }
    };
    this.__deletionAdapterOfPlaylist = new b_2<Playlist>(__db) {
      @Override
      public String c() {
        return "DELETE FROM `Playlist` WHERE `id` = ?";
      }

      @Override
      public void a(final f_2 statement, final Playlist value) {
        statement.b(1, value.id);
      }
    };
    this.__deletionAdapterOfPlaylistFile = new b_2<PlaylistFile>(__db) {
      @Override
      public String c() {
        return "DELETE FROM `PlaylistFile` WHERE `id` = ?";
      }

      @Override
      public void a(final f_2 statement, final PlaylistFile value) {
        statement.b(1, value.id);
      }
    };
    this.__updateAdapterOfPlaylist = new b_2<Playlist>(__db) {
      @Override
      public String c() {
        // SET id and WHERE id both take the object's own id, so this update never changes an id; a
        // playlist with no matching row is left as is.
        return "UPDATE OR ABORT `Playlist` SET `id` = ?,`position` = ?,`name` = ? WHERE `id` = ?";
      }

      @Override
      public void a(final f_2 statement, final Playlist value) {
        statement.b(1, value.id);
        statement.b(2, value.position);
        if (value.name == null) {
          statement.a(3);
        } else {
          statement.a(3, value.name);
        }
        statement.b(4, value.id);
      }
    };
  }

  @Override
  public void insertPlaylists(final Playlist... playlists) {
    __db.b();
    __db.c();
    try {
      __insertionAdapterOfPlaylist.a(playlists);
      __db.k();
    } finally {
      __db.e();
    }
  }

  @Override
  public void deletePlaylists(final Playlist... playlists) {
    __db.b();
    __db.c();
    try {
      __deletionAdapterOfPlaylist.a(playlists);
      __db.k();
    } finally {
      __db.e();
    }
  }

  @Override
  public void updatePlaylists(final Playlist... playlists) {
    __db.b();
    __db.c();
    try {
      __updateAdapterOfPlaylist.a(playlists);
      __db.k();
    } finally {
      __db.e();
    }
  }

  @Override
  public void insertPlaylistFiles(final PlaylistFile... playlistFiles) {
    __db.b();
    __db.c();
    try {
      __insertionAdapterOfPlaylistFile.a(playlistFiles);
      __db.k();
    } finally {
      __db.e();
    }
  }

  @Override
  public void deletePlaylistFiles(final PlaylistFile... playlistFiles) {
    __db.b();
    __db.c();
    try {
      __deletionAdapterOfPlaylistFile.a(playlistFiles);
      __db.k();
    } finally {
      __db.e();
    }
  }

  @Override
  public List<PlaylistInfo> getPlaylistInfos() {
    // LEFT JOIN keeps playlists that have no files. COUNT(PlaylistFile.id) skips the NULL joined
    // column, so those playlists get count 0, not 1.
    final String _sql = "SELECT Playlist.*, COUNT(PlaylistFile.id) AS count FROM Playlist LEFT JOIN PlaylistFile ON PlaylistFile.playlistId = Playlist.id GROUP BY Playlist.id ORDER BY position";
    final m _statement = m.b(_sql, 0);
    __db.b();
    final Cursor _cursor = androidx.room.s.c_2.a(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = androidx.room.s.b_2.a(_cursor, "id");
      final int _cursorIndexOfPosition = androidx.room.s.b_2.a(_cursor, "position");
      final int _cursorIndexOfName = androidx.room.s.b_2.a(_cursor, "name");
      final int _cursorIndexOfCount = androidx.room.s.b_2.a(_cursor, "count");
      final List<PlaylistInfo> _result = new ArrayList<PlaylistInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        Playlist _relation = null;
        // The Playlist is built unless id, position and name are all NULL; in that case the
        // PlaylistInfo holds a null playlist.
        if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfPosition) && _cursor.isNull(_cursorIndexOfName))) {
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          final String _tmpName;
          _tmpName = _cursor.getString(_cursorIndexOfName);
          // The constructor takes no position, so it is set afterwards.
          _relation = new Playlist(_tmpId,_tmpName);
          _relation.position = _cursor.getInt(_cursorIndexOfPosition);
        }
        final PlaylistInfo _item;
        _item = new PlaylistInfo(_relation);
        _item.count = _cursor.getInt(_cursorIndexOfCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing in finally releases the cursor even if reading a column throws.
      _cursor.close();
      _statement.b();
    }
  }

  @Override
  public List<PlaylistFile> getPlaylistFiles(final long playlistId) {
    // An id with no files gives an empty list, not null.
    final String _sql = "SELECT * FROM PlaylistFile WHERE playlistId = ? ORDER BY position";
    final m _statement = m.b(_sql, 1);
    int _argIndex = 1;
    _statement.b(_argIndex, playlistId);
    __db.b();
    final Cursor _cursor = androidx.room.s.c_2.a(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = androidx.room.s.b_2.a(_cursor, "id");
      final int _cursorIndexOfPlaylistId = androidx.room.s.b_2.a(_cursor, "playlistId");
      final int _cursorIndexOfPosition = androidx.room.s.b_2.a(_cursor, "position");
      final int _cursorIndexOfFileName = androidx.room.s.b_2.a(_cursor, "fileName");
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
        _item.position = _cursor.getInt(_cursorIndexOfPosition);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.b();
    }
  }
}
