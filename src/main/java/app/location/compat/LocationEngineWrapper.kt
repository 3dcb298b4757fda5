/*
 * Adapts a compat LocationEngine to LocationEngine2 by wrapping each caller callback in an engine
 * callback and each request in an engine request. The callbacks map records which engine callback
 * was registered for which caller callback, so removal can hand that same instance back to the
 * engine.
 */
package app.location.compat

import android.annotation.SuppressLint
import android.os.Looper
import com.mapbox.common.location.compat.LocationEngine
import com.mapbox.common.location.compat.LocationEngineCallback
import com.mapbox.common.location.compat.LocationEngineResult

@SuppressLint("MissingPermission")
class LocationEngineWrapper(
  private val compatEngine: LocationEngine
) : LocationEngine2 {

  /**
   * Stores the exact wrapper passed to compatEngine, because toEngineCallback builds a new object
   * on every call.
   */
  private val callbacks = HashMap<
      LocationCallback<LocationResult2>,
      LocationEngineCallback<LocationEngineResult>>()

  override fun removeLocationUpdates(callback: LocationCallback<LocationResult2>) {
    // Callbacks never registered are ignored.
    callbacks.remove(callback)?.let { compatEngine.removeLocationUpdates(it) }
  }

  override fun requestLocationUpdates(
    request: LocationEngineRequest2,
    callback: LocationCallback<LocationResult2>,
    looper: Looper?
  ) {
    // A callback already registered is ignored even if request or looper differ; remove it first
    // to change them.
    if (callbacks[callback] == null) {
      val engineCallback = callback.toEngineCallback()
      callbacks[callback] = engineCallback
      compatEngine.requestLocationUpdates(request.toEngineRequest(), engineCallback, looper)
    }
  }

  override fun getLastLocation(callback: LocationCallback<LocationResult2>) {
    // This wrapper is not stored in the map, so removeLocationUpdates has nothing to remove for
    // it.
    compatEngine.getLastLocation(callback.toEngineCallback())
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as LocationEngineWrapper

    if (compatEngine != other.compatEngine) return false
    // Equality and hashCode include the live callback map, so both change as callbacks are added
    // or removed.
    if (callbacks != other.callbacks) return false

    return true
  }

  override fun hashCode(): Int {
    var result = compatEngine.hashCode()
    result = 31 * result + callbacks.hashCode()
    return result
  }

  override fun toString(): String {
    return "LocationEngineCommonCompat(compatEngine=$compatEngine, callbacks=$callbacks)"
  }
}
