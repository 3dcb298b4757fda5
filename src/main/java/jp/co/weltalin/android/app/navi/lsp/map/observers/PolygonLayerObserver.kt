/*
 * Shows a search result's area as a polygon on the map and frames the camera on it. PolygonSource
 * and PolygonLayer are added to each style as it is applied, and the PoiSearchViewModel results
 * are observed only while a style is present. Each result either sets a government code on the
 * layer and animates the camera to its bounding box, or clears the layer.
 */
package jp.co.weltalin.android.app.navi.lsp.map.observers

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.poimap.BoundsCalculator
import app.poisearch.PoiSearchViewModel
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.Style
import jp.co.weltalin.android.app.navi.lsp.applications.MainApplication
import jp.co.weltalin.android.app.navi.lsp.map.markers.polygon.PolygonLayer
import jp.co.weltalin.android.app.navi.lsp.map.markers.polygon.PolygonSource
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LocationViewModel2
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.maps.mapcore.CameraController
import jp.co.weltalin.android.maps.mapcore.MapLoader
import jp.co.weltalin.android.maps.mapcore.observers.MapStyleObserver

class PolygonLayerObserver(loader: MapLoader) : MapStyleObserver(loader), Observer<PoiResultEntity?> {
    private val source: PolygonSource by lazy { PolygonSource() }
    private val layer: PolygonLayer by lazy { PolygonLayer(loader.activity, source) }
    private val polygonPoiResultViewModel: PoiSearchViewModel by lazy { ViewModelProviders.of(loader.activity).get(PoiSearchViewModel::class.java) }
    private val mapMoveRequestViewModel: LocationViewModel2 by lazy { ViewModelProviders.of(loader.activity).get(LocationViewModel2::class.java) }

    // 検索結果のバウンディングボックスにカメラを移動する
    private fun moveCameraToBounds(poi: PoiResultEntity) {
        // A bounding box that cannot be parsed ends the move here, before the location mode is
        // reset, so the camera stays where it is.
        val rect = BoundsCalculator.parseBoundingBoxPairs(poi.boundingbox) ?: return
        mapMoveRequestViewModel.resetLocationMode()

        val resources = MainApplication.getInstance().resources
        // Ten percent of the screen width is the side margin and is also added to the top and
        // bottom margins; on a 1080-pixel-wide screen this is 108.
        val horizontal_padding = (ScreenUtils.getScreenWidth() * 0.1).toInt()
        // The top margin clears the search bar and POI action area stacked above the map, plus the
        // side margin.
        val vertical_padding_top = resources.getDimensionPixelSize(R.dimen.search_bar_layout_size) +
                resources.getDimensionPixelSize(R.dimen.poi_action_layout_height) +
                resources.getDimensionPixelSize(R.dimen.poi_action_layout_padding_top) +
                horizontal_padding
        // The bottom margin clears the POI card height less its minimum image size, plus the side
        // margin.
        val vertical_padding_bottom = resources.getDimensionPixelSize(R.dimen.poi_card_height) -
                resources.getDimensionPixelSize(R.dimen.poi_card_image_min) +
                horizontal_padding

        CameraController.animateToBounds(
                loader.mapboxMap,
                null,
                rect,
                false,
                3.0,
                18.0,
                horizontal_padding,
                vertical_padding_top,
                horizontal_padding,
                vertical_padding_bottom
        )
    }

    override fun onChanged(poi: PoiResultEntity?) {
        // A null result, or one without a government code, falls through to clear the polygon.
        if (poi != null) {
            val governmentCode = poi.governmentCode
            if (governmentCode != null) {
                layer.setGovernmentCode(governmentCode)
                moveCameraToBounds(poi)
                return
            }
        }
        layer.clear()
    }

    override fun onStyleRemoved(map: MapboxMap, style: Style) {
        // Layers are removed before the source they read from, the reverse of onStyleApplied,
        // since Mapbox cannot remove a source that a layer still uses.
        layer.removeLayers(style)
        source.removeFromStyle(style)
        polygonPoiResultViewModel.results.removeObservers(this)
    }

    override fun onStyleApplied(map: MapboxMap, style: Style) {
        source.addToStyle(style)
        layer.addLayers(style)
        polygonPoiResultViewModel.results.observe(this, this)
    }
}
