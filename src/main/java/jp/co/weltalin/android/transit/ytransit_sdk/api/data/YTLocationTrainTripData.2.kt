package jp.co.weltalin.android.transit.ytransit_sdk.api.data

import jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi.Dictionary
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi.Feature
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteStation
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteStopStation
import util.toLongFromDecimal
import kotlin.math.abs

/**
 * 検索で見つかった StopTimeUpdate の位置を返す (見つからない場合は -1)
 */
fun List<YTLocationTrainTripData.Location.Entity.TripUpdate.StopTimeUpdate>.indexBy(
    fromStopStation: Feature.RouteInfo.Edge.Property.StopStation?,
    stopStation: Feature.RouteInfo.Edge.Property.StopStation?
): Int {
    // Gives -1 when searchBy finds nothing, because indexOf(null) matches no element.
    return indexOf(searchBy(fromStopStation, stopStation))
}

/**
 * 停車駅の駅コードと出発時刻で StopTimeUpdate を検索する
 */
fun List<YTLocationTrainTripData.Location.Entity.TripUpdate.StopTimeUpdate>.searchBy(
    fromStopStation: Feature.RouteInfo.Edge.Property.StopStation?,
    stopStation: Feature.RouteInfo.Edge.Property.StopStation?
): YTLocationTrainTripData.Location.Entity.TripUpdate.StopTimeUpdate? {
    return searchBy(
        fromStopStation?.code,
        fromStopStation?.departureUnixTimestamp?.toLongFromDecimal(),
        stopStation?.code,
        stopStation?.departureUnixTimestamp?.toLongFromDecimal()
    )
}

/**
 * 出発駅と到着駅の駅コードで StopTimeUpdate を検索する
 */
fun List<YTLocationTrainTripData.Location.Entity.TripUpdate.StopTimeUpdate>.searchBy(
    routeStation: YTRouteStation?,
    fromStopStation: Dictionary.Station?,
    toStation: Dictionary.Station?
): YTLocationTrainTripData.Location.Entity.TripUpdate.StopTimeUpdate? {
    // The stop time is always null here, so the lookup goes through the from-station branch.
    return searchBy(
        fromStopStation?.stationCode,
        routeStation?.departureUnixTimeStampLong,
        toStation?.stationCode,
        null
    )
}

/**
 * 出発駅と停車駅で StopTimeUpdate を検索する (停車駅がない場合は null)
 */
fun List<YTLocationTrainTripData.Location.Entity.TripUpdate.StopTimeUpdate>.searchBy(
    fromStation: YTRouteStation?,
    routeStopStation: YTRouteStopStation?
): YTLocationTrainTripData.Location.Entity.TripUpdate.StopTimeUpdate? {
    if (routeStopStation == null) return null
    return searchBy(
        fromStation?.currentStation?.stationCode,
        fromStation?.departureUnixTimeStampLong,
        routeStopStation.code,
        routeStopStation.departureTimestamp
    )
}

/**
 * 停車駅の出発時刻があればそれで検索し、
 * なければ出発駅の位置以降から停車駅の駅コードが一致する最初のものを返す
 */
fun List<YTLocationTrainTripData.Location.Entity.TripUpdate.StopTimeUpdate>.searchBy(
    fromStationId: String?,
    fromDepartureTimestamp: Long?,
    stopId: String?,
    departureTimestamp: Long?
): YTLocationTrainTripData.Location.Entity.TripUpdate.StopTimeUpdate? {
    return when {
        // A known stop departure time takes precedence, and the from-station arguments are then
        // ignored.
        departureTimestamp != null -> {
            searchBy(stopId, departureTimestamp)
        }
        fromStationId != null && fromDepartureTimestamp != null -> {
            // When the from station matches nothing, searchBy gives null and indexOf gives -1.
            val fromIndex = indexOf(searchBy(fromStationId, fromDepartureTimestamp))
            // The sublist starts at the from station itself, so an entry with the same stopId as
            // the origin can be returned.
            when {
                // 出発駅が見つからない場合はリスト全体から探す
                fromIndex < 0 ->
                    firstOrNull {
                        "${it.stopId}" == stopId
                    }
                else ->
                    subList(fromIndex, lastIndex + 1).firstOrNull {
                        "${it.stopId}" == stopId
                    }
            }
        }
        else -> null
    }
}

/**
 * 駅の駅コードと出発時刻で StopTimeUpdate を検索する
 */
fun List<YTLocationTrainTripData.Location.Entity.TripUpdate.StopTimeUpdate>.searchBy(
    routeStation: YTRouteStation?
): YTLocationTrainTripData.Location.Entity.TripUpdate.StopTimeUpdate? {
    return searchBy(
        routeStation?.currentStation?.stationCode,
        routeStation?.departureUnixTimeStampLong
    )
}

/**
 * 完全一致が一件の場合は、それを採用
 * 一件も存在しない場合、または時刻がない場合は null
 * 複数存在する場合は、時間が一番近い駅のを採用
 */
private fun List<YTLocationTrainTripData.Location.Entity.TripUpdate.StopTimeUpdate>.searchBy(
    stopId: String?,
    departureTimestamp: Long?
): YTLocationTrainTripData.Location.Entity.TripUpdate.StopTimeUpdate? {

    fun List<YTLocationTrainTripData.Location.Entity.TripUpdate.StopTimeUpdate>.getExpected(targetTimeStamp: Long): YTLocationTrainTripData.Location.Entity.TripUpdate.StopTimeUpdate? {
        // Entries with a negative departureTime are skipped, so if every match is negative the
        // result is null.
        return filter {
            it.departureTime >= 0
        }.iterator().run {
            when {
                hasNext() -> {
                    var selected = next()
                    if (hasNext()) {
                        var targetDepartureDiff = abs(selected.departureTime - targetTimeStamp)
                        do {
                            val element = next()
                            val newDepartureDiff = abs(element.departureTime - targetTimeStamp)
                            // A strict comparison keeps the earlier entry on a tie. With a target
                            // of 1000, departures of 900 and 1100 both differ by 100, and 900 is
                            // kept.
                            if (targetDepartureDiff > newDepartureDiff) {
                                selected = element
                                targetDepartureDiff = newDepartureDiff
                            }
                        } while (hasNext())
                    }
                    selected
                }
                else -> null
            }
        }
    }

    // The string template turns a null stopId into text, so a null stopId argument never matches
    // and yields null.
    val filtered = filter {
        "${it.stopId}" == stopId
    }
    return when {
        // A lone match is returned even without a target time or with a negative departureTime.
        filtered.size == 1 -> {
            filtered.single()
        }
        filtered.isEmpty() || departureTimestamp == null -> {
            null
        }
        else -> {
            filtered.getExpected(departureTimestamp)
        }
    }
}
