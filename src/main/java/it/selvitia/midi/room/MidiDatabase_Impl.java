/*
 * Concrete Room database that creates, opens and checks the Playlist and PlaylistFile tables at
 * schema version 2. It tracks writes to both tables, clears them, and hands out one shared
 * PlaylistDao. createOpenHelper plugs a RoomOpenHelper delegate into the configured SQLite open
 * helper factory. Room then calls the delegate to create the tables in a new file, compare them
 * against the expected layout, and turn on foreign keys each time the database opens.
 * clearAllTables deletes the rows of both tables in one transaction, then checkpoints and vacuums
 * the file.
 */
package it.selvitia.midi.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import it.selvitia.midi.room.dao.PlaylistDao;
import it.selvitia.midi.room.dao.PlaylistDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class MidiDatabase_Impl extends MidiDatabase {
    private volatile PlaylistDao _playlistDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Version 2 is the schema version, the target of MIGRATION_1_2. The identity hash passed
        // below equals the one written into room_master_table, which lets Room detect a stored
        // schema that differs from this code.
        final SupportSQLiteOpenHelper.Callback _openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(final SupportSQLiteDatabase _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Playlist` (`id` INTEGER NOT NULL, `position` INTEGER NOT NULL, `name` TEXT, PRIMARY KEY(`id`))");
                // Each PlaylistFile row points at a Playlist through playlistId, and deleting a
                // playlist deletes its file rows through ON DELETE CASCADE.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `PlaylistFile` (`id` INTEGER NOT NULL, `playlistId` INTEGER NOT NULL, `position` INTEGER NOT NULL, `fileName` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`playlistId`) REFERENCES `Playlist`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // The index on playlistId serves lookups of a playlist's files and the cascade's
                // search for child rows.
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_PlaylistFile_playlistId` ON `PlaylistFile` (`playlistId`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'bb2a94db62239d44cce58e56b8c457fa')");
            }

            @Override
            public void dropAllTables(final SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `Playlist`");
                _db.execSQL("DROP TABLE IF EXISTS `PlaylistFile`");
                // After the tables are dropped, each registered callback gets
                // onDestructiveMigration with the database.
                if (MidiDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = MidiDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        MidiDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(final SupportSQLiteDatabase _db) {
                if (MidiDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = MidiDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        MidiDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(final SupportSQLiteDatabase _db) {
                // Stores the open connection for the base class before the tracker and callbacks
                // use it.
                MidiDatabase_Impl.this.mDatabase = _db;
                _db.execSQL("PRAGMA foreign_keys = ON");
                MidiDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (MidiDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = MidiDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        MidiDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPostMigrate(final SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPreMigrate(final SupportSQLiteDatabase _db) {
                // Removes any full-text search sync triggers before migrating; this schema itself
                // creates no FTS tables.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsPlaylist = new HashMap<String, TableInfo.Column>(3);
                // The Column arguments give name, type, not-null flag, primary key position and
                // default value. id is the only key column, at position 1, and only the TEXT
                // columns may be null.
                _columnsPlaylist.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsPlaylist.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
                _columnsPlaylist.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPlaylist = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesPlaylist = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoPlaylist = new TableInfo("Playlist", _columnsPlaylist, _foreignKeysPlaylist, _indicesPlaylist);
                final TableInfo _existingPlaylist = TableInfo.read(_db, "Playlist");
                // Any difference between the expected layout and the stored layout fails
                // validation, with both descriptions in the message.
                if (!_infoPlaylist.equals(_existingPlaylist)) {
                    return new RoomOpenHelper.ValidationResult(false, "Playlist(it.selvitia.midi.room.entity.Playlist).\n"
                            + " Expected:\n" + _infoPlaylist + "\n"
                            + " Found:\n" + _existingPlaylist);
                }
                final HashMap<String, TableInfo.Column> _columnsPlaylistFile = new HashMap<String, TableInfo.Column>(4);
                _columnsPlaylistFile.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsPlaylistFile.put("playlistId", new TableInfo.Column("playlistId", "INTEGER", true, 0, null, 1));
                _columnsPlaylistFile.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
                _columnsPlaylistFile.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPlaylistFile = new HashSet<TableInfo.ForeignKey>(1);
                // The expected foreign key references Playlist with ON DELETE CASCADE and ON
                // UPDATE NO ACTION, mapping playlistId to id, matching the CREATE TABLE statement
                // above.
                _foreignKeysPlaylistFile.add(new TableInfo.ForeignKey("Playlist", "CASCADE", "NO ACTION", Arrays.asList("playlistId"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesPlaylistFile = new HashSet<TableInfo.Index>(1);
                _indicesPlaylistFile.add(new TableInfo.Index("index_PlaylistFile_playlistId", false, Arrays.asList("playlistId")));
                final TableInfo _infoPlaylistFile = new TableInfo("PlaylistFile", _columnsPlaylistFile, _foreignKeysPlaylistFile, _indicesPlaylistFile);
                final TableInfo _existingPlaylistFile = TableInfo.read(_db, "PlaylistFile");
                if (!_infoPlaylistFile.equals(_existingPlaylistFile)) {
                    return new RoomOpenHelper.ValidationResult(false, "PlaylistFile(it.selvitia.midi.room.entity.PlaylistFile).\n"
                            + " Expected:\n" + _infoPlaylistFile + "\n"
                            + " Found:\n" + _existingPlaylistFile);
                }
                // Reached only when both tables match.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "bb2a94db62239d44cce58e56b8c457fa", "779961a7a74c2a17e170390315717155");
        final SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
        builder.name(config.name);
        builder.callback(_openHelper);
        return config.sqliteOpenHelperFactory.create(builder.build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Only Playlist and PlaylistFile are observed, with no shadow tables or views, so
        // invalidation listeners hear only about writes to these two tables.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Playlist","PlaylistFile");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, unless the database allows main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // The foreign key from PlaylistFile is checked only at commit, so the order of the
            // deletes does not matter.
            _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            _db.execSQL("DELETE FROM `Playlist`");
            // Both deletes commit together or not at all.
            _db.execSQL("DELETE FROM `PlaylistFile`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a full WAL checkpoint writes logged changes back into
            // the database file before the vacuum.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction
            // is still open on this connection.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public PlaylistDao playlistDao() {
        // Double-checked locking on the volatile field creates the DAO at most once per database,
        // and skips the lock once the DAO exists.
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
