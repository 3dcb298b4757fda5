/*
 * Shows the bicycle route summary inside a parent RouteFragment. create clears the stored bicycle
 * summary, then writes each summary whose sourceCondition is DIST4BIKE to one storage key. Because
 * every write overwrites the last, only the last match survives. onViewCreated reads that summary
 * into summaryList, sets the map offset and asks the parent to draw the route. It then wires the
 * start button and fills in the time and distance texts.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import app.databinding.BicycleRouteBottomSheetBindingBase
import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType
import jp.co.weltalin.android.app.navi.lsp.utils.DateTimeUtil
import jp.co.weltalin.android.app.navi.lsp.utils.DistanceUtils
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.navikit.route.summarysearch.data.NKSummaryData

class BicycleRouteFragment : BaseFragment() {

    private lateinit var binding: BicycleRouteBottomSheetBindingBase
    private val summaryList = ArrayList<NKSummaryData>()
    /**
     * Cast on each access, so this fragment must be a child of RouteFragment or the access throws.
     */
    private val routeFragment: RouteFragment
        get() = parentFragment as RouteFragment
    private lateinit var mapUiViewModel: MapUiViewModel

    private fun prepareSummaryList() {
        (StorageManager.readValue(StorageKeys.BicycleSummary.BICYCLE_SUMMARY))?.let {
            summaryList.add(it as NKSummaryData)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_bicycle_route,
            container,
            false
        )
        return binding.root
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        prepareSummaryList()
        mapUiViewModel =
            ViewModelProviders.of(requireActivity())
                .get(MapUiViewModel::class.java)
        // The summary height comes from getDimension in pixels and is truncated to Int before
        // being passed as the second offset for ROUTE_MEDIUM.
        mapUiViewModel.updateOffset(
            MapUiType.ROUTE_MEDIUM,
            Int.MIN_VALUE,
            resources.getDimension(R.dimen.route_detail_summary_height_bicycle).toInt()
        )
        drawMapRoute()
        binding.startNaviButton.setOnClickListener { routeFragment.onStartNaviButtonClick(false) }
        setSummary()
        mainActivity?.let {
            it.naviFragmentManager?.routeMode = 0
        }
    }

    fun drawMapRoute() {
        // With no stored summary, nothing is drawn.
        if (summaryList.isEmpty()) return
        routeFragment.drawRouteForBicycleSummary(summaryList, 0)
    }

    private fun setSummary() {
        val context = context ?: return
        // Uses the first stored summary. With none, the summary views are left unset.
        val summary = summaryList.firstOrNull() ?: return

        binding.totalTimeText.text = DateTimeUtil.formatHoursFull(summary.totalTimeMinute)
        binding.departureTimeText.text = summary.departureDatetime.let { DateTimeUtil.formatHourMinute(it) }
        binding.arrivalTimeText.text = summary.arrivalDatetime.let { DateTimeUtil.formatHourMinute(it) }
        // The size is set in pixels because getDimension already returns pixels.
        binding.distanceText.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            context.resources.getDimension(R.dimen.car_route_summary_distance_cost_text_size)
        )

        binding.distanceText.text = DistanceUtils.formatDistance(summary.totalDistanceMeter)
    }

    companion object {

        private fun clearSummaryStorage() {
            val key = StorageKeys.BicycleSummary.BICYCLE_SUMMARY
            if (StorageManager.contains(key)) {
                StorageManager.remove(key)
            }
        }

        fun create(summaries: List<NKSummaryData>): BicycleRouteFragment {
            // Clearing first means that a call with no DIST4BIKE summary leaves nothing stored, so
            // the new fragment shows no summary.
            clearSummaryStorage()

            // The bundle stays empty; the summary reaches the fragment only through
            // StorageManager.
            val arguments = Bundle()
            for( summary in summaries) {
                // Each match overwrites the same key, so of two bicycle summaries only the second
                // is shown.
                if (summary.sourceCondition == DIST4BIKE) {
                    StorageManager.write(StorageKeys.BicycleSummary.BICYCLE_SUMMARY, summary)
                }
            }

            val fragment = BicycleRouteFragment()
            fragment.arguments = arguments
            return fragment
        }

        const val DIST4BIKE = 1

        @JvmStatic
        fun newInstance(summaryList: List<NKSummaryData>): BicycleRouteFragment {
            return create(summaryList)
        }
    }
}
