/*
 * Adapts a Mapbox v10 map and its view to the PromotionHost contract. Construction registers
 * click, move, map-loaded and style-loaded listeners plus a lifecycle observer, and release()
 * removes them and releases the style manager. Map and style load events enable the MapInteraction
 * callback unless the last recorded lifecycle event was a pause; clicks go to the callback, and
 * pan gestures hide it and then show it again. Promotion queries turn a geographic point into a
 * square pixel frame, query rendered features in the given layers asynchronously, and parse the
 * feature nearest the point. Feature queries do the same for a screen rectangle supplied by the
 * caller.
 */
package com.mapbox.promoted.model

import android.content.Context
import android.graphics.RectF
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.geo.GeoUtils
import app.style.MapInteraction
import app.style.StyleManager2
import app.style.PromotionHost
import app.style.PromotionParser
import app.style.StyleManager
import app.view.DisplayInfo
import com.mapbox.android.gestures.MoveGestureDetector
import com.mapbox.bindgen.Expected
import com.mapbox.geojson.Feature
import com.mapbox.geojson.Point
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.QueriedFeature
import com.mapbox.maps.RenderedQueryGeometry
import com.mapbox.maps.RenderedQueryOptions
import com.mapbox.maps.ScreenCoordinate
import com.mapbox.maps.extension.observable.eventdata.MapLoadedEventData
import com.mapbox.maps.extension.observable.eventdata.StyleLoadedEventData
import com.mapbox.maps.plugin.delegates.listeners.OnMapLoadedListener
import com.mapbox.maps.plugin.delegates.listeners.OnStyleLoadedListener
import com.mapbox.maps.plugin.gestures.GesturesUtils
import com.mapbox.maps.plugin.gestures.OnMapClickListener
import com.mapbox.maps.plugin.gestures.OnMoveListener
import ads.AdsLogger.debugLog
import welmenex.PmeTracker

/**
 * A class to manipulate the map view.
 *
 * Implements our [PromotionHost] interface with the map and style elements and
 * the query of the rendered features.
 * Implements [OnMapLoadedListener], [OnStyleLoadedListener] and [OnMapClickListener] to forward map events to the [callback].
 * Implements [OnMoveListener] to forward the visibility control to the [callback].
 */
class MapInternalV10(
    val debugPrintable: Boolean,
    private val mapView: MapView?,
    private val mapboxMap: MapboxMap?,
    val callback: MapInteraction,
    private val style: StyleManager = StyleManager2(debugPrintable, mapboxMap?.style),
    private val lifecycle: Lifecycle?
) : PromotionHost, OnMapLoadedListener, OnStyleLoadedListener, OnMapClickListener,
    OnMoveListener, LifecycleObserver {

    /**
     * Read-only from outside; setListener keeps it and the style manager's listener in step.
     */
    override var listener: PmeTracker? = null
        private set
    /**
     * Only ON_PAUSE changes behaviour: it stops load events from enabling the callback, and
     * onResume only clears that state without enabling anything itself.
     */
    private var event: Lifecycle.Event = Lifecycle.Event.ON_CREATE

    /**
     * Every registration made here stays active until release() is called.
     */
    init {
        debugLog("[Map] init: map:$mapLayer", debugPrintable)
        mapLayer?.let { GesturesUtils.addOnMapClickListener(it, this) }
        mapLayer?.let { GesturesUtils.addOnMoveListener(it, this) }
        mapLayer?.addOnMapLoadedListener(this)
        mapLayer?.addOnStyleLoadedListener(this)
        lifecycle?.addObserver(this)
    }

    /**
     * Runs only when debug printing is on; it logs the style layer ids that contain "promotions"
     * and the properties of the first such layer.
     */
    private fun dumpLayerInfo() {
        if (!debugPrintable) return
        debugLog("[Map] dump layer info: in map:$mapLayer", debugPrintable)
        val map = mapLayer
        val style = map?.style
        val layers = style?.styleLayers
        // Null when the map, style or layer list is missing; an empty list when nothing matches,
        // so no properties are logged.
        val promotionLayers = if (map != null && style != null && layers != null) {
            layers.map { it.id }.filter { it.contains("promotions") }
        } else null
        debugLog("[Map] promotion layers: $promotionLayers", debugPrintable)
        promotionLayers?.firstOrNull()?.let {
            val properties = mapLayer?.style?.getStyleLayerProperties(it)
            debugLog("[Map] promotion layer properties: ${properties?.value}", debugPrintable)
        }
    }

    /**
     * The style manager is updated first, then the exposed property.
     */
    override fun setListener(value: PmeTracker?) {
        style.setListener(value)
        listener = value
    }


    /**
     * Get the bounds of the view port.
     */
    override val bounds: RectF
        get() = super.bounds

    /**
     * Get the location of the map view center.
     */
    override val location: Point get() {
        // Falls back to longitude 0, latitude 0 when there is no map or camera state.
        return mapLayer?.cameraState?.center ?: Point.fromLngLat(0.0, 0.0)
    }

    /**
     * Get the current zoom level.
     */
    override val zoom: Double get() {
        return mapLayer?.cameraState?.zoom ?: 0.0
    }

    /**
     * Get the context of this object.
     */
    override val context: Context?
        get() = super.context

    /**
     * Return the style manager.
     */
    override val styleManager: StyleManager get() {
        return style
    }

    /**
     * Query the promotion by coordinate and layers from the rendered view port.
     */
    override fun queryPromotion(
        point: Point,
        layerIDs: List<String>,
        onResult: ((MapboxPromotion?) -> Unit)?
    ): Boolean {
        debugLog(
            "[Map] query rendered features: point:$point layerIDs:$layerIDs in map:$mapLayer",
            debugPrintable
        )
        // With no map, onResult is never called.
        val map = mapLayer ?: return false

        // Example: with dimensionPx 20 and the point at pixel (100, 200), the frame spans (80,
        // 180) to (120, 220), a 40-pixel square listed clockwise.
        val center = map.pixelForCoordinate(point)
        val size = DisplayInfo.dimensionPx.toDouble()
        val frame = listOf(
            ScreenCoordinate(center.x - size, center.y - size),
            ScreenCoordinate(center.x + size, center.y - size),
            ScreenCoordinate(center.x + size, center.y + size),
            ScreenCoordinate(center.x - size, center.y + size)
        )
        val options = RenderedQueryOptions(layerIDs, null)
        val queryGeometry = RenderedQueryGeometry(frame)

        // The result arrives asynchronously; an error result never reaches onResult.
        map.queryRenderedFeatures(queryGeometry, options) { result ->
            deliverNearestPromotion(onResult, point, this, result)
        }
        // False on every path; the promotion is delivered only through onResult.
        return false
    }

    /**
     * Query the rendered features by display frame and layers from the rendered view port.
     */
    override fun queryFeatures(
        frame: RectF,
        layerIDs: List<String>,
        onResult: ((List<Feature>) -> Unit)?
    ) {
        debugLog(
            "[Map] query rendered features: frame:$frame layerIDs:$layerIDs in map:$mapLayer",
            debugPrintable
        )
        // With no map, onResult is never called.
        val map = mapLayer ?: return
        // Corners in screen pixels, ordered bottom-left, top-left, top-right, bottom-right.
        val coordinates = listOf(
            ScreenCoordinate(frame.left.toDouble(), frame.bottom.toDouble()),
            ScreenCoordinate(frame.left.toDouble(), frame.top.toDouble()),
            ScreenCoordinate(frame.right.toDouble(), frame.top.toDouble()),
            ScreenCoordinate(frame.right.toDouble(), frame.bottom.toDouble())
        )
        val options = RenderedQueryOptions(layerIDs, null)
        val queryGeometry = RenderedQueryGeometry(coordinates)
        // An error result is delivered as an empty list, not skipped.
        map.queryRenderedFeatures(queryGeometry, options) { result ->
            deliverFeatures(onResult, result)
        }
    }

    override val view: MapView?
        get() = mapView

    override val mapLayer: MapboxMap?
        get() = mapboxMap

    override val isReady: Boolean
        get() = super.isReady

    override fun onMapLoaded(eventData: MapLoadedEventData) {
        debugLog("[Map] on map loaded: event:$eventData in map:$mapLayer", debugPrintable)
        dumpLayerInfo()
        // Load events that arrive while paused are dropped, not replayed later.
        if (event == Lifecycle.Event.ON_PAUSE) return
        callback.setEnabled(true)
    }

    override fun onStyleLoaded(eventData: StyleLoadedEventData) {
        debugLog("[Map] on map style loaded: event:$eventData in map:$mapLayer", debugPrintable)
        dumpLayerInfo()
        if (event == Lifecycle.Event.ON_PAUSE) return
        callback.setEnabled(true)
    }

    override fun onMapClick(point: Point): Boolean {
        debugLog("[Map] on map click: point:$point in map:$mapLayer", debugPrintable)
        return callback.onMapClick(point)
    }

    /**
     * While the callback is showing, this reports the move as handled.
     */
    override fun onMove(detector: MoveGestureDetector): Boolean {
        return callback.isShowing
    }

    /**
     * The callback stays hidden for the whole pan and reappears at onMoveEnd.
     */
    override fun onMoveBegin(detector: MoveGestureDetector) {
        callback.hide()
    }

    override fun onMoveEnd(detector: MoveGestureDetector) {
        callback.show()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        debugLog("[Map] on pause: in map:$mapLayer", debugPrintable)
        // Checked by onMapLoaded and onStyleLoaded.
        event = Lifecycle.Event.ON_PAUSE
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        debugLog("[Map] on resume: in map:$mapLayer", debugPrintable)
        // Lifts the pause check.
        event = Lifecycle.Event.ON_RESUME
    }

    /**
     * Remove the registered listeners and release the style manager.
     */
    override fun release() {
        // Undoes each registration made in init, then releases the style manager.
        debugLog("[Map] release: in map:$mapLayer", debugPrintable)
        mapLayer?.let { GesturesUtils.removeOnMapClickListener(it, this) }
        mapLayer?.let { GesturesUtils.removeOnMoveListener(it, this) }
        mapLayer?.removeOnMapLoadedListener(this)
        mapLayer?.removeOnStyleLoadedListener(this)
        lifecycle?.removeObserver(this)
        style.release()
    }

    companion object {
        /**
         * Negative when a is nearer the point. Features without Point geometry compare equal.
         * Distances are scaled by 1000 and truncated, so with da 0.0123 and db 0.0121 the result
         * is (12.3 - 12.1).toInt() = 0 and the two count as tied.
         */
        private fun compareByDistance(point: Point, a: Feature, b: Feature): Int {
            val ap = a.geometry() as? Point ?: return 0
            val bp = b.geometry() as? Point ?: return 0
            val da = GeoUtils.distance(point, ap)
            val db = GeoUtils.distance(point, bp)
            return ((da * 1000) - (db * 1000)).toInt()
        }

        private fun deliverNearestPromotion(
            onResult: ((MapboxPromotion?) -> Unit)?,
            point: Point,
            parent: MapInternalV10,
            result: Expected<String, List<QueriedFeature>>
        ) {
            // Only a successful result is handled; on an error onResult is not called at all.
            result.value?.let { values ->
                val features = values.map { it.feature }
                // The sort puts the feature nearest the point first. With no features, first is
                // null and onResult receives null.
                val first = features.sortedWith { feature1: Feature, feature2: Feature ->
                    compareByDistance(point, feature1, feature2)
                }.firstOrNull()
                val promotion = first?.let {
                    // Parsing uses the parent's listener as it stands when the query completes,
                    // not when it was issued.
                    PromotionParser.parsePromotion(it, parent.listener)
                }
                onResult?.let { it(promotion) }
            }
        }

        private fun deliverFeatures(
            onResult: ((List<Feature>) -> Unit)?,
            result: Expected<String, List<QueriedFeature>>
        ) {
            // Null on an error result; the next line replaces it with an empty list.
            val features = result.value?.map { it.feature }
            onResult?.let { it(features ?: listOf()) }
        }
    }
}
