package jp.co.weltalin.android.haas.storevisit.logging.util

import jp.co.weltalin.android.haas.storevisit.logging.model.LocalPointData
import jp.co.weltalin.storevisit.moment.common.entity.Ble
import jp.co.weltalin.storevisit.moment.common.entity.Gps
import jp.co.weltalin.storevisit.moment.common.entity.Point
import jp.co.weltalin.storevisit.moment.common.entity.Wifi

/** The stored measurement as a point of the moment logic. */
fun LocalPointData.toPoint(): Point = Point(
    uuid = history.uuid,
    timestamp = history.createTime,
    wifi = wifi.map { Wifi(it.ssid, it.bssid, it.rssi, it.frequency) },
    gps = gps?.let { Gps(it.lat, it.lng, it.accuracy, it.timestamp) },
    ble = ble.map { Ble(it.name, it.address, it.rssi, it.adv) },
    pressure = sensor?.pressure,
    activity = activity
)
