/*
 * Parses the query of an http map link into a location, map type, zoom and place identifiers,
 * which the push-filter interfaces expose. setParameters first takes the coordinates and map type,
 * then tries the address/place branch in setAppIndexingParams. When that branch accepts the link,
 * gid, uid and p are never read. Otherwise validity rests on having a coordinate pair or any of
 * gid, uid or ac.
 */
package jp.co.weltalin.android.app.navi.lsp.intent.parameter

import jp.co.weltalin.android.app.navi.lsp.intent.parameter.enums.MapType
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2
import org.apache.commons.codec.binary.Base64
import org.apache.commons.lang.StringUtils
import pushfilter.LatLngSource
import pushfilter.PushFilter
import pushfilter.ZoomAdjustable
import pushfilter.ZoomSource

class HttpMapSchemeParameter(scheme: String?, host: String?, path: String?) : HttpSchemeParameter(
    scheme,
    host,
    path,
    "httpmap"
), LatLngSource, ZoomSource, PushFilter, ZoomAdjustable {
    override var gid: String? = null
        private set
    override var lat: Double? = null
        private set
    override var lon: Double? = null
        private set
    override var mapType: MapType? = null
        private set
    var query: String? = null
    var uid: String? = null
    override var zoom: Int? = null
        private set
    var ac: String? = null
    var az: String? = null

    /**
     * Accepts only the three address/place paths with a non-blank ac. On success it also fills az
     * and, when the "z" key exists, zoom.
     */
    private fun setAppIndexingParams(parameters: Map<String, String?>): Boolean {
        if (!StringUtils.equals(
                path,
                PATH_MOBILE_ADDRESS
            ) && !StringUtils.equals(path, PATH_ADDRESS) && !StringUtils.equals(path, PATH_PLACE)
        ) {
            return false
        }
        // ac keeps its previous value when the key is absent, so on a fresh object the blank check
        // below rejects the link.
        if (parameters.containsKey(PARAM_AC)) {
            ac = parameters[PARAM_AC]
        }
        if (StringUtils.isBlank(ac)) {
            return false
        }

        if (parameters.containsKey(PARAM_AZ)) {
            try {
                val azParam = parameters[PARAM_AZ]
                if (StringUtils.isNotEmpty(azParam)) {
                    val bytes = azParam!!.toByteArray(Charsets.UTF_8)
                    // Values that the commons-codec check treats as Base64 are decoded as URL-safe
                    // without padding and read as UTF-8; anything else is kept verbatim.
                    if (Base64.isArrayByteBase64(bytes)) {
                        val param =
                            android.util.Base64.decode(
                                azParam,
                                android.util.Base64.URL_SAFE or android.util.Base64.NO_PADDING
                            )
                        az = String(param, Charsets.UTF_8)
                    } else {
                        az = azParam
                    }
                } else {
                    az = azParam
                }
            } catch (e: IllegalArgumentException) {
                if (e.cause != null) {
                    AppLogger2.logWrappedException("az decode error", e.cause!!)
                } else {
                    AppLogger2.logWrappedException(
                        "az decode error",
                        RuntimeException("unknown cause")
                    )
                }
            }
        }

        if (parameters.containsKey(PARAM_ZOOM)) {
            zoom =
                SchemeParameter.parseAsInteger(
                    parameters,
                    PARAM_ZOOM,
                    null
                )
        }
        return true
    }

    override fun setParameters(parameters: Map<String, String?>): Boolean {
        SchemeParameter.parseAsCoordinate(
            parameters,
            PARAM_LAT,
            PARAM_LON,
            null
        )?.let {
            lat = it[0]
            lon = it[1]
        }

        // convertToMapType runs only when the key exists, so otherwise mapType stays null.
        if (parameters.containsKey(PARAM_MAP_TYPE)) {
            mapType = MapType.convertToMapType(parameters[PARAM_MAP_TYPE])
        }

        if (setAppIndexingParams(parameters)) {
            return true
        }

        gid = parameters["gid"]
        uid = parameters["uid"]
        query = parameters["p"]

        // ac can be non-null here only on an address/place path whose ac was blank, so a
        // whitespace-only ac still makes the link valid.
        return (lat != null && lon != null) || gid != null || uid != null || ac != null
    }

    override val absoluteZoom: Double?
        get() = null
    override val defaultZoomLevel: Double
        get() = 14.0

    companion object {

        private const val PARAM_LAT = "lat"
        private const val PARAM_LON = "lon"
        private const val PARAM_MAP_TYPE = "maptype"
        private const val PARAM_AC = "ac"
        private const val PARAM_AZ = "az"
        private const val PARAM_ZOOM = "z"

        private const val PATH_MOBILE_ADDRESS = "/mobile/address"
        private const val PATH_ADDRESS = "/address"
        private const val PATH_PLACE = "/place"
    }

    /**
     * setParameters assigns lat and lon together from one parse result, and both are needed here.
     */
    override fun hasLatLng(): Boolean {
        return lat != null && lon != null
    }
}
