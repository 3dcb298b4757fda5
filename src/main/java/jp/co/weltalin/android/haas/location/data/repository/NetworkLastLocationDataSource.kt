package jp.co.weltalin.android.haas.location.data.repository

import android.location.Location
import jp.co.weltalin.android.hssens.HSmartSensor
import jp.co.weltalin.android.yas.core.AdfLink
import org.json.JSONObject
import java.util.UUID
import java.util.concurrent.TimeUnit

internal class NetworkLastLocationDataSource {
    private val coreLogger = AdfLink.getInstance()
    private val hSmartSensor = HSmartSensor.getInstance()

    private fun createLastLocationValue(rawLat: Double, rawLon: Double, acc: Float): String {
        val time = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
        // Rounds to three decimals, e.g. 35.68127 becomes 35.681. Math.rint rounds an exact half
        // to the even neighbour.
        val lat = Math.rint(rawLat * 1000.0) / 1000.0
        val lng = Math.rint(rawLon * 1000.0) / 1000.0

        return "ts=$time,lat=$lat,lon=$lng,acc=$acc"
    }

    /**
     * Packs everything into one "ts=..,lat=..,lon=..,acc=.." string under "__all". The timestamp
     * is send time, not fix time.
     */
    fun send(location: Location) {
        val params = hashMapOf(
            "locntf" to "1",
            "__all" to createLastLocationValue(location.latitude, location.longitude, location.accuracy),
            "__lsdkv" to "1.10.0"
        )
        hSmartSensor.send("sensorlocation_realtime_enc", params)
    }

    fun send(location: Location, serviceKey: String) {
        // Location.time is in milliseconds. Integer division truncates, so 1700000000999 becomes
        // 1700000000.
        val geoTimeStamp = location.time / 1000
        val nowTimeStamp = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
        val lat = Math.rint(location.latitude * 1000.0) / 1000.0
        val lon = Math.rint(location.longitude * 1000.0) / 1000.0
        // A fresh random id per call, so sending the same location twice gives two distinct
        // events.
        val eventId = UUID.randomUUID().toString()
        val jsonObject = JSONObject(
            hashMapOf(
                KEY_ID to eventId,
                KEY_GEO_TIMESTAMP to geoTimeStamp,
                KEY_SEND_TIMESTAMP to nowTimeStamp,
                KEY_SERVICE to serviceKey,
                KEY_LIMIT_LATITUDE to lat,
                KEY_LIMIT_LONGITUDE to lon,
                KEY_ALL_ACCURACY to location.accuracy,
                "__lsdkv" to "1.10.0"
            ).toMap()
        )

        // The JSON keys come from the map, so entry order in the output is not fixed.
        coreLogger.sendLog(CORE_LOGGER_TOKEN_PROD, PROJECT_SILOP_PROD, DATASET, jsonObject.toString())
    }

    companion object {
        private const val TAG = "NetworkLastLocationDataSource"
        private const val PROJECT_SILOP_DEV = "yjnotification_dev"
        private const val PROJECT_SILOP_PROD = "yjnotification"
        private const val CORE_LOGGER_TOKEN_DEV = "YOUR_CORE_LOGGER_TOKEN_DEV"
        private const val CORE_LOGGER_TOKEN_PROD = "YOUR_CORE_LOGGER_TOKEN_PROD"
        private const val DATASET = "user_location"

        // json fields
        private const val KEY_ID = "id"
        private const val KEY_GEO_TIMESTAMP = "geo_ts"
        private const val KEY_SEND_TIMESTAMP = "send_ts"
        private const val KEY_SERVICE = "srv"
        private const val KEY_LIMIT_LATITUDE = "lat"
        private const val KEY_LIMIT_LONGITUDE = "lon"
        private const val KEY_ALL_ACCURACY = "acc"
    }
}
