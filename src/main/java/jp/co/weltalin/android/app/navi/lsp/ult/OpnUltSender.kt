/*
 * Logs an "opn" event carrying a geohash of the device location to the town map logger. send needs
 * a network connection and location permission. It then encodes the last known location at once,
 * or, if there is none, fetches the current location in the background and logs it when it
 * arrives.
 */
package jp.co.weltalin.android.app.navi.lsp.ult

import android.content.Context
import android.location.Location
import androidx.fragment.app.FragmentActivity
import java.util.concurrent.TimeUnit
import jp.co.weltalin.android.app.navi.lsp.models.LocationProvider2
import jp.co.weltalin.android.app.navi.lsp.utils.GeoHashUtils
import jp.co.weltalin.android.app.navi.lsp.utils.IndoorLocationController
import jp.co.weltalin.android.app.navi.lsp.utils.NetworkUtils
import rx.schedulers.Schedulers

class OpnUltSender(private val context: Context) {
    private fun logGeoHash(geoHash5: String) {
        CustomLoggerManager.getTownMapCustomLogger().logEvent(
            "opn", hashMapOf(
                "geohash" to geoHash5
            )
        )
    }

    /**
     * The request is limited to 5 seconds and runs on the io scheduler. Errors go to ignoreError,
     * which does nothing, so no event is sent.
     */
    private fun sendUltFromOptAsync() = LocationProvider2(context)
        .getCurrentLocation(5L, TimeUnit.SECONDS)
        .subscribeOn(Schedulers.io())
        .subscribe(
            { location: Location -> logGeoHash(GeoHashUtils.encode(location.latitude, location.longitude, 7)) },
            { e: Throwable -> ignoreError(e) }
        )

    fun send(activity: FragmentActivity) {
        if (!NetworkUtils.isConnected()) return
        if (!IndoorLocationController.getInstance().updatePermissionState(activity)) return
        val lastLocation = IndoorLocationController.getInstance().lastLocation
        if (lastLocation != null) {
            // A null encoding ends the call with nothing logged.
            val geoHash5 = GeoHashUtils.encode(lastLocation.latitude, lastLocation.longitude, 7) ?: return
            logGeoHash(geoHash5)
        } else {
            sendUltFromOptAsync()
        }
    }

    companion object {
        private fun ignoreError(e: Throwable) {
        }
    }
}
