/*
 * Reads and writes activity-recognition records (id, activity type, transition type, timestamp) in
 * ActRecognitionTable through the Room database passed to the constructor. The constructor builds
 * one insertion adapter and two reusable delete statements once. The blocking insert, update and
 * delete methods each run one statement inside a transaction on the caller's thread. The two
 * suspending finders bind their arguments up front, hand a callable to CoroutinesRoom, and map
 * each cursor row back into an ActRecognitionTable, newest timestamp first.
 */
package jp.co.weltalin.android.haas.storevisit.logging.data.database;

import kotlin.coroutines.Continuation;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class ActRecognitionDao_Impl implements ActRecognitionDao {
  private final RoomDatabase __db;

  /**
   * Built once and shared by insert and update, so both run the same INSERT OR REPLACE statement.
   */
  private final EntityInsertionAdapter<ActRecognitionTable> __insertionAdapterOfActRecognitionTable;

  /**
   * Reusable compiled statements; each caller acquires one and releases it in a finally block so
   * the next call can reuse it even after a failure.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ActRecognitionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfActRecognitionTable = new EntityInsertionAdapter<ActRecognitionTable>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) writes NULL instead of an id of 0, so 0 is never stored as an id; with OR
        // REPLACE, a row whose key conflicts with an existing one overwrites it.
        return "INSERT OR REPLACE INTO `ActRecognitionTable` (`actRecognitionId`,`activityType`,`transitionType`,`timestamp`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ActRecognitionTable value) {
        // Parameter positions 1 to 4 must follow the column order in the query above.
        stmt.bindLong(1, value.getActRecognitionId());
        stmt.bindLong(2, value.getActivityType());
        stmt.bindLong(3, value.getTransitionType());
        stmt.bindLong(4, value.getTimestamp());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Inclusive bound: a row whose timestamp equals the argument is removed too.
        final String _query = "DELETE FROM actrecognitiontable WHERE timestamp <= ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM actrecognitiontable";
        return _query;
      }
    };
  }

  /**
   * Returns no type converters, because every mapped column is bound and read as a plain long or
   * int.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public long update(final ActRecognitionTable actRecognitionTable) {
    // Throws if a suspending Room transaction is active, because this method opens its own
    // blocking transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id of the written row; update shares this exact path with insert, so it
      // can also add a new row when nothing conflicts.
      long _result = __insertionAdapterOfActRecognitionTable.insertAndReturnId(actRecognitionTable);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insert(final ActRecognitionTable actRecognitionTable) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfActRecognitionTable.insertAndReturnId(actRecognitionTable);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes every row with a timestamp at or before the argument and returns how many went; with
   * rows at 100, 200 and 300, delete(200) removes two and returns 2.
   */
  @Override
  public int delete(final long timestamp) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    _stmt.bindLong(1, timestamp);
    // The statement is acquired and bound before the transaction starts, and the finally block
    // ends the transaction before releasing the shared statement.
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  /**
   * Empties the table; unlike delete, it reports no count.
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Suspending read of every row, newest timestamp first; the Object return carries either the
   * list or the coroutine-suspended marker back to the Kotlin caller.
   */
  @Override
  public Object findAll(final Continuation<? super List<ActRecognitionTable>> continuation) {
    final String _sql = "SELECT * FROM actrecognitiontable ORDER BY timestamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ActRecognitionTable>>() {
      @Override
      public List<ActRecognitionTable> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          // Column indexes are resolved once before the loop, and a missing column throws instead
          // of reading the wrong data.
          final int _cursorIndexOfActRecognitionId = CursorUtil.getColumnIndexOrThrow(_cursor, "actRecognitionId");
          final int _cursorIndexOfActivityType = CursorUtil.getColumnIndexOrThrow(_cursor, "activityType");
          final int _cursorIndexOfTransitionType = CursorUtil.getColumnIndexOrThrow(_cursor, "transitionType");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          // Presized to the row count; an empty table yields an empty list, not null.
          final List<ActRecognitionTable> _result = new ArrayList<ActRecognitionTable>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ActRecognitionTable _item;
            final long _tmpActRecognitionId;
            _tmpActRecognitionId = _cursor.getLong(_cursorIndexOfActRecognitionId);
            final int _tmpActivityType;
            _tmpActivityType = _cursor.getInt(_cursorIndexOfActivityType);
            final int _tmpTransitionType;
            _tmpTransitionType = _cursor.getInt(_cursorIndexOfTransitionType);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item = new ActRecognitionTable(_tmpActRecognitionId,_tmpActivityType,_tmpTransitionType,_tmpTimestamp);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor and the acquired query are both released whether mapping succeeds or
          // throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Returns at most limit rows at or before endTimestamp, newest first; with rows at 100, 200 and
   * 300, find(250, 1) yields only the row at 200. SQLite treats a negative LIMIT as no limit.
   */
  @Override
  public Object find(final long endTimestamp, final int limit,
      final Continuation<? super List<ActRecognitionTable>> continuation) {
    final String _sql = "SELECT * FROM actrecognitiontable WHERE timestamp <= ? ORDER BY timestamp DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // Placeholders are 1-based: endTimestamp fills the first ? and limit the second.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, endTimestamp);
    _argIndex = 2;
    _statement.bindLong(_argIndex, limit);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ActRecognitionTable>>() {
      @Override
      public List<ActRecognitionTable> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          final int _cursorIndexOfActRecognitionId = CursorUtil.getColumnIndexOrThrow(_cursor, "actRecognitionId");
          final int _cursorIndexOfActivityType = CursorUtil.getColumnIndexOrThrow(_cursor, "activityType");
          final int _cursorIndexOfTransitionType = CursorUtil.getColumnIndexOrThrow(_cursor, "transitionType");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final List<ActRecognitionTable> _result = new ArrayList<ActRecognitionTable>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ActRecognitionTable _item;
            final long _tmpActRecognitionId;
            _tmpActRecognitionId = _cursor.getLong(_cursorIndexOfActRecognitionId);
            final int _tmpActivityType;
            _tmpActivityType = _cursor.getInt(_cursorIndexOfActivityType);
            final int _tmpTransitionType;
            _tmpTransitionType = _cursor.getInt(_cursorIndexOfTransitionType);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item = new ActRecognitionTable(_tmpActRecognitionId,_tmpActivityType,_tmpTransitionType,_tmpTimestamp);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }
}
