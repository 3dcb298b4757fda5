/*
 * Wraps one MapView so a host can load styles, forward lifecycle calls and share the map with
 * helper listeners. The constructor sets up rendering, registers three listeners through the
 * ListenerDispatcher and subscribes to style-data events. Each setMapStyle call deactivates the
 * MapLifecycle registry, disables style observers and starts loadStyle with this object as the
 * callback. onStyleLoaded then reactivates the registry, notifies the host and re-attaches the
 * click listener. The host must forward onStart, onStop, onLowMemory and onDestroy so the view and
 * registry stay in step.
 */
package jp.co.weltalin.android.maps.mapcore

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.mapbox.maps.Event
import com.mapbox.maps.MapEvents
import com.mapbox.maps.MapView
import com.mapbox.maps.Observer
import com.mapbox.maps.RenderCacheOptions
import com.mapbox.maps.Style
import com.mapbox.maps.plugin.attribution.attribution
import com.mapbox.maps.plugin.gestures.addOnMapClickListener
import com.mapbox.maps.plugin.gestures.removeOnMapClickListener
import com.mapbox.maps.plugin.logo.logo
import com.mapbox.maps.plugin.scalebar.scalebar
import com.mapbox.maps.setSmallSize
import jp.co.weltalin.android.maps.mapcore.listeners.ListenerDispatcher
import jp.co.weltalin.android.maps.mapcore.listeners.MapStyleObserver2
import jp.co.weltalin.android.maps.mapcore.listeners.MapViewBinder
import jp.co.weltalin.android.maps.mapcore.listeners.mapclick.OnMapClickListener
import jp.co.weltalin.android.maps.mapcore.observers.MapStyleObserverRegistry
import lifecycle.MapLifecycle

class MapLoader(
    val activity: FragmentActivity,
    val mapView: MapView,
    clickMargin: Float
) : Style.OnStyleLoaded, LifecycleOwner {

    interface StyleLoadedListener {
        fun onStyleLoaded(style: Style)
    }

    interface StyleResetListener {
        fun onStyleReset()
    }

    /**
     * Read once at construction, and listeners reach the map through loader.mapboxMap, so all of
     * them share this instance.
     */
    val mapboxMap = mapView.getMapboxMap()

    /**
     * Lets updateMapClickListener skip the remove call on the first style load, when nothing has
     * been added yet.
     */
    private var clickListenerRegistered = false
    private val lifecycleRegistry = MapLifecycle(this)
    val listenerDispatcher: ListenerDispatcher = ListenerDispatcher(this)
    val mapClickListener: OnMapClickListener = OnMapClickListener(this, clickMargin)
    private val observerRegistry: MapStyleObserverRegistry = MapStyleObserverRegistry(this)
    private val styleObserver: Observer = Observer { event -> onMapEvent(event) }

    var mapStyle: MapStyle? = null
        private set

    private var styleUrl: String? = null
    /**
     * Set true only by a STYLE_DATA_LOADED event and cleared by setMapStyle before each load, so
     * it stays false between a style request and that event.
     */
    private var styleLoaded: Boolean = false
    private var styleLoadedListener: StyleLoadedListener? = null
    private var styleResetListener: StyleResetListener? = null

    init {
        // Render cache is set to the small size before any listener or style work starts.
        mapboxMap.setRenderCacheOptions(RenderCacheOptions.Builder().setSmallSize().build())
        listenerDispatcher.notifyMapReady(mapView.getMapboxMap())
        // addListener calls onMapReady at once, so listeners become ready in this order:
        // MapStyleObserver2, the click listener, then MapViewBinder, which publishes mapView to
        // MapViewHolder.
        listenerDispatcher.addListener(MapStyleObserver2(this))
        listenerDispatcher.addListener(mapClickListener)
        listenerDispatcher.addListener(MapViewBinder(this))

        // Only this event type is subscribed, so onMapEvent never sees other map events.
        mapboxMap.subscribe(styleObserver, listOf(MapEvents.STYLE_DATA_LOADED))

        // Logo, attribution and scale bar are hidden for every map this loader builds.
        mapView.logo.enabled = false
        mapView.attribution.enabled = false
        mapView.scalebar.enabled = false
    }

    private fun onMapEvent(event: Event) {
        when (event.type) {
            MapEvents.STYLE_DATA_LOADED -> {
                styleLoaded = true
            }
        }
    }

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    fun isStyleLoaded() = styleLoaded

    /**
     * The view is destroyed first, then the registry gets ON_DESTROY, then each listener's
     * onDestroy runs, so MapViewBinder clears MapViewHolder last.
     */
    fun onDestroy() {
        mapView.onDestroy()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        listenerDispatcher.destroyListeners()
    }

    fun onLowMemory() {
        mapView.onLowMemory()
    }

    fun onStart() {
        mapView.onStart()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    fun onStop() {
        mapView.onStop()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
    }

    /**
     * A null style is ignored, and so is a style whose url and type both match the current one. A
     * style with the same url but a different type still reloads.
     */
    fun setMapStyle(value: MapStyle?) {
        value ?: return
        if (value.url == styleUrl && value.type == mapStyle?.type) {
            return
        }

        mapStyle = value
        styleUrl = value.url

        // Observers are disabled and the reset listener is told only when the registry reports it
        // is active, so nothing is torn down before the first style arrives.
        if (lifecycleRegistry.isActive()) {
            observerRegistry.disableAll()
            styleResetListener?.onStyleReset()
        }

        // Deactivating and clearing styleLoaded before loadStyle makes the loader report no loaded
        // style until the new one arrives. Passing this object as the callback means onStyleLoaded
        // finishes the sequence.
        lifecycleRegistry.deactivate()
        styleLoaded = false
        mapboxMap.loadStyle(value.getStyle(), this)
    }

    /**
     * Order: the registry becomes active before the host listener runs, and the click listener is
     * re-attached last.
     */
    override fun onStyleLoaded(style: Style) {
        lifecycleRegistry.activate()
        styleLoadedListener?.onStyleLoaded(style)
        updateMapClickListener()
    }

    fun setStyleLoadedListener(listener: StyleLoadedListener?) {
        styleLoadedListener = listener
    }

    fun setStyleResetListener(listener: StyleResetListener?) {
        styleResetListener = listener
    }

    /**
     * Every style load removes the click listener and adds it back, so it stays registered exactly
     * once across repeated style changes.
     */
    private fun updateMapClickListener() {
        if (!clickListenerRegistered) {
            clickListenerRegistered = true
        } else {
            mapboxMap.removeOnMapClickListener(mapClickListener)
        }
        mapboxMap.addOnMapClickListener(mapClickListener)
    }
}
