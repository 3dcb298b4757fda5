/*
 * Implements GpsDao on the shared RoomDatabase. Each write opens its own transaction, and each
 * read turns cursor rows into GpsTable objects. insert and updateAll are suspend-style: they hand
 * a Callable and the caller's Continuation to CoroutinesRoom.execute. The two delete forms and
 * deleteAll are blocking calls. A row whose sendTime is NULL counts as pending: findAll and find
 * read only those rows, and deleteAll removes only those rows. All statement adapters are built
 * once in the constructor and reused on every call.
 */
package jp.co.weltalin.android.haas.storevisit.polygon.data;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class GpsDao_Impl implements GpsDao {
    private final RoomDatabase __db;
    /**
     * INSERT OR REPLACE with nullif(?, 0): an entity with id 0 binds NULL, so SQLite assigns the
     * next AUTOINCREMENT id. An entity with id 5 replaces any existing row 5.
     */
    private final EntityInsertionAdapter<GpsTable> __insertionAdapterOfGpsTable;
    private final EntityDeletionOrUpdateAdapter<GpsTable> __deletionAdapterOfGpsTable;
    private final EntityDeletionOrUpdateAdapter<GpsTable> __updateAdapterOfGpsTable;
    private final SharedSQLiteStatement __preparedStmtOfDelete;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public GpsDao_Impl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfGpsTable = new EntityInsertionAdapter<GpsTable>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `GpsTable` (`id`,`data`,`createTime`,`sendTime`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, GpsTable value) {
                statement.bindLong(1, value.getId());
                // The GpsTable schema declares data NOT NULL with no default, so binding NULL here
                // makes the insert abort with a constraint error rather than replace.
                if (value.getData() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getData());
                }
                statement.bindLong(3, value.getCreateTime());
                // A null sendTime is stored as NULL, which is the condition findAll, find and
                // deleteAll select on.
                if (value.getSendTime() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, value.getSendTime().longValue());
                }
            }
        };
        // Matches only on id; every other field of the passed entity is ignored.
        this.__deletionAdapterOfGpsTable = new EntityDeletionOrUpdateAdapter<GpsTable>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `GpsTable` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, GpsTable value) {
                statement.bindLong(1, value.getId());
            }
        };
        this.__updateAdapterOfGpsTable = new EntityDeletionOrUpdateAdapter<GpsTable>(database) {
            @Override
            public String createQuery() {
                // Writes every column of the row whose id matches. OR ABORT makes a constraint
                // conflict fail the statement and, through the caller's transaction, roll back the
                // whole batch.
                return "UPDATE OR ABORT `GpsTable` SET `id` = ?,`data` = ?,`createTime` = ?,`sendTime` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, GpsTable value) {
                statement.bindLong(1, value.getId());
                if (value.getData() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getData());
                }
                statement.bindLong(3, value.getCreateTime());
                if (value.getSendTime() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, value.getSendTime().longValue());
                }
                // The WHERE value is the same id bound in SET, so this statement never changes a
                // row's key. An entity whose id has no row updates nothing and raises no error.
                statement.bindLong(5, value.getId());
            }
        };
        // Compiled once and shared. Each use must pair acquire with release so the next caller can
        // reuse it.
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM GpsTable WHERE id = ?";
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Removes only pending rows (sendTime NULL); rows that already have a sendTime are
                // kept.
                return "DELETE FROM GpsTable WHERE sendTime IS NULL";
            }
        };
    }

    @Override // jp.co.weltalin.android.haas.storevisit.polygon.data.GpsDao
    public Object insert(final GpsTable gpsTable, Continuation<? super Long> continuation) {
        // The true flag runs the Callable in a transaction context, and the result or failure is
        // delivered through the continuation.
        return CoroutinesRoom.execute(this.__db, true, new Callable<Long>() {
            @Override // java.util.concurrent.Callable
            public Long call() {
                GpsDao_Impl.this.__db.beginTransaction();
                try {
                    // For an entity with id 0 this returns the id SQLite just assigned; otherwise
                    // it returns the given id.
                    long longInsertAndReturnId = GpsDao_Impl.this.__insertionAdapterOfGpsTable.insertAndReturnId(gpsTable);
                    GpsDao_Impl.this.__db.setTransactionSuccessful();
                    return Long.valueOf(longInsertAndReturnId);
                } finally {
                    // If insertAndReturnId throws, setTransactionSuccessful is skipped, so
                    // endTransaction rolls the insert back.
                    GpsDao_Impl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override // jp.co.weltalin.android.haas.storevisit.polygon.data.GpsDao
    public Object updateAll(final GpsTable[] gpsTableArr, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() {
                GpsDao_Impl.this.__db.beginTransaction();
                try {
                    // Updates each array element in turn inside one transaction. One failure rolls
                    // all of them back, and an empty array commits nothing.
                    GpsDao_Impl.this.__updateAdapterOfGpsTable.handleMultiple(gpsTableArr);
                    GpsDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    GpsDao_Impl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override // jp.co.weltalin.android.haas.storevisit.polygon.data.GpsDao
    public void delete(GpsTable gpsTable) {
        // Throws if called from inside a suspending Room transaction, where this blocking path may
        // not run.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__deletionAdapterOfGpsTable.handle(gpsTable);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // jp.co.weltalin.android.haas.storevisit.polygon.data.GpsDao
    public void delete(long j) {
        this.__db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction starts and released in finally, after
        // the transaction has ended, even when the delete throws.
        SupportSQLiteStatement acquire = this.__preparedStmtOfDelete.acquire();
        acquire.bindLong(1, j);
        this.__db.beginTransaction();
        try {
            // The affected-row count is discarded, so deleting an id that does not exist passes
            // silently.
            acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDelete.release(acquire);
        }
    }

    @Override // jp.co.weltalin.android.haas.storevisit.polygon.data.GpsDao
    public int deleteAll() {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.__preparedStmtOfDeleteAll.acquire();
        this.__db.beginTransaction();
        try {
            // Returns the number of pending rows removed, or 0 when none were pending.
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteAll.release(acquire);
        }
    }

    @Override // jp.co.weltalin.android.haas.storevisit.polygon.data.GpsDao
    public Object findAll(Continuation<? super List<GpsTable>> continuation) {
        // A fresh query object is made for each call and released in the Callable's finally, so it
        // is only valid for this one execution.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM GpsTable WHERE sendTime IS NULL ORDER BY createTime", 0);
        // Lets cancelling the calling coroutine interrupt a running query.
        final CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.__db, false, cancellationSignal, new Callable<List<GpsTable>>() {
            @Override
            public List<GpsTable> call() {
                Cursor cursorQuery = DBUtil.query(GpsDao_Impl.this.__db, _statement, false, cancellationSignal);
                try {
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursorQuery, "id");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "data");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "createTime");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "sendTime");
                    ArrayList arrayList = new ArrayList(cursorQuery.getCount());
                    while (cursorQuery.moveToNext()) {
                        // NULL data or sendTime columns become null fields; createTime is always
                        // read as a long.
                        arrayList.add(new GpsTable(cursorQuery.getInt(columnIndexOrThrow), cursorQuery.isNull(columnIndexOrThrow2) ? null : cursorQuery.getString(columnIndexOrThrow2), cursorQuery.getLong(columnIndexOrThrow3), cursorQuery.isNull(columnIndexOrThrow4) ? null : Long.valueOf(cursorQuery.getLong(columnIndexOrThrow4))));
                    }
                    return arrayList;
                } finally {
                    cursorQuery.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    @Override // jp.co.weltalin.android.haas.storevisit.polygon.data.GpsDao
    public Object find(int i, Continuation<? super List<GpsTable>> continuation) {
        // Returns the newest i pending rows, newest first, the reverse of findAll's order.
        // Example: with pending createTimes 10, 20, 30, 40, 50 and i = 3, the result is 50, 40,
        // 30. When i = 0 the result is an empty list.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM GpsTable WHERE sendTime IS NULL ORDER BY createTime DESC LIMIT ?", 1);
        _statement.bindLong(1, i);
        final CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.__db, false, cancellationSignal, new Callable<List<GpsTable>>() {
            @Override
            public List<GpsTable> call() {
                Cursor cursorQuery = DBUtil.query(GpsDao_Impl.this.__db, _statement, false, cancellationSignal);
                try {
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursorQuery, "id");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "data");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "createTime");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "sendTime");
                    ArrayList arrayList = new ArrayList(cursorQuery.getCount());
                    while (cursorQuery.moveToNext()) {
                        arrayList.add(new GpsTable(cursorQuery.getInt(columnIndexOrThrow), cursorQuery.isNull(columnIndexOrThrow2) ? null : cursorQuery.getString(columnIndexOrThrow2), cursorQuery.getLong(columnIndexOrThrow3), cursorQuery.isNull(columnIndexOrThrow4) ? null : Long.valueOf(cursorQuery.getLong(columnIndexOrThrow4))));
                    }
                    return arrayList;
                } finally {
                    cursorQuery.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * GpsDao uses no type converters, so the database's converter map gets an empty list for it.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
