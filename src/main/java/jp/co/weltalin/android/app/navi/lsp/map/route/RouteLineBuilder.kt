/*
 * Turns route search results into map drawing data: polylines split by line type, floor or edge,
 * plus transfer markers and landmark markers. Three public builders cover a set of candidate
 * summaries, one detailed section route, and a transit rendering result. Each builder creates
 * fresh line and marker lists and passes them to private add helpers that walk sections or
 * rendering features in order. Those helpers gather coordinates into a flat list of alternating
 * latitude and longitude, skip repeated points, and flush the list into a RouteLine through an
 * append helper when the running type, floor or edge changes. The Boolean that an append helper
 * returns is passed back in, so each later line can be joined to the end of the one before it.
 */
package jp.co.weltalin.android.app.navi.lsp.map.route

import jp.co.weltalin.android.app.carnavi.model.CarRouteData
import jp.co.weltalin.android.app.carnavi.model.CarSummaryData
import jp.co.weltalin.android.app.carnavi.model.JamSectionData
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.navikit.core.NKLatLng
import jp.co.weltalin.android.navikit.route.detailsearch.data.NKRouteData
import jp.co.weltalin.android.navikit.route.detailsearch.data.NKSectionData
import jp.co.weltalin.android.navikit.route.summarysearch.data.NKSummaryData
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.YTCoordinateData
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi.Feature
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi.Rendering
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteData

/**
 * Holds no state of its own apart from MARKER_SIZE. Several helpers mutate the objects passed in,
 * such as section coordinate lists, from-landmark positions and transit-point flags.
 */
internal object RouteLineBuilder {

    /**
     * Passed as visibleZoomLevel only for intermediate bus stop markers; no other marker built
     * here sets it.
     */
    private const val MARKER_SIZE = 11.0

    /**
     * Builds one RouteData from several candidate summaries. The selected summary is moved to the
     * end, typed CAR, and is the only one that can get jam lines; the others are typed UNSELECTED
     * and are drawn as one unsplit line each.
     */
    @JvmStatic
    fun buildSummaryResult(summaries: List<NKSummaryData>, selected: Int): RouteData {
        val lines = mutableListOf<RouteLine>()
        val carTransfers = mutableListOf<TransferMarker>()
        val landmarks = mutableListOf<LandmarkMarker>()

        // Moves the selected summary to the end. With summaries [A,B,C] and selected=0 this gives
        // [B,C,A]. An index outside the list makes removeAt throw.
        val reOrderSummaries = summaries.toMutableList().also { it.add(it.removeAt(selected)) }
        // Applies the same move to [0,1,2], so reOrderIndex[i] is the original position of
        // reOrderSummaries[i]. For selected=0 it becomes [1,2,0], and that value is used as the
        // pathIndex of every line built for the summary.
        val reOrderIndex = IntRange(0, 2).toMutableList().also { it.add(it.removeAt(selected)) }
        reOrderSummaries.forEachIndexed { index, summary ->
            val type = if (index == reOrderSummaries.lastIndex) RouteLineType.CAR else RouteLineType.UNSELECTED
            // Car summaries carry their own car section list, while other summaries go through the
            // generic section walk. Both walks append into the same shared lists.
            if (summary is CarSummaryData) {
                addCarRoute(summary.carRouteData, lines, carTransfers, type, reOrderIndex[index])
            } else {
                addRouteSections(summary.routeData, lines, carTransfers, landmarks, type, reOrderIndex[index])
            }
            // Jam lines are added only for the selected summary, which is last, so they come after
            // all base lines in the list.
            if (index == reOrderSummaries.lastIndex && summary is CarSummaryData) {
                addJamSections(summary.getJamSectionDataList(), lines, reOrderIndex[index])
            }
        }

        // Departure, destination and via points come from the first summary after reordering. With
        // more than one summary, that is not the selected one.
        val first = reOrderSummaries[0].routeData
        return RouteData(
            departureLat = first.fromLatlng.latitude,
            departureLng = first.fromLatlng.longitude,
            destinationLat = first.toLatlng.latitude,
            destinationLng = first.toLatlng.longitude,
            viaLats = mutableListOf<Double>().also { list -> first.viaLatlngs.forEach { list.add(it.latitude) } },
            viaLngs = mutableListOf<Double>().also { list -> first.viaLatlngs.forEach { list.add(it.longitude) } },
            routes = lines,
            transferMarkers = carTransfers,
            landmarks = landmarks,
        )
    }

    /**
     * Builds RouteData for one detailed route. With isVirtualLink, only OTHER lines are kept and
     * each gets its neighbours' points as section points. With neither flag set, OTHER lines are
     * removed. With only isStartEndLine set, all lines are kept.
     */
    @JvmStatic
    fun buildRouteResult(data: NKRouteData, isVirtualLink: Boolean, isStartEndLine: Boolean): RouteData {
        val lines = mutableListOf<RouteLine>()
        val carTransfers = mutableListOf<TransferMarker>()
        val landmarks = mutableListOf<LandmarkMarker>()

        // Passes CAR as the default type for car routes and null otherwise.
        addSectionLines(data, lines, carTransfers, landmarks, isVirtualLink, if (data.isCarRoute) RouteLineType.CAR else null)

        if (isVirtualLink || !isStartEndLine) {
            // 仮想線のみの場合は前後の線の端点を区間ポイントに設定する
            if (isVirtualLink) {
                // Links each pair of neighbouring lines through their SectionPoint objects. Line i
                // gets the third point of line i+1 (indices 4 and 5) as next, and line i+1 gets
                // the second-to-last point of line i (size-4 and size-3) as before. Example: line
                // i with points [a,b,c,d,e,f] gives line i+1 a before of (c,d).
                for (i in 0 until lines.size - 1) {
                    val line = lines[i]
                    val nextLine = lines[i + 1]
                    if (nextLine.points.size >= 6) {
                        line.sectionPoint?.next = NKLatLng(nextLine.points[4], nextLine.points[5])
                    }
                    val nextSize: Int = line.points.size
                    if (nextSize >= 4) {
                        lines[i + 1].sectionPoint?.before = NKLatLng(line.points[nextSize - 4], line.points[nextSize - 3])
                    }
                }
                // 先頭が OTHER でなければ始点だけの線を先頭に追加する
                if (lines[0].type != RouteLineType.OTHER) {
                    // Inserts a degenerate OTHER line made of the first point repeated twice, so
                    // the OTHER-only filter below still leaves a line at the start. It shares the
                    // first line's SectionPoint object rather than getting its own.
                    lines.add(0, RouteLine(points = mutableListOf<Double>().also {
                        it.add(lines[0].points[0])
                        it.add(lines[0].points[1])
                        it.add(lines[0].points[0])
                        it.add(lines[0].points[1])
                    }, type = RouteLineType.OTHER, index = lines[0].index,
                        floor = lines[0].floor, sectionPoint = lines[0].sectionPoint))
                }
            }
            // Uses an explicit iterator so that lines can be removed during the walk. The
            // condition removes non-OTHER lines in virtual mode, and OTHER lines when neither flag
            // is set.
            val iterator = lines.iterator()
            while (iterator.hasNext()) {
                val line = iterator.next()
                // isVirtualLink と isStartEndLine のフラグを元に必要ポイントだけを残す
                if ((isVirtualLink && line.type != RouteLineType.OTHER) ||
                    (!isVirtualLink && !isStartEndLine && line.type == RouteLineType.OTHER)
                ) {
                    iterator.remove()
                }
            }
        }
        // When toLatlng is null, the route's start and end are used in place of from and to. The
        // !! reads below throw if the chosen point is null.
        val pointLatLng: Array<NKLatLng?> = if (data.toLatlng == null) arrayOf(data.start, data.end) else arrayOf(data.fromLatlng, data.toLatlng)
        return RouteData(
            departureLat = pointLatLng[0]!!.latitude,
            departureLng = pointLatLng[0]!!.longitude,
            destinationLat = pointLatLng[1]!!.latitude,
            destinationLng = pointLatLng[1]!!.longitude,
            viaLats = mutableListOf<Double>().also { list -> data.viaLatlngs.forEach { list.add(it.latitude) } },
            viaLngs = mutableListOf<Double>().also { list -> data.viaLatlngs.forEach { list.add(it.longitude) } },
            routes = lines,
            transferMarkers = carTransfers,
            landmarks = landmarks,
            viaIndex = data.indexViaList,
            walkMode = true,
        )
    }

    /**
     * Builds RouteData from a transit result's rendering features. Returns null when there is no
     * rendering, no feature, or the first or last feature has no coordinate list.
     */
    @JvmStatic
    fun buildTransitResult(data: YTRouteData): RouteData? {
        // Indexes route edges by edge id for later reads of stop stations and fromState. A later
        // edge with the same id replaces an earlier one.
        val edgeIdToEdgeMap = HashMap<Int?, Feature.RouteInfo.Edge>()
        data.feature.routeInfo.edges.forEach { edge ->
            edgeIdToEdgeMap[edge.property.edgeId] = edge
        }

        val renderingFeatureList = data.rendering?.feature ?: return null
        val firstRenderingFeature = renderingFeatureList.firstOrNull() ?: return null
        val firstCoordinate = firstRenderingFeature.getCoordinates() ?: return null
        val lastRenderingFeature = renderingFeatureList.lastOrNull() ?: return null
        val lastCoordinate = lastRenderingFeature.getCoordinates() ?: return null

        // first() and last() throw if the first or last feature's coordinate list is empty.
        val first: YTCoordinateData = firstCoordinate.first()
        val last: YTCoordinateData = lastCoordinate.last()
        val lines = mutableListOf<RouteLine>()
        val transfers = mutableListOf<TransferMarker>()
        // Filled with every coordinate run typed SUBSIDIARY. The result reports it as null rather
        // than as an empty list.
        val subsidiaryPointList = mutableListOf<List<YTCoordinateData>>()
        addRenderingFeatures(renderingFeatureList, edgeIdToEdgeMap, lines, transfers, subsidiaryPointList)

        return RouteData(
            departureLat = first.latitude,
            departureLng = first.longitude,
            destinationLat = last.latitude,
            destinationLng = last.longitude,
            viaLats = emptyList(),
            viaLngs = emptyList(),
            routes = lines,
            transferMarkers = transfers,
            landmarks = mutableListOf(),
            subsidiaries = if (subsidiaryPointList.isEmpty()) null else subsidiaryPointList,
        )
    }

    private fun isSubsidiarySection(section: NKSectionData): Boolean {
        // 区間IDが Subsidiary で、発着のランドマークIDが同じ場合のみ true
        return if ("Subsidiary" == section.sectionId) {
            val fromId: String? = section.fromLandmark?.id
            val toId: String? = section.toLandmark?.id
            (!fromId.isNullOrEmpty() && fromId == toId)
        } else {
            false
        }
    }

    /**
     * Returns null when either coordinate string is absent or does not parse as a number. The
     * elvis returns leave the whole function from inside the constructor call.
     */
    private fun createStopMarker(stopStation: Feature.RouteInfo.Edge.Property.StopStation): TransferMarker? {
        return TransferMarker(
            lat = stopStation.latitude?.toDoubleOrNull() ?: return null,
            lng = stopStation.longitude?.toDoubleOrNull() ?: return null,
            icon = R.drawable.marker_transit_point_transfer,
            visibleZoomLevel = MARKER_SIZE
        )
    }

    /**
     * Walks car sections and adds a marker at each transit boundary. For a route not typed
     * UNSELECTED, each section with coordinates becomes its own line: TOLL or CAR depending on
     * isTollRoad, PUBLIC mapped to CAR, and any other type kept. For an UNSELECTED route, all
     * coordinates collect into one line that is flushed at the end.
     */
    private fun addCarRoute(
        data: CarRouteData,
        lines: MutableList<RouteLine>,
        carTransfers: MutableList<TransferMarker>,
        typeDefault: RouteLineType,
        pathIndex: Int
    ) {
        val carSections = data.carSectionDatas
        // An empty section list returns without adding anything. bitBefore holds the traffic bit
        // of the last boundary seen.
        var bitBefore = carSections.firstOrNull()?.trafficBit ?: return
        var points = mutableListOf<Double>()

        var type: RouteLineType = typeDefault
        var before = false
        for (carSection in carSections) {
            if (isTransitBoundary(carSection, bitBefore)) {
                bitBefore = carSection.trafficBit
                createSectionMarker(carSection)?.let {
                    carTransfers.add(it)
                }
            }
            if (carSection.coordinateList.isNotEmpty()) {
                val sectionType: RouteLineType = when (val lineType = getSectionLineType(carSection)) {
                    RouteLineType.TOLL, RouteLineType.CAR -> if (carSection.isTollRoad) RouteLineType.TOLL else RouteLineType.CAR
                    RouteLineType.PUBLIC -> RouteLineType.CAR
                    else -> lineType
                }
                for (coordinate in carSection.coordinateList) {
                    // Skips a coordinate equal to the last stored point, so sections that share an
                    // endpoint do not repeat a vertex. Example: if points ends with 35.0,139.0, an
                    // incoming 35.0,139.0 is not added.
                    if (points.isEmpty() || !(points[points.size - 2] == coordinate.latitude && points[points.size - 1] == coordinate.longitude)) {
                        points.add(coordinate.latitude)
                        points.add(coordinate.longitude)
                    }
                }
                // getSectionLineType never returns UNSELECTED, so a route that starts with any
                // other type keeps being cut per section.
                if (type != RouteLineType.UNSELECTED) {
                    type = sectionType
                    before = appendLine(lines, points, type, pathIndex, null, before)
                    // Needs a new list because the old one became the points of the line just
                    // added.
                    points = mutableListOf<Double>()
                }
            }
        }
        // Flushes whatever is left. For a route cut per section this list is empty, so nothing is
        // added.
        appendLine(lines, points, type, pathIndex, null, before)
    }

    /**
     * Generic form of the section walk. Types come straight from getSectionLineType, and
     * consecutive sections of the same type share one line.
     */
    private fun addRouteSections(
        data: NKRouteData,
        lines: MutableList<RouteLine>,
        transfers: MutableList<TransferMarker>,
        landmarks: MutableList<LandmarkMarker>,
        type: RouteLineType,
        pathIndex: Int
    ) {
        val sections = data.sectionDatas
        var bitBefore = sections.firstOrNull()?.trafficBit ?: return
        var points = mutableListOf<Double>()

        var typeBefore: RouteLineType = type
        var before = false
        for (section in sections) {
            if (isTransitBoundary(section, bitBefore)) {
                bitBefore = section.trafficBit
                createSectionMarker(section)?.let {
                    transfers.add(it)
                }
            }

            if (section.coordinateList.isNotEmpty()) {
                val sectionType: RouteLineType = getSectionLineType(section)
                // The unselected route is never split. For other routes, a line is cut when the
                // type changes, before the current section's coordinates are added to points.
                if (typeBefore != RouteLineType.UNSELECTED) {
                    if (sectionType != typeBefore) {
                        before = appendLine(lines, points, typeBefore, pathIndex, null, before)
                        points = mutableListOf<Double>()
                        typeBefore = sectionType
                    }
                }
                for (coordinate in section.coordinateList) {
                    if (points.isEmpty() || !(points[points.size - 2] == coordinate.latitude && points[points.size - 1] == coordinate.longitude)) {
                        points.add(coordinate.latitude)
                        points.add(coordinate.longitude)
                    }
                }
            }
        }
        // Flushes the trailing run with the last type. An UNSELECTED route ends up here as its
        // single line.
        appendLine(lines, points, typeBefore, pathIndex, null, before)
    }

    /**
     * Adds one line for each jam section that has coordinates. Each line is typed by the jam
     * section's own lineType and is never joined to the previous line, because before is passed as
     * false.
     */
    private fun addJamSections(
        jamSections: ArrayList<JamSectionData>,
        lines: MutableList<RouteLine>,
        pathIndex: Int
    ) {
        for (jamSection in jamSections) {
            if (jamSection.coordinateList.isNotEmpty()) {
                val sectionType: RouteLineType = jamSection.lineType
                val points = mutableListOf<Double>()
                for (coordinate in jamSection.coordinateList) {
                    if (points.isEmpty() || !(points[points.size - 2] == coordinate.latitude && points[points.size - 1] == coordinate.longitude)) {
                        points.add(coordinate.latitude)
                        points.add(coordinate.longitude)
                    }
                }
                appendLine(lines, points, sectionType, pathIndex, null, false)
            }
        }
    }

    /**
     * Chooses a landmark icon for a section. The checks run in this order: transportation type,
     * crossing road direction option 12, landmark type bits, then an indoor/outdoor change from
     * the previous section. Returns null when the section has no landmark position, the position
     * equals from or to, or nothing matches.
     */
    private fun createLandmarkMarker(
        section: NKSectionData,
        sectionBefore: NKSectionData?,
        data: NKRouteData
    ): LandmarkMarker? {
        val landmarkLatLng = section.landmarkLatLng ?: return null
        if (landmarkLatLng == data.fromLatlng || landmarkLatLng == data.toLatlng) {
            // From/Toと同じ場合は出さない
            return null
        }
        // landmarkType is tested as a bit set in the order 2, 8, 512, 256, 1, then 4/64/32, and
        // the first match wins. For example, 513 (bits 1 and 512) gets the gate icon, not the
        // station icon. Bit 256 returns a marker with icon 0 and the entrance name.
        val landmarkType = section.fromLandmark.type
        val res: Int
        if ((section.transportationType == 1)) {
            // 階段
            res = R.drawable.icon_navi_route_stairs
        } else if (section.transportationType == 2) {
            // エスカレーター
            res = R.drawable.icon_navi_route_escalator
        } else if (section.transportationType == 3) {
            // エレベーター
            res = R.drawable.icon_navi_route_elevator
        } else if ((section.roadDirectionOption == 12)) {
            // 横断歩道
            res = R.drawable.icon_navi_route_cross_walk
        } else if ((landmarkType and 2) > 0) {
            // 空港
            res = R.drawable.icon_navi_route_airport
        } else if ((landmarkType and 8) > 0) {
            // 港
            res = R.drawable.icon_navi_route_harbor
        } else if ((landmarkType and 512) > 0) {
            // 改札
            res = R.drawable.icon_navi_route_gate
        } else if ((landmarkType and 256) > 0) {
            // 出入口
            return LandmarkMarker(
                landmarkLatLng.latitude,
                landmarkLatLng.longitude,
                0,
                section.fromLandmark.entranceName
            )
        } else if ((landmarkType and 1) > 0) {
            // 駅
            res = R.drawable.icon_navi_route_station
        } else if ((landmarkType and 4) > 0 ||
            (landmarkType and 64) > 0 ||
            (landmarkType and 32) > 0
        ) {
            // バス停
            res = R.drawable.icon_navi_route_bus_stop
        } else {
            // When nothing else matches, a door icon is used only if the indoor flag differs from
            // the previous section. The first section has no previous section and gets no marker.
            if ((sectionBefore != null && sectionBefore.isIndoor != section.isIndoor)) {
                // 出入口
                res = R.drawable.icon_navi_route_door
            } else {
                return null
            }
        }
        return LandmarkMarker(landmarkLatLng.latitude, landmarkLatLng.longitude, res)
    }

    /**
     * Maps a section's traffic code to a line type. Code 256 gives TOLL when trafficBit has bit
     * 2048 set and CAR otherwise. Code 512 gives CAR. Codes 16 and 128 are refined below. Any
     * other code gives PUBLIC.
     */
    @JvmStatic
    fun getSectionLineType(section: NKSectionData): RouteLineType {
        return when (section.traffic) {
            // 車
            256 -> if ((section.trafficBit and 2048) != 0)
                RouteLineType.TOLL else // 高速利用路
                RouteLineType.CAR // 一般車
            512 -> RouteLineType.CAR
            // 徒歩
            16, 128 -> {
                // Order matters here. A Subsidiary section with matching landmark ids returns
                // PUBLIC before the later Subsidiary check turns the remaining Subsidiary sections
                // into OTHER. Any section that passes every OTHER check becomes WALK.
                when {
                    isSubsidiarySection(section) -> RouteLineType.PUBLIC//沿線扱いの区間は種別変更なし
                    section.routeLinePattern == 0 -> RouteLineType.OTHER
                    section.transportationType == -1 -> RouteLineType.OTHER
                    section.coordinate_status == 2 -> RouteLineType.OTHER
                    "Subsidiary" == section.sectionId -> RouteLineType.OTHER
                    section.traffic == 16 -> RouteLineType.WALK
                    section.traffic == 128 -> RouteLineType.WALK
                    else -> RouteLineType.OTHER
                }
            }
            else -> RouteLineType.PUBLIC // 車以外
        }
    }

    /**
     * Types a rendering feature. Walk traffic 16 or 128 is OTHER when its line pattern is 0, its
     * pass type is -1 or its coordinate status is 2, and WALK otherwise. Any other traffic is
     * PUBLIC.
     */
    private fun resolveFeatureType(
        currentFeature: Rendering.RenderingFeature,
        nextFeature: Rendering.RenderingFeature?,
        subsidiaryPointList: MutableList<List<YTCoordinateData>>,
    ): RouteLineType {
        val featureType = when (currentFeature.getTraffic()) {
            16, 128 -> {
                when {
                    currentFeature.getRouteLinePattern() == 0 ||
                            currentFeature.routeInfo?.edge?.guideInfo?.guide?.passType == -1 ||
                            currentFeature.routeInfo?.edge?.property?.coordinateStatus == 2 ->
                        RouteLineType.OTHER
                    else -> RouteLineType.WALK
                }
            }

            else -> RouteLineType.PUBLIC
        }
        // An OTHER walk feature directly followed by a bus feature becomes SUBSIDIARY. As a side
        // effect, its coordinates are recorded in subsidiaryPointList, which is returned as the
        // route's subsidiaries.
        if (featureType == RouteLineType.OTHER &&
            currentFeature.isTrafficFlagWalk() &&
            nextFeature?.isTrafficFlagBus() == true
        ) {
            subsidiaryPointList.add(currentFeature.getCoordinates())
            return RouteLineType.SUBSIDIARY
        }
        return featureType
    }

    /**
     * Single pass over the rendering features that remembers the previous feature. For each
     * feature it first replays the previous feature's subsidiary coordinates as a run of their
     * own. It then adds a transfer marker when a new segment starts, adds intermediate bus stop
     * markers once per edge, and finally appends the feature's coordinates, cutting a new line on
     * a change of floor, type or edge id.
     */
    private fun addRenderingFeatures(
        renderingFeatureList: List<Rendering.RenderingFeature>,
        edgeIdToEdgeMap: HashMap<Int?, Feature.RouteInfo.Edge>,
        lines: MutableList<RouteLine>,
        carTransfers: MutableList<TransferMarker>,
        subsidiaryPointList: MutableList<List<YTCoordinateData>>,
        pathIndex: Int = 0
    ) {
        // typeChange and trafficTypeChange hold the traffic flag and traffic of the feature that
        // started the current segment. They are updated only when needsNewSegment returns true.
        var typeChange: Int? = renderingFeatureList.firstOrNull()?.getTrafficFlag()
        var trafficTypeChange: Int? = renderingFeatureList.firstOrNull()?.getTraffic()
        // type starts null, so the first feature with coordinates always causes a cut. That flush
        // sees an empty list and adds nothing.
        var type: RouteLineType? = null
        var edgeIdChange: Int? = 0
        var mPointList = mutableListOf<Double>()
        var floorLevel: Int? = null
        var before = false
        // Edge ids whose stop markers were already added, so a bus edge split across several
        // features gets its stop markers only once.
        val currentTransfers = mutableSetOf<Int?>()
        var lastFeature: Rendering.RenderingFeature? = null
        for ((index, renderingFeature) in renderingFeatureList.withIndex()) {
            // Subsidiary coordinates of the previous feature are handled one iteration late,
            // because their type depends on the current feature.
            if (lastFeature != null && lastFeature.hasSubsidiaryCoordinates()) {
                if (isSubsidiaryContinuation(lastFeature, renderingFeature)) {
                    val marker = createSubsidiaryMarker(lastFeature)
                    if (marker != null) {
                        carTransfers.add(marker)
                    }
                }
                val type2 = resolveSubsidiaryType(lastFeature, renderingFeature, subsidiaryPointList)
                if (type2 != type) {
                    // The || before keeps before true once any line has been added, since a flush
                    // of an empty list returns false.
                    before = appendEdgeLine(lines, mPointList, type, pathIndex, floorLevel, before, lastFeature.getEdgeId()) || before
                    mPointList = mutableListOf()
                    edgeIdChange = lastFeature.getEdgeId()
                    type = type2
                }
                for (coordinate in lastFeature.getSubsidiaryCoordinates()) {
                    if (mPointList.isEmpty() || !(mPointList[mPointList.size - 2] == coordinate.latitude &&
                                mPointList[mPointList.size - 1] == coordinate.longitude)
                    ) {
                        mPointList.add(coordinate.latitude)
                        mPointList.add(coordinate.longitude)
                    }
                }
            }
            if (needsNewSegment(renderingFeature, lastFeature, edgeIdToEdgeMap, typeChange)) {
                val marker = createTransferMarker(renderingFeature, lastFeature, mPointList, trafficTypeChange, typeChange)
                if (marker != null) {
                    carTransfers.add(marker)
                }
                typeChange = renderingFeature.getTrafficFlag()
                trafficTypeChange = renderingFeature.getTraffic()
            }
            // Adds a marker for each stop station on a bus edge except those equal to the first or
            // last station of the list. The filter compares with !=, so any duplicate of an end
            // station is dropped as well.
            if (renderingFeature.isTrafficFlagBus() && renderingFeature.getEdgeId() != null && renderingFeature.getEdgeId() !in currentTransfers) {
                edgeIdToEdgeMap[renderingFeature.getEdgeId()]?.property?.stopStations?.let { stopStations ->
                    stopStations
                        .filter { it != stopStations.first() && it != stopStations.last() }
                        .forEach { station ->
                            val marker = createStopMarker(station)
                            if (marker != null) {
                                carTransfers.add(marker)
                            }
                        }
                    // The edge is marked as done only when its stopStations list is non-null.
                    renderingFeature.getEdgeId()?.let { currentTransfers.add(it) }
                }
            }
            val currentPoints = renderingFeature.getCoordinates()
            if (currentPoints.isNotEmpty()) {
                // Looks one feature ahead so that a walk feature followed by a bus can be typed
                // SUBSIDIARY.
                val type2 = resolveFeatureType(renderingFeature, renderingFeatureList.getOrNull(index + 1), subsidiaryPointList)
                // Floor level counts only for indoor features. Outdoor features use null, so
                // outdoor stretches are never split by floor.
                val futureFloorLevel: Int? = if (renderingFeature.isIndoor()) renderingFeature.routeInfo?.edge?.guideInfo?.guide?.floorLevel else null
                // Example: two consecutive WALK features on the same edge and floor share a line,
                // but a change of edge id alone still starts a new line.
                if (floorLevel != futureFloorLevel || type2 != type || edgeIdChange != renderingFeature.getEdgeId()) {
                    before = appendEdgeLine(lines, mPointList, type, pathIndex, floorLevel, before, edgeIdChange) || before
                    mPointList = mutableListOf()
                    edgeIdChange = renderingFeature.getEdgeId()
                    floorLevel = futureFloorLevel
                    type = type2
                }

                for (coordinate in currentPoints) {
                    if (mPointList.isEmpty() || !(mPointList[mPointList.size - 2] == coordinate.latitude &&
                                mPointList[mPointList.size - 1] == coordinate.longitude)
                    ) {
                        mPointList.add(coordinate.latitude)
                        mPointList.add(coordinate.longitude)
                    }
                }
            }
            lastFeature = renderingFeature
        }
        // The final run is tagged with the last feature's edge id, not the edge id that started
        // the run.
        appendEdgeLine(lines, mPointList, type, pathIndex, floorLevel, before, renderingFeatureList.last().getEdgeId())
    }

    /**
     * Walks detailed sections. It joins walk handovers to bus, ferry or airplane sections,
     * collects landmark and transit markers, and groups consecutive drawn sections with the same
     * type and floor into lines built by appendVirtualLine.
     */
    private fun addSectionLines(
        data: NKRouteData,
        lines: MutableList<RouteLine>,
        transfers: MutableList<TransferMarker>,
        landmarks: MutableList<LandmarkMarker>,
        isVirtualLink: Boolean,
        typeDefault: RouteLineType?,
        pathIndex: Int = 0
    ) {
        val sections = data.sectionDatas
        var bitBefore = sections.firstOrNull()?.trafficBit ?: return
        var trafficBefore = sections.firstOrNull()?.traffic ?: return
        var mPointList = mutableListOf<Double>()

        var before = false
        var typeBefore: RouteLineType? = null
        var floorBefore: Int? = null
        var currentSection: NKSectionData? = null
        for ((index, section) in sections.withIndex()) {
            // At any change between walking and bus, ferry or airplane, the section's first
            // coordinate is replaced by the previous section's last coordinate. Its from-landmark
            // is moved to that point too, so the two lines meet exactly. This mutates the input
            // section data.
            if (currentSection != null &&
                ((currentSection.isTrafficBitWalk && section.isTrafficBitBus) ||
                        (currentSection.isTrafficBitBus && section.isTrafficBitWalk) ||
                        (currentSection.isTrafficBitWalk && section.isTrafficBitFerry) ||
                        (currentSection.isTrafficBitFerry && section.isTrafficBitWalk) ||
                        (currentSection.isTrafficBitWalk && section.isTrafficBitAirplane) ||
                        (currentSection.isTrafficBitAirplane && section.isTrafficBitWalk))
            ) {
                section.coordinateList.removeAt(0)
                section.coordinateList.add(0, currentSection.coordinateList.last())

                // 前区間の終点を現区間の始点にする
                section.fromLandmark.setLatLng(currentSection.coordinateList.last())
            }

            // Landmarks are looked up for every section, including sections skipped for drawing
            // below.
            createLandmarkMarker(section, currentSection, data)?.let {
                landmarks.add(it)
            }

            // trafficBefore changes only at boundaries. createTransitMarker therefore compares
            // against the traffic of the last boundary: the same traffic gives a plain transfer
            // marker, and a different traffic gives the mode icon.
            if (isTransitBoundary(section, bitBefore)) {
                createTransitMarker(section, trafficBefore)?.let {
                    transfers.add(it)
                }
                bitBefore = section.trafficBit
                trafficBefore = section.traffic
            }

            // The first section is drawn whatever its line pattern; later sections are drawn only
            // when the pattern is not 0. Sections with roadDirection 12 or no coordinates are not
            // drawn.
            if ((index <= 0 || section.routeLinePattern != 0) && section.roadDirection != 12 &&
                section.coordinateList.isNotEmpty()
            ) {
                val sectionType: RouteLineType = getSectionLineType(section)
                val sectionFloor: Int? = if (section.isIndoor) section.floorLevel else null
                // typeBefore starts null, so the first drawn section always causes a cut, and that
                // empty flush is ignored.
                if ((floorBefore != sectionFloor || sectionType != typeBefore)) {
                    before = appendVirtualLine(lines, mPointList, typeBefore, pathIndex, floorBefore, before, isVirtualLink) || before
                    mPointList = mutableListOf<Double>()
                    floorBefore = sectionFloor
                    typeBefore = sectionType
                }
                for (coordinate in section.coordinateList) {
                    if (mPointList.isEmpty() ||
                        !((mPointList[mPointList.size - 2] == coordinate.latitude) &&
                                (mPointList[mPointList.size - 1] == coordinate.longitude))
                    ) {
                        mPointList.add(coordinate.latitude)
                        mPointList.add(coordinate.longitude)
                    }
                }
            }
            currentSection = section
        }
        appendVirtualLine(lines, mPointList, typeBefore, pathIndex, floorBefore, before, isVirtualLink)
    }

    /**
     * No new segment is needed when the traffic flag equals the segment's starting flag and the
     * feature is either on the previous feature's edge or walking. Otherwise a new segment is
     * needed only when the edge id is known, fromState has neither bit 4 nor bit 2 set, and the
     * feature has coordinates. Example: fromState 1 gives true, and fromState 6 gives false.
     */
    private fun needsNewSegment(
        currentFeature: Rendering.RenderingFeature,
        lastFeature: Rendering.RenderingFeature?,
        edgeIdToEdgeMap: HashMap<Int?, Feature.RouteInfo.Edge>,
        lastTrafficFlag: Int?
    ): Boolean {
        if (currentFeature.getTrafficFlag() == lastTrafficFlag &&
            (currentFeature.getEdgeId() == lastFeature?.getEdgeId() || currentFeature.isTrafficFlagWalk())
        ) {
            return false
        }
        val edge = edgeIdToEdgeMap[currentFeature.getEdgeId()] ?: return false
        val fromState = edge.property.fromState
        if ((fromState and 4) != 4 && (fromState and 2) != 2) {
            return currentFeature.getCoordinates().isNotEmpty()
        }
        return false
    }

    /**
     * Adds a line only for a non-empty point list with a non-null type, and returns whether it
     * did. When before is true and the last line ends elsewhere, that end point is prepended: a
     * last line ending at (35.1,139.2) and a list starting at (35.3,139.4) gives
     * (35.1,139.2,35.3,139.4,...). The list object itself becomes the line's points, so callers
     * switch to a new list afterwards.
     */
    private fun appendLine(
        lines: MutableList<RouteLine>,
        mPointList: MutableList<Double>,
        typeChange: RouteLineType?,
        pathIndex: Int,
        floorChange: Int?,
        before: Boolean
    ): Boolean {
        if (mPointList.isNotEmpty() && typeChange != null) {
            if (before) {
                val temp = lines.lastOrNull()
                if (temp != null && (temp.points[temp.points.size - 2] != mPointList[0]
                        || temp.points[temp.points.size - 1] != mPointList[1])
                ) {
                    // 一個前の経路と接続するので終点が違う場合は合わせる
                    mPointList.addAll(0, listOf(temp.points[temp.points.size - 2], temp.points[temp.points.size - 1]))
                }
            }
            lines.add(
                RouteLine(
                    points = mPointList,
                    type = typeChange,
                    index = pathIndex,
                    floor = floorChange,
                    sectionPoint = null,
                )
            )
            return true
        }
        return false
    }

    /**
     * Uses the same joining rule as appendLine. When isVirtualLink is set, each line also gets a
     * new SectionPoint, which buildRouteResult later fills with neighbouring points.
     */
    private fun appendVirtualLine(
        lines: MutableList<RouteLine>,
        mPointList: MutableList<Double>,
        typeChange: RouteLineType?,
        pathIndex: Int,
        floorChange: Int?,
        isCross: Boolean,
        isVirtualLink: Boolean
    ): Boolean {
        if (mPointList.isNotEmpty() && typeChange != null) {
            if (isCross) {
                val temp = lines.lastOrNull()
                if (temp != null && (temp.points[temp.points.size - 2] != mPointList[0] ||
                            temp.points[temp.points.size - 1] != mPointList[1])
                ) {
                    // 一個前の経路と接続するので終点が違う場合は合わせる
                    mPointList.addAll(0, listOf(temp.points[temp.points.size - 2], temp.points[temp.points.size - 1]))
                }
            }
            lines.add(
                RouteLine(
                    points = mPointList,
                    type = typeChange,
                    index = pathIndex,
                    floor = floorChange,
                    sectionPoint = if (isVirtualLink) SectionPoint() else null,
                )
            )
            return true
        }
        return false
    }

    /**
     * Uses the same joining rule as appendLine and also records the given edge id on the line.
     */
    private fun appendEdgeLine(
        lines: MutableList<RouteLine>,
        mPointList: MutableList<Double>,
        typeChange: RouteLineType?,
        pathIndex: Int,
        floorChange: Int?,
        isCross: Boolean,
        edgeId: Int?
    ): Boolean {
        if (mPointList.isNotEmpty() && typeChange != null) {
            if (isCross) {
                val temp = lines.lastOrNull()
                if (temp != null && (temp.points[temp.points.size - 2] != mPointList[0] ||
                            temp.points[temp.points.size - 1] != mPointList[1])
                ) {
                    // 一個前の経路と接続するので終点が違う場合は合わせる
                    mPointList.addAll(0, listOf(temp.points[temp.points.size - 2], temp.points[temp.points.size - 1]))
                }
            }
            lines.add(RouteLine(
                points = mPointList,
                type = typeChange,
                index = pathIndex,
                floor = floorChange,
                sectionPoint = null,
                edgeId = edgeId,
            ))
            return true
        }
        return false
    }

    /**
     * Returns SUBSIDIARY when both features share the same traffic or either one is a bus, and in
     * that case also records the subsidiary coordinates. Otherwise returns OTHER.
     */
    private fun resolveSubsidiaryType(
        currentFeature: Rendering.RenderingFeature,
        nextFeature: Rendering.RenderingFeature,
        subsidiaryPointList: MutableList<List<YTCoordinateData>>,
    ): RouteLineType {
        if (nextFeature.getTraffic() == currentFeature.getTraffic() || nextFeature.isTrafficFlagBus() || currentFeature.isTrafficFlagBus()) {
            subsidiaryPointList.add(currentFeature.getSubsidiaryCoordinates())
            return RouteLineType.SUBSIDIARY
        }
        return RouteLineType.OTHER
    }

    /**
     * Places the marker at the first subsidiary coordinate; returns null when there are none.
     */
    private fun createSubsidiaryMarker(currentFeature: Rendering.RenderingFeature): TransferMarker? {
        val coord = currentFeature.getSubsidiaryCoordinates().firstOrNull() ?: return null
        return TransferMarker(coord.latitude, coord.longitude, R.drawable.marker_transit_point_transfer)
    }

    /**
     * Picks a mode icon from the traffic code and places it at the section's first coordinate. An
     * unlisted code or an empty or null coordinate list gives null.
     */
    private fun createSectionMarker(section: NKSectionData): TransferMarker? {
        val type = when (section.traffic) {
            1 -> R.drawable.ic_map_mobility_train
            2 -> R.drawable.ic_map_mobility_airplane
            4, 32, 64 -> R.drawable.ic_map_mobility_bus
            8 -> R.drawable.ic_map_mobility_ferry
            16 -> R.drawable.ic_map_mobility_walk
            128 -> R.drawable.ic_map_mobility_walk
            else -> return null
        }
        val coordinate = section.coordinateList?.firstOrNull() ?: return null
        return TransferMarker(coordinate.latitude, coordinate.longitude, type)
    }

    /**
     * The same traffic as the last boundary means a change within one mode. In that case the
     * section is flagged as a transit point and gets the plain transfer marker, but the flag is
     * set only when the section has a coordinate.
     */
    private fun createTransitMarker(section: NKSectionData, trafficType: Int): TransferMarker? {
        if (section.traffic != trafficType) {
            return createSectionMarker(section)
        } else {
            val coordinate = section.coordinateList?.firstOrNull() ?: return null
            section.setTransitPoint(true)
            return TransferMarker(coordinate.latitude, coordinate.longitude, R.drawable.marker_transit_point_transfer)
        }
    }

    /**
     * Picks a mode icon for a feature; for trains, the icon also depends on the traffic flag (1, 2
     * or anything else). A walk marker is moved to the end of the current point list when that
     * list holds more than one point, so it sits where the previous line ends.
     */
    private fun createFeatureMarker(
        currentFeature: Rendering.RenderingFeature,
        mPointList: List<Double>
    ): TransferMarker? {
        val type: Int?
        val isWalkType: Boolean
        when (currentFeature.getTraffic()) {
            1 -> {
                isWalkType = false
                type = when (currentFeature.getTrafficFlag()) {
                    1 -> R.drawable.ic_map_mobility_shinkansen
                    2 -> R.drawable.ic_map_mobility_express
                    else -> R.drawable.ic_map_mobility_train
                }
            }
            2 -> {
                isWalkType = false
                type = R.drawable.ic_map_mobility_airplane
            }

            4, 32 -> {
                isWalkType = false
                type = R.drawable.ic_map_mobility_bus
            }

            64 -> {
                isWalkType = false
                type = R.drawable.ic_map_mobility_bus_express
            }

            8 -> {
                isWalkType = false
                type = R.drawable.ic_map_mobility_ferry
            }

            16, 128 -> {
                isWalkType = true
                type = R.drawable.ic_map_mobility_walk
            }

            else -> {
                isWalkType = false
                type = null
            }
        }

        return type?.let {
            val coord = currentFeature.getCoordinates().firstOrNull() ?: return null
            var lat: Double = coord.latitude
            var lng: Double = coord.longitude
            // 徒歩の場合は直前の線の終点に合わせる
            if (isWalkType && mPointList.size > 2) {
                val endLat = mPointList[mPointList.size - 2]
                val endLng = mPointList[mPointList.size - 1]
                if (lat != endLat || lng != endLng) {
                    lat = endLat
                    lng = endLng
                }
            }
            TransferMarker(lat, lng, it)
        }
    }

    /**
     * Uses the mode icon when the traffic flag changed and, in addition, the traffic changed,
     * there is no previous feature, or isTrafficFlagTrainBulletOrLimited holds for either feature.
     * Otherwise the feature is flagged as a transit point and gets the plain transfer marker.
     */
    private fun createTransferMarker(
        currentFeature: Rendering.RenderingFeature,
        lastFeature: Rendering.RenderingFeature?,
        mPointList: List<Double>,
        trafficTypeChange: Int?,
        typeChange: Int?
    ): TransferMarker? {
        if ((currentFeature.getTrafficFlag() != typeChange) &&
            ((currentFeature.getTraffic() != trafficTypeChange) ||
                    currentFeature.isTrafficFlagTrainBulletOrLimited() || lastFeature == null ||
                    lastFeature.isTrafficFlagTrainBulletOrLimited())) {
            return createFeatureMarker(currentFeature, mPointList)
        } else {
            val coordinate = currentFeature.getCoordinates().firstOrNull() ?: return null
            currentFeature.isTransitPoint = true
            return TransferMarker(coordinate.latitude, coordinate.longitude, R.drawable.marker_transit_point_transfer)
        }
    }

    /**
     * A line pattern of 0 never continues. A bus continues into a walk or a bus, and a train
     * continues only into a train. Any other case returns false.
     */
    private fun isSubsidiaryContinuation(
        lastFeature: Rendering.RenderingFeature,
        currentFeature: Rendering.RenderingFeature
    ): Boolean {
        if (lastFeature.getRouteLinePattern() == 0) {
            return false
        } else if (lastFeature.isTrafficFlagBus()) {
            return (currentFeature.isTrafficFlagWalk() || currentFeature.isTrafficFlagBus())
        } else if (lastFeature.isTrafficFlagTrain()) {
            return currentFeature.isTrafficFlagTrain()
        }
        return false
    }

    /**
     * A section counts as a boundary unless its line pattern is 0, it is walking with the same
     * traffic bit as the last boundary, it has no coordinates, or it is a Subsidiary section with
     * matching landmark ids.
     */
    private fun isTransitBoundary(
        section: NKSectionData,
        bitBefore: Int
    ): Boolean {
        if (section.routeLinePattern == 0) {
            return false
        } else if (section.trafficBit == bitBefore && section.isTrafficBitWalk) {
            return false
        }
        return !(section.coordinateList == null ||
                section.coordinateList.isEmpty() || isSubsidiarySection(section))
    }
}
