/*
 * Activity base that forwards its destroy, pause, resume and stop callbacks to registered
 * observers. The superclass handling runs first. Observers are kept in a plain list with no
 * duplicate check, so an observer added twice receives each callback twice.
 */
package jp.co.weltalin.android.app.carnavi.engine

import jp.co.weltalin.android.app.navi.lsp.activities.BaseActivity

abstract class LifeCycleObservableActivity : BaseActivity() {
    private val observers: MutableList<LifeCycleObserver> = ArrayList<LifeCycleObserver>()

    fun addLifeCycleObserver(observer: LifeCycleObserver) {
        this.observers.add(observer)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Observers are called in registration order, over a copy, so one may remove itself.
        for (observer in this.observers.toList()) {
            observer.onDestroy()
        }
    }

    override fun onPause() {
        super.onPause()
        for (observer in this.observers.toList()) {
            observer.onPause()
        }
    }

    override fun onResume() {
        super.onResume()
        for (observer in this.observers.toList()) {
            observer.onResume()
        }
    }

    override fun onStop() {
        super.onStop()
        for (observer in this.observers.toList()) {
            observer.onStop()
        }
    }

    fun removeLifeCycleObserver(observer: LifeCycleObserver) {
        // ArrayList.remove drops only the first matching entry; removing an observer that was
        // never added does nothing.
        this.observers.remove(observer)
    }
}
