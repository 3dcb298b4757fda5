/*
 * Builds a check-in request from one PointData snapshot, posts it and returns a new check-in ID on
 * success. The request carries the device model and SDK level, the floor and position, rounded
 * GPS, pressure, Wi-Fi scans, BLE scan results and the cassette value. A snapshot without GPS, or
 * a failed post, yields null, while coroutine cancellation reaches the caller.
 */
package jp.co.weltalin.android.haas.storevisit.checkin.data.repository

import android.os.Build
import java.util.UUID
import kotlin.coroutines.cancellation.CancellationException
import jp.co.weltalin.android.haas.core.util.SdkLog
import jp.co.weltalin.android.haas.storevisit.checkin.data.network.CheckInApi
import jp.co.weltalin.android.haas.storevisit.checkin.data.network.CheckInApiPostParameter
import jp.co.weltalin.android.haas.storevisit.checkin.model.CassetteType
import jp.co.weltalin.android.haas.storevisit.common.model.PointData
import jp.co.weltalin.android.haas.storevisit.common.model.getAdv

internal class NetworkPointDataSource {

    suspend fun addData(gid: String, floor: Int, position: Int, data: PointData, cassette: CassetteType): UUID? {
        SdkLog.debug(TAG, "checkIn post")

        // The ID is generated before any checks, so it is dropped when null is returned. It is
        // sent as the request ID and returned unchanged on success.
        val checkinId = UUID.randomUUID()
        val device = CheckInApiPostParameter.Device(Build.MODEL, Build.VERSION.SDK_INT)
        val option = CheckInApiPostParameter.Option(floor, position)

        // Coordinates are rounded to three decimal places
        val gps = data.gps?.let {
            // For example, a latitude of 35.68149 becomes 35681.49, rint gives 35681.0, and
            // dividing gives 35.681.
            CheckInApiPostParameter.Sensor.GPS(
                Math.rint(it.lastLocation.latitude * 1000.0) / 1000.0,
                Math.rint(it.lastLocation.longitude * 1000.0) / 1000.0,
                it.lastLocation.accuracy,
                it.lastLocation.altitude
            )
        } ?: return null

        // Missing pressure is sent as 0f, and missing Wi-Fi or BLE lists as empty lists, so GPS is
        // the only required part.
        val press = data.sensorData?.press ?: 0f
        val wifi = data.wifi?.map {
            CheckInApiPostParameter.Sensor.Wifi(
                it.SSID,
                it.BSSID,
                it.level,
                it.frequency,
            )
        } ?: listOf()
        val ble = data.ble?.map {
            CheckInApiPostParameter.Sensor.Ble(
                it.device.name ?: "",
                it.device.address,
                it.rssi,
                it.getAdv()
            )
        } ?: listOf()
        val createTime = data.createTime / 1000
        val sensor = CheckInApiPostParameter.Sensor(gps, press, wifi, ble)

        val params = CheckInApiPostParameter(checkinId.toString(), gid, device, option, createTime, sensor, cassette.value)

        try {
            // Any exception thrown while posting, except cancellation, is logged and yields null, the same as no GPS.
            CheckInApi.postAsync("YOUR_CLIENT_ID", params).await()
        } catch (e: CancellationException) {
            // Rethrown so that cancelling the calling coroutine stops it instead of turning into a
            // null result.
            throw e
        } catch (e: Throwable) {
            SdkLog.warn(TAG, "request failed.", e)
            return null
        }
        SdkLog.debug(TAG, "success.")
        return checkinId
    }

    companion object {
        val TAG = "NetworkPointDataSource"
    }
}
