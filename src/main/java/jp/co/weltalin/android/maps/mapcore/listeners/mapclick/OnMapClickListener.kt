/*
 * Turns map clicks into rendered-feature queries and hands the results to registered
 * MapClickListeners. On a click, the style layers are walked from the end of the list backwards.
 * For each layer, every listener that accepts it triggers its own point query, or a box query when
 * clickMargin is positive. The query runs on the render thread while the calling thread waits up
 * to three seconds on a latch. The first query that returns any feature stops the walk and
 * consumes the click; otherwise one shared MapClickEvent is posted to MapClickViewModel.
 * onMapReady registers with the gestures plugin and onDestroy unregisters.
 */
package jp.co.weltalin.android.maps.mapcore.listeners.mapclick

import androidx.lifecycle.ViewModelProviders
import maps.viewmodel.MapClickViewModel
import com.mapbox.bindgen.Expected
import com.mapbox.geojson.Feature
import com.mapbox.geojson.Point
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.QueriedFeature
import com.mapbox.maps.RenderedQueryGeometry
import com.mapbox.maps.RenderedQueryOptions
import com.mapbox.maps.ScreenBox
import com.mapbox.maps.ScreenCoordinate
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.layers.getLayer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import jp.co.weltalin.android.maps.mapcore.MapLoader
import jp.co.weltalin.android.maps.mapcore.listeners.LoaderListener

class OnMapClickListener(loader: MapLoader, private val clickMargin: Float) :
    LoaderListener(loader), com.mapbox.maps.plugin.gestures.OnMapClickListener {
    private val listeners: MutableList<MapClickListener> = mutableListOf()
    /**
     * Resolved on the first post, so the loader must have an activity by then or
     * IllegalStateException is thrown.
     */
    private val clickViewModel: MapClickViewModel by lazy {
        val activity = this.loader?.activity ?: throw IllegalStateException("Must has a activity")
        ViewModelProviders.of(activity).get(MapClickViewModel::class.java)
    }
    /**
     * One instance is reused for every post; LiveData still notifies observers on each setValue
     * even when the value is the same object.
     */
    private val mapClickEvent: MapClickEvent by lazy {
        MapClickEvent()
    }

    /**
     * Each accepting listener gets a fresh query of the same layer. A later listener is not called
     * once an earlier one's query returned features, and true stops the caller's layer walk.
     */
    private fun queryLayerByPoint(
        map: MapboxMap,
        layer: Layer,
        point: ScreenCoordinate,
    ): Boolean {
        listeners.forEach { listener ->
            if (listener.acceptsLayer(layer)) {
                val features: MutableList<Feature> = mutableListOf()
                val latch = CountDownLatch(1)

                map.executeOnRenderThread {
                    queryPointFeatures(map, point, layer, latch, features)
                }
                // If the render thread has not answered within three seconds, the wait ends and
                // the listener may receive an empty list.
                latch.await(3, TimeUnit.SECONDS)
                // Counting down under the list's lock after waiting leaves the latch at zero, so a
                // late callback sees count 0 and skips addAll instead of changing the list while
                // the listener reads it.
                synchronized(features) { latch.countDown() }

                listener.onFeaturesQueried(features, layer)
                // An empty result still reaches the listener (onFeatureClicked then gets null by
                // default) but does not consume the click.
                if (features.firstOrNull() != null) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Same flow as queryLayerByPoint, but the query geometry is a screen box.
     */
    private fun queryLayerByRect(
        map: MapboxMap,
        layer: Layer,
        rect: ScreenBox,
    ): Boolean {
        listeners.forEach { listener ->
            if (listener.acceptsLayer(layer)) {
                val features: MutableList<Feature> = mutableListOf()
                val latch = CountDownLatch(1)

                map.executeOnRenderThread {
                    queryRectFeatures(map, rect, layer, latch, features)
                }
                latch.await(3, TimeUnit.SECONDS)
                synchronized(features) { latch.countDown() }

                listener.onFeaturesQueried(features, layer)
                if (features.firstOrNull() != null) {
                    return true
                }
            }
        }
        return false
    }

    private fun queryRectFeatures(
        map: MapboxMap,
        rect: ScreenBox,
        layer: Layer,
        latch: CountDownLatch,
        features: MutableList<Feature>,
    ) {
        map.queryRenderedFeatures(
            RenderedQueryGeometry.valueOf(rect),
            RenderedQueryOptions(listOf(layer.layerId), null),
        ) {
            collectRectFeatures(latch, features, it)
        }
    }

    private fun collectRectFeatures(
        latch: CountDownLatch,
        features: MutableList<Feature>,
        expectedFeatures: Expected<String, List<QueriedFeature>>,
    ) {
        // On an error result the value is null, so nothing is collected, but the latch is still
        // counted down below to release the waiting thread.
        expectedFeatures.value?.let {
            val queryFeatures = it.map { queriedFeature ->
                queriedFeature.feature
            }

            synchronized(features) {
                // Count 0 means the waiter already gave up, and results are dropped.
                if (latch.count > 0) {
                    features.addAll(queryFeatures)
                }
            }
        }
        latch.countDown()
    }

    private fun queryPointFeatures(
        map: MapboxMap,
        point: ScreenCoordinate,
        layer: Layer,
        latch: CountDownLatch,
        features: MutableList<Feature>,
    ) {
        map.queryRenderedFeatures(
            RenderedQueryGeometry.valueOf(point),
            RenderedQueryOptions(listOf(layer.layerId), null),
        ) {
            collectPointFeatures(latch, features, it)
        }
    }

    private fun collectPointFeatures(
        latch: CountDownLatch,
        features: MutableList<Feature>,
        expectedFeatures: Expected<String, List<QueriedFeature>>,
    ) {
        expectedFeatures.value?.let {
            val queryFeatures = it.map { queriedFeature ->
                queriedFeature.feature
            }

            synchronized(features) {
                if (latch.count > 0) {
                    features.addAll(queryFeatures)
                }
            }
        }
        latch.countDown()
    }

    override fun onDestroy() {
        // If the loader or its map is gone, the gestures listener is not removed; registered click
        // listeners are cleared either way.
        loader?.mapboxMap?.gesturesPlugin {
            removeOnMapClickListener(this@OnMapClickListener)
        }

        listeners.clear()
    }

    override fun onMapReady(mapboxMap: MapboxMap) {
        mapboxMap.gesturesPlugin {
            addOnMapClickListener(this@OnMapClickListener)
        }
    }

    fun addListener(listener: MapClickListener) {
        // Duplicates are ignored, so a listener is asked at most once per layer per click.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: MapClickListener) {
        listeners.remove(listener)
    }

    override fun onMapClick(point: Point): Boolean {
        loader?.mapboxMap?.let { map ->
            map.style?.let { style ->
                if (listeners.isNotEmpty()) {
                    // Querying features by rendered pixel point
                    val px = map.pixelForCoordinate(point)

                    // The margin is in screen pixels: a click at (100, 200) with margin 10 queries
                    // the box (90, 190)–(110, 210).
                    if (clickMargin > 0) {
                        val area = ScreenBox(
                            ScreenCoordinate(px.x - clickMargin, px.y - clickMargin),
                            ScreenCoordinate(px.x + clickMargin, px.y + clickMargin),
                        )
                        // Reversing puts the last layer of the style list, drawn on top, first in
                        // line.
                        style.styleLayers.reversed().forEach { styleLayer ->
                            style.getLayer(
                                styleLayer.id,
                            )?.let { layer ->
                                if (queryLayerByRect(map, layer, area)) {
                                    // Non-local return from onMapClick; true tells the gestures
                                    // plugin the click was handled.
                                    return true
                                }
                            }
                        }
                    } else {
                        style.styleLayers.reversed().forEach { styleLayer ->
                            style.getLayer(
                                styleLayer.id,
                            )?.let { layer ->
                                if (queryLayerByPoint(map, layer, px)) {
                                    return true
                                }
                            }
                        }
                    }
                }

                // Reached when there are no listeners or no layer query found features.
                clickViewModel.mapClickEvents.setValue(mapClickEvent)
                return false
            }
            // With no loaded style the click is not consumed and no event is posted.
            return false
        }
        return false
    }

    companion object
}
