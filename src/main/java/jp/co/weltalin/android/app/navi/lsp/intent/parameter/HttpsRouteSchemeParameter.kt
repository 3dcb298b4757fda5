/*
 * Captures the origin and destination of an https route link, each given by name or gid, along
 * with the map type and a transit mode taken from the second path segment. setParameters accepts
 * every link. RouteSchemeType.of later classifies which ends were given, and isRouteSegment
 * decides from the first segment whether a link is a route link.
 */
package jp.co.weltalin.android.app.navi.lsp.intent.parameter

import jp.co.weltalin.android.app.navi.lsp.intent.parameter.enums.MapType
import pushfilter.ZoomSource

class HttpsRouteSchemeParameter(
    scheme: String?,
    host: String?,
    path: String?,
    private val secondPathSegment: String?
) : HttpSchemeParameter(
    scheme,
    host,
    path,
    "httpsRoute"
), ZoomSource {
    var toGid: String? = null
    var fromGid: String? = null
    var to: String? = null
    var from: String? = null
    var transitType: BaseRouteSchemeParameter.Trans? = null
    private var mapType: MapType? = null
    override var zoom: Int? = null
        private set

    override fun setParameters(parameters: Map<String, String?>): Boolean {
        from = parameters["from"]
        fromGid = parameters["fromGid"]
        to = parameters["to"]
        toGid = parameters["toGid"]
        mapType = MapType.convertToMapType(parameters["maptype"])
        // transitType stays null when no Trans entry has a type equal to secondPathSegment.
        transitType = BaseRouteSchemeParameter.Trans.values().firstOrNull { it.type == secondPathSegment }
        return true
    }

    override val absoluteZoom: Double?
        get() = null
    override val defaultZoomLevel: Double
        get() = 14.0

    enum class RouteSchemeType {
        DESTINATION, DEPARTURE, DESTINATION_AND_DEPARTURE, NEITHER;

        companion object {
            // 目的地・出発地の指定有無から種別を判定する
            fun of(parameter: HttpsRouteSchemeParameter): RouteSchemeType {
                // An end counts as given when its gid or its name is non-empty. Both ends given
                // yields DESTINATION_AND_DEPARTURE, only the from side yields DEPARTURE, and only
                // the to side yields DESTINATION.
                return when {
                    parameter.toGid.isNullOrEmpty() && parameter.to.isNullOrEmpty() &&
                        parameter.fromGid.isNullOrEmpty() && parameter.from.isNullOrEmpty() -> NEITHER
                    (!parameter.toGid.isNullOrEmpty() || !parameter.to.isNullOrEmpty()) &&
                        (!parameter.fromGid.isNullOrEmpty() || !parameter.from.isNullOrEmpty()) ->
                        DESTINATION_AND_DEPARTURE
                    parameter.toGid.isNullOrEmpty() && parameter.to.isNullOrEmpty() -> {
                        if (parameter.fromGid.isNullOrEmpty() && parameter.from.isNullOrEmpty()) {
                            NEITHER
                        } else {
                            DEPARTURE
                        }
                    }
                    else -> DESTINATION
                }
            }
        }
    }

    companion object {
        /**
         * This is a prefix match, so "route" and "routes" both qualify, while null or empty gives
         * false.
         */
        fun isRouteSegment(firstPathSegment: String?): Boolean {
            return !firstPathSegment.isNullOrEmpty() && firstPathSegment.startsWith(
                "route"
            )
        }
    }
}
