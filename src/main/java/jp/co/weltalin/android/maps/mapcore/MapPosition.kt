/*
 * Immutable snapshot of the camera, tagged with the event type and change reason. toString uses
 * shortened lat and lng labels.
 */
package jp.co.weltalin.android.maps.mapcore

data class MapPosition(
    val type: MapPositionEventType,
    val reason: MapPositionChangeReason,
    val latitude: Double,
    val longitude: Double,
    val zoom: Double,
    val bearing: Double,
    val pitch: Double
) {
    override fun toString(): String {
        return "MapPosition(type=$type, reason=$reason, lat=$latitude, lng=$longitude, zoom=$zoom, bearing=$bearing, pitch=$pitch)"
    }
}
