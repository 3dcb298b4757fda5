/*
 * Room data access for HaasGpsTable: it inserts a batch of rows, reads every row newest first and
 * deletes every row, each as a suspending call run through CoroutinesRoom on the shared
 * RoomDatabase. The insertion adapter and the delete statement are built once in the constructor
 * and reused on every call. Both write paths open their own transaction, so a batch or a delete is
 * applied whole or not at all.
 */
package jp.co.weltalin.android.haas.location.data.database;

import kotlin.coroutines.Continuation;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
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

import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class HaasGpsDao_Impl implements HaasGpsDao {
  private final RoomDatabase __db;

  // Binds one HaasGpsTable to the insert's four placeholders in column order id, data, time,
  // keyVersion, and is reused for each entity of a batch.
  private final EntityInsertionAdapter<HaasGpsTable> __insertionAdapterOfHaasGpsTable;

  // One compiled DELETE reused across calls; each acquire must be paired with a release so the
  // next caller can take it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public HaasGpsDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE lets an entity whose id already exists overwrite that row: inserting id 5
    // twice leaves a single row holding the second set of values.
    this.__insertionAdapterOfHaasGpsTable = new EntityInsertionAdapter<HaasGpsTable>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // nullif(?, 0) lets SQLite assign the id when the entity's id is 0
        return "INSERT OR REPLACE INTO `HaasGpsTable` (`id`,`data`,`time`,`keyVersion`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final HaasGpsTable entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getData() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getData());
        }
        statement.bindLong(3, entity.getTime());
        if (entity.getKeyVersion() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getKeyVersion());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM HaasGpsTable";
        return _query;
      }
    };
  }

  @Override
  public Object insertAll(final HaasGpsTable[] entity,
      final Continuation<? super Unit> continuation) {
    // The true flag runs the callable in Room's transaction context, and the explicit begin/end
    // wraps the whole array: if a 3-element array fails on its third entity,
    // setTransactionSuccessful is never reached and none of the three is stored.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfHaasGpsTable.insert(entity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object find(final Continuation<? super List<HaasGpsTable>> continuation) {
    // Newest first: rows with time 100, 300 and 200 come back as 300, 200, 100. An empty table
    // gives an empty list.
    final String _sql = "SELECT * FROM HaasGpsTable ORDER BY time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Handed to both execute and query so the running query can stop when the calling coroutine is
    // cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<HaasGpsTable>>() {
      @Override
      @NonNull
      public List<HaasGpsTable> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          // Indexes are looked up once by name, so the loop does not depend on the column order
          // SELECT * returns; a missing column throws.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfKeyVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "keyVersion");
          // Presized from the row count so the list does not grow while it is filled.
          final List<HaasGpsTable> _result = new ArrayList<HaasGpsTable>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final HaasGpsTable _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpData;
            if (_cursor.isNull(_cursorIndexOfData)) {
              _tmpData = null;
            } else {
              _tmpData = _cursor.getString(_cursorIndexOfData);
            }
            final long _tmpTime;
            _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            final String _tmpKeyVersion;
            if (_cursor.isNull(_cursorIndexOfKeyVersion)) {
              _tmpKeyVersion = null;
            } else {
              _tmpKeyVersion = _cursor.getString(_cursorIndexOfKeyVersion);
            }
            _item = new HaasGpsTable(_tmpId,_tmpData,_tmpTime,_tmpKeyVersion);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed and the pooled query released even when mapping throws, so
          // neither is left open.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteAll(final Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        // The shared statement is acquired before the transaction and released in finally after it
        // ends, so it goes back to the pool even on failure.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          // Number of rows removed, 0 when the table was already empty.
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, continuation);
  }

  // No type converters: every column maps straight to a long or a String.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
