/*
 * Keeps the map's camera insets in step with the current UI mode by observing the UI type from
 * MapUiViewModel and writing the matching ViewInsets into MapMarginViewModel.viewInsets. The table
 * of insets per type is built once in init from dimension resources, so resource values are read
 * only at construction.
 */
package jp.co.weltalin.android.app.navi.lsp.map.observers

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import insets.CameraPadding
import insets.ViewInsets
import margin.MapMarginViewModel
import java.util.EnumMap
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel
import jp.co.weltalin.android.apps.map.R

class MapMarginUpdater(val activity: FragmentActivity) : Observer<MapUiType?> {

    /**
     * Types with no entry here fall back to defaultMargins in onChanged.
     */
    private val marginsByUiType = EnumMap<MapUiType, ViewInsets>(MapUiType::class.java)
    private val defaultMargins = ViewInsets(null, 0, false)
    private val viewModel: MapMarginViewModel by lazy {
        ViewModelProviders.of(activity).get(MapMarginViewModel::class.java)
    }

    init {
        val margin = activity.resources.getDimensionPixelSize(R.dimen.map_content_padding)
        val bottomMargin = activity.resources.getDimensionPixelSize(R.dimen.map_content_padding_bottom)
        // One instance is shared by all route and anticrime types, so they all get identical
        // padding.
        val routeMargin =
            ViewInsets(CameraPadding(margin, margin, margin, bottomMargin))
        // The search padding adds this offset to the second CameraPadding value: with a 16 px
        // padding and a 40 px offset that value becomes 56.
        val compassRelativeTopMargin =
            activity.resources.getDimensionPixelSize(R.dimen.map_compass_layout_relative_top_margin)
        val searchMargin =
            ViewInsets(
                CameraPadding(
                    margin,
                    margin + compassRelativeTopMargin,
                    margin,
                    bottomMargin
                )
            )
        marginsByUiType[MapUiType.NAVIGATION] =
            ViewInsets(CameraPadding(margin, 0, margin, 0))
        marginsByUiType[MapUiType.ROUTE_OVERVIEW] = routeMargin
        marginsByUiType[MapUiType.ROUTE_DETAIL] = routeMargin
        marginsByUiType[MapUiType.ROUTE_SUMMARY] = routeMargin
        marginsByUiType[MapUiType.ROUTE_DIRECT_DETAIL] = routeMargin
        marginsByUiType[MapUiType.ROUTE_MEDIUM] = routeMargin
        marginsByUiType[MapUiType.SEARCH_RESULT] = searchMargin
        marginsByUiType[MapUiType.POI_CARD] = searchMargin
        // Here the second value grows by the POI action layout height instead: with 16 px padding
        // and a 120 px layout the padding is 16, 136, 16, 16.
        marginsByUiType[MapUiType.POI_CARD_ONE_MATCH] =
            ViewInsets(
                CameraPadding(
                    margin,
                    margin + activity.resources.getDimensionPixelSize(R.dimen.poi_action_layout_height),
                    margin,
                    margin
                )
            )
        marginsByUiType[MapUiType.ANTICRIME_LAYER] = routeMargin
        marginsByUiType[MapUiType.ANTICRIME_LAYER_FROM_PUSH] = routeMargin
        // The activity is the lifecycle owner, and registration runs last so the table is complete
        // before the first onChanged call.
        ViewModelProviders.of(activity)
            .get(MapUiViewModel::class.java)
            .getUiType()
            .observe(activity, this)
    }

    override fun onChanged(nextUiType: MapUiType?) {
        // A null type leaves the last insets in place.
        if (nextUiType == null) return
        viewModel.viewInsets.value = marginsByUiType[nextUiType] ?: defaultMargins
    }
}
