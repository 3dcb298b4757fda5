/*
 * Stores and reads BleTable rows (history id, name, address, rssi, adv, timestamp) through the
 * Room database passed to the constructor, and also deletes single WifiTable rows. The constructor
 * prepares an insertion adapter, a WifiTable deletion adapter and a reusable delete-all statement.
 * The blocking delete methods run these inside a transaction on the caller's thread. Inserts and
 * the one-shot finders are suspending and go through CoroutinesRoom, while findLatestAllObservable
 * returns LiveData that reruns its query whenever bletable changes. Every reader shares the same
 * row mapping, which turns NULL text columns into null strings.
 */
package jp.co.weltalin.android.haas.storevisit.logging.data.database;

import kotlin.coroutines.Continuation;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class BleDao_Impl implements BleDao {
  private final RoomDatabase __db;

  /**
   * Shared by insert and insertAll, so single and batch writes use the same INSERT OR REPLACE
   * statement.
   */
  private final EntityInsertionAdapter<BleTable> __insertionAdapterOfBleTable;

  /**
   * Deletes from WifiTable, not BleTable; only delete(WifiTable) uses it.
   */
  private final EntityDeletionOrUpdateAdapter<WifiTable> __deletionAdapterOfWifiTable;

  /**
   * Reused by deleteAll, which acquires it before each use and releases it afterwards.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public BleDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBleTable = new EntityInsertionAdapter<BleTable>(__db) {
      @Override
      public String createQuery() {
        // historyId is bound as given, with no translation of 0 to NULL, so 0 is stored as 0; OR
        // REPLACE overwrites a row whose key conflicts.
        return "INSERT OR REPLACE INTO `BleTable` (`historyId`,`name`,`address`,`rssi`,`adv`,`timestamp`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BleTable value) {
        stmt.bindLong(1, value.getHistoryId());
        // name, address and adv may be null and are then bound as SQL NULL; rssi and timestamp are
        // primitives and are always bound as numbers.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAddress());
        }
        stmt.bindLong(4, value.getRssi());
        if (value.getAdv() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAdv());
        }
        stmt.bindLong(6, value.getTimestamp());
      }
    };
    this.__deletionAdapterOfWifiTable = new EntityDeletionOrUpdateAdapter<WifiTable>(__db) {
      @Override
      public String createQuery() {
        // Matches on both historyId and bssid, so only the row with that exact pair is removed; a
        // null bssid binds NULL, which equals nothing in SQL, so nothing is deleted.
        return "DELETE FROM `WifiTable` WHERE `historyId` = ? AND `bssid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WifiTable value) {
        stmt.bindLong(1, value.getHistoryId());
        if (value.getBssid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBssid());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM bletable";
        return _query;
      }
    };
  }

  /**
   * No type converters are needed, because every column maps to a long, an int or a String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Suspending insert run with inTransaction set to true, so CoroutinesRoom runs it on Room's
   * transaction dispatcher; it resolves to the row id of the new or replacing row.
   */
  @Override
  public Object insert(final BleTable ble,
      final Continuation<? super Long> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          long _result = __insertionAdapterOfBleTable.insertAndReturnId(ble);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Blocking delete of the single WifiTable row keyed by historyId and bssid; if no row matches,
   * nothing changes and no error is raised.
   */
  @Override
  public void delete(final WifiTable wifi) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfWifiTable.handle(wifi);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is released after the transaction ends, even if the delete throws.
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
   * Returns every row in storage order; the query has no ORDER BY, so callers cannot rely on the
   * sequence.
   */
  @Override
  public Object findAll(final Continuation<? super List<BleTable>> continuation) {
    final String _sql = "SELECT * FROM bletable";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<BleTable>>() {
      @Override
      public List<BleTable> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          final int _cursorIndexOfHistoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "historyId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfRssi = CursorUtil.getColumnIndexOrThrow(_cursor, "rssi");
          final int _cursorIndexOfAdv = CursorUtil.getColumnIndexOrThrow(_cursor, "adv");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final List<BleTable> _result = new ArrayList<BleTable>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final BleTable _item;
            final long _tmpHistoryId;
            _tmpHistoryId = _cursor.getLong(_cursorIndexOfHistoryId);
            final String _tmpName;
            // Nullable text columns are checked with isNull first, so a SQL NULL maps explicitly
            // to a Java null.
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpAddress;
            if (_cursor.isNull(_cursorIndexOfAddress)) {
              _tmpAddress = null;
            } else {
              _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            }
            final int _tmpRssi;
            _tmpRssi = _cursor.getInt(_cursorIndexOfRssi);
            final String _tmpAdv;
            if (_cursor.isNull(_cursorIndexOfAdv)) {
              _tmpAdv = null;
            } else {
              _tmpAdv = _cursor.getString(_cursorIndexOfAdv);
            }
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item = new BleTable(_tmpHistoryId,_tmpName,_tmpAddress,_tmpRssi,_tmpAdv,_tmpTimestamp);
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

  /**
   * Returns only the rows that share the newest timestamp, strongest rssi first. With rows at t=10
   * (rssi -50) and t=20 (rssi -80 and -60), it yields the two t=20 rows as -60 then -80. An empty
   * table gives an empty list, because max() is NULL and matches nothing.
   */
  @Override
  public LiveData<List<BleTable>> findLatestAllObservable() {
    final String _sql = "SELECT * FROM bletable WHERE timestamp = (SELECT max(timestamp) FROM bletable) ORDER BY rssi DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room watches the bletable table and reruns the callable after each change, so the query
    // stays acquired across runs and is released only in finalize, not in the per-run finally.
    return __db.getInvalidationTracker().createLiveData(new String[] {"bletable"}, false, new Callable<List<BleTable>>() {
      @Override
      public List<BleTable> call() throws Exception {
        // No cancellation signal is passed here, because LiveData refreshes are not tied to a
        // coroutine.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfHistoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "historyId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfRssi = CursorUtil.getColumnIndexOrThrow(_cursor, "rssi");
          final int _cursorIndexOfAdv = CursorUtil.getColumnIndexOrThrow(_cursor, "adv");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final List<BleTable> _result = new ArrayList<BleTable>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final BleTable _item;
            final long _tmpHistoryId;
            _tmpHistoryId = _cursor.getLong(_cursorIndexOfHistoryId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpAddress;
            if (_cursor.isNull(_cursorIndexOfAddress)) {
              _tmpAddress = null;
            } else {
              _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            }
            final int _tmpRssi;
            _tmpRssi = _cursor.getInt(_cursorIndexOfRssi);
            final String _tmpAdv;
            if (_cursor.isNull(_cursorIndexOfAdv)) {
              _tmpAdv = null;
            } else {
              _tmpAdv = _cursor.getString(_cursorIndexOfAdv);
            }
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item = new BleTable(_tmpHistoryId,_tmpName,_tmpAddress,_tmpRssi,_tmpAdv,_tmpTimestamp);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Writes the whole array in one transaction, so a failure on any element rolls back the batch; a
   * conflicting key, even one repeated within the array, replaces the earlier row.
   */
  @Override
  public Object insertAll(final BleTable[] bleTable,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfBleTable.insert(bleTable);
          __db.setTransactionSuccessful();
          // Unit.INSTANCE is the value a Kotlin suspend function that returns nothing resumes
          // with.
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Returns all rows for one historyId in storage order; an unknown id resolves to an empty list.
   */
  @Override
  public Object find(final long historyId, final Continuation<? super List<BleTable>> continuation) {
    final String _sql = "SELECT * FROM bletable WHERE historyId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, historyId);
    // The argument is bound before dispatch, so the query is fully prepared when the callable runs
    // off the caller's thread.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<BleTable>>() {
      @Override
      public List<BleTable> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          final int _cursorIndexOfHistoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "historyId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfRssi = CursorUtil.getColumnIndexOrThrow(_cursor, "rssi");
          final int _cursorIndexOfAdv = CursorUtil.getColumnIndexOrThrow(_cursor, "adv");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final List<BleTable> _result = new ArrayList<BleTable>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final BleTable _item;
            final long _tmpHistoryId;
            _tmpHistoryId = _cursor.getLong(_cursorIndexOfHistoryId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpAddress;
            if (_cursor.isNull(_cursorIndexOfAddress)) {
              _tmpAddress = null;
            } else {
              _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            }
            final int _tmpRssi;
            _tmpRssi = _cursor.getInt(_cursorIndexOfRssi);
            final String _tmpAdv;
            if (_cursor.isNull(_cursorIndexOfAdv)) {
              _tmpAdv = null;
            } else {
              _tmpAdv = _cursor.getString(_cursorIndexOfAdv);
            }
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item = new BleTable(_tmpHistoryId,_tmpName,_tmpAddress,_tmpRssi,_tmpAdv,_tmpTimestamp);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed before the query is released, so the statement is handed back
          // only after its results have been read.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }
}
