/*
 * Persists and queries SensorEventTable rows through Room, and every method suspends via
 * CoroutinesRoom.execute. Each row carries a status integer. The DAO can set it for all rows or
 * for a list of ids, filter reads by it, and delete by it; it can also delete by timestamp or wipe
 * the table. Fixed-shape statements are compiled once in the constructor and are acquired and
 * released around each use, while the id-list update builds its SQL on each call. Every write runs
 * inside a transaction that commits only when the statement completes, and every read maps the
 * cursor into a new list and releases its pooled query in finally.
 */
package jp.co.weltalin.android.haas.location.data.database;

import kotlin.coroutines.Continuation;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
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

public final class SensorEventDao_Impl implements SensorEventDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<SensorEventTable> __insertionAdapterOfSensorEventTable;
    /**
     * Each shared statement is compiled once and reused across calls. It is acquired before
     * binding and released in finally after execution.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;
    private final SharedSQLiteStatement __preparedStmtOfDeleteByStatus;
    private final SharedSQLiteStatement __preparedStmtOfDeleteByTimestamp;
    private final SharedSQLiteStatement __preparedStmtOfUpdateStatus;

    public SensorEventDao_Impl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfSensorEventTable = new EntityInsertionAdapter<SensorEventTable>(database) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // With INSERT OR ABORT, a duplicate id makes the statement throw. insertAll then
                // ends its transaction without marking success, so the whole batch is rolled back.
                // nullif turns an id of 0 into NULL, so no explicit key is given.
                return "INSERT OR ABORT INTO `SensorEventTable` (`id`,`batteryTemperature`,`pressure`,`timestamp`,`playServiceVer`,`status`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, SensorEventTable table) {
                statement.bindLong(1, table.getId());
                // The Integer and Float fields are boxed and may be null. Each null gets bindNull;
                // otherwise the unboxed value is bound.
                if (table.getBatteryTemperature() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, table.getBatteryTemperature().intValue());
                }
                if (table.getPressure() == null) {
                    statement.bindNull(3);
                } else {
                    // Pressure is widened from float to double for binding, and the readers get it
                    // back with getFloat.
                    statement.bindDouble(3, table.getPressure().floatValue());
                }
                statement.bindLong(4, table.getTimestamp());
                if (table.getPlayServiceVer() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, table.getPlayServiceVer());
                }
                // status and timestamp are primitives, so they are always bound as values.
                statement.bindLong(6, table.getStatus());
            }
        };
        this.__preparedStmtOfUpdateStatus = new SharedSQLiteStatement(database) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // There is no WHERE clause, so this sets the status of every row in the table.
                return "UPDATE SensorEventTable set status = ?";
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(database) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "DELETE FROM SensorEventTable";
            }
        };
        this.__preparedStmtOfDeleteByStatus = new SharedSQLiteStatement(database) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "DELETE FROM SensorEventTable WHERE status = ?";
            }
        };
        this.__preparedStmtOfDeleteByTimestamp = new SharedSQLiteStatement(database) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // The comparison is strictly less than, so a row whose timestamp equals the bound
                // value is kept.
                return "DELETE FROM SensorEventTable WHERE timestamp < ?";
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object insertAll(final SensorEventTable[] entities, Continuation<? super Unit> continuation) {
        // The array is inserted under one transaction, so either every element is stored or, on
        // failure, none is.
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                SensorEventDao_Impl.this.__db.beginTransaction();
                try {
                    SensorEventDao_Impl.this.__insertionAdapterOfSensorEventTable.insert(entities);
                    SensorEventDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    SensorEventDao_Impl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object updateStatus(final int status, Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Integer>() {
            @Override // java.util.concurrent.Callable
            public Integer call() throws Exception {
                SupportSQLiteStatement statement = SensorEventDao_Impl.this.__preparedStmtOfUpdateStatus.acquire();
                // Binds the new status. The returned count is the number of rows changed, which is
                // every row in the table.
                statement.bindLong(1, status);
                SensorEventDao_Impl.this.__db.beginTransaction();
                try {
                    Integer result = Integer.valueOf(statement.executeUpdateDelete());
                    SensorEventDao_Impl.this.__db.setTransactionSuccessful();
                    return result;
                } finally {
                    SensorEventDao_Impl.this.__db.endTransaction();
                    SensorEventDao_Impl.this.__preparedStmtOfUpdateStatus.release(statement);
                }
            }
        }, continuation);
    }

    @Override
    public Object updateStatus(final int status, final List<Integer> idList, Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Integer>() {
            @Override // java.util.concurrent.Callable
            public Integer call() throws Exception {
                // The status placeholder comes before the id list, so ids are bound starting at
                // index 2. Example: status 1 with ids [5, 7] builds UPDATE SensorEventTable set
                // status = ? WHERE id IN (?,?) and binds 1, 5 and 7 at indexes 1, 2 and 3.
                StringBuilder builder = StringUtil.newStringBuilder();
                builder.append("UPDATE SensorEventTable set status = ");
                builder.append("?");
                builder.append(" WHERE id IN (");
                StringUtil.appendPlaceholders(builder, idList.size());
                builder.append(")");
                // The statement is compiled fresh because its placeholder count depends on the
                // list size.
                SupportSQLiteStatement statement = SensorEventDao_Impl.this.__db.compileStatement(builder.toString());
                statement.bindLong(1, status);
                int index = 2;
                for (Integer id : idList) {
                    // A null id is bound as NULL, so it updates no row.
                    if (id == null) {
                        statement.bindNull(index);
                    } else {
                        statement.bindLong(index, id.intValue());
                    }
                    index++;
                }
                SensorEventDao_Impl.this.__db.beginTransaction();
                try {
                    // The result is the number of rows whose status was set.
                    Integer result = Integer.valueOf(statement.executeUpdateDelete());
                    SensorEventDao_Impl.this.__db.setTransactionSuccessful();
                    return result;
                } finally {
                    SensorEventDao_Impl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteAll(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                SupportSQLiteStatement statement = SensorEventDao_Impl.this.__preparedStmtOfDeleteAll.acquire();
                SensorEventDao_Impl.this.__db.beginTransaction();
                try {
                    // The affected-row count is discarded, and callers get only Unit.
                    statement.executeUpdateDelete();
                    SensorEventDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    SensorEventDao_Impl.this.__db.endTransaction();
                    SensorEventDao_Impl.this.__preparedStmtOfDeleteAll.release(statement);
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteByStatus(final int status, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                SupportSQLiteStatement statement = SensorEventDao_Impl.this.__preparedStmtOfDeleteByStatus.acquire();
                // Only rows whose status equals the bound value are deleted.
                statement.bindLong(1, status);
                SensorEventDao_Impl.this.__db.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    SensorEventDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    SensorEventDao_Impl.this.__db.endTransaction();
                    SensorEventDao_Impl.this.__preparedStmtOfDeleteByStatus.release(statement);
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteByTimestamp(final long expire, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                SupportSQLiteStatement statement = SensorEventDao_Impl.this.__preparedStmtOfDeleteByTimestamp.acquire();
                // The bound value is itself the cut-off compared against each stored timestamp;
                // rows below it are deleted.
                statement.bindLong(1, expire);
                SensorEventDao_Impl.this.__db.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    SensorEventDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    SensorEventDao_Impl.this.__db.endTransaction();
                    SensorEventDao_Impl.this.__preparedStmtOfDeleteByTimestamp.release(statement);
                }
            }
        }, continuation);
    }

    @Override
    public Object getByStatus(int status, Continuation<? super List<SensorEventTable>> continuation) {
        // The 1 is the bind-argument count. The status is bound here, before the block runs on
        // Room's executor.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM SensorEventTable WHERE status = ?", 1);
        query.bindLong(1, status);
        final CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        // false means the read is not wrapped in a transaction. The cancellation signal lets a
        // cancelled coroutine stop the query.
        return CoroutinesRoom.execute(this.__db, false, cancellationSignal, new Callable<List<SensorEventTable>>() {
            @Override // java.util.concurrent.Callable
            public List<SensorEventTable> call() throws Exception {
                Cursor cursor = DBUtil.query(SensorEventDao_Impl.this.__db, query, false, cancellationSignal);
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int batteryTemperatureIndex = CursorUtil.getColumnIndexOrThrow(cursor, "batteryTemperature");
                    int pressureIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pressure");
                    int timestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
                    int playServiceVerIndex = CursorUtil.getColumnIndexOrThrow(cursor, "playServiceVer");
                    int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status");
                    ArrayList<SensorEventTable> arrayList = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // NULL in batteryTemperature, pressure or playServiceVer becomes null. id
                        // and status are read as ints, and timestamp as a long.
                        arrayList.add(new SensorEventTable(cursor.getInt(idIndex), cursor.isNull(batteryTemperatureIndex) ? null : Integer.valueOf(cursor.getInt(batteryTemperatureIndex)), cursor.isNull(pressureIndex) ? null : Float.valueOf(cursor.getFloat(pressureIndex)), cursor.getLong(timestampIndex), cursor.isNull(playServiceVerIndex) ? null : cursor.getString(playServiceVerIndex), cursor.getInt(statusIndex)));
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object getAsc(int status, int limit, Continuation<? super List<SensorEventTable>> continuation) {
        // Returns rows with the given status, lowest ids first, at most limit of them. In SQLite a
        // negative LIMIT means no limit, so a negative limit returns every matching row.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM SensorEventTable WHERE status = ? ORDER BY id ASC LIMIT ?", 2);
        query.bindLong(1, status);
        query.bindLong(2, limit);
        final CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.__db, false, cancellationSignal, new Callable<List<SensorEventTable>>() {
            @Override // java.util.concurrent.Callable
            public List<SensorEventTable> call() throws Exception {
                Cursor cursor = DBUtil.query(SensorEventDao_Impl.this.__db, query, false, cancellationSignal);
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int batteryTemperatureIndex = CursorUtil.getColumnIndexOrThrow(cursor, "batteryTemperature");
                    int pressureIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pressure");
                    int timestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
                    int playServiceVerIndex = CursorUtil.getColumnIndexOrThrow(cursor, "playServiceVer");
                    int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status");
                    ArrayList<SensorEventTable> arrayList = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        arrayList.add(new SensorEventTable(cursor.getInt(idIndex), cursor.isNull(batteryTemperatureIndex) ? null : Integer.valueOf(cursor.getInt(batteryTemperatureIndex)), cursor.isNull(pressureIndex) ? null : Float.valueOf(cursor.getFloat(pressureIndex)), cursor.getLong(timestampIndex), cursor.isNull(playServiceVerIndex) ? null : cursor.getString(playServiceVerIndex), cursor.getInt(statusIndex)));
                    }
                    return arrayList;
                } finally {
                    // The cursor is closed first, then the query goes back to Room's pool; both
                    // steps run even if mapping throws.
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object getAll(Continuation<? super List<SensorEventTable>> continuation) {
        // There is no ORDER BY, so the row order is whatever SQLite returns.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM SensorEventTable", 0);
        final CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.__db, false, cancellationSignal, new Callable<List<SensorEventTable>>() {
            @Override // java.util.concurrent.Callable
            public List<SensorEventTable> call() throws Exception {
                Cursor cursor = DBUtil.query(SensorEventDao_Impl.this.__db, query, false, cancellationSignal);
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int batteryTemperatureIndex = CursorUtil.getColumnIndexOrThrow(cursor, "batteryTemperature");
                    int pressureIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pressure");
                    int timestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
                    int playServiceVerIndex = CursorUtil.getColumnIndexOrThrow(cursor, "playServiceVer");
                    int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status");
                    // An empty table yields an empty list, not null.
                    ArrayList<SensorEventTable> arrayList = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        arrayList.add(new SensorEventTable(cursor.getInt(idIndex), cursor.isNull(batteryTemperatureIndex) ? null : Integer.valueOf(cursor.getInt(batteryTemperatureIndex)), cursor.isNull(pressureIndex) ? null : Float.valueOf(cursor.getFloat(pressureIndex)), cursor.getLong(timestampIndex), cursor.isNull(playServiceVerIndex) ? null : cursor.getString(playServiceVerIndex), cursor.getInt(statusIndex)));
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }
}
