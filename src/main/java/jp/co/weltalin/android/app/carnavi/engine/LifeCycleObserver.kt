/*
 * Callbacks that LifeCycleObservableActivity forwards, after super, from its own lifecycle
 * methods.
 */
package jp.co.weltalin.android.app.carnavi.engine

interface LifeCycleObserver {
    fun onDestroy()
    fun onPause()
    fun onResume()
    fun onStop()
}
