/*
 * Shows the stop-station section of a route detail as a collapsible list. The rows are a header,
 * the route's own stop stations, and one row per no-transfer (through-running or passing) route
 * station, each followed by its stops. Everything is driven by one flat listItems list that
 * initItems rebuilds from the expanded flag. Binding calls notifyTitle, notifyItem or
 * notifyNoTransfer according to row type, and these share prevColor to continue the rail-line
 * colour from one row to the next. Realtime train positions arrive through notifyRealtimeTrain,
 * which can open or close the list on its own once each, then rebinds everything.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.route

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference
import jp.co.weltalin.android.transit.ytransit_sdk.R
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.YTLocationTrainTripData
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewRouteDetailStopStationItemBinding
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewRouteDetailStopStationNoTransferBinding
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewRouteDetailStopStationTitleBinding
import jp.co.weltalin.android.transit.ytransit_sdk.route.listener.YTRouteDetailListener
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteStation
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteStopStation
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailImakokoView
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.YTRouteDetailView
import jp.co.weltalin.android.transit.ytransit_sdk.util.ResUtil
import jp.co.weltalin.android.transit.ytransit_sdk.view.weak

class RouteDetailStopStationExpandableAdapter(
    private val context: Context,
    private val routeStation: YTRouteStation,
    private val routeDetailListener: YTRouteDetailListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Row kinds; the ordinal is the view-type int handed to RecyclerView and mapped back with
     * values() in onCreateViewHolder.
     */
    enum class ViewType {
        HEADER,
        ITEM,
        NO_TRANSFER
    }

    /**
     * One row of the flat list; HEADER rows carry no stations, ITEM rows carry both the owning
     * route station and the stop, NO_TRANSFER rows carry only the route station plus its badge
     * order in diaInfoPosition (0 when it has no badge).
     */
    data class ItemData(
        var viewType: ViewType,
        var routeStation: YTRouteStation?,
        var stopStation: YTRouteStopStation?,
        var diaInfoPosition: Int = 0
    )

    /**
     * Lets onViewDetachedFromWindow tell any holder's live realtime view to stop, without knowing
     * the holder's concrete type.
     */
    interface Detachable {
        fun onDetached()
    }

    class ItemViewHolder(val binding: YtViewRouteDetailStopStationItemBinding) :
        RecyclerView.ViewHolder(binding.root), Detachable {

        override fun onDetached() {
            binding.realtimeModuleView.onDetached()
        }
    }

    class NoTransferViewHolder(val binding: YtViewRouteDetailStopStationNoTransferBinding) :
        RecyclerView.ViewHolder(binding.root), Detachable {

        override fun onDetached() {
            binding.railInfo.onDetached()
        }
    }

    class TitleViewHolder(val binding: YtViewRouteDetailStopStationTitleBinding) :
        RecyclerView.ViewHolder(binding.root), Detachable {

        override fun onDetached() {
            binding.realtimeModuleView.onDetached()
        }
    }

    /**
     * Created once from the constructor's context and used by every inflate in onCreateViewHolder.
     */
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Whether stop-station rows are included; flipped only by toggleExpand, which is called from
     * the header click and from autoExpand.
     */
    private var expanded = false
    /**
     * The rows RecyclerView actually sees; cleared and refilled by initItems, so positions are
     * only valid until the next rebuild.
     */
    private val listItems = ArrayList<ItemData>()
    /**
     * Built once in init so every NO_TRANSFER row keeps the same ItemData, and therefore the same
     * diaInfoPosition, across rebuilds.
     */
    private val noTransferListItems = ArrayList<ItemData>()
    /**
     * Rail colour of the most recently bound no-transfer row, reset to null on each rebuild; later
     * rows paint their top line with it, so the result depends on rows being bound in list order
     * after a rebuild.
     */
    private var prevColor: Int? = null

    /**
     * Last train position from notifyRealtimeTrain; only notifyTitle reads it, while station rows
     * use their route station's own locationTrainTripData.
     */
    private var locationTrainData: YTLocationTrainTripData.Location.Entity? = null

    /**
     * One-shot guards so the list opens automatically at most once and closes automatically at
     * most once per adapter instance.
     */
    private var autoExpandOpened = false
    private var autoExpandClosed = false

    /**
     * Counts the header title's station number: own stops, plus each no-transfer station's stops
     * and the station itself (minus one when it is passed), plus one. Example: 3 own stops, a
     * through station with 2 stops (3) and a passing station with 4 stops (4) give 3 + 7 + 1 = 11.
     */
    val totalStopStationsSize
        get() = routeStation.stopStations.size +
            routeStation.noTransferRouteStations.map {
                it.stopStations.size + 1 +
                    if (it.isTuuka) {
                        -1
                    } else {
                        0
                    }
            }.sum() + 1

    init {
        // Badge numbers come from the shared counter on YTRouteDetailView, so stations are
        // numbered in list order, and the numbering continues across every adapter that draws from
        // that counter.
        routeStation.noTransferRouteStations.forEach {
            // 停車駅リストの右側バッチ表示順
            val diaInfoPos = if (it.getDiaInfoFirstPriorityStatus()?.code != null) {
                // 状態コードが "000200010005" の場合は表示順を割り当てない
                if (it.getDiaInfoFirstPriorityStatus()?.code != "000200010005") {
                    YTRouteDetailView.diaInfoPosition.countUp()
                } else {
                    0
                }
            } else {
                0
            }
            noTransferListItems.add(
                ItemData(ViewType.NO_TRANSFER, it, null, diaInfoPos)
            )
        }
        // Must run after noTransferListItems is filled, because initItems looks up each
        // no-transfer row there.
        initItems()
    }

    /**
     * Stores the train data, then gives the main route and then each no-transfer station, in that
     * order, a chance to auto-toggle; the first toggle already rebuilds and refreshes, so the
     * method returns early to avoid doing it twice.
     */
    fun notifyRealtimeTrain(locationTrainData: YTLocationTrainTripData.Location.Entity) {
        this.locationTrainData = locationTrainData

        if (autoExpand(routeStation)) return
        for (noTransfer in routeStation.noTransferRouteStations) {
            if (autoExpand(noTransfer)) return
        }

        initItems()
        notifyDataSetChanged()
    }

    /**
     * Returns true only when it toggled; opening needs the list collapsed and the train in this
     * station's running section, while closing needs the list expanded and the train arrived, each
     * allowed once.
     */
    private fun autoExpand(routeStation: YTRouteStation): Boolean {
        // 乗車中の区間に移動したら自動的に展開する。自動展開は一度だけ行う
        if (!expanded && !autoExpandOpened &&
            routeStation.locationTrainTripData?.entity?.isRunningSection() == true
        ) {
            autoExpandOpened = true
            toggleExpand()
            return true
        }
        // 次の駅に到着したら自動的に閉じる。自動で閉じるのも一度だけ
        if (expanded && !autoExpandClosed &&
            routeStation.locationTrainTripData?.entity?.isArrived() == true
        ) {
            autoExpandClosed = true
            toggleExpand()
            return true
        }

        return false
    }

    /**
     * Rebuilds rows in display order: header, own stops when expanded, then each no-transfer row
     * with its stops when expanded. When collapsed, the list holds just the header and the
     * no-transfer rows.
     */
    private fun initItems() {
        listItems.clear()
        prevColor = null

        listItems.add(ItemData(ViewType.HEADER, null, null))
        if (expanded) {
            routeStation.stopStations.forEach {
                listItems.add(ItemData(ViewType.ITEM, routeStation, it))
            }
        }
        routeStation.noTransferRouteStations.forEach {
            // Reuses the ItemData created in init for the equal route station instead of making a
            // new one, so the badge order survives expanding and collapsing.
            val item = noTransferListItems.filter { item -> item.routeStation == it }[0]
            listItems.add(item)
            if (expanded) {
                it.stopStations.forEach { stopStation ->
                    listItems.add(ItemData(ViewType.ITEM, it, stopStation))
                }
            }
        }
    }

    override fun getItemCount() = listItems.size

    /**
     * The ordinal is what onCreateViewHolder receives back as viewType.
     */
    override fun getItemViewType(position: Int) = listItems[position].viewType.ordinal

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // ViewHolder は再利用しない
        holder.setIsRecyclable(false)

        if (holder is TitleViewHolder) {
            notifyTitle(holder)
        } else if (holder is ItemViewHolder) {
            notifyItem(
                holder,
                listItems[position].stopStation,
                listItems[position].routeStation
            )
        } else if (holder is NoTransferViewHolder) {
            // The position is passed on because notifyNoTransfer also reads the row above it.
            notifyNoTransfer(holder, position, routeDetailListener)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder = when (ViewType.values()[viewType]) {
            ViewType.HEADER -> TitleViewHolder(YtViewRouteDetailStopStationTitleBinding.inflate(layoutInflater, parent, false))
            ViewType.ITEM -> ItemViewHolder(YtViewRouteDetailStopStationItemBinding.inflate(layoutInflater, parent, false))
            ViewType.NO_TRANSFER -> NoTransferViewHolder(YtViewRouteDetailStopStationNoTransferBinding.inflate(layoutInflater, parent, false))
        }

        return viewHolder
    }

    /**
     * Stops the realtime module or rail-info animation of rows leaving the screen; holders without
     * Detachable are ignored.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as? Detachable)?.onDetached()
    }

    /**
     * Callback target for a stop-station row's realtime animation; isSuccessSetImage is forwarded
     * from the animation handler to the icon.
     */
    internal fun notifyImakoko(
        holder: ItemViewHolder,
        trainData: YTLocationTrainTripData.Location.Entity,
        routeStation: YTRouteStation?,
        isSuccessSetImage: Boolean
    ) {
        val binding = holder.binding

        // status 1 は停車アイコン、2 は走行アイコンを表示
        when (trainData.vehicle?.status) {
            1 -> {
                binding.imakokoIconRunning.gone()
                binding.imakokoIconStop.notifyRealtimeImakoko(routeStation, isSuccessSetImage)
            }

            2 -> {
                binding.imakokoIconRunning.notifyRealtimeImakoko(routeStation, isSuccessSetImage)
                binding.imakokoIconStop.gone()
            }

            else -> {
                binding.imakokoIconStop.gone()
                binding.imakokoIconRunning.gone()
            }
        }
    }

    // 展開時の停車駅の行の表示
    private fun notifyItem(
        holder: ItemViewHolder,
        stopStation: YTRouteStopStation?,
        routeStation: YTRouteStation?
    ) {
        val binding = holder.binding

        stopStation?.let {
            binding.station = stopStation

            binding.executePendingBindings()

            var name = it.name
            // For bus routes, anything from the first "(" on is dropped from the stop name, so
            // "Central(North Exit)" shows "Central".
            val showStationInfo = routeStation?.isTrafficTypeBus() ?: false
            if (showStationInfo && name.contains("(")) {
                name = name.substring(0, name.indexOf("("))
            }
            binding.name.text = name
            if (it.normalCongestionLevelResId != 0) {
                binding.iconCongestion.setImageResource(it.normalCongestionLevelResId)
                binding.iconCongestion.visibility = View.VISIBLE
            }
            // The timetable flag comes from the adapter's own route station, not from the row's
            // route station passed in.
            binding.scheduledTimeStr = if (this.routeStation.hasTimetableData) {
                it.stopStationTime
            } else {
                // 時刻表データがない場合は括弧で囲む
                "(" + it.stopStationTime + ")"
            }

            // Continues the colour of the last no-transfer row bound before this one; the line
            // keeps its layout colour when none was bound yet.
            prevColor?.let { color -> binding.railLine.setBackgroundColor(color) }
            // 運行情報に応じた背景色を設定
            routeStation?.setDiaInfoBackgroundColor(binding.root)

            var trainData = routeStation?.locationTrainTripData?.entity
            // リアルタイムがある場合のみ表示
            if (trainData != null &&
                // 列車の直近の駅がこの駅の場合のみ表示
                trainData.nearestStopId == it.code
            ) {
                // The handler holds weak references, so a pending animation callback does not keep
                // a detached holder or old train data alive; the callback is skipped if the train
                // data or the holder has been collected.
                val weakHolder = WeakReference(holder)
                val weakRouteStation = WeakReference(routeStation)
                val weakTrainData = WeakReference(trainData)
                val handler = RouteDetailImakokoView.realtimeModuleAnimationHandler {
                    weakTrainData.get()?.let { trainData ->
                        weakHolder.get()?.let { holder ->
                            notifyImakoko(holder, trainData, weakRouteStation.get(), it)
                        }
                    }
                }

                binding.realtimeModuleView.visibility = View.VISIBLE
                binding.realtimeModuleView.notifyTrain(
                    trainData,
                    routeStation!!.hasBackgroundColor,
                    handler
                )
            } else {
                binding.realtimeModuleView.gone()
                binding.imakokoIconRunning.gone()
                binding.imakokoIconStop.gone()
            }
        }
    }
    // 乗り換えなしの駅の行の表示
    private fun notifyNoTransfer(holder: NoTransferViewHolder, position: Int, listener: YTRouteDetailListener?) {
        val upperRouteStation = listItems[position - 1].routeStation
        val routeStation = listItems[position].routeStation
        val binding = holder.binding

        routeStation?.let {
            binding.delayTime = it.departureDelayTime
            binding.executePendingBindings()
        }

        binding.name.text = routeStation?.currentStation?.name

        // 展開中の乗り入れ駅には混雑アイコンを表示
        if (expanded && routeStation != null && routeStation.isNoriire) {
            if (routeStation.normalCongestionLevelResId != 0) {
                binding.iconCongestion.setImageResource(routeStation.normalCongestionLevelResId)
                binding.iconCongestion.visibility = View.VISIBLE
            }
        }

        // Passing stations get the passing label, greyed name and no icons; others get the
        // no-transfer label and show the expanded dot only while expanded.
        if (routeStation?.isTuuka == true) {
            binding.nameNoTransfer.text = ResUtil.getString(R.string.yt_label_passing)
            binding.name.setTextColor(ResUtil.getColor(context, R.color.yt_text_common_thirdly_ui2021))
            binding.iconCongestion.visibility = View.GONE
            binding.dotExpanded.visibility = View.GONE
        } else {
            binding.nameNoTransfer.text = ResUtil.getString(R.string.yt_label_no_transfer)
            binding.dotExpanded.visibility = if (expanded) View.VISIBLE else View.INVISIBLE
        }

        // The departure time is shown only for a through-running station in the expanded list; the
        // bracket form marks times without timetable data.
        if (expanded && routeStation?.isNoriire == true) {
            binding.scheduledTimeStr = if (routeStation.hasTimetableData) {
                routeStation.departureTimeString
            } else {
                // 時刻表データがない場合は括弧で囲む
                "(" + routeStation.departureTimeString + ")"
            }
            binding.isExpandedAndNoriire = true
        } else {
            binding.isExpandedAndNoriire = false
        }
        binding.dotClosed.visibility = if (expanded) View.INVISIBLE else View.VISIBLE

        // 左のrailLineを描画
        prevColor?.also { binding.railLineTop.setBackgroundColor(it) }
        // This row's line colour becomes prevColor for the rows bound after it; with no line
        // colour, prevColor keeps the earlier value.
        routeStation?.lineColor?.colorInt(context)?.let {
            binding.railLineBottom1.setBackgroundColor(it)
            binding.railLineBottom2.setBackgroundColor(it)
            prevColor = it
        }

        // As in notifyItem, weak references let the animation callback skip its work once the
        // holder is gone.
        val weakHolder = WeakReference(holder)
        val weakRouteStation = WeakReference(routeStation)
        val handler = RouteDetailImakokoView.realtimeModuleAnimationHandler {
            weakHolder.get()?.let { holder ->
                notifyImakoko(holder, weakRouteStation.get(), it)
            }
        }

        // 運行情報と今ここアイコンの表示
        binding.railInfo.notify(routeStation, binding.price, listener, listItems[position].diaInfoPosition, expanded, handler)

        // 運行情報に応じた背景色を設定
        routeStation?.setDiaInfoBackgroundColor(binding.frame)

        // 通過・乗り入れ時の料金表示
        routeStation?.let {
            // Passing stations show the express price, and through-running stations show the
            // normal price; a station can take both paths if both flags are set.
            if (it.isTuuka && it.price?.priceExp?.value != null) {
                notifyTuukaPrice(holder, it, upperRouteStation)
            }
            if (it.isNoriire && it.price?.priceNormal?.value != null) {
                notifyNoriirePrice(holder, it, upperRouteStation)
            }
        }
    }

    /**
     * Draws the price block between the upper row and this through-running station: the top part
     * takes the upper row's line and background colours, and the price takes this station's
     * background.
     */
    private fun notifyNoriirePrice(
        holder: NoTransferViewHolder,
        routeStation: YTRouteStation,
        upperRouteStation: YTRouteStation?
    ) {
        val binding = holder.binding
        // Falls back to the adapter's route line colour when there is no upper row colour, which
        // requires that colour to be non-null.
        val color = upperRouteStation?.lineColor?.colorInt(context)
            ?: this.routeStation.lineColor!!.colorInt(context)

        binding.tuukaTopRailLine.setBackgroundColor(color)
        val bkColor =
            upperRouteStation?.backgroundColorResourceId
                ?: R.color.yt_surface_common_primary_ui2021
        val colorBackground = ResUtil.getColor(context, bkColor)
        val colorBackgroundTuuka =
            ResUtil.getColor(
                context,
                routeStation.backgroundColorResourceId
                    ?: R.color.yt_surface_common_primary_ui2021
            )
        with(binding.tuukaTopPrice) {
            notifyNoriireTop(colorBackground)
            binding.tuukaTop.setBackgroundColor(colorBackground)
            binding.tuukaTop.visibility = View.VISIBLE
        }

        // 背景色を「次駅」（乗車路線駅）のものと合わせる
        if (routeStation.price?.priceNormal?.value != null) {
            binding.price.notifyNoriire(routeStation, colorBackgroundTuuka)
        }
        binding.price.visibility = View.VISIBLE
        // Priceの前後のborderの長さを伸ばす
        binding.borderTop.longLine()
        binding.borderBottom.longLine()
        // この駅の背景色で線を隠す
        binding.priceTuuka.hidePriceLine(colorBackgroundTuuka)
        binding.priceTuuka.visibility = View.VISIBLE
    }

    /**
     * Chooses the now-here icon for a no-transfer row in priority order: an exact vehicle stop
     * match with status, then nearest stop, then running between stop stations (shown only when
     * collapsed), otherwise running. Without train, vehicle or station code both icons are hidden.
     */
    internal fun notifyImakoko(
        holder: NoTransferViewHolder,
        routeStation: YTRouteStation?,
        isSuccessSetImage: Boolean
    ) {
        val binding = holder.binding

        val locationTrainTripData = routeStation?.locationTrainTripData
        val trainData = locationTrainTripData?.entity
        val train = trainData?.vehicle
        val stationCode = routeStation?.currentStation?.stationCode

        if (trainData != null && train != null && stationCode != null) {
            if (train.stopId == stationCode) {
                // status 1 は停車アイコン、2 は走行アイコンを表示
                when (train.status) {
                    1 -> {
                        binding.imakokoIconStop.notifyRealtimeImakoko(routeStation, isSuccessSetImage)
                        binding.imakokoIconRunning.gone()
                    }

                    2 -> {
                        binding.imakokoIconRunning.notifyRealtimeImakoko(routeStation, isSuccessSetImage)
                        binding.imakokoIconStop.gone()
                    }

                    else -> {
                        binding.imakokoIconStop.gone()
                        binding.imakokoIconRunning.gone()
                    }
                }
            } else if (trainData.nearestStopId == stationCode) {
                // 厳密な一致がなくても直近の駅にいる
                binding.imakokoIconRunning.notifyRealtimeImakoko(routeStation, isSuccessSetImage)
                binding.imakokoIconStop.gone()
            } else if (trainData.isRunningStopStationSection()) {
                // 停車駅区間を走行中の場合、閉じているときのみ running アイコンを表示
                if (expanded) {
                    binding.imakokoIconRunning.gone()
                    binding.imakokoIconStop.gone()
                } else {
                    binding.imakokoIconRunning.notifyRealtimeImakoko(routeStation, isSuccessSetImage)
                    binding.imakokoIconStop.gone()
                }
            } else {
                // running を表示
                binding.imakokoIconRunning.notifyRealtimeImakoko(routeStation, isSuccessSetImage)
                binding.imakokoIconStop.gone()
            }
        } else {
            // リアルタイム情報がない場合は非表示
            binding.imakokoIconRunning.gone()
            binding.imakokoIconStop.gone()
        }
    }

    /**
     * Binds the header: the title with the total station count, an arrow matching the state, and a
     * click that toggles expansion.
     */
    private fun notifyTitle(holder: TitleViewHolder) {
        val binding = holder.binding

        binding.name.text = ResUtil.getString(
            R.string.yt_route_detail_stop_station_title,
            totalStopStationsSize
        )
        binding.omission.visibility = if (expanded) View.INVISIBLE else View.VISIBLE
        binding.name.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            if (expanded) R.drawable.yt_ic_arrow_top else R.drawable.yt_ic_arrow_bottom,
            0
        )
        binding.background.setOnClickListener {
            toggleExpand()
        }
        // 運行情報に応じた背景色を設定
        routeStation.setDiaInfoBackgroundColor(binding.root)

        // When expanded the header shows no realtime icon, since the stop rows show it instead.
        if (expanded) {
            binding.realtimeModuleView.gone()
            binding.imakokoIconRunning.gone()
        } else {
            var trainData = locationTrainData
            var running = false
            // An empty station code never counts as a match, so running stays false.
            routeStation.currentStation?.stationCode?.also { stationCode ->
                // 列車の直近の駅がこの駅かどうか
                running = stationCode.isNotEmpty() && stationCode == trainData?.nearestStopId
            }
            // While collapsed the header shows the train only when it is between stop stations and
            // not at the current station, because that station's own row shows it there.
            if (trainData != null &&
                // 停車駅区間を走行中、かつ
                trainData.isRunningStopStationSection() &&
                // 直近の駅がこの駅ではない
                running.not()
            ) {
                // Only the icon is held weakly here, since the callback needs no holder.
                val weakIcon = weak(binding.imakokoIconRunning)
                val weakRoute = WeakReference(routeStation)
                val handler = RouteDetailImakokoView.realtimeModuleAnimationHandler {
                    weakIcon.get()?.notifyRealtimeImakoko(weakRoute.get(), it)
                }
                binding.realtimeModuleView.notifyTrain(
                    trainData,
                    routeStation.hasBackgroundColor,
                    handler
                )
            } else {
                binding.realtimeModuleView.gone()
                binding.imakokoIconRunning.gone()
            }
        }
    }

    /**
     * Same layout as notifyNoriirePrice, but for a passing station: it uses the express price and
     * hides the express line instead of the price line.
     */
    private fun notifyTuukaPrice(
        holder: NoTransferViewHolder,
        routeStation: YTRouteStation,
        upperRouteStation: YTRouteStation?
    ) {
        val binding = holder.binding
        val color = upperRouteStation?.lineColor?.colorInt(context)
            ?: this.routeStation.lineColor!!.colorInt(context)
        binding.tuukaTopRailLine.setBackgroundColor(color)
        val bkColor =
            upperRouteStation?.backgroundColorResourceId
                ?: R.color.yt_surface_common_primary_ui2021
        val colorBackground = ResUtil.getColor(context, bkColor)
        val colorBackgroundTuuka =
            ResUtil.getColor(
                context,
                routeStation.backgroundColorResourceId
                    ?: R.color.yt_surface_common_primary_ui2021
            )
        with(binding.tuukaTopPrice) {
            notifyTuukaTop(colorBackground)
            binding.tuukaTop.setBackgroundColor(colorBackground)
            binding.tuukaTop.visibility = View.VISIBLE
        }

        // 背景色を「次駅」（乗車路線駅）のものと合わせる
        if (routeStation.price?.priceExp?.value != null) {
            binding.price.notifyTuuka(routeStation, colorBackgroundTuuka)
        }
        binding.price.visibility = View.VISIBLE
        // Priceの前後のborderの長さを伸ばす
        binding.borderTop.longLine()
        binding.borderBottom.longLine()
        // この駅の背景色で線を隠す
        binding.priceTuuka.hideExpLine(colorBackgroundTuuka)
        binding.priceTuuka.visibility = View.VISIBLE
    }

    /**
     * The only place expanded changes; the rows are rebuilt before the refresh so getItemCount
     * matches the new list.
     */
    private fun toggleExpand() {
        expanded = expanded.not()
        initItems()
        notifyDataSetChanged()
    }
}
