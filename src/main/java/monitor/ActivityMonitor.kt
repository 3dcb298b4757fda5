package monitor

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.fragment.app.FragmentActivity
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger

/**
 * Leaves a trail of an activity's lifecycle in the app log (the messages a crash report carries),
 * from its creation to its destruction.
 */
object ActivityMonitor {

    @JvmStatic
    fun register(activity: FragmentActivity) {
        val name = activity.javaClass.simpleName
        activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) = AppLogger.recordMessage(name, "onCreate")
            override fun onStart(owner: LifecycleOwner) = AppLogger.recordMessage(name, "onStart")
            override fun onResume(owner: LifecycleOwner) = AppLogger.recordMessage(name, "onResume")
            override fun onPause(owner: LifecycleOwner) = AppLogger.recordMessage(name, "onPause")
            override fun onStop(owner: LifecycleOwner) = AppLogger.recordMessage(name, "onStop")
            override fun onDestroy(owner: LifecycleOwner) = AppLogger.recordMessage(name, "onDestroy")
        })
    }
}
