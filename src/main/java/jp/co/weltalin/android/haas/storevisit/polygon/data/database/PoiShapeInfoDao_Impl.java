/*
 * Keeps polygon-shape records in the SQLite table poishapeinfotable through Room. Each row is
 * looked up by its lat and lng strings and carries a path, updateTime, lastModified and length.
 * The constructor builds one insertion adapter and four reusable statements. Each write acquires
 * its statement, binds values, runs it inside a transaction and releases it. Reads hand back raw
 * Cursors, and the caller must iterate and close them. findLength lists rows older than a given
 * time, oldest first, and totalSize sums length over every row.
 */
package jp.co.weltalin.android.haas.storevisit.polygon.data.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

public final class PoiShapeInfoDao_Impl implements PoiShapeInfoDao {
    private final RoomDatabase __db;
    /**
     * Uses INSERT OR REPLACE, so a row that conflicts with an existing one on a unique or primary
     * key replaces it instead of failing.
     */
    private final EntityInsertionAdapter<PoiShapeInfoTable> __insertionAdapterOfPoiShapeInfoTable;
    /**
     * Each SharedSQLiteStatement compiles its SQL once and reuses it, so every acquire must be
     * paired with a release in the finally block.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateLength;
    private final SharedSQLiteStatement __preparedStmtOfUpdateTime;
    private final SharedSQLiteStatement __preparedStmtOfDelete;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public PoiShapeInfoDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertionAdapterOfPoiShapeInfoTable = new EntityInsertionAdapter<PoiShapeInfoTable>(roomDatabase) {
            @Override // androidx.room.EntityInsertionAdapter
            public void bind(SupportSQLiteStatement statement, PoiShapeInfoTable poiShapeInfoTable) {
                // Placeholder positions 1 to 6 must match the column order in createQuery. Each
                // string column binds SQL NULL when its getter returns null.
                if (poiShapeInfoTable.getLat() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, poiShapeInfoTable.getLat());
                }
                if (poiShapeInfoTable.getLng() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, poiShapeInfoTable.getLng());
                }
                if (poiShapeInfoTable.getPath() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, poiShapeInfoTable.getPath());
                }
                // updateTime and length are bound as longs at positions 4 and 6, with no null
                // check.
                statement.bindLong(4, poiShapeInfoTable.getUpdateTime());
                if (poiShapeInfoTable.getLastModified() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, poiShapeInfoTable.getLastModified());
                }
                statement.bindLong(6, poiShapeInfoTable.getLength());
            }

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "INSERT OR REPLACE INTO `PoiShapeInfoTable` (`lat`,`lng`,`path`,`updateTime`,`lastModified`,`length`) VALUES (?,?,?,?,?,?)";
            }
        };
        this.__preparedStmtOfUpdateLength = new SharedSQLiteStatement(roomDatabase) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // Binding order is length first at position 1, then lat at 2 and lng at 3, which
                // is how updateLength binds it.
                return "UPDATE poishapeinfotable SET length = ? WHERE lat = ? AND lng = ?";
            }
        };
        this.__preparedStmtOfUpdateTime = new SharedSQLiteStatement(roomDatabase) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "UPDATE poishapeinfotable SET updateTime = ? WHERE lat = ? AND lng = ?";
            }
        };
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(roomDatabase) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "DELETE from poishapeinfotable WHERE lat = ? AND lng = ?";
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(roomDatabase) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "DELETE from poishapeinfotable";
            }
        };
    }

    /**
     * Returns an empty list because every column is bound and read as a plain string or long.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override // jp.co.weltalin.android.haas.storevisit.polygon.data.database.PoiShapeInfoDao
    public int delete(String lat, String lng) {
        // Room's check that this blocking call is not made from inside a suspending transaction.
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.__preparedStmtOfDelete.acquire();
        // A null key binds NULL, and since lat = NULL is never true in SQL, the delete then
        // matches no row and returns 0.
        if (lat == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, lat);
        }
        if (lng == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, lng);
        }
        // If executeUpdateDelete throws, setTransactionSuccessful is skipped and endTransaction
        // rolls back. The statement is still released, so it can be reused.
        this.__db.beginTransaction();
        try {
            int rows = acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return rows;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDelete.release(acquire);
        }
    }

    @Override // jp.co.weltalin.android.haas.storevisit.polygon.data.database.PoiShapeInfoDao
    public int deleteAll() {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.__preparedStmtOfDeleteAll.acquire();
        this.__db.beginTransaction();
        try {
            int rows = acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return rows;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteAll.release(acquire);
        }
    }

    @Override // jp.co.weltalin.android.haas.storevisit.polygon.data.database.PoiShapeInfoDao
    public Cursor find(String lat, String lng) {
        // Declares 2 arguments to match the two placeholders. The returned Cursor is owned by the
        // caller, and a null lat or lng yields an empty cursor.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT lat, lng, path, updateTime, lastModified, length from poishapeinfotable WHERE lat = ? AND lng = ?", 2);
        if (lat == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, lat);
        }
        if (lng == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, lng);
        }
        return this.__db.query(query);
    }

    @Override // jp.co.weltalin.android.haas.storevisit.polygon.data.database.PoiShapeInfoDao
    public Cursor findAll() {
        // Returns every row with no ordering clause, so SQLite decides the row order.
        return this.__db.query(RoomSQLiteQuery.acquire("SELECT lat, lng, path, updateTime, lastModified, length from poishapeinfotable", 0));
    }

    @Override // jp.co.weltalin.android.haas.storevisit.polygon.data.database.PoiShapeInfoDao
    public Cursor findLength(long time) {
        // Matches only updateTime strictly below time, in ascending order. For example, time 1000
        // over rows at 500, 900 and 1000 returns 500, then 900.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT lat, lng, length, updateTime from poishapeinfotable WHERE updateTime < ? ORDER BY updateTime", 1);
        query.bindLong(1, time);
        return this.__db.query(query);
    }

    @Override // jp.co.weltalin.android.haas.storevisit.polygon.data.database.PoiShapeInfoDao
    public Cursor findPath(String lat, String lng) {
        // Returns only the path and length columns for the matching row.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT path, length from poishapeinfotable WHERE lat = ? AND lng = ?", 2);
        if (lat == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, lat);
        }
        if (lng == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, lng);
        }
        return this.__db.query(query);
    }

    @Override // jp.co.weltalin.android.haas.storevisit.polygon.data.database.PoiShapeInfoDao
    public Cursor findUpdateTime(String lat, String lng) {
        // Returns only the updateTime and lastModified columns for the matching row.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT updateTime, lastModified from poishapeinfotable WHERE lat = ? AND lng = ?", 2);
        if (lat == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, lat);
        }
        if (lng == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, lng);
        }
        return this.__db.query(query);
    }

    @Override // jp.co.weltalin.android.haas.storevisit.polygon.data.database.PoiShapeInfoDao
    public long insert(PoiShapeInfoTable poiShapeInfoTable) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Returns the rowid SQLite reports for the written row.
            long insertAndReturnId = this.__insertionAdapterOfPoiShapeInfoTable.insertAndReturnId(poiShapeInfoTable);
            this.__db.setTransactionSuccessful();
            return insertAndReturnId;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // jp.co.weltalin.android.haas.storevisit.polygon.data.database.PoiShapeInfoDao
    public Cursor totalSize() {
        // Yields a single row whose column is named length via the alias. SQL SUM gives NULL when
        // the table has no rows.
        return this.__db.query(RoomSQLiteQuery.acquire("SELECT sum(length) length from poishapeinfotable", 0));
    }

    @Override // jp.co.weltalin.android.haas.storevisit.polygon.data.database.PoiShapeInfoDao
    public int updateLength(String lat, String lng, long length) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.__preparedStmtOfUpdateLength.acquire();
        // Length goes to position 1, before the key columns, to follow the UPDATE text. The method
        // returns the number of rows changed, which is 0 when no lat and lng match.
        acquire.bindLong(1, length);
        if (lat == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, lat);
        }
        if (lng == null) {
            acquire.bindNull(3);
        } else {
            acquire.bindString(3, lng);
        }
        this.__db.beginTransaction();
        try {
            int rows = acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return rows;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateLength.release(acquire);
        }
    }

    @Override // jp.co.weltalin.android.haas.storevisit.polygon.data.database.PoiShapeInfoDao
    public int updateTime(String lat, String lng, long time) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.__preparedStmtOfUpdateTime.acquire();
        // Works the same as updateLength, with time bound at position 1 into updateTime.
        acquire.bindLong(1, time);
        if (lat == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, lat);
        }
        if (lng == null) {
            acquire.bindNull(3);
        } else {
            acquire.bindString(3, lng);
        }
        this.__db.beginTransaction();
        try {
            int rows = acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return rows;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateTime.release(acquire);
        }
    }
}
