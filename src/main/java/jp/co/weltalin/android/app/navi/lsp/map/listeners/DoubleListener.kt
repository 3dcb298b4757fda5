/*
 * Single-method callback interface for receiving one Double value.
 */
package jp.co.weltalin.android.app.navi.lsp.map.listeners

interface DoubleListener {
    fun onValue(value: Double)
}
