/*
 * Location callback whose success and failure handlers ignore every result, passed when
 * BicycleNaviFragment requests updates.
 */
package jp.co.weltalin.android.app.carnavi.fragments.route

import app.location.compat.LocationCallback as LocationCallback2
import app.location.compat.LocationResult2

class LocationCallback : LocationCallback2<LocationResult2> {
    override fun onSuccess(result: LocationResult2?) {

    }

    override fun onFailure(exception: Exception) {
    }
}
