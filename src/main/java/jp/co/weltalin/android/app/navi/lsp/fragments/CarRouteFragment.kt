/*
 * Shows the car route search result as a bottom sheet over the map, with one tab per route and
 * each tab bound to one stored summary. newInstance writes the given summaries into three
 * StorageManager slots according to their sourceCondition, and onViewCreated reads those slots
 * back into summaryList. Selecting a tab, either by tapping it or by tapping a route line on the
 * map (reported through RouteIndexViewModel), stores the position, rebuilds the section list and
 * the summary texts, and asks the parent RouteFragment to redraw the routes. The sheet's state and
 * slide drive the map offset through MapUiViewModel and reset the route mode through
 * RouteSelectionViewModel.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.graphics.Typeface
import android.os.Bundle
import android.text.Layout
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import app.databinding.FragmentCarRouteBinding
import java.util.Calendar
import jp.co.weltalin.android.app.carnavi.model.CarSummaryData
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType
import jp.co.weltalin.android.app.navi.lsp.map.route.RouteMode
import jp.co.weltalin.android.app.navi.lsp.map.route.RouteTrackSegment
import jp.co.weltalin.android.app.navi.lsp.route.RouteResultUlt.ClickEvent
import jp.co.weltalin.android.app.navi.lsp.utils.DateTimeUtil
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager
import jp.co.weltalin.android.app.navi.lsp.utils.ResourceUtils
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils
import jp.co.weltalin.android.app.navi.lsp.utils.DistanceUtils
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.route.RouteIndexViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.route.RouteSelectionViewModel
import jp.co.weltalin.android.app.navi.lsp.views.adapters.CarRouteDetailListAdapter
import jp.co.weltalin.android.app.navi.lsp.views.bottomsheetbehavior.CarRouteBottomSheetBehavior
import jp.co.weltalin.android.app.navi.lsp.views.bottomsheetbehavior.CommonBottomSheetBehavior
import jp.co.weltalin.android.navikit.route.detailsearch.data.NKRouteData
import jp.co.weltalin.android.navikit.route.summarysearch.data.NKSummaryData
import kotlin.math.ceil
import app.route.RouteSectionMapper

/**
 * 車検索ルート詳細画面
 */
class CarRouteFragment : BaseFragment(), CarRouteDateTimeSettingDialogFragment.DateTimeSettingListener {

    /**
     * レイアウトのバインディング
     */
    private lateinit var binding: FragmentCarRouteBinding

    /**
     * 地図コントロール用viewModel
     */
    private lateinit var mapUiViewModel: MapUiViewModel

    /**
     * ボトムシートビヘイビア
     */
    private lateinit var behavior: CarRouteBottomSheetBehavior<View>

    /**
     * 詳細表示から戻る時のボトムシート状態
     */
    private var bottomSheetStateToReturn = BottomSheetBehavior.STATE_COLLAPSED

    /**
     * 現在選択中のタブ位置
     */
    private var position = 0

    /**
     * サマリリスト
     */
    private val summaryList: MutableList<NKSummaryData> = mutableListOf()

    /**
     * 経路モード用viewModel
     */
    private lateinit var routeModeViewModel: RouteSelectionViewModel

    // 地図上の経路をクリックした時に選択されたサマリのインデタッス
    private lateinit var routeLineClickViewModel: RouteIndexViewModel

    /**
     * The cast throws ClassCastException when the parent is not a RouteFragment, so every use
     * below assumes this fragment is only ever placed inside one; onFinishDateTimeSetting checks
     * the type instead of relying on this getter.
     */
    private val routeFragment: RouteFragment
        get() = parentFragment as RouteFragment

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The inflated view is not attached to the container here, and the fragment machinery
        // attaches it. Every later method reads the lateinit binding, so it must be assigned
        // before onViewCreated runs.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_car_route, container, false)
        return binding.root
    }

    override fun onDestroy() {
        // バインドが失敗したときはnullになるためリスナを外す必要はない
        if (::binding.isInitialized) {
            // This is the same listener instance registered in setUpTab, so this call removes
            // exactly that registration.
            binding.carRouteTabLayout.removeOnTabSelectedListener(onTabSelectedListener)
        }
        super.onDestroy()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // ViewModelのインスタンス化
        mapUiViewModel = ViewModelProviders.of(requireActivity())
            .get(MapUiViewModel::class.java)
        // All three ViewModels are scoped to the activity, so their LiveData values are shared
        // with the other fragments of the same activity rather than owned by this fragment.
        routeModeViewModel = ViewModelProviders.of(requireActivity())
            .get(RouteSelectionViewModel::class.java)
        routeLineClickViewModel = ViewModelProviders.of(requireActivity())
            .get(RouteIndexViewModel::class.java)

        // The order matters. The summaries must be loaded before setUpTab, because setUpTab calls
        // onSelectTab(0), which reads summaryList. setUpBehavior must run before the toggle
        // listener below uses behavior.
        prepareSummaryList()
        setUpBehavior()
        setUpTab()
        setUpRouteList()

        binding.carRouteToggleButton.setOnClickListener {
            // When the sheet is expanded, it returns to the collapsed or half-expanded state
            // recorded by the sheet callback. From any other state it expands.
            if (behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                behavior.state = bottomSheetStateToReturn
                routeFragment.customLoggerManager.logClick("carfoot", "map", 0)
            } else {
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                routeFragment.customLoggerManager.logClick("carfoot", "detail", 0)
            }
        }

        binding.carRouteStartNaviButton.setOnClickListener {
            routeFragment.onStartNaviButtonClick(false)
        }

        // 料金ページ
        binding.carRoutePriceGuideButton.setOnClickListener {
            showGuideDialog()
        }

        // 日付時間設定ボタン
        binding.carRouteTimeChangeButton.setOnClickListener {
            routeFragment.ult.logCarTmClick()
            showTimeChangeDialog()
        }

        // マップ上の選択ルートを変更
        routeLineClickViewModel.indices.observe(
            viewLifecycleOwner, Observer {
            // A null or empty tap result leaves the current tab unchanged.
            if (it.isNullOrEmpty()) {
                return@Observer
            }

            // NKのRouteSearchカスタマイズでインデックスの0-2はRecommend, Priority for Highways, Priority for Local Roads,とする
            // 現在の経路を除外して次の候補を選択する
            val index = selectTargetPosition(it)
            // selectTargetPosition returns -1 when only the current route was tapped. This also
            // rejects indices past the last tab.
            if (index < 0 || index >= TAB_COUNT) {
                return@Observer
            }
            RouteTab.fromOrdinal(index)?.let {
                // The third argument is 1 here and 0 for a direct tab tap, which separates map
                // taps from tab taps in the click log.
                routeFragment.customLoggerManager.logClick(
                    it.clickEvent.sec,
                    it.clickEvent.slk,
                    1
                )
                routeFragment.customLoggerManager.logEvent("routetap", hashMapOf("car" to it.routeType))

            }
            // Selecting a different tab fires onTabSelectedListener, which runs onSelectTab. The
            // current position never reaches this line, because selectTargetPosition filters it
            // out.
            binding.carRouteTabLayout.getTabAt(index)?.select()
        })
        routeFragment.showSummaryList()
    }

    /**
     * ルートを再描画する
     */
    fun redrawMapRoute() {
        // Uses the stored position, so the same route stays highlighted after a redraw.
        routeFragment.drawRouteForCarSummary(summaryList, position)
    }

    private fun setUpBehavior() {
        // The cast throws if the layout does not give carRouteBottomSheet a
        // CarRouteBottomSheetBehavior.
        behavior =
            (binding.carRouteBottomSheet.layoutParams as CoordinatorLayout.LayoutParams).behavior as CarRouteBottomSheetBehavior<View>

        // ボトムシートのpeek height
        val windowHeight = ScreenUtils.getWindowHeight(requireActivity())
        val inputAndTabHeight = resources.getDimension(R.dimen.route_input_and_tab_height)
        // The offset is half of the window height minus the input-and-tab area plus the bottom bar
        // height. For example, a window of 2000px, an input/tab area of 400px and a bar of 200px
        // give (2000 - 400 + 200) / 2 = 900.
        val peekOffset =
            ((windowHeight - inputAndTabHeight + resources.getDimension(R.dimen.car_route_bottom_bar_height)) / 2).toInt()
        val peekHeight =
            resources.getDimensionPixelSize(R.dimen.car_route_bottom_sheet_peek_height)
        val summaryTopMargin = resources.getDimensionPixelOffset(R.dimen.car_route_summary_top_margin)
        behavior.setPeekHeight(peekOffset, peekHeight)
        // The map offset starts at peekOffset, which is also the value onSlide computes at
        // slideOffset 0, so there is no jump when dragging begins.
        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        // 地図のオフセットをボトムシートに合わせる
        mapUiViewModel.updateOffset(MapUiType.ROUTE_SUMMARY, Int.MIN_VALUE, peekOffset)

        // ボトムシートのコールバックの実装
        val statusBarHeight = ScreenUtils.getStatusBarHeight(requireActivity())
        // This is the lowest screen position the summary may reach, just below the search input
        // and tabs plus the status bar.
        val summaryTopMarginLimit = inputAndTabHeight + statusBarHeight
        behavior.setBottomSheetCallback(object : CommonBottomSheetBehavior.BottomSheetCallback {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // ボタンのテキスト変更: 中間の状態は「詳細」の文字を表示する
                when (newState) {
                    // DRAGGING and SETTLING leave the label unchanged, so the button keeps its
                    // text while the sheet moves. Every other settled state shows the detail
                    // label.
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        binding.carRouteToggleButton.setText(R.string.car_route_show_map_button)
                    }
                    BottomSheetBehavior.STATE_DRAGGING, BottomSheetBehavior.STATE_SETTLING -> Unit
                    else -> binding.carRouteToggleButton.setText(R.string.car_route_show_detail_button)
                }

                // 対象の経路になるようにマップの中心を移動する
                if (newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_HALF_EXPANDED) {
                    // Only collapsed and half-expanded are remembered, so the toggle button never
                    // returns to expanded or hidden.
                    routeModeViewModel.selection.value = RouteTrackSegment(RouteMode.ROUTE)
                    bottomSheetStateToReturn = newState
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // summaryのマージンを変更（スライドに合わせて上に移動、最終的に検索バーとピッタリになる）
                var summaryTopMarginInSlide = summaryTopMargin
                val summaryLayoutParams = binding.carRouteTotalTimeText.layoutParams as ConstraintLayout.LayoutParams
                // Above 0.8 the margin shrinks linearly over the last fifth of the slide. For
                // example, with summaryTopMargin 40, detailTopMarginLimit 100 and slideOffset 0.9,
                // the margin is 40 - 100 * 0.5 = -10.
                if (slideOffset > 0.8f) {
                    // This is recomputed from the current layout on every call, and it subtracts
                    // the margin set by the previous slide step.
                    val detailTopMarginLimit =
                        binding.carRouteSummaryHeader.bottom + summaryTopMargin - summaryLayoutParams.topMargin - summaryTopMarginLimit
                    summaryTopMarginInSlide =
                        (summaryTopMargin - detailTopMarginLimit * ((slideOffset - 0.8f) / 0.2f)).toInt()
                }
                summaryLayoutParams.topMargin = summaryTopMarginInSlide
                // Reassigning the layout params is what makes the view request a new layout with
                // the changed margin.
                binding.carRouteTotalTimeText.layoutParams = summaryLayoutParams

                // スライド中の地図オフセットを更新する
                if (slideOffset <= 0f) {
                    // A slideOffset between 0 and -1 means the sheet is moving below the collapsed
                    // position. The offset goes linearly from peekOffset at 0 to peekHeight at -1.
                    // For example, with s = -0.5, peekHeight 300 and peekOffset 900, the offset is
                    // 150 + 450 = 600. Upward slides leave the map offset unchanged.
                    val offset =
                        (-slideOffset * peekHeight + (1 + slideOffset) * peekOffset).toInt()
                    mapUiViewModel.updateOffset(MapUiType.ROUTE_SUMMARY, Int.MIN_VALUE, offset)
                }
            }
        })
    }

    private fun setUpRouteList() {
        binding.carRouteDetailList.layoutManager = LinearLayoutManager(context)
        binding.carRouteDetailList.isNestedScrollingEnabled = true
        // By this point setUpTab has already set position to 0 through onSelectTab.
        setRouteList(position)
    }

    private fun setUpTab() {
        val tabLayout = binding.carRouteTabLayout
        // Tabs are added in enum order, so a tab's position equals its RouteTab ordinal.
        // fromOrdinal and the summary slot order both rely on this.
        for (routeTab in RouteTab.values()) {
            val tab = tabLayout.newTab()
            tab.setText(routeTab.text)
            // The log is written only when the tapped tab was not already selected, so re-tapping
            // the current tab is not counted.
            tab.view.setOnClickListener {
                // 別タブクリック
                if (!tab.isSelected) {
                    routeFragment.customLoggerManager.logClick(
                        routeTab.clickEvent.sec,
                        routeTab.clickEvent.slk,
                        0
                    )
                }
            }
            tabLayout.addTab(tab)
        }


        binding.carRouteTabLayout.addOnTabSelectedListener(onTabSelectedListener)
        // addTab already selected the first tab before the listener existed, so this select() is
        // treated as a reselect, which does nothing. That is why onSelectTab(0) is called
        // explicitly on the next line.
        binding.carRouteTabLayout.getTabAt(0)?.select()
        onSelectTab(0)

        // 処理は次のフレームで実行する
        binding.carRouteBottomSheet.post {
            // The posted block runs on a later frame, and the isAdded check keeps it from writing
            // the shared selection after the fragment has been removed.
            if (isAdded) {
                routeModeViewModel.selection.value = RouteTrackSegment(RouteMode.ROUTE)
            }
        }
    }

    private fun showGuideDialog() {
        // The view is inflated without a parent because the dialog supplies its own container.
        val dialogView = layoutInflater.inflate(R.layout.dialog_about_price, null)
        val dialog = AlertDialog.Builder(context, R.style.AlertDialogTheme)
            .setView(dialogView)
            .create()

        val b = dialogView.findViewById<Button>(jp.co.weltalin.android.app.navi.lsp.R.id.about_price_close_button)
        b.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }

    private fun showTimeChangeDialog() {
        // Passing this fragment registers it as the DateTimeSettingListener, so
        // onFinishDateTimeSetting receives the result.
        val dialog = CarRouteDateTimeSettingDialogFragment.newInstance(this)
        dialog.show(parentFragmentManager, dialog.tag)
    }

    /**
     * タブリスナ
     */
    private val onTabSelectedListener: TabLayout.OnTabSelectedListener =
        object : TabLayout.OnTabSelectedListener {
            // Only a newly selected tab reaches onSelectTab, because reselecting the current tab
            // is ignored.
            override fun onTabSelected(tab: TabLayout.Tab) {
                onSelectTab(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                // NOP
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                // NOP
            }
        }

    private fun onSelectTab(position: Int) {
        // The position is stored first, so getSelectTabPosition and redrawMapRoute see the new
        // tab. setRouteList runs before setSummary and may pad summaryList up to this position.
        this.position = position
        setRouteList(position)
        setSummary(position)
        routeFragment.drawRouteForCarSummary(summaryList, position)
    }


    private fun prepareSummaryList() {
        (StorageManager.readValue(StorageKeys.CarSummary.SUMMARY1) as NKSummaryData?)?.let {
            summaryList.add(it)
        }
        (StorageManager.readValue(StorageKeys.CarSummary.SUMMARY2) as NKSummaryData?)?.let {
            summaryList.add(it)
        }
        (StorageManager.readValue(StorageKeys.CarSummary.SUMMARY3) as NKSummaryData?)?.let {
            summaryList.add(it)
        }
    }

    private fun setSummary(position: Int) {
        // Returns silently when the fragment is detached. An empty list leaves the previous texts
        // on screen.
        val ctx = context ?: return
        if (summaryList.isEmpty()) {
            return
        }
        // タブの数と要素数のindex範囲外は0にアクセスする
        val data = summaryList.getOrNull(position) ?: summaryList[0]

        // 所要時間
        var time = DateTimeUtil.formatHoursFull(data.totalTimeMinute)
        // A "-" result is shown as it is, without the route time format.
        if (time != "-") {
            time = ctx.getString(R.string.route_time_format, time)
        }
        binding.carRouteTotalTimeText.text = time

        // 二酸化炭素量
        if (data.carbonDioxide > 0) {
            binding.carRouteCo2Text.visibility = View.VISIBLE
            binding.carRouteCo2Text.text = ctx.getString(
                R.string.route_co2_cost_format,
                formatCarbonDioxide(data.carbonDioxide.toDouble())
            )
        } else {
            binding.carRouteCo2Text.visibility = View.GONE
        }

        // 出発、到着時刻
        binding.carRouteDepartureDateText.text = DateTimeUtil.formatMonthDay(data.departureDatetime)
        binding.carRouteDepartureTimeText.text = DateTimeUtil.formatTime(data.departureDatetime)
        binding.carRouteArrivalTimeText.text = DateTimeUtil.formatTime(data.arrivalDatetime)


        // 距離のテキスト
        binding.carRouteDistanceText.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            ctx.resources.getDimension(R.dimen.car_route_summary_distance_cost_text_size)
        )
        binding.carRouteDistanceText.text = DistanceUtils.formatDistanceKm(data.totalDistanceMeter)
        // If the single-line text is wider than the available width, the wrapped variant is shown
        // instead.
        if (isTextNotOverflow(binding.carRouteDistanceText)) {
            binding.carRouteDistanceText.visibility = View.VISIBLE
            binding.carRouteDistanceTextWrapped.visibility = View.GONE
        } else {
            binding.carRouteDistanceText.visibility = View.GONE
            binding.carRouteDistanceTextWrapped.visibility = View.VISIBLE
        }

        // 有料道路か無料道路か、区別のために、有料の場合に強調する
        binding.carRouteCostText.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            ctx.resources.getDimension(R.dimen.car_route_summary_distance_cost_text_size)
        )
        // The cast throws if the summary is not a CarSummaryData.
        val summaryData: CarSummaryData = (data as CarSummaryData)
        binding.carRouteCostText.text = summaryData.strCarPrice()
        // Toll routes show the price in bold, and free routes use the normal typeface.
        if (summaryData.isTollway) {
            binding.carRouteCostText.typeface = Typeface.DEFAULT_BOLD
        } else {
            binding.carRouteCostText.typeface = Typeface.DEFAULT
        }
        if (isTextNotOverflow(binding.carRouteCostText)) {
            binding.carRouteCostText.visibility = View.VISIBLE
            binding.carRouteCostTextWrapped.visibility = View.GONE
        } else {
            binding.carRouteCostText.visibility = View.GONE
            binding.carRouteCostTextWrapped.visibility = View.VISIBLE
        }

        // スペースに余裕があれば区切りを表示
        if (binding.carRouteDistanceText.visibility == View.VISIBLE &&
            binding.carRouteCostText.visibility == View.VISIBLE
        ) {
            // The separator dot is shown only when distance, dot and cost fit on one line
            // together. Otherwise the distance text takes the full width.
            if (isTextNotOverflow(binding.carRouteDistanceText, binding.carRouteDot, binding.carRouteCostText)) {
                binding.carRouteDot.visibility = View.VISIBLE
                val params = binding.carRouteDistanceText.layoutParams
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                binding.carRouteDot.visibility = View.GONE
                val params = binding.carRouteDistanceText.layoutParams
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
            }
        } else {
            binding.carRouteDot.visibility = View.GONE
            val params = binding.carRouteDistanceText.layoutParams
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT
        }

    }

    private fun isTextNotOverflow(vararg p: TextView): Boolean {
        // A detached fragment reports overflow, so callers fall back to the wrapped or hidden
        // layout.
        val ctx = context ?: return false
        var width =
            with(ScreenUtils.getScreenWidth() - 2 * ctx.resources.getDimension(R.dimen.wide_base_margin)) {
                this
            }
        p.forEach {
            // Desired widths are subtracted in argument order, and the method fails as soon as the
            // total exceeds the width. For example, 1080 - 2 * 48 = 984, then 984 - 500 = 484,
            // then 484 - 520 = -36, which returns false. An empty argument list returns true.
            width -= Layout.getDesiredWidth(it.text, it.paint)
            if (width < 0) {
                return false
            }
        }
        return true
    }

    private fun formatCarbonDioxide(carbonDioxide: Double): String {
        return if (carbonDioxide >= CO2_THRESHOLD_10000) {
            // Values of 10000 g or more are rounded up to whole kilograms. For example, 12345 g
            // gives ceil(12.345) = 13 kg.
            ceil(carbonDioxide / 1000.0).toInt().toString() + ResourceUtils.getString(R.string.route_co2_cost_unit_kg)
        } else if (carbonDioxide >= CO2_THRESHOLD_1000) {
            (ceil(carbonDioxide / 100.0) / 10).toString() + ResourceUtils.getString(R.string.route_co2_cost_unit_kg)
        } else {
            // Values below 1000 g are rounded up to whole grams. For example, 123.4 g gives 124 g.
            ceil(carbonDioxide).toInt().toString() + ResourceUtils.getString(R.string.route_co2_cost_unit_g)
        }
    }

    private fun setRouteList(position: Int) {
        val route: NKRouteData? = when {
            summaryList.isEmpty() -> {
                null
            }
            else -> {
                // サマリ数がタブ位置に足りない場合は最後の要素で補う
                for (i in summaryList.size until position + 1) {
                    summaryList.add(summaryList.last())
                }
                summaryList[position].routeData
            }
        }
        // With no summaries the route is null, and the list shows no sections.
        val sections = if (route != null) RouteSectionMapper.mapSections(route.sectionDatas) else listOf()

        // A new adapter is created on every tab change instead of updating the old one.
        binding.carRouteDetailList.adapter = CarRouteDetailListAdapter(context, sections)
    }

    override fun onFinishDateTimeSetting(
        selectedDateTimeType: RouteSearchManager.DateTimeType,
        selectedDateTime: Calendar
    ) {
        val f = parentFragment
        // The chosen type and time are not used here. The parent is asked to search again, and
        // only when it is a RouteFragment.
        if (f !is RouteFragment) {
            return
        }
        f.reSearchSummaryTimeChange()
    }

    /**
     * 選択したタブのインデックスを取得する。
     * ルート検索直後は常にタブ0(推奨ルート)を返す。タブ選択済みの場合には選択したタブを返す。
     *
     * @return インデックス
     */
    fun getSelectTabPosition(): Int {
        return position
    }

    // 地図上の経路タップ時に選択するタブ位置を決める
    private fun selectTargetPosition(selectedIndices: List<Int>): Int {
        // 現在のタブの経路を除外
        val candidates = selectedIndices.filter { it != position }
        if (candidates.isEmpty()) {
            return -1
        }
        if (candidates.size == 1) {
            // A single remaining candidate is returned as it is, even when it is outside the tab
            // range. The caller rejects that case.
            return candidates.first()
        }
        // 次の位置のタブからみて現在のタブに近いタブを選択
        var targetPosition = position
        // Starting from the next tab, it moves forward cyclically and returns the first tapped
        // route it meets.
        repeat(TAB_COUNT - 1) {
            // 次の位置のタブ
            targetPosition = (targetPosition + 1) % TAB_COUNT
            if (candidates.contains(targetPosition)) {
                return targetPosition
            }
        }

        // This line is reached only when no candidate is a valid tab index, for example [5, 7]
        // gives 7, which the caller then discards.
        return candidates.last()
    }

    /**
     * The declaration order must match the tab positions and the summary slot order, because
     * ordinals are used as tab indices.
     */
    private enum class RouteTab(val text: Int, val clickEvent: ClickEvent, val routeType: String) {
        RECOMMEND(R.string.car_route_tab_recommended, ClickEvent.carRecommend, "recom"),
        HIGHWAY(R.string.car_route_tab_priority_highway, ClickEvent.carHighway, "highway"),
        GENERAL(R.string.car_route_tab_priority_general_road, ClickEvent.carGeneral, "general");

        companion object {
            fun fromOrdinal(ordinal: Int): RouteTab? {
                // Returns null for an ordinal outside the declared values.
                return values().getOrNull(ordinal)
            }
        }
    }

    companion object {
        /**
         * This must equal the number of RouteTab values, because both the bounds check in the
         * observer and the cyclic walk in selectTargetPosition use it.
         */
        private const val TAB_COUNT = 3

        /** 10000g以上の場合の単位換算条件 */
        private const val CO2_THRESHOLD_10000 = 10000.0

        /** 1000g以上の場合の単位換算条件 */
        private const val CO2_THRESHOLD_1000 = 1000.0

        const val TOLL_WAY = 0x1
        const val LOCAL_WAY = 0x2
        const val RECOMMENDED_WAY = 0x3

        /**
         * Each slot is removed only if it is present, so summaries from an earlier search cannot
         * reappear when the new source has fewer entries.
         */
        private fun clearSummaries() {
            if (StorageManager.hasKey(StorageKeys.CarSummary.SUMMARY1)) {
                StorageManager.remove(StorageKeys.CarSummary.SUMMARY1)
            }

            if (StorageManager.hasKey(StorageKeys.CarSummary.SUMMARY2)) {
                StorageManager.remove(StorageKeys.CarSummary.SUMMARY2)
            }

            if (StorageManager.hasKey(StorageKeys.CarSummary.SUMMARY3)) {
                StorageManager.remove(StorageKeys.CarSummary.SUMMARY3)
            }
        }

        /**
         * インスタンス生成
         */
        @JvmStatic
        fun newInstance(source: List<NKSummaryData>): CarRouteFragment {
            // The summaries are handed over through the global StorageManager, not through the
            // arguments Bundle, which stays empty. The slots are written at creation time and read
            // back in onViewCreated.
            return CarRouteFragment().apply {
                val argument = Bundle()

                clearSummaries()
                source.forEach {
                    // sourceCondition 3 goes to slot 1, which is the first tab, 1 goes to slot 2,
                    // and 2 goes to slot 3. Any other value is dropped, and a repeated value
                    // overwrites its slot, so the last one wins.
                    when (it.sourceCondition) {
                        1 -> StorageManager.write(
                            StorageKeys.CarSummary.SUMMARY2,
                            it
                        )
                        2 -> StorageManager.write(
                            StorageKeys.CarSummary.SUMMARY3,
                            it
                        )
                        3 -> StorageManager.write(
                            StorageKeys.CarSummary.SUMMARY1,
                            it
                        )
                    }
                }
                arguments = argument
            }
        }
    }
}
