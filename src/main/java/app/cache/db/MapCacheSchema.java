/*
 * Creates the mapcache table, keyed by domain with JSON text and a creation time; IF NOT EXISTS
 * lets repeated calls pass without error.
 */
package app.cache.db;

import android.database.sqlite.SQLiteDatabase;

public class MapCacheSchema {
    private static final Object lock = new Object();

    public static void createTable(SQLiteDatabase db) {
        synchronized (MapCacheSchema.lock) {
            db.execSQL("CREATE TABLE IF NOT EXISTS mapcache (domain TEXT PRIMARY KEY,json TEXT,created_at INTEGER )");
        }
    }
}
