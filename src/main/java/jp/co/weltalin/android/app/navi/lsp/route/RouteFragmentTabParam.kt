/*
 * Carries what a route tab needs: goal, start and via places, transit type, where the tab was
 * opened from, and search settings in which flight values sit in their own fields beside the other
 * transit ones. Callers either fill the fields directly, giving the first eight and leaving the
 * rest at null, or hand over a saved RouteSearchConditions through the secondary constructor,
 * which maps it onto the primary one. As a TabParam it can be turned into a Bundle through
 * toBundle.
 */
package jp.co.weltalin.android.app.navi.lsp.route

import android.os.Bundle

import java.util.Date

import jp.co.weltalin.android.app.map.multitask.tabs.TabParam
import jp.co.weltalin.android.app.navi.lsp.models.RoutePlace
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager

data class RouteFragmentTabParam @JvmOverloads constructor(

    val goalPlace: RoutePlace?,

    val startPlace: RoutePlace?,

    val transitType: RouteSearchManager.TransitType?,

    val from: RouteResultBundle.FromType,

    val screenName: String?,

    val viaList: List<RoutePlace>?,

    val fromRouteShortcut: Boolean,

    val dateTimeType: RouteSearchManager.DateTimeType?,

    val publicTransportTypes: List<RouteSearchManager.PublicTransportType>? = null,

    val publicTransportTypesFlight: List<RouteSearchManager.PublicTransportType>? = null,

    val ticketType: RouteSearchManager.TicketType? = null,

    val expressSeatType: RouteSearchManager.ExpressSeatType? = null,

    val expressSeatTypeFlight: RouteSearchManager.ExpressSeatType? = null,

    val walkingSpeedType: RouteSearchManager.WalkingSpeedType? = null,

    val walkingSpeedTypeFlight: RouteSearchManager.WalkingSpeedType? = null,

    val dateTime: Date? = null,

    val dateTimeFlight: Date? = null,

    val dateTimeTypeFlight: RouteSearchManager.DateTimeType? = null,

    val dateTimeCarnavi: Date? = null,

    val trainTimeShift: Int? = null,

    val trainTimeShiftFlight: Int? = null,

    val routeSortType: RouteSearchManager.RouteSortType? = null,

    val routeSortTypeFlight: RouteSearchManager.RouteSortType? = null,

    val selectedDetailPosition: Int? = null

) : TabParam {

    /**
     * Copies a saved search into a tab param. Several fields change name on the way: summaryDate
     * becomes dateTimeCarnavi, and summaryPageIndex and flightPageIndex become trainTimeShift and
     * trainTimeShiftFlight. The flight settings stay in their own fields, apart from the other
     * transit settings.
     */
    constructor(
        naviParameters: RouteSearchManager.RouteSearchConditions,
        transitType: RouteSearchManager.TransitType?,
        from: RouteResultBundle.FromType,
        screenName: String?,
        fromRouteShortcut: Boolean,
        selectedDetailPosition: Int?
    ) : this(
        goalPlace = naviParameters.toPlace,
        startPlace = naviParameters.fromPlace,
        transitType = transitType,
        from = from,
        screenName = screenName,
        viaList = naviParameters.viaPlaces,
        fromRouteShortcut = fromRouteShortcut,
        dateTimeType = naviParameters.dateTimeType,
        publicTransportTypes = naviParameters.transitTypes,
        publicTransportTypesFlight = naviParameters.flightTransitTypes,
        ticketType = naviParameters.ticketType,
        expressSeatType = naviParameters.expressSeatType,
        expressSeatTypeFlight = naviParameters.flightExpressSeatType,
        walkingSpeedType = naviParameters.walkSpeed,
        walkingSpeedTypeFlight = naviParameters.flightWalkSpeed,
        dateTime = naviParameters.departureDate,
        dateTimeFlight = naviParameters.flightDate,
        dateTimeTypeFlight = naviParameters.flightDateTimeType,
        dateTimeCarnavi = naviParameters.summaryDate,
        trainTimeShift = naviParameters.summaryPageIndex,
        trainTimeShiftFlight = naviParameters.flightPageIndex,
        routeSortType = naviParameters.routeSort,
        routeSortTypeFlight = naviParameters.flightRouteSort,
        selectedDetailPosition = selectedDetailPosition
    )

    /**
     * The body only returns the TabParam result, so nothing from the fields above is added to the
     * bundle here.
     */
    override fun toBundle(): Bundle {
        return super.toBundle()
    }
}
