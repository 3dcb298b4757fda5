/*
 * Shows the overview screen for a walking route: a close button, a panel sized to a share of the
 * visible height, a progress bar with the remaining distance, and a child RouteDetailFragment for
 * the route. onActivityCreated must run before onForeground, because onForeground reads back the
 * panel height set there to work out the map's bottom offset. Each onForeground either closes the
 * screen when the search lacks a start or goal, or switches the map to ROUTE_OVERVIEW and observes
 * RouteMatcherResultViewModel. Each tracker it receives goes through onChanged into
 * showRouteDetail and setProgressBar.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.route

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.ComponentActivity
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import jp.co.weltalin.android.app.navi.lsp.R as LspR
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseMapFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.RouteDetailFragment
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType
import jp.co.weltalin.android.app.navi.lsp.map.route.RouteMode
import jp.co.weltalin.android.app.navi.lsp.map.route.RouteTrackSegment
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.route.RouteMatcherResultViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.route.RouteSelectionViewModel
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import jp.co.weltalin.android.navikit.route.detailsearch.data.NKRouteData

import kotlin.math.ceil

/**
 * The fragment is its own LiveData observer for RouteProgressTracker values, so every emission
 * arrives in onChanged.
 */
class NaviWholeRouteFragment : BaseMapFragment(), Observer<RouteProgressTracker?> {

    /**
     * 前回表示したデータ
     * 同じデータの場合は詳細を更新しない
     */
    private var routeData: NKRouteData? = null
    /**
     * Kept with routeData so that showRouteDetail can skip rebuilding when neither the route nor
     * the reroute flag has changed.
     */
    private var isRerouted: Boolean = false

    /**
     * Builds the page-view description from a fixed uid, space id and content-type parameters,
     * plus the link groups for this screen.
     */
    override fun getPageViewParam(): PageViewParam {
            val uid = "\u30ca\u30d3\uff1a\u5168\u4f53\u6982\u8981\uff08id2-4-4\uff09"
            val spaceid = "NaviOverview"
            val contenttype = mapOf("pagetype" to PageParam("detail", true), "conttype" to PageParam("naviover", true))
            val linkList = mutableListOf(
                LinkData("hed", false, mutableListOf(UltLink("clsbtn", "0"))),
                LinkData("dtlhed", false, mutableListOf(UltLink("dtlhed", "0"), UltLink("taxi", "0"))),
                LinkData("stroad", false, mutableListOf(UltLink("st", "0"), UltLink("chkopn", "0"), UltLink("chkcls", "0"), UltLink("map", "0"))),
                LinkData("trn", false, mutableListOf(UltLink("sta", ""), UltLink("staopn", ""), UltLink("stacls", ""))),
                LinkData("dtnroad", false, mutableListOf(UltLink("dtn", "0"), UltLink("chkopn", "0"), UltLink("chkcls", "0"), UltLink("map", "0")))
            )
            // The common map module links are appended after this screen's own groups, so they
            // always come last in the list.
            linkList.addAll(CustomLoggerManager.getCommonMapModule())
            return PageViewParam(uid, spaceid, false, contenttype, linkList)
        }

    override fun getHierarchyId(): SpaceId = SpaceId.NaviOverview

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_navi_whole, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // 閉じるボタン
        requireView().findViewById<FrameLayout>(LspR.id.S9).setOnClickListener {
            onBackPressed()
        }

        // レイアウトの高さ
        requireView().findViewById<View>(LspR.id.H4).let { view ->
            view.layoutParams.height =
                (ScreenUtils.getVisibleContentHeight(activity!!) * HEIGHT_OCCUPANCY).toInt()
            // The height is HEIGHT_OCCUPANCY of the visible content height, e.g. 0.7 × 2000 px =
            // 1400 px; requestLayout makes the changed params take effect.
            view.requestLayout()
        }
    }

    override fun onForeground() {
        super.onForeground()
        val conditions = RouteSearchManager.getInstance().conditions
        // The close is posted to the main looper rather than run at once, so the back navigation
        // happens after this callback has returned.
        if (conditions.fromPlace == null || conditions.toPlace == null) {
            // 検索条件が揃っていない場合は画面を閉じる
            Handler(Looper.getMainLooper()).post {
                onBackPressed()
            }
            return
        }

        // activity!! throws if the fragment is not attached at this point.
        activity!!.let { activity ->
            ViewModelProviders.of(activity)
                .get(MapUiViewModel::class.java).getUiType().value = MapUiType.ROUTE_OVERVIEW
            // The fragment is both lifecycle owner and observer, so updates reach onChanged only
            // while it is started, and the current value is delivered on subscribing.
            ViewModelProviders.of(activity)
                .get(RouteMatcherResultViewModel::class.java).data.observe(this, this)
            val heightPx = requireView().findViewById<View>(LspR.id.H4).layoutParams.height
            // The offset is the visible height not covered by the panel, e.g. 2000 − 1400 = 600
            // px, passed as the bottom offset for ROUTE_OVERVIEW.
            val bottomOffsetPixels = ScreenUtils.getVisibleContentHeight(activity) - heightPx
            ViewModelProviders.of(activity).get(MapUiViewModel::class.java)
                .updateOffset(MapUiType.ROUTE_OVERVIEW, bottom = bottomOffsetPixels)
        }
    }

    /**
     * A null tracker, or a tracker without routeData, leaves the screen unchanged.
     */
    override fun onChanged(tracker: RouteProgressTracker?) {
        if (tracker?.routeData != null) {
            showRouteDetail(tracker.routeData!!, tracker.isRerouted)
            setProgressBar(
                totalDistance = tracker.totalDistance,
                percentage = tracker.progressPercent
            )
        }
    }

    /**
     * Go back to previous screen.
     *
     * @return always true
     */
    fun onBackPressed(): Boolean {
        val activity: ComponentActivity? = activity
        activity?.onBackPressed()
        return true
    }

    // スクロール位置を先頭に戻す
    fun onFinishedDetailLayout() {
        requireView().findViewById<NestedScrollView>(LspR.id.R7).scrollY = 0
    }

    private fun setProgressBar(totalDistance: Double, percentage: Int) {
        // The math is integer arithmetic on a bar that is 320 units wide at 100%, e.g. 320 × 45 /
        // 100 = 144.
        val progressWidth =
            (PROGRESS_SUBTRACT_FIXED_WIDTH * percentage / PROGRESS_PERCENT_MAX).toInt()
        // Widths and margins below are progressWidth scaled by density, e.g. 144 × 2.0 = 288 px
        // for both the B4 bar width and the A4 marker's left margin.
        val density = ScreenUtils.getDensity()
        // The remaining share of totalDistance is rounded up, e.g. 1234.0 × 55 / 100 = 678.7 →
        // 679.
        val remainingDistance =
            ceil((totalDistance * (PROGRESS_PERCENT_MAX - percentage) / PROGRESS_PERCENT_MAX)).toInt()

        requireView().findViewById<TextView>(LspR.id.F4).text =
            getString(R.string.navi_progress_format, remainingDistance)

        (requireView().findViewById<View>(LspR.id.B4)
            .layoutParams as ViewGroup.MarginLayoutParams).width = (progressWidth * density).toInt()
        (requireView().findViewById<ImageView>(LspR.id.A4)
            .layoutParams as ViewGroup.MarginLayoutParams).leftMargin =
            (progressWidth * density).toInt()

        // Text colours are only set while a context exists; the margins and alignment rules are
        // applied either way.
        val context = context
        val textLayoutParams =
            requireView().findViewById<LinearLayout>(LspR.id.E4).layoutParams as RelativeLayout.LayoutParams
        // Above half, the label aligns right and sits inside the filled part, e.g. at 60% the
        // width is 192 and the right margin is (320 − 192 + 28) × density. At exactly 50 or below
        // it aligns left after the fill, e.g. at 45% the left margin is (144 + 28) × density.
        if (percentage > PROGRESS_PERCENT_HALF) {
            textLayoutParams.leftMargin = 0
            textLayoutParams.rightMargin =
                ((PROGRESS_SUBTRACT_FIXED_WIDTH - progressWidth + PROGRESS_PERCENT_TEXT_MARGIN) * density).toInt()
            textLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
            textLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            context?.let {
                requireView().findViewById<TextView>(LspR.id.C4)
                    .setTextColor(ContextCompat.getColor(it, R.color.dark_primary_parts))
                requireView().findViewById<TextView>(LspR.id.D4)
                    .setTextColor(ContextCompat.getColor(it, R.color.dark_primary_parts))
            }
        } else {
            textLayoutParams.leftMargin =
                ((progressWidth + PROGRESS_PERCENT_TEXT_MARGIN) * density).toInt()
            textLayoutParams.rightMargin = 0
            textLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            textLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            context?.let {
                requireView().findViewById<TextView>(LspR.id.C4)
                    .setTextColor(ContextCompat.getColor(it, R.color.primary_blue))
                requireView().findViewById<TextView>(LspR.id.D4)
                    .setTextColor(ContextCompat.getColor(it, R.color.primary_blue))
            }
        }
        // C4 shows the bare number; C4 and D4 take their colour from the branch above.
        requireView().findViewById<TextView>(LspR.id.C4).text = percentage.toString()

        // The finish icon is set only at exactly 100; this method does not set the image back for
        // lower values.
        if (percentage == PROGRESS_PERCENT_MAX) {
            requireView().findViewById<ImageView>(LspR.id.A4)
                .setImageResource(R.drawable.map_route_icn_progressbar_finish)
        }
    }

    private fun showRouteDetail(
        routeData: NKRouteData,
        isRerouted: Boolean
    ) {
        // Equality uses NKRouteData's equals, so a tracker carrying an equal route and the same
        // flag does not replace the child fragment.
        if (routeData == this.routeData && isRerouted == this.isRerouted) return
        this.routeData = routeData
        this.isRerouted = isRerouted

        val fragment = RouteDetailFragment.newInstance(
            RouteDetailFragment.ParentFragmentId.NAVI_WHOLE_ROUTE,
            RouteSearchManager.TransitType.WALK,
            routeData,
            isRerouted
        )
        // Each replacement is added to the child back stack, so every distinct route or reroute
        // change adds one entry.
        childFragmentManager.beginTransaction()
            .replace(R.id.routeDetailLayoutContainer, fragment)
            .addToBackStack(null)
            .commit()
        val activity = activity!!
        // After each rebuild the shared route selection is reset to the overview segment.
        ViewModelProviders.of(activity)
            .get(RouteSelectionViewModel::class.java)
            .selection
            .value = RouteTrackSegment(RouteMode.ROUTE_OVERVIEW)
    }

    companion object {
        private const val BOTTOM_LAYOUT_HEIGHT_OCCUPANCY = 0.3

        // 画面の何パーセントの高さを占めるか
        private const val HEIGHT_OCCUPANCY = 0.7
        /**
         * Full width of the progress bar at 100%, before scaling by density.
         */
        private const val PROGRESS_SUBTRACT_FIXED_WIDTH = 320
        private const val PROGRESS_PERCENT_HALF = 50
        private const val PROGRESS_PERCENT_MAX = 100
        private const val PROGRESS_PERCENT_TEXT_MARGIN = 28 // 文字を進捗バーと少しだけ離す

        /**
         * Opens a fresh instance through MainActivity's outer-fragment mechanism.
         */
        fun open(activity: MainActivity) {
            activity.openOuterFragment(NaviWholeRouteFragment())
        }
    }
}
