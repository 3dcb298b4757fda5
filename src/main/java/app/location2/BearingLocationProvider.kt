package app.location2

import android.animation.ValueAnimator
import android.content.Context
import android.location.Location
import android.os.Looper
import app.location.compat.LocationCallback
import app.location.compat.LocationEngine2
import app.location.compat.LocationEngineRequest2
import app.location.compat.LocationResult2
import com.mapbox.geojson.Point
import com.mapbox.maps.plugin.PuckBearingSource
import com.mapbox.maps.plugin.locationcomponent.LocationConsumer
import com.mapbox.maps.plugin.locationcomponent.LocationConsumer2
import com.mapbox.maps.plugin.locationcomponent.LocationProvider
import jp.co.weltalin.android.app.navi.lsp.map.observers.LocationUpdateFilter

/**
 * The map's location provider: positions come from the location engine, the bearing from the
 * compass (HEADING) or from the course of each fix (COURSE). Each registered consumer gets them
 * through its own LocationUpdateFilter with the shared config, so a change of the config's
 * thresholds applies to all. While paused nothing is passed on.
 */
class BearingLocationProvider(
    context: Context,
    private val locationEngine: LocationEngine2,
    private val config: LocationUpdateFilter.FilterConfig
) : LocationProvider, LocationCallback<LocationResult2>, LocationCompassProvider.CompassListener {

    private val compassProvider = LocationCompassProvider(context)
    private val filters = LinkedHashMap<LocationConsumer, LocationUpdateFilter>()
    private var bearingSource = PuckBearingSource.HEADING
    private var paused = false

    fun setPuckBearingSource(source: PuckBearingSource) {
        if (bearingSource == source) return
        bearingSource = source
        if (filters.isNotEmpty()) {
            if (source == PuckBearingSource.HEADING) compassProvider.addListener(this) else compassProvider.removeListener(this)
        }
    }

    fun setPaused(paused: Boolean) {
        this.paused = paused
        filters.values.forEach { it.suspended = paused }
    }

    /**
     * Sends the last position, bearing and accuracy to every consumer again.
     */
    fun refreshLocation() {
        filters.values.forEach { it.forwardLastUpdates() }
    }

    override fun registerLocationConsumer(locationConsumer: LocationConsumer) {
        if (filters.containsKey(locationConsumer)) return
        val delegate = locationConsumer as? LocationConsumer2 ?: AccuracyIgnoringConsumer(locationConsumer)
        filters[locationConsumer] = LocationUpdateFilter(delegate, config).also { it.suspended = paused }
        if (filters.size == 1) {
            locationEngine.requestLocationUpdates(LocationEngineRequest2.Builder(UPDATE_INTERVAL_MILLIS).build(), this, Looper.getMainLooper())
            if (bearingSource == PuckBearingSource.HEADING) compassProvider.addListener(this)
        }
    }

    override fun unRegisterLocationConsumer(locationConsumer: LocationConsumer) {
        if (filters.remove(locationConsumer) == null) return
        if (filters.isEmpty()) {
            locationEngine.removeLocationUpdates(this)
            compassProvider.removeListener(this)
        }
    }

    override fun onSuccess(result: LocationResult2) {
        val location: Location = result.locations.lastOrNull() ?: return
        val point = Point.fromLngLat(location.longitude, location.latitude)
        for (filter in filters.values.toList()) {
            filter.onLocationUpdated(point)
            if (location.hasAccuracy()) filter.onAccuracyRadiusUpdated(location.accuracy.toDouble())
            if (bearingSource == PuckBearingSource.COURSE && location.hasBearing()) filter.onBearingUpdated(location.bearing.toDouble())
        }
    }

    override fun onFailure(exception: Exception) = Unit

    override fun onCompassChanged(heading: Float) {
        if (bearingSource != PuckBearingSource.HEADING) return
        filters.values.toList().forEach { it.onBearingUpdated(heading.toDouble()) }
    }

    /**
     * A consumer that takes no accuracy radius gets none.
     */
    private class AccuracyIgnoringConsumer(private val consumer: LocationConsumer) : LocationConsumer2, LocationConsumer by consumer {
        override fun onAccuracyRadiusUpdated(vararg radius: Double, options: (ValueAnimator.() -> Unit)?) = Unit
        override fun onPuckAccuracyRadiusAnimatorDefaultOptionsUpdated(options: ValueAnimator.() -> Unit) = Unit
    }

    private companion object {
        const val UPDATE_INTERVAL_MILLIS = 1000L
    }
}
