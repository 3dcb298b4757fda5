/*
 * Latitude/longitude, icon value and optional name of one landmark.
 */
package jp.co.weltalin.android.app.navi.lsp.map.route

data class LandmarkMarker(
    val lat: Double,
    val lng: Double,
    val icon: Int,
    val name: String? = null
)
