package jp.co.weltalin.android.haas.lorrara.data.database

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase
import jp.co.weltalin.android.haas.core.data.DatabaseExecutor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The network logging database of the SDK (its Room implementation is SdkDatabase_Impl).
 */
abstract class SdkDatabase : RoomDatabase() {
    abstract val lorraraDao: LorraraDao
    abstract val lorraraDsbDao: LorraraDsbDao
}

internal object DBExecutor : DatabaseExecutor<SdkDatabase>("HaasSdkLorrara", SdkDatabase::class.java)

/** One network measurement (signal type, encrypted record) kept until it is sent. */
data class LorraraTable(
    val id: Long = 0,
    val sigType: String,
    val encoded: String,
    val data: String,
    val time: Long,
    val keyVersion: String
)

/** One network measurement for the data storage (DSB) kept until it is sent. */
data class LorraraDsbTable(
    val id: Long = 0,
    val d: String,
    val ls: String,
    val agp_enc: String,
    val agp_data: String,
    val service: String,
    val timestamp: Long,
    val lkv: String
)

/** The table of measurements for the logging server; nothing in the SDK reads it now. */
interface LorraraDao

class LorraraDao_Impl(@Suppress("unused") private val db: RoomDatabase) : LorraraDao {
    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}

interface LorraraDsbDao {
    suspend fun insertAll(vararg tables: LorraraDsbTable)

    /** Drops the records older than the retention time. */
    suspend fun deleteOldTime(): Int

    suspend fun findWithLimit(limit: Long): List<LorraraDsbTable>

    suspend fun delete(table: LorraraDsbTable): Int

    /** Drops the records encrypted with another key than the current one. */
    suspend fun deleteOldKeyVersion(currentKeyVersion: String): Int
}

class LorraraDsbDao_Impl(private val db: RoomDatabase) : LorraraDsbDao {
    private val writable get() = db.openHelper.writableDatabase

    override suspend fun insertAll(vararg tables: LorraraDsbTable) = withContext(Dispatchers.IO) {
        db.runInTransaction {
            tables.forEach { table ->
                val values = ContentValues().apply {
                    if (table.id != 0L) put("id", table.id)
                    put("dataset", table.d)
                    put("sdkVersion", table.ls)
                    put("encoded", table.agp_enc)
                    put("data", table.agp_data)
                    put("serviceKey", table.service)
                    put("time", table.timestamp)
                    put("keyVersion", table.lkv)
                }
                writable.insert(TABLE, SQLiteDatabase.CONFLICT_REPLACE, values)
            }
        }
    }

    override suspend fun deleteOldTime(): Int = withContext(Dispatchers.IO) {
        writable.delete(TABLE, "time < ?", arrayOf<Any>(System.currentTimeMillis() - RETENTION_MILLIS))
    }

    override suspend fun findWithLimit(limit: Long): List<LorraraDsbTable> = withContext(Dispatchers.IO) {
        db.query("SELECT * FROM $TABLE ORDER BY time ASC LIMIT ?", arrayOf<Any>(limit)).use { c ->
            val rows = mutableListOf<LorraraDsbTable>()
            while (c.moveToNext()) {
                rows += LorraraDsbTable(
                    id = c.getLong(c.getColumnIndexOrThrow("id")),
                    d = c.getString(c.getColumnIndexOrThrow("dataset")),
                    ls = c.getString(c.getColumnIndexOrThrow("sdkVersion")),
                    agp_enc = c.getString(c.getColumnIndexOrThrow("encoded")),
                    agp_data = c.getString(c.getColumnIndexOrThrow("data")),
                    service = c.getString(c.getColumnIndexOrThrow("serviceKey")),
                    timestamp = c.getLong(c.getColumnIndexOrThrow("time")),
                    lkv = c.getString(c.getColumnIndexOrThrow("keyVersion"))
                )
            }
            rows
        }
    }

    override suspend fun delete(table: LorraraDsbTable): Int = withContext(Dispatchers.IO) {
        writable.delete(TABLE, "id = ?", arrayOf<Any>(table.id))
    }

    override suspend fun deleteOldKeyVersion(currentKeyVersion: String): Int = withContext(Dispatchers.IO) {
        writable.delete(TABLE, "keyVersion != ?", arrayOf<Any>(currentKeyVersion))
    }

    companion object {
        private const val TABLE = "LorraraDsbTable"
        private const val RETENTION_MILLIS = 7L * 24 * 60 * 60 * 1000

        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
