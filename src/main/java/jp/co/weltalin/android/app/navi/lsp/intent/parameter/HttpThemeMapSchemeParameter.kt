/*
 * Parses an http theme-map link into coordinates, a theme id, gid, name, an area-cut point and
 * zoom. setParameters rejects links without "id" before storing anything. On the
 * "/theme/creator/place" path it also requires gid, while every other path that has an id passes.
 */
package jp.co.weltalin.android.app.navi.lsp.intent.parameter

import pushfilter.LatLngSource
import pushfilter.PushFilter
import pushfilter.ZoomSource

class HttpThemeMapSchemeParameter(scheme: String?, host: String?, path: String?) :
    HttpSchemeParameter(scheme, host, path, "httpTheme"),
    LatLngSource,
    ZoomSource,
    PushFilter {
    override var lat: Double? = null
        private set
    override var lon: Double? = null
        private set
    override var gid: String? = null
        private set
    var id: String? = null
        private set
    var name: String? = null
    override var zoom: Int? = null
        private set
    var areaCutLat: Double? = null
    var areaCutLng: Double? = null
    var areaCut = false

    override fun hasLatLng(): Boolean {
        return lat != null && lon != null
    }

    override fun setParameters(parameters: Map<String, String?>): Boolean {
        val point = parseAsCoordinate(parameters, "lat", "lon", null)
        id = parameters["id"]
        // Returning here leaves lat, lon and all later fields untouched, even though the point was
        // already parsed.
        if (id == null) {
            return false
        }
        point?.let {
            lat = it[0]
            lon = it[1]
        }
        gid = parameters["gid"]

        val areaCutPoint = parseAsCoordinate(parameters, "areaCutLat", "areaCutLng", null)
        areaCutPoint?.let {
            areaCutLat = it[0]
            areaCutLng = it[1]
        }

        name = parameters["name"].toString()

        // toBoolean on a nullable String yields true only for "true" in any letter case, so an
        // absent key gives false.
        areaCut = parameters["areaCut"].toBoolean()

        zoom =
            parseAsInteger(parameters, "zoom", null)

        return if (path == "/theme/creator/place") {
            gid != null
        } else true
    }

    override val absoluteZoom: Double?
        get() = null

    override val defaultZoomLevel: Double
        get() = 14.0
}
