/*
 * Starts and stops background services based on whether the app process as a whole is in the
 * foreground, using ProcessLifecycleOwner events. start() registers a subclass as a process
 * lifecycle observer, so ON_RESUME and ON_PAUSE call onAppResume and onAppPause. stop() runs the
 * pause work itself and unregisters. Both run on the main dispatcher. Each concrete trigger is a
 * process-wide singleton built from the application context, and each one picks which services to
 * run.
 */
package jp.co.weltalin.android.haas

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import jp.co.weltalin.android.haas.core.util.SdkLog
import jp.co.weltalin.android.haas.service.PredictPolygonBackgroundService
import jp.co.weltalin.android.haas.service.SaveLocationBackgroundService
import jp.co.weltalin.android.haas.service.SavePointBackgroundService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * TAG comes from each subclass's companion object and is used for logging in start and stop.
 */
internal abstract class LaunchTrigger(private val TAG: String) : LifecycleObserver {

    /**
     * アプリ開始時、起動スタートするバックグラウンド処理をここに記載する。
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    abstract fun onAppResume()

    /**
     * アプリ破棄時、起動更新するバックグラウンド処理をここに記載する。
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    abstract fun onAppPause()

    /**
     * Returns the launched Job. Waiting on stop() first keeps a second start() from registering
     * the observer twice. When the observer is added, the lifecycle replays events up to its
     * current state, so if the app is already resumed, onAppResume runs at once.
     */
    fun start() = GlobalScope.launch(Dispatchers.Main) {
        SdkLog.debug(TAG, "start")
        // 二重監視を防ぐために既存状態の破棄
        stop().join()
        ProcessLifecycleOwner.get().lifecycle.addObserver(this@LaunchTrigger)
    }

    /**
     * Calls onAppPause directly, so the services are stopped even though removing the observer
     * delivers no ON_PAUSE event.
     */
    fun stop() = GlobalScope.launch(Dispatchers.Main) {
        SdkLog.debug(TAG, "stop")
        onAppPause()
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this@LaunchTrigger)
    }

    class HaasLaunchTrigger(private val context: Context) : LaunchTrigger(TAG) {
        companion object : LaunchTriggerInstance {
            private val TAG = HaasLaunchTrigger::class.java.simpleName

            @SuppressLint("StaticFieldLeak")
            private var instance: HaasLaunchTrigger? = null

            override fun getInstance(context: Context): HaasLaunchTrigger {
                return instance ?:
                synchronized(this) {
                    // Double-checked creation means the first caller's context decides the
                    // instance. Only its application context is kept, so the static field holds no
                    // Activity.
                    instance ?: HaasLaunchTrigger(context.applicationContext).also {
                        instance = it
                    }
                }
            }
        }

        override fun onAppResume() {
            SdkLog.debug(TAG, "onAppResume")
            // Failures to start the service are logged and swallowed instead of being thrown out
            // of the lifecycle callback.
            runCatching {
                context.startService(Intent(context, SaveLocationBackgroundService::class.java))
            }.onFailure {
                SdkLog.warn(TAG, "launch failed.", it)
            }
        }

        override fun onAppPause() {
            SdkLog.debug(TAG, "onAppPause")
            runCatching {
                context.stopService(Intent(context, SaveLocationBackgroundService::class.java))
            }.onFailure {
                SdkLog.warn(TAG, "launch failed.", it)
            }
        }
    }

    class SVLaunchTrigger(private val context: Context) : LaunchTrigger(TAG) {
        companion object : LaunchTriggerInstance {
            private val TAG = SVLaunchTrigger::class.java.simpleName

            @SuppressLint("StaticFieldLeak")
            private var instance: SVLaunchTrigger? = null

            override fun getInstance(context: Context): SVLaunchTrigger {
                return instance ?:
                synchronized(this) {
                    instance ?: SVLaunchTrigger(context.applicationContext).also {
                        instance = it
                    }
                }
            }
        }

        override fun onAppResume() {
            SdkLog.debug(TAG, "onAppResume")
            // Both calls share one runCatching, so if the first service fails to start, the second
            // is not attempted.
            runCatching {
                context.startService(Intent(context, SavePointBackgroundService::class.java))
                context.startService(Intent(context, PredictPolygonBackgroundService::class.java))
            }.onFailure {
                SdkLog.warn(TAG, "launch failed.", it)
            }
        }

        override fun onAppPause() {
            SdkLog.debug(TAG, "onAppPause")
            runCatching {
                // Same rule as in onAppResume: a failure to stop the first service skips stopping
                // the second.
                context.stopService(Intent(context, SavePointBackgroundService::class.java))
                context.stopService(Intent(context, PredictPolygonBackgroundService::class.java))
            }.onFailure {
                SdkLog.warn(TAG, "launch failed.", it)
            }
        }
    }

    interface LaunchTriggerInstance {
        fun getInstance(context: Context): LaunchTrigger
    }
}
