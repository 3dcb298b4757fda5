/*
 * Maps each MapUiType to the pixel insets and control visibility the map screen uses.
 * getMapLayoutParams builds a MapUiOffset mostly from dimension resources, sometimes adding the
 * theme's action bar height or a share of the display height. getVisibilityParams builds a
 * MapUiVisibility from VISIBLE and GONE flags, and getMapScale returns a fixed scale. Every call
 * reads resources from the Context given at construction, and only the action bar height is cached
 * after first use. Neither when-expression has an else branch, so a new MapUiType needs a branch
 * in each.
 */
package jp.co.weltalin.android.app.navi.lsp.map.ui

import android.content.Context
import android.util.TypedValue
import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.annotation.DimenRes
import androidx.annotation.FloatRange
import app.mapui.MapUiOffset
import app.mapui.MapUiVisibility
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType
import jp.co.weltalin.android.apps.map.R

class MapUiParamsFactory(private val context: Context) {

    /**
     * Action bar height in pixels, worked out once on first access. The theme attribute is
     * resolved, following references, and its complex dimension is converted using the current
     * display metrics. If the theme does not define the attribute, the action_bar_size dimension
     * is used instead.
     */
    private val actionBarSize by lazy {
        TypedValue().run {
            val id = com.mapbox.maps.R.attr.actionBarSize
            if (context.theme.resolveAttribute(id, this, true)) {
                TypedValue.complexToDimensionPixelSize(data, context.resources.displayMetrics)
            } else {
                getDimensionPixels(jp.co.weltalin.android.haas.R.dimen.action_bar_size)
            }
        }
    }

    /**
     * Converts a dimension resource to whole pixels for the current display. The resources lookup
     * throws when the id does not exist.
     */
    private fun getDimensionPixels(@DimenRes id: Int): Int {
        return context.resources.getDimensionPixelSize(id)
    }

    /**
     * Insets the map leaves for the UI laid over it in each mode. Any argument left out of a
     * MapUiOffset keeps that class's default.
     */
    fun getMapLayoutParams(mapUiType: MapUiType): MapUiOffset = when (mapUiType) {
        MapUiType.DEFAULT -> {
            MapUiOffset(bottom = getDimensionPixels(R.dimen.top_card_height_when_default))
        }
        // The top inset adds the heat map image height to the theme-resolved actionBarSize.
        MapUiType.RAIN_LAYER,
        MapUiType.CROWD_LAYER -> {
            MapUiOffset(
                top = getDimensionPixels(R.dimen.heat_map_image_height) + actionBarSize,
                bottom = getDimensionPixels(R.dimen.map_layer_bottom_margin)
            )
        }
        MapUiType.ANTICRIME_LAYER -> {
            MapUiOffset(
                top = actionBarSize,
                bottom = getDimensionPixels(R.dimen.map_anticrime_bottom_margin)
            )
        }
        // This branch reads the action_bar_size dimension directly instead of the theme-resolved
        // actionBarSize. Its top inset can therefore differ from ANTICRIME_LAYER's when the theme
        // defines its own height.
        MapUiType.ANTICRIME_LAYER_FROM_PUSH -> {
            MapUiOffset(
                top = getDimensionPixels(jp.co.weltalin.android.haas.R.dimen.action_bar_size),
                bottom = getDimensionPixels(R.dimen.map_anticrime_from_push_bottom_margin)
            )
        }
        // The top inset is the search bar height minus the compass's relative top margin. For
        // example, 56 px and 8 px give 48 px.
        MapUiType.SEARCH_RESULT -> {
            MapUiOffset(
                top = getDimensionPixels(R.dimen.search_bar_layout_size) - getDimensionPixels(R.dimen.map_compass_layout_relative_top_margin),
                bottom = getDimensionPixels(R.dimen.search_result_tab_layout_size)
            )
        }
        MapUiType.PLACE_SELECT -> {
            MapUiOffset(
                top = actionBarSize,
                bottom = getDimensionPixels(R.dimen.place_select_bottom_layout_size)
            )
        }
        // These three types share SEARCH_RESULT's top inset. The bottom inset subtracts
        // poi_card_image_min from poi_card_height, so 300 px and 100 px give 200 px.
        MapUiType.POI_CARD,
        MapUiType.POI_CARD_ONE_MATCH,
        MapUiType.TAP_AFTER_SEARCH_POI_CARD -> {
            MapUiOffset(
                top = getDimensionPixels(R.dimen.search_bar_layout_size) - getDimensionPixels(R.dimen.map_compass_layout_relative_top_margin),
                bottom = getDimensionPixels(R.dimen.poi_card_height) - getDimensionPixels(R.dimen.poi_card_image_min)
            )
        }
        // Only this mode passes sBtnRight and tBtnTop, both read directly from offset dimensions.
        MapUiType.ROUTE_SUMMARY -> {
            MapUiOffset(
                top = getDimensionPixels(R.dimen.route_input_and_tab_height),
                bottom = getDimensionPixels(R.dimen.car_route_bottom_sheet_peek_height),
                sBtnRight = getDimensionPixels(R.dimen.sight_button_margin_end_offset),
                tBtnTop = getDimensionPixels(R.dimen.traffic_button_margin_top_offset)
            )
        }
        // Half of start_navi_image_size is added using integer division. An odd size such as 45 px
        // therefore contributes 22 px.
        MapUiType.ROUTE_DIRECT_DETAIL -> {
            MapUiOffset(
                top = getDimensionPixels(R.dimen.route_input_and_tab_height),
                bottom = getDimensionPixels(R.dimen.route_detail_summary_height) + getDimensionPixels(R.dimen.start_navi_image_size) / 2
            )
        }
        // No top argument is given here, so the top inset stays at MapUiOffset's default. Only
        // this mode sets sBtnBottom, dButtonTop and dButtonSize.
        MapUiType.ROUTE_DETAIL -> {
            MapUiOffset(
                bottom = getDimensionPixels(R.dimen.route_detail_summary_total_height),
                sBtnBottom = getDimensionPixels(R.dimen.route_detail_sight_button_bottom_margin),
                dButtonTop = getDimensionPixels(R.dimen.route_detail_dimension_button_top_margin),
                dButtonSize = getDimensionPixels(R.dimen.route_balloon_button_dimension_button_size)
            )
        }
        MapUiType.ROUTE_MEDIUM -> {
            MapUiOffset(
                top = getDimensionPixels(R.dimen.route_input_and_tab_height),
                bottom = getDimensionPixels(R.dimen.route_detail_summary_height_bicycle)
            )
        }
        // The top inset is the card height less its margin. For example, 120 px minus 8 px gives
        // 112 px.
        MapUiType.NAVIGATION -> {
            MapUiOffset(
                top = getDimensionPixels(R.dimen.navi_height_tbt_card) - getDimensionPixels(R.dimen.navi_tbt_card_margin),
                bottom = getDimensionPixels(R.dimen.navi_height_notice_card)
            )
        }
        MapUiType.CARNAVI,
        MapUiType.BICYCLE -> {
            MapUiOffset(
                bottom = getDimensionPixels(R.dimen.carnavi_bottom_sheet_height)
            )
        }
        // The bottom inset is 30 percent of the current display height in integer arithmetic: 2400
        // px gives 720 px, and 2401 px also gives 720 px. The top inset adds the progress bar
        // height to the action_bar_size dimension.
        MapUiType.ROUTE_OVERVIEW -> {
            MapUiOffset(
                top = getDimensionPixels(R.dimen.navi_whole_route_top_progress_height) + getDimensionPixels(jp.co.weltalin.android.haas.R.dimen.action_bar_size),
                bottom = context.resources.displayMetrics.heightPixels * 30 / 100
            )
        }
        // REALTY_MAP, RAMEN_MAP and COUPON_MAP compute the same top inset: the action_bar_size
        // dimension plus the filter bar height, with no bottom set. THEME_MASS_MAP leaves out the
        // filter bar.
        MapUiType.REALTY_MAP -> {
            MapUiOffset(
                top = getDimensionPixels(jp.co.weltalin.android.haas.R.dimen.action_bar_size) + getDimensionPixels(R.dimen.theme_filter_bar_height)
            )
        }
        MapUiType.RAMEN_MAP -> {
            MapUiOffset(
                top = getDimensionPixels(jp.co.weltalin.android.haas.R.dimen.action_bar_size) + getDimensionPixels(R.dimen.theme_filter_bar_height)
            )
        }
        MapUiType.COUPON_MAP -> {
            MapUiOffset(
                top = getDimensionPixels(jp.co.weltalin.android.haas.R.dimen.action_bar_size) + getDimensionPixels(R.dimen.theme_filter_bar_height)
            )
        }
        MapUiType.THEME_MASS_MAP -> {
            MapUiOffset(
                top = getDimensionPixels(jp.co.weltalin.android.haas.R.dimen.action_bar_size)
            )
        }
    }

    /**
     * Sets which map controls each mode shows. A control not named keeps MapUiVisibility's
     * default, so only the named flags are decided here.
     */
    fun getVisibilityParams(mapUiType: MapUiType): MapUiVisibility = when (mapUiType) {
        MapUiType.DEFAULT -> MapUiVisibility(
            layerButton = VISIBLE,
            zoomView = VISIBLE,
            notificationButton = VISIBLE
        )
        MapUiType.RAIN_LAYER,
        MapUiType.CROWD_LAYER -> MapUiVisibility(
            layerButton = VISIBLE,
            sightButton = VISIBLE,
            zoomView = VISIBLE
        )
        MapUiType.ANTICRIME_LAYER,
        MapUiType.ANTICRIME_LAYER_FROM_PUSH -> MapUiVisibility(
            layerButton = VISIBLE,
            zoomView = VISIBLE
        )
        MapUiType.SEARCH_RESULT -> MapUiVisibility(
            layerButton = VISIBLE,
            zoomView = VISIBLE
        )
        MapUiType.PLACE_SELECT -> MapUiVisibility(
            zoomView = VISIBLE
        )
        MapUiType.POI_CARD -> MapUiVisibility(
            layerButton = VISIBLE,
            zoomView = VISIBLE
        )
        MapUiType.POI_CARD_ONE_MATCH -> MapUiVisibility(
            layerButton = VISIBLE,
            zoomView = VISIBLE
        )
        MapUiType.ROUTE_SUMMARY -> MapUiVisibility(
            zoomView = VISIBLE,
            jamTimeText = VISIBLE
        )
        MapUiType.ROUTE_DIRECT_DETAIL -> MapUiVisibility(
            zoomView = VISIBLE,
            reloadButton = VISIBLE
        )
        MapUiType.ROUTE_DETAIL -> MapUiVisibility(
            zoomView = VISIBLE
        )
        // ROUTE_MEDIUM is the only mode that sets layerButton and sightButton to GONE.
        MapUiType.ROUTE_MEDIUM -> MapUiVisibility(
            layerButton = GONE,
            sightButton = GONE,
            zoomView = VISIBLE,
            reloadButton = VISIBLE
        )
        MapUiType.NAVIGATION -> MapUiVisibility(
            iButton = GONE,
            zoomView = VISIBLE
        )
        // These modes mark no control VISIBLE. They only mark three controls GONE.
        MapUiType.CARNAVI,
        MapUiType.BICYCLE -> MapUiVisibility(
            iButton = GONE,
            naviWHoleRouteButton = GONE,
            indoorFloorSelector = GONE
        )
        MapUiType.ROUTE_OVERVIEW -> MapUiVisibility(
            naviWHoleRouteButton = GONE
        )
        MapUiType.TAP_AFTER_SEARCH_POI_CARD -> MapUiVisibility(
            layerButton = VISIBLE,
            zoomView = VISIBLE
        )
        // The four theme map modes share one visibility set: zoom and reload are shown, and the
        // indoor floor selector is hidden.
        MapUiType.REALTY_MAP -> MapUiVisibility(
            zoomView = VISIBLE,
            reloadButton = VISIBLE,
            indoorFloorSelector = GONE
        )
        MapUiType.RAMEN_MAP -> MapUiVisibility(
            zoomView = VISIBLE,
            reloadButton = VISIBLE,
            indoorFloorSelector = GONE
        )
        MapUiType.COUPON_MAP -> MapUiVisibility(
            zoomView = VISIBLE,
            reloadButton = VISIBLE,
            indoorFloorSelector = GONE
        )
        MapUiType.THEME_MASS_MAP -> MapUiVisibility(
            zoomView = VISIBLE,
            reloadButton = VISIBLE,
            indoorFloorSelector = GONE
        )
    }

    /**
     * Returns 1 for every mode without reading the argument. The annotation documents a range of 0
     * to 1.
     */
    @FloatRange(from = 0.0, to = 1.0)
    fun getMapScale(mapUiType: MapUiType): Float = 1f
}
