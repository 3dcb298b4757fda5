/*
 * Ties the anti-crime POI markers to the map style's lifecycle and to ViewModels shared through
 * the activity. onStyleApplied adds the source and then the layer, observes the result list to
 * refresh the source, observes pushed results to move the camera, and registers for map clicks.
 * onStyleRemoved undoes each of these steps. A click on an accepted layer is matched to its
 * entity, which is then published as the clicked entity. ViewModels, source and layer are created
 * lazily, on first access.
 */
package jp.co.weltalin.android.app.navi.lsp.map.observers

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import anticrime.AntiCrimeMarkerViewModel
import anticrime.AntiCrimePoiResultViewModel
import app.poimap.BoundsCalculator
import com.mapbox.geojson.Feature
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.layers.Layer
import jp.co.weltalin.android.app.navi.lsp.map.markers.anticrime.AntiCrimeLayer
import jp.co.weltalin.android.app.navi.lsp.map.markers.anticrime.AntiCrimeSource
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LocationViewModel2
import jp.co.weltalin.android.maps.mapcore.CameraController
import jp.co.weltalin.android.maps.mapcore.MapLoader
import jp.co.weltalin.android.maps.mapcore.listeners.mapclick.MapClickListener
import jp.co.weltalin.android.maps.mapcore.observers.MapStyleObserver

class AntiCrimeLayerObserver(loader: MapLoader) : MapStyleObserver(loader), MapClickListener {

    /**
     * Held as a Lazy and read through the getters below, so each ViewModel is looked up from the
     * activity only on first use.
     */
    private val poiResultEntityListViewModel = lazy {
        ViewModelProviders.of(this.loader.activity).get(AntiCrimePoiResultViewModel::class.java)
    }
    private val markerClickEventViewModel = lazy {
        ViewModelProviders.of(this.loader.activity).get(AntiCrimeMarkerViewModel::class.java)
    }
    private val mapMoveRequestViewModel = lazy {
        ViewModelProviders.of(loader.activity).get(LocationViewModel2::class.java)
    }

    private val sources by lazy { AntiCrimeSource() }
    private val layers = lazy { AntiCrimeLayer(sources) }

    private val layer
        get() = layers.value

    private val mapMoveRequest
        get() = mapMoveRequestViewModel.value

    private val markerClickEvent
        get() = markerClickEventViewModel.value

    private val poiResultEntityListVieModel
        get() = poiResultEntityListViewModel.value

    private fun updateSource(entities: List<PoiResultEntity>) {
        // Results that arrive while no style is loaded are dropped, not queued.
        val style = loader.mapboxMap.style ?: return
        sources.setEntities(loader.activity, entities, style)
    }

    /**
     * Does nothing for a null list or when BoundsCalculator yields no bounds, so the location mode
     * is reset only when the camera will actually move.
     */
    private fun moveCameraToBounds(entities: List<PoiResultEntity>?) {
        if (entities == null) {
            return
        }
        val bounds = BoundsCalculator.boundsOf(entities) ?: return
        mapMoveRequest.resetLocationMode()

        // Reuses the camera's current padding, so the bounds are fitted within the same padded
        // area the map already uses.
        CameraController.animateToBounds(loader.mapboxMap, loader.mapboxMap.cameraState.padding, bounds, false, 3.0, 18.0)
    }

    /**
     * Hands the check to AntiCrimeLayer, so only its own layers are accepted.
     */
    override fun acceptsLayer(layer: Layer) = this.layer.isLayer(layer)

    override fun onFeatureClicked(feature: Feature?, layer: Layer) {
        // A null feature, or one with no matching entity, leaves clickedEntity unchanged.
        feature ?: return
        sources.findEntity(feature)?.let {
            markerClickEvent.clickedEntity.value = it
        }
    }

    override fun onStyleRemoved(map: MapboxMap, style: Style) {
        // The layer is removed before the source, the reverse of onStyleApplied, because a style
        // cannot drop a source that a layer still uses.
        layer.removeFromStyle(style)
        sources.removeSource(style)

        // Without these removals, the next onStyleApplied would add a second set of observers and
        // every update would be handled twice.
        poiResultEntityListVieModel.results.removeObservers(this)
        poiResultEntityListVieModel.pushResults.removeObservers(this)
        loader.mapClickListener.removeListener(this)
    }

    override fun onStyleApplied(map: MapboxMap, style: Style) {
        // The source is added first because the layer refers to it by source ID.
        sources.addSource(style)
        layer.addToStyle(style)

        poiResultEntityListVieModel.results.observe(this, Observer(::updateSource))
        poiResultEntityListVieModel.pushResults.observe(this, Observer(::moveCameraToBounds))

        // Click handling is registered last, once the layer it filters on is in the style.
        loader.mapClickListener.addListener(this)

    }
}
