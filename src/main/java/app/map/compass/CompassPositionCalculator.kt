/*
 * Works out the compass view's top and right margins from the map layout's child views and the
 * current MapUiType, returned as a CompassViewMargin. It reads layout params, measured sizes and
 * visibility of the POI action layout, indoor floor icon, adult filter icon and layer button, then
 * adds dimension resources chosen per mode. Measured widths and heights are zero before layout, so
 * results are meaningful only once the layout has been laid out.
 */
package app.map.compass

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.mapui.CompassViewMargin
import jp.co.weltalin.android.app.navi.lsp.R.id as ViewIds
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils
import jp.co.weltalin.android.app.navi.lsp.views.maplayout.MapViewLayout
import jp.co.weltalin.android.apps.map.R
import kotlin.math.max

/**
 * 地図画面のコンパスビューの表示位置を計算します。
 */
internal class CompassPositionCalculator(private val context: Context) {
  /**
   * @param mapViewLayout 地図ビューレイアウト
   * @param mapUiType 地図ビューの状態
   * @return CompassViewMargin
   */
  fun calculateCompassPosition(mapViewLayout: MapViewLayout, mapUiType: MapUiType): CompassViewMargin {
    // The cast fails with ClassCastException unless poiActionLayout sits in a FrameLayout.
    val poiActionLayoutTopMargin = (
      mapViewLayout.findViewById<View>(ViewIds.poiActionLayout)
        .layoutParams as FrameLayout.LayoutParams
      ).topMargin
    // Only GONE counts as hidden; an INVISIBLE icon still reserves space in the margins.
    val isIndoorFloorIconDisplayed = (mapViewLayout.findViewById<View>(ViewIds.indoorFloorIcon) as ImageView).visibility != View.GONE
    val isAdultFilterIconDisplayed = (mapViewLayout.findViewById<View>(ViewIds.adultFilterIcon) as ImageView).visibility != View.GONE
    val isPoiCardOneMatch = mapUiType == MapUiType.POI_CARD_ONE_MATCH

    // Takes the larger of the two, e.g. a POI margin of 48 px and an inset of 24 px give 48 px.
    val topInsetMargin = poiActionLayoutTopMargin.coerceAtLeast(mapViewLayout.topInset)
    var resultVerticalMargin: Int
    var resultHorizontalMargin: Int
    // In navigation the top margin stacks the inset, compass margin, offset and relative margin,
    // and the right margin is the compass margin alone.
    if (mapUiType == MapUiType.NAVIGATION) {
      val compassMargin = context.resources.getDimensionPixelSize(R.dimen.navi_compass_margin)
      resultVerticalMargin = topInsetMargin +
        compassMargin +
        context.resources.getDimensionPixelSize(R.dimen.navi_compass_offset_margin) +
        context.resources.getDimensionPixelSize(R.dimen.map_compass_layout_relative_top_margin)
      resultHorizontalMargin = compassMargin
    } else if (mapUiType == MapUiType.ROUTE_DETAIL) {
      // Route detail ignores topInsetMargin and starts from the cached status bar height instead.
      resultVerticalMargin = ScreenUtils.getCachedStatusBarHeight() +
        context.resources.getDimensionPixelSize(R.dimen.route_detail_compass_layout_relative_top_margin)
      resultHorizontalMargin = context.resources.getDimensionPixelSize(R.dimen.route_detail_compass_layout_relative_right_margin)
    } else if (mapUiType == MapUiType.ROUTE_SUMMARY) {
      resultVerticalMargin = topInsetMargin
      // A shown floor icon pushes the compass down by the icon's height plus the route-summary
      // spacing.
      if (isIndoorFloorIconDisplayed) {
        resultVerticalMargin += (
          mapViewLayout.findViewById<View>(ViewIds.indoorFloorIcon).height +
            context.resources.getDimensionPixelSize(R.dimen.route_summary_compass_layout_relative_top_margin)
          )
      }
      // Lines the compass up under the layer button: container right margin plus half the width
      // difference, clamped at 0. E.g. margin 16, container 56, button 40 gives 16 + 8 = 24.
      resultHorizontalMargin = (mapViewLayout.findViewById<View>(ViewIds.layerButtonContainer).layoutParams
        as ConstraintLayout.LayoutParams).rightMargin +
        max(
          (
            mapViewLayout.findViewById<View>(ViewIds.layerButtonContainer).width -
              mapViewLayout.findViewById<View>(ViewIds.layerButton).width
            ) / 2,
          0
        )
    } else if (mapUiType == MapUiType.ROUTE_MEDIUM || mapUiType == MapUiType.ROUTE_DIRECT_DETAIL) {
      // Subtracted from the right margin below only while the adult filter icon is not GONE.
      val elevation = if (isAdultFilterIconDisplayed) context.resources.getDimensionPixelSize(R.dimen.base_elevation) else 0
      // Uses the rain button size resource rather than any measured view height.
      resultVerticalMargin = topInsetMargin +
        context.resources.getDimensionPixelSize(R.dimen.rain_button_dimension_button_size) +
        context.resources.getDimensionPixelSize(R.dimen.route_summary_compass_layout_relative_top_margin)
      resultHorizontalMargin = (mapViewLayout.findViewById<View>(ViewIds.layerButtonContainer).layoutParams
          as ConstraintLayout.LayoutParams).rightMargin +
          max(
              (mapViewLayout.findViewById<View>(ViewIds.layerButtonContainer).width -
                  mapViewLayout.findViewById<View>(ViewIds.layerButton).width) / 2,
              0
          ) -
          elevation
    } else {
      // The default case starts below the layer button, less its padding.
      resultVerticalMargin = topInsetMargin +
        (
          mapViewLayout.findViewById<View>(ViewIds.layerButton).height -
            context.resources.getDimensionPixelSize(R.dimen.map_compass_layer_button_padding)
          )
      // A shown floor icon adds its height less the same padding, plus one relative top margin.
      if (isIndoorFloorIconDisplayed) {
        resultVerticalMargin += (
          mapViewLayout.findViewById<View>(ViewIds.indoorFloorIcon).height -
            context.resources.getDimensionPixelSize(R.dimen.map_compass_layer_button_padding) +
            context.resources.getDimensionPixelSize(R.dimen.map_compass_layout_relative_top_margin)
          )
      }
      // A single-match POI card adds room for the action chip row.
      if (isPoiCardOneMatch) {
        resultVerticalMargin += context.resources.getDimensionPixelSize(R.dimen.poi_action_chip_height)
      }
      // This spacing is added in every default-branch case, on top of the one the floor icon may
      // add.
      resultVerticalMargin += context.resources.getDimensionPixelSize(R.dimen.map_compass_layout_relative_top_margin)
      resultHorizontalMargin = (mapViewLayout.findViewById<View>(ViewIds.layerButtonContainer).layoutParams
          as ConstraintLayout.LayoutParams).rightMargin +
          max(
              (mapViewLayout.findViewById<View>(ViewIds.layerButtonContainer).width -
                  mapViewLayout.findViewById<View>(ViewIds.layerButton).width) / 2,
              0
          )
    }
    return CompassViewMargin(resultVerticalMargin, resultHorizontalMargin)
  }
}
