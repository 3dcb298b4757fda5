/*
 * Room database for LorraraTable and LorraraDsbTable. createOpenHelper supplies a delegate that
 * creates both tables in a new file, drops them on a destructive migration, checks every column of
 * each table against its expected shape on open, and sets up invalidation tracking when the file
 * opens. clearAllTables empties both tables together, then checkpoints the write-ahead log and
 * vacuums. The DAO getters use this database instance as their lock.
 */
package jp.co.weltalin.android.haas.lorrara.data.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * Room database at schema version 3 holding LorraraTable and LorraraDsbTable. Each DAO is built lazily
 * and then shared for the life of this instance.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SdkDatabase_Impl extends SdkDatabase {
  // Volatile so the unlocked read in getLorraraDao never sees a partly built DAO; the field below
  // follows the same rule.
  private volatile LorraraDao _lorraraDao;

  private volatile LorraraDsbDao _lorraraDsbDao;

  @Override
  @NonNull
  public SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Version 3 is compared with the file's stored version to decide between create, migrate or
    // plain open; the two trailing strings are the identity hashes matched against
    // room_master_table.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Every column is NOT NULL, so a row needs all fields set. AUTOINCREMENT keeps SQLite from
        // reusing the ids of deleted rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS `LorraraTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sigType` TEXT NOT NULL, `encoded` TEXT NOT NULL, `data` TEXT NOT NULL, `time` INTEGER NOT NULL, `keyVersion` TEXT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `LorraraDsbTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `dataset` TEXT NOT NULL, `sdkVersion` TEXT NOT NULL, `encoded` TEXT NOT NULL, `data` TEXT NOT NULL, `serviceKey` TEXT NOT NULL, `time` INTEGER NOT NULL, `keyVersion` TEXT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The stored hash lets a later open notice a file built for a different schema.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f6cc2cb132a048960e97592f1f448300')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Drops both tables, then notifies each registered callback of the destructive migration;
        // the loop is skipped when mCallbacks is null.
        db.execSQL("DROP TABLE IF EXISTS `LorraraTable`");
        db.execSQL("DROP TABLE IF EXISTS `LorraraDsbTable`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // The handle is stored and tracking initialised before user callbacks, so those callbacks
        // run against a database that is fully set up.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        // Expected shape of LorraraTable: six columns, all not-null, with id as primary-key
        // position 1 and every other column at 0.
        final HashMap<String, TableInfo.Column> _columnsLorraraTable = new HashMap<String, TableInfo.Column>(6);
        _columnsLorraraTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsLorraraTable.put("sigType", new TableInfo.Column("sigType", "TEXT", true, 0, null, 1));
        _columnsLorraraTable.put("encoded", new TableInfo.Column("encoded", "TEXT", true, 0, null, 1));
        _columnsLorraraTable.put("data", new TableInfo.Column("data", "TEXT", true, 0, null, 1));
        _columnsLorraraTable.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
        _columnsLorraraTable.put("keyVersion", new TableInfo.Column("keyVersion", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLorraraTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLorraraTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLorraraTable = new TableInfo("LorraraTable", _columnsLorraraTable, _foreignKeysLorraraTable, _indicesLorraraTable);
        final TableInfo _existingLorraraTable = TableInfo.read(db, "LorraraTable");
        // A table with an extra column, a changed type or a different nullability compares
        // unequal, so the open reports both descriptions instead of running against a mismatched
        // table.
        if (!_infoLorraraTable.equals(_existingLorraraTable)) {
          return new RoomOpenHelper.ValidationResult(false, "LorraraTable(jp.co.weltalin.android.haas.lorrara.data.database.LorraraTable).\n"
                  + " Expected:\n" + _infoLorraraTable + "\n"
                  + " Found:\n" + _existingLorraraTable);
        }
        final HashMap<String, TableInfo.Column> _columnsLorraraDsbTable = new HashMap<String, TableInfo.Column>(8);
        _columnsLorraraDsbTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsLorraraDsbTable.put("dataset", new TableInfo.Column("dataset", "TEXT", true, 0, null, 1));
        _columnsLorraraDsbTable.put("sdkVersion", new TableInfo.Column("sdkVersion", "TEXT", true, 0, null, 1));
        _columnsLorraraDsbTable.put("encoded", new TableInfo.Column("encoded", "TEXT", true, 0, null, 1));
        _columnsLorraraDsbTable.put("data", new TableInfo.Column("data", "TEXT", true, 0, null, 1));
        _columnsLorraraDsbTable.put("serviceKey", new TableInfo.Column("serviceKey", "TEXT", true, 0, null, 1));
        _columnsLorraraDsbTable.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
        _columnsLorraraDsbTable.put("keyVersion", new TableInfo.Column("keyVersion", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLorraraDsbTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLorraraDsbTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLorraraDsbTable = new TableInfo("LorraraDsbTable", _columnsLorraraDsbTable, _foreignKeysLorraraDsbTable, _indicesLorraraDsbTable);
        final TableInfo _existingLorraraDsbTable = TableInfo.read(db, "LorraraDsbTable");
        // Checked only after LorraraTable has matched; a failure names LorraraDsbTable alone.
        if (!_infoLorraraDsbTable.equals(_existingLorraraDsbTable)) {
          return new RoomOpenHelper.ValidationResult(false, "LorraraDsbTable(jp.co.weltalin.android.haas.lorrara.data.database.LorraraDsbTable).\n"
                  + " Expected:\n" + _infoLorraraDsbTable + "\n"
                  + " Found:\n" + _existingLorraraDsbTable);
        }
        // Both tables matched their expected shape.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "f6cc2cb132a048960e97592f1f448300", "e15a59531aaee7c4f53a8ca97dd65672");
    // Wraps the RoomOpenHelper as the callback of the helper built by the configured factory under
    // the configured name.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openHelper).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // No shadow tables or views; writes to either named table reach its observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "LorraraTable","LorraraDsbTable");
  }

  @Override
  public void clearAllTables() {
    // Blocking SQL follows, so this must not be called on the main thread.
    assertNotMainThread();
    final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction: a failure on the second leaves the first table's rows
      // in place.
      beginTransaction();
      _db.execSQL("DELETE FROM `LorraraTable`");
      _db.execSQL("DELETE FROM `LorraraDsbTable`");
      setTransactionSuccessful();
    } finally {
      endTransaction();
      // After the transaction ends, the checkpoint flushes the write-ahead log and VACUUM reclaims
      // space, but only when no outer transaction is open, since SQLite cannot vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  public List<androidx.room.migration.Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends androidx.room.migration.AutoMigrationSpec>, androidx.room.migration.AutoMigrationSpec> autoMigrationSpecsMap) {
    // No auto-migrations are declared, so no specs are required below either.
    return Arrays.asList();
  }

  @Override
  @NonNull
  public Set<Class<? extends androidx.room.migration.AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends androidx.room.migration.AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends androidx.room.migration.AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Each DAO interface maps to the converter list its implementation reports.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(LorraraDao.class, LorraraDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(LorraraDsbDao.class, LorraraDsbDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public LorraraDao getLorraraDao() {
    // Fast path once built; the second null check under the lock keeps two racing callers from
    // each constructing a LorraraDao_Impl.
    if (_lorraraDao != null) {
      return _lorraraDao;
    } else {
      synchronized(this) {
        if(_lorraraDao == null) {
          _lorraraDao = new LorraraDao_Impl(this);
        }
        return _lorraraDao;
      }
    }
  }

  @Override
  public LorraraDsbDao getLorraraDsbDao() {
    // Same locked lazy creation as getLorraraDao.
    if (_lorraraDsbDao != null) {
      return _lorraraDsbDao;
    } else {
      synchronized(this) {
        if(_lorraraDsbDao == null) {
          _lorraraDsbDao = new LorraraDsbDao_Impl(this);
        }
        return _lorraraDsbDao;
      }
    }
  }
}
