/*
 * Simulates a location source that reports a settable position and bearing instead of real fixes.
 * It acts as a location engine that hands fixes to one stored callback, and as a Mapbox location
 * provider that pushes points to one consumer. Position changes arrive through setPosition,
 * refreshLocation or as an observer of a LocationStateNotifier, and each goes through
 * getLastLocation. That method delivers the fix at once and again three seconds later, and a newer
 * call cancels the repeat still waiting from an older one.
 */
package jp.co.weltalin.android.app.carnavi.map

import android.annotation.SuppressLint
import android.location.Location
import android.os.Handler
import android.os.Looper
import app.location.compat.LocationCallback
import app.location.compat.LocationEngine2
import app.location.compat.LocationEngineRequest2
import app.location.compat.LocationResult2
import app.navi.notify.LocationStateNotifier
import com.mapbox.geojson.Point
import com.mapbox.maps.plugin.locationcomponent.LocationConsumer
import com.mapbox.maps.plugin.locationcomponent.LocationProvider
import java.util.Observable
import java.util.Observer

internal class DummyLocationProvider : LocationEngine2, LocationProvider, Observer {
    private var callback: LocationCallback<LocationResult2>? = null
    private var locationConsumer: LocationConsumer? = null
    /**
     * Starts at a fixed coordinate so getLastLocation succeeds before any position is set; setting
     * null makes later requests fail instead.
     */
    private var position: LatLng? = LatLng(35.681382, 139.766084)
    private var bearing: Double = 0.0
    /**
     * Snapshot taken in getLastLocation and replayed by the delayed runnable, so later changes to
     * position do not alter the repeated fix.
     */
    private var lastPosition: LatLng = position!!
    private var lastBearing: Double = bearing
    private var handler: Handler? = null
    private var pendingRunnable: Runnable? = null

    /**
     * Clears the stored callback whatever argument is passed, and cancels any pending repeat so it
     * cannot fire afterwards.
     */
    override fun removeLocationUpdates(callback: LocationCallback<LocationResult2>) {
        this.callback = null
        if (handler != null && pendingRunnable != null) {
            handler?.removeCallbacks(pendingRunnable)
            handler = null
            pendingRunnable = null
        }
    }

    /**
     * Only stores the callback; the request and looper are ignored, and no fix is sent until
     * getLastLocation runs.
     */
    override fun requestLocationUpdates(
        request: LocationEngineRequest2,
        callback: LocationCallback<LocationResult2>,
        looper: Looper?
    ) {
        this.callback = callback
    }

    override fun getLastLocation(callback: LocationCallback<LocationResult2>) {
        val position = position

        if (position == null) {
            callback.onFailure(RuntimeException("No location"))
            return
        }

        val location = Location("yj_dummy")
        location.latitude = position.latitude
        location.longitude = position.longitude
        location.bearing = bearing.toFloat()
        callback.onSuccess(LocationResult2.create(location))

        // A newer fix replaces any repeat still waiting, so at most one delayed delivery is
        // pending at a time.
        if (handler != null && pendingRunnable != null) {
            handler?.removeCallbacks(pendingRunnable)
            handler = null
            pendingRunnable = null
        }

        lastPosition = LatLng(position.latitude, position.longitude)
        lastBearing = bearing
        // Delivers the same fix once more after a delay.
        pendingRunnable = object : Runnable {
            override fun run() {
                val location = Location("yj_dummy")
                location.latitude = lastPosition.latitude
                location.longitude = lastPosition.longitude
                location.bearing = lastBearing.toFloat()
                // pushToConsumer reads the current position and bearing fields, not the snapshot
                // taken above.
                pushToConsumer()
                callback.onSuccess(LocationResult2.create(location))
                handler?.removeCallbacks(this)
                handler = null
                pendingRunnable = null
            }
        }
        pushToConsumer()
        // Handler() binds to the calling thread's Looper, so this must run on a thread that has
        // one; the repeat fires after 3000 ms.
        handler = Handler().also {
            it.postDelayed(pendingRunnable, 3000)
        }
    }

    @SuppressLint("MissingPermission")
    fun refreshLocation() {
        callback?.also {
            this.getLastLocation(it)
        }
    }

    /**
     * Passing null makes the immediate delivery report failure through onFailure when a callback
     * is stored.
     */
    @SuppressLint("MissingPermission")
    fun setPosition(position: LatLng?) {
        this.position = position
        callback?.also {
            this.getLastLocation(it)
        }
    }

    override fun registerLocationConsumer(locationConsumer: LocationConsumer) {
        this.locationConsumer = locationConsumer
    }

    override fun unRegisterLocationConsumer(locationConsumer: LocationConsumer) {
        this.locationConsumer = null
    }

    /**
     * A null position is sent to the consumer as longitude 0, latitude 0.
     */
    private fun pushToConsumer() {
        val point = Point.fromLngLat(
            position?.longitude ?: 0.0,
            position?.latitude ?: 0.0
        )
        locationConsumer?.onLocationUpdated(point)
        locationConsumer?.onBearingUpdated(bearing)
    }

    /**
     * Notifications from any other observable are ignored; a LocationStateNotifier's position and
     * bearing replace the stored ones before redelivery.
     */
    @SuppressLint("MissingPermission")
    override fun update(observable: Observable?, data: Any?) {
        if (observable is LocationStateNotifier) {
            this.position = observable.position
            this.bearing = observable.bearing.toDouble()
            callback?.also {
                this.getLastLocation(it)
            }
        }
    }
}
