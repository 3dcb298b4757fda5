/*
 * A saved map state with location mode, floor, style and camera values, all nullable. geoHash is
 * non-null only when both coordinates exist, and hasState says whether any camera value is
 * present.
 */
package jp.co.weltalin.android.app.map.multitask.tabs

import jp.co.weltalin.android.app.navi.lsp.location.LocationMode
import jp.co.weltalin.android.app.navi.lsp.models.ReverseGeocoderModel

data class MapAttributes(
    val locationMode: LocationMode?,
    val floor: Int? = null,
    val style: String? = null,
    val lat: Double? = null,
    val lng: Double? = null,
    val zoom: Double? = null,
    val pitch: Double? = null,
    val bearing: Double? = null
): TabParam {
    val geoHash
        get() = if (lat != null && lng != null) {
            ReverseGeocoderModel.encodeGeoHash(lat, lng)
        } else {
            null
        }

    /**
     * A lat without a lng, or a lng without a lat, does not count.
     */
    val hasState
        get() = (lat != null && lng != null) || zoom != null || pitch != null || bearing != null
}
