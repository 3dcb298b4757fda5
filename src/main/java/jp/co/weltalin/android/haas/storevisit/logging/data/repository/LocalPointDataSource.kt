package jp.co.weltalin.android.haas.storevisit.logging.data.repository

import android.content.Context
import android.net.wifi.ScanResult
import com.google.android.gms.location.LocationResult
import jp.co.weltalin.android.haas.core.model.Result
import jp.co.weltalin.android.haas.storevisit.common.model.SerializeSensorData
import jp.co.weltalin.android.haas.storevisit.logging.data.database.DBExecutor
import jp.co.weltalin.android.haas.storevisit.logging.model.LocalPointData
import jp.co.weltalin.android.haas.storevisit.logging.util.toPoint
import jp.co.weltalin.storevisit.moment.common.entity.Point

/**
 * Local data source for point data
 * @constructor
 *
 * @param context Context
 */
class LocalPointDataSource(private val context: Context) {

    /**
     * Insert point data into DB
     *
     * @param wifi Wi-Fi scan result
     * @param ble BLE scan result
     * @param gps Location data
     * @param sensor Sensor data
     * @param createTime Creation time
     * @return Value returned by the insert, or 0 on failure
     */
    suspend fun addData(
        wifi: List<ScanResult>?,
        ble: List<android.bluetooth.le.ScanResult>?,
        gps: LocationResult?,
        sensor: SerializeSensorData?,
        createTime: Long,
    ): Long {
        val res = DBExecutor.execute(context) { db ->
            db.getHistoryDao().insertHistoryAndSensorInTransaction(
                db,
                wifi,
                ble,
                gps,
                sensor,
                createTime,
            )
        }
        // Any result other than Result.Success becomes 0, so callers cannot tell a failed insert
        // from one that returned 0.
        return (res as? Result.Success)?.data ?: 0
    }

    /**
     * Delete point data from DB
     *
     * @param to Deletion end time
     */
    suspend fun deleteData(to: Long) {
        // The result is discarded, so a failed delete is not reported to the caller.
        DBExecutor.execute(context) { db ->
            db.getHistoryDao().deleteDataInTransaction(
                db,
                to,
            )
        }
    }

    /**
     * Delete sent point data from DB
     */
    suspend fun deleteSentData() {
        // As with deleteData, a failure here is silently ignored.
        DBExecutor.execute(context) { db ->
            db.getHistoryDao().deleteSentDataInTransaction(
                db
            )
        }
    }

    /**
     * Get unsent point data in a time period
     *
     * @param from Start time
     * @param to End time
     * @return List of converted point data
     */
    suspend fun getUnsentData(from: Long, to: Long): List<Point> {
        val res = DBExecutor.execute(context) { db ->
            db.getHistoryDao().findUnsentPointData(from, to)
        }
        // A failed query yields an empty list, which looks the same as having no unsent data in
        // the range.
        val history = (res as? Result.Success)?.data ?: emptyList<LocalPointData>()
        return history.map { item -> item.toPoint() }
    }

    /**
     * Update the send time of point data in a time period
     *
     * @param from Update start time
     * @param to Update end time
     * @return Number of updated records, or 0 on failure
     */
    suspend fun updateSendTime(from: Long, to: Long): Int {
        val res = DBExecutor.execute(context) { db ->
            db.getHistoryDao().updateSendTime(from, to)
        }
        // A failed update and an update matching no rows both return 0, so a caller cannot treat 0
        // as proof that nothing was pending.
        return (res as? Result.Success)?.data ?: 0
    }
}
