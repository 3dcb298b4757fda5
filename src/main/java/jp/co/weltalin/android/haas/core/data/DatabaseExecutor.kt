package jp.co.weltalin.android.haas.core.data

import android.content.Context
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteFullException
import androidx.room.Room
import androidx.room.RoomDatabase
import kotlin.coroutines.cancellation.CancellationException
import jp.co.weltalin.android.haas.core.model.Result
import jp.co.weltalin.android.haas.core.util.SdkLog

/**
 * Runs blocks on one Room database of the SDK, opened on first use. A failure becomes
 * Result.Error; a corrupt or full database file is deleted so that the next use starts afresh.
 */
open class DatabaseExecutor<DB : RoomDatabase>(
    private val databaseName: String,
    private val databaseClass: Class<DB>
) {
    @Volatile
    private var database: DB? = null

    suspend fun <T> execute(context: Context, block: suspend (db: DB) -> T): Result<T> {
        val dbError: Exception
        try {
            return Result.Success(block(getDB(context)))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            dbError = e
        }
        SdkLog.warn(TAG, SdkLog.LOG_DB_ERROR, dbError)
        if (dbError is SQLiteDatabaseCorruptException || dbError is SQLiteFullException) {
            try {
                synchronized(this) {
                    database?.close()
                    database = null
                    context.deleteDatabase(databaseName)
                }
            } catch (e: Exception) {
                SdkLog.warn(TAG, SdkLog.LOG_DELETE_DB_FAILED, e)
            }
        }
        return Result.Error(dbError)
    }

    internal fun getDB(context: Context): DB =
        database ?: synchronized(this) {
            database ?: Room.databaseBuilder(context.applicationContext, databaseClass, databaseName)
                .fallbackToDestructiveMigration()
                .build()
                .also { database = it }
        }

    private companion object {
        const val TAG = "DBExecutor"
    }
}
