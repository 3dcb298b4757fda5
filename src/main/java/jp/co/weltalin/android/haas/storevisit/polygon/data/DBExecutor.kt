/*
 * Opens one shared Room database on first use and runs suspend blocks against it, returning each
 * outcome as a Result instead of throwing. getDB creates the instance at most once, even across
 * threads, and execute calls it before running the block. When a call fails because the database
 * is corrupt or the disk is full, execute closes and deletes the database file and clears the
 * cached instance, so the next call builds a new, empty database.
 */
package jp.co.weltalin.android.haas.storevisit.polygon.data

import android.content.Context
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteFullException
import kotlin.coroutines.cancellation.CancellationException
import androidx.room.Room
import jp.co.weltalin.android.haas.core.model.Result
import jp.co.weltalin.android.haas.core.util.SdkLog

internal object DBExecutor {

    private const val DATABASE_NAME = "HaasSdkStorevisitPolygon"
    private const val TAG = "DBExecutor"

    @Volatile
    private var sdkDatabase: SdkDatabase? = null

    /**
     * Never throws on database failure. Any exception from opening the database or from block is
     * returned as Result.Error, except CancellationException, which is rethrown.
     */
    suspend fun <T> execute(context: Context, block: suspend (db: SdkDatabase) -> T): Result<T> {
        // Set only when getDB or block throws; the success path returns before any later line
        // runs.
        var dbError: Exception
        try {
            val db = getDB(context)
            return Result.Success(block(db))
        } catch (e: CancellationException) {
            // Rethrowing lets coroutine cancellation reach the caller instead of being reported as
            // a Result.Error.
            throw e
        } catch (e: Exception) {
            dbError = e
        }
        // DBエラー
        SdkLog.warn(TAG, "db error.", dbError)
        // DBが壊れている、または容量不足の場合は削除
        if (dbError is SQLiteDatabaseCorruptException || dbError is SQLiteFullException) {
            // If deletion fails it is only logged; the caller still gets the original dbError.
            try {
                SdkLog.info(TAG, "delete database.")
                sdkDatabase?.close()
                context.deleteDatabase(DATABASE_NAME)
                // Clearing the field makes the next getDB call build a new instance instead of
                // reusing the closed one.
                sdkDatabase = null
            } catch (e: Exception) {
                SdkLog.warn(TAG, "deleted database failed.", e)
            }
        }
        return Result.Error(dbError)
    }

    internal fun getDB(context: Context): SdkDatabase {
        return sdkDatabase ?: synchronized(this) {
            // The second null check inside the lock stops two threads that both saw null from
            // building separate instances.
            sdkDatabase ?: Room.databaseBuilder(context, SdkDatabase::class.java, DATABASE_NAME)
                .fallbackToDestructiveMigrationFrom(1)
                .fallbackToDestructiveMigration()
                .build().also {
                    sdkDatabase = it
                }
        }
    }
}
