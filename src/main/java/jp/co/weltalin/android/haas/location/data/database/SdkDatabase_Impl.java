/*
 * Room database with three tables, HaasGpsTable, SensorEventTable and SecuredHaasGpsTable, at
 * schema version 3. createOpenHelper wires a RoomOpenHelper delegate that creates the tables in a
 * new file, drops them on a destructive migration, checks on open that each table's columns match
 * what is expected, and starts invalidation tracking once the file is open. clearAllTables empties
 * all three tables in one transaction, then checkpoints and vacuums the file. Each DAO is created
 * on first request under this instance's lock, and later calls return that same instance.
 */
package jp.co.weltalin.android.haas.location.data.database;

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

@SuppressWarnings({"unchecked", "deprecation"})
public final class SdkDatabase_Impl extends SdkDatabase {
  // Volatile, so the unlocked first read in the getter sees either null or a fully built DAO; the
  // two fields below rely on the same rule.
  private volatile HaasGpsDao _haasGpsDao;

  private volatile SensorEventDao _sensorEventDao;

  private volatile SecureHaasGpsDao _secureHaasGpsDao;

  @Override
  @NonNull
  public SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // 3 is the schema version RoomOpenHelper compares with the version stored in the file to
    // choose between creating, migrating or simply opening. The two strings after the delegate are
    // the identity hashes checked against room_master_table.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // IF NOT EXISTS turns each CREATE into a no-op for a table that is already present.
        db.execSQL("CREATE TABLE IF NOT EXISTS `HaasGpsTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data` TEXT NOT NULL, `time` INTEGER NOT NULL, `keyVersion` TEXT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `SensorEventTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `batteryTemperature` INTEGER, `pressure` REAL, `timestamp` INTEGER NOT NULL, `playServiceVer` TEXT, `status` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `SecuredHaasGpsTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `g` TEXT NOT NULL, `acc` REAL NOT NULL, `ts` INTEGER NOT NULL, `time` INTEGER NOT NULL, `keyVersion` TEXT NOT NULL)");
        // room_master_table keeps the identity hash that later opens compare with the one passed
        // to RoomOpenHelper, so a file whose schema differs from this code is detected.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7a2ba5429f72cacd748edd47aa369fda')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Drops all three tables, then tells each registered callback about the destructive
        // migration; mCallbacks is null when none were added.
        db.execSQL("DROP TABLE IF EXISTS `HaasGpsTable`");
        db.execSQL("DROP TABLE IF EXISTS `SensorEventTable`");
        db.execSQL("DROP TABLE IF EXISTS `SecuredHaasGpsTable`");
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
        // The database handle is stored and invalidation tracking is set up before the user
        // callbacks run, so the tracker is already in place for anything a callback does.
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
        // Builds the expected shape of each table and compares it with what TableInfo.read finds
        // in the file. The first mismatch returns an invalid result that names the table with
        // expected and found descriptions, and later tables are not checked. Column arguments give
        // name, type, not-null flag and primary-key position (1 for id, 0 for every other column).
        final HashMap<String, TableInfo.Column> _columnsHaasGpsTable = new HashMap<String, TableInfo.Column>(4);
        _columnsHaasGpsTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsHaasGpsTable.put("data", new TableInfo.Column("data", "TEXT", true, 0, null, 1));
        _columnsHaasGpsTable.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
        _columnsHaasGpsTable.put("keyVersion", new TableInfo.Column("keyVersion", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHaasGpsTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHaasGpsTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHaasGpsTable = new TableInfo("HaasGpsTable", _columnsHaasGpsTable, _foreignKeysHaasGpsTable, _indicesHaasGpsTable);
        final TableInfo _existingHaasGpsTable = TableInfo.read(db, "HaasGpsTable");
        if (!_infoHaasGpsTable.equals(_existingHaasGpsTable)) {
          return new RoomOpenHelper.ValidationResult(false, "HaasGpsTable(jp.co.weltalin.android.haas.location.data.database.HaasGpsTable).\n"
                  + " Expected:\n" + _infoHaasGpsTable + "\n"
                  + " Found:\n" + _existingHaasGpsTable);
        }
        final HashMap<String, TableInfo.Column> _columnsSensorEventTable = new HashMap<String, TableInfo.Column>(6);
        _columnsSensorEventTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        // batteryTemperature, pressure and playServiceVer carry false for not-null, matching their
        // columns, which are created without NOT NULL.
        _columnsSensorEventTable.put("batteryTemperature", new TableInfo.Column("batteryTemperature", "INTEGER", false, 0, null, 1));
        _columnsSensorEventTable.put("pressure", new TableInfo.Column("pressure", "REAL", false, 0, null, 1));
        _columnsSensorEventTable.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsSensorEventTable.put("playServiceVer", new TableInfo.Column("playServiceVer", "TEXT", false, 0, null, 1));
        _columnsSensorEventTable.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSensorEventTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSensorEventTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSensorEventTable = new TableInfo("SensorEventTable", _columnsSensorEventTable, _foreignKeysSensorEventTable, _indicesSensorEventTable);
        final TableInfo _existingSensorEventTable = TableInfo.read(db, "SensorEventTable");
        if (!_infoSensorEventTable.equals(_existingSensorEventTable)) {
          return new RoomOpenHelper.ValidationResult(false, "SensorEventTable(jp.co.weltalin.android.haas.location.data.database.SensorEventTable).\n"
                  + " Expected:\n" + _infoSensorEventTable + "\n"
                  + " Found:\n" + _existingSensorEventTable);
        }
        final HashMap<String, TableInfo.Column> _columnsSecuredHaasGpsTable = new HashMap<String, TableInfo.Column>(6);
        _columnsSecuredHaasGpsTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsSecuredHaasGpsTable.put("g", new TableInfo.Column("g", "TEXT", true, 0, null, 1));
        _columnsSecuredHaasGpsTable.put("acc", new TableInfo.Column("acc", "REAL", true, 0, null, 1));
        _columnsSecuredHaasGpsTable.put("ts", new TableInfo.Column("ts", "INTEGER", true, 0, null, 1));
        _columnsSecuredHaasGpsTable.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
        _columnsSecuredHaasGpsTable.put("keyVersion", new TableInfo.Column("keyVersion", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSecuredHaasGpsTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSecuredHaasGpsTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSecuredHaasGpsTable = new TableInfo("SecuredHaasGpsTable", _columnsSecuredHaasGpsTable, _foreignKeysSecuredHaasGpsTable, _indicesSecuredHaasGpsTable);
        final TableInfo _existingSecuredHaasGpsTable = TableInfo.read(db, "SecuredHaasGpsTable");
        if (!_infoSecuredHaasGpsTable.equals(_existingSecuredHaasGpsTable)) {
          return new RoomOpenHelper.ValidationResult(false, "SecuredHaasGpsTable(jp.co.weltalin.android.haas.location.data.database.SecuredHaasGpsTable).\n"
                  + " Expected:\n" + _infoSecuredHaasGpsTable + "\n"
                  + " Found:\n" + _existingSecuredHaasGpsTable);
        }
        // Reached only when all three tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "7a2ba5429f72cacd748edd47aa369fda", "f26b2a8bd1d058ee1177089986c6556f");
    // The RoomOpenHelper becomes the callback of the lower-level helper that the configured
    // factory builds under the configured file name.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openHelper).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  public InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views. Observers of any of the three named tables are told about writes
    // to it.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "HaasGpsTable","SensorEventTable","SecuredHaasGpsTable");
  }

  @Override
  public void clearAllTables() {
    // Runs blocking SQL, so it must not be called on the main thread.
    assertNotMainThread();
    final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
    try {
      // The three deletes share one transaction: either every table is emptied or, if one delete
      // fails, none is.
      beginTransaction();
      _db.execSQL("DELETE FROM `HaasGpsTable`");
      _db.execSQL("DELETE FROM `SensorEventTable`");
      _db.execSQL("DELETE FROM `SecuredHaasGpsTable`");
      setTransactionSuccessful();
    } finally {
      endTransaction();
      // Once the transaction has ended, a full WAL checkpoint writes pending pages back to the
      // main file and VACUUM shrinks it. VACUUM is skipped while an outer transaction is still
      // open, because SQLite cannot vacuum inside a transaction.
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
    // No auto-migrations are declared, and the next method accordingly requires no specs.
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
    // Maps each DAO interface to the converter classes its implementation reports; HaasGpsDao_Impl
    // reports none.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(HaasGpsDao.class, HaasGpsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SensorEventDao.class, SensorEventDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SecureHaasGpsDao.class, SecureHaasGpsDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public HaasGpsDao getHaasGpsDao() {
    // Fast path without the lock once the DAO exists. The second null check inside the lock stops
    // two threads that both saw null from each building an instance.
    if (_haasGpsDao != null) {
      return _haasGpsDao;
    } else {
      synchronized(this) {
        if(_haasGpsDao == null) {
          _haasGpsDao = new HaasGpsDao_Impl(this);
        }
        return _haasGpsDao;
      }
    }
  }

  @Override
  public SensorEventDao getSensorEventDao() {
    // Same lazy, locked creation as getHaasGpsDao, sharing the same lock on this database.
    if (_sensorEventDao != null) {
      return _sensorEventDao;
    } else {
      synchronized(this) {
        if(_sensorEventDao == null) {
          _sensorEventDao = new SensorEventDao_Impl(this);
        }
        return _sensorEventDao;
      }
    }
  }

  @Override
  public SecureHaasGpsDao getSecureHaasGpsDao() {
    if (_secureHaasGpsDao != null) {
      return _secureHaasGpsDao;
    } else {
      synchronized(this) {
        if(_secureHaasGpsDao == null) {
          _secureHaasGpsDao = new SecureHaasGpsDao_Impl(this);
        }
        return _secureHaasGpsDao;
      }
    }
  }
}
