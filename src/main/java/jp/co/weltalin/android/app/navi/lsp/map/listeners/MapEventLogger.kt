/*
 * Records map-interaction analytics events through the logger manager. At construction it
 * subscribes to four activity-scoped view models; once the map is ready it also listens to scale
 * and rotate gestures. The map-position stream keeps the latest zoom in a field. Jam-marker logs
 * and pinch logs read that field, and onScaleBegin saves a copy so onScaleEnd can compare zoom
 * before and after. Gesture listeners are added in onMapReady and removed in onDestroy.
 */
package jp.co.weltalin.android.app.navi.lsp.map.listeners

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.mapbox.android.gestures.RotateGestureDetector
import com.mapbox.android.gestures.StandardScaleGestureDetector
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.plugin.gestures.GesturesUtils
import com.mapbox.maps.plugin.gestures.OnRotateListener
import com.mapbox.maps.plugin.gestures.OnScaleListener
import mapposition.MapPositionViewModel
import jp.co.weltalin.android.app.navi.lsp.map.markers.jam.JamMarkerType
import app.result.JamMarkerClickEvent
import app.result.ResultViewModel
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.viewmodels.EventViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MessageEventViewModel
import jp.co.weltalin.android.maps.mapcore.MapLoader
import jp.co.weltalin.android.maps.mapcore.MapPosition
import jp.co.weltalin.android.maps.mapcore.listeners.LoaderListener
import poi.MapClickEvent
import poi.PoiFeature

/**
 * Acts as a LoaderListener tied to the given loader and as a scale and rotate listener for the map
 * that the loader provides.
 */
internal class MapEventLogger(loader: MapLoader, private val loggerManager: CustomLoggerManager) : LoaderListener(loader), OnScaleListener,
    OnRotateListener {
    /**
     * Latest zoom from the map-position stream; it stays 0.0 until the first non-null position
     * arrives.
     */
    private var zoom: Double = 0.0
    /**
     * Zoom saved when a scale gesture starts, kept so it can be compared with the zoom at the end.
     */
    private var previousZoom: Double = 0.0

    init {
        // Each of the four blocks throws IllegalStateException if the loader or its activity is
        // null. The view models are scoped to the activity, so they are the same instances the
        // publishers write to. The loader is the lifecycle owner, so the observers stop when it is
        // destroyed.
        ViewModelProviders.of(this.loader?.activity ?: throw IllegalStateException("Must has a activity"))
            .get(MapPositionViewModel::class.java)
            .apply {
                mapPosition.observe(loader, Observer { updateZoom(it) })
            }

        ViewModelProviders.of(this.loader?.activity ?: throw IllegalStateException("Must has a activity"))
            .get(EventViewModel::class.java)
            .apply {
                events.observe(loader, Observer { logNoteClick(it) })
            }

        ViewModelProviders.of(this.loader?.activity ?: throw IllegalStateException("Must has a activity"))
            .get(ResultViewModel::class.java)
            .apply {
                results.observe(loader, Observer { logAddressClick(it) })
            }

        ViewModelProviders.of(this.loader?.activity ?: throw IllegalStateException("Must has a activity"))
            .get(MessageEventViewModel::class.java)
            .apply {
                messageEvents.observe(loader, Observer { logJamMarkerClick(it) })
            }
    }

    /**
     * Null positions are skipped, so the last known zoom is kept.
     */
    private fun updateZoom(position: MapPosition?) {
        if (position != null) {
            zoom = position.zoom
        }
    }

    /**
     * For example, a JAM marker with status 2 at zoom 14.5 logs "jampoi" with zoom "14.5", the
     * type value and status "2". Other marker types omit status.
     */
    private fun logJamMarkerClick(event: JamMarkerClickEvent?) {
        val param = event ?: return
        val map = hashMapOf("zoom" to zoom.toString(),
            "type" to param.markerType.value)
        if (param.markerType == JamMarkerType.JAM) {
            map["status"] = param.status.toString()
        }
        loggerManager.logEvent("jampoi", map)
    }

    /**
     * The event's content is not read, so every emission logs "addr" with an empty map.
     */
    private fun logAddressClick(event: MapClickEvent?) {
        loggerManager.logEvent("addr", hashMapOf())
    }

    private fun logNoteClick(feature: PoiFeature?) {
        val param = feature ?: return
        // A null or empty type falls back to "poi".
        val type = if (param.type.isNullOrEmpty()) "poi" else param.type
        val map = hashMapOf("type" to type)
        if ("new" == param.status) {
            map["status"] = "new"
        }
        loggerManager.logEvent("note", map)
    }

    /**
     * The listeners are removed only if the loader still has a map.
     */
    override fun onDestroy() {
        loader?.mapboxMap?.let {
            GesturesUtils.removeOnScaleListener(it, this)
            GesturesUtils.removeOnRotateListener(it, this)
        }
    }

    override fun onMapReady(mapboxMap: MapboxMap) {
        GesturesUtils.addOnScaleListener(mapboxMap, this)
        GesturesUtils.addOnRotateListener(mapboxMap, this)
    }

    /**
     * Only the start of a rotation is logged, once per gesture; onRotate and onRotateEnd do
     * nothing.
     */
    override fun onRotateBegin(detector: RotateGestureDetector) {
        loggerManager.logEvent("rotate", hashMapOf())
    }

    override fun onRotate(detector: RotateGestureDetector) {
        // ignore
    }

    override fun onRotateEnd(detector: RotateGestureDetector) {
        // ignore
    }

    override fun onScaleBegin(detector: StandardScaleGestureDetector) {
        previousZoom = zoom
    }

    override fun onScale(detector: StandardScaleGestureDetector) {
        // ignore
    }

    /**
     * For example, zoom 15.0 at the start and 13.0 at the end gives previousZoom > zoom, so
     * "pinchout" is logged with bfrscl "15.0" and aftscl "13.0". Equal zooms fall to "pinchin".
     */
    override fun onScaleEnd(detector: StandardScaleGestureDetector) {
        val logInfo = hashMapOf("bfrscl" to previousZoom.toString(),
            "aftscl" to zoom.toString())
        if (previousZoom > zoom) {
            loggerManager.logEvent("pinchout", logInfo)
        } else {
            loggerManager.logEvent("pinchin", logInfo)
        }
    }
}
