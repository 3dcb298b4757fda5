/*
 * Defines the SQLite schema behind SdkDatabase and hands out its DAOs. createOpenHelper wires a
 * RoomOpenHelper delegate that creates, drops, opens and validates six tables; four of them hold
 * rows keyed to a HistoryTable row by historyId and are deleted along with it. The invalidation
 * tracker, type-converter map and auto-migration hooks describe that same schema to the Room
 * runtime. Each DAO getter creates its DAO once on first use and returns the shared instance
 * afterwards. clearAllTables empties every table in one transaction and then compacts the file.
 */
package jp.co.weltalin.android.haas.storevisit.logging.data.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * DB定義とアクセサを生成
 */
public final class SdkDatabase_Impl extends SdkDatabase {
  /**
   * Each DAO field is volatile so that the unlocked null check in its getter sees a fully
   * constructed instance published by another thread; all six fields follow the same pattern.
   */
  private volatile GpsDao _gpsDao;

  private volatile WifiDao _wifiDao;

  private volatile BleDao _bleDao;

  private volatile SensorDao _sensorDao;

  private volatile ActRecognitionDao _actRecognitionDao;

  private volatile HistoryDao _historyDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The 8 is the schema version handed to the helper; the two strings after the delegate are the
    // identity hash and legacy hash that the helper compares with the value stored in
    // room_master_table.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(8) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // historyId alone is the primary key, so each history entry has at most one GPS row, and
        // that row is deleted by cascade when its HistoryTable row is deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `GpsTable` (`historyId` INTEGER NOT NULL, `lat` REAL NOT NULL, `lng` REAL NOT NULL, `altitude` REAL NOT NULL, `bearing` REAL NOT NULL, `speed` REAL NOT NULL, `accuracy` REAL NOT NULL, `horizontalAccuracy` REAL NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`historyId`), FOREIGN KEY(`historyId`) REFERENCES `HistoryTable`(`historyId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // The composite key allows one row per BSSID per history entry: historyId 5 with two
        // access points gives two rows, while the same BSSID twice under 5 conflicts.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `WifiTable` (`historyId` INTEGER NOT NULL, `ssid` TEXT NOT NULL, `bssid` TEXT NOT NULL, `rssi` INTEGER NOT NULL, `frequency` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`historyId`, `bssid`), FOREIGN KEY(`historyId`) REFERENCES `HistoryTable`(`historyId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Same shape as WifiTable, with the device address taking the place of the BSSID in the
        // key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BleTable` (`historyId` INTEGER NOT NULL, `name` TEXT NOT NULL, `address` TEXT NOT NULL, `rssi` INTEGER NOT NULL, `adv` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`historyId`, `address`), FOREIGN KEY(`historyId`) REFERENCES `HistoryTable`(`historyId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // The reading columns are nullable, so a row can be stored when some sensors supply no
        // value, but timestamp is still required.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SensorTable` (`historyId` INTEGER NOT NULL, `pressure` REAL, `accelerometerX` REAL, `accelerometerY` REAL, `accelerometerZ` REAL, `magneticX` REAL, `magneticY` REAL, `magneticZ` REAL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`historyId`), FOREIGN KEY(`historyId`) REFERENCES `HistoryTable`(`historyId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // This table has no foreign key, so deleting HistoryTable rows never removes activity
        // rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ActRecognitionTable` (`actRecognitionId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `activityType` INTEGER NOT NULL, `transitionType` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL)");
        // HistoryTable is created after the tables that reference it; SQLite checks foreign-key
        // targets only when rows are written, so the order of CREATE statements does not matter.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `HistoryTable` (`historyId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT NOT NULL, `timelineId` INTEGER, `createTime` INTEGER NOT NULL, `sendTime` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id 42 with INSERT OR REPLACE keeps a single row, and the stored hash must
        // equal the identity hash passed to RoomOpenHelper below or opening fails.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8dd741a688357f00b86428d99f5c7ccb')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // The child tables are dropped before HistoryTable, so no remaining rows reference it when
        // it goes.
        _db.execSQL("DROP TABLE IF EXISTS `GpsTable`");
        _db.execSQL("DROP TABLE IF EXISTS `WifiTable`");
        _db.execSQL("DROP TABLE IF EXISTS `BleTable`");
        _db.execSQL("DROP TABLE IF EXISTS `SensorTable`");
        _db.execSQL("DROP TABLE IF EXISTS `ActRecognitionTable`");
        _db.execSQL("DROP TABLE IF EXISTS `HistoryTable`");
        // Callbacks hear about the destructive migration only after every table is gone; the null
        // check covers the case where no callbacks were registered.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Tables already exist at this point through createAllTables, so this only forwards the
        // event to callbacks.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The base class keeps this connection as its current database before anything else runs
        // on it.
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        // The invalidation tracker is set up on this connection before user callbacks run.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Builds the expected TableInfo for each table, reads the real one from the file and returns
      // on the first mismatch, checking GpsTable, WifiTable, BleTable, SensorTable,
      // ActRecognitionTable and then HistoryTable; the failure message shows the expected and
      // found layouts.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsGpsTable = new HashMap<String, TableInfo.Column>(9);
        // The Column arguments are name, type affinity, not-null flag, position in the primary key
        // (0 when not part of it) and default value; historyId is key position 1.
        _columnsGpsTable.put("historyId", new TableInfo.Column("historyId", "INTEGER", true, 1, null, 1));
        _columnsGpsTable.put("lat", new TableInfo.Column("lat", "REAL", true, 0, null, 1));
        _columnsGpsTable.put("lng", new TableInfo.Column("lng", "REAL", true, 0, null, 1));
        _columnsGpsTable.put("altitude", new TableInfo.Column("altitude", "REAL", true, 0, null, 1));
        _columnsGpsTable.put("bearing", new TableInfo.Column("bearing", "REAL", true, 0, null, 1));
        _columnsGpsTable.put("speed", new TableInfo.Column("speed", "REAL", true, 0, null, 1));
        _columnsGpsTable.put("accuracy", new TableInfo.Column("accuracy", "REAL", true, 0, null, 1));
        _columnsGpsTable.put("horizontalAccuracy", new TableInfo.Column("horizontalAccuracy", "REAL", true, 0, null, 1));
        _columnsGpsTable.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGpsTable = new HashSet<TableInfo.ForeignKey>(1);
        // The ForeignKey arguments are the referenced table, the on-delete action, the on-update
        // action, the local columns and the referenced columns, and they must agree with the
        // CREATE statement exactly.
        _foreignKeysGpsTable.add(new TableInfo.ForeignKey("HistoryTable", "CASCADE", "NO ACTION", Arrays.asList("historyId"), Arrays.asList("historyId")));
        final HashSet<TableInfo.Index> _indicesGpsTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGpsTable = new TableInfo("GpsTable", _columnsGpsTable, _foreignKeysGpsTable, _indicesGpsTable);
        // TableInfo.read reports what the file actually contains, so a missing or altered table
        // fails the equals check below.
        final TableInfo _existingGpsTable = TableInfo.read(_db, "GpsTable");
        if (! _infoGpsTable.equals(_existingGpsTable)) {
          return new RoomOpenHelper.ValidationResult(false, "GpsTable(jp.co.weltalin.android.haas.storevisit.logging.data.database.GpsTable).\n"
                  + " Expected:\n" + _infoGpsTable + "\n"
                  + " Found:\n" + _existingGpsTable);
        }
        final HashMap<String, TableInfo.Column> _columnsWifiTable = new HashMap<String, TableInfo.Column>(6);
        _columnsWifiTable.put("historyId", new TableInfo.Column("historyId", "INTEGER", true, 1, null, 1));
        _columnsWifiTable.put("ssid", new TableInfo.Column("ssid", "TEXT", true, 0, null, 1));
        // Key position 2 mirrors PRIMARY KEY(historyId, bssid); swapping the positions of the two
        // key columns would make validation fail.
        _columnsWifiTable.put("bssid", new TableInfo.Column("bssid", "TEXT", true, 2, null, 1));
        _columnsWifiTable.put("rssi", new TableInfo.Column("rssi", "INTEGER", true, 0, null, 1));
        _columnsWifiTable.put("frequency", new TableInfo.Column("frequency", "INTEGER", true, 0, null, 1));
        _columnsWifiTable.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWifiTable = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysWifiTable.add(new TableInfo.ForeignKey("HistoryTable", "CASCADE", "NO ACTION", Arrays.asList("historyId"), Arrays.asList("historyId")));
        final HashSet<TableInfo.Index> _indicesWifiTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWifiTable = new TableInfo("WifiTable", _columnsWifiTable, _foreignKeysWifiTable, _indicesWifiTable);
        final TableInfo _existingWifiTable = TableInfo.read(_db, "WifiTable");
        if (! _infoWifiTable.equals(_existingWifiTable)) {
          return new RoomOpenHelper.ValidationResult(false, "WifiTable(jp.co.weltalin.android.haas.storevisit.logging.data.database.WifiTable).\n"
                  + " Expected:\n" + _infoWifiTable + "\n"
                  + " Found:\n" + _existingWifiTable);
        }
        final HashMap<String, TableInfo.Column> _columnsBleTable = new HashMap<String, TableInfo.Column>(6);
        _columnsBleTable.put("historyId", new TableInfo.Column("historyId", "INTEGER", true, 1, null, 1));
        _columnsBleTable.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        // Position 2 mirrors PRIMARY KEY(historyId, address) in the CREATE statement.
        _columnsBleTable.put("address", new TableInfo.Column("address", "TEXT", true, 2, null, 1));
        _columnsBleTable.put("rssi", new TableInfo.Column("rssi", "INTEGER", true, 0, null, 1));
        _columnsBleTable.put("adv", new TableInfo.Column("adv", "TEXT", true, 0, null, 1));
        _columnsBleTable.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBleTable = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysBleTable.add(new TableInfo.ForeignKey("HistoryTable", "CASCADE", "NO ACTION", Arrays.asList("historyId"), Arrays.asList("historyId")));
        final HashSet<TableInfo.Index> _indicesBleTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBleTable = new TableInfo("BleTable", _columnsBleTable, _foreignKeysBleTable, _indicesBleTable);
        final TableInfo _existingBleTable = TableInfo.read(_db, "BleTable");
        if (! _infoBleTable.equals(_existingBleTable)) {
          return new RoomOpenHelper.ValidationResult(false, "BleTable(jp.co.weltalin.android.haas.storevisit.logging.data.database.BleTable).\n"
                  + " Expected:\n" + _infoBleTable + "\n"
                  + " Found:\n" + _existingBleTable);
        }
        final HashMap<String, TableInfo.Column> _columnsSensorTable = new HashMap<String, TableInfo.Column>(9);
        _columnsSensorTable.put("historyId", new TableInfo.Column("historyId", "INTEGER", true, 1, null, 1));
        // A not-null flag of false matches the nullable REAL column; marking it true would report
        // a mismatch against a table created by createAllTables.
        _columnsSensorTable.put("pressure", new TableInfo.Column("pressure", "REAL", false, 0, null, 1));
        _columnsSensorTable.put("accelerometerX", new TableInfo.Column("accelerometerX", "REAL", false, 0, null, 1));
        _columnsSensorTable.put("accelerometerY", new TableInfo.Column("accelerometerY", "REAL", false, 0, null, 1));
        _columnsSensorTable.put("accelerometerZ", new TableInfo.Column("accelerometerZ", "REAL", false, 0, null, 1));
        _columnsSensorTable.put("magneticX", new TableInfo.Column("magneticX", "REAL", false, 0, null, 1));
        _columnsSensorTable.put("magneticY", new TableInfo.Column("magneticY", "REAL", false, 0, null, 1));
        _columnsSensorTable.put("magneticZ", new TableInfo.Column("magneticZ", "REAL", false, 0, null, 1));
        _columnsSensorTable.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSensorTable = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysSensorTable.add(new TableInfo.ForeignKey("HistoryTable", "CASCADE", "NO ACTION", Arrays.asList("historyId"), Arrays.asList("historyId")));
        final HashSet<TableInfo.Index> _indicesSensorTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSensorTable = new TableInfo("SensorTable", _columnsSensorTable, _foreignKeysSensorTable, _indicesSensorTable);
        final TableInfo _existingSensorTable = TableInfo.read(_db, "SensorTable");
        if (! _infoSensorTable.equals(_existingSensorTable)) {
          return new RoomOpenHelper.ValidationResult(false, "SensorTable(jp.co.weltalin.android.haas.storevisit.logging.data.database.SensorTable).\n"
                  + " Expected:\n" + _infoSensorTable + "\n"
                  + " Found:\n" + _existingSensorTable);
        }
        final HashMap<String, TableInfo.Column> _columnsActRecognitionTable = new HashMap<String, TableInfo.Column>(4);
        _columnsActRecognitionTable.put("actRecognitionId", new TableInfo.Column("actRecognitionId", "INTEGER", true, 1, null, 1));
        _columnsActRecognitionTable.put("activityType", new TableInfo.Column("activityType", "INTEGER", true, 0, null, 1));
        _columnsActRecognitionTable.put("transitionType", new TableInfo.Column("transitionType", "INTEGER", true, 0, null, 1));
        _columnsActRecognitionTable.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        // No foreign keys and no indices are expected here, matching the standalone table.
        final HashSet<TableInfo.ForeignKey> _foreignKeysActRecognitionTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesActRecognitionTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoActRecognitionTable = new TableInfo("ActRecognitionTable", _columnsActRecognitionTable, _foreignKeysActRecognitionTable, _indicesActRecognitionTable);
        final TableInfo _existingActRecognitionTable = TableInfo.read(_db, "ActRecognitionTable");
        if (! _infoActRecognitionTable.equals(_existingActRecognitionTable)) {
          return new RoomOpenHelper.ValidationResult(false, "ActRecognitionTable(jp.co.weltalin.android.haas.storevisit.logging.data.database.ActRecognitionTable).\n"
                  + " Expected:\n" + _infoActRecognitionTable + "\n"
                  + " Found:\n" + _existingActRecognitionTable);
        }
        final HashMap<String, TableInfo.Column> _columnsHistoryTable = new HashMap<String, TableInfo.Column>(5);
        _columnsHistoryTable.put("historyId", new TableInfo.Column("historyId", "INTEGER", true, 1, null, 1));
        _columnsHistoryTable.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 0, null, 1));
        // timelineId and sendTime are the only nullable HistoryTable columns, and their flags must
        // stay false to match the CREATE statement.
        _columnsHistoryTable.put("timelineId", new TableInfo.Column("timelineId", "INTEGER", false, 0, null, 1));
        _columnsHistoryTable.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, 1));
        _columnsHistoryTable.put("sendTime", new TableInfo.Column("sendTime", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHistoryTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHistoryTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHistoryTable = new TableInfo("HistoryTable", _columnsHistoryTable, _foreignKeysHistoryTable, _indicesHistoryTable);
        final TableInfo _existingHistoryTable = TableInfo.read(_db, "HistoryTable");
        if (! _infoHistoryTable.equals(_existingHistoryTable)) {
          return new RoomOpenHelper.ValidationResult(false, "HistoryTable(jp.co.weltalin.android.haas.storevisit.logging.data.database.HistoryTable).\n"
                  + " Expected:\n" + _infoHistoryTable + "\n"
                  + " Found:\n" + _existingHistoryTable);
        }
        // Reached only when all six tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "8dd741a688357f00b86428d99f5c7ccb", "2fa7d63deab48cdc0f230de429012fd8");
    // The database file name comes from the configuration, and the RoomOpenHelper above receives
    // the create, upgrade and open events.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openHelper)
        .build();
    // The factory chosen in the configuration builds the actual helper that is returned.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The empty maps mean there are no shadow tables or views to map, so observers can watch only
    // these six table names.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "GpsTable","WifiTable","BleTable","SensorTable","ActRecognitionTable","HistoryTable");
  }

  @Override
  public void clearAllTables() {
    // Rejects calls made on the main thread before any database work starts.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Deferring foreign-key checks until commit lets the deletes run in any order; every child
      // table and HistoryTable is empty by then, so no violation remains at commit.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `GpsTable`");
      _db.execSQL("DELETE FROM `WifiTable`");
      _db.execSQL("DELETE FROM `BleTable`");
      _db.execSQL("DELETE FROM `SensorTable`");
      _db.execSQL("DELETE FROM `ActRecognitionTable`");
      _db.execSQL("DELETE FROM `HistoryTable`");
      // Success is marked only after all six deletes, so an exception in between makes
      // endTransaction roll everything back.
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This runs even if the deletes failed; the full checkpoint moves the write-ahead log into
      // the main file before compaction, and the cursor is closed at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when an outer transaction is
      // still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(GpsDao.class, GpsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(WifiDao.class, WifiDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(BleDao.class, BleDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SensorDao.class, SensorDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ActRecognitionDao.class, ActRecognitionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(HistoryDao.class, HistoryDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // Returns an empty list, so no automatic migrations come from this class.
    return Arrays.asList();
  }

  @Override
  public GpsDao getGpsDao() {
    if (_gpsDao != null) {
      return _gpsDao;
    } else {
      synchronized(this) {
        if(_gpsDao == null) {
          _gpsDao = new GpsDao_Impl(this);
        }
        return _gpsDao;
      }
    }
  }

  @Override
  public WifiDao getWifiDao() {
    if (_wifiDao != null) {
      return _wifiDao;
    } else {
      synchronized(this) {
        if(_wifiDao == null) {
          _wifiDao = new WifiDao_Impl(this);
        }
        return _wifiDao;
      }
    }
  }

  @Override
  public BleDao getBleDao() {
    if (_bleDao != null) {
      return _bleDao;
    } else {
      synchronized(this) {
        if(_bleDao == null) {
          _bleDao = new BleDao_Impl(this);
        }
        return _bleDao;
      }
    }
  }

  @Override
  public SensorDao getSensorDao() {
    if (_sensorDao != null) {
      return _sensorDao;
    } else {
      synchronized(this) {
        if(_sensorDao == null) {
          _sensorDao = new SensorDao_Impl(this);
        }
        return _sensorDao;
      }
    }
  }

  @Override
  public ActRecognitionDao getActRecognitionDao() {
    if (_actRecognitionDao != null) {
      return _actRecognitionDao;
    } else {
      synchronized(this) {
        if(_actRecognitionDao == null) {
          _actRecognitionDao = new ActRecognitionDao_Impl(this);
        }
        return _actRecognitionDao;
      }
    }
  }

  @Override
  public HistoryDao getHistoryDao() {
    if (_historyDao != null) {
      return _historyDao;
    } else {
      synchronized(this) {
        if(_historyDao == null) {
          _historyDao = new HistoryDao_Impl(this);
        }
        return _historyDao;
      }
    }
  }
}
