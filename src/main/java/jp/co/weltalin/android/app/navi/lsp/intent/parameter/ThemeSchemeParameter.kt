/*
 * Holds the parameters of a theme deep link and exposes them through the push-filter location,
 * zoom, map type and current-location interfaces. setParameters fills the raw values, and the
 * getters add defaults: 0.0 coordinates, zoom 14 and the MAP map type. setCurrentLocation may
 * later replace the coordinates with a device fix. The "/top" path skips parsing, so every getter
 * then returns its default.
 */
package jp.co.weltalin.android.app.navi.lsp.intent.parameter

import android.location.Location
import jp.co.weltalin.android.app.navi.lsp.intent.parameter.enums.CurrentPosition
import jp.co.weltalin.android.app.navi.lsp.intent.parameter.enums.MapType
import pushfilter.CurrentLocationAware
import pushfilter.LatLngSource
import pushfilter.PushFilter
import pushfilter.ZoomAdjustable
import pushfilter.ZoomSource

class ThemeSchemeParameter(path: String?) :
    SchemeParameter("yjmap", "theme", path),
    LatLngSource,
    ZoomAdjustable,
    ZoomSource,
    CurrentLocationAware,
    PushFilter {
    private var latValue: Double? = null
    private var lonValue: Double? = null
    private var zoomValue: Int? = null
    override var absoluteZoom: Double? = null
        private set
    private var mapTypeValue: MapType? = null
    private var layer: MapsSchemeParameter.Layer? = null
    var type: String? = null
    private var current: CurrentPosition? = null
    var subtype: String? = null
    override var gid: String? = null
        private set

    override var filter: String? = null
        private set
    var id: String? = null
    var areaCutLat: Double? = null
    var areaCutLng: Double? = null
    var areaCut = false
    var name: String? = null

    /**
     * lat and lon never return null; hasLatLng, which checks the raw values, tells a stored
     * coordinate apart from this 0.0 fallback.
     */
    override val lat: Double?
        get() = latValue ?: 0.0

    override val lon: Double?
        get() = lonValue ?: 0.0

    override val defaultZoomLevel: Double
        get() = 14.0

    override val zoom: Int?
        get() = zoomValue ?: 14

    override fun hasLatLng(): Boolean {
        return latValue != null && lonValue != null
    }

    /**
     * Any value other than PHOTO, including null or an unknown maptype, maps to MAP.
     */
    override val mapType: MapType?
        get() = if (MapType.PHOTO == mapTypeValue) {
            MapType.PHOTO
        } else {
            MapType.MAP
        }

    override fun isCurrent(): Boolean {
        return CurrentPosition.ON == current
    }

    override fun needChangeZoomLevel(): Boolean {
        // Returns false only when type is "creator", no zoom parameter was given and the area cut
        // is off or lacks non-zero coordinates. For example, type "creator" with no zoom, areaCut
        // "true", areaCutLat 35.6 and areaCutLng 139.7 gives true.
        return !("creator" == type && null == zoomValue) || (areaCut && (areaCutLat != null && areaCutLat != 0.0) && (areaCutLng != null && areaCutLng != 0.0))
    }

    override fun setParameters(parameters: Map<String, String?>): Boolean {
        // Returns before any parameter is read, so every field keeps its default.
        if (path.equals("/top")) {
            return true
        }
        parseAsCoordinate(parameters, "lat", "lon", null)?.let {
            latValue = it[0]
            lonValue = it[1]
        }
        zoomValue = parseAsInteger(parameters, "zoom", null)
        absoluteZoom =
            parseAsDouble(
                parameters,
                "dz",
                null
            )
        mapTypeValue = MapType.convertToMapType(parameters["maptype"])
        layer = MapsSchemeParameter.Layer.convertToLayer(parameters["layer"])
        type = parameters["type"]
        current = CurrentPosition.convert(parameters["current"])
        subtype = parameters["subtype"]
        gid = parameters["gid"]
        filter = parameters["filter"]
        id = parameters["id"]
        SchemeParameter.parseAsCoordinate(
            parameters,
            "areaCutLat",
            "areaCutLng",
            null
        )?.let {
            areaCutLat = it[0]
            areaCutLng = it[1]
        }
        name = parameters["name"].toString()
        areaCut = parameters["areaCut"].toBoolean()
        return true
    }

    /**
     * A null location clears both stored coordinates, which makes hasLatLng false. A non-null
     * location overwrites them with its latitude and longitude.
     */
    override fun setCurrentLocation(location: Location?) {
        if (location == null) {
            latValue = null
            lonValue = null
        }
        location?.let {
            latValue = location.latitude
            lonValue = location.longitude
        }
    }

}
