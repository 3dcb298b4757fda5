package jp.co.weltalin.android.haas.storevisit.logging.data.database

import androidx.lifecycle.LiveData
import androidx.room.RoomDatabase
import jp.co.weltalin.android.haas.core.data.DatabaseExecutor

/**
 * The store-visit logging database of the SDK (its Room implementation is SdkDatabase_Impl): one
 * HistoryTable row per measurement, with the rows of its location, scans and sensors.
 */
abstract class SdkDatabase : RoomDatabase() {
    abstract fun getGpsDao(): GpsDao
    abstract fun getWifiDao(): WifiDao
    abstract fun getBleDao(): BleDao
    abstract fun getSensorDao(): SensorDao
    abstract fun getActRecognitionDao(): ActRecognitionDao
    abstract fun getHistoryDao(): HistoryDao
}

internal object DBExecutor : DatabaseExecutor<SdkDatabase>("HaasSdkStorevisitLogging", SdkDatabase::class.java)

data class HistoryTable(
    val historyId: Long = 0,
    val uuid: String,
    val timelineId: Long? = null,
    val createTime: Long,
    val sendTime: Long? = null
)

data class GpsTable(
    val historyId: Long,
    val lat: Double,
    val lng: Double,
    val altitude: Double,
    val bearing: Float,
    val speed: Float,
    val accuracy: Float,
    val horizontalAccuracy: Float,
    val timestamp: Long
)

data class WifiTable(
    val historyId: Long,
    val ssid: String,
    val bssid: String,
    val rssi: Int,
    val frequency: Int,
    val timestamp: Long
)

data class BleTable(
    val historyId: Long,
    val name: String,
    val address: String,
    val rssi: Int,
    val adv: String,
    val timestamp: Long
)

data class SensorTable(
    val historyId: Long,
    val pressure: Float?,
    val accelerometerX: Float?,
    val accelerometerY: Float?,
    val accelerometerZ: Float?,
    val magneticX: Float?,
    val magneticY: Float?,
    val magneticZ: Float?,
    val timestamp: Long
)

data class ActRecognitionTable(
    val actRecognitionId: Long = 0,
    val activityType: Int,
    val transitionType: Int,
    val timestamp: Long
)

interface WifiDao {
    fun insert(wifiTable: WifiTable): Long
    fun delete(wifiTable: WifiTable)
    fun deleteAll()
    fun findAll(): List<WifiTable>
    fun findLatestAll(): List<WifiTable>
    fun find(list: List<Long>): LiveData<List<WifiTable>>
    fun find2(timestamp: Long): LiveData<List<WifiTable>>
    fun findLatestTimestampObservable(): LiveData<Long>
    fun findLatestAllObservable(): LiveData<List<WifiTable>>
    suspend fun insertAll(vararg wifiTable: WifiTable)
    suspend fun findFromHistoryId(historyId: Long): List<WifiTable>
    suspend fun find(historyId: Long): List<WifiTable>
}

interface BleDao {
    suspend fun insert(ble: BleTable): Long
    fun delete(wifi: WifiTable)
    fun deleteAll()
    suspend fun findAll(): List<BleTable>
    fun findLatestAllObservable(): LiveData<List<BleTable>>
    suspend fun insertAll(vararg bleTable: BleTable)
    suspend fun find(historyId: Long): List<BleTable>
}

interface SensorDao {
    suspend fun insert(log: SensorTable): Long
    fun delete(log: SensorTable)
    fun deleteAll()
    suspend fun find(historyId: Long): SensorTable?
    fun findAll(): List<SensorTable>
    fun findLatestObservable(): LiveData<SensorTable>
}

interface ActRecognitionDao {
    fun update(actRecognitionTable: ActRecognitionTable): Long
    fun insert(actRecognitionTable: ActRecognitionTable): Long
    fun delete(timestamp: Long): Int
    fun deleteAll()
    suspend fun findAll(): List<ActRecognitionTable>
    suspend fun find(endTimestamp: Long, limit: Int): List<ActRecognitionTable>
}
