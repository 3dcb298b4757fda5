/*
 * Tracks the live position of the trains on one route and writes per-station delay minutes, status
 * patterns and display flags back into the route's stations. The overrides supply the polling
 * window, the per-poll update check and the dia id request parameter, and receive each response or
 * failure. For each realtime station, updateInfo picks the matching entity, correctStatus
 * classifies the vehicle's position into a StatusPattern, setStatusPattern maps that to a
 * TripStatus, and changeRealTimeTrainDelay copies stop-time delays onto the station and its stop
 * stations. Stations with no matching entity get the noriire time-window check or a
 * PositioningImpossible reset. Once the last tracked station reports arrival, tracked stations are
 * switched to pattern E, and polling stops ten minutes after its delayed arrival.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.route

import java.util.Calendar
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.YTLocationTrainTripData
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.indexBy
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.searchBy
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteData
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteStation
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.notifyEntitySetCompleted
import jp.co.weltalin.android.transit.ytransit_sdk.util.ResUtil
import jp.co.weltalin.android.transit.ytransit_sdk.util.YTLocationTrainManager
import jp.co.weltalin.android.transit.ytransit_sdk.util.RouteMath

/**
 * The route's stations are read for timing and dia ids and are changed in place with delays,
 * entities and show flags; the class keeps no other state of its own.
 */
class YTRouteDetailLocationTrainManager(private val routeData: YTRouteData) : YTLocationTrainManager() {

    /**
     * Called once the last tracked station reports arrival. It builds one template entity with
     * pattern E, which maps to Passing, copying the first-response and delay flags from the given
     * entity. It then applies a fresh clone to every station and no-transfer station whose stored
     * entity is not in the error pattern H.
     */
    private fun changeArrivedAllRealTimeTrainIncluded(
        allRouteStations: List<YTRouteStation>,
        entity: YTLocationTrainTripData.Location.Entity?
    ) {
        // With a null entity, the first-response and arrived-delay flags keep the constructor's
        // defaults.
        val e = YTLocationTrainTripData.Location.Entity("", null, null, null, null, null, null).apply {
            entity?.let {
                isFirstTimeResponse = it.isFirstTimeResponse
                isArrivedDelay = it.isDelayed()
            }
            setStatusPattern(this, YTLocationTrainTripData.StatusPattern.E)
        }

        for (station in allRouteStations) {
            station.locationTrainTripData?.entity?.let {
                if (it.statusPattern != YTLocationTrainTripData.StatusPattern.H) {
                    // A clone is passed each time because changeRealTimeTrainDelay stores the
                    // entity on the station, so each station owns its own entity object.
                    changeRealTimeTrainDelay(station, e.clone())
                }
            }

            for (noTransferStation in station.noTransferRouteStations) {
                noTransferStation.locationTrainTripData?.entity?.let {
                    if (it.statusPattern != YTLocationTrainTripData.StatusPattern.H) {
                        changeRealTimeTrainDelay(noTransferStation, e.clone())
                    }
                }
            }
        }
    }

    /**
     * Writes delay minutes for the current station, the next station and each stop station, then
     * stores the entity on the station. An explicit delayMin overrides every looked-up value;
     * otherwise each delay comes from the stop-time update that searchBy matches, and -1 marks a
     * missing value. Example: delayMin null, the current station's update has departureDelayMin 3
     * and the next station's arrivalDelayMin is null, so current becomes 3 and next becomes -1.
     */
    private fun changeRealTimeTrainDelay(
        station: YTRouteStation,
        entity: YTLocationTrainTripData.Location.Entity,
        delayMin: Int? = null
    ) {
        entity.tripUpdate?.stopTimeUpdates?.let { stopTimeUpdates ->
            station.setDelayMinCurrent(delayMin
                ?: stopTimeUpdates.searchBy(station)?.departureDelayMin
                ?: -1)

            // The next-station delay uses the arrival delay, while the current station and the
            // stop stations use the departure delay.
            stopTimeUpdates.searchBy(station, station.currentStation, station.nextStation).let { stopTimeUpdate ->
                station.setDelayMinNext(delayMin
                    ?: stopTimeUpdate?.arrivalDelayMin
                    ?: -1)

                // For a noriire station whose next edge is not noriire, the parent's next-station
                // delay is also set, but only when the matched update's stopId, as a string,
                // equals the parent's next station code.
                if (station.isNoriire && !station.isNextEdgeNoriire) {
                    // 3.次の同一ホーム
                    station.parentRouteStation?.let { parentStation ->
                        if (stopTimeUpdate?.stopId.toString() == parentStation.nextStation?.stationCode) {
                            parentStation.setDelayMinNext(delayMin
                                ?: stopTimeUpdate?.arrivalDelayMin
                                ?: -1)
                        }
                    }
                }
            }

            station.stopStations.forEach {
                stopTimeUpdates.searchBy(station, it).let { stopTimeUpdate ->
                    it.delayMin = delayMin
                        ?: stopTimeUpdate?.departureDelayMin
                        ?: -1
                }
            }
        } ?: run {
            // Without stop-time updates, every delay on the station and its stop stations is set
            // to -1.
            station.setDelayMinCurrent(-1)
            station.setDelayMinNext(-1)
            station.stopStations.forEach {
                it.delayMin = -1
            }
        }

        // The entity is stored on both paths, so patterns such as H or Z stay visible to later
        // checks like the H filter in changeArrivedAllRealTimeTrainIncluded.
        station.locationTrainTripData.entity = entity
    }

    /**
     * Used when no live entity matched a noriire station. The window runs from the station's
     * departure to either the first no-transfer station's departure, when
     * noTransferYTRouteStationsHasNoriire is set, or to the station's own arrival. Inside the
     * window the station gets an empty entity with pattern Z; outside it, or when any needed
     * timestamp is null, the station is reset as PositioningImpossible.
     */
    private fun changeRealtimeTrainIsNoriire(station: YTRouteStation) {
        // Only the seconds field is cleared, on each of the three calendars, before they are
        // compared.
        val nowCalendar = Calendar.getInstance().apply {
            clear(Calendar.SECOND)
        }
        val departureCalendar = Calendar.getInstance().apply {
            // Timestamps are in seconds, hence the multiply by 1000; a null timestamp returns from
            // the whole function through resetRealTimeTrainDelay from inside the apply block.
            timeInMillis = (station.departureUnixTimeStampLong ?: return resetRealTimeTrainDelay(
                station,
                YTLocationTrainTripData.TripStatus.PositioningImpossible
            )) * 1000
            clear(Calendar.SECOND)
        }
        val destinationCalendar = Calendar.getInstance().apply {
            timeInMillis = if (station.noTransferYTRouteStationsHasNoriire) {
                (station.noTransferRouteStations.first().departureUnixTimeStampLong
                    ?: return resetRealTimeTrainDelay(
                        station,
                        YTLocationTrainTripData.TripStatus.PositioningImpossible
                    )) * 1000
            } else {
                (station.arrivalUnixTimeStampLong ?: return resetRealTimeTrainDelay(
                    station,
                    YTLocationTrainTripData.TripStatus.PositioningImpossible
                )) * 1000
            }
            clear(Calendar.SECOND)
        }

        // 現在時刻が出発〜到着の範囲内の場合のみ乗り入れとして扱う
        RouteMath.range(departureCalendar, destinationCalendar).contains(nowCalendar).let { shouldShowNoriire ->
            if (shouldShowNoriire) {
                val entity = YTLocationTrainTripData.Location.Entity("", null, null, null, null, null, null).apply {
                    setStatusPattern(this, YTLocationTrainTripData.StatusPattern.Z)
                }
                // Pattern Z maps to UnsupportedRealtimeWhileConnectedEdges in setStatusPattern.
                changeRealTimeTrainDelay(station, entity)
            } else {
                resetRealTimeTrainDelay(station, YTLocationTrainTripData.TripStatus.PositioningImpossible)
            }
        }
    }

    /**
     * Sets the entity's pattern from where the vehicle is relative to this station's section.
     * PositioningImpossible trips get H and StopOperation trips get G before any position check.
     * Any missing input (stop stations, stop-time updates, vehicle, vehicle status, or a position
     * that cannot be found) also gives H.
     */
    private fun correctStatus(station: YTRouteStation, entity: YTLocationTrainTripData.Location.Entity) {
        entity.shouldShowCorporationName = station.shouldShowCorporationName

        if (entity.getTripStatus() == YTLocationTrainTripData.TripStatus.PositioningImpossible) {
            setStatusPatternError(entity)
            return
        }

        if (entity.getTripStatus() == YTLocationTrainTripData.TripStatus.StopOperation) {
            setStatusPattern(entity, YTLocationTrainTripData.StatusPattern.G)
            return
        }

        val stopStations = station.edge?.property?.stopStations
        if (stopStations.isNullOrEmpty()) {
            setStatusPatternError(entity)
            return
        }

        val stopTimeUpdates = entity.tripUpdate?.stopTimeUpdates
        if (stopTimeUpdates.isNullOrEmpty()) {
            setStatusPatternError(entity)
            return
        }

        val vehicle = entity.vehicle
        if (vehicle == null) {
            setStatusPatternError(entity)
            return
        }

        // The vehicle's sequence minus one is used as a list index. Without a sequence, the index
        // is that of the first stop-time update whose stopId string equals the vehicle's stopId,
        // and -1 means none matched.
        val nearestIndex = vehicle.sequence?.minus(1) ?: run {
            stopTimeUpdates.indexOfFirst { it.stopId.toString() == vehicle.stopId }
        }
        if (nearestIndex == -1) {
            setStatusPatternError(entity)
            return
        }

        val vehicleStatus = vehicle.status ?: run {
            setStatusPatternError(entity)
            return
        }

        // startIndex locates the section's first stop station, and goalIndex its last stop station
        // searched after the first; the matching itself is done by indexBy.
        val startIndex = stopTimeUpdates.indexBy(null, stopStations.first())
        val goalIndex = stopTimeUpdates.indexBy(stopStations.first(), stopStations.last())
        if (startIndex == -1 || goalIndex == -1) {
            setStatusPatternError(entity)
            return
        }

        // True only when the current station code is non-empty and equals the entity's
        // nearestStopId; between start and goal this picks D_1 over D_2.
        val isNearestIndexStation = station.currentStation?.stationCode.let {
            !it.isNullOrEmpty() && it == entity.nearestStopId
        }

        // Negative gaps mean the vehicle has not reached the section start. Example: startIndex 5
        // and nearestIndex 3 give gap -2, so status 1 gives C_1A and status 2 gives C_1B, while
        // nearestIndex 2 or less gives C_0 for any status. Branches are tried in order, so a
        // status other than 1 or 2 near the start falls through to the later branches.
        val nearestGap = nearestIndex - startIndex
        when {
            nearestGap <= -3 -> {
                // C_0 startIndexから3駅以上前にいる
                setStatusPattern(entity, YTLocationTrainTripData.StatusPattern.C_0)
            }
            nearestGap == -2 && vehicleStatus == 1 -> {
                // C_1A startIndexの2駅前にいて停車中
                setStatusPattern(entity, YTLocationTrainTripData.StatusPattern.C_1A)
            }
            nearestGap == -2 && vehicleStatus == 2 -> {
                // C_1B startIndexの2駅前にいる
                setStatusPattern(entity, YTLocationTrainTripData.StatusPattern.C_1B)
            }
            nearestGap == -1 && vehicleStatus == 1 -> {
                // C_2A startIndexの1駅前で停車駅にいる
                setStatusPattern(entity, YTLocationTrainTripData.StatusPattern.C_2A)
            }
            nearestGap == -1 && vehicleStatus == 2 -> {
                // C_2B startIndexの1駅前で非停車駅にいる
                setStatusPattern(entity, YTLocationTrainTripData.StatusPattern.C_2B)
            }
            nearestIndex == startIndex && vehicleStatus == 1 -> {
                // D_0or2 startIndex（ひとつ前の区間）の駅にいて出発
                setStatusPattern(entity, if (station.isNoriire) YTLocationTrainTripData.StatusPattern.D_2 else YTLocationTrainTripData.StatusPattern.D_0)
            }
            nearestIndex == startIndex && vehicleStatus == 2 -> {
                // D_1or2 startIndex（ひとつ前の区間）の駅にいて非停車
                setStatusPattern(entity, if (station.isNoriire) YTLocationTrainTripData.StatusPattern.D_2 else YTLocationTrainTripData.StatusPattern.D_1)
            }
            // Example: startIndex 5 and goalIndex 9 cover indexes 6 to 8 here, whatever the
            // vehicle status.
            startIndex + 1 <= nearestIndex && nearestIndex < goalIndex -> {
                // D_1or2 途中駅の駅にいて出発 || 非停車
                setStatusPattern(entity, if (isNearestIndexStation) YTLocationTrainTripData.StatusPattern.D_1 else YTLocationTrainTripData.StatusPattern.D_2)
            }
            nearestIndex >= goalIndex -> {
                // E is used only for a plain last leg with no no-transfer stations and not noriire
                // into a noriire next edge; otherwise Y, which maps to PassingAndHasNoTransfer.
                if (station.noTransferRouteStations.isEmpty() && !(station.isNoriire && station.isNextEdgeNoriire)) {
                    // E Goal以降の駅にいて出発 || 到着
                    setStatusPattern(entity, YTLocationTrainTripData.StatusPattern.E)
                } else {
                    // Y Goal以降の駅にいて出発 || 到着(乗り継ぎ発生)
                    setStatusPattern(entity, YTLocationTrainTripData.StatusPattern.Y)
                }
            }
            else -> setStatusPatternError(entity) // ログを吐いていいかもしれない
        }
    }

    /**
     * Replaces the station's entity with a blank one carrying only the given trip status and no
     * pattern, sets the module's show flag from that entity's isDisplayStatusView, and passes it
     * to changeRealTimeTrainDelay.
     */
    private fun resetRealTimeTrainDelay(station: YTRouteStation, status: YTLocationTrainTripData.TripStatus) {
        YTLocationTrainTripData.Location.Entity(
            "",
            status.status,
            null, null, null, null,
            null
        ).let { entity ->
            station.shouldShowRealTimeTrainModule = entity.isDisplayStatusView()
            changeRealTimeTrainDelay(station, entity)
        }
    }

    /**
     * Sets the pattern and derives the numeric trip status from it: the five C patterns share
     * DepartedNotArrived and the three D patterns share DepartedSectionRunning. Any other pattern
     * throws NoWhenBranchMatchedException, so a new StatusPattern needs a branch here before
     * correctStatus or any other caller can use it.
     */
    private fun setStatusPattern(entity: YTLocationTrainTripData.Location.Entity, statusPattern: YTLocationTrainTripData.StatusPattern) {
        entity.statusPattern = statusPattern
        entity.tripStatus = when (statusPattern) {
            YTLocationTrainTripData.StatusPattern.C_0, YTLocationTrainTripData.StatusPattern.C_1A,
            YTLocationTrainTripData.StatusPattern.C_1B, YTLocationTrainTripData.StatusPattern.C_2A,
            YTLocationTrainTripData.StatusPattern.C_2B -> {
                YTLocationTrainTripData.TripStatus.DepartedNotArrived.status
            }
            YTLocationTrainTripData.StatusPattern.D_0, YTLocationTrainTripData.StatusPattern.D_1,
            YTLocationTrainTripData.StatusPattern.D_2 -> {
                YTLocationTrainTripData.TripStatus.DepartedSectionRunning.status
            }
            YTLocationTrainTripData.StatusPattern.Y -> {
                YTLocationTrainTripData.TripStatus.PassingAndHasNoTransfer.status
            }
            YTLocationTrainTripData.StatusPattern.Z -> {
                YTLocationTrainTripData.TripStatus.UnsupportedRealtimeWhileConnectedEdges.status
            }
            YTLocationTrainTripData.StatusPattern.G -> {
                YTLocationTrainTripData.TripStatus.StopOperation.status
            }
            YTLocationTrainTripData.StatusPattern.H -> {
                YTLocationTrainTripData.TripStatus.PositioningImpossible.status
            }
            YTLocationTrainTripData.StatusPattern.E -> {
                YTLocationTrainTripData.TripStatus.Passing.status
            }
            else -> {
                throw NoWhenBranchMatchedException()
            }
        }
    }

    /**
     * H is the one error pattern and maps to PositioningImpossible.
     */
    private fun setStatusPatternError(entity: YTLocationTrainTripData.Location.Entity) {
        setStatusPattern(entity, YTLocationTrainTripData.StatusPattern.H)
    }



    ////////////////
    // オーバーライド
    ////////////////

    override fun createFirstRequestTimeRange(): Pair<Calendar?, Calendar?> {
        // The window opens 20 minutes before the first station's departure and closes 15 minutes
        // after the arrival of the first non-walking station that has one. Example: departure 9:00
        // and arrival 9:40 give 8:40 to 9:55. Either end is null when no such time exists, and
        // routeStations must not be empty because first() throws otherwise.
        val startCalendar = routeData.routeStations.first().departureTimeCalendar?.apply {
            add(Calendar.MINUTE, -20)
        }
        val endCalendar = routeData.routeStations.toList().filterNot { it.isWalkRoute }.firstNotNullOfOrNull { station ->
            station.arrivalTimeCalendar
        }?.apply {
            add(Calendar.MINUTE, 15)
        }

        return Pair(startCalendar, endCalendar)
    }

    /**
     * Returns true as soon as any station or no-transfer station is inside its own polling window,
     * all checked against one shared current time.
     */
    override fun shouldUpdateRequest(): Boolean {
        val now = Calendar.getInstance()
        routeData.routeStations.forEach { routeStation ->
            if (shouldUpdateRequest(routeStation, now)) {
                return true
            }
            routeStation.noTransferRouteStations.forEach { noTransferRouteStation ->
                if (shouldUpdateRequest(noTransferRouteStation, now)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Delegates to the companion, so the same dia id string can be built from route data without a
     * manager instance.
     */
    override fun createParam(): String {
        return createParam(routeData)
    }

    /**
     * Only stations flagged isIncludedRealTimeTrain are processed; each is shown by default, then
     * updated from the response, followed by its no-transfer stations. lastArrivedRouteStation
     * ends as the last processed station or no-transfer station across the whole route, or null
     * when none is included.
     */
    override fun onRealTimeTrain(response: YTLocationTrainTripData, manager: YTLocationTrainManager) {
        val allRouteStations = mutableListOf<YTRouteStation>()

        val lastArrivedRouteStation: YTRouteStation? = run {
            var lastRouteStation: YTRouteStation? = null

            routeData.routeStations.forEach { targetRouteStation ->
                if (targetRouteStation.isIncludedRealTimeTrain) {
                    targetRouteStation.shouldShowRealTimeTrainModule = true
                    allRouteStations.add(targetRouteStation)
                    updateInfo(response, targetRouteStation)

                    // 乗り換え判定
                    var isNeedForTransferStationNoTransfer = targetRouteStation.shouldShowRealTimeTrainModule
                    lastRouteStation = targetRouteStation
                    targetRouteStation.noTransferRouteStations.forEach { noTransferRouteStation ->
                        lastRouteStation = noTransferRouteStation
                        // 1. 乗り換え候補は表示
                        noTransferRouteStation.shouldShowRealTimeTrainModule = !isNeedForTransferStationNoTransfer
                        allRouteStations.add(noTransferRouteStation)
                        // This overload prefers the no-transfer station's own dia ids and falls
                        // back to the parent's.
                        updateInfo(response, targetRouteStation, noTransferRouteStation)
                        // 2. 乗り換え必要な場合は親のishidden
                        if (noTransferRouteStation.shouldShowRealTimeTrainModule) {
                            isNeedForTransferStationNoTransfer = true
                        }
                    }
                }
            }

            lastRouteStation
        }

        // When that last station reports arrival, every processed station not in pattern H is
        // switched to pattern E.
        if (lastArrivedRouteStation?.locationTrainTripData?.entity?.isArrived() == true) {
            changeArrivedAllRealTimeTrainIncluded(allRouteStations, lastArrivedRouteStation?.locationTrainTripData?.entity)
        }

        // Called after all entities are set, including the arrival override above.
        routeData.routeStations.notifyEntitySetCompleted()

        // 停止条件
        lastArrivedRouteStation?.arrivalDelayTime?.delayTimeCalendar?.let { arrivalCalendar ->
            arrivalCalendar.add(Calendar.MINUTE, 10)
            // Polling stops once the current time reaches ten minutes after the last station's
            // delayed arrival.
            if (Calendar.getInstance() >= arrivalCalendar) {
                manager.stop()
            }
        }
    }

    /**
     * Every route station, not only realtime ones, is reset to the failure status; no-transfer
     * stations are not touched here.
     */
    override fun onError(status: YTLocationTrainTripData.TripStatus) {
        routeData.routeStations.forEach {
            resetRealTimeTrainDelay(it, status)
        }
    }


    /**
     * Uses the station's own edge dia ids.
     */
    private fun updateInfo(data: YTLocationTrainTripData, targetStation: YTRouteStation) {
        updateInfo(data, targetStation, targetStation.edge?.property?.realTime?.trainDiaIds)
    }

    private fun updateInfo(data: YTLocationTrainTripData, targetStation: YTRouteStation, responsibleStation: YTRouteStation) {
        updateInfo(data, responsibleStation, responsibleStation.edge?.property?.realTime?.trainDiaIds ?: targetStation.edge?.property?.realTime?.trainDiaIds)
    }

    /**
     * Takes the first response entity whose tripId is in diaIds, or simply the first entity when
     * diaIds is null, and works on a clone of it.
     */
    private fun updateInfo(data: YTLocationTrainTripData, targetStation: YTRouteStation, diaIds: List<String>?) {
        data.location?.entities?.firstOrNull {
            if (diaIds != null) {
                diaIds.contains(it.tripId)
            } else {
                true
            }
        }?.clone()?.apply {
            correctStatus(targetStation, this)

            // A hidden status only turns the module off here; it never turns it back on.
            if (!isDisplayStatusView()) {
                targetStation.shouldShowRealTimeTrainModule = false
            }

            // correctStatus may have set H, which maps to PositioningImpossible; such a trip is
            // swapped for a blank reset entity.
            if (getTripStatus() == YTLocationTrainTripData.TripStatus.PositioningImpossible) {
                resetRealTimeTrainDelay(targetStation, YTLocationTrainTripData.TripStatus.PositioningImpossible)
                return
            }

            updateRealTimeTrainDelay(targetStation, this)
        } ?: run {
            // With no matching entity, noriire stations get the time-window check and all others
            // are reset.
            if (targetStation.isNoriire || targetStation.noTransferYTRouteStationsHasNoriire) {
                changeRealtimeTrainIsNoriire(targetStation)
            } else {
                resetRealTimeTrainDelay(targetStation, YTLocationTrainTripData.TripStatus.PositioningImpossible)
            }
        }
    }

    /**
     * Statuses that should not show delay still store the entity, but every delay is forced to -1
     * through the explicit delayMin.
     */
    private fun updateRealTimeTrainDelay(station: YTRouteStation, entity: YTLocationTrainTripData.Location.Entity) {
        // 2. IsStatusForShowRealTimeTrainDelayがtrueの場合：構築
        // 3. IsStatusForShowRealTimeTrainDelayがfalseの場合：未構築
        // 4. TripStatusがnullの場合：未構築
        if (entity.getTripStatus()?.isStatusForShowRealTimeTrainDelay() == true) {
            changeRealTimeTrainDelay(station, entity)
        } else {
            changeRealTimeTrainDelay(station, entity, -1)
        }
    }

    /**
     * A station qualifies only if its edge has dia ids and both its departure and delayed arrival
     * times exist. The window runs from 20 minutes before departure to 10 minutes after delayed
     * arrival, with both ends included. Example: departure 9:00 and delayed arrival 9:30 give 8:40
     * to 9:40.
     */
    private fun shouldUpdateRequest(targetRouteStation : YTRouteStation, nowCalendar: Calendar): Boolean {
        // 1. 対象が列車以外は除外
        val edge = targetRouteStation.edge ?: return false
        if (edge.property?.realTime?.trainDiaIds.isNullOrEmpty()) { return false }

        // 2. 出発の20分前以降であること
        val departure = targetRouteStation.departureTimeCalendar ?: return false
        departure.add(Calendar.MINUTE, -20)

        // 3. 到着10分後以前であること
        val arrival = targetRouteStation.arrivalDelayTime.delayTimeCalendar ?: return false
        arrival.add(Calendar.MINUTE, 10)

        // 出発<=現在時刻<=到着
        return nowCalendar >= departure && nowCalendar <= arrival
    }

    companion object {
        /**
         * Adds the edge's dia ids only when the edge departs today; the set drops ids shared by
         * several stations.
         */
        private fun addDiaIdSet(station: YTRouteStation, targetDiaIdSet: MutableSet<String>) {
            // ルート情報が存在すること
            val edge = station.edge ?: return

            // 本日以外の場合は対象外
            if (!ResUtil.isToday(edge.property.departureUnixTimestamp)) return

            // リアルタイム情報が存在すること
            edge.property?.realTime?.trainDiaIds?.let { trainDiaIds ->
                targetDiaIdSet.addAll(trainDiaIds)
            }
        }

        /**
         * Example: ids A and B on one station and B and C on a no-transfer station give "A,B,C",
         * since mutableSetOf keeps insertion order.
         */
        fun createParam(routeData: YTRouteData): String {
            val diaIdSet: MutableSet<String> = mutableSetOf()
            routeData.routeStations.forEach { station ->
                addDiaIdSet(station, diaIdSet)
                station.noTransferRouteStations.forEach { noTransferRouteStation ->
                    addDiaIdSet(noTransferRouteStation, diaIdSet)
                }
            }
            return diaIdSet.joinToString(",")
        }
    }
}
