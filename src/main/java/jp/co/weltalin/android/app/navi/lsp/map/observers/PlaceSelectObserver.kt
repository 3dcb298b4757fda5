/*
 * Keeps place-selection markers on the map in step with a shared view model. While a style is
 * active, it adds the marker source and layer, passes each marker list into the source, and
 * animates the camera to each move request from the same view model.
 */
package jp.co.weltalin.android.app.navi.lsp.map.observers

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import camera.MapMoveRequest
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.Style
import jp.co.weltalin.android.app.navi.lsp.map.markers.palaceselect.PlaceSelectLayer
import jp.co.weltalin.android.app.navi.lsp.map.markers.palaceselect.PlaceSelectMarker
import jp.co.weltalin.android.app.navi.lsp.map.markers.palaceselect.PlaceSelectSource
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LocationViewModel2
import jp.co.weltalin.android.maps.mapcore.CameraController
import jp.co.weltalin.android.maps.mapcore.MapLoader
import jp.co.weltalin.android.maps.mapcore.observers.MapStyleObserver
import app.palace.PalaceSelectViewModel

internal class PlaceSelectObserver(loader: MapLoader) : MapStyleObserver(loader), Observer<List<PlaceSelectMarker>?> {

    private val source by lazy { PlaceSelectSource() }
    private val layer by lazy { PlaceSelectLayer(source) }
    private val detailObserver = Observer<MapMoveRequest?> { moveToSelected(it) }

    private val markersViewModel by lazy {
        ViewModelProviders.of(loader.activity).get(PalaceSelectViewModel::class.java)
    }

    private val mapMoveRequestViewModel by lazy {
        ViewModelProviders.of(loader.activity).get(LocationViewModel2::class.java)
    }

    private fun moveToSelected(place: MapMoveRequest?) {
        // A null request is ignored, and so is a request that arrives while the loader has no map;
        // nothing is kept to replay later.
        place ?: return
        val mapboxMap = loader.mapboxMap ?: return
        // Location mode is reset on the location view model before the camera animation starts.
        mapMoveRequestViewModel.resetLocationMode()
        CameraController.animateCamera(mapboxMap, place.toCameraOptions(), false)
    }

    override fun onChanged(value: List<PlaceSelectMarker>?) {
        // Markers are written only while the map has a style. The list, including null, goes to
        // the source unchanged.
        loader.mapboxMap.style?.let {
            source.updateMarkers(loader.activity, value, it)
        }
    }

    override fun onStyleRemoved(map: MapboxMap, style: Style) {
        // The layer is dropped before the source it reads from. The observers are detached as
        // well, so no marker or move updates reach a source that is gone.
        layer.removeFromStyle(style)
        source.removeFromStyle(style)
        markersViewModel.palaces.removeObserver(this)
        markersViewModel.detail.removeObserver(detailObserver)
    }

    override fun onStyleApplied(map: MapboxMap, style: Style) {
        // The source goes in before the layer that uses it. The observers are attached last, so
        // the first marker list they deliver finds the source already in place.
        source.addToStyle(style)
        layer.addToStyle(style)
        markersViewModel.palaces.observe(this, this)
        markersViewModel.detail.observe(this, detailObserver)
    }
}
