/*
 * Holds the inputs for BrokerWorker.enqueue; the timestamp defaults to milliseconds at
 * construction, not at send time.
 */
package jp.co.weltalin.android.maps.styleviewbeacon.internal

data class BrokerWork(
    val url: String,
    val appname: String,
    val type: String = "prod",
    val timestamp: Long = System.currentTimeMillis(),
)
