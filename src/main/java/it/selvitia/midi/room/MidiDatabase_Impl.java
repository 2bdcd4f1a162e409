package it.selvitia.midi.room;

import androidx.room.g;
import androidx.room.l;
import androidx.room.s.e_2;

import it.selvitia.midi.room.dao.PlaylistDao;
import it.selvitia.midi.room.dao.PlaylistDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room database for the Playlist and PlaylistFile tables at schema version 2.
 */
public final class MidiDatabase_Impl extends MidiDatabase {
    private volatile PlaylistDao _playlistDao;

    @Override
    protected a.u.a.c_2 a(androidx.room.a_2 config) {
        // 2 is the schema version; it must stay equal to the end version of the last migration,
        // MIGRATION_1_2.
        final l _openHelper =new l(config, new l.a_2(2) {
            @Override
            public void a(final a.u.a.b_2 _db) {
                _db.b("CREATE TABLE IF NOT EXISTS `Playlist` (`id` INTEGER NOT NULL, `position` INTEGER NOT NULL, `name` TEXT, PRIMARY KEY(`id`))");
                // Deleting a Playlist row deletes its PlaylistFile rows through ON DELETE CASCADE,
                // which SQLite applies only while foreign keys are enabled.
                _db.b("CREATE TABLE IF NOT EXISTS `PlaylistFile` (`id` INTEGER NOT NULL, `playlistId` INTEGER NOT NULL, `position` INTEGER NOT NULL, `fileName` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`playlistId`) REFERENCES `Playlist`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // Indexes playlistId so lookups by playlist and the cascade delete avoid a full
                // table scan.
                _db.b("CREATE INDEX IF NOT EXISTS `index_PlaylistFile_playlistId` ON `PlaylistFile` (`playlistId`)");
                _db.b("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The stored hash must be identical to the first hash given to the helper below.
                _db.b("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'bb2a94db62239d44cce58e56b8c457fa')");
            }

            @Override
            public void b(final a.u.a.b_2 _db) {
                _db.b("DROP TABLE IF EXISTS `Playlist`");
                _db.b("DROP TABLE IF EXISTS `PlaylistFile`");
                if (MidiDatabase_Impl.this.g != null) {
                    for (int _i = 0, _size = MidiDatabase_Impl.this.g.size(); _i < _size; _i++) {
                        MidiDatabase_Impl.this.g.get(_i).b(_db);
                    }
                }
            }

            @Override
            protected void c(final a.u.a.b_2 _db) {
                if (MidiDatabase_Impl.this.g != null) {
                    for (int _i = 0, _size = MidiDatabase_Impl.this.g.size(); _i < _size; _i++) {
                        MidiDatabase_Impl.this.g.get(_i).a(_db);
                    }
                }
            }

            @Override
            public void d(final a.u.a.b_2 _db) {
                MidiDatabase_Impl.this.a_5 = _db;
                // SQLite leaves foreign key enforcement off on each new connection, so it is
                // turned on at every open; without it the cascade never runs.
                _db.b("PRAGMA foreign_keys = ON");
                MidiDatabase_Impl.this.a(_db);
                if (MidiDatabase_Impl.this.g != null) {
                    for (int _i = 0, _size = MidiDatabase_Impl.this.g.size(); _i < _size; _i++) {
                        MidiDatabase_Impl.this.g.get(_i).c(_db);
                    }
                }
            }

            @Override
            public void e(final a.u.a.b_2 _db) {
            }

            @Override
            public void f(final a.u.a.b_2 _db) {
                androidx.room.s.c_2.a(_db);
            }

            @Override
            protected l.b_2 g(final a.u.a.b_2 _db) {
                // These entries must mirror the CREATE TABLE statements above, column by column.
                // Any difference fails the check, and the message lists what was expected and what
                // was found.
                final HashMap<String, e_2.a_2> _columnsPlaylist = new HashMap<String, e_2.a_2>(3);
                _columnsPlaylist.put("id", new e_2.a_2("id", "INTEGER", true, 1, null, 1));
                _columnsPlaylist.put("position", new e_2.a_2("position", "INTEGER", true, 0, null, 1));
                _columnsPlaylist.put("name", new e_2.a_2("name", "TEXT", false, 0, null, 1));
                final HashSet<e_2.b_2> _foreignKeysPlaylist = new HashSet<e_2.b_2>(0);
                final HashSet<e_2.d_2> _indicesPlaylist = new HashSet<e_2.d_2>(0);
                final e_2 _infoPlaylist = new e_2("Playlist", _columnsPlaylist, _foreignKeysPlaylist, _indicesPlaylist);
                final e_2 _existingPlaylist = e_2.a(_db, "Playlist");
                if (!_infoPlaylist.equals(_existingPlaylist)) {
                    return new l.b_2(false, "Playlist(it.selvitia.midi.room.entity.Playlist).\n"
                            + " Expected:\n" + _infoPlaylist + "\n"
                            + " Found:\n" + _existingPlaylist);
                }
                final HashMap<String, e_2.a_2> _columnsPlaylistFile = new HashMap<String, e_2.a_2>(4);
                _columnsPlaylistFile.put("id", new e_2.a_2("id", "INTEGER", true, 1, null, 1));
                _columnsPlaylistFile.put("playlistId", new e_2.a_2("playlistId", "INTEGER", true, 0, null, 1));
                _columnsPlaylistFile.put("position", new e_2.a_2("position", "INTEGER", true, 0, null, 1));
                _columnsPlaylistFile.put("fileName", new e_2.a_2("fileName", "TEXT", false, 0, null, 1));
                final HashSet<e_2.b_2> _foreignKeysPlaylistFile = new HashSet<e_2.b_2>(1);
                // Must match the FOREIGN KEY clause in the create step: CASCADE on delete, NO
                // ACTION on update.
                _foreignKeysPlaylistFile.add(new e_2.b_2("Playlist", "CASCADE", "NO ACTION", Arrays.asList("playlistId"), Arrays.asList("id")));
                final HashSet<e_2.d_2> _indicesPlaylistFile = new HashSet<e_2.d_2>(1);
                // Must match the index created in the create step, by name, uniqueness and column.
                _indicesPlaylistFile.add(new e_2.d_2("index_PlaylistFile_playlistId", false, Arrays.asList("playlistId")));
                final e_2 _infoPlaylistFile = new e_2("PlaylistFile", _columnsPlaylistFile, _foreignKeysPlaylistFile, _indicesPlaylistFile);
                final e_2 _existingPlaylistFile = e_2.a(_db, "PlaylistFile");
                if (!_infoPlaylistFile.equals(_existingPlaylistFile)) {
                    return new l.b_2(false, "PlaylistFile(it.selvitia.midi.room.entity.PlaylistFile).\n"
                            + " Expected:\n" + _infoPlaylistFile + "\n"
                            + " Found:\n" + _existingPlaylistFile);
                }
                return new l.b_2(true, null);
            }
        }, "bb2a94db62239d44cce58e56b8c457fa", "779961a7a74c2a17e170390315717155");
        final a.u.a.c_2.b_2.a_2 builder = a.u.a.c_2.b_2.a(config.b);
        builder.a(config.c);
        builder.a(_openHelper);
        return config.a.a(builder.a());
    }

    @Override
    protected g d() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Both tables are listed here. A new table must be added here as well as in the create,
        // drop and check steps.
        return new g(this, _shadowTablesMap, _viewTables, "Playlist","PlaylistFile");
    }

    @Override
    public PlaylistDao playlistDao() {
        // Double-checked lazy creation. The volatile field makes the finished DAO visible to other
        // threads, and the lock ensures only one instance is created per database.
        if (_playlistDao != null) {
            return _playlistDao;
        } else {
            synchronized(this) {
                if(_playlistDao == null) {
                    _playlistDao = new PlaylistDaoImpl(this);
                }
                return _playlistDao;
            }
        }
    }
}
