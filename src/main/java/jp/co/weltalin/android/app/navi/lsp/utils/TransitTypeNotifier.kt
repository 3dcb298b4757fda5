/*
 * Builds route search conditions from the shared conditions held by RouteSearchManager, runs a
 * navigation search through YTNaviSearch, stores the result or error back on RouteSearchManager
 * and passes the outcome to queued listeners. buildCondition takes a stored condition or creates
 * one in createCondition. It then fills it for flight or train mode; the fill step stores the
 * condition back and clears the one-shot date and time overrides set through the setters. search
 * queues a listener and starts doSearch only when no search is running, so callers that arrive
 * during a search receive that search's result. Each exit of doSearch copies and empties the queue
 * and resets searching before it notifies, so a listener may start a new search from its callback.
 * searchTrains is a separate call that hands stored route properties to YTTrainSearch.
 */
package jp.co.weltalin.android.app.navi.lsp.utils

import android.annotation.SuppressLint
import java.util.ArrayDeque
import java.util.Calendar
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.SelectedRouteSortType
import jp.co.weltalin.android.transit.ytransit_sdk.api.YTNaviSearch
import jp.co.weltalin.android.transit.ytransit_sdk.api.YTTrainSearch
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.YTCoordinateData
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.YTRouteCondition
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi.YTNaviData
import jp.co.weltalin.android.transit.ytransit_sdk.api.listener.YTNaviSearchListener
import jp.co.weltalin.android.transit.ytransit_sdk.api.listener.YTTrainSearchListener
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteData

object TransitTypeNotifier {

    /**
     * One-shot overrides filled in by the setters below. The fill step for the matching mode reads
     * them and then clears them, so each override affects only the next buildCondition for that
     * mode.
     */
    private var trainDate: Calendar? = null
    private var trainTime: Calendar? = null
    private var flightDate: Calendar? = null
    private var flightTime: Calendar? = null
    /**
     * Set by doSearch and cleared on every exit path of a search, after the queued listeners have
     * been taken and removed and before they are notified.
     */
    private var searching = false

    /**
     * Listeners waiting for the running search. addListener pushes to the head and notification
     * copies from head to tail, so the most recently added listener is notified first.
     */
    private val listeners = ArrayDeque<RouteSearchListener>()

    /**
     * 電車検索用の指定日時を初期化
     */
    private fun clearTrainDates() {
        trainDate = null
        trainTime = null
    }

    /**
     * 飛行機検索用の指定日時を初期化
     */
    private fun clearFlightDates() {
        flightDate = null
        flightTime = null
    }

    /**
     * リスナークリア
     */
    private fun clearListeners() {
        // Called before listeners are notified. A listener that calls search from its callback
        // therefore starts with an empty queue and does not receive the result it is handling.
        listeners.clear()
    }

    /**
     * routeCondition作成
     * @param builder RouteSearchConditions
     * @param transitType TransitType
     * @return YTRouteCondition
     */
    @SuppressLint("VisibleForTests")
    private fun createCondition(builder: RouteSearchManager.RouteSearchConditions, transitType: RouteSearchManager.TransitType): YTRouteCondition {
        // RouteSearchManagerからルート検索条件を取得
        var routeCondition = when (transitType) {
            // Flight mode reads the temporary condition stored under flightPageIndex; every other
            // mode reads the condition stored under summaryPageIndex. When a stored one is found,
            // start, goal and ticket are kept as they are, and only the fill step overwrites
            // fields.
            RouteSearchManager.TransitType.FLIGHT -> RouteSearchManager.getInstance().getTempCondition(builder.flightPageIndex)
            else -> RouteSearchManager.getInstance().getCondition(builder.summaryPageIndex)
        }

        // Nothing is stored for this page yet, so start, goal, fare type and the operation-info
        // flag are built from the builder.
        if (routeCondition == null) {
            // まだ保管されていないのでインスタンス作成
            routeCondition = YTRouteCondition()
            // 出発地を設定
            val from = builder.fromPlace
            if (from != null) {
                routeCondition.start.name = from.name
                from.coordinates?.let {
                    // If coordinates are null, latLng keeps whatever YTRouteCondition gives it.
                    // doSearch reports LOCATION_DISABLED when it is null.
                    routeCondition.start.latLng = YTCoordinateData(it.latitude, it.longitude)
                }
                routeCondition.start.code = from.stationCode
                from.gid?.let {
                    routeCondition.start.gid = it
                }
            }
            // 目的地を設定
            val to = builder.toPlace
            if (to != null) {
                routeCondition.goal.name = to.name
                to.coordinates?.let {
                    routeCondition.goal.latLng = YTCoordinateData(it.latitude, it.longitude)
                }
                routeCondition.goal.code = to.stationCode
                to.gid?.let {
                    routeCondition.goal.gid = it
                }
                // Guide points are set on the goal only, and only when buildGuidePoints returns
                // non-null.
                builder.buildGuidePoints(to)?.let {
                    routeCondition.goal.guidePoints = it
                }
            }
            // 運賃種別を設定
            routeCondition.searchCondition.ticket = when (builder.ticketType) {
                // Only CASH maps to "normal"; IC and any other ticket type map to "ic".
                RouteSearchManager.TicketType.CASH -> "normal"
                else -> "ic" // RouteSearchManager.TicketType.IC
            }
            // 運行情報に関するパラメータを設定
            routeCondition.responseParam.rtmIrrCng = 1
        }
        return routeCondition
    }

    /**
     * 検索条件の設定
     * @param navi RouteSearchConditions
     * @param routeCondition YTRouteCondition
     * @return YTRouteCondition
     */
    @SuppressLint("VisibleForTests")
    private fun fillFlightCondition(navi: RouteSearchManager.RouteSearchConditions, routeCondition: YTRouteCondition): YTRouteCondition {
        // Each list is copied into a new ArrayList, so later changes to the builder's list do not
        // reach the condition. A null list stays null.
        routeCondition.irId = navi.iridFlight?.let { ArrayList(it) }
        routeCondition.irName = navi.irnameFlight?.let { ArrayList(it) }
        val searchCondition = routeCondition.searchCondition
        // 日時が指定されていない場合は日時種別に応じて設定
        searchCondition.type = when {
            // Example: with no overrides and ARRIVAL_TIME the type is 4. With only flightTime set
            // the type is 1. With flightDate set the type is 4, whether or not flightTime is also
            // set, and flightDateTimeType is ignored.
            flightDate == null && flightTime == null -> {
                when (navi.flightDateTimeType) {
                    RouteSearchManager.DateTimeType.DEPARTURE_TIME -> 1
                    RouteSearchManager.DateTimeType.ARRIVAL_TIME -> 4
                    RouteSearchManager.DateTimeType.LAST_TRAIN -> 2
                    RouteSearchManager.DateTimeType.FIRST_TRAIN -> 3
                    else -> 1 // 出発
                }
            }
            // flightTimeのみ指定されている場合：1
            // flightDateが指定されている場合：4
            flightDate == null -> 1
            else -> 4
        }

        // routeSort
        searchCondition.sort = when (navi.flightRouteSort) {
            // EASY maps to 2 and CHEAP to 1; any other sort type gives 0.
            RouteSearchManager.RouteSortType.EASY -> 2 // 乗換が少ない
            RouteSearchManager.RouteSortType.CHEAP -> 1 // 料金が安い
            else -> 0 // おすすめ
        }
        // walkSpeed
        searchCondition.walkSpeed = when (navi.flightWalkSpeed) {
            // Walking speeds map to 1 through 4, fastest first; any other value gives 2.
            RouteSearchManager.WalkingSpeedType.FASTER -> 1
            RouteSearchManager.WalkingSpeedType.NORMAL -> 2
            RouteSearchManager.WalkingSpeedType.SLOWER -> 3
            RouteSearchManager.WalkingSpeedType.MORE_SLOWER -> 4
            else -> 2 // 未設定はnormal
        }
        // seatKind
        searchCondition.seatKind = when (navi.flightExpressSeatType) {
            // Seat kinds map to 1 through 3; any other value gives 1.
            RouteSearchManager.ExpressSeatType.NON_RESERVED -> 1
            RouteSearchManager.ExpressSeatType.RESERVED -> 2
            RouteSearchManager.ExpressSeatType.GREEN_CAR -> 3
            else -> 1 // 未設定は自由席
        }

        val dt = routeCondition.dateTime
        // 指定された日時がなければ検索条件の日時を使用
        val cal: Calendar = flightDate ?: flightTime ?: Calendar.getInstance().apply {
            time = navi.flightDate
        }
        dt.year = cal.get(Calendar.YEAR)
        // Calendar.MONTH counts from zero, so March (2) is stored as 3.
        dt.month = cal.get(Calendar.MONTH) + 1
        dt.day = cal.get(Calendar.DATE)
        dt.hour = cal.get(Calendar.HOUR_OF_DAY)
        dt.minute = cal.get(Calendar.MINUTE)

        val vehicle = routeCondition.vehicle
        val transitTypes = navi.flightTransitTypes
        // In flight mode express is always off and airplane is always on. The other vehicle flags
        // follow flightTransitTypes.
        vehicle.express = false // 新幹線
        vehicle.superExpress = transitTypes.contains(RouteSearchManager.PublicTransportType.EXPRESS) // 特急
        vehicle.airplane = true // 飛行機 飛行機検索は必ずtrueとします
        vehicle.highwayBus = transitTypes.contains(RouteSearchManager.PublicTransportType.HIGHWAY_BUS) // 高速・夜行バス
        vehicle.localBus = transitTypes.contains(RouteSearchManager.PublicTransportType.LOCAL_BUS) // 路線バス
        vehicle.ferry = transitTypes.contains(RouteSearchManager.PublicTransportType.FERRY) // フェリー

        // prial is true for flight conditions and false for train conditions.
        routeCondition.prial = true
        val builder = routeCondition
        // The condition is stored back under flightPageIndex, so the next flight build for that
        // page reuses it in createCondition. The flight overrides are cleared after storing.
        RouteSearchManager.getInstance().putTempCondition(navi.flightPageIndex, builder)

        // 指定日時をクリア
        clearFlightDates()
        return builder
    }

    /**
     * 検索条件の設定
     * @param navi RouteSearchConditions
     * @param routeCondition YTRouteCondition
     * @return YTRouteCondition
     */
    @SuppressLint("VisibleForTests")
    private fun fillTrainCondition(navi: RouteSearchManager.RouteSearchConditions, routeCondition: YTRouteCondition): YTRouteCondition {
        // Same copying as the flight version, but from the non-flight irid and irname lists.
        routeCondition.irId = navi.irid?.let { ArrayList(it) }
        routeCondition.irName = navi.irname?.let { ArrayList(it) }
        val searchCondition = routeCondition.searchCondition
        // 日時が指定されていない場合は日時種別に応じて設定
        searchCondition.type = when {
            // With no explicit date or time, the type follows dateTimeType; a time alone gives 1,
            // and an explicit date gives 4.
            trainDate == null && trainTime == null -> {
                // The fallback type comes from dateTimeType rather than flightDateTimeType. For
                // example, LAST_TRAIN gives 2 and FIRST_TRAIN gives 3.
                when (navi.dateTimeType) {
                    RouteSearchManager.DateTimeType.DEPARTURE_TIME -> 1
                    RouteSearchManager.DateTimeType.ARRIVAL_TIME -> 4
                    RouteSearchManager.DateTimeType.LAST_TRAIN -> 2
                    RouteSearchManager.DateTimeType.FIRST_TRAIN -> 3
                    else -> 1 // 出発
                }
            }
            // trainTimeのみ指定されている場合：1
            // trainDateが指定されている場合：4
            trainDate == null -> 1
            else -> 4
        }

        // routeSort
        searchCondition.sort = when (navi.routeSort) {
            RouteSearchManager.RouteSortType.EASY -> 2 // 乗換が少ない
            RouteSearchManager.RouteSortType.CHEAP -> 1 // 料金が安い
            else -> 0 // おすすめ
        }
        // walkSpeed
        searchCondition.walkSpeed = when (navi.walkSpeed) {
            RouteSearchManager.WalkingSpeedType.FASTER -> 1
            RouteSearchManager.WalkingSpeedType.NORMAL -> 2
            RouteSearchManager.WalkingSpeedType.SLOWER -> 3
            RouteSearchManager.WalkingSpeedType.MORE_SLOWER -> 4
            else -> 2 // 未設定はnormal
        }
        // seatKind
        searchCondition.seatKind = when (navi.expressSeatType) {
            RouteSearchManager.ExpressSeatType.NON_RESERVED -> 1
            RouteSearchManager.ExpressSeatType.RESERVED -> 2
            RouteSearchManager.ExpressSeatType.GREEN_CAR -> 3
            else -> 1 // 未設定は自由席
        }

        val dt = routeCondition.dateTime
        // 指定された日時がなければ検索条件の日時を使用
        val cal: Calendar = trainDate ?: trainTime ?: Calendar.getInstance().apply {
            time = navi.departureDate
        }
        dt.year = cal.get(Calendar.YEAR)
        dt.month = cal.get(Calendar.MONTH) + 1
        dt.day = cal.get(Calendar.DATE)
        dt.hour = cal.get(Calendar.HOUR_OF_DAY)
        dt.minute = cal.get(Calendar.MINUTE)

        val vehicle = routeCondition.vehicle
        val transitTypes = navi.transitTypes
        // Unlike flight mode, express follows SHINKANSEN in transitTypes and airplane is always
        // off.
        vehicle.express = transitTypes.contains(RouteSearchManager.PublicTransportType.SHINKANSEN) // 新幹線
        vehicle.superExpress = transitTypes.contains(RouteSearchManager.PublicTransportType.EXPRESS) // 特急
        vehicle.airplane = false // 飛行機 路線検索はfalseとします
        vehicle.highwayBus = transitTypes.contains(RouteSearchManager.PublicTransportType.HIGHWAY_BUS) // 高速・夜行バス
        vehicle.localBus = transitTypes.contains(RouteSearchManager.PublicTransportType.LOCAL_BUS) // 路線バス
        vehicle.ferry = transitTypes.contains(RouteSearchManager.PublicTransportType.FERRY) // フェリー

        routeCondition.prial = false
        val builder = routeCondition
        // Stored under summaryPageIndex, which is the slot createCondition reads for every mode
        // other than FLIGHT. The train overrides are cleared afterwards.
        RouteSearchManager.getInstance().putCondition(navi.summaryPageIndex, builder)

        // 指定日時をクリア
        clearTrainDates()
        return builder
    }

    /**
     * ルート探索
     * @param transitType TransitType
     */
    @JvmStatic
    fun startSearch(transitType: RouteSearchManager.TransitType) {
        // This path registers no listener and does not check searching. Results reach
        // RouteSearchManager, and only listeners already queued are notified.
        val condition = buildCondition(transitType)
        doSearch(condition, transitType)
    }

    /**
     * ルート探索
     * @param routeCondition YTRouteCondition
     * @param transitType TransitType
     */
    @JvmStatic
    private fun doSearch(routeCondition: YTRouteCondition, transitType: RouteSearchManager.TransitType) {
        // 検索中フラグ
        searching = true
        // 出発地・目的地の名称と緯度経度がある場合
        if (routeCondition.start.name.isNotEmpty() && routeCondition.start.latLng != null && routeCondition.goal.name.isNotEmpty() && routeCondition.goal.latLng != null) {
            // This branch is reached only when both names are non-empty and both latLng values are
            // non-null. A matching start and goal ends the search at once with
            // FROM_AND_TO_POINTS_SAME. The match is decided by the equals of the start and goal
            // type.
            if (routeCondition.start == routeCondition.goal) {
                // 出発地・目的地が同じ
                val ret = RouteSearchManager.RouteSearchError.FROM_AND_TO_POINTS_SAME
                // Flight errors go to the summary error and other modes to the detail error.
                // Successful data is split the same way, into transit navi data and navi data.
                if (transitType == RouteSearchManager.TransitType.FLIGHT) {
                    RouteSearchManager.getInstance().setSummaryError(ret)
                } else {
                    RouteSearchManager.getInstance().setDetailError(ret)
                }
                // The queue is copied before clearing so that the listeners can still be notified.
                // The flag is reset first, so a callback can start a new search immediately.
                val notified = ArrayList(listeners)
                // 条件初期化
                clearListeners()
                // 検索中フラグ
                searching = false
                for (listener in notified) {
                    listener.onError(ret, routeCondition)
                }
                return
            }
            // The SDK search runs asynchronously. searching stays true until one of the two
            // callbacks runs, and search calls made in the meantime only queue their listener.
            YTNaviSearch().getNaviSearch(routeCondition, object : YTNaviSearchListener {
                override fun onSuccess(data: YTNaviData) {
                    if (transitType == RouteSearchManager.TransitType.FLIGHT) {
                        RouteSearchManager.getInstance().setTransitNaviData(data)
                    } else {
                        RouteSearchManager.getInstance().setNaviData(data)
                    }
                    val notified = ArrayList(listeners)
                    // 条件初期化
                    clearListeners()
                    // 検索中フラグ
                    searching = false
                    for (listener in notified) {
                        listener.onSuccess(data, routeCondition)
                    }
                }

                override fun onError(cause: YTNaviSearchListener.ErrorCause) {
                    // The starting value is ROUTE_NOT_FOUND. TIME_OUT and NO_RESPONSE both become
                    // NO_RESPONSE, and NOT_EXIST_TIME_TABLE and OTHER both become ROUTE_NOT_FOUND.
                    var ret = RouteSearchManager.RouteSearchError.ROUTE_NOT_FOUND
                    when (cause) {
                        YTNaviSearchListener.ErrorCause.FROM_AND_TO_POINTS_SAME -> {
                            ret = RouteSearchManager.RouteSearchError.FROM_AND_TO_POINTS_SAME
                        }
                        YTNaviSearchListener.ErrorCause.ROUTE_NOT_FOUND -> {
                            ret = RouteSearchManager.RouteSearchError.ROUTE_NOT_FOUND
                        }
                        YTNaviSearchListener.ErrorCause.TIME_OUT -> {
                            ret = RouteSearchManager.RouteSearchError.NO_RESPONSE
                        }
                        YTNaviSearchListener.ErrorCause.NO_RESPONSE -> {
                            ret = RouteSearchManager.RouteSearchError.NO_RESPONSE
                        }
                        YTNaviSearchListener.ErrorCause.NEAREST_FROM_STATION_IDENTIFY_FAILED -> {
                            ret = RouteSearchManager.RouteSearchError.NEAREST_FROM_STATION_IDENTIFY_FAILED
                        }
                        YTNaviSearchListener.ErrorCause.NEAREST_TO_STATION_IDENTIFY_FAILED -> {
                            ret = RouteSearchManager.RouteSearchError.NEAREST_TO_STATION_IDENTIFY_FAILED
                        }
                        YTNaviSearchListener.ErrorCause.NOT_EXIST_TIME_TABLE -> {
                            ret = RouteSearchManager.RouteSearchError.ROUTE_NOT_FOUND
                        }
                        YTNaviSearchListener.ErrorCause.OTHER -> {
                            ret = RouteSearchManager.RouteSearchError.ROUTE_NOT_FOUND
                        }
                        YTNaviSearchListener.ErrorCause.NETWORK_PROBLEM -> {
                            ret = RouteSearchManager.RouteSearchError.NETWORK_PROBLEM
                        }
                    }
                    if (transitType == RouteSearchManager.TransitType.FLIGHT) {
                        RouteSearchManager.getInstance().setSummaryError(ret)
                    } else {
                        RouteSearchManager.getInstance().setDetailError(ret)
                    }
                    val notified = ArrayList(listeners)
                    // 条件初期化
                    clearListeners()
                    // 検索中フラグ
                    searching = false
                    for (listener in notified) {
                        listener.onError(ret, routeCondition)
                    }
                }
            })
        }
        // 出発・目的地の座標がない場合エラー
        else {
            // An empty name or a null latLng on either end is reported as LOCATION_DISABLED. The
            // error is stored by mode, and the queue is flushed as in the other exits.
            val ret = RouteSearchManager.RouteSearchError.LOCATION_DISABLED
            if (transitType == RouteSearchManager.TransitType.FLIGHT) {
                RouteSearchManager.getInstance().setSummaryError(ret)
            } else {
                RouteSearchManager.getInstance().setDetailError(ret)
            }
            val notified = ArrayList(listeners)
            // 条件初期化
            clearListeners()
            // 検索中フラグ
            searching = false
            for (listener in notified) {
                listener.onError(ret, routeCondition)
            }
        }
    }

    /**
     * ルート検索
     * @param routeCondition YTRouteCondition
     * @param transitType TransitType
     * @param listener RouteSearchListener
     */
    @JvmStatic
    fun search(routeCondition: YTRouteCondition, transitType: RouteSearchManager.TransitType, listener: RouteSearchListener) {
        // リスナー登録
        addListener(listener)
        // While a search is running, the new listener simply waits in the queue. It then gets the
        // running search's result, even if its own routeCondition and transitType differ.
        if (!searching) {
            doSearch(routeCondition, transitType)
        }
    }

    /**
     * リスナー追加
     * @param listener RouteSearchListener
     */
    private fun addListener(listener: RouteSearchListener) {
        // Pushing to the head gives newest-first order when doSearch copies the queue.
        listeners.addFirst(listener)
    }

    /**
     * 列車時刻探索
     * @param routeData YTRouteData
     * @param trainSearchListener YTTrainSearchListener
     */
    @JvmStatic
    fun searchTrains(routeData: YTRouteData, trainSearchListener: YTTrainSearchListener) {
        val property = routeData.feature.routeInfo.property
        val trainSearch = YTTrainSearch()

        trainSearch.getTrainSearch(
            property.serializeData,
            property.orgParams,
            if (routeData.hasEsNaviParams) property.esNaviParams else routeData.resultInfo.naviParams,
            routeData.routeCondition, // routeCondition
            trainSearchListener // レスポンスのコールバック
        )
    }

    /**
     * YTRouteCondition作成
     * @param transitType TransitType
     * @return YTRouteCondition
     */
    fun buildCondition(transitType: RouteSearchManager.TransitType): YTRouteCondition {
        // ルート検索条件取得
        val conditions = RouteSearchManager.getInstance().conditions
        // クライアント検索で使用するsortTypeを保存
        StorageManager.write(SelectedRouteSortType.LAST_ROUTE_SORT_TYPE, conditions.routeSort)
        // routeCondition作成
        val routeCondition = createCondition(conditions, transitType)
        // routeCondition設定
        when (transitType) {
            // The non-flight routeSort is saved to storage before this step, even in flight mode.
            // The fill result is not needed here because it is the same instance as
            // routeCondition.
            RouteSearchManager.TransitType.FLIGHT -> fillFlightCondition(conditions, routeCondition)
            else -> fillTrainCondition(conditions, routeCondition)
        }
        return routeCondition
    }

    /**
     * Calendarオブジェクトをセットする trainDate, trainTime
     * @param trainTime Calendar?
     */
    fun setTrainTime(trainTime: Calendar?) {
        // Read and then cleared by the next non-flight buildCondition. A non-null trainDate takes
        // precedence over it.
        this.trainTime = trainTime
    }

    /**
     * Calendarオブジェクトをセットする flightDate, flightTime
     * @param flightTime Calendar?
     */
    fun setFlightTime(flightTime: Calendar?) {
        // Read and then cleared by the next flight buildCondition. A non-null flightDate takes
        // precedence over it.
        this.flightTime = flightTime
    }

    /**
     * Calendarオブジェクトをセットする trainDate, trainTime
     * @param trainDate Calendar?
     */
    fun setTrainDate(trainDate: Calendar?) {
        // A non-null value forces search type 4 and supplies every date and time field of the next
        // non-flight condition.
        this.trainDate = trainDate
    }

    /**
     * Calendarオブジェクトをセットする flightDate, flightTime
     * @param flightDate Calendar?
     */
    fun setFlightDate(flightDate: Calendar?) {
        // A non-null value forces search type 4 and supplies every date and time field of the next
        // flight condition.
        this.flightDate = flightDate
    }

    /**
     * ルート検索リスナー
     */
    interface RouteSearchListener {
        /**
         * @param naviData YTNaviData
         * @param routeCondition YTRouteCondition
         */
        fun onSuccess(naviData: YTNaviData, routeCondition: YTRouteCondition)

        /**
         * @param routeSearchError RouteSearchError
         * @param routeCondition YTRouteCondition
         */
        fun onError(routeSearchError: RouteSearchManager.RouteSearchError, routeCondition: YTRouteCondition)
    }
}
