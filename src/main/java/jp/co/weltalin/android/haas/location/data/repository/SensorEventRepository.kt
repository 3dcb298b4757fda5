/*
 * Gives callers one entry point over sensor events. Readings, reads, deletions and status updates
 * all go to the local SensorEventDataSource, and only postData goes to
 * NetworkSensorEventDataSource. Both sources are built once, from the same context and state, when
 * the repository is created.
 */
package jp.co.weltalin.android.haas.location.data.repository

import android.content.Context
import jp.co.weltalin.android.haas.location.data.database.SensorEventTable
import jp.co.weltalin.android.haas.location.model.BatteryTemperatureData
import jp.co.weltalin.android.haas.location.model.PressureData
import jp.co.weltalin.android.haas.location.util.HaasSdkHaasState

internal class SensorEventRepository(context: Context, state: HaasSdkHaasState) {

    private val localDataSource = SensorEventDataSource(context, state)
    private val networkDataSource = NetworkSensorEventDataSource(context, state)

    suspend fun addData(pressure: PressureData) {
        localDataSource.addData(pressure = pressure)
    }

    suspend fun addData(batteryTemperature: BatteryTemperatureData) {
        localDataSource.addData(batteryTemperature)
    }

    suspend fun getAllData(): List<SensorEventTable> {
        return localDataSource.selectAll()
    }

    suspend fun deleteAll() {
        localDataSource.deleteAll()
    }

    /**
     * Changes only the local rows with these ids and sends nothing, so uploading stays a separate
     * postData call.
     */
    suspend fun completed(idList: List<Int>) {
        localDataSource.updateAlreadySent(idList)
    }

    suspend fun cleanOldData() {
        localDataSource.clearStatus()
    }

    /**
     * A failed upload returns false instead of throwing, and local rows stay unchanged unless
     * completed is called afterwards.
     */
    suspend fun postData(data: List<SensorEventTable>): Boolean {
        return networkDataSource.addData(data)
    }

    /**
     * The callback is passed straight to the local source, which decides how often and with what
     * data it runs.
     */
    suspend fun getBatteryTemperature(callback: suspend (BatteryTemperatureData) -> Unit) {
        localDataSource.getBatteryTemperatureData(callback)
    }

    suspend fun getPressure(callback: suspend (PressureData) -> Unit) {
        localDataSource.getPressure(callback)
    }
}
