package jp.co.weltalin.android.haas.storevisit.common.model

/**
 * The sensor readings taken with one measurement: pressure (hPa), accelerometer (m/s²) and
 * magnetic field (µT); each is null when the device has no such sensor.
 */
data class SerializeSensorData(
    val press: Float? = null,
    val accelerometerX: Float? = null,
    val accelerometerY: Float? = null,
    val accelerometerZ: Float? = null,
    val magneticX: Float? = null,
    val magneticY: Float? = null,
    val magneticZ: Float? = null
)
