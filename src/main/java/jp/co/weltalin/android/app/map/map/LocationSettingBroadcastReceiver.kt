/*
 * Turns each broadcast it receives into a callback saying whether location is currently available,
 * as judged by LocationPermissionUtils. notifyLocationAvailability can also be called directly to
 * push the current state without a broadcast.
 */
package jp.co.weltalin.android.app.map.map

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import jp.co.weltalin.android.app.navi.lsp.utils.LocationPermissionUtils
import java.util.function.Consumer

class LocationSettingBroadcastReceiver(private val onLocationAvailableChanged: Consumer<Boolean>) :  BroadcastReceiver() {
    fun notifyLocationAvailability(context: Context) {
        onLocationAvailableChanged.accept(LocationPermissionUtils.isLocationAvailable(context))
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // A broadcast with no context is ignored and gives no callback.
        context ?: return
        notifyLocationAvailability(context)
    }
}
