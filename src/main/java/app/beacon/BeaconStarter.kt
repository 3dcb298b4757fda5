/*
 * Builds a broker work request from the URL, the app's package name and a debug or prod label,
 * then enqueues it with BrokerWorker.
 */
package app.beacon

import android.content.Context
import jp.co.weltalin.android.maps.styleviewbeacon.internal.BrokerWorker
import jp.co.weltalin.android.maps.styleviewbeacon.internal.BrokerWork

class BeaconStarter(
    private val context: Context,
    private val url : String,
    private var debug: Boolean = false,
) {
    fun start() {
        // The debug flag picks the label passed to the broker.
        val type = if (debug) "debug" else "prod"
        val packageName = context.packageName
        val request = BrokerWork(url, packageName, type)
        BrokerWorker.enqueue(context, request)
    }
}
