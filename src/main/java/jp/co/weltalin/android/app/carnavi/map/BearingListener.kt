/*
 * Callback contract for receiving a new map bearing as a double.
 */
package jp.co.weltalin.android.app.carnavi.map

interface BearingListener {
    fun onBearingChanged(bearing: Double)
}
