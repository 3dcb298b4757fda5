/*
 * Builds an ordered, linked list of boarded stations from a route search result. Construction
 * first indexes the dictionary's stations by id. It then walks the route edges, creating a
 * YTRouteStation for each edge. Each new station is either linked into routeStations or attached
 * to the preceding entry as a walk segment or a noriire/tuuka stop. Finally it decides, for each
 * boarded entry, whether operator names should be shown. Fare flags for each edge come from
 * YTRouteStationPrice, and the class also answers hasTeikiPrice and picks a service status from
 * loosely typed data.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.route.model

import java.io.Serializable
import java.util.Collections

import jp.co.weltalin.android.transit.ytransit_sdk.api.data.YTRouteCondition
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi.Dictionary
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi.Feature
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi.Rendering
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi.ResultInfo
import jp.co.weltalin.android.transit.ytransit_sdk.util.ComparatorUtil
import jp.co.weltalin.android.transit.ytransit_sdk.util.GsonProvider

open class YTRouteDataBase(val feature: Feature, val dictionary: Dictionary, val resultInfo: ResultInfo, val routeCondition: YTRouteCondition, val rendering: Rendering?) : Serializable {
    /**
     * Keyed by Dictionary.Station.id. If two stations share an id, the later one wins. parse only
     * finds stations after this map is filled.
     */
    val stationIdMap: MutableMap<String, Dictionary.Station> = HashMap()
    val edges: List<Feature.RouteInfo.Edge>
        get() = feature.routeInfo.edges
    /**
     * Holds only boarded entries, linked through prev and next. Mid-route walk edges and
     * noriire/tuuka edges are stored on their owning entry instead of here.
     */
    val routeStations: MutableList<YTRouteStation> = ArrayList()

    /**
     * Runs after the property initializers above, so stationIdMap and routeStations already exist.
     * The order of the calls matters: parse looks stations up in the map, and the flag pass reads
     * the noTransferRouteStations lists that parse fills.
     */
    init {
        for (station in dictionary.stations) {
            stationIdMap[station.id] = station
        }
        parse()
        setFlagsShouldShowCorporationName()
    }

    private fun parse() {
        for (i in edges.indices) {
            val previousEdge = if (i > 0) edges[i - 1] else null
            val edge = if (i < edges.size) edges[i] else null
            val nextEdge = if (i + 1 < edges.size) edges[i + 1] else null
            var station: Dictionary.Station? = null
            var trainEndStation: Dictionary.Station? = null
            when {
                edge != null -> {
                    // vertexs[0] is read as the edge's departure station and vertexs[1] as its
                    // arrival. An id missing from the dictionary gives null.
                    station = stationIdMap[edge.vertexs[0].property.station.target]
                    trainEndStation = stationIdMap[edge.vertexs[1].property.station.target]
                }
                previousEdge != null -> station = stationIdMap[previousEdge.vertexs[1].property.station.target]
                else -> {}
            }
            // An edge whose departure station is not in the dictionary produces no entry at all.
            if (station != null) {
                val routeStation = YTRouteStation(station, trainEndStation, previousEdge, edge, nextEdge)
                routeStation.price = YTRouteStationPrice(feature, edge?.property?.edgeId)
                // A walk edge that is neither the first nor the last edge becomes the
                // walkRouteStation of the last added entry instead of a list entry. A walk at
                // either end of the route is added normally.
                if (routeStation.isWalkRoute && i != 0 && i != edges.size - 1) {
                    // 路線の途中にWalkRouteがあった場合、その直近の路線に付加
                    routeStations.last().walkRouteStation = routeStation
                } else if (routeStation.isNoriireOrTuuka) {
                    // 乗入区画の途中駅など、実際に乗車するわけではないedgeを処理
                    val from = routeStations.last()
                    // Each successive noriire/tuuka edge overwrites nextStation, so the owner ends
                    // up pointing at the arrival of the last such edge. Example: boarding at A,
                    // followed by flagged edges B→C and C→D, leaves nextStation as D.
                    from.nextStation = trainEndStation
                    routeStation.parentRouteStation = from
                    from.noTransferRouteStations.add(routeStation)
                } else {
                    // 通常のedgeを処理
                    if (routeStations.isNotEmpty()) {
                        routeStation.prev = routeStations.last()
                        routeStations.last().next = routeStation
                    }
                    routeStations.add(routeStation)
                }
            }
        }
    }

    /**
     * Compares each boarded entry's first line pattern corpInnerCode with the codes of its
     * isNoriire children to set shouldShowCorporationName.
     */
    private fun setFlagsShouldShowCorporationName() {
        for (routeStation in routeStations) {
            if (routeStation.noTransferRouteStations.isEmpty()) {
                routeStation.shouldShowCorporationName = false
                continue
            }

            // Without a base code, the entry is skipped and its flag keeps whatever value it
            // already had.
            val baseCorId = (routeStation.edge?.property?.linePattern?.firstOrNull())?.corpInnerCode
                ?: continue

            val noriireRouteStations = ArrayList<YTRouteStation>()
            routeStation.noTransferRouteStations.forEach { nt ->
                if (nt.isNoriire) {
                    noriireRouteStations.add(nt)
                }
            }

            var corNameDiff = false
            if (noriireRouteStations.isNotEmpty()) {
                for (rr in noriireRouteStations) {
                    val nextCorId = (rr.edge?.property?.linePattern?.firstOrNull())?.corpInnerCode
                    // A child with a null code also counts as different. Example: base "X" with
                    // children "X" and "Y" gives true, while children "X" only gives false.
                    if (baseCorId != nextCorId) {
                        corNameDiff = true
                        break
                    }
                }
            }

            routeStation.shouldShowCorporationName = corNameDiff
            // Only isNoriire children inherit the flag. Other children in noTransferRouteStations
            // are left untouched.
            noriireRouteStations.forEach { nr ->
                nr.shouldShowCorporationName = routeStation.shouldShowCorporationName
            }
        }
    }

    /**
     * Returns the station of the first vertex whose type equals target. It returns null when no
     * vertex matches or when that vertex's station id is not in the dictionary.
     */
    open fun getStationFromEdge(target: String?, edge: Feature.RouteInfo.Edge): Dictionary.Station? {
        for (vertex in edge.vertexs) {
            if (vertex.type.equals(target)) {
                return stationIdMap[vertex.property.station.target]
            }
        }
        return null
    }

    /**
     * True when any fare entry has withTeiki exactly equal to "True", case-sensitive. expPrices
     * are examined only when prices is non-empty, because a missing or empty prices list returns
     * false first.
     */
    val hasTeikiPrice: Boolean
        get() {
            val prices = feature.routeInfo?.property?.prices
            if (prices == null || prices.isEmpty()) return false
            feature.routeInfo.property.prices.forEach { price ->
                if (price.withTeiki.equals("True")) {
                    return true
                }
            }
            val expPrices = feature.routeInfo.property.expPrices
            if (expPrices != null) {
                expPrices.forEach { price ->
                    if (price.withTeiki.equals("True")) {
                        return true
                    }
                }
            }
            return false
        }

    /**
     * 運行状況はgsonだと動的に変化してjson deseriazeの方法がわからない！
     *
     * []や{}も返すことがあるので、その場合も考慮した設計にする必要有り
     */
    internal fun getDiaInfoFirstPriorityStatus(rawStatus: Any?): Feature.RouteInfo.Edge.Property.LineService.Info.Status? {
        // The status may arrive as a list, an empty object or another JSON shape. Anything other
        // than a non-empty list yields null.
        if (rawStatus == null) return null
        if (rawStatus !is List<*>) return null
        val list = rawStatus
        if (list.isEmpty()) return null

        val statuses: MutableList<Feature.RouteInfo.Edge.Property.LineService.Info.Status> = ArrayList()

        for (item in list) {
            // Each element is an untyped value from generic parsing, so it is serialized back to
            // JSON and parsed again to get a typed Status.
            val json = GsonProvider.getGson().toJson(item)
            val diaInfoStatus = GsonProvider.getGson().fromJson(json, Feature.RouteInfo.Edge.Property.LineService.Info.Status::class.java)
            // Elements without a code are discarded.
            if (diaInfoStatus != null && diaInfoStatus.code != null) {
                statuses.add(diaInfoStatus)
            }
        }
        if (statuses.isEmpty()) return null
        // The list is sorted in place, and the result is whichever status sorts first under
        // DiaInfoStatusComparator.
        Collections.sort(statuses, ComparatorUtil.DiaInfoStatusComparator())
        return statuses[0]
    }

}
