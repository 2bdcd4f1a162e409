/*
 * Implements DownloadDao on top of a RoomDatabase with three prepared-statement adapters, one each
 * for insert, update and delete. Each write runs its adapter inside a database transaction that is
 * marked successful only if the adapter returns, so a thrown error rolls back the whole call.
 * getAll runs a plain SELECT and maps each cursor row by column name into a new Download.
 */
package it.selvitia.midi.download;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * The {@link DownloadDao} in the shape Room 2.2 generates.
 */
public final class DownloadDao_Impl implements DownloadDao {
    private final RoomDatabase __db;

    /**
     * The adapters are built once in the constructor and reused; each one supplies its SQL and
     * binds a Download's fields to it.
     */
    private final EntityInsertionAdapter<Download> __insertionAdapterOfDownload;

    private final EntityDeletionOrUpdateAdapter<Download> __deletionAdapterOfDownload;

    private final EntityDeletionOrUpdateAdapter<Download> __updateAdapterOfDownload;

    public DownloadDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDownload = new EntityInsertionAdapter<Download>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes inserting an existing downloadId fail with a constraint error
                // instead of replacing the row.
                return "INSERT OR ABORT INTO `Download` (`downloadId`,`appId`,`file`,`intentAction`,`result`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Download value) {
                bindDownload(stmt, value);
            }
        };
        this.__deletionAdapterOfDownload = new EntityDeletionOrUpdateAdapter<Download>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `Download` WHERE `downloadId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Download value) {
                // Deletion binds only the key.
                stmt.bindLong(1, value.downloadId);
            }
        };
        this.__updateAdapterOfDownload = new EntityDeletionOrUpdateAdapter<Download>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `Download` SET `downloadId` = ?,`appId` = ?,`file` = ?,`intentAction` = ?,`result` = ? WHERE `downloadId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Download value) {
                bindDownload(stmt, value);
                // Slots 1 to 5 repeat the insert's bindings for SET, and slot 6 is the WHERE key
                // taken from the same field, so an update finds its row only by the record's
                // current downloadId.
                stmt.bindLong(6, value.downloadId);
            }
        };
    }

    /**
     * Binds the five columns in the order that both the insert and the update SQL list them. Null
     * fields get bindNull: result is an Integer whose unboxing would throw on null, and the string
     * binder rejects null.
     */
    private static void bindDownload(SupportSQLiteStatement stmt, Download value) {
        stmt.bindLong(1, value.downloadId);
        if (value.appId == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, value.appId);
        }
        if (value.file == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindString(3, value.file);
        }
        if (value.intentAction == null) {
            stmt.bindNull(4);
        } else {
            stmt.bindString(4, value.intentAction);
        }
        if (value.result == null) {
            stmt.bindNull(5);
        } else {
            stmt.bindLong(5, value.result);
        }
    }

    @Override
    public void insert(final Download download) {
        __db.assertNotSuspendingTransaction();
        // If the adapter throws, setTransactionSuccessful is skipped and endTransaction in the
        // finally block rolls back the insert.
        __db.beginTransaction();
        try {
            __insertionAdapterOfDownload.insert(download);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final List<Download> downloads) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Runs the statement once per element within a single transaction, so one failing
            // element undoes the whole list; an empty list changes nothing.
            __updateAdapterOfDownload.handleMultiple(downloads);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final List<Download> downloads) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfDownload.handleMultiple(downloads);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Download> getAll() {
        final String _sql = "SELECT * FROM Download";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up by name once, before the loop; a missing column
            // throws.
            final int _cursorIndexOfDownloadId = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadId");
            final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "appId");
            final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "file");
            final int _cursorIndexOfIntentAction = CursorUtil.getColumnIndexOrThrow(_cursor, "intentAction");
            final int _cursorIndexOfResult = CursorUtil.getColumnIndexOrThrow(_cursor, "result");
            final List<Download> _result = new ArrayList<Download>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                // getInt can return 0 for a NULL column, which would turn a pending download (null
                // result) into a successful one (0), so isNull is checked first.
                final Integer _tmpResult = _cursor.isNull(_cursorIndexOfResult) ? null : _cursor.getInt(_cursorIndexOfResult);
                _result.add(new Download(_cursor.getLong(_cursorIndexOfDownloadId),
                        _cursor.getString(_cursorIndexOfAppId),
                        _cursor.getString(_cursorIndexOfFile),
                        _cursor.getString(_cursorIndexOfIntentAction),
                        _tmpResult));
            }
            return _result;
        } finally {
            // Runs even on failure, closing the cursor and returning the query object to Room's
            // pool.
            _cursor.close();
            _statement.release();
        }
    }
}
