/*
 * Text and latitude/longitude position of a single map label.
 */
package jp.co.weltalin.android.app.navi.lsp.map.route

data class LabelMarker(
    val text: String,
    val lat: Double,
    val lng: Double,
)
