/*
 * Fills the boarding part of one route section: the rail header (sized against a separate price
 * view), a service status banner, flight and ticket modules, bus stop, door and payment details,
 * riding position and a realtime vehicle module. notify() is the entry point; it re-registers the
 * bus data observer, may push train realtime data, stores the station and listener, and then fills
 * each sub-view or hides the whole view for a walk route. Later updates come through
 * notifyRealtimeBus, called from that observer, and notifyRealtimeTrainTripData. The stored
 * routeStation is read again by the setters, the debug dialog, toStationName and Handlers, so it
 * must be assigned before they run.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.route.view

import android.app.AlertDialog
import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import jp.co.weltalin.android.transit.ytransit_sdk.R
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.YTLocationBusData
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.YTLocationTrainTripData
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi.Feature
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.searchBy
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewRouteDetailRailInfoBinding
import jp.co.weltalin.android.transit.ytransit_sdk.route.listener.RealtimeModuleAnimationListener
import jp.co.weltalin.android.transit.ytransit_sdk.route.listener.YTRouteDetailListener
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteStation
import jp.co.weltalin.android.transit.ytransit_sdk.util.ResUtil
import jp.co.weltalin.android.transit.ytransit_sdk.util.YTMessageBuilder
import jp.co.weltalin.android.transit.ytransit_sdk.util.YTransitSDKManager
import jp.co.weltalin.android.transit.ytransit_sdk.view.CustomLayout
import jp.co.weltalin.android.transit.ytransit_sdk.view.weak

internal class RouteDetailRailInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CustomLayout(context, attrs, defStyleAttr) {
    /**
     * Only initialised outside edit mode, so in the layout preview any member that touches binding
     * fails.
     */
    internal lateinit var binding: YtViewRouteDetailRailInfoBinding

    /**
     * Set by notify() before any setter runs; setRailInfo and setDiaInfo read this field instead
     * of taking a parameter.
     */
    internal var routeStation: YTRouteStation? = null
    private var busPreDeclareDestination = false
    private var busPaymentInfo: String? = null
    private var ridingPosition: Feature.RouteInfo.Edge.Property.RidingPosition? = null
    /**
     * Held weakly, so a listener can be collected while this view still refers to it; callers get
     * null and skip the event.
     */
    private var listener: WeakReference<YTRouteDetailListener>? = null
    /**
     * Kept with busDataCallback so the next notify() can unregister the callback from the object
     * it was actually added to.
     */
    private var busDataOwner: YTRouteStation.LocationBusData? = null
    private var busDataCallback: Observable.OnPropertyChangedCallback? = null

    init {
        // In edit mode the layout is inflated without data binding, and no debug click handler is
        // attached.
        if (isInEditMode) {
            inflate(context, R.layout.yt_view_route_detail_rail_info, this)
        } else {
            val inflater = LayoutInflater.from(context)
            binding = DataBindingUtil.inflate(inflater, R.layout.yt_view_route_detail_rail_info, this, true)
            // The tap-to-debug handler is attached only when the SDK's debug flag is already set
            // at construction time.
            if (YTransitSDKManager.isDebug) {
                binding.root.setOnClickListener {
                    showDebugDialog()
                }
            }
        }
    }

    fun notify(
        routeStation: YTRouteStation?,
        priceView: RouteDetailPriceView,
        listener: YTRouteDetailListener? = null,
        color: Int,
        drawWalkWay: Boolean = false,
        realtimeModuleAnimationListener: RealtimeModuleAnimationListener?
    ) {
        // A reused view would otherwise keep receiving bus updates from the previous station's
        // data and keep pushing them into this module.
        busDataCallback?.let { busDataOwner?.removeOnPropertyChangedCallback(it) }
        // The callback lives on the data object, so it reaches the view only through this wrapper
        // and does nothing once get() returns null.
        val weak = weak(this)
        val busCallback = object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                if (sender == null) return
                // Only LocationBusData senders are expected; an update whose entity is null is
                // ignored.
                val trainEntity = (sender as YTRouteStation.LocationBusData).entity ?: return
                weak.get()?.notifyRealtimeBus(trainEntity)
            }
        }
        routeStation?.locationBusData?.addOnPropertyChangedCallback(busCallback)
        busDataOwner = routeStation?.locationBusData
        busDataCallback = busCallback
        routeStation?.locationTrainTripData?.entity?.let {
            // Plain let on a nullable code: a null or empty station code gives false instead of
            // matching a null nearestStopId.
            val isNearestStopStation = routeStation.currentStation?.stationCode.let { code ->
                !code.isNullOrEmpty() && (code == it.nearestStopId)
            }
            // Example: with drawWalkWay true and the train inside a stop-station section, the
            // module shows only if the current station is the nearest stop;
            // isUnsupportedRealtimeWhileConnectedEdges() alone is enough to show it.
            if (routeStation.shouldShowRealTimeTrainModule && (!drawWalkWay || !it.isRunningStopStationSection() || isNearestStopStation) || it.isUnsupportedRealtimeWhileConnectedEdges()) {
                binding.detailRealtimeModule.notifyTrain(it, routeStation.hasBackgroundColor, realtimeModuleAnimationListener)
            }
        }
        // Stored even when the route turns out to be a walk route, so Handlers and realtime
        // updates still see this station.
        this.routeStation = routeStation
        this.listener = WeakReference(listener)

        // A walk route hides the view before any sub-view is filled; a null station skips filling,
        // yet the view is still shown.
        if (routeStation?.isWalkRoute == true) {
            gone()
            return
        }
        routeStation?.run {
            setRailInfo(priceView)
            setReserveFlightButton(this, listener)
            setPurchaseTicketModule(this, listener)
            setDiaInfo(listener, color)
            // Door, payment and riding position rows are filled only when isNoriireOrTuuka is
            // false; the bus rows need a bus traffic type as well.
            if (!isNoriireOrTuuka) {
                if (isTrafficTypeBus()) {
                    setBusStop(this)
                    setBusGetOnOffDoor(this)
                    setBusPreDeclareDestination(busPreDeclareDestination)
                    setBusPaymentInfo(busPaymentText?.build(context))
                }
                setRidingPosition(ridingPosition)
            }
        }
        show()
        // The bus stop position is read once here, so a later change to it reaches click handling
        // only after the next notify().
        binding.handlers = Handlers(YTRouteDetailView.departureBusStopPosition.value)
    }

    private fun setDiaInfo(listener: YTRouteDetailListener?, color: Int) {
        val currentStationStatus = routeStation?.getDiaInfoFirstPriorityStatus()
        // A null status, or a status with exactly this code, hides the banner; any other code is
        // passed to diaInfo along with the line service.
        if (currentStationStatus != null && currentStationStatus.code != "000200010005") {
            binding.diaInfo.notify(routeStation?.edge?.property?.lineService as Feature.RouteInfo.Edge.Property.LineService, currentStationStatus.code, listener, color)
            binding.diaInfo.visibility = View.VISIBLE
        } else {
            binding.diaInfo.visibility = View.GONE
        }
        // Background colour is applied whether or not the banner is shown.
        routeStation?.setDiaInfoBackgroundColor(binding.root)
    }

    private fun setPurchaseTicketModule(routeStation: YTRouteStation, listener: YTRouteDetailListener?) {
        when {
            // Only train sections whose purchaseTicketModuleDisp flag is set get the ticket
            // module; every other case hides it.
            routeStation.isTrafficTypeTrain && routeStation.purchaseTicketModuleDisp -> binding.purchaseTicket.notify(routeStation, listener)
            else -> binding.purchaseTicket.gone()
        }
    }

    private fun setReserveFlightButton(routeStation: YTRouteStation, listener: YTRouteDetailListener?) {
        when {
            // Needs both a trafficType of 2 and a non-null airportDPLinkSPDisp; anything else
            // hides the button.
            routeStation.trafficType == 2 &&
                routeStation.airportDPLinkSPDisp != null -> binding.reserveFlight.notify(
                routeStation,
                listener
            )
            else -> binding.reserveFlight.gone()
        }
    }

    private fun setRailInfo(priceView: RouteDetailPriceView) {
        binding.railInfoTop.notify(routeStation)
        // If the price view already has a final size, the resize is only queued; otherwise it
        // waits for the price view's next layout.
        if (ViewCompat.isLaidOut(priceView) && !priceView.isLayoutRequested) {
            priceView.post(RailInfoResizeTask(this, priceView))
        } else {
            // One-shot listener: the price box height is only meaningful after priceView has been
            // laid out.
            priceView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Removed first so that later layouts of priceView, including any the resize
                    // itself causes, do not queue more resizes.
                    v.removeOnLayoutChangeListener(this)
                    // Posted, not run inline, so the header's minHeight changes outside the layout
                    // pass that triggered this callback.
                    priceView.post(RailInfoResizeTask(this@RouteDetailRailInfoView, priceView))
                }
            })
        }
    }

    /**
     * Forwards detachment to the realtime module.
     */
    fun onDetached() {
        binding.detailRealtimeModule.onDetached()
    }

    private fun setBusPreDeclareDestination(value: Boolean) {
        // A false value stores the flag but leaves the row's current visibility unchanged.
        if (value) {
            binding.busPreDeclareDestination.visibility = View.VISIBLE
        }
        busPreDeclareDestination = value
    }

    private fun setBusStop(route: YTRouteStation) {
        val trackNumber = route.departureTrackNumber
        val busStopCoordinate = route.departureTrackCoordinateData
        // Delegates to the same setter the get-off view uses; the final true selects this view's
        // variant of its behaviour.
        RouteDetailGetOffInfoView.BusStopSetter.set(
            trackNumber, busStopCoordinate, binding.busStopText, binding.busStopIcon, binding.busStopBackground, binding.busStopArrow,
            binding.busStopGroup, true
        )
    }

    private fun setBusGetOnOffDoor(route: YTRouteStation) {
        val context = context
        // Example: on-door "Front" and off-door "Rear" give "Front → Rear"; if only one is present
        // it appears alone with no arrow.
        var getOnOffDoor = route.busGetOnDoor?.build(context) ?: ""
        route.busGetOffDoor?.let {
            if (!TextUtils.isEmpty(getOnOffDoor)) {
                getOnOffDoor += " → "
            }
            getOnOffDoor += it
        }
        // When both door texts are missing, the row's visibility is left as it was.
        if (!TextUtils.isEmpty(getOnOffDoor)) {
            val spannable = SpannableString(getOnOffDoor)
            if (getOnOffDoor.contains("→")) {
                // The arrow character stays in the text but is drawn as the tinted icon; if the
                // drawable cannot be loaded, the plain arrow remains.
                ResUtil.getDrawable(context, R.drawable.yt_ic_goto)?.let { drawable ->
                    val iconSize = ResUtil.getDimensionPixelSize(R.dimen.yt_route_detail_icon_size)
                    drawable.setBounds(0, 0, iconSize, iconSize)
                    drawable.setTint(ResUtil.getColor(context, R.color.yt_text_common_secondary_ui2021))
                    val imageSpan = ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM)
                    // lastIndexOf picks the arrow added above even if a door text contains one; in
                    // "Front → Rear" the index is 6, so the span covers [6, 7).
                    val index = getOnOffDoor.lastIndexOf("→")

                    spannable.setSpan(imageSpan, index, index + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                }
            }

            binding.busGetOnOffDoor.text = spannable
            binding.busGetOnOffDoor.visibility = View.VISIBLE
        }
    }

    private fun setBusPaymentInfo(value: String?) {
        // A null value leaves the row untouched but still clears the stored field.
        if (value != null) {
            val cashOnly = ResUtil.getString(R.string.yt_ic_card_available)
            if (!value.contains(cashOnly)) {
                // ICカード利用可の文言が無い時は画像を外す
                binding.busPaymentInfo.setCompoundDrawablesRelative(null, null, null, null)
            }
            binding.busPaymentInfo.text = value
            binding.busPaymentInfo.visibility = View.VISIBLE
        }
        busPaymentInfo = value
    }

    private fun setRidingPosition(value: Feature.RouteInfo.Edge.Property.RidingPosition?) {
        // A null position stores null but does not hide a row shown by an earlier call.
        if (value != null) {
            binding.ridingPosition.notify(value)
            binding.ridingPosition.visibility = View.VISIBLE
        }
        ridingPosition = value
    }

    private fun showDebugDialog() {
        // Guarded again because the dialog must not open unless the debug flag is set, whatever
        // the caller.
        if (!YTransitSDKManager.isDebug) return

        val jstSimpleDateFormat = SimpleDateFormat("HH:mm", Locale.JAPAN)
        val currentTimeString = SimpleDateFormat("MM/dd HH:mm:ss", Locale.JAPAN).format(Date())
        // Null ids are dropped; a missing list prints as the literal "empty".
        val trainDiaIdsString = routeStation?.edge?.property?.realTime?.trainDiaIds?.filterNotNull()?.joinToString(", ") ?: "empty"

        val message = YTMessageBuilder()
            .append("現在時刻: $currentTimeString\n")
            .append("trainDiaIds: $trainDiaIdsString\n")
            .let { msg ->
                val locationTrainTripData = routeStation?.locationTrainTripData
                // The null checks run in order, so at most one of the two null messages is
                // written, and trip details only when an entity exists.
                when {
                    locationTrainTripData == null -> msg.append("locationTrainTripData is null\n")
                    locationTrainTripData.entity == null -> msg.append("Entity is null\n")
                    else -> {
                        locationTrainTripData.entity?.let {
                            msg
                                .append("情報更新時刻: ${it.tripUpdate?.getUpdatetimeString()?.build(context)}\n")
                                .append("Id: ${it.tripId}\n")
                                .append("提供元: ${it.corporationId}\n")
                                .append("pattern: ${it.statusPattern.name}\n")
                                .append("tripStatus: ${it.tripStatus}\n")
                                .append("vehicle stopId: ${it.vehicle?.stopId} ${toStationName(it.vehicle?.stopId)}, status: ${it.vehicle?.status}, sequence: ${it.vehicle?.sequence}\n")
                                .append("nearest stopId: ${it.nearestStopId} ${toStationName(it.nearestStopId)}\n")
                                .append("delayMin: ${it.tripUpdate?.delayMin}\n\n")
                                .append("★は案内上で停車する駅\n")
                                .append(
                                    it.tripUpdate?.stopTimeUpdates?.joinToString("\n") { stopTimeUpdate ->
                                        val dep = if (stopTimeUpdate.departureTime > 0) {
                                            // Positive departure times are treated as seconds and
                                            // multiplied to the milliseconds Date expects; zero or
                                            // negative values are printed raw.
                                            jstSimpleDateFormat.format(Date(stopTimeUpdate.departureTime * 1000))
                                        } else {
                                            stopTimeUpdate.departureTime.toString()
                                        }
                                        // A stop is starred if searchBy matches it for the route
                                        // station, for the current/next station codes and
                                        // departure times, or for any of the section's stop
                                        // stations.
                                        val starStopId =
                                            stopTimeUpdate == it.tripUpdate?.stopTimeUpdates?.searchBy(routeStation) ||
                                                stopTimeUpdate == it.tripUpdate?.stopTimeUpdates?.searchBy(
                                                routeStation?.currentStation?.stationCode,
                                                routeStation?.departureUnixTimeStampLong,
                                                routeStation?.nextStation?.stationCode,
                                                routeStation?.next?.departureUnixTimeStampLong
                                            ) || routeStation?.stopStations?.find { station ->
                                                stopTimeUpdate == it.tripUpdate?.stopTimeUpdates?.searchBy(routeStation, station)
                                            } != null
                                        val star = if (starStopId) "★" else ""
                                        // toStationName returns an empty string for unknown ids,
                                        // so only the star can make name non-empty for such stops.
                                        val name = "${star}${toStationName(stopTimeUpdate.stopId.toString())}"
                                        // The arrow and name line is omitted when name is empty,
                                        // leaving only the stopId line.
                                        val stationNameArrow = if (name.isNotEmpty()) "↓$name\n" else ""
                                        "${stationNameArrow}stopId: ${stopTimeUpdate.stopId}, arrDelay: ${stopTimeUpdate.arrivalDelayMin}, depDelay: ${stopTimeUpdate.departureDelayMin}, depTime: $dep"
                                    } ?: ""
                                )
                                .build(context)
                        }
                    }
                }

                // The let block returns msg, which the dialog builds below.
                msg
            }

        AlertDialog.Builder(context)
            .setMessage(message.build(context))
            .setNegativeButton("閉じる", null)
            .create()
            .show()
    }

    /**
     * Lookup order: the section's stop stations by code, then the current station, then the next;
     * null or unmatched ids give an empty string.
     */
    private fun toStationName(stopId: String?): String {
        return stopId?.let {
            routeStation?.stopStations?.find { station -> station.code == stopId }?.name ?: when (stopId) {
                // Example: an id equal to the current station's code but missing from stopStations
                // yields the current station's name.
                routeStation?.currentStation?.stationCode -> routeStation?.currentStation?.name ?: ""
                routeStation?.nextStation?.stationCode -> routeStation?.nextStation?.name ?: ""
                else -> ""
            }
        } ?: ""
    }

    /**
     * Called from the bus data callback registered in notify(), and by other callers.
     */
    fun notifyRealtimeBus(realtimeBusEntity: YTLocationBusData.Location.Entity) {
        binding.detailRealtimeModule.notifyBus(realtimeBusEntity)
    }

    /**
     * Applies new train trip data to the realtime module, then may hide the ticket module.
     */
    fun notifyRealtimeTrainTripData(routeStation: YTRouteStation, locationTrainTripData: YTRouteStation.LocationTrainTripData, animationListener: RealtimeModuleAnimationListener) {
        // A trip with no entity leaves the realtime module unchanged but still reaches the ticket
        // check below.
        locationTrainTripData.entity?.let {
            notifyRealtimeTrainEntity(routeStation, it, animationListener)
        }

        // 購入チケットモジュールの表示を更新
        if (!routeStation.purchaseTicketModuleDisp) {
            return
        }
        val departureTimeCalendar = routeStation.departureTimeCalendar
        // Once the departure time is now or past, the ticket module is hidden; a null departure
        // time keeps it.
        if (departureTimeCalendar != null && departureTimeCalendar <= Calendar.getInstance()) {
            binding.purchaseTicket.gone()
        }
    }

    private fun notifyRealtimeTrainEntity(routeStation: YTRouteStation, locationTrainTripDataEntity: YTLocationTrainTripData.Location.Entity, realtimeModuleAnimationListener: RealtimeModuleAnimationListener?) {
        // Unlike notify(), this path also hides the module when it should not show, instead of
        // leaving it as it was.
        val needGone = !routeStation.shouldShowRealTimeTrainModule || locationTrainTripDataEntity.isRunningStopStationSection()
        if (!needGone) {
            binding.detailRealtimeModule.notifyTrain(locationTrainTripDataEntity, routeStation.hasBackgroundColor, realtimeModuleAnimationListener)
        } else if (locationTrainTripDataEntity.isErrorStatusPattern()) {
            binding.detailRealtimeModule.notifyTrain(locationTrainTripDataEntity, false, realtimeModuleAnimationListener)
        } else {
            binding.detailRealtimeModule.gone()
        }
    }

    /**
     * Bound to the layout through binding.handlers; position is the bus stop position read when
     * notify() created it.
     */
    inner class Handlers constructor(val position: Int) {
        /**
         * Does nothing if there is no station, no departure coordinate data or the listener has
         * been collected.
         */
        fun onClickBusStop(v: View) {
            routeStation?.run {
                departureTrackCoordinateData?.let {
                    listener?.get()?.onClickDepartureBusStop(it, position)
                }
            }
        }
    }
}
