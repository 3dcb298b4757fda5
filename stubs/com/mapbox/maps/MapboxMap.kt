// Stand-in for the Mapbox Maps SDK (plain, draws nothing): the map of a MapView. It keeps the camera and the style,
// projects between coordinates and screen pixels (Web Mercator, 512-pixel tiles, rotated by the bearing around the
// centre of the padded view; pitch is kept but not drawn), and calls the listeners that the code registers:
// - camera-change listeners on each camera change, then (posted to the main thread, once per burst) map-idle ones;
// - after loadStyle (posted): "style-data-loaded" observers, style-loaded listeners, the style callback, and on the
//   first style "map-loaded" observers and map-loaded listeners, then map-idle listeners.
// Feature queries answer from the GeoJSON sources of the style: a feature counts as rendered by a visible layer
// that draws its source (within the layer's zoom range and filter) when one of its coordinates projects into the
// queried box, or within TAP_TOLERANCE pixels of a queried point, and a polygon also when the centre of the box lies
// within its outer ring (an area that fills the screen). Queries and render-thread tasks run at once.
package com.mapbox.maps

import android.os.Handler
import android.os.Looper
import com.mapbox.bindgen.Expected
import com.mapbox.geojson.Feature
import com.mapbox.geojson.MultiPolygon
import com.mapbox.geojson.Point
import com.mapbox.geojson.Polygon
import com.mapbox.maps.extension.observable.eventdata.CameraChangedEventData
import com.mapbox.maps.extension.observable.eventdata.MapIdleEventData
import com.mapbox.maps.extension.observable.eventdata.MapLoadedEventData
import com.mapbox.maps.extension.observable.eventdata.StyleLoadedEventData
import com.mapbox.maps.extension.style.StyleContract
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.layers.addLayer
import com.mapbox.maps.extension.style.layers.addLayerAbove
import com.mapbox.maps.extension.style.layers.addLayerBelow
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.plugin.animation.CameraAnimationsPlugin
import com.mapbox.maps.plugin.delegates.listeners.OnCameraChangeListener
import com.mapbox.maps.plugin.delegates.listeners.OnMapIdleListener
import com.mapbox.maps.plugin.delegates.listeners.OnMapLoadErrorListener
import com.mapbox.maps.plugin.delegates.listeners.OnMapLoadedListener
import com.mapbox.maps.plugin.delegates.listeners.OnStyleLoadedListener
import com.mapbox.maps.plugin.gestures.GesturesPlugin
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.log2
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.tan

class MapboxMap internal constructor(private val mapView: MapView) {

    private val handler = Handler(Looper.getMainLooper())

    private var camera = CameraState(Point.fromLngLat(0.0, 0.0), EdgeInsets(0.0, 0.0, 0.0, 0.0), 0.0, 0.0, 0.0)
    private var minZoom = 0.0
    private var maxZoom = 22.0
    private var minPitch = 0.0
    private var maxPitch = 85.0

    private var currentStyle: Style? = null
    private var mapLoaded = false
    private val pendingStyleCallbacks = ArrayList<Style.OnStyleLoaded>()
    private var idlePosted = false

    private val cameraChangeListeners = CopyOnWriteArrayList<OnCameraChangeListener>()
    private val mapIdleListeners = CopyOnWriteArrayList<OnMapIdleListener>()
    private val styleLoadedListeners = CopyOnWriteArrayList<OnStyleLoadedListener>()
    private val mapLoadedListeners = CopyOnWriteArrayList<OnMapLoadedListener>()
    private val mapLoadErrorListeners = CopyOnWriteArrayList<OnMapLoadErrorListener>()
    private val observers = CopyOnWriteArrayList<Pair<Observer, List<String>>>()

    val resourceOptions: ResourceOptions = ResourceOptionsManager.getDefault(mapView.context).resourceOptions

    // --- style

    /** The style once it has loaded, else null. */
    val style: Style? @JvmName("style") get() = currentStyle?.takeIf { it.isStyleLoaded }

    fun getStyle(): Style? = style

    /** Calls back with the style now if it has loaded, else once it has. */
    fun getStyle(onStyleLoaded: Style.OnStyleLoaded) {
        style?.let { onStyleLoaded.onStyleLoaded(it); return }
        pendingStyleCallbacks.add(onStyleLoaded)
    }

    fun loadStyleUri(styleUri: String) {
        loadStyle(com.mapbox.maps.extension.style.style(styleUri) {}, null)
    }

    fun loadStyle(styleExtension: StyleContract.StyleExtension, onStyleLoaded: Style.OnStyleLoaded?) {
        loadStyle(styleExtension, null, onStyleLoaded, null)
    }

    /** A new style replaces the current one at once; the callbacks follow on the main thread. */
    fun loadStyle(
        styleExtension: StyleContract.StyleExtension,
        transitionOptions: TransitionOptions?,
        onStyleLoaded: Style.OnStyleLoaded?,
        onMapLoadErrorListener: OnMapLoadErrorListener?,
    ) {
        val newStyle = Style(styleExtension.styleUri)
        currentStyle = newStyle
        styleExtension.sources.forEach { newStyle.addSource(it) }
        styleExtension.layers.forEach { (layer, position) ->
            when {
                position.above != null -> newStyle.addLayerAbove(layer, position.above)
                position.below != null -> newStyle.addLayerBelow(layer, position.below)
                position.at != null -> newStyle.insertLayer(layer, position.at)
                else -> newStyle.addLayer(layer)
            }
        }
        handler.post {
            if (currentStyle !== newStyle) return@post
            newStyle.setLoaded()
            notifyObservers(MapEvents.STYLE_DATA_LOADED)
            styleLoadedListeners.forEach { it.onStyleLoaded(StyleLoadedEventData()) }
            onStyleLoaded?.onStyleLoaded(newStyle)
            val waiting = pendingStyleCallbacks.toList()
            pendingStyleCallbacks.clear()
            waiting.forEach { it.onStyleLoaded(newStyle) }
            if (!mapLoaded) {
                mapLoaded = true
                notifyObservers("map-loaded")
                mapLoadedListeners.forEach { it.onMapLoaded(MapLoadedEventData()) }
            }
            postIdle()
        }
    }

    // --- camera

    val cameraState: CameraState @JvmName("cameraState") get() = camera

    fun getCameraState(): CameraState = camera

    /** Applies the fields that are set, within the camera bounds, and tells the camera-change listeners. */
    fun setCamera(options: CameraOptions) {
        val anchorBefore = options.anchor?.let { coordinateForPixel(it) }
        val next = CameraState(
            options.center ?: camera.center,
            options.padding ?: camera.padding,
            (options.zoom ?: camera.zoom).coerceIn(minZoom, maxZoom),
            options.bearing ?: camera.bearing,
            (options.pitch ?: camera.pitch).coerceIn(minPitch, maxPitch),
        )
        camera = next
        if (anchorBefore != null && options.center == null) {
            // Zooming or rotating about an anchor keeps the coordinate under it in place.
            val moved = coordinateForPixel(options.anchor!!)
            camera = next.copy(center = Point.fromLngLat(
                next.center.longitude() + anchorBefore.longitude() - moved.longitude(),
                next.center.latitude() + anchorBefore.latitude() - moved.latitude(),
            ))
        }
        cameraChangeListeners.forEach { it.onCameraChanged(CameraChangedEventData()) }
        postIdle()
    }

    fun setBounds(options: CameraBoundsOptions) {
        options.minZoom?.let { minZoom = it }
        options.maxZoom?.let { maxZoom = it }
        options.minPitch?.let { minPitch = it }
        options.maxPitch?.let { maxPitch = it }
    }

    /** The camera that fits the bounds into the view less the padding, at this bearing and pitch. */
    fun cameraForCoordinateBounds(bounds: CoordinateBounds, padding: EdgeInsets?, bearing: Double?, pitch: Double?): CameraOptions =
        cameraForCoordinates(listOf(bounds.southwest, bounds.northeast), padding, bearing, pitch)

    fun cameraForCoordinates(coordinates: List<Point>, padding: EdgeInsets?, bearing: Double?, pitch: Double?): CameraOptions {
        val inset = padding ?: EdgeInsets(0.0, 0.0, 0.0, 0.0)
        if (coordinates.isEmpty()) return CameraOptions.Builder().padding(inset).bearing(bearing).pitch(pitch).build()
        val world = coordinates.map { worldPixel(it, 0.0) }
        val minX = world.minOf { it.first }
        val maxX = world.maxOf { it.first }
        val minY = world.minOf { it.second }
        val maxY = world.maxOf { it.second }
        val center = unproject((minX + maxX) / 2, (minY + maxY) / 2, 0.0)
        // The box at zoom 0 turned by the bearing, against the free part of the view.
        val rad = Math.toRadians(bearing ?: 0.0)
        val w = (maxX - minX) * kotlin.math.abs(cos(rad)) + (maxY - minY) * kotlin.math.abs(sin(rad))
        val h = (maxX - minX) * kotlin.math.abs(sin(rad)) + (maxY - minY) * kotlin.math.abs(cos(rad))
        val freeW = mapView.width - inset.left - inset.right
        val freeH = mapView.height - inset.top - inset.bottom
        val zoom = if (w <= 0.0 && h <= 0.0 || freeW <= 0.0 || freeH <= 0.0) {
            camera.zoom
        } else {
            log2(min(if (w > 0) freeW / w else Double.MAX_VALUE, if (h > 0) freeH / h else Double.MAX_VALUE)).coerceIn(minZoom, maxZoom)
        }
        return CameraOptions.Builder().center(center).padding(inset).zoom(zoom).bearing(bearing).pitch(pitch).build()
    }

    fun isGestureInProgress(): Boolean = gesturesPlugin.isGestureInProgress

    // --- projection

    /** The size of the map view in pixels. */
    val size: Size get() = Size(mapView.width.toFloat(), mapView.height.toFloat())

    fun pixelForCoordinate(coordinate: Point): ScreenCoordinate {
        val (cx, cy) = worldPixel(camera.center, camera.zoom)
        val (px, py) = worldPixel(coordinate, camera.zoom)
        val rad = Math.toRadians(-camera.bearing)
        val dx = px - cx
        val dy = py - cy
        val (sx, sy) = screenCenter()
        return ScreenCoordinate(sx + dx * cos(rad) - dy * sin(rad), sy + dx * sin(rad) + dy * cos(rad))
    }

    fun coordinateForPixel(pixel: ScreenCoordinate): Point {
        val (sx, sy) = screenCenter()
        val rad = Math.toRadians(camera.bearing)
        val dx = pixel.x - sx
        val dy = pixel.y - sy
        val (cx, cy) = worldPixel(camera.center, camera.zoom)
        return unproject(cx + dx * cos(rad) - dy * sin(rad), cy + dx * sin(rad) + dy * cos(rad), camera.zoom)
    }

    fun coordinatesForPixels(pixels: List<ScreenCoordinate>): List<Point> = pixels.map { coordinateForPixel(it) }

    fun getMetersPerPixelAtLatitude(latitude: Double): Double =
        cos(Math.toRadians(latitude)) * 2 * PI * EARTH_RADIUS / worldSize(camera.zoom)

    fun projectedMetersForCoordinate(point: Point) = ProjectedMeters(
        EARTH_RADIUS * ln(tan(PI / 4 + Math.toRadians(clampLat(point.latitude())) / 2)),
        EARTH_RADIUS * Math.toRadians(point.longitude()),
    )

    fun coordinateForProjectedMeters(meters: ProjectedMeters): Point = Point.fromLngLat(
        Math.toDegrees(meters.easting / EARTH_RADIUS),
        Math.toDegrees(2 * atan(exp(meters.northing / EARTH_RADIUS)) - PI / 2),
    )

    private fun screenCenter(): Pair<Double, Double> {
        val p = camera.padding
        return Pair(p.left + (mapView.width - p.left - p.right) / 2, p.top + (mapView.height - p.top - p.bottom) / 2)
    }

    private fun worldSize(zoom: Double) = TILE_SIZE * Math.pow(2.0, zoom)

    private fun clampLat(lat: Double) = lat.coerceIn(-MAX_LAT, MAX_LAT)

    private fun worldPixel(point: Point, zoom: Double): Pair<Double, Double> {
        val size = worldSize(zoom)
        val phi = Math.toRadians(clampLat(point.latitude()))
        return Pair((point.longitude() + 180) / 360 * size, (1 - ln(tan(PI / 4 + phi / 2)) / PI) / 2 * size)
    }

    private fun unproject(x: Double, y: Double, zoom: Double): Point {
        val size = worldSize(zoom)
        val lng = x / size * 360 - 180
        val lat = Math.toDegrees(2 * atan(exp((1 - 2 * y / size) * PI)) - PI / 2)
        return Point.fromLngLat(lng, lat)
    }

    // --- queries

    fun queryRenderedFeatures(geometry: RenderedQueryGeometry, options: RenderedQueryOptions, callback: QueryFeaturesCallback) {
        val style = style
        if (style == null) {
            callback.run(Expected.failure("Style is not loaded"))
            return
        }
        val xs = geometry.coordinates.map { it.x }
        val ys = geometry.coordinates.map { it.y }
        val tolerance = if (geometry.coordinates.size == 1) TAP_TOLERANCE else 0.0
        val minX = xs.minOrNull()!! - tolerance
        val maxX = xs.maxOrNull()!! + tolerance
        val minY = ys.minOrNull()!! - tolerance
        val maxY = ys.maxOrNull()!! + tolerance
        val result = ArrayList<QueriedFeature>()
        // Top layer first, as the features would be hit.
        style.styleLayers.asReversed().forEach { info ->
            if (options.layerIds != null && info.id !in options.layerIds) return@forEach
            val layer = style.findLayer(info.id) ?: return@forEach
            if (!layer.isShownAt(camera.zoom)) return@forEach
            val source = layer.sourceId?.let { style.findSource(it) } as? GeoJsonSource ?: return@forEach
            source.features.forEach { feature ->
                val hit = coordinatesOf(feature).any { point ->
                    val s = pixelForCoordinate(point)
                    s.x in minX..maxX && s.y in minY..maxY
                } || outerRings(feature).any { ring ->
                    encloses(ring.map { pixelForCoordinate(it) }, (minX + maxX) / 2, (minY + maxY) / 2)
                }
                if (hit && passes(layer.getProperty("filter"), feature) && passes(options.filter, feature)) {
                    result.add(QueriedFeature(feature))
                }
            }
        }
        callback.run(Expected.success(result))
    }

    /** Every feature of the GeoJSON source that passes the filter of the options. */
    fun querySourceFeatures(sourceId: String, options: SourceQueryOptions, callback: QueryFeaturesCallback) {
        val source = style?.findSource(sourceId) as? GeoJsonSource
        if (source == null) {
            callback.run(Expected.failure("Source $sourceId is not in style"))
            return
        }
        callback.run(Expected.success(source.features.filter { passes(options.filter, it) }
            .map { QueriedFeature(it) }))
    }

    private fun Layer.isShownAt(zoom: Double): Boolean =
        visibility != Visibility.NONE && zoom >= (minZoom ?: 0.0) && zoom < (maxZoom ?: 24.0)

    private fun passes(filter: Any?, feature: Feature): Boolean =
        filter !is Expression || Expression.evaluate(filter, feature, camera.zoom) != false

    private fun outerRings(feature: Feature): List<List<Point>> = when (val geometry = feature.geometry()) {
        is Polygon -> listOfNotNull(geometry.outer()?.coordinates())
        is MultiPolygon -> geometry.polygons().mapNotNull { it.outer()?.coordinates() }
        else -> emptyList()
    }

    /** Whether the pixel lies within the ring (even-odd rule). */
    private fun encloses(ring: List<ScreenCoordinate>, x: Double, y: Double): Boolean {
        var inside = false
        for (i in ring.indices) {
            val a = ring[i]
            val b = ring[(i + ring.size - 1) % ring.size]
            if ((a.y > y) != (b.y > y) && x < (b.x - a.x) * (y - a.y) / (b.y - a.y) + a.x) inside = !inside
        }
        return inside
    }

    private fun coordinatesOf(feature: Feature): List<Point> {
        val geometry = feature.geometry() ?: return emptyList()
        val json = geometry.toJson()
        return Regex("""\[\s*(-?[\d.eE+-]+)\s*,\s*(-?[\d.eE+-]+)""").findAll(json)
            .map { Point.fromLngLat(it.groupValues[1].toDouble(), it.groupValues[2].toDouble()) }.toList()
    }

    /** Runs the task at once on the calling thread: the stand-in has no render thread. */
    fun executeOnRenderThread(task: Runnable) {
        task.run()
    }

    fun setRenderCacheOptions(options: RenderCacheOptions) = Unit

    // --- listeners

    fun addOnCameraChangeListener(listener: OnCameraChangeListener) = cameraChangeListeners.addIfAbsent(listener)
    fun removeOnCameraChangeListener(listener: OnCameraChangeListener) = cameraChangeListeners.remove(listener)
    fun addOnMapIdleListener(listener: OnMapIdleListener) = mapIdleListeners.addIfAbsent(listener)
    fun removeOnMapIdleListener(listener: OnMapIdleListener) = mapIdleListeners.remove(listener)
    fun addOnStyleLoadedListener(listener: OnStyleLoadedListener) = styleLoadedListeners.addIfAbsent(listener)
    fun removeOnStyleLoadedListener(listener: OnStyleLoadedListener) = styleLoadedListeners.remove(listener)
    fun addOnMapLoadedListener(listener: OnMapLoadedListener) = mapLoadedListeners.addIfAbsent(listener)
    fun removeOnMapLoadedListener(listener: OnMapLoadedListener) = mapLoadedListeners.remove(listener)
    fun addOnMapLoadErrorListener(listener: OnMapLoadErrorListener) = mapLoadErrorListeners.addIfAbsent(listener)
    fun removeOnMapLoadErrorListener(listener: OnMapLoadErrorListener) = mapLoadErrorListeners.remove(listener)

    /** Calls the observer with each event of these types ("style-data-loaded", "map-loaded", ...). */
    fun subscribe(observer: Observer, events: List<String>) {
        observers.add(observer to events)
    }

    fun unsubscribe(observer: Observer) {
        observers.removeAll { it.first === observer }
    }

    private fun notifyObservers(type: String) {
        observers.filter { type in it.second }.forEach { it.first.onEvent(Event(type)) }
    }

    private fun postIdle() {
        if (idlePosted) return
        idlePosted = true
        handler.post {
            idlePosted = false
            mapIdleListeners.forEach { it.onMapIdle(MapIdleEventData()) }
        }
    }

    // --- plugins of the view

    private val gesturesPlugin: GesturesPlugin get() = mapView.getPlugin(MapView.GESTURES_PLUGIN_ID)!!

    fun <T> gesturesPlugin(block: GesturesPlugin.() -> T): T = gesturesPlugin.block()

    fun <T> cameraAnimationsPlugin(block: CameraAnimationsPlugin.() -> T): T =
        mapView.getPlugin<CameraAnimationsPlugin>(MapView.CAMERA_PLUGIN_ID)!!.block()

    private companion object {
        const val TILE_SIZE = 512.0
        const val EARTH_RADIUS = 6378137.0
        const val MAX_LAT = 85.051128779806
        const val TAP_TOLERANCE = 16.0
    }
}
