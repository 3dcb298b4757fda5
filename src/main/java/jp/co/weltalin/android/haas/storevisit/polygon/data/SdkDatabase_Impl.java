/*
 * Implements SdkDatabase as a Room database at schema version 1 with two tables, GpsTable and
 * PoiShapeInfoTable. createOpenHelper supplies the delegate Room calls to create, drop, open and
 * validate the SQLite file. The invalidation tracker watches both tables. The DAO getters each
 * build one shared DAO instance bound to this database on first use. clearAllTables empties both
 * tables and then compacts the file.
 */
package jp.co.weltalin.android.haas.storevisit.polygon.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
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

import jp.co.weltalin.android.haas.storevisit.polygon.data.database.PoiShapeInfoDao;
import jp.co.weltalin.android.haas.storevisit.polygon.data.database.PoiShapeInfoDao_Impl;

public final class SdkDatabase_Impl extends SdkDatabase {
    /**
     * volatile so the unlocked first read in the getters sees a fully constructed DAO published by
     * another thread.
     */
    private volatile GpsDao _gpsDao;
    private volatile PoiShapeInfoDao _poiShapeInfoDao;

    @Override // androidx.room.RoomDatabase
    public InvalidationTracker createInvalidationTracker() {
        // The two empty maps declare no shadow tables and no views; observers are notified for
        // changes to the two named tables.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "GpsTable", "PoiShapeInfoTable");
    }

    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        // Throws when called on the main thread, because the deletes, checkpoint and VACUUM below
        // all block.
        assertNotMainThread();
        SupportSQLiteDatabase writableDatabase = getOpenHelper().getWritableDatabase();
        try {
            // Both tables are emptied in one transaction, so a failure leaves both tables
            // unchanged.
            beginTransaction();
            writableDatabase.execSQL("DELETE FROM `GpsTable`");
            writableDatabase.execSQL("DELETE FROM `PoiShapeInfoTable`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
            // Runs in finally, so it happens even if the deletes failed. Flushing the write-ahead
            // log first lets VACUUM see the deleted pages, and VACUUM is skipped while any outer
            // transaction is still open because it cannot run inside one.
            writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!writableDatabase.inTransaction()) {
                writableDatabase.execSQL("VACUUM");
            }
        }
    }

    @Override
    // androidx.room.RoomDatabase
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 1 passed to the delegate is the schema version Room compares with the file's version
        // to decide on create or migration.
        RoomOpenHelper roomOpenHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(SupportSQLiteDatabase db) {
                // The AUTOINCREMENT id pairs with GpsDao_Impl's nullif(?, 0) insert; sendTime is
                // the only nullable column, and NULL there marks a row as pending.
                db.execSQL("CREATE TABLE IF NOT EXISTS `GpsTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data` TEXT NOT NULL, `createTime` INTEGER NOT NULL, `sendTime` INTEGER)");
                // Rows are keyed by the pair (lat, lng), both stored as TEXT.
                db.execSQL("CREATE TABLE IF NOT EXISTS `PoiShapeInfoTable` (`lat` TEXT NOT NULL, `lng` TEXT NOT NULL, `path` TEXT NOT NULL, `updateTime` INTEGER NOT NULL, `lastModified` TEXT NOT NULL, `length` INTEGER NOT NULL, PRIMARY KEY(`lat`, `lng`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The stored identity hash must equal the first hash passed to RoomOpenHelper
                // below. On open, Room compares them to detect a schema that no longer matches.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b157580d0488ef5aff3b19704df9f9dd')");
            }

            @Override
            // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Called on destructive migration: both tables are dropped, and only afterwards
                // are registered callbacks told.
                db.execSQL("DROP TABLE IF EXISTS `GpsTable`");
                db.execSQL("DROP TABLE IF EXISTS `PoiShapeInfoTable`");
                if (SdkDatabase_Impl.this.mCallbacks != null) {
                    int size = SdkDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) SdkDatabase_Impl.this.mCallbacks.get(i)).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            // androidx.room.RoomOpenHelper.Delegate
            public void onCreate(SupportSQLiteDatabase db) {
                if (SdkDatabase_Impl.this.mCallbacks != null) {
                    int size = SdkDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) SdkDatabase_Impl.this.mCallbacks.get(i)).onCreate(db);
                    }
                }
            }

            @Override
            // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(SupportSQLiteDatabase db) {
                // mDatabase and the invalidation tracker are set up before user callbacks run, so
                // callbacks can already use the open database.
                SdkDatabase_Impl.this.mDatabase = db;
                SdkDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (SdkDatabase_Impl.this.mCallbacks != null) {
                    int size = SdkDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) SdkDatabase_Impl.this.mCallbacks.get(i)).onOpen(db);
                    }
                }
            }

            @Override
            // androidx.room.RoomOpenHelper.Delegate
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Runs before any migration step on the same connection.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            // androidx.room.RoomOpenHelper.Delegate
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            // androidx.room.RoomOpenHelper.Delegate
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                HashMap<String, TableInfo.Column> map = new HashMap<>(4);
                // Column arguments are name, type, not-null flag, primary-key position, default
                // and origin. For example, id is NOT NULL at key position 1, while sendTime has
                // not-null false.
                map.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                map.put("data", new TableInfo.Column("data", "TEXT", true, 0, null, 1));
                map.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, 1));
                map.put("sendTime", new TableInfo.Column("sendTime", "INTEGER", false, 0, null, 1));
                HashSet hashSet = new HashSet(0);
                HashSet hashSet2 = new HashSet(0);
                TableInfo tableInfo = new TableInfo("GpsTable", map, hashSet, hashSet2);
                TableInfo tableInfoRead = TableInfo.read(db, "GpsTable");
                // Returns at the first mismatched table, so PoiShapeInfoTable is not checked when
                // GpsTable already differs. The message shows the expected and found definitions
                // side by side.
                if (!tableInfo.equals(tableInfoRead)) {
                    return new RoomOpenHelper.ValidationResult(false, "GpsTable(jp.co.weltalin.android.haas.storevisit.polygon.data.GpsTable).\n Expected:\n" + tableInfo + "\n Found:\n" + tableInfoRead);
                }
                HashMap<String, TableInfo.Column> map2 = new HashMap<>(6);
                map2.put("lat", new TableInfo.Column("lat", "TEXT", true, 1, null, 1));
                // Positions 1 and 2 must follow the PRIMARY KEY(lat, lng) order in the CREATE
                // statement; swapping them fails validation.
                map2.put("lng", new TableInfo.Column("lng", "TEXT", true, 2, null, 1));
                map2.put("path", new TableInfo.Column("path", "TEXT", true, 0, null, 1));
                map2.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0, null, 1));
                map2.put("lastModified", new TableInfo.Column("lastModified", "TEXT", true, 0, null, 1));
                map2.put("length", new TableInfo.Column("length", "INTEGER", true, 0, null, 1));
                HashSet hashSet3 = new HashSet(0);
                HashSet hashSet4 = new HashSet(0);
                TableInfo tableInfo2 = new TableInfo("PoiShapeInfoTable", map2, hashSet3, hashSet4);
                TableInfo tableInfoRead2 = TableInfo.read(db, "PoiShapeInfoTable");
                // The database is reported valid only when both tables match.
                if (tableInfo2.equals(tableInfoRead2)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                return new RoomOpenHelper.ValidationResult(false, "PoiShapeInfoTable(jp.co.weltalin.android.haas.storevisit.polygon.data.database.PoiShapeInfoTable).\n Expected:\n" + tableInfo2 + "\n Found:\n" + tableInfoRead2);
            }
        }, "b157580d0488ef5aff3b19704df9f9dd", "7459d0e60cb0e377eb95993a01082ef1");
        // The platform open helper is configured with the database name and this RoomOpenHelper as
        // its callback, and it is built by whichever factory the configuration holds.
        SupportSQLiteOpenHelper.Configuration.Builder configurationBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        configurationBuilder.name(configuration.name).callback(roomOpenHelper);
        return configuration.sqliteOpenHelperFactory.create(configurationBuilder.build());
    }

    @Override
    // androidx.room.RoomDatabase
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> map) {
        // No automatic migrations are defined.
        return Arrays.asList(new Migration[0]);
    }

    @Override
    // androidx.room.RoomDatabase
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    // androidx.room.RoomDatabase
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO interface to the converters its implementation reports, so Room can check
        // that they were supplied.
        HashMap map = new HashMap();
        map.put(GpsDao.class, GpsDao_Impl.getRequiredConverters());
        map.put(PoiShapeInfoDao.class, PoiShapeInfoDao_Impl.getRequiredConverters());
        return map;
    }

    @Override
    // jp.co.weltalin.android.haas.storevisit.polygon.data.SdkDatabase
    public GpsDao getGpsDao() {
        GpsDao gpsDao;
        // Fast path without locking once the DAO exists. The second null check inside the lock
        // stops two racing threads from each creating an instance.
        if (this._gpsDao != null) {
            return this._gpsDao;
        }
        synchronized (this) {
            if (this._gpsDao == null) {
                this._gpsDao = new GpsDao_Impl(this);
            }
            gpsDao = this._gpsDao;
        }
        return gpsDao;
    }

    @Override
    // jp.co.weltalin.android.haas.storevisit.polygon.data.SdkDatabase
    public PoiShapeInfoDao getPoiShapeInfoDao() {
        PoiShapeInfoDao poiShapeInfoDao;
        // Same double-checked creation as getGpsDao, guarded by the same monitor, this.
        if (this._poiShapeInfoDao != null) {
            return this._poiShapeInfoDao;
        }
        synchronized (this) {
            if (this._poiShapeInfoDao == null) {
                this._poiShapeInfoDao = new PoiShapeInfoDao_Impl(this);
            }
            poiShapeInfoDao = this._poiShapeInfoDao;
        }
        return poiShapeInfoDao;
    }
}
