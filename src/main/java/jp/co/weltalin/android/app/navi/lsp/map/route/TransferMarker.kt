/*
 * Immutable value holding a latitude, longitude, integer icon and optional visibleZoomLevel.
 */
package jp.co.weltalin.android.app.navi.lsp.map.route

data class TransferMarker(
    val lat: Double,
    val lng: Double,
    val icon: Int,
    val visibleZoomLevel: Double? = null
)
