/*
 * Implements DownloadDatabase for schema version 1, with a single table, Download.
 * createOpenHelper wires a RoomOpenHelper delegate that creates, drops, validates and opens that
 * table, and forwards each of these events to the registered callbacks. The invalidation tracker
 * watches only Download, and downloadDao hands out one DownloadDao_Impl bound to this database.
 */
package it.selvitia.midi.download;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room database for the Download table at schema version 1, in the shape Room 2.2 generates.
 */
public final class DownloadDatabase_Impl extends DownloadDatabase {
    /**
     * Volatile so that the unlocked first read in downloadDao sees a fully built DAO published by
     * another thread.
     */
    private volatile DownloadDao _downloadDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The delegate's 1 is the schema version; the two hash strings passed after the delegate
        // are checked against the one stored in the database when it is opened.
        final SupportSQLiteOpenHelper.Callback _openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(final SupportSQLiteDatabase _db) {
                // Only downloadId is NOT NULL, matching its long field; the other columns allow
                // null, which a pending download's result relies on.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Download` (`downloadId` INTEGER NOT NULL, `appId` TEXT, `file` TEXT, `intentAction` TEXT, `result` INTEGER, PRIMARY KEY(`downloadId`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Records the schema's identity hash under the fixed row id that Room reads back
                // on open.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5954f16fd52570e7498374264bb98ccd')");
            }

            @Override
            public void dropAllTables(final SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `Download`");
                // After a destructive migration, the callbacks are told that the data is gone.
                if (DownloadDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = DownloadDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        DownloadDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(final SupportSQLiteDatabase _db) {
                if (DownloadDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = DownloadDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        DownloadDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(final SupportSQLiteDatabase _db) {
                // The database and the invalidation tracker are set up before the callbacks run,
                // so a callback can already query.
                DownloadDatabase_Impl.this.mDatabase = _db;
                DownloadDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (DownloadDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = DownloadDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        DownloadDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPostMigrate(final SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPreMigrate(final SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase _db) {
                // Builds the expected shape of the table and compares it with what the file
                // actually holds; in the column entries, 1 marks downloadId as the first primary
                // key column and 0 marks columns outside the key.
                final HashMap<String, TableInfo.Column> _columnsDownload = new HashMap<String, TableInfo.Column>(5);
                _columnsDownload.put("downloadId", new TableInfo.Column("downloadId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDownload.put("appId", new TableInfo.Column("appId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDownload.put("file", new TableInfo.Column("file", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDownload.put("intentAction", new TableInfo.Column("intentAction", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDownload.put("result", new TableInfo.Column("result", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDownload = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDownload = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoDownload = new TableInfo("Download", _columnsDownload, _foreignKeysDownload, _indicesDownload);
                final TableInfo _existingDownload = TableInfo.read(_db, "Download");
                // On a mismatch, both descriptions are returned so that the failure raised on open
                // shows what differs.
                if (!_infoDownload.equals(_existingDownload)) {
                    return new RoomOpenHelper.ValidationResult(false, "Download(it.selvitia.midi.download.Download).\n"
                            + " Expected:\n" + _infoDownload + "\n"
                            + " Found:\n" + _existingDownload);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "5954f16fd52570e7498374264bb98ccd", "5954f16fd52570e7498374264bb98ccd");
        final SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
        builder.name(config.name);
        builder.callback(_openHelper);
        // The helper comes from the factory in the configuration, so whoever built the database
        // chooses the SQLite implementation.
        return config.sqliteOpenHelperFactory.create(builder.build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // There are no shadow tables or views, so observers hear only about changes to Download.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Download");
    }

    @Override
    public void clearAllTables() {
        // This is blocking work, so it throws when called on the main thread.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `Download`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, the WAL is checkpointed and the file compacted; VACUUM
            // is skipped while an outer transaction is still open, because SQLite refuses it
            // inside one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public DownloadDao downloadDao() {
        // Double-checked: the common path takes no lock, and the lock ensures only one DAO is ever
        // created.
        if (_downloadDao != null) {
            return _downloadDao;
        } else {
            synchronized(this) {
                if(_downloadDao == null) {
                    _downloadDao = new DownloadDao_Impl(this);
                }
                return _downloadDao;
            }
        }
    }
}
