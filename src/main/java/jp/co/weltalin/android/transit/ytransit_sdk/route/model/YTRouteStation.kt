/*
 * Models one station stop on a searched route, built from the current station, the next station
 * and the edges before, at and after it. The init block sets start, through-running and passing
 * flags, copies the intermediate stops, and picks one service-status entry that decides a
 * background colour. Most other members are getters or lazy values that turn the raw edge
 * properties into display text, resource ids, times and ticket or purchase data. Stations that
 * need no transfer are chained in noTransferRouteStations, and the end-node time, goal and `last`
 * lookups read the final entry of that chain. The delay setters write into observable DelayTime
 * holders, and two more observable holders carry live train and bus position entities for data
 * binding.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.route.model

import android.nfc.FormatException
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.databinding.BaseObservable
import jp.co.weltalin.android.transit.ytransit_sdk.BR
import java.io.Serializable
import java.util.Calendar
import java.util.Collections
import jp.co.weltalin.android.transit.ytransit_sdk.R
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.YTCoordinateData
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.YTLocationBusData
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.YTLocationTrainTripData
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi.Dictionary
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi.Feature.RouteInfo.Edge
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi.Feature.RouteInfo.Edge.Property.LineService.Info.Status
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi.Feature.RouteInfo.Edge.Property.RidingPosition
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi.Feature.RouteInfo.Edge.Property.Ticket
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi.Feature.RouteInfo.Edge.Property.Track
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi.Feature.RouteInfo.Edge.Property.WalkInfo
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTVacancySeatDataList.RomancecarSeatType
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTVacancySeatDataList.VacancySeatData
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTVacancySeatDataList.VacancySeatState
import jp.co.weltalin.android.transit.ytransit_sdk.util.ComparatorUtil
import jp.co.weltalin.android.transit.ytransit_sdk.util.FeatureUtil
import jp.co.weltalin.android.transit.ytransit_sdk.util.GsonProvider
import jp.co.weltalin.android.transit.ytransit_sdk.util.ResUtil
import jp.co.weltalin.android.transit.ytransit_sdk.util.TextUtil
import jp.co.weltalin.android.transit.ytransit_sdk.util.YTColor
import jp.co.weltalin.android.transit.ytransit_sdk.util.YTMessageBuilder

/**
 * Only `edge` is this station's own leg; `preEdge` supplies this station's arrival time and the
 * values the display members compare against, and `nextEdge` supplies the next departure. A null
 * `preEdge` makes this the start and a null `nextEdge` makes it the goal. Serializable and
 * BaseObservable let the object be passed around and bound to views.
 */
class YTRouteStation(
    val currentStation: Dictionary.Station?, // 駅
    var nextStation: Dictionary.Station?, // 次の駅
    val preEdge: Edge?,
    val edge: Edge?,
    val nextEdge: Edge?
) :
    BaseObservable(), Serializable {
    //info
    var price: YTRouteStationPrice? = null //料金

    //属性
    private var isGoal //到着駅フラグ
            : Boolean = false
    /**
     * Set to true in init when preEdge is null, but it stays a public var and can be changed
     * later.
     */
    var isStart //発駅フラグ
            : Boolean = false

    //乗り換え
    var isNoriire //乗換不要フラグ
            : Boolean = false

    /**
     * Set together with isNoriire from fromState bits in checkNoriire; isNoriireOrTuuka combines
     * the two.
     */
    var isTuuka //通過駅フラグ
            : Boolean = false
    /**
     * Chosen once by initBackgroundColor; null means no status colour, and hasBackgroundColor and
     * setDiaInfoBackgroundColor both read this field.
     */
    var backgroundColorResourceId: Int? = null //背景色
    /**
     * Holds a single status: the first operation-stop entry found, or else the first entry after
     * sorting. The setter below replaces it without recomputing backgroundColorResourceId.
     */
    private var diaInfoFirstPriorityStatus: Status? =
        null //ダイヤ情報 (フィルター済)
    var next //次の駅
            : YTRouteStation? = null
    var parentRouteStation //所属する駅
            : YTRouteStation? = null
    var prev //前の駅
            : YTRouteStation? = null
    var walkRouteStation //歩きの駅
            : YTRouteStation? = null
    /**
     * Written only through setDelayMinCurrent, which also updates departureDelayTime; writing the
     * field directly would leave the observable holder stale.
     */
    private var delayMinCurrent = 0 //遅延分数（出発）
    /**
     * Written only through setDelayMinNext, which also updates arrivalDelayTime.
     */
    private var delayMinNext = 0 //遅延分数（到着）

    //路線
    var stopStations: MutableList<YTRouteStopStation> =
        ArrayList() //停車駅 - 発着駅は含まない

    /**
     * This class never fills the list. isGoal(), last, endNodeArrivalTimeLong and
     * isIncludedRealTimeTrain all defer to its final or any entry, so the order of entries
     * matters.
     */
    var noTransferRouteStations: MutableList<YTRouteStation> =
        ArrayList() //乗り换え不要の駅 - 自分自身は含まない

    //その他
    var shouldShowCorporationName //会社名を出すかどうか
            : Boolean = false
    var shouldShowRealTimeTrainModule: Boolean = true

    /**
     * Runs before every property declared below it gets its initializer, including gateList and
     * the DelayTime holders. The three init methods therefore may read only edges, stations and
     * the earlier fields. initDiaInfo also depends on fields that only these methods set.
     */
    init {
        initStationProperty()
        initStopStations()
        initDiaInfo()
    }

    /**
     * 行き先
     */
    private val destination: String?
        get() = edge?.property?.destination

    /**
     * 車両数
     */
    private val numOfCar: String?
        get() = edge?.property?.numOfCar

    /**
     * Returns (null, null) for a through-running or passing station whose destination and car
     * count both equal the previous edge's, so the same values are not shown twice. Being lazy, it
     * keeps the flags as they were at first access.
     */
    val displayDestinationAndNumOfCar: Pair<String?, String?> by lazy {
        if (isNoriireOrTuuka && null != preEdge &&
            destination == preEdge.property?.destination &&
            numOfCar == preEdge.property?.numOfCar
        ) {
            Pair(null, null)
        } else {
            Pair(destination, numOfCar)
        }
    }

    /**
     * 注記
     */
    private val note: String? by lazy {
        // Starts from the precaution comment. When there is no timetable, the no-timetable label
        // is appended on a new line. For example, comment "X" becomes "X\n" plus the label, and an
        // empty comment becomes the label alone.
        var note = edge?.property?.preCautionalComment ?: ""

        // Adds the newline only when text already exists, so a lone label has no leading line
        // break.
        if (!hasTimetableData) {
            if (!TextUtils.isEmpty(note)) {
                note += "\n"
            }
            note += ResUtil.getString(R.string.yt_label_no_timetable)
        }

        // Collapses an empty result to null, so callers can test for presence alone.
        if (!TextUtils.isEmpty(note)) note else null
    }

    /**
     * 表示用の注記
     */
    val displayNote: String? by lazy {
        // Hides a note that repeats the previous edge's precaution comment on a through-running or
        // passing station; otherwise it returns the composed note, including any no-timetable
        // label.
        if (isNoriireOrTuuka && null != preEdge && edge?.property?.preCautionalComment == preEdge.property?.preCautionalComment) {
            null
        } else {
            note
        }
    }

    /**
     * 時刻表あり判定
     */
    val hasTimetableData: Boolean
        get() = when (edge?.property?.timeType ?: return false) {
            "None", "Outside", "Interval" -> false
            "Average" -> isWalkRoute
            else -> true
        }

    /**
     * 航空会社名
     */
    val airlineName: String? by lazy {
        // Only for traffic type 2, which trafficTypeIcon draws as an airplane. Every other type
        // yields null.
        if (trafficType != 2) {
            null
        } else {
            // With no rail name there is nothing to trim, so the lazy value becomes null.
            val name = this.railName ?: return@lazy null
            // Keeps the text before the index that TextUtil.indexOfNumber returns. For example, a
            // return of 3 on a six-character name keeps the first three characters, and -1 keeps
            // the whole name.
            val index = TextUtil.indexOfNumber(name)
            if (index != -1) name.substring(0, index) else name
        }
    }

    /**
     * 座席状況リストを取得
     *
     * @return 座席状況リスト
     */
    val romancecarVacancySeatDataList: YTVacancySeatDataList?
        get() {
            // Returns null when there is no matching ticket or it has no vacancy data.
            val vacancySeat = romancecarData?.vacancySeat ?: return null

            // A list's position becomes the seat type through RomancecarSeatType.valueOf(i), so
            // the order of the incoming states matters and must not be changed.
            val vacancySeatDataList = ArrayList<VacancySeatData>(vacancySeat.size)
            vacancySeat.forEachIndexed { i, state ->
                vacancySeatDataList.add(
                    VacancySeatData(
                        RomancecarSeatType.valueOf(i),
                        VacancySeatState.valueOf(state)
                    )
                )
            }

            return YTVacancySeatDataList(vacancySeatDataList)
        }

    /**
     * 乗車位置が1つに確定していればその乗車位置
     *
     * @return 乗車位置。1つでなければnull
     */
    private val targetRidingPosition: RidingPosition?
        get() {
            // Prefers the transfer-edge positions when that list is non-empty and otherwise falls
            // back to the edge's own positions.
            val ridingPosition: MutableList<RidingPosition>? =
                edge?.property?.transferEdgeData?.ridingPosition?.takeUnless { it.isEmpty() }
                    ?: edge?.property?.ridingPosition?.takeUnless { it.isEmpty() }

            // A result appears only when exactly one position exists; zero or several give null,
            // because no single position is certain.
            if (ridingPosition.isNullOrEmpty()
                || ridingPosition.size > 1
            ) {
                return null
            }
            return ridingPosition[0]
        }

    /**
     * この駅の乗車位置
     *
     * @return 乗車位置情報
     */
    val ridingPosition: RidingPosition?
        get() {
            // Every failure path returns null rather than a position with no cars.
            val position = targetRidingPosition ?: return null
            val cars = position.cars ?: return null

            if (cars.isEmpty()) {
                // carが無ければ何もしない
                return null
            }

            // Filters only when a car count is known and several car layouts are listed. For
            // example, with numOfCar "10" and layouts for 8 and 10 cars, only the 10-car entry is
            // kept.
            if (!TextUtils.isEmpty(numOfCar) && cars.size > 1) {
                // 乗車する車両番号が指定されていれば、乗車降車位置フィルタ
                val filteredCar = cars.firstOrNull { o -> o.numOfCar.equals(numOfCar) } ?: return targetRidingPosition
                // Changes the cars list inside the edge data itself, so later reads of
                // targetRidingPosition or the edge see only the filtered car.
                cars.clear()
                cars.add(filteredCar)
            }

            // Reads the getter again, which returns the same object whose cars were just filtered.
            return targetRidingPosition
        }

    /**
     * 降車ドア
     */
    val door: String?
        get() = edge?.property?.transferEdgeData?.door ?: edge?.property?.door

    /**
     * ダイナミックレールパック用途のデータ
     */
    val dynamicRailPackData: Ticket?
        get() = edge?.property?.ticket?.firstOrNull {
            // Picks the first ticket whose company and product names both match these literals
            // exactly; TextUtils.equals also treats two nulls as equal.
            TextUtils.equals("JR東日本", it.cpName)
                    && TextUtils.equals("ダイナミックレールパック", it.productName)
        }

    /**
     * えきねっと用途のデータ
     */
    val ekiNetData: Ticket?
        get() = edge?.property?.ticket?.firstOrNull {
            // Same company as dynamicRailPackData but a different product name, so one edge can
            // yield both tickets.
            TextUtils.equals("JR東日本", it.cpName)
                    && TextUtils.equals("えきねっと", it.productName)
        }

    /**
     * ロマンスカー用途のデータ
     */
    val romancecarData: Ticket?
        get() = edge?.property?.ticket?.firstOrNull {
            // Used as the source for romancecarVacancySeatDataList and
            // romanceCarExtensionBackgroundImageRes, so both return null whenever this one does.
            TextUtils.equals("小田急", it.cpName)
                    && TextUtils.equals("EMOLT-EX", it.productName)
        }

    /**
     * 最優先のダイヤ情報ステータスを設定する。なければnull
     */
    private fun initDiaInfoFirstPriorityStatus() {
        // With no line-service info, the status is cleared and the background colour later stays
        // null.
        val lineServices = edge?.property?.lineService?.info
        if (lineServices == null) {
            diaInfoFirstPriorityStatus = null
            return
        }
        val statuses = mutableListOf<Status>()
        for (i in lineServices.indices) {
            val status = lineServices[i].status
            // Entries whose status is missing or not a list are skipped.
            if (status == null || status !is List<*>) {
                continue
            }
            if (status.isNotEmpty()) {
                for (j in status.indices) {
                    // Each element is serialized and parsed back through Gson, turning an untyped
                    // list element such as a map into a Status. Elements with no code are dropped.
                    val json = GsonProvider.getGson().toJson(status[j])
                    val diaInfoStatus = GsonProvider.getGson().fromJson(json, Status::class.java)
                    if (diaInfoStatus?.code == null) {
                        continue
                    }
                    // The first status with this code wins at once and ends the scan, so no sort
                    // takes place and later entries are ignored.
                    if (diaInfoStatus.code == "000200010001") {
                        // 運行停止
                        diaInfoFirstPriorityStatus = diaInfoStatus
                        return
                    } else {
                        statuses.add(diaInfoStatus)
                    }
                }
            }
        }
        // The comparator decides priority among the remaining statuses, and the first after
        // sorting is kept, or null when the list is empty.
        Collections.sort(statuses, ComparatorUtil.DiaInfoStatusComparator())
        diaInfoFirstPriorityStatus =
            if (statuses.size > 0) statuses[0] else null
    }

    /**
     * Goal and start depend only on whether the neighbouring edges exist, so a route with a single
     * edge is both start and goal.
     */
    private fun initStationProperty() {
        if (nextEdge == null) {
            isGoal = true
        }
        if (preEdge == null) {
            isStart = true
        }
        checkNoriire(edge)
    }

    /**
     * fromStateから通過・乗換不要フラグを設定
     */
    private fun checkNoriire(edge: Edge?) {
        // With a null edge, both flags keep their default of false.
        if (edge != null) {
            val fromState = edge.property.fromState
            // The two flags test separate bits, so one fromState can set both. For example, a
            // value of 6 sets isTuuka and isNoriire.
            isTuuka = (fromState and 4) == 4
            isNoriire = (fromState and 2) == 2
        }
    }

    /**
     * Drops the first and last entries, which are the departure and arrival stations. Five stop
     * stations give the entries at positions 1 to 3, three stops in all. Two or fewer give none.
     */
    private fun initStopStations() {
        val stopStations = edge?.property?.stopStations
        if (null != stopStations && stopStations.size > 2) {
            for (i in 1 until stopStations.size - 1) {
                val station = stopStations[i]
                // Every stop receives the edge-wide congestion data, and YTRouteStopStation
                // handles any lookup for a single stop.
                this.stopStations.add(
                    YTRouteStopStation(
                        station,
                        edge?.property?.normalCongestion
                    )
                )
            }
        }
    }

    /**
     * The status must be chosen before the colour, because initBackgroundColor reads only the
     * chosen status.
     */
    private fun initDiaInfo() {
        initDiaInfoFirstPriorityStatus()
        initBackgroundColor()
    }

    /**
     * No status, code 000200010005 and code 000200010099 give no colour. The operation-stop code
     * gets its own colour, and any other code gets the alert colour.
     */
    private fun initBackgroundColor() {
        backgroundColorResourceId =
            if (diaInfoFirstPriorityStatus == null || diaInfoFirstPriorityStatus?.code == "000200010005") {
                null
            } else if (diaInfoFirstPriorityStatus?.code == "000200010001") {
                R.color.yt_surface_limited_message_operation_stop_ui2021
            } else if (diaInfoFirstPriorityStatus?.code == "000200010099") {
                null
            } else {
                R.color.yt_surface_limited_message_alert_ui2021
            }
    }

    /**
     * Plain accessors; setting a new status does not rerun initBackgroundColor.
     */
    fun getDiaInfoFirstPriorityStatus(): Status? {
        return diaInfoFirstPriorityStatus
    }

    fun setDiaInfoFirstPriorityStatus(diaInfoFirstPriorityStatus: Status?) {
        this.diaInfoFirstPriorityStatus = diaInfoFirstPriorityStatus
    }

    val hasBackgroundColor: Boolean
        get() = backgroundColorResourceId != null

    /**
     * Returns the view only when a colour was set and the view has a context; otherwise it leaves
     * the view unchanged and returns null.
     */
    fun setDiaInfoBackgroundColor(targetView: View): View? {
        val resId = backgroundColorResourceId ?: return null
        val context = targetView.context ?: return null
        targetView.setBackgroundColor(ResUtil.getColor(context, resId))
        return targetView
    }

    /**
     * Writes a debug dump of this station to Log.d: the label, times, price markers, rail data,
     * riding position, door, stops, the no-transfer chain and the end node.
     */
    fun draw() {
        // Chooses the first matching label in the order start, goal, through-running or passing,
        // then plain. A start station therefore never shows the goal label, even when it is also
        // the goal.
        var log =
            (if (isStart) "■ [発] " + currentStation?.name else if (isGoal()) "■ [着] " + currentStation?.name else if (isNoriireOrTuuka) "■ [乗換不要] " + currentStation?.name else "■ " + currentStation?.name) +
                    " 着" + arrivalTimeString +
                    " 発" + departureTimeString
        Log.d("unko", log)

        if (isWalkRoute) {
            Log.d("unko", "[[[ walk route ]]]")
            Log.d("unko", "ticketGateName=$ticketGateName")
        }

        log = "    【料金】"
        // Each true price flag adds its own marker, so a price row can show several markers.
        if (true == price?.priceNormal?.top) log += "↓"
        if (true == price?.priceNormal?.bottom) log += "↑"
        if (true == price?.priceNormal?.middle) log += "｜"
        log += " : " + price?.priceNormal?.value
        log += "円"
        Log.d("unko", log)


        if (null != iconUrl) {
            Log.d("unko", "    $iconUrl")
        }
        Log.d("unko", "    $railName / $destination / $numOfCar" + "両")
        Log.d("unko", "    利用交通手段 $trafficType")

        val position = ridingPosition
        if (null != position) {
            var carLog = ""
            // Reports whether the position came from the transfer edge, which is the source
            // targetRidingPosition prefers.
            val hasTransferEdge = null != edge?.property?.transferEdgeData?.ridingPosition

            for (car in position.cars) {
                carLog += " ${car.numOfCar}:"
                for (outflow in car.outflows) {
                    carLog += outflow.carNo
                }
                // Compares by equality against the last car, so a car equal to the last one gets
                // no comma either.
                if (car != position.cars.last()) {
                    carLog += ","
                }
            }
            Log.d("unko", "    乗車位置 $carLog isFrontFirstCar:${position.isFrontFirstCar} isTransferEdge:${hasTransferEdge}")
        }

        if (!TextUtils.isEmpty(door)) {
            Log.d(
                "unko",
                "    降車ドア $door isTransferEdge ${!TextUtils.isEmpty(edge?.property?.transferEdgeData?.door)}"
            )
        }

        for (stopStation in stopStations) {
            Log.d("unko", "    | ${stopStation.stopStationTime}  ${stopStation.name}  ... 混雑lv[${stopStation.normalCongestionLevel}]")
        }

        // Prints each no-transfer station with its own stops, so the log follows the whole
        // through-running chain.
        for (rs in noTransferRouteStations) {
            if (null != rs.currentStation) {
                Log.d("unko", "    | ${rs.arrivalTimeString}  ${rs.currentStation?.name} [乗換不要]")
            }
            for (stopStation in rs.stopStations) {
                Log.d("unko", "    | ${stopStation.stopStationTime}  ${stopStation.name}  ... 混雑lv[${stopStation.normalCongestionLevel}]")
            }
        }

        if (null != endNodeStationName) {
            Log.d("unko", "□ $endNodeStationName [まで] $endNodeArrivalTimeString")
        }
        Log.d("unko", " ")
    }

    /**
     * 到着時刻（String）
     */
    val arrivalTimeString: String?
        get() = if (null != preEdge?.property?.arrivalDatetime) {
            // The arrival at this station comes from the previous edge, unlike
            // arrivalTimeCalendar, which uses the end-node arrival.
            ResUtil.getTimeText(preEdge.property.arrivalDatetime)
        } else null

    /**
     * 到着時刻（Calendar）
     */
    val arrivalTimeCalendar: Calendar?
        get() {
            // Built from endNodeArrivalTimeLong, so for a chain it is the arrival of the last
            // no-transfer station. Parse failures are printed and give null.
            var arrivalTimeCalendar: Calendar? = null
            try {
                if (null != endNodeArrivalTimeLong) {
                    arrivalTimeCalendar = ResUtil.getTimeCalendar(endNodeArrivalTimeLong.toString())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return arrivalTimeCalendar
        }

    /**
     * 到着時刻（UnixTimeStamp）
     */
    val arrivalUnixTimeStampLong: Long?
        get() = edge?.property?.arrivalUnixTimestamp?.toLong()

    /**
     * 出発時刻（String）
     */
    val departureTimeString: String?
        get() = if (null != departureTimeLong) ResUtil.getTimeText(
            departureTimeLong.toString()
        ) else null

    /**
     * 出発時刻（Calendar）
     */
    val departureTimeCalendar: Calendar?
        get() {
            // A parse failure is printed and gives null instead of throwing.
            var departureTimeCalendar: Calendar? = null
            try {
                if (null != departureTimeLong) {
                    departureTimeCalendar = ResUtil.getTimeCalendar(departureTimeLong.toString())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return departureTimeCalendar
        }

    /**
     * 出発時刻（UnixTimeStamp）
     */
    val departureUnixTimeStampLong: Long?
        get() = edge?.property?.departureUnixTimestamp?.toLong()

    /**
     * 出発時刻（Long）
     */
    val departureTimeLong: Long?
        get() = edge?.property?.departureDatetime?.toLong()

    /**
     * 終端駅の到着時刻（乗り換え不要の最後の駅の到着時刻）
     */
    val endNodeArrivalTimeString: String?
        get() = if (null != endNodeArrivalTimeLong) ResUtil.getTimeText(
            endNodeArrivalTimeLong.toString()
        ) else null

    /**
     * 終端駅の到着時刻（乗り換え不要の最後の駅の到着時刻）
     */
    val endNodeArrivalTimeLong: Long?
        get() = if (noTransferRouteStations.isEmpty()) {
            // With no chain, this edge's own arrival time is used.
            edge?.property?.arrivalDatetime?.toLong()
        } else {
            // Recurses into the last chained station, which may have its own chain, until it
            // reaches one with an empty list.
            noTransferRouteStations[noTransferRouteStations.size - 1].endNodeArrivalTimeLong
        }

    /**
     * 終端駅名
     */
    val endNodeStationName: String?
        get() = if (isNoriireOrTuuka) {
            // Through-running and passing stations have no end-node name of their own.
            null
        } else {
            nextStation?.name
        }

    /**
     * 乗換不要または通過駅か
     */
    val isNoriireOrTuuka: Boolean
        get() = isTuuka || isNoriire

    /**
     * 始発列車か
     */
    val isFirstTrain: Boolean
        get() = edge?.property?.firstStation ?: false

    /**
     * 終着判定
     *
     * @return 終着フラグ
     */
    fun isGoal(): Boolean {
        // A chained station counts as the goal only if the last station of its chain does.
        return if (noTransferRouteStations.isEmpty()) {
            isGoal
        } else noTransferRouteStations[noTransferRouteStations.size - 1].isGoal
    }

    /**
     * バスか
     */
    fun isTrafficTypeBus(): Boolean {
        return FeatureUtil.isBus(trafficType)
    }

    val isTrafficTypeExpress: Boolean by lazy {
        // True when any line-service entry has railAreaID "1". Being lazy, it is computed once.
        edge?.property?.lineService?.info?.any { info ->
            "1" == info.railAreaID
        } ?: false
    }

    fun isTrafficTypeSuperExpress(): Boolean {
        return edge?.property?.expTrainType == "1"
    }

    val normalCongestionLevel by lazy {
        // Looks up this station's code, parsed as an Int, among the edge's congestion stations and
        // returns the first matching Level. A missing edge, congestion data, code or match gives
        // -1.
        edge?.property?.normalCongestion?.let { nc ->
            currentStation?.stationCode?.let {
                nc.Station.forEach { station ->
                    if (station.Code == it.toInt()) {
                        return@lazy station.Level
                    }
                }
            }
        }
        -1
    }
    val normalCongestionLevelResId: Int
        get() = FeatureUtil.getNormalCongestionIcon(normalCongestionLevel)

    /**
     * 路線色
     */
    val lineColor: YTColor
        get() = when (trafficType) {
            // Types 2 and 8 share the fixed colour; the spot and walk types 16 and 128 use the
            // secondary text colour.
            2, 8 -> YTColor.fromRes(
                R.color.yt_extended_limited_routing_transit_other_ui2021
            )
            16, 128 // spot
            -> YTColor.fromRes(R.color.yt_text_common_secondary_ui2021)
            else -> edge?.property?.color?.let {
                // Other types use the edge's own colour converted by FeatureUtil, and fall back to
                // the default colour when the edge has none.
                YTColor.fromInt(FeatureUtil.convertColorFormat(it))
            } ?: YTColor.fromRes(R.color.yt_extended_limited_routing_transit_default_ui2021)
        }

    val isWalkRoute: Boolean
        get() = 16 == trafficType || trafficType == 128

    /**
     * 徒歩区間経過時間
     */
    val walkTime: Long? by lazy {
        // Measures from the previous edge's arrival when there is one, otherwise from this edge's
        // departure, up to this edge's arrival. For example, 10:00 to 10:12 gives 12 minutes. Any
        // missing time gives null.
        if (null != edge) {
            val departureTime = if (null != preEdge) preEdge.property.arrivalDatetime
            else edge.property.departureDatetime
            if (null != departureTime && null != edge.property.arrivalDatetime) {
                val dCalender = ResUtil.getTimeCalendar(departureTime)
                val aCalender = ResUtil.getTimeCalendar(edge.property.arrivalDatetime)
                // Integer division drops the seconds, so a gap of 12 minutes and 59 seconds counts
                // as 12.
                return@lazy (aCalender.timeInMillis - dCalender.timeInMillis) / 1000 / 60
            }
        }
        null
    }

    /**
     * 徒歩区間経過時間
     */
    val walkTimeString: String
        get() = walkTime?.toString() ?: "-"

    /**
     * @return 徒歩のトータル時間
     */
    val walkTotalTime: Long
        get() {
            // A missing walk time or wait counts as zero.
            var total = walkTime ?: 0L

            if (null != walkWaitTimeMinute) {
                total += walkWaitTimeMinute!!
            }

            return total
        }

    /**
     * walkTotalTimeの計算用の待ち時間（分）
     */
    val walkWaitTimeMinute: Long?
        get() {
            // The walk time is subtracted only on walk routes; other routes subtract 0.
            val walkTime = (if (isWalkRoute) this.walkTime else null) ?: 0L
            var startTime: Calendar?
            val endTime: Calendar?
            var nextTime: Calendar? = null
            // The wait starts at the departure for the start station, and otherwise at the
            // end-node arrival.
            startTime = if (isStart) {
                ResUtil.getTimeCalendar(departureTimeLong.toString())
            } else {
                ResUtil.getTimeCalendar(endNodeArrivalTimeLong.toString())
            }

            // The wait ends at the next edge's departure. When that is missing and the chain's
            // last station is a passing one, it ends at the departure of `next` instead.
            if (null != nextEdge?.property?.departureDatetime) {
                nextTime = ResUtil.getTimeCalendar(nextEdge.property.departureDatetime)
            }
            if (null == nextTime && last.isTuuka) {
                nextTime = ResUtil.getTimeCalendar(next?.departureTimeLong.toString())
            }

            endTime = nextTime

            // Minutes between start and end, less the walk time. For example, arriving at 10:05
            // with the next departure at 10:20 and a 5-minute walk gives 10. No end time gives
            // null.
            return if (null != endTime) {
                (endTime.timeInMillis - startTime.timeInMillis) / 1000 / 60 - walkTime
            } else {
                null
            }
        }

    /**
     * 改札名
     */
    val ticketGateName: String? by lazy {
        val info = edge?.property?.ticketGateName
        if (info != null) {
            // Keeps the text after the first comma only when the comma is not the first character.
            // For example, "A,B" gives "B", while ",B" stays as it is.
            val commaIndex = info.indexOf(",")
            if (commaIndex > 0) {
                info.substring(commaIndex + 1)
            } else {
                info
            }
        } else null
    }

    /**
     * 改札名・路線名が無い、または路線名が徒歩・出口か
     */
    val invalidTicketGateNameAndRailName: Boolean
        get() {
            // Returns false only when a gate or rail name is present and the rail name is neither
            // the walk label nor the exit label. All other cases return true.
            if (!TextUtils.isEmpty(ticketGateName) || !TextUtils.isEmpty(railName)) {
                if (railName != ResUtil.getString(R.string.yt_label_walk)
                    && railName != ResUtil.getString(R.string.yt_label_exit)
                ) {
                    return false
                }
            }
            return true
        }

    // RouteStation内のRouteStationListの最後の乗車情報
    val last: YTRouteStation
        get() = if (noTransferRouteStations.isEmpty()) {
            // Returns this station itself when there is no chain, so callers can always read
            // `last` without a null check.
            this
        } else {
            noTransferRouteStations[noTransferRouteStations.size - 1]
        }

    /**
     * 駅入口情報
     */
    val entrance: String?
        get() = currentStation?.entrance

    val isEmptyEntranceAndTicketGateName: Boolean
        get() = TextUtils.isEmpty(entrance) && TextUtils.isEmpty(ticketGateName)

    /**
     * 隣接する乗り換え不要路線に乗換不要区間があるか
     */
    val noTransferYTRouteStationsHasNoriire: Boolean
        get() {
            // Checks only the direct chain entries' own isNoriire flag, not their chains.
            for (routeStation in noTransferRouteStations) {
                if (routeStation.isNoriire) {
                    return true
                }
            }
            return false
        }

    /**
     * 購入ボタンを表示するか
     */
    val purchaseTicketModuleDisp: Boolean
        get() = ekiNetData != null || dynamicRailPackData != null || romancecarData != null

    /**
     * 購入ボタンのロゴ取得
     */
    val purchaseTicketModuleLogo: Int
        get() = if (dynamicRailPackData != null) {
            // Checks dynamicRailPackData first, then romancecarData, and otherwise uses the
            // default logo, including when no ticket is present.
            R.drawable.yt_logo_express_ekinet_dp
        } else if (romancecarData != null) {
            R.drawable.yt_logo_express_romancecar
        } else {
            R.drawable.yt_logo_express_ekinet
        }

    val busGetOnDoor: YTMessageBuilder?
        get() {
            // Reads only the first riding-bus entry; values other than "front" and "rear" give
            // null.
            return when (edge?.property?.ridingBusInfo?.get(0)?.getOnDoor) {
                "front" -> YTMessageBuilder(R.string.yt_get_on_door_front)
                "rear" -> YTMessageBuilder(R.string.yt_get_on_door_rear)
                else -> null
            }
        }

    val busGetOffDoor: String? by lazy {
        when (edge?.property?.ridingBusInfo?.get(0)?.getOffDoor) {
            "front" -> ResUtil.getString(R.string.yt_get_off_door_front)
            "rear" -> ResUtil.getString(R.string.yt_get_off_door_rear)
            else -> null
        }
    }

    val busPaymentText: YTMessageBuilder?
        get() {
            // Starts from an empty builder and adds the IC-card label, then the midpoint separator
            // when that label is present, then the prepay or postpay text. A builder that stays
            // empty gives null.
            var messageBuilder = YTMessageBuilder()
            edge?.property?.ridingBusInfo?.let {
                if (it[0].majorICCard) {
                    messageBuilder = YTMessageBuilder(R.string.yt_ic_card_available)
                }
                when (it[0].payment) {
                    "prepay" -> {
                        if (it[0].majorICCard) messageBuilder.append(R.string.yt_double_byte_midpoint)
                        messageBuilder.append(R.string.yt_pre_pay)
                    }
                    "postpay" -> {
                        if (it[0].majorICCard) messageBuilder.append(R.string.yt_double_byte_midpoint)
                        messageBuilder.append(R.string.yt_post_pay)
                    }
                }
            }
            return if (!messageBuilder.isEmpty()) messageBuilder else null
        }

    val busPreDeclareDestination: Boolean
        get() = edge?.property?.ridingBusInfo?.get(0)?.preDeclDestnation ?: false

    val walkInfo: WalkInfo?
        get() = edge?.property?.walkInfo

    /**
     * 同じホームでの乗り換えか
     */
    val isSameHome: Boolean by lazy {
        // Returns false unless a single riding position exists. It also returns false when the
        // cars list is present and its first car's first outflow does not have means "6".
        val position = targetRidingPosition ?: return@lazy false
        val cars = position.cars
        if (cars != null && cars.firstOrNull()?.outflows?.firstOrNull()?.means != "6") {
            return@lazy false
        }
        // Reads the raw traffic value, so 0 counts here even though trafficType maps 0 to 1.
        edge?.property?.traffic == 0 || edge?.property?.traffic == 1
    }

    /**
     * スポットか
     */
    val isSpot: Boolean
        get() = trafficType == 128

    // --------------------------------------------------------------------------------
    //
    // アイテム用情報
    //
    // --------------------------------------------------------------------------------
    /**
     * 電車か
     */
    val isTrafficTypeTrain: Boolean
        get() = trafficType == 1

    /**
     * 種別名
     */
    val railDisplayName: String?
        get() = edge?.property?.railDisplayName

    /**
     * 路線名
     */
    val railName: String?
        get() = edge?.property?.railName

    val lineService: Edge.Property.LineService?
        get() = edge?.property?.lineService

    /**
     * 交通手段種別
     */
    val trafficType: Int by lazy {
        // A missing edge or a traffic value of 0 both become 1, so trafficType is never 0.
        edge?.property
            ?.let { property -> if (property.traffic != 0) property.traffic else 1 }
            ?: 1
    }

    /**
     * 交通手段アイコン
     */
    val trafficTypeIcon: Int
        get() = when (trafficType) {
            // Unlisted types fall through to the train branch, where the super-express check comes
            // before the express check.
            2 -> R.drawable.yt_ic_mobility_airplane_fill
            4 -> R.drawable.yt_ic_mobility_bus_fill
            8 -> R.drawable.yt_ic_mobility_ferry_fill
            16 -> R.drawable.yt_ic_mobility_walk_fill
            32 -> R.drawable.yt_ic_mobility_bus_fill
            64 -> R.drawable.yt_ic_mobility_bus_express_fill
            128 -> R.drawable.yt_ic_mobility_walk_fill
            else -> if (isTrafficTypeSuperExpress()) {
                R.drawable.yt_ic_mobility_express_fill
            } else if (isTrafficTypeExpress) {
                R.drawable.yt_ic_mobility_shinkansen_fill
            } else {
                R.drawable.yt_ic_mobility_train_fill
            }
        }

    /**
     * 車両種別
     */
    val railCarType: String? by lazy {
        // Joins the names inside parentheses with a full-width plus. For example, names X and Y
        // give "(X＋Y)", and an empty list gives "()".
        edge?.property?.carTypeList?.let {
            var str = "("
            for (carType in it) {
                // Uses the length to detect a name already written, since the opening parenthesis
                // alone is one character long.
                if (str.length > 1) {
                    str += "＋"
                }
                str += carType.name
            }
            str += ")"
            str
        }
    }

    /**
     * 空港・航空会社表示のための航空会社アイコン取得
     */
    val airlineLogo: Int?
        get() = airlineLogo(airlineThreeLetterCode)

    val airlineThreeLetterCode: String?
        get() = edge?.property?.airlineThreeLetterCode
    val flightDisplayName: String?
        get() {
            // Joins the code and train number without a separator, for example "XYZ" and "123"
            // give "XYZ123", and gives null if either is missing.
            val airlineThreeLetterCode: String? = airlineThreeLetterCode
            val trainNo: String? = trainNo
            return if (airlineThreeLetterCode != null && trainNo != null) airlineThreeLetterCode + trainNo else null
        }

    /**
     * 出発空港名を取得
     */
    val departureAirportName: String?
        get() = airportDisplayName(currentStation?.name)

    /**
     * 到着空港名を取得
     */
    val arrivalAirportName: String?
        get() = airportDisplayName(endNodeStationName)

    /**
     * 航空会社3レターコード変換用
     */
    private fun airlineLogo(airlineThreeLetterCode: String?): Int? {
        // Any code not listed, or null, gives no logo.
        return when (airlineThreeLetterCode) {
            "FDA" -> R.drawable.yt_logo_airline_fda
            "SNA" -> R.drawable.yt_logo_airline_sna
            "SFJ" -> R.drawable.yt_logo_airline_sfj
            "JTA" -> R.drawable.yt_logo_airline_jta
            "ORC" -> R.drawable.yt_logo_airline_orc
            "SJO" -> R.drawable.yt_logo_airline_sjo
            "APJ" -> R.drawable.yt_logo_airline_apj
            "JJP" -> R.drawable.yt_logo_airline_jjp
            "AMX" -> R.drawable.yt_logo_airline_amx
            "SKY" -> R.drawable.yt_logo_airline_sky
            "IBX" -> R.drawable.yt_logo_airline_ibx
            "JAL" -> R.drawable.yt_logo_airline_jal
            "ANA" -> R.drawable.yt_logo_airline_ana
            "ADO" -> R.drawable.yt_logo_airline_ado
            else -> null
        }
    }

    /**
     * 空港名表記統一用
     */
    private fun airportDisplayName(airportName: String?): String? {
        // Drops every occurrence of the airport word and turns full-width parentheses into ASCII
        // ones. For example, "A空港（B）" becomes "A(B)".
        return airportName
            ?.replace("空港", "")
            ?.replace("（", "(")
            ?.replace("）", ")")
    }

    /**
     * 空港 出発地・目的地のロゴ取得
     */
    fun getDpAirlineLogo(): Int? {
        // Gives a logo only for the two company names checked here, through the same table
        // airlineLogo uses; every other name gives null.
        val airportCpName = airportCPName
        if (TextUtils.equals("ANA", airportCpName)
            || TextUtils.equals("JAL", airportCpName)
        ) {
            return airlineLogo(airportCpName)
        }
        return null
    }

    val airportCPName: String?
        get() = edge?.property?.airportCPName

    val airportDPLinkSP: String?
        get() = edge?.property?.airportDPLinkSP

    /**
     * Parsed with String.toBoolean, so only "true" in any letter case gives true.
     */
    val airportDPLinkSPDisp: Boolean?
        get() = edge?.property?.airportDPLinkSPDisp?.toBoolean()

    val displayFlightPrice: String
        get() {
            // A missing price shows as "-円".
            val priceValue = price?.priceNormal?.value ?: "-"
            return "${priceValue}円"
        }

    /**
     * 出発番線
     */
    val departureTrackNumber: String?
        get() = edge?.property?.departureTrackNumber
    val departureTrackCoordinateData: YTCoordinateData?
        get() {
            return getTrackCoordinateData(0)
        }

    /**
     * 到着番線
     */
    val arrivalTrackNumber: String?
        get() = edge?.property?.arrivalTrackNumber
    val arrivalTrackCoordinateData: YTCoordinateData?
        get() {
            return getTrackCoordinateData(1)
        }

    /**
     * 座標を取得
     */
    private fun getTrackCoordinateData(index: Int): YTCoordinateData? {
        // Returns the first track whose index matches and whose latitude and longitude are both
        // non-empty; index 0 serves departure and index 1 serves arrival.
        val stations: MutableList<Track>? = edge?.property?.track
        if (null != stations) {
            for (track in stations) {
                if (track.index == index && !TextUtils.isEmpty(track.latitude)
                    && !TextUtils.isEmpty(track.longitude)
                ) {
                    return YTCoordinateData(track.latitude.toDouble(), track.longitude.toDouble())
                }
            }
        }
        return null
    }

    val trainNo: String?
        get() = edge?.property?.trainNo

    val travelTime: Long?
        get() = edge?.property?.travelTime?.toLong()

    /**
     * 改札
     */
    val enterGate: Edge.Property.GateList.Gate?
        get() = gateList?.firstOrNull { it.index == "0" }?.gate?.firstOrNull { it.type == "2" }

    /**
     * Exit gates come from the list with index "1" and entry gates from the list with index "0",
     * and both take the first gate of type "2".
     */
    val exitGate: Edge.Property.GateList.Gate?
        get() = gateList?.firstOrNull { it.index == "1" }?.gate?.firstOrNull { it.type == "2" }

    /**
     * 改札リスト
     */
    val gateList: List<Edge.Property.GateList>? = edge?.property?.gateList

    val edgeId: Int
        get() = edge?.property?.edgeId ?: -1
    /**
     * -1 stands in when there is no next edge, so two missing edges compare equal.
     */
    val nextEdgeId: Int
        get() = nextEdge?.property?.edgeId ?: -1

    /**
     * 次の乗車区間が乗換不要か
     */
    val isNextEdgeNoriire: Boolean
        get() = nextEdge?.property?.let { (it.fromState and 2) == 2 } ?: false

    /**
     * Only the two listed extension values have a background; anything else gives null.
     */
    val romanceCarExtensionBackgroundImageRes: Int?
        get() {
            return when (romancecarData?.extensionField) {
                "normal" -> R.drawable.yt_image_bg_romancecar_hakone
                "enoshima" -> R.drawable.yt_image_bg_romancecar_enoshima
                else -> null
            }
        }

    val railTrainBodyImage: Int?
        get() {
            // Only the first car type is checked.
            return when (edge?.property?.carTypeList?.firstOrNull()?.name) {
                "EXE" -> R.drawable.yt_image_side_romancecar_exe
                "MSE" -> R.drawable.yt_image_side_romancecar_mse
                "GSE" -> R.drawable.yt_image_side_romancecar_gse
                else -> null
            }
        }

    // --------------------------------------------------------------------------------
    //
    // アクセサ
    //
    // --------------------------------------------------------------------------------
    val iconUrl: String?
        get() = edge?.property?.iconUrl

    fun getDelayMinCurrent(): Int {
        return delayMinCurrent
    }

    /**
     * isScheduledTime is true only for exactly 0, so a negative value counts as not scheduled
     * while still producing no delay text.
     */
    fun setDelayMinCurrent(delayMinCurrent: Int) {
        this.delayMinCurrent = delayMinCurrent
        departureDelayTime.isScheduledTime = delayMinCurrent == 0 // 遅れ無しか判定
        // The delayed clock text is the departure plus the delay. For example, a 10:00 departure
        // with a delay of 5 gives the 10:05 text, and no delay gives "".
        departureDelayTime.delayTimeString = if (this.delayMinCurrent > 0 &&  departureTimeLong != null) {
            val calendar = ResUtil.getTimeCalendar(departureTimeLong.toString())
            calendar.add(Calendar.MINUTE, this.delayMinCurrent)
            ResUtil.getString(
                R.string.yt_format_time_with_colon,
                calendar[Calendar.HOUR_OF_DAY],
                calendar[Calendar.MINUTE]
            )
        } else {
            ""
        }
        if(departureUnixTimeStampLong != null) {
            // Converts seconds plus the delay to milliseconds. For example, a departure stamp of
            // 1000 with a delay of 5 gives (1000 + 300) × 1000 = 1,300,000. Negative delays add
            // nothing.
            departureDelayTime.delayUnixTimeStampLong = (departureUnixTimeStampLong!! +
                    (if (this.delayMinCurrent > 0) this.delayMinCurrent else 0) * 60) * 1000L
        }
    }

    fun getDelayMinNext(): Int {
        return delayMinNext
    }

    fun setDelayMinNext(delayMinNext: Int) {
        this.delayMinNext = delayMinNext
        arrivalDelayTime.isScheduledTime = delayMinNext == 0 // 遅れ無しか判定
        // The text uses the end-node arrival, while the timestamp below uses this edge's own
        // arrival stamp, so the two differ for a chained station.
        arrivalDelayTime.delayTimeString = if (this.delayMinNext > 0 && null != endNodeArrivalTimeLong) {
            val calendar = ResUtil.getTimeCalendar(endNodeArrivalTimeLong.toString())
            calendar.add(Calendar.MINUTE, this.delayMinNext)
            ResUtil.getString(
                R.string.yt_format_time_with_colon,
                calendar[Calendar.HOUR_OF_DAY],
                calendar[Calendar.MINUTE]
            )
        } else {
            ""
        }
        if(arrivalUnixTimeStampLong != null) {
            // Same conversion as the departure stamp: seconds plus the delay minutes times 60,
            // then times 1000.
            val timeStamp = (arrivalUnixTimeStampLong!! +
                    (if (this.delayMinNext > 0) this.delayMinNext else 0) * 60) * 1000L
            arrivalDelayTime.delayUnixTimeStampLong = timeStamp
            val calendar = try {
                Calendar.getInstance().apply { timeInMillis = timeStamp}
            } catch (e: FormatException) {
                e.printStackTrace()
                null
            }
            arrivalDelayTime.delayTimeCalendar = calendar
        }
    }

    /**
     * リアルタイム列車がセットされているか
     *
     * @return リアルタイム列車情報セット状態
     */
    val isIncludedRealTimeTrain: Boolean
        get() {
            // True when this edge or any direct chain entry lists at least one real-time train id.
            val focusedDiaIds = edge?.property?.realTime?.trainDiaIds
            if (focusedDiaIds != null && focusedDiaIds.isNotEmpty()) {
                return true
            }
            for (noTransferRouteStation in noTransferRouteStations) {
                if (!noTransferRouteStation.edge?.property?.realTime?.trainDiaIds.isNullOrEmpty()) {
                    return true
                }
            }
            return false
        }

    /**
     * These holders are built here, after the init block has run, with the scheduled stamp in
     * milliseconds; the delay setters overwrite them later.
     */
    val departureDelayTime: DelayTime = DelayTime(departureUnixTimeStampLong)
    val arrivalDelayTime: DelayTime = DelayTime(arrivalUnixTimeStampLong)
    val locationTrainTripData: LocationTrainTripData = LocationTrainTripData()

    val locationBusData: LocationBusData = LocationBusData()

    /**
     * Converts the seconds it is given to milliseconds, so a null stamp leaves 0. Only
     * delayTimeString sends a binding notification; the other fields change silently.
     */
    class DelayTime(unixTimeStampLong: Long? = null) : BaseObservable(), Serializable {
        var isScheduledTime = false
        var delayTimeString: String = "" //遅延時刻
            set(value) { field = value
                notifyPropertyChanged(BR.delayTimeString) }
        var delayTimeCalendar: Calendar? = null
        var delayUnixTimeStampLong: Long = 0

        init {
            if(unixTimeStampLong != null) {
                delayUnixTimeStampLong = unixTimeStampLong * 1000
            }
        }
    }

    /**
     * ドメイン
     * 列車走行位置情報
     */
    class LocationTrainTripData: BaseObservable(), Serializable {
        //データ
        var entity: YTLocationTrainTripData.Location.Entity? = null
        /**
         * Each assignment notifies bindings, even when the value does not change, so setting true
         * again still fires.
         */
        var notify: Boolean? = null
            set(value) { field = value
                notifyPropertyChanged(BR.notify) }

        /**
         * entityにデータをセットした後に呼ぶ
         */
        fun notifyEntitySetCompleted() {
            // Set entity first and then call this method; entity itself sends no notification.
            notify = true
        }
    }

    /**
     * ドメイン
     * バス走行位置情報
     */
    class LocationBusData : BaseObservable(), Serializable {
        /**
         * Unlike LocationTrainTripData, setting the entity itself notifies bindings, so no
         * separate completion call is needed.
         */
        var entity: YTLocationBusData.Location.Entity? = null //データ
            set(newEntity) { field = newEntity
                notifyPropertyChanged(BR.entity) }
    }
}
