/*
 * A RecyclerView that turns walking-route data from two route sources into a list of section
 * entities (start, via, passing points, goal) and hands it to the adapter it builds for itself.
 * Each setData method builds a new list from scratch and always ends by passing it to the
 * adapter's setList, so null input empties the view. Row clicks go from the adapter's callback
 * through the listener field, which only the private setListener assigns.
 */
package jp.co.weltalin.android.app.navi.lsp.views.walk

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import app.route.SectionFilter
import java.text.SimpleDateFormat
import java.util.Locale
import jp.co.weltalin.android.app.navi.lsp.models.entities.WalkRouteSectionEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.WalkRouteSectionEntity.SectionType
import jp.co.weltalin.android.app.navi.lsp.utils.ResourceUtils
import jp.co.weltalin.android.app.navi.lsp.views.adapters.WalkRouteDetailListAdapter
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.navikit.route.detailsearch.data.NKRouteData
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi.Rendering
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteData
import org.apache.commons.lang.StringUtils

class WalkRouteDetailListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var listener: SectionClickListener? = null

    /**
     * The lambda reads listener when a click happens rather than capturing it here, so clicks are
     * dropped while it is null and a later setListener takes effect without rebuilding the
     * adapter.
     */
    private val adapter: WalkRouteDetailListAdapter =
        WalkRouteDetailListAdapter(context) { sectionEntity -> listener?.onSectionClick(sectionEntity) }

    init {
        this.setAdapter(adapter)
    }

    /**
     * Returns null when the guide, its crossSymbol list, the first symbol whose priority is not
     * "N:0", or that symbol's name is missing. Otherwise: an empty realname gives name; realname
     * containing name (or name's first five characters when name has six or more) gives realname;
     * a name without "コンビニ" gives "name【realname】"; otherwise realname.
     */
    private fun getGuideCrossSymbolName(guide: Rendering.RenderingFeature.RouteInfo.Edge.GuideInfo.Guide?): String? {
        guide ?: return null
        val crossSymbols: List<Rendering.RenderingFeature.RouteInfo.Edge.GuideInfo.Guide.CrossSymbol> = guide.crossSymbol ?: return null
        crossSymbols.firstOrNull { it.priority != "N:0" }?.apply {
            val name = name ?: return null
            val real = realname
            return when {
                real.isNullOrEmpty() -> name
                real.contains(if (name.length >= 6) name.substring(0, 5) else name) -> real
                !name.contains("コンビニ") -> "$name【$real】"
                else -> real
            }
        }
        return null
    }

    fun interface SectionClickListener {
        fun onSectionClick(sectionEntity: WalkRouteSectionEntity)
    }

    private fun setListener(listener: SectionClickListener) {
        this.listener = listener
    }

    /**
     * childCount counts only the views currently attached, so this is true only once there is an
     * attached view for every adapter item.
     */
    fun isRenderFinish(): Boolean {
        return childCount == adapter.itemCount
    }

    /**
     * Index decides the type first: the first filtered section is always START and the last GOAL,
     * so a single section yields only a START. Middle sections become VIA or WALK_PASS, or are
     * skipped.
     */
    fun setDataFromNaviKit(
        data: NKRouteData?,
        startPlaceName: String?,
        goalPlaceName: String?,
        startEntranceName: String?,
        goalEntranceName: String?,
        isStartCurrentLocation: Boolean,
        isGoalCurrentLocation: Boolean
    ) {
        val list = mutableListOf<WalkRouteSectionEntity>()
        // Only when both ends are the current location does the start take the location label and
        // lose its entrance name.
        val isLocation = isStartCurrentLocation && isGoalCurrentLocation

        data?.also {
            val sections = SectionFilter.filterSections(it.sectionDatas)
            val size = sections.size
            sections.forEachIndexed { index, sectionData ->
                var type: WalkRouteSectionEntity.SectionType
                var name: String? = null
                when {
                    index == 0 -> {
                        type = SectionType.START
                        name = if (isLocation) {
                            ResourceUtils.getString(R.string.route_detail_location)
                        } else {
                            startPlaceName ?: ResourceUtils.getString(R.string.route_detail_start)
                        }
                    }
                    index == size - 1 -> {
                        type = SectionType.GOAL
                        name = goalPlaceName ?: ResourceUtils.getString(R.string.route_detail_goal)
                    }
                    // road direction 12 marks a via point
                    sectionData.roadDirection == 12 -> {
                        type = SectionType.VIA
                        name = sectionData.guideExpression.routeDetailText ?: ResourceUtils.getString(R.string.route_detail_via)
                    }
                    else -> {
                        when {
                            // A non-empty landmark name wins over any cross symbol on the same
                            // section.
                            sectionData.fromLandmark.name.isNotEmpty() -> {
                                type = SectionType.WALK_PASS
                                name = sectionData.fromLandmark.name
                            }
                            else -> {
                                sectionData.guideExpression.apply {
                                    // Without a cross symbol this returns from the forEachIndexed
                                    // lambda, so the section is left out of the list entirely.
                                    val crossSymbol = guideCrossSymbol ?: return@forEachIndexed
                                    type = SectionType.WALK_PASS
                                    name = when {
                                        // Inside apply these names resolve against
                                        // guideExpression, so its own cross-symbol name is tried
                                        // before the symbol's realname and then its name.
                                        StringUtils.isNotEmpty(guideCrossSymbolName) -> guideCrossSymbolName
                                        StringUtils.isNotEmpty(crossSymbol.realname) -> crossSymbol.realname
                                        else -> crossSymbol.name
                                    }
                                }
                            }
                        }
                    }
                }
                val isStart = type == SectionType.START
                val isGoal = type == SectionType.GOAL
                val isVia = type == SectionType.VIA
                // Total time and distance go only on the START row; a via index only on VIA rows.
                val entity = WalkRouteSectionEntity(
                    sectionType = type,
                    sectionName = name.orEmpty(),
                    // The section's departure time is a yyyyMMddHHmm number.
                    departureDate = SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault()).parse(sectionData.departureDatetime.toString()),
                    totalTimeMinute = if (isStart) data.totalTimeMinute else null,
                    totalDistanceMeter = if (isStart) data.totalDistanceMeter else null,
                    viaPointIndex = if (isVia) sectionData.viaPointIndex - 1 else null,
                    entranceName = when {
                        isStart && !isLocation -> startEntranceName
                        isGoal -> goalEntranceName
                        else -> null
                    }
                )
                list.add(entity)

            }
        }
        // Runs even when data is null, replacing any earlier rows with an empty list.
        adapter.setList(list)
    }

    /**
     * Keeps only the features whose edge id equals edgeId. The first kept feature is START and the
     * last GOAL, and middle ones stay only when they carry a cross-symbol name. This path never
     * produces VIA rows.
     */
    fun setDataFromNaviSearch(
        edgeId: Int,
        routeData: YTRouteData?,
        startPlaceName: String?,
        goalPlaceName: String?,
        startEntranceName: String?,
        goalEntranceName: String?,
        totalTimeMinute: Double?,
        totalDistanceMeter: Double?,
    ) {
        val list = mutableListOf<WalkRouteSectionEntity>()
        routeData?.also {
            // This leaves only the also block, so the adapter is given an empty list.
            val feature = it.rendering?.feature ?: return@also
            val edgeFeatures = mutableListOf<Rendering.RenderingFeature>()
            feature.forEach {
                // A feature missing routeInfo, edge or property yields null here, which never
                // equals the Int edgeId, so it is dropped.
                if (it.routeInfo?.edge?.property?.edgeId == edgeId)
                    edgeFeatures.add(it)
            }
            val size = edgeFeatures.size
            edgeFeatures.forEachIndexed { index, renderingFeature ->
                var type: WalkRouteSectionEntity.SectionType
                val guide = renderingFeature.routeInfo?.edge?.guideInfo?.guide
                // Computed for every feature but kept only for middle rows; START and GOAL
                // overwrite it below.
                var name: String? = getGuideCrossSymbolName(guide)
                when {
                    index == 0 -> {
                        type = SectionType.START
                        name = startPlaceName ?: ResourceUtils.getString(R.string.route_detail_start)
                    }
                    index == size - 1 -> {
                        type = SectionType.GOAL
                        name = goalPlaceName ?: ResourceUtils.getString(R.string.route_detail_goal)
                    }
                    // Middle features with no usable cross-symbol name are skipped rather than
                    // shown as unnamed rows.
                    name.isNullOrEmpty() -> return@forEachIndexed
                    else -> {
                        type = SectionType.WALK_PASS
                    }
                }
                val isStart = type == SectionType.START
                val isGoal = type == SectionType.GOAL
                val entity = WalkRouteSectionEntity(
                    sectionType = type,
                    sectionName = name.orEmpty(),
                    departureDate = guide?.departureDatetime?.let {
                        SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault()).parse(it.toString())
                    },
                    totalTimeMinute = if (isStart) totalTimeMinute else null,
                    totalDistanceMeter = if (isStart) totalDistanceMeter else null,
                    viaPointIndex = null,
                    entranceName = when {
                        // Here the start entrance name is used without any current-location check.
                        isStart -> startEntranceName
                        isGoal -> goalEntranceName
                        else -> null
                    }
                )
                list.add(entity)
            }
        }
        // Always called, so a null routeData or a null feature list clears the view.
        adapter.setList(list)
    }
}
