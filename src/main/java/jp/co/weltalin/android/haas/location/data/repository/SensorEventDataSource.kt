/*
 * Stores sensor readings in a local database and collects battery-temperature and pressure
 * readings from receivers. addData writes one row per call, stamped with the current time and the
 * Google Play services version. selectAll, updateAlreadySent and clearStatus let callers read
 * rows, mark them sent and then remove them. The two collectors register a receiver on the main
 * thread, read its channel on the IO dispatcher, hand each value to the callback and unregister,
 * all within a fixed timeout.
 */
package jp.co.weltalin.android.haas.location.data.repository

import android.content.Context
import java.util.Date
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import jp.co.weltalin.android.haas.core.model.Result
import jp.co.weltalin.android.haas.core.util.SdkLog
import jp.co.weltalin.android.haas.location.data.database.DBExecutor
import jp.co.weltalin.android.haas.location.data.database.SensorEventTable
import jp.co.weltalin.android.haas.location.data.sensor.BatteryTemperatureModelImpl
import jp.co.weltalin.android.haas.location.data.sensor.PressureModelImpl
import jp.co.weltalin.android.haas.location.model.BatteryTemperatureData
import jp.co.weltalin.android.haas.location.model.PressureData
import jp.co.weltalin.android.haas.location.util.HaasSdkHaasState
import jp.co.weltalin.android.haas.location.util.HaasSensorEventStatusType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * sensor event db datasource for repository
 */
class SensorEventDataSource constructor(
    private val context: Context,
    private val state: HaasSdkHaasState,
) {

    companion object {
        private val TAG = "SensorEventDataSource"
        private val TEMPERATURE_TIMEOUT_MSEC = TimeUnit.SECONDS.toMillis(60)
        private val PRESSURE_TIMEOUT_MSEC = TimeUnit.SECONDS.toMillis(5)
        /**
         * Age limit used by clearStatus: 5 days, which is 432,000,000 ms.
         */
        internal val SENSOR_DATA_EXPIRED = TimeUnit.DAYS.toMillis(5)
    }

    /**
     * Replaced on every collection call, so unregisterReceiver always acts on the most recently
     * created receiver.
     */
    private lateinit var sensorEventModel: BatteryTemperatureModelImpl
    private lateinit var pressureEventModel: PressureModelImpl

    /**
     * sensor event add db
     */
    suspend fun addData(batteryTemperature: BatteryTemperatureData? = null, pressure: PressureData? = null) {
        // The version name is cut at its first "(" and trimmed, so "1.2.3 (abc)" becomes "1.2.3".
        // A string with no "(", or one that starts with it, is kept whole. A missing package or
        // any other failure gives null.
        val psversion = try {
            context.packageManager.getPackageInfo("com.google.android.gms", 0).versionName.let {
                val index = it.indexOf("(")
                if (index > 0) it.substring(0, index).trim() else it
            }
        } catch (e: Throwable) {
            null
        }
        // Both readings are optional, so a row may hold a temperature, a pressure, both or
        // neither.
        DBExecutor.execute(context) { db ->
            db.sensorEventDao.insertAll(
                SensorEventTable(
                    batteryTemperature = batteryTemperature?.battery_temperature,
                    pressure = pressure?.pressure,
                    playServiceVer = psversion,
                    timestamp = Date().time
                )
            )
        }
    }

    /**
     * sensor event delete db
     */
    suspend fun deleteAll() {
        DBExecutor.execute(context) { db ->
            db.sensorEventDao.deleteAll()
        }
    }

    /**
     * sensor event select db
     */
    suspend fun selectAll(): List<SensorEventTable> {
        val result = DBExecutor.execute(context) { db ->
            db.sensorEventDao.getAll()
        }
        // A failed query gives an empty list rather than an error, so callers cannot tell a
        // failure from an empty table.
        return when (result) {
            is Result.Success -> result.data
            else -> null
        } ?: emptyList()
    }

    /**
     * sensor event update status db
     */
    suspend fun updateAlreadySent(idList: List<Int>) {
        // Only the rows whose ids are in idList change status; an empty list updates nothing.
        DBExecutor.execute(context) { db ->
            db.sensorEventDao.updateStatus(
                SensorEventTable.SensorEventSendStatus.SEND_COMPLETE.value, idList
            )
        }
    }

    suspend fun clearStatus() {
        DBExecutor.execute(context) { db ->
            db.sensorEventDao.deleteByStatus(SensorEventTable.SensorEventSendStatus.SEND_COMPLETE.value)
            // Rows of any status whose timestamp is more than five days before now are also
            // deleted.
            db.sensorEventDao.deleteByTimestamp(Date().time - SENSOR_DATA_EXPIRED)
        }
    }

    /**
     * sensor to get temperature data.
     *
     * @param callback Callback for data retrieved
     */
    suspend fun getBatteryTemperatureData(callback: suspend (BatteryTemperatureData) -> Unit) {
        val startTime = System.currentTimeMillis()
        try {
            // The channel loop below only ends when the channel closes, so this 60-second limit is
            // what normally ends collection.
            withTimeout(TEMPERATURE_TIMEOUT_MSEC) {
                SdkLog.debug(TAG, "get sensor event data...")
                // The status changes to EventStarted before the receiver exists and to
                // EventCompleted only after a normal or cancelled finish.
                state.changeStatus(HaasSensorEventStatusType.EventStarted)

                // listener register
                sensorEventModel = BatteryTemperatureModelImpl(context)
                var channel: ReceiveChannel<BatteryTemperatureData>? = null
                // The receiver is registered on the main thread, while the loop that reads from it
                // runs on the IO dispatcher.
                withContext(Dispatchers.Main) {
                    channel = sensorEventModel.registerReceiver()
                }

                // data receiver
                withContext(Dispatchers.IO) {
                    channel?.let { receiver ->
                        for (temperatureData in receiver) {
                            // The callback runs once for each reading until the channel closes or
                            // the timeout cancels the loop.
                            callback(temperatureData)
                        }
                    }
                }
            }
        } catch (e: CancellationException) {
            // timeout or cancellation ends the check normally
        } catch (t: Throwable) {
            // On any other error the receiver is unregistered and the error is rethrown, so
            // EventCompleted is not set.
            SdkLog.debug(TAG, "sensor check finish.")
            sensorEventModel.unregisterReceiver()
            throw t
        }

        // Reached after a timeout, a cancellation or the channel closing, so the receiver is
        // unregistered in each of these cases.
        SdkLog.debug(TAG, "sensor check finish.")
        sensorEventModel.unregisterReceiver()

        val elapsedTime = System.currentTimeMillis() - startTime
        SdkLog.debug(TAG, "elapsed time : $elapsedTime")

        state.changeStatus(HaasSensorEventStatusType.EventCompleted)
    }

    /**
     * sensor get pressure data.
     */
    suspend fun getPressure(callback: suspend (PressureData) -> Unit) {

        // The 5-second limit covers registering the receiver, waiting for a reading and
        // unregistering.
        withTimeout(PRESSURE_TIMEOUT_MSEC) {
            try {
                pressureEventModel = PressureModelImpl(context)
                var channel: ReceiveChannel<PressureData>? = null
                withContext(Dispatchers.Main) {
                    channel = pressureEventModel.registerReceiver()
                }
                withContext(Dispatchers.IO) {
                    // Only the first value is read. If the receive fails, for example because the
                    // channel is closed, the result is null and the callback is skipped.
                    runCatching {
                        channel?.receive()
                    }.getOrNull()?.let {
                        callback.invoke(it)
                    }
                }
            } catch (e: CancellationException) {
                // noop
            } catch (e: Throwable) {
                pressureEventModel.unregisterReceiver()
                throw e
            }
            pressureEventModel.unregisterReceiver()
        }
    }

}
