/*
 * Converts between the app's location types and the compat ones. Results are wrapped as
 * LocationResult2 and callbacks as forwarding objects, while requests are rebuilt with the same
 * interval, fastest interval, priority, displacement and max wait time.
 */
package app.location.compat

import com.mapbox.common.location.compat.LocationEngineCallback
import com.mapbox.common.location.compat.LocationEngineRequest
import com.mapbox.common.location.compat.LocationEngineResult

fun LocationEngineResult.toLocationData(): LocationResult2 = WrapLocationResult(this)

/**
 * Each call makes a new wrapper, so two wraps of one callback are distinct instances.
 */
fun LocationCallback<LocationResult2>.toEngineCallback(): LocationEngineCallback<LocationEngineResult> =
  WrapLocationCallback(this)

fun LocationEngineRequest2.toEngineRequest(): LocationEngineRequest = LocationEngineRequest.Builder(interval)
  .setFastestInterval(fastestInterval)
  .setPriority(priority)
  .setDisplacement(displacement)
  .setMaxWaitTime(maxWaitTime)
  .build()

private fun WrapLocationResult(locationEngineResult: LocationEngineResult) =
  LocationResult2(locationEngineResult)

private fun WrapLocationCallback(
  LocationCallback: LocationCallback<LocationResult2>
): LocationEngineCallback<LocationEngineResult> =
  object : LocationEngineCallback<LocationEngineResult> {
    // The result is converted before forwarding; onFailure passes the exception unchanged.
    override fun onSuccess(result: LocationEngineResult) {
      LocationCallback.onSuccess(result.toLocationData())
    }

    override fun onFailure(exception: Exception) {
      LocationCallback.onFailure(exception)
    }
  }
