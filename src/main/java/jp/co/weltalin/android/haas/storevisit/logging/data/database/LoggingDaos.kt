package jp.co.weltalin.android.haas.storevisit.logging.data.database

import android.bluetooth.le.ScanResult as BleScanResult
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.net.wifi.ScanResult
import androidx.room.RoomDatabase
import com.google.android.gms.location.DetectedActivity
import com.google.android.gms.location.LocationResult
import java.util.UUID
import jp.co.weltalin.android.haas.storevisit.common.model.SerializeSensorData
import jp.co.weltalin.android.haas.storevisit.logging.model.LocalPointData
import jp.co.weltalin.storevisit.moment.grouping.GroupingMomentLogic
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The location row of a measurement. */
interface GpsDao {
    suspend fun insert(gps: GpsTable): Long
    suspend fun find(historyId: Long): GpsTable?
}

class GpsDao_Impl(private val db: RoomDatabase) : GpsDao {
    override suspend fun insert(gps: GpsTable): Long = withContext(Dispatchers.IO) {
        val values = ContentValues().apply {
            put("historyId", gps.historyId)
            put("lat", gps.lat)
            put("lng", gps.lng)
            put("altitude", gps.altitude)
            put("bearing", gps.bearing)
            put("speed", gps.speed)
            put("accuracy", gps.accuracy)
            put("horizontalAccuracy", gps.horizontalAccuracy)
            put("timestamp", gps.timestamp)
        }
        db.openHelper.writableDatabase.insert("GpsTable", SQLiteDatabase.CONFLICT_REPLACE, values)
    }

    override suspend fun find(historyId: Long): GpsTable? = withContext(Dispatchers.IO) {
        db.query("SELECT * FROM GpsTable WHERE historyId = ?", arrayOf<Any>(historyId)).use { c ->
            if (!c.moveToFirst()) return@use null
            GpsTable(
                historyId = c.getLong(c.getColumnIndexOrThrow("historyId")),
                lat = c.getDouble(c.getColumnIndexOrThrow("lat")),
                lng = c.getDouble(c.getColumnIndexOrThrow("lng")),
                altitude = c.getDouble(c.getColumnIndexOrThrow("altitude")),
                bearing = c.getFloat(c.getColumnIndexOrThrow("bearing")),
                speed = c.getFloat(c.getColumnIndexOrThrow("speed")),
                accuracy = c.getFloat(c.getColumnIndexOrThrow("accuracy")),
                horizontalAccuracy = c.getFloat(c.getColumnIndexOrThrow("horizontalAccuracy")),
                timestamp = c.getLong(c.getColumnIndexOrThrow("timestamp"))
            )
        }
    }

    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}

/**
 * The measurements: each HistoryTable row joins the rows of one measurement; a row is unsent
 * while its sendTime is null.
 */
abstract class HistoryDao(private val room: RoomDatabase) {
    private val writable get() = room.openHelper.writableDatabase

    private suspend fun insertHistory(createTime: Long): Long = withContext(Dispatchers.IO) {
        val values = ContentValues().apply {
            put("uuid", UUID.randomUUID().toString())
            put("createTime", createTime)
        }
        writable.insert("HistoryTable", SQLiteDatabase.CONFLICT_REPLACE, values)
    }

    /**
     * Stores one measurement (the scans, the last fix of the location result and the sensors);
     * returns its history id.
     */
    suspend fun insertHistoryAndSensorInTransaction(
        db: SdkDatabase,
        wifi: List<ScanResult>?,
        ble: List<BleScanResult>?,
        gps: LocationResult?,
        sensor: SerializeSensorData?,
        createTime: Long
    ): Long {
        val historyId = insertHistory(createTime)
        wifi?.let { results ->
            db.getWifiDao().insertAll(*results.map {
                @Suppress("DEPRECATION")
                WifiTable(historyId, it.SSID ?: "", it.BSSID ?: "", it.level, it.frequency, createTime)
            }.toTypedArray())
        }
        ble?.let { results ->
            db.getBleDao().insertAll(*results.map {
                val adv = it.scanRecord?.bytes?.joinToString("") { b -> "%02x".format(b) } ?: ""
                BleTable(historyId, it.device?.name ?: "", it.device?.address ?: "", it.rssi, adv, createTime)
            }.toTypedArray())
        }
        gps?.lastLocation?.let { location ->
            db.getGpsDao().insert(
                GpsTable(
                    historyId, location.latitude, location.longitude, location.altitude, location.bearing,
                    location.speed, location.accuracy, location.accuracy, location.time
                )
            )
        }
        sensor?.let {
            db.getSensorDao().insert(
                SensorTable(
                    historyId, it.press, it.accelerometerX, it.accelerometerY, it.accelerometerZ,
                    it.magneticX, it.magneticY, it.magneticZ, createTime
                )
            )
        }
        return historyId
    }

    private suspend fun deleteHistories(where: String, args: Array<Any>) = withContext(Dispatchers.IO) {
        room.runInTransaction {
            val ids = "SELECT historyId FROM HistoryTable WHERE $where"
            listOf("GpsTable", "WifiTable", "BleTable", "SensorTable").forEach { table ->
                writable.delete(table, "historyId IN ($ids)", args)
            }
            writable.delete("HistoryTable", where, args)
        }
    }

    /** Deletes the measurements made up to the given time. */
    suspend fun deleteDataInTransaction(db: SdkDatabase, to: Long) {
        deleteHistories("createTime <= ?", arrayOf(to))
        db.getActRecognitionDao().delete(to)
    }

    /** Deletes the measurements that were sent. */
    suspend fun deleteSentDataInTransaction(db: SdkDatabase) {
        deleteHistories("sendTime IS NOT NULL", arrayOf())
    }

    /**
     * The unsent measurements made from..to, oldest first, each with the user's activity then
     * (the last activity transition before it; UNKNOWN without one).
     */
    suspend fun findUnsentPointData(from: Long, to: Long): List<LocalPointData> {
        val db = room as SdkDatabase
        val histories = withContext(Dispatchers.IO) {
            room.query(
                "SELECT * FROM HistoryTable WHERE sendTime IS NULL AND createTime BETWEEN ? AND ? ORDER BY createTime",
                arrayOf<Any>(from, to)
            ).use { c ->
                val rows = mutableListOf<HistoryTable>()
                while (c.moveToNext()) {
                    val timeline = c.getColumnIndexOrThrow("timelineId")
                    val send = c.getColumnIndexOrThrow("sendTime")
                    rows += HistoryTable(
                        historyId = c.getLong(c.getColumnIndexOrThrow("historyId")),
                        uuid = c.getString(c.getColumnIndexOrThrow("uuid")),
                        timelineId = if (c.isNull(timeline)) null else c.getLong(timeline),
                        createTime = c.getLong(c.getColumnIndexOrThrow("createTime")),
                        sendTime = if (c.isNull(send)) null else c.getLong(send)
                    )
                }
                rows
            }
        }
        return histories.map { history ->
            val activity = db.getActRecognitionDao().find(history.createTime, 1).firstOrNull()
            LocalPointData(
                history = history,
                gps = db.getGpsDao().find(history.historyId),
                wifi = db.getWifiDao().find(history.historyId),
                ble = db.getBleDao().find(history.historyId),
                sensor = db.getSensorDao().find(history.historyId),
                activity = activity?.let { activityName(it.activityType) } ?: GroupingMomentLogic.ActivityType.UNKNOWN.activity
            )
        }
    }

    /** Marks the measurements made from..to as sent now; returns how many. */
    suspend fun updateSendTime(from: Long, to: Long): Int = withContext(Dispatchers.IO) {
        val values = ContentValues().apply { put("sendTime", System.currentTimeMillis()) }
        writable.update(
            "HistoryTable", SQLiteDatabase.CONFLICT_NONE, values,
            "sendTime IS NULL AND createTime BETWEEN ? AND ?", arrayOf<Any>(from, to)
        )
    }

    private fun activityName(type: Int): String = when (type) {
        DetectedActivity.IN_VEHICLE -> GroupingMomentLogic.ActivityType.IN_VEHICLE
        DetectedActivity.ON_BICYCLE -> GroupingMomentLogic.ActivityType.ON_BICYCLE
        DetectedActivity.ON_FOOT -> GroupingMomentLogic.ActivityType.ON_FOOT
        DetectedActivity.RUNNING -> GroupingMomentLogic.ActivityType.RUNNING
        DetectedActivity.STILL -> GroupingMomentLogic.ActivityType.STILL
        DetectedActivity.WALKING -> GroupingMomentLogic.ActivityType.WALKING
        else -> GroupingMomentLogic.ActivityType.UNKNOWN
    }.activity
}

class HistoryDao_Impl(room: RoomDatabase) : HistoryDao(room) {
    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
