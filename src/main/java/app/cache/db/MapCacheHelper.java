/*
 * Opens one shared SQLite database for the map cache and creates its single table the first time
 * the database is made. getInstance builds the helper lazily under a lock, so every caller gets
 * the same instance, and table creation is handed to MapCacheSchema.
 */
package app.cache.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MapCacheHelper extends SQLiteOpenHelper {
    private static MapCacheHelper instance;
    private static final Object lock = new Object();

    private MapCacheHelper(Context context) {
        // The application context is passed on, so the shared instance does not hold the caller's
        // own context; the database version is fixed at 1.
        super(context.getApplicationContext(), "approach.db", null, 1);
    }

    public static MapCacheHelper getInstance(Context context) {
        synchronized (MapCacheHelper.lock) {
            if (MapCacheHelper.instance == null) {
                MapCacheHelper.instance = new MapCacheHelper(context);
            }
            return MapCacheHelper.instance;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        MapCacheSchema.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Opening a database whose version differs from 1 fails here with this exception.
        throw new UnsupportedOperationException();
    }
}
