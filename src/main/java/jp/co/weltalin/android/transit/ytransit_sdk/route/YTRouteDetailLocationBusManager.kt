/*
 * Applies real-time bus positions to the stations of one route. createParam builds a BusInfo for
 * each station whose edge departs today and has a real-time trip id, using its first and last stop
 * codes and times. On a response, onRealTimeBus matches each station to its trip entity, corrects
 * the status from stop data and the clock, and writes delay minutes into the station and its stop
 * stations, with -1 when no delay is shown. When every matched station reports isPassing the
 * manager is stopped; onError resets all stations to the given status.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.route

import jp.co.weltalin.android.transit.ytransit_sdk.api.YTLocationBus
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.YTLocationBusData
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteData
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteStation
import jp.co.weltalin.android.transit.ytransit_sdk.util.ResUtil
import jp.co.weltalin.android.transit.ytransit_sdk.util.YTLocationBusManager

class YTRouteDetailLocationBusManager(private val routeData: YTRouteData) : YTLocationBusManager() {

    /**
     * Returns null only when the edge has no trip id; if the response lacks the trip, an
     * Unspecified placeholder entity stands in.
     */
    private fun getStatusCorrectedEntity(routeStation: YTRouteStation, response: YTLocationBusData): YTLocationBusData.Location.Entity? {
        val tripId = routeStation.edge?.property?.realTime?.id ?: return null
        val entity: YTLocationBusData.Location.Entity = response.location?.entities?.firstOrNull { it.tripId == tripId }
                      ?: YTLocationBusData.Location.Entity(
                "",
                YTLocationBusData.TripStatus.Unspecified.status,
                0,
                null,
                null
        )

        // Overwrites tripStatus on the entity itself, which for a matched trip is the object
        // inside the response.
        correctStatus(routeStation, entity)?.status?.let {
            entity.tripStatus = it
        }

        return entity
    }

    private fun correctStatus(routeStation: YTRouteStation, entity: YTLocationBusData.Location.Entity): YTLocationBusData.TripStatus? {
        // Only DepartedSectionRunning with stop-station data gets corrected; other cases keep
        // their status.
        val statusIsRunning = entity.getTripStatus() == YTLocationBusData.TripStatus.DepartedSectionRunning
        val existStopStationInfo = routeStation.edge?.property?.stopStations.isNullOrEmpty().not()
        if (statusIsRunning.not() || existStopStationInfo.not()) {
            return entity.getTripStatus()
        }

        val nearestStopId = entity.vehicle?.stopId

        // If the vehicle's stopId is one of this edge's stop codes, its reported status stands.
        val vehicleIsArrivedDestination = routeStation.edge?.property?.stopStations?.find { it.code == nearestStopId } != null
        if (vehicleIsArrivedDestination) return entity.getTripStatus()

        // 現在時刻を分単位に切り捨てて比較する
        val statusIsPassingStation = routeStation.departureDelayTime.delayUnixTimeStampLong < System.currentTimeMillis() / 60000 * 60000
        if (statusIsPassingStation) return YTLocationBusData.TripStatus.PositioningImpossible

        // Running, not at this edge's stops, departure not yet past.
        return YTLocationBusData.TripStatus.DepartedNotArrived
    }

    /**
     * A bare entity carries just the status, paired with no delay.
     */
    private fun resetRealTimeBusDelay(station: YTRouteStation, status: YTLocationBusData.TripStatus) {
        val entity = YTLocationBusData.Location.Entity("", status.status, 0, null, null)
        changeRealTimeBusDelay(station, entity, -1)
    }

    private fun updateRealTimeBusDelay(station: YTRouteStation, entity: YTLocationBusData.Location.Entity) {
        // delayMin applies only when the status allows showing a delay; otherwise, or if
        // tripUpdate or delayMin is absent, -1.
        val delayTime: Int = if (entity.getTripStatus()?.isStatusForShowRealTimeBusDelay() == true)
            entity.tripUpdate?.delayMin ?: -1
        else
            -1
        changeRealTimeBusDelay(station, entity, delayTime)
    }

    private fun changeRealTimeBusDelay(station: YTRouteStation, entity: YTLocationBusData.Location.Entity, delayTime: Int) {
        // 取得した遅延時間を駅・バス停に反映する。
        station.setDelayMinCurrent(delayTime)
        station.setDelayMinNext(delayTime)
        for (stopStation in station.stopStations) {
            stopStation.delayMin = delayTime
        }
        // Stored even with delay -1, so the station keeps the status.
        station.locationBusData.entity = entity
    }

    override fun createParam(): YTLocationBus.Param {
        return createParam(routeData)
    }

    /**
     * Resets every station, including those without a real-time trip.
     */
    override fun onError(status: YTLocationBusData.TripStatus) {
        for (routeStation in routeData.routeStations) {
            resetRealTimeBusDelay(routeStation, status)
        }
    }

    override fun onRealTimeBus(response: YTLocationBusData, manager: YTLocationBusManager) {
        // Starts true, so a response with no station matched still stops the manager.
        var isThereArrivedStation = true
        for (station in routeData.routeStations) {
            // Stations without a trip id are left unchanged and do not affect stopping.
            val entity = getStatusCorrectedEntity(station, response) ?: continue

            if (entity.getTripStatus()?.isPassing() != true) {
                isThereArrivedStation = false
            }

            // 消えるバスの場合は遅延時間をリセットする
            if (entity.getTripStatus() == YTLocationBusData.TripStatus.PositioningImpossible) {
                resetRealTimeBusDelay(station, YTLocationBusData.TripStatus.PositioningImpossible)
            } else {
                updateRealTimeBusDelay(station, entity)
            }
        }

        // 全ての駅が到達済or降車済の場合はバスの位置情報を取得は不要。
        if (isThereArrivedStation) {
            manager.stop()
        }
    }

    companion object {
        fun createParam(routeData: YTRouteData): YTLocationBus.Param {
            val busInfoList = ArrayList<YTLocationBus.BusInfo>()

            // リアルタイムバスがあるbusInfo作成
            for (routeStation in routeData.routeStations) {
                val edge = routeStation.edge ?: continue
                // Edges not departing today are left out of the request.
                if (!ResUtil.isToday(edge.property.departureUnixTimestamp)) {
                    continue
                }
                val tripId = edge.property?.realTime?.id ?: continue

                val stopStations = edge.property?.stopStations
                val departureTime = stopStations?.firstOrNull()?.departureTime
                // Last stop's arraivalTime, falling back to its departureTime.
                val arrivalTime = stopStations?.lastOrNull()?.run { arraivalTime ?: this.departureTime }
                val firstStopStationCode = stopStations?.firstOrNull()?.code
                val lastStopStationCode = stopStations?.lastOrNull()?.code

                busInfoList.add(YTLocationBus.BusInfo(
                    tripId,
                    departureTime,
                    arrivalTime,
                    firstStopStationCode,
                    lastStopStationCode
                ))
            }

            return YTLocationBus.Param(busInfoList)
        }
    }


}
