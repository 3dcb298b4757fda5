/*
 * Stores and reads Wi-Fi scan rows (`WifiTable`) in a Room-managed SQLite table, where each row
 * carries a history id, network names, signal strength, frequency and a timestamp. Writes pass
 * through adapters and a shared delete statement built once in the constructor, each wrapped in
 * its own transaction on the single `__db`. Reads come in three styles: blocking lists, `LiveData`
 * that re-queries whenever `wifitable` changes, and coroutine calls that return through a
 * `Continuation`. All row-reading paths map columns to `WifiTable` the same way, keeping `ssid`
 * and `bssid` null when the column is NULL.
 */
package jp.co.weltalin.android.haas.storevisit.logging.data.database;

import kotlin.coroutines.Continuation;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Implements `WifiDao` over one `RoomDatabase`; every query and transaction in the class goes
 * through `__db`.
 */
public final class WifiDao_Impl implements WifiDao {
    private final RoomDatabase __db;
    /**
     * Deletes by matching both `historyId` and `bssid`, so an entity removes only the row that
     * agrees on both values.
     */
    private final EntityDeletionOrUpdateAdapter<WifiTable> __deletionAdapterOfWifiTable;
    /**
     * Uses INSERT OR REPLACE, so an insert that hits a uniqueness conflict replaces the existing
     * row instead of failing.
     */
    private final EntityInsertionAdapter<WifiTable> __insertionAdapterOfWifiTable;
    /**
     * Holds one reusable `DELETE` statement that each `deleteAll` call borrows with acquire and
     * hands back with release.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public WifiDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertionAdapterOfWifiTable = new EntityInsertionAdapter<WifiTable>(roomDatabase) {

            @Override
            public String createQuery() {
                // The column order here fixes the bind indexes used below: 1 historyId, 2 ssid, 3
                // bssid, 4 rssi, 5 frequency, 6 timestamp.
                return "INSERT OR REPLACE INTO `WifiTable` (`historyId`,`ssid`,`bssid`,`rssi`,`frequency`,`timestamp`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement issueCookieCallback, WifiTable wifiTable) {
                issueCookieCallback.bindLong(1, wifiTable.getHistoryId());
                // A null string is bound explicitly as SQL NULL rather than passed to
                // `bindString`, so nullable names are stored as NULL.
                if (wifiTable.getSsid() == null) {
                    issueCookieCallback.bindNull(2);
                } else {
                    issueCookieCallback.bindString(2, wifiTable.getSsid());
                }
                if (wifiTable.getBssid() == null) {
                    issueCookieCallback.bindNull(3);
                } else {
                    issueCookieCallback.bindString(3, wifiTable.getBssid());
                }
                // `rssi` and `frequency` are read back with `getInt` in the queries, so they are
                // widened to long only for binding.
                issueCookieCallback.bindLong(4, wifiTable.getRssi());
                issueCookieCallback.bindLong(5, wifiTable.getFrequency());
                issueCookieCallback.bindLong(6, wifiTable.getTimestamp());
            }
        };
        this.__deletionAdapterOfWifiTable = new EntityDeletionOrUpdateAdapter<WifiTable>(roomDatabase) {

            @Override
            public String createQuery() {
                // Because `bssid = NULL` is never true in SQL, an entity whose bssid is null
                // matches and deletes nothing here.
                return "DELETE FROM `WifiTable` WHERE `historyId` = ? AND `bssid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement issueCookieCallback, WifiTable wifiTable) {
                issueCookieCallback.bindLong(1, wifiTable.getHistoryId());
                if (wifiTable.getBssid() == null) {
                    issueCookieCallback.bindNull(2);
                } else {
                    issueCookieCallback.bindString(2, wifiTable.getBssid());
                }
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(roomDatabase) {

            @Override
            public String createQuery() {
                // Removes every row; SQLite matches table names without regard to case, so
                // `wifitable` refers to `WifiTable`.
                return "DELETE FROM wifitable";
            }
        };
    }

    /**
     * The entity needs no type converters, so the list is empty.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public long insert(WifiTable wifiTable) {
        // Fails fast if the calling thread is already inside a coroutine-based transaction, where
        // this blocking call must not run.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Returns the SQLite row id of the inserted row, or of the row that replaced an old
            // one on conflict.
            long insertAndReturnId = this.__insertionAdapterOfWifiTable.insertAndReturnId(wifiTable);
            this.__db.setTransactionSuccessful();
            return insertAndReturnId;
        } finally {
            // Ending the transaction in finally commits only when `setTransactionSuccessful` was
            // reached; an exception from the insert rolls it back.
            this.__db.endTransaction();
        }
    }

    @Override
    public void delete(WifiTable wifiTable) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // The count of deleted rows that `handle` returns is discarded, so deleting a row that
            // does not exist passes silently.
            this.__deletionAdapterOfWifiTable.handle(wifiTable);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        this.__db.assertNotSuspendingTransaction();
        // The statement is borrowed before the transaction starts and is released only after it
        // ends, so it always goes back to the shared slot even on failure.
        SupportSQLiteStatement acquire = this.__preparedStmtOfDeleteAll.acquire();
        this.__db.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteAll.release(acquire);
        }
    }

    @Override
    public List<WifiTable> findAll() {
        // Takes no bind arguments and orders by timestamp descending, so the newest scans come
        // first.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM wifitable ORDER BY timestamp DESC", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.__db, statement, false, null);
        try {
            // Column positions are looked up by name once, before the loop, and then reused for
            // every row.
            int columnIndex = CursorUtil.getColumnIndex(query, "historyId");
            int columnIndex2 = CursorUtil.getColumnIndex(query, "ssid");
            int columnIndex3 = CursorUtil.getColumnIndex(query, "bssid");
            int columnIndex4 = CursorUtil.getColumnIndex(query, "rssi");
            int columnIndex5 = CursorUtil.getColumnIndex(query, "frequency");
            int columnIndex6 = CursorUtil.getColumnIndex(query, "timestamp");
            // Pre-sizes the list to the cursor's row count, so it does not grow during the loop.
            ArrayList<WifiTable> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                // `ssid` and `bssid` come back as null when their column is NULL, while the
                // numeric columns are read directly.
                arrayList.add(new WifiTable(query.getLong(columnIndex), query.isNull(columnIndex2) ? null : query.getString(columnIndex2), query.isNull(columnIndex3) ? null : query.getString(columnIndex3), query.getInt(columnIndex4), query.getInt(columnIndex5), query.getLong(columnIndex6)));
            }
            return arrayList;
        } finally {
            // Closes the cursor first, then returns the single-use query object to Room's pool.
            query.close();
            statement.release();
        }
    }

    @Override
    public List<WifiTable> findLatestAll() {
        // Returns only the rows from the newest timestamp, strongest signal first. For example,
        // rows (t=100, rssi −70), (t=100, −40), (t=90, −30) yield the t=100 rows as −40 then −70.
        // On an empty table the subquery gives NULL, which matches nothing, so the result is an
        // empty list.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM wifitable WHERE timestamp = (SELECT max(timestamp) FROM wifitable) ORDER BY rssi DESC", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.__db, statement, false, null);
        try {
            int columnIndex = CursorUtil.getColumnIndex(query, "historyId");
            int columnIndex2 = CursorUtil.getColumnIndex(query, "ssid");
            int columnIndex3 = CursorUtil.getColumnIndex(query, "bssid");
            int columnIndex4 = CursorUtil.getColumnIndex(query, "rssi");
            int columnIndex5 = CursorUtil.getColumnIndex(query, "frequency");
            int columnIndex6 = CursorUtil.getColumnIndex(query, "timestamp");
            ArrayList<WifiTable> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                arrayList.add(new WifiTable(query.getLong(columnIndex), query.isNull(columnIndex2) ? null : query.getString(columnIndex2), query.isNull(columnIndex3) ? null : query.getString(columnIndex3), query.getInt(columnIndex4), query.getInt(columnIndex5), query.getLong(columnIndex6)));
            }
            return arrayList;
        } finally {
            query.close();
            statement.release();
        }
    }

    @Override
    public LiveData<List<WifiTable>> find(List<Long> list) {
        // Builds an `IN` clause with one placeholder per list element. For example, [3, 7]
        // produces `IN(?,?)`, with 3 bound at index 1 and 7 at index 2.
        StringBuilder newStringBuilder = StringUtil.newStringBuilder();
        newStringBuilder.append("SELECT * FROM wifitable WHERE historyId IN(");
        int size = list.size();
        StringUtil.appendPlaceholders(newStringBuilder, size);
        newStringBuilder.append(")");
        // The number of bind arguments equals the list size, because the query has no other
        // placeholders.
        int i = 0 + size;
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(newStringBuilder.toString(), i);
        int i2 = 1;
        for (Long l : list) {
            // A null element is bound as SQL NULL, which an `IN` test never matches, so it adds no
            // rows.
            if (l == null) {
                statement.bindNull(i2);
            } else {
                statement.bindLong(i2, l);
            }
            i2++;
        }
        // The `LiveData` re-runs the callable whenever the `wifitable` table is invalidated.
        // Because the same bound statement serves every re-run, `call` does not release it.
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"wifitable"}, false, new Callable<List<WifiTable>>() {

            @Override
            public List<WifiTable> call() {
                Cursor query = DBUtil.query(WifiDao_Impl.this.__db, statement, false, null);
                try {
                    int columnIndex = CursorUtil.getColumnIndex(query, "historyId");
                    int columnIndex2 = CursorUtil.getColumnIndex(query, "ssid");
                    int columnIndex3 = CursorUtil.getColumnIndex(query, "bssid");
                    int columnIndex4 = CursorUtil.getColumnIndex(query, "rssi");
                    int columnIndex5 = CursorUtil.getColumnIndex(query, "frequency");
                    int columnIndex6 = CursorUtil.getColumnIndex(query, "timestamp");
                    ArrayList<WifiTable> arrayList = new ArrayList<>(query.getCount());
                    while (query.moveToNext()) {
                        arrayList.add(new WifiTable(query.getLong(columnIndex), query.isNull(columnIndex2) ? null : query.getString(columnIndex2), query.isNull(columnIndex3) ? null : query.getString(columnIndex3), query.getInt(columnIndex4), query.getInt(columnIndex5), query.getLong(columnIndex6)));
                    }
                    return arrayList;
                } finally {
                    // Only the cursor is closed per run; the statement must stay alive for later
                    // re-queries.
                    query.close();
                }
            }

            // The statement goes back to the pool only when the callable object is finalized,
            // after the `LiveData` no longer needs it.
            @Override
            public void finalize() {
                statement.release();
            }
        });
    }

    @Override
    public LiveData<List<WifiTable>> find2(long j) {
        // Observes the rows whose timestamp equals `j` exactly. That is one scan's batch when a
        // batch shares a timestamp.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM wifitable WHERE timestamp = ?", 1);
        statement.bindLong(1, j);
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"wifitable"}, false, new Callable<List<WifiTable>>() {

            @Override
            public List<WifiTable> call() {
                Cursor query = DBUtil.query(WifiDao_Impl.this.__db, statement, false, null);
                try {
                    int columnIndex = CursorUtil.getColumnIndex(query, "historyId");
                    int columnIndex2 = CursorUtil.getColumnIndex(query, "ssid");
                    int columnIndex3 = CursorUtil.getColumnIndex(query, "bssid");
                    int columnIndex4 = CursorUtil.getColumnIndex(query, "rssi");
                    int columnIndex5 = CursorUtil.getColumnIndex(query, "frequency");
                    int columnIndex6 = CursorUtil.getColumnIndex(query, "timestamp");
                    ArrayList<WifiTable> arrayList = new ArrayList<>(query.getCount());
                    while (query.moveToNext()) {
                        arrayList.add(new WifiTable(query.getLong(columnIndex), query.isNull(columnIndex2) ? null : query.getString(columnIndex2), query.isNull(columnIndex3) ? null : query.getString(columnIndex3), query.getInt(columnIndex4), query.getInt(columnIndex5), query.getLong(columnIndex6)));
                    }
                    return arrayList;
                } finally {
                    query.close();
                }
            }

            @Override
            public void finalize() {
                statement.release();
            }
        });
    }

    @Override
    public LiveData<Long> findLatestTimestampObservable() {
        // `max()` always yields one row, and that row holds NULL on an empty table; `LIMIT 1` does
        // not change this.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT max(timestamp) FROM wifitable LIMIT 1", 0);
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"wifitable"}, false, new Callable<Long>() {

            @Override
            public Long call() {
                Long l;
                Cursor query = DBUtil.query(WifiDao_Impl.this.__db, statement, false, null);
                try {
                    // Emits null when there is no row or the maximum is NULL (an empty table).
                    // Otherwise it boxes the newest timestamp.
                    if (!query.moveToFirst() || query.isNull(0)) {
                        l = null;
                    } else {
                        l = Long.valueOf(query.getLong(0));
                    }
                    return l;
                } finally {
                    query.close();
                }
            }

            @Override
            public void finalize() {
                statement.release();
            }
        });
    }

    @Override
    public LiveData<List<WifiTable>> findLatestAllObservable() {
        // Runs the same newest-timestamp, strongest-first query as `findLatestAll`, but it is
        // observed and re-runs on every change to `wifitable`.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM wifitable WHERE timestamp = (SELECT max(timestamp) FROM wifitable) ORDER BY rssi DESC", 0);
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"wifitable"}, false, new Callable<List<WifiTable>>() {

            @Override
            public List<WifiTable> call() {
                Cursor query = DBUtil.query(WifiDao_Impl.this.__db, statement, false, null);
                try {
                    int columnIndex = CursorUtil.getColumnIndex(query, "historyId");
                    int columnIndex2 = CursorUtil.getColumnIndex(query, "ssid");
                    int columnIndex3 = CursorUtil.getColumnIndex(query, "bssid");
                    int columnIndex4 = CursorUtil.getColumnIndex(query, "rssi");
                    int columnIndex5 = CursorUtil.getColumnIndex(query, "frequency");
                    int columnIndex6 = CursorUtil.getColumnIndex(query, "timestamp");
                    ArrayList<WifiTable> arrayList = new ArrayList<>(query.getCount());
                    while (query.moveToNext()) {
                        arrayList.add(new WifiTable(query.getLong(columnIndex), query.isNull(columnIndex2) ? null : query.getString(columnIndex2), query.isNull(columnIndex3) ? null : query.getString(columnIndex3), query.getInt(columnIndex4), query.getInt(columnIndex5), query.getLong(columnIndex6)));
                    }
                    return arrayList;
                } finally {
                    query.close();
                }
            }

            @Override
            public void finalize() {
                statement.release();
            }
        });
    }

    @Override
    public Object insertAll(final WifiTable[] wifiTableArr, Continuation<? super Unit> continuation) {
        // Runs as a suspending call through `CoroutinesRoom.execute`, with the in-transaction flag
        // set. The result reaches the caller through `continuation`.
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {

            @Override
            public Unit call() {
                WifiDao_Impl.this.__db.beginTransaction();
                try {
                    // All array elements are inserted inside one transaction, so if any insert
                    // throws, none of them are committed.
                    WifiDao_Impl.this.__insertionAdapterOfWifiTable.insert(wifiTableArr);
                    WifiDao_Impl.this.__db.setTransactionSuccessful();
                    // Returns `Unit` because the Kotlin-facing signature yields nothing, and
                    // `Callable` needs a value.
                    return Unit.INSTANCE;
                } finally {
                    WifiDao_Impl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Suspends and returns every row for one history id. Unlike the `LiveData` methods, it reads
     * once and does not observe later changes.
     */
    @Override
    public Object findFromHistoryId(long j, Continuation<? super List<WifiTable>> continuation) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM wifitable WHERE historyId = ?", 1);
        statement.bindLong(1, j);
        // The cancellation signal lets a cancelled coroutine interrupt the running query through
        // `DBUtil.query`.
        final CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.__db, false, cancellationSignal, new Callable<List<WifiTable>>() {

            @Override
            public List<WifiTable> call() {
                Cursor query = DBUtil.query(WifiDao_Impl.this.__db, statement, false, cancellationSignal);
                try {
                    int columnIndex = CursorUtil.getColumnIndex(query, "historyId");
                    int columnIndex2 = CursorUtil.getColumnIndex(query, "ssid");
                    int columnIndex3 = CursorUtil.getColumnIndex(query, "bssid");
                    int columnIndex4 = CursorUtil.getColumnIndex(query, "rssi");
                    int columnIndex5 = CursorUtil.getColumnIndex(query, "frequency");
                    int columnIndex6 = CursorUtil.getColumnIndex(query, "timestamp");
                    ArrayList<WifiTable> arrayList = new ArrayList<>(query.getCount());
                    while (query.moveToNext()) {
                        arrayList.add(new WifiTable(query.getLong(columnIndex), query.isNull(columnIndex2) ? null : query.getString(columnIndex2), query.isNull(columnIndex3) ? null : query.getString(columnIndex3), query.getInt(columnIndex4), query.getInt(columnIndex5), query.getLong(columnIndex6)));
                    }
                    return arrayList;
                } finally {
                    query.close();
                    // The statement is released inside `call` because this query runs only once,
                    // unlike the observable variants.
                    statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Runs the same single-read, cancellable query as `findFromHistoryId`; it overloads the
     * `LiveData`-returning `find(List)` by parameter type.
     */
    @Override
    public Object find(long j, Continuation<? super List<WifiTable>> continuation) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM wifitable WHERE historyId = ?", 1);
        statement.bindLong(1, j);
        final CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.__db, false, cancellationSignal, new Callable<List<WifiTable>>() {

            @Override
            public List<WifiTable> call() {
                Cursor query = DBUtil.query(WifiDao_Impl.this.__db, statement, false, cancellationSignal);
                try {
                    int columnIndex = CursorUtil.getColumnIndex(query, "historyId");
                    int columnIndex2 = CursorUtil.getColumnIndex(query, "ssid");
                    int columnIndex3 = CursorUtil.getColumnIndex(query, "bssid");
                    int columnIndex4 = CursorUtil.getColumnIndex(query, "rssi");
                    int columnIndex5 = CursorUtil.getColumnIndex(query, "frequency");
                    int columnIndex6 = CursorUtil.getColumnIndex(query, "timestamp");
                    ArrayList<WifiTable> arrayList = new ArrayList<>(query.getCount());
                    // Each row becomes a new `WifiTable`, with nullable names preserved. A history
                    // id with no rows produces an empty list, not null.
                    while (query.moveToNext()) {
                        arrayList.add(new WifiTable(query.getLong(columnIndex), query.isNull(columnIndex2) ? null : query.getString(columnIndex2), query.isNull(columnIndex3) ? null : query.getString(columnIndex3), query.getInt(columnIndex4), query.getInt(columnIndex5), query.getLong(columnIndex6)));
                    }
                    return arrayList;
                } finally {
                    query.close();
                    statement.release();
                }
            }
        }, continuation);
    }
}
