/*
 * Stores and reads SecuredHaasGpsTable rows through Room, and every method suspends via
 * CoroutinesRoom.execute. Inserts use one insertion adapter. Deletes use two shared prepared
 * statements, built once in the constructor and reused. deleteById compiles a fresh statement on
 * each call because its placeholder count varies. Each write opens a transaction, marks it
 * successful only after the statement finishes, and ends it in finally, so an exception rolls the
 * change back. The read acquires a pooled query, maps the cursor column by column into entities,
 * and releases the cursor and the query in finally.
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

public final class SecureHaasGpsDao_Impl implements SecureHaasGpsDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<SecuredHaasGpsTable> __insertionAdapterOfSecuredHaasGpsTable;
    /**
     * Each shared statement holds one compiled SQL string. It must be acquired before binding and
     * released after running so the next call can reuse it.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;
    private final SharedSQLiteStatement __preparedStmtOfDeleteExpiredCache;

    public SecureHaasGpsDao_Impl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfSecuredHaasGpsTable = new EntityInsertionAdapter<SecuredHaasGpsTable>(database) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // With INSERT OR REPLACE, a row whose id already exists is replaced instead of
                // rejected. nullif turns a bound id of 0 into NULL, so such a row is inserted
                // without an explicit key.
                return "INSERT OR REPLACE INTO `SecuredHaasGpsTable` (`id`,`g`,`acc`,`ts`,`time`,`keyVersion`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, SecuredHaasGpsTable table) {
                // Placeholder indexes are 1-based and must follow the column order in createQuery:
                // id, g, acc, ts, time, keyVersion.
                statement.bindLong(1, table.getId());
                // Nullable strings need an explicit bindNull. g and keyVersion are the only
                // nullable columns bound here.
                if (table.getG() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, table.getG());
                }
                // acc is bound as a double, but find reads it back with getFloat.
                statement.bindDouble(3, table.getAcc());
                statement.bindLong(4, table.getTs());
                statement.bindLong(5, table.getTime());
                if (table.getKeyVersion() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, table.getKeyVersion());
                }
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(database) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "DELETE FROM SecuredHaasGpsTable";
            }
        };
        this.__preparedStmtOfDeleteExpiredCache = new SharedSQLiteStatement(database) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // Example with 10 rows and a bound value of 3: the count 10 exceeds 3, and the
                // inner select sorts ids by ts, newest first. It skips 3, takes the remaining 7,
                // and those 7 are deleted. With 3 rows or fewer, the first condition is false and
                // nothing is removed.
                return "DELETE FROM SecuredHaasGpsTable WHERE (SELECT COUNT(id) FROM SecuredHaasGpsTable) > ? AND id IN (SELECT id FROM SecuredHaasGpsTable ORDER BY ts DESC LIMIT (SELECT COUNT(id) FROM SecuredHaasGpsTable) OFFSET ?)";
            }
        };
    }

    /**
     * Returns an empty list because this DAO declares no type converters.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object insertAll(final SecuredHaasGpsTable[] entity, Continuation<? super Unit> continuation) {
        // The true flag has Room run the block as a transaction. The explicit begin and end make
        // the whole array one atomic insert, so a failure on any element leaves none stored.
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                SecureHaasGpsDao_Impl.this.__db.beginTransaction();
                try {
                    SecureHaasGpsDao_Impl.this.__insertionAdapterOfSecuredHaasGpsTable.insert(entity);
                    SecureHaasGpsDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    SecureHaasGpsDao_Impl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object find(Continuation<? super List<SecuredHaasGpsTable>> continuation) {
        // Rows come back newest first by time, whereas deleteExpiredCache ranks rows by ts. The 0
        // is the pooled query's bind-argument count.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM SecuredHaasGpsTable ORDER BY time DESC", 0);
        // The signal lets cancelling the calling coroutine also cancel the running query.
        final CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.__db, false, cancellationSignal, new Callable<List<SecuredHaasGpsTable>>() {
            @Override // java.util.concurrent.Callable
            public List<SecuredHaasGpsTable> call() throws Exception {
                Cursor cursor = DBUtil.query(SecureHaasGpsDao_Impl.this.__db, query, false, cancellationSignal);
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int gIndex = CursorUtil.getColumnIndexOrThrow(cursor, "g");
                    int accIndex = CursorUtil.getColumnIndexOrThrow(cursor, "acc");
                    int tsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "ts");
                    int timeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "time");
                    int keyVersionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "keyVersion");
                    // Sized from the cursor count so the list never has to grow. An empty table
                    // yields an empty list.
                    ArrayList<SecuredHaasGpsTable> arrayList = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // NULL in g or keyVersion maps to null; the other columns are read as
                        // primitives.
                        arrayList.add(new SecuredHaasGpsTable(cursor.getInt(idIndex), cursor.isNull(gIndex) ? null : cursor.getString(gIndex), cursor.getFloat(accIndex), cursor.getLong(tsIndex), cursor.getLong(timeIndex), cursor.isNull(keyVersionIndex) ? null : cursor.getString(keyVersionIndex)));
                    }
                    return arrayList;
                } finally {
                    // The cursor is closed before release, because release hands the query object
                    // back to Room's pool for reuse.
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteById(final List<Integer> idList, Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Integer>() {
            @Override // java.util.concurrent.Callable
            public Integer call() throws Exception {
                // The IN list gets one placeholder per element, so the SQL is built and compiled
                // on every call. Example: ids [4, 9] give DELETE FROM SecuredHaasGpsTable WHERE id
                // IN(?,?), with 4 bound at index 1 and 9 at index 2.
                StringBuilder builder = StringUtil.newStringBuilder();
                builder.append("DELETE FROM SecuredHaasGpsTable WHERE id IN(");
                StringUtil.appendPlaceholders(builder, idList.size());
                builder.append(")");
                SupportSQLiteStatement statement = SecureHaasGpsDao_Impl.this.__db.compileStatement(builder.toString());
                int index = 1;
                for (Integer id : idList) {
                    // A null id is bound as NULL, which matches no row in an IN test.
                    if (id == null) {
                        statement.bindNull(index);
                    } else {
                        statement.bindLong(index, id.intValue());
                    }
                    index++;
                }
                SecureHaasGpsDao_Impl.this.__db.beginTransaction();
                try {
                    // The result is the number of rows removed.
                    Integer result = Integer.valueOf(statement.executeUpdateDelete());
                    SecureHaasGpsDao_Impl.this.__db.setTransactionSuccessful();
                    return result;
                } finally {
                    SecureHaasGpsDao_Impl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteAll(Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Integer>() {
            @Override // java.util.concurrent.Callable
            public Integer call() throws Exception {
                // The same compiled DELETE is reused across calls. Releasing it in finally returns
                // it even when the delete throws.
                SupportSQLiteStatement statement = SecureHaasGpsDao_Impl.this.__preparedStmtOfDeleteAll.acquire();
                SecureHaasGpsDao_Impl.this.__db.beginTransaction();
                try {
                    Integer result = Integer.valueOf(statement.executeUpdateDelete());
                    SecureHaasGpsDao_Impl.this.__db.setTransactionSuccessful();
                    return result;
                } finally {
                    SecureHaasGpsDao_Impl.this.__db.endTransaction();
                    SecureHaasGpsDao_Impl.this.__preparedStmtOfDeleteAll.release(statement);
                }
            }
        }, continuation);
    }

    // Keeps only the newest rows by ts, at most the given count.
    @Override
    public Object deleteExpiredCache(final int expire, Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Integer>() {
            @Override // java.util.concurrent.Callable
            public Integer call() throws Exception {
                SupportSQLiteStatement statement = SecureHaasGpsDao_Impl.this.__preparedStmtOfDeleteExpiredCache.acquire();
                // Both placeholders take the same value: the first is the row-count threshold and
                // the second is the offset past the kept rows.
                statement.bindLong(1, expire);
                statement.bindLong(2, expire);
                SecureHaasGpsDao_Impl.this.__db.beginTransaction();
                try {
                    Integer result = Integer.valueOf(statement.executeUpdateDelete());
                    SecureHaasGpsDao_Impl.this.__db.setTransactionSuccessful();
                    return result;
                } finally {
                    SecureHaasGpsDao_Impl.this.__db.endTransaction();
                    SecureHaasGpsDao_Impl.this.__preparedStmtOfDeleteExpiredCache.release(statement);
                }
            }
        }, continuation);
    }
}
