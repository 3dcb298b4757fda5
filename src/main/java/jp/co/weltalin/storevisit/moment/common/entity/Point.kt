package jp.co.weltalin.storevisit.moment.common.entity

/** One Wi-Fi access point as a scan saw it. */
data class Wifi(
    val ssid: String,
    val bssid: String,
    val rssi: Int,
    val frequency: Int
)

/** An access point reduced to what the similarity of two scans compares. */
data class WifiSetObject(
    val bssid: String,
    val rssi: Int
)

/** One BLE device as a scan saw it. */
data class Ble(
    val name: String,
    val address: String,
    val rssi: Int,
    val adv: String
)

/** A location fix. */
data class Gps(
    val lat: Double,
    val lng: Double,
    val accuracy: Float,
    val timestamp: Long
)

/**
 * One measurement of the surroundings: what the scans, the location and the pressure sensor gave
 * at one time, and the user's activity then (a GroupingMomentLogic.ActivityType name).
 */
data class Point(
    val uuid: String,
    val timestamp: Long,
    var wifi: List<Wifi>,
    var gps: Gps?,
    var ble: List<Ble>,
    val pressure: Float?,
    var activity: String
)

/** A run of consecutive measurements taken at one place. */
data class Moment(
    val points: List<Point>
)
