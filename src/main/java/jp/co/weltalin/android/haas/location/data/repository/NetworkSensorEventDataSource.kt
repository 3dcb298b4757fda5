/*
 * Turns stored sensor rows into an upload payload and posts it, reporting the outcome only as a
 * Boolean. createJson maps each row to one data-set entry and adds the app package name and the
 * logger's telvevel value to it. addData then sends the payload through SensorEventStorageApi and
 * turns both unsuccessful responses and thrown errors into false.
 */
package jp.co.weltalin.android.haas.location.data.repository

import android.content.Context
import jp.co.weltalin.android.haas.core.logger.ReflectionLoggerTelveVel
import jp.co.weltalin.android.haas.core.util.SdkLog
import jp.co.weltalin.android.haas.location.data.database.SensorEventTable
import jp.co.weltalin.android.haas.location.data.network.SensorEventStorageApi
import jp.co.weltalin.android.haas.location.model.DataLakeDataSet
import jp.co.weltalin.android.haas.location.model.SensorData
import jp.co.weltalin.android.haas.location.model.SensorDataStorageSendData
import jp.co.weltalin.android.haas.location.util.HaasSdkHaasState

internal class NetworkSensorEventDataSource(
    context: Context,
    val state: HaasSdkHaasState
) {

    companion object {
        private const val TOKEN = "YOUR_SENSOR_STORAGE_TOKEN"
        private const val TAG = "NetworkSensorEventDataSource"
    }

    private val packageName = context.packageName
    private val customLoggerTelvevel = ReflectionLoggerTelveVel(context)

    private fun createJson(data: List<SensorEventTable>): SensorDataStorageSendData {
        // Each row's timestamp is divided by 1000 before it is sent, so 1500000 becomes 1500. The
        // telvevel and package name are the same for every entry in one payload.
        val listData = data.map {
            DataLakeDataSet(
                sensorData = SensorData(
                    battery = it.batteryTemperature,
                    pressure = it.pressure,
                    timestamp = (it.timestamp / 1000),
                    telvevel = customLoggerTelvevel.telvevel,
                    playServiceVer = it.playServiceVer,
                    packageName = packageName
                )
            )
        }

        return SensorDataStorageSendData(listData, TOKEN)
    }

    suspend fun addData(data: List<SensorEventTable>): Boolean {
        val sendData = createJson(data)
        return try {
            // An unsuccessful status comes back through isSuccessful as false rather than as an
            // exception. Any error thrown while sending or awaiting is caught below and also
            // yields false, so callers never see an exception from this method.
            val response = SensorEventStorageApi.send(sendData).await()
            SdkLog.debug(TAG, "response body : ${response.body()}")
            SdkLog.debug(TAG, "Response raw : ${response.raw()}")
            response.isSuccessful
        } catch (t: Throwable) {
            SdkLog.warn(TAG, "request failed.", t)
            false
        }
    }
}
