/*
 * Shows the transit route summary list inside a parent RouteFragment for one TransitType read from
 * the fragment arguments. During view setup, notifySummaryList reports an error held by the
 * RouteSearchManager singleton, reuses cached navi data, or starts a new search through
 * TransitTypeNotifier. notifySummaryListView then fills the list with a listener that handles item
 * taps (a detail train search answered by DetailSearchCallback), sort tabs, the detour setting,
 * and the date-time header once rendering completes. FLIGHT lists read the flight fields of the
 * shared search conditions, and every other type reads the train fields.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.databinding.EcoRouteListBaseBinding
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.RouteEcoIntroduction
import jp.co.weltalin.android.app.navi.lsp.fragments.transit.DetourSettingFragment
import jp.co.weltalin.android.app.navi.lsp.route.RouteResultUlt
import jp.co.weltalin.android.app.navi.lsp.shortcut.RouteShortcutFragment
import jp.co.weltalin.android.app.navi.lsp.utils.DateTimeUtil
import jp.co.weltalin.android.app.navi.lsp.utils.ResourceUtils
import jp.co.weltalin.android.app.navi.lsp.utils.TransitTypeNotifier
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager.DateTimeType
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager.RouteSearchError
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager.TransitType
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.YTRouteCondition
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi.YTNaviData
import jp.co.weltalin.android.transit.ytransit_sdk.route.RouteListAdapter
import jp.co.weltalin.android.transit.ytransit_sdk.route.listener.YTRouteListListener
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteData
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.YTRouteListViewType
import app.security.ListUtils
import java.util.Calendar
import java.util.Date

class TransitSummaryListFragment : BaseFragment(), RouteDateTimeSettingDialogFragment.OptionSettingListener {
    /**
     * Bound in onActivityCreated, and every binding access, including
     * isVisibleRouteEcoIntroduction, requires that step to have completed.
     */
    private lateinit var binding: EcoRouteListBaseBinding

    /**
     * Assigned once in initializeViews from the TRANSIT_TYPE argument, and it selects flight or
     * train behaviour throughout.
     */
    lateinit var transitType: TransitType
        private set

    /**
     * The enum names serve as Bundle keys, written by newInstance and read back through name.
     */
    private enum class ArgumentsKey {
        /** 種別  */
        TRANSIT_TYPE,

        /** 詳細検索する項目の位置  */
        AUTO_CLICK_POSITION
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_transit_summary_list, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        view?.let {
            // If binding fails, the views are never initialised and binding stays unassigned.
            val b = DataBindingUtil.bind<EcoRouteListBaseBinding>(it) ?: return
            binding = b
            initializeViews(it)
        }
    }

    private fun initializeViews(view: View) {
        // Without a RouteFragment parent, nothing is set up, including transitType.
        val routeFragment = routeFragment ?: return
        val args = arguments
        // The arguments must carry TRANSIT_TYPE as newInstance writes it, because the cast to a
        // non-null type fails otherwise.
        transitType = args?.getSerializable(ArgumentsKey.TRANSIT_TYPE.name) as TransitType

        // 戻るキーを離したときは RouteFragment の戻る処理に任せる
        view.setOnKeyListener { _, keyCode, event ->
            when {
                // Only the key release is forwarded, and onBackPressed's result becomes the
                // handled flag. All other events, including the back key's ACTION_DOWN, return
                // false and keep propagating.
                keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP -> {
                    routeFragment.onBackPressed()
                }
                else -> false
            }
        }

        // キーイベントを受け取るためにフォーカスを要求する
        view.isFocusableInTouchMode = true
        // The key listener only receives events while the view holds focus.
        view.requestFocus()

        // The buttons and the shortcut are wired only when a list is shown or a search is pending.
        // A reported error or missing places leaves them unset.
        if (notifySummaryList()) {
            setUpClickListener()
            routeFragment.showSummaryList()
            setShortcutButton()
        }
    }

    /**
     * Returns false when there is no parent, neither place is set, or a stored error was reported.
     * It returns true when the list was filled from cache or an asynchronous search was started,
     * even before that search answers.
     */
    private fun notifySummaryList(): Boolean {
        val routeFragment = routeFragment ?: return false
        val conditions = RouteSearchManager.getInstance().conditions
        // Both places must be missing to stop, so a single set place is enough to continue.
        if (conditions.fromPlace == null && conditions.toPlace == null) {
            return false
        }
        val condition = TransitTypeNotifier.buildCondition(transitType)
        // FLIGHT checks summaryError while other types check detailError, and a stored error is
        // reported instead of showing data.
        if (TransitType.FLIGHT == transitType) {
            RouteSearchManager.getInstance().summaryError?.let { error ->
                routeFragment.onErrorTransitSummarySearch(error, condition)
                return false
            }
        } else {
            RouteSearchManager.getInstance().detailError?.let { error ->
                routeFragment.onErrorTransitSummarySearch(error, condition)
                return false
            }
        }
        val naviData = when (transitType) {
            TransitType.FLIGHT -> RouteSearchManager.getInstance().transitNaviData
            else -> RouteSearchManager.getInstance().naviData
        }
        if (naviData != null) {
            notifySummaryListView(naviData, condition)
            return true
        }
        // The list is filled later from the callback, and a failure goes to the parent's error
        // handling.
        TransitTypeNotifier.search(condition, transitType,
            object : TransitTypeNotifier.RouteSearchListener {
                override fun onSuccess(naviData: YTNaviData, condition: YTRouteCondition) {
                    notifySummaryListView(naviData, condition)
                }

                override fun onError(error: RouteSearchError, condition: YTRouteCondition) {
                    routeFragment.onErrorTransitSummarySearch(error, condition)
                }
            })
        return true
    }

    private fun notifySummaryListView(naviData: YTNaviData, condition: YTRouteCondition) {
        val listener: YTRouteListListener = object : YTRouteListListener {
            // Shows progress, logs the tap (adding default labels only when the route has a
            // first-priority dia-info status), then starts the detail train search whose result
            // reaches DetailSearchCallback.
            override fun onClickList(position: Int, routeData: YTRouteData) {
                routeFragment?.let {
                    it.showProgress(false)
                    it.customLoggerManager.logClick(
                        RouteResultUlt.ClickEvent.routeResult.sec,
                        RouteResultUlt.ClickEvent.routeResult.slk,
                        position,
                        if (routeData.diaInfoFirstPriorityStatus != null)
                            RouteResultUlt.defaultLabels
                        else
                            hashMapOf()
                    )
                }
                // The condition passed in is the one given to notifySummaryListView, not a fresh
                // copy of the shared conditions.
                TransitTypeNotifier.searchTrains(routeData, DetailSearchCallback(this@TransitSummaryListFragment, position, condition, routeData))
            }

            override fun onClickSortTab(index: Int) {
                routeFragment?.searchSummarySort(index)
            }

            override fun onClickDetourChange() {
                // Returns before logging when no activity is available.
                mainActivity ?: return
                routeFragment?.let {
                    it.customLoggerManager.logClick(
                        RouteResultUlt.ClickEvent.detourSetting.sec,
                        RouteResultUlt.ClickEvent.detourSetting.slk,
                        0
                    )
                    DetourSettingFragment.openDuringDetour(mainActivity!!, condition.irId, transitType)
                }
            }

            @SuppressLint("VisibleForTests")
            override fun onNotifyCompleted(diaInfoExistsList: List<Boolean>) {
                val routeFragment = routeFragment ?: return
                val conditions = RouteSearchManager.getInstance().conditions

                routeFragment.ult?.let {
                    it.logViaPointStates(diaInfoExistsList, ListUtils.isEmpty(condition.irId).not(), binding.shortcutButton.visibility == View.VISIBLE)
                }

                // セットされた日付を表示
                val specifiedDateTime = if (TransitType.FLIGHT == transitType)
                    conditions.flightDate
                else
                    conditions.departureDate
                val dateTimeType = if (TransitType.FLIGHT == transitType)
                    conditions.flightDateTimeType
                else
                    conditions.dateTimeType
                // For example, a FLIGHT list with flightPageIndex 2 gets a "next" suffix with 2,
                // regardless of summaryPageIndex.
                val index = if (TransitType.FLIGHT == transitType)
                    conditions.flightPageIndex
                else
                    conditions.summaryPageIndex
                setCurrentSelectedDateTime(specifiedDateTime, dateTimeType, index)
                // エラー消す
                routeFragment.hideErrorView()
                routeFragment.hideProgress()
            }
        }
        binding.route.notify(
            naviData,
            condition,
            if (TransitType.FLIGHT == transitType)
                YTRouteListViewType.FLIGHT
            else
                YTRouteListViewType.DEFAULT,
            listener
        )

        // A null feature list, feature or property counts as false, and the == true turns a null
        // result into false.
        val hasRoute = naviData.features?.any { feature ->
            feature?.routeInfo?.property?.bestCO2Utilisation ?: false
        } == true
        if (hasRoute) {
            showEcoIntroduction()
        }

        // Runs after notify so the adapter already holds the new items.
        performAutoClick(listener)
    }

    // 引数で指定された位置の経路を自動的に詳細表示する
    private fun performAutoClick(listener: YTRouteListListener) {
        val arguments = arguments ?: return
        val clickPosition = arguments.getInt(ArgumentsKey.AUTO_CLICK_POSITION.name)
        // Without a RouteListAdapter, no automatic tap happens.
        val adapter = binding.route.adapter as? RouteListAdapter ?: return
        if (clickPosition in 0 until adapter.itemCount) {
            // The key is removed before the tap, so a later refill through updateViews does not
            // repeat it. A position outside the current item range keeps the key for a later fill.
            arguments.remove(ArgumentsKey.AUTO_CLICK_POSITION.name)
            adapter.getItem(clickPosition)?.let {
                listener.onClickList(clickPosition, it)
            }
        }
    }

    @SuppressLint("StringFormatInvalid", "SetTextI18n")
    private fun setCurrentSelectedDateTime(selectedDate: Date, type: DateTimeType, pageIndex: Int) {
        val yearMonthDayWeekDay = DateTimeUtil.formatYearMonthDayWeekday(selectedDate)
        val hHmm = DateTimeUtil.formatTimeHHmm(selectedDate)
        binding.routeOptionLayout.dateText.text = yearMonthDayWeekDay
        var condText = when (type) {
            DateTimeType.FIRST_TRAIN -> ResourceUtils.getString(R.string.route_summary_list_first_train)
            DateTimeType.LAST_TRAIN -> ResourceUtils.getString(R.string.route_summary_list_last_train)
            DateTimeType.DEPARTURE_TIME -> ResourceUtils.getFormattedString(R.string.route_summary_list_departure_time, hHmm)
            DateTimeType.ARRIVAL_TIME -> ResourceUtils.getFormattedString(R.string.route_summary_list_arrival_time, hHmm)
        }
        condText += when {
            pageIndex > 0 -> ResourceUtils.getFormattedString(R.string.route_summary_list_next, pageIndex)
            pageIndex < 0 -> ResourceUtils.getFormattedString(R.string.route_summary_list_prev, -pageIndex)
            else -> ""
        }
        binding.routeOptionLayout.timeText.text = condText
    }

    private fun setShortcutButton() {
        // The shortcut row is visible only for TOTAL, though the click listener is attached for
        // every type.
        val visibility = when (transitType) {
            TransitType.TOTAL -> View.VISIBLE
            else -> View.GONE
        }
        binding.shortcutLabel.visibility = visibility
        binding.shortcutButton.visibility = visibility

        binding.shortcutButton.setOnClickListener {
            val activity = mainActivity ?: return@setOnClickListener
            val ult = routeFragment?.ult
            if (ult != null) {
                ult.logSetScClick()
            }
            val p = RouteSearchManager.getInstance().conditions
            // Opens the shortcut screen with the current shared search conditions.
            RouteShortcutFragment.open(activity, p)
        }
    }

    private fun setUpClickListener() {
        // 日時変更
        binding.routeOptionLayout.settingText.setOnClickListener {
            val routeFragment = routeFragment ?: return@setOnClickListener
            routeFragment.customLoggerManager.logClick(
                RouteResultUlt.ClickEvent.conditionTm.sec,
                RouteResultUlt.ClickEvent.conditionTm.slk,
                0)
            // Passing this as the listener routes the chosen date and time back to
            // onFinishOptionSetting.
            val dialog = RouteDateTimeSettingDialogFragment.newInstance(transitType, this)
            dialog.show(parentFragmentManager, dialog.tag)
        }
        // 更に前の乗車案内を検索
        binding.routeOptionLayout.prevButton.setOnClickListener {
            val routeFragment = routeFragment ?: return@setOnClickListener
            when (transitType) {
                // The shared flight or train date is set from the list's earlier-search calendar
                // before the parent searches backward.
                TransitType.FLIGHT -> TransitTypeNotifier.setFlightDate(binding.route.calendarForSearchPrev)
                else -> TransitTypeNotifier.setTrainDate(binding.route.calendarForSearchPrev)
            }
            routeFragment.customLoggerManager.logClick(
                RouteResultUlt.ClickEvent.conditionBefore.sec,
                RouteResultUlt.ClickEvent.conditionBefore.slk,
                0)
            routeFragment.searchSummaryPrev(transitType)
        }
        // 更に先の乗車案内を検索
        binding.routeOptionLayout.nextButton.setOnClickListener {
            val routeFragment = routeFragment ?: return@setOnClickListener
            when (transitType) {
                // The next search first sets the flight or train time from the list's later-search
                // calendar.
                TransitType.FLIGHT -> TransitTypeNotifier.setFlightTime(binding.route.calendarForSearchNext)
                else -> TransitTypeNotifier.setTrainTime(binding.route.calendarForSearchNext)
            }
            routeFragment.customLoggerManager.logClick(
                RouteResultUlt.ClickEvent.conditionAfter.sec,
                RouteResultUlt.ClickEvent.conditionAfter.slk,
                0)
            routeFragment.searchSummaryNext(transitType)
        }
    }

    /**
     * 表示が必要な場合に一度だけエコ経路の紹介を表示する
     */
    fun showEcoIntroduction() {
        // The stored flag is cleared before the banner is shown, so it appears only once across
        // launches.
        if (StorageManager.readValue(RouteEcoIntroduction.NEED_SHOW)) {
            StorageManager.write(RouteEcoIntroduction.NEED_SHOW, false)
            binding.ecoIntroduction.visibility = View.VISIBLE
        }
    }

    fun hideEcoIntroduction() {
        if (isVisibleRouteEcoIntroduction) {
            binding.ecoIntroduction.visibility = View.GONE
        }
    }

    val isVisibleRouteEcoIntroduction: Boolean
        get() = binding.ecoIntroduction.visibility == View.VISIBLE

    /**
     * Null when not hosted by a RouteFragment, and every entry point returns early in that case.
     */
    val routeFragment: RouteFragment?
        get() = parentFragment as? RouteFragment

    /**
     * A null type is ignored. Otherwise the header shows the chosen time with page index 0 before
     * the parent searches again.
     */
    override fun onFinishOptionSetting(type: DateTimeType?, selectedDateTime: Calendar) {
        type ?: return
        val routeFragment = routeFragment ?: return
        setCurrentSelectedDateTime(selectedDateTime.time, type, 0)
        routeFragment.reSearchSummaryTimeChange()
    }

    /**
     * Refills the list and rewires the option buttons, but does not touch the shortcut button, the
     * key listener or focus.
     */
    fun updateViews() {
        val routeFragment = routeFragment ?: return
        if (notifySummaryList()) {
            setUpClickListener()
            routeFragment.showSummaryList()
        }
    }

    companion object {

        /**
         * JvmOverloads gives Java callers a one-argument overload, and AUTO_CLICK_POSITION is
         * stored only when a position is given.
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(
            transitType: TransitType,
            autoClickPosition: Int? = null
        ): TransitSummaryListFragment {
            val args = Bundle()
            args.putSerializable(ArgumentsKey.TRANSIT_TYPE.name, transitType)
            if (autoClickPosition != null) {
                args.putInt(ArgumentsKey.AUTO_CLICK_POSITION.name, autoClickPosition)
            }
            val fragment = TransitSummaryListFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
