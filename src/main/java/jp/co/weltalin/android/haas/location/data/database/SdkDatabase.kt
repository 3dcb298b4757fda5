package jp.co.weltalin.android.haas.location.data.database

import androidx.room.Dao
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.RoomDatabase

/**
 * The location database of the SDK (its Room implementation is SdkDatabase_Impl).
 */
abstract class SdkDatabase : RoomDatabase() {
    abstract val haasGpsDao: HaasGpsDao
    abstract val sensorEventDao: SensorEventDao
    abstract val secureHaasGpsDao: SecureHaasGpsDao
}

/** An encrypted location ("ts=..,lat=..,lon=..,acc=..") kept until it is sent. */
@Entity
data class HaasGpsTable(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val data: String,
    val time: Long,
    val keyVersion: String
)

/** An encrypted location ("lat=..,lon=..") for the secure send API, with its accuracy and time. */
@Entity
data class SecuredHaasGpsTable(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val g: String,
    val acc: Float,
    val ts: Long,
    val time: Long,
    val keyVersion: String
)

/** A battery temperature or pressure reading, with the Play services version and its send status. */
@Entity
data class SensorEventTable(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val batteryTemperature: Int?,
    val pressure: Float?,
    val timestamp: Long,
    val playServiceVer: String?,
    val status: Int = SensorEventSendStatus.NOT_SENT.value
) {
    enum class SensorEventSendStatus(val value: Int) {
        NOT_SENT(0),
        SEND_COMPLETE(1)
    }
}

@Dao
interface HaasGpsDao {
    suspend fun insertAll(vararg entity: HaasGpsTable)

    suspend fun find(): List<HaasGpsTable>

    suspend fun deleteAll(): Int
}

@Dao
interface SecureHaasGpsDao {
    suspend fun insertAll(vararg entity: SecuredHaasGpsTable)

    suspend fun find(): List<SecuredHaasGpsTable>

    suspend fun deleteById(idList: List<Int>): Int

    suspend fun deleteAll(): Int

    suspend fun deleteExpiredCache(expire: Int): Int
}

@Dao
interface SensorEventDao {
    suspend fun insertAll(vararg entities: SensorEventTable)

    suspend fun updateStatus(status: Int): Int

    suspend fun updateStatus(status: Int, idList: List<Int>): Int

    suspend fun deleteAll()

    suspend fun deleteByStatus(status: Int)

    suspend fun deleteByTimestamp(expire: Long)

    suspend fun getByStatus(status: Int): List<SensorEventTable>

    suspend fun getAsc(status: Int, limit: Int): List<SensorEventTable>

    suspend fun getAll(): List<SensorEventTable>
}
