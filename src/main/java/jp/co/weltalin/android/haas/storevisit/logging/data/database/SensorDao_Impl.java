/*
 * Stores and reads sensor readings (pressure, three accelerometer axes, three magnetic axes and a
 * timestamp, keyed by historyId) in the SensorTable table through Room. Writes and reads take
 * three routes: insert and find are suspending calls run by CoroutinesRoom against a Continuation;
 * delete, deleteAll and findAll block the calling thread; findLatestObservable hands back LiveData
 * that re-runs its query when the table changes. All of them share one RoomDatabase and three
 * reusable statement holders built once in the constructor. Each write runs between
 * beginTransaction and endTransaction, and setTransactionSuccessful is reached only when the
 * statement did not throw.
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

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Implements SensorDao by binding SensorTable fields to SQL parameters and reading cursor columns
 * back into new SensorTable objects, column by column.
 */
public final class SensorDao_Impl implements SensorDao {
    /**
     * Database every statement, transaction and query in this class runs against; set once in the
     * constructor and never replaced.
     */
    private final RoomDatabase __db;

    /**
     * Holds the compiled INSERT OR REPLACE statement and reuses it across insert calls instead of
     * compiling it again each time.
     */
    private final EntityInsertionAdapter<SensorTable> __insertionAdapterOfSensorTable;

    /**
     * Deletes by historyId only; the other fields of the passed SensorTable are never read.
     */
    private final EntityDeletionOrUpdateAdapter<SensorTable> __deletionAdapterOfSensorTable;

    /**
     * Reusable DELETE-all statement; each use must pair acquire with release, as deleteAll does.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * Builds the three statement holders here, but no SQL is run until a DAO method is called.
     */
    public SensorDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSensorTable = new EntityInsertionAdapter<SensorTable>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE means a row that conflicts on a unique or primary key with an
                // existing row replaces it instead of failing, so inserting the same key twice
                // leaves one row holding the newer values.
                return "INSERT OR REPLACE INTO `SensorTable` (`historyId`,`pressure`,`accelerometerX`,`accelerometerY`,`accelerometerZ`,`magneticX`,`magneticY`,`magneticZ`,`timestamp`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SensorTable value) {
                stmt.bindLong(1, value.getHistoryId());
                // Nullable sensor values become SQL NULL rather than 0, so a missing reading stays
                // distinct from a real zero; for example a null pressure runs bindNull(2).
                if (value.getPressure() == null) {
                    stmt.bindNull(2);
                } else {
                    // bindDouble widens the Float value to double for SQLite; find and findAll
                    // read it back with getFloat.
                    stmt.bindDouble(2, value.getPressure());
                }
                if (value.getAccelerometerX() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindDouble(3, value.getAccelerometerX());
                }
                if (value.getAccelerometerY() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindDouble(4, value.getAccelerometerY());
                }
                if (value.getAccelerometerZ() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindDouble(5, value.getAccelerometerZ());
                }
                if (value.getMagneticX() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindDouble(6, value.getMagneticX());
                }
                if (value.getMagneticY() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindDouble(7, value.getMagneticY());
                }
                if (value.getMagneticZ() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindDouble(8, value.getMagneticZ());
                }
                // historyId and timestamp, unlike the sensor values, are bound with bindLong and
                // have no null branch.
                stmt.bindLong(9, value.getTimestamp());
            }
        };
        this.__deletionAdapterOfSensorTable = new EntityDeletionOrUpdateAdapter<SensorTable>(__db) {
            @Override
            public String createQuery() {
                // The single parameter is filled from the entity's historyId in bind below; a
                // SensorTable whose historyId matches no row deletes nothing and raises no error.
                return "DELETE FROM `SensorTable` WHERE `historyId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SensorTable value) {
                stmt.bindLong(1, value.getHistoryId());
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // SQLite table names are case-insensitive, so sensortable here names the same
                // table as SensorTable in the insert.
                final String _query = "DELETE FROM sensortable";
                return _query;
            }
        };
    }

    @Override
    public Object insert(final SensorTable log, Continuation<? super Long> continuation) {
        // The true flag asks Room to run the Callable inside its transaction context; the result
        // reaches the caller through the continuation rather than as a direct return value.
        return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                __db.beginTransaction();
                try {
                    // insertAndReturnId returns the SQLite row id of the written row, which
                    // becomes the Long result of the suspending call.
                    long _result = __insertionAdapterOfSensorTable.insertAndReturnId(log);
                    // Without this mark, endTransaction in the finally block would roll the insert
                    // back even though no exception was thrown.
                    __db.setTransactionSuccessful();
                    return _result;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public void delete(final SensorTable log) {
        // Blocking method: Room's assertion fails fast if it is called while a suspending
        // transaction is active, rather than letting the blocking transaction below wait on that
        // one.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle binds the entity's historyId and runs the DELETE; it sits between begin and
            // the success mark so a thrown exception rolls back.
            __deletionAdapterOfSensorTable.handle(log);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // acquire hands out the shared compiled statement; it is given back by release in the
        // finally block so later calls can reuse it even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // Removes every row; on an empty table it affects zero rows and completes normally.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Released after endTransaction so the statement is not returned to the holder while
            // it may still be part of an open transaction.
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public Object find(final long historyId, Continuation<? super SensorTable> continuation) {
        final String _sql = "SELECT * FROM sensortable WHERE historyId = ?";
        // The 1 is the number of bind arguments; the historyId is bound at index 1, the only
        // placeholder in the SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, historyId);
        // The signal lets cancelling the calling coroutine abort the running query instead of
        // waiting for it to finish.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // false runs the read without wrapping it in a transaction.
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<SensorTable>() {
            @Override
            public SensorTable call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
                try {
                    // SELECT * leaves the column order to the table, so each index is looked up by
                    // name; a missing column throws here instead of mapping wrong values.
                    final int _cursorIndexOfHistoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "historyId");
                    final int _cursorIndexOfPressure = CursorUtil.getColumnIndexOrThrow(_cursor, "pressure");
                    final int _cursorIndexOfAccelerometerX = CursorUtil.getColumnIndexOrThrow(_cursor, "accelerometerX");
                    final int _cursorIndexOfAccelerometerY = CursorUtil.getColumnIndexOrThrow(_cursor, "accelerometerY");
                    final int _cursorIndexOfAccelerometerZ = CursorUtil.getColumnIndexOrThrow(_cursor, "accelerometerZ");
                    final int _cursorIndexOfMagneticX = CursorUtil.getColumnIndexOrThrow(_cursor, "magneticX");
                    final int _cursorIndexOfMagneticY = CursorUtil.getColumnIndexOrThrow(_cursor, "magneticY");
                    final int _cursorIndexOfMagneticZ = CursorUtil.getColumnIndexOrThrow(_cursor, "magneticZ");
                    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
                    final SensorTable _result;
                    // Only the first row is read; when no row has this historyId, moveToFirst is
                    // false and the suspending call returns null.
                    if(_cursor.moveToFirst()) {
                        final long _tmpHistoryId;
                        _tmpHistoryId = _cursor.getLong(_cursorIndexOfHistoryId);
                        final Float _tmpPressure;
                        // isNull is checked before getFloat so a stored SQL NULL comes back as a
                        // null Float rather than a number.
                        if (_cursor.isNull(_cursorIndexOfPressure)) {
                            _tmpPressure = null;
                        } else {
                            _tmpPressure = _cursor.getFloat(_cursorIndexOfPressure);
                        }
                        final Float _tmpAccelerometerX;
                        if (_cursor.isNull(_cursorIndexOfAccelerometerX)) {
                            _tmpAccelerometerX = null;
                        } else {
                            _tmpAccelerometerX = _cursor.getFloat(_cursorIndexOfAccelerometerX);
                        }
                        final Float _tmpAccelerometerY;
                        if (_cursor.isNull(_cursorIndexOfAccelerometerY)) {
                            _tmpAccelerometerY = null;
                        } else {
                            _tmpAccelerometerY = _cursor.getFloat(_cursorIndexOfAccelerometerY);
                        }
                        final Float _tmpAccelerometerZ;
                        if (_cursor.isNull(_cursorIndexOfAccelerometerZ)) {
                            _tmpAccelerometerZ = null;
                        } else {
                            _tmpAccelerometerZ = _cursor.getFloat(_cursorIndexOfAccelerometerZ);
                        }
                        final Float _tmpMagneticX;
                        if (_cursor.isNull(_cursorIndexOfMagneticX)) {
                            _tmpMagneticX = null;
                        } else {
                            _tmpMagneticX = _cursor.getFloat(_cursorIndexOfMagneticX);
                        }
                        final Float _tmpMagneticY;
                        if (_cursor.isNull(_cursorIndexOfMagneticY)) {
                            _tmpMagneticY = null;
                        } else {
                            _tmpMagneticY = _cursor.getFloat(_cursorIndexOfMagneticY);
                        }
                        final Float _tmpMagneticZ;
                        if (_cursor.isNull(_cursorIndexOfMagneticZ)) {
                            _tmpMagneticZ = null;
                        } else {
                            _tmpMagneticZ = _cursor.getFloat(_cursorIndexOfMagneticZ);
                        }
                        final long _tmpTimestamp;
                        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                        // Constructor argument order must match SensorTable's constructor: id,
                        // pressure, accelerometer X/Y/Z, magnetic X/Y/Z, timestamp.
                        _result = new SensorTable(_tmpHistoryId,_tmpPressure,_tmpAccelerometerX,_tmpAccelerometerY,_tmpAccelerometerZ,_tmpMagneticX,_tmpMagneticY,_tmpMagneticZ,_tmpTimestamp);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Cursor and pooled query are freed in finally so an exception while mapping
                    // columns does not leak them; after release the query object must not be used
                    // again.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public List<SensorTable> findAll() {
        // Newest reading first; rows with equal timestamps come back in an order SQLite does not
        // define.
        final String _sql = "SELECT * FROM sensortable ORDER BY timestamp DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Runs on the caller's thread, with the same assertion against an active suspending
        // transaction as delete and deleteAll.
        __db.assertNotSuspendingTransaction();
        // null means this blocking query has no cancellation signal and runs to completion.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfHistoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "historyId");
            final int _cursorIndexOfPressure = CursorUtil.getColumnIndexOrThrow(_cursor, "pressure");
            final int _cursorIndexOfAccelerometerX = CursorUtil.getColumnIndexOrThrow(_cursor, "accelerometerX");
            final int _cursorIndexOfAccelerometerY = CursorUtil.getColumnIndexOrThrow(_cursor, "accelerometerY");
            final int _cursorIndexOfAccelerometerZ = CursorUtil.getColumnIndexOrThrow(_cursor, "accelerometerZ");
            final int _cursorIndexOfMagneticX = CursorUtil.getColumnIndexOrThrow(_cursor, "magneticX");
            final int _cursorIndexOfMagneticY = CursorUtil.getColumnIndexOrThrow(_cursor, "magneticY");
            final int _cursorIndexOfMagneticZ = CursorUtil.getColumnIndexOrThrow(_cursor, "magneticZ");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            // Capacity is preset to the row count; an empty table yields an empty list, never
            // null.
            final List<SensorTable> _result = new ArrayList<SensorTable>(_cursor.getCount());
            // A fresh cursor sits before its first row, so the first moveToNext lands on row one
            // and the loop ends after the last.
            while(_cursor.moveToNext()) {
                final SensorTable _item;
                final long _tmpHistoryId;
                _tmpHistoryId = _cursor.getLong(_cursorIndexOfHistoryId);
                final Float _tmpPressure;
                if (_cursor.isNull(_cursorIndexOfPressure)) {
                    _tmpPressure = null;
                } else {
                    _tmpPressure = _cursor.getFloat(_cursorIndexOfPressure);
                }
                final Float _tmpAccelerometerX;
                if (_cursor.isNull(_cursorIndexOfAccelerometerX)) {
                    _tmpAccelerometerX = null;
                } else {
                    _tmpAccelerometerX = _cursor.getFloat(_cursorIndexOfAccelerometerX);
                }
                final Float _tmpAccelerometerY;
                if (_cursor.isNull(_cursorIndexOfAccelerometerY)) {
                    _tmpAccelerometerY = null;
                } else {
                    _tmpAccelerometerY = _cursor.getFloat(_cursorIndexOfAccelerometerY);
                }
                final Float _tmpAccelerometerZ;
                if (_cursor.isNull(_cursorIndexOfAccelerometerZ)) {
                    _tmpAccelerometerZ = null;
                } else {
                    _tmpAccelerometerZ = _cursor.getFloat(_cursorIndexOfAccelerometerZ);
                }
                final Float _tmpMagneticX;
                if (_cursor.isNull(_cursorIndexOfMagneticX)) {
                    _tmpMagneticX = null;
                } else {
                    _tmpMagneticX = _cursor.getFloat(_cursorIndexOfMagneticX);
                }
                final Float _tmpMagneticY;
                if (_cursor.isNull(_cursorIndexOfMagneticY)) {
                    _tmpMagneticY = null;
                } else {
                    _tmpMagneticY = _cursor.getFloat(_cursorIndexOfMagneticY);
                }
                final Float _tmpMagneticZ;
                if (_cursor.isNull(_cursorIndexOfMagneticZ)) {
                    _tmpMagneticZ = null;
                } else {
                    _tmpMagneticZ = _cursor.getFloat(_cursorIndexOfMagneticZ);
                }
                final long _tmpTimestamp;
                _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                _item = new SensorTable(_tmpHistoryId,_tmpPressure,_tmpAccelerometerX,_tmpAccelerometerY,_tmpAccelerometerZ,_tmpMagneticX,_tmpMagneticY,_tmpMagneticZ,_tmpTimestamp);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LiveData<SensorTable> findLatestObservable() {
        // LIMIT 1 together with the descending sort picks the single row with the largest
        // timestamp.
        final String _sql = "SELECT * FROM sensortable ORDER BY timestamp DESC LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Room re-runs the Callable below while the LiveData is observed and the table named in
        // this array changes, so inserts and deletes push a fresh latest row to observers; false
        // means no transaction around each run.
        return __db.getInvalidationTracker().createLiveData(new String[]{"sensortable"}, false, new Callable<SensorTable>() {
            @Override
            public SensorTable call() throws Exception {
                // The same _statement is reused on every re-run, so only the cursor is closed in
                // this finally block, not the statement.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfHistoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "historyId");
                    final int _cursorIndexOfPressure = CursorUtil.getColumnIndexOrThrow(_cursor, "pressure");
                    final int _cursorIndexOfAccelerometerX = CursorUtil.getColumnIndexOrThrow(_cursor, "accelerometerX");
                    final int _cursorIndexOfAccelerometerY = CursorUtil.getColumnIndexOrThrow(_cursor, "accelerometerY");
                    final int _cursorIndexOfAccelerometerZ = CursorUtil.getColumnIndexOrThrow(_cursor, "accelerometerZ");
                    final int _cursorIndexOfMagneticX = CursorUtil.getColumnIndexOrThrow(_cursor, "magneticX");
                    final int _cursorIndexOfMagneticY = CursorUtil.getColumnIndexOrThrow(_cursor, "magneticY");
                    final int _cursorIndexOfMagneticZ = CursorUtil.getColumnIndexOrThrow(_cursor, "magneticZ");
                    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
                    final SensorTable _result;
                    // When the table is empty, for example after deleteAll, observers receive null
                    // instead of a SensorTable.
                    if(_cursor.moveToFirst()) {
                        final long _tmpHistoryId;
                        _tmpHistoryId = _cursor.getLong(_cursorIndexOfHistoryId);
                        final Float _tmpPressure;
                        if (_cursor.isNull(_cursorIndexOfPressure)) {
                            _tmpPressure = null;
                        } else {
                            _tmpPressure = _cursor.getFloat(_cursorIndexOfPressure);
                        }
                        final Float _tmpAccelerometerX;
                        if (_cursor.isNull(_cursorIndexOfAccelerometerX)) {
                            _tmpAccelerometerX = null;
                        } else {
                            _tmpAccelerometerX = _cursor.getFloat(_cursorIndexOfAccelerometerX);
                        }
                        final Float _tmpAccelerometerY;
                        if (_cursor.isNull(_cursorIndexOfAccelerometerY)) {
                            _tmpAccelerometerY = null;
                        } else {
                            _tmpAccelerometerY = _cursor.getFloat(_cursorIndexOfAccelerometerY);
                        }
                        final Float _tmpAccelerometerZ;
                        if (_cursor.isNull(_cursorIndexOfAccelerometerZ)) {
                            _tmpAccelerometerZ = null;
                        } else {
                            _tmpAccelerometerZ = _cursor.getFloat(_cursorIndexOfAccelerometerZ);
                        }
                        final Float _tmpMagneticX;
                        if (_cursor.isNull(_cursorIndexOfMagneticX)) {
                            _tmpMagneticX = null;
                        } else {
                            _tmpMagneticX = _cursor.getFloat(_cursorIndexOfMagneticX);
                        }
                        final Float _tmpMagneticY;
                        if (_cursor.isNull(_cursorIndexOfMagneticY)) {
                            _tmpMagneticY = null;
                        } else {
                            _tmpMagneticY = _cursor.getFloat(_cursorIndexOfMagneticY);
                        }
                        final Float _tmpMagneticZ;
                        if (_cursor.isNull(_cursorIndexOfMagneticZ)) {
                            _tmpMagneticZ = null;
                        } else {
                            _tmpMagneticZ = _cursor.getFloat(_cursorIndexOfMagneticZ);
                        }
                        final long _tmpTimestamp;
                        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                        _result = new SensorTable(_tmpHistoryId,_tmpPressure,_tmpAccelerometerX,_tmpAccelerometerY,_tmpAccelerometerZ,_tmpMagneticX,_tmpMagneticY,_tmpMagneticZ,_tmpTimestamp);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The pooled query is released only when this Callable is finalized by the garbage
            // collector, since every re-run of the LiveData needs it until then.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * No type converters are listed: the returned list is always empty.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
