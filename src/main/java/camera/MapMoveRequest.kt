package camera

import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions

public data class MapMoveRequest @JvmOverloads constructor(
    val lat: Double? = null,
    val lng: Double? = null,
    val zoom: Double? = null,
    val pitch: Double? = null,
    val bearing: Double? = null,
    val animation: Boolean = true,
    val forceMove: Boolean
) {
    // A request without a position, pitch, zoom or bearing starts out as already handled.
    private var handled: Boolean = !((lat != null && lng != null) || pitch != null || zoom != null || bearing != null)
    /**
     * Starts equal to handled, so only requests without position, pitch, zoom or bearing begin
     * needing an update.
     */
    public var needsUpdate: Boolean = handled
        private set

    public fun toCameraOptions(): CameraOptions = CameraOptions.Builder()
        .apply {
            // The center is set only when both coordinates exist; one alone is ignored.
            if (lat != null && lng != null) {
                // Point takes longitude first, then latitude.
                center(Point.fromLngLat(lng, lat))
            }
            pitch?.let { pitch(it) }
            zoom?.let { zoom(it) }
            bearing?.let { bearing(it) }
        }
        .build()

    /**
     * Returns false exactly once for a pending request, then true on every later call.
     */
    public fun tryHandle(): Boolean {
        if (handled) return true
        return false.also { handled = true }
    }

    public fun requestUpdate() {
        needsUpdate = true
    }

    public override fun toString(): String {
        return "MapMoveRequest(" +
            "lat=$lat, lng=$lng, zoom=$zoom, " +
            "pitch=$pitch, bearing=$bearing, " +
            "animation=$animation, forceMove=$forceMove)"
    }
}
