package jp.co.weltalin.android.haas

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import jp.co.lorrara.networkreachability.NetworkConnectivity
import jp.co.weltalin.android.haas.core.util.SdkLog
import jp.co.weltalin.android.haas.lorrara.data.repository.NetworkLorraraDataSource
import jp.co.weltalin.android.haas.lorrara.domain.StartLorraraUseCase
import jp.co.weltalin.android.haas.lorrara.domain.StartOneTimeLorraraUseCase
import jp.co.weltalin.android.haas.lorrara.domain.StopLorraraUseCase
import jp.co.weltalin.android.haas.lorrara.util.HaasSdkLorraraState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Measures the network (signal intensity, throughput) with the network reachability SDK and sends
 * each record through the sensor logger. With Ground.Foreground, periodic measuring runs while the
 * app is in the foreground; with Ground.Background it runs from initialization on.
 */
object HaasNetworkLogging {
    enum class Type(internal val signalTypes: Set<String>) {
        /** signal intensity only */
        Network(setOf("intensity")),

        /** signal intensity and throughput */
        Throughput(setOf("intensity", "speed"))
    }

    enum class Ground {
        Foreground,
        Background
    }

    private const val TAG = "HaasNetworkLogging"
    private const val INTERVAL_MINUTE = 15

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private var initialized = false

    private val foregroundObserver = object : DefaultLifecycleObserver {
        override fun onStart(owner: LifecycleOwner) {
            StartLorraraUseCase(INTERVAL_MINUTE)(scope, Unit)
        }

        override fun onStop(owner: LifecycleOwner) {
            StopLorraraUseCase()(scope, Unit)
        }
    }

    @JvmStatic
    fun initialize(context: Context, type: Type, ground: Ground) {
        SdkLog.debug(TAG, "initialize. type=$type, ground=$ground")
        val dataSource = NetworkLorraraDataSource(HaasSdkLorraraState(HaasJobScheduler.stateListener))
        NetworkConnectivity.initialize(context.applicationContext, type.signalTypes) { record ->
            dataSource.sendData(record)
        }
        if (initialized) return
        initialized = true
        when (ground) {
            Ground.Foreground -> scope.launch(Dispatchers.Main) {
                ProcessLifecycleOwner.get().lifecycle.addObserver(foregroundObserver)
            }
            Ground.Background -> StartLorraraUseCase(INTERVAL_MINUTE)(scope, Unit)
        }
    }

    /**
     * Measures once now.
     */
    @JvmStatic
    fun startOneTime(context: Context) {
        StartOneTimeLorraraUseCase()(scope, Unit)
    }
}
