package jp.co.weltalin.android.haas.storevisit.logging.model

import jp.co.weltalin.android.haas.storevisit.logging.data.database.BleTable
import jp.co.weltalin.android.haas.storevisit.logging.data.database.GpsTable
import jp.co.weltalin.android.haas.storevisit.logging.data.database.HistoryTable
import jp.co.weltalin.android.haas.storevisit.logging.data.database.SensorTable
import jp.co.weltalin.android.haas.storevisit.logging.data.database.WifiTable

/** One stored measurement with the rows of its scans and sensors, and the activity at its time. */
data class LocalPointData(
    val history: HistoryTable,
    val gps: GpsTable?,
    val wifi: List<WifiTable>,
    val ble: List<BleTable>,
    val sensor: SensorTable?,
    val activity: String
)

/** A place (debug) that the store-visit logging treats as the user's own spot. */
data class Myspot(
    val lat: Double,
    val lng: Double,
    val threshold: Int
)
