package jp.co.weltalin.android.haas.location.model

import com.squareup.moshi.Json

/** A battery temperature reading, in tenths of a degree Celsius as the battery broadcast gives it. */
data class BatteryTemperatureData(val battery_temperature: Int)

/** An air pressure reading, in hPa. */
data class PressureData(val pressure: Float)

/** One sensor record as the data storage takes it. */
data class SensorData(
    val battery: Int?,
    val pressure: Float?,
    val timestamp: Long,
    val telvevel: String,
    @Json(name = "play_service_ver") val playServiceVer: String?,
    @Json(name = "package_name") val packageName: String
)

data class DataLakeDataSet(
    @Json(name = "sensor_data") val sensorData: SensorData
)

/** Body of the sensor data storage API: the records and the token of the data set. */
data class SensorDataStorageSendData(
    val data: List<DataLakeDataSet>,
    val token: String
)

/** Body of the secure send API: the service and its encrypted locations. */
data class SecureSendData(
    val service: String,
    @Json(name = "key_version") val keyVersion: String,
    val locations: List<Location>
) {
    data class Location(val g: String, val acc: Float, val ts: Long)
}
