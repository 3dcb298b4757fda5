/*
 * Bridges a remote service reached through a Messenger into suspending calls. On connection the
 * messenger is stored and request 1 is sent at once. ReplyHandler turns reply 4 into an AppStatus
 * on one channel, and replies 5 and 6 into Unit on a second channel that startJob and stopJob wait
 * on after sending requests 2 and 3. Any other reply code feeds both channels, so no waiter is
 * left hanging. A send failure or a disconnect closes both channels, and waiting calls then throw
 * once buffered replies are used up.
 */
package jp.co.weltalin.android.haas.data

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import java.lang.ref.WeakReference
import jp.co.weltalin.android.haas.HaasJobScheduler
import jp.co.weltalin.android.haas.core.util.SdkLog
import jp.co.weltalin.android.haas.model.AppStatus
import jp.co.weltalin.android.haas.util.getStringMap
import jp.co.weltalin.android.haas.util.putStringMap
import kotlinx.coroutines.channels.Channel

class ServiceConn : ServiceConnection {

    /**
     * Set in onServiceConnected; until then getPackageName returns null.
     */
    private var componentName: ComponentName? = null
    /**
     * Null until the service connects; sendMessage sends nothing while it is null.
     */
    private var messenger: Messenger? = null
    /**
     * Unlimited buffers let the handler's trySend never fail for capacity, so a reply arriving
     * before anyone waits is kept for the next receive.
     */
    private val channelForAppStatus = Channel<AppStatus?>(Channel.UNLIMITED)
    private val channelForJob = Channel<Unit?>(Channel.UNLIMITED)

    /**
     * Created on first use and then reused, so every request names the same reply Messenger and
     * handler.
     */
    private val replyTo = lazy {
        Messenger(ReplyHandler(WeakReference(this)))
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds it, which is the
     * thread making the first sendMessage call, and replies are handled on that thread. The
     * connection is held weakly so the handler does not keep it alive.
     */
    class ReplyHandler(private val ref: WeakReference<ServiceConn>) : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // reply carrying the app status
                4 -> {
                    val data = msg.data
                    val pkgName = data.getString("package_name").orEmpty()
                    // Bundle getters give 0 or false for absent keys, so a sparse reply still
                    // yields an AppStatus.
                    val sdkVer = data.getLong("sdk_version_code")
                    val isLoggedIn = data.getBoolean("is_logged_in")
                    val isLocationPermissionGranted = data.getBoolean("location_permission_granted")
                    val isCoarseLocationPermissionGranted = data.getBoolean("coarse_location_permission_granted")
                    val isFineLocationPermissionGranted = data.getBoolean("fine_location_permission_granted")
                    val isBackgroundLocationPermissionGranted = data.getBoolean("background_location_permission_granted")
                    val isLocationOptInNotGranted = data.getBoolean("location_optin_not granted")
                    val lastScheduledTime = data.getLong("last_scheduled_time")
                    val opt = HaasJobScheduler.LaunchOptions().apply {
                        // Absent flags default to 3, and an absent send-option map defaults to an
                        // empty map.
                        haasEnabled = data.getInt("haas_enabled", 3)
                        storeVisitEnabled = data.getInt("sv_enabled", 3)
                        storeVisitSendOptions = data.getStringMap("sv_send_option", emptyMap())
                        sensorDataRetrieveEnabled = data.getInt("sensor_enabled", 3)
                    }
                    notifyMessageReceived(
                        AppStatus(
                            pkgName,
                            sdkVer,
                            isLoggedIn,
                            isLocationPermissionGranted,
                            isCoarseLocationPermissionGranted,
                            isFineLocationPermissionGranted,
                            isBackgroundLocationPermissionGranted,
                            isLocationOptInNotGranted,
                            lastScheduledTime,
                            opt
                        )
                    )
                }
                // replies to a job request
                5, 6 -> notifyMessageReceived()
                else -> {
                    // unknown reply: release both waiters
                    notifyMessageReceived(null)
                    notifyMessageReceived()
                }
            }
        }

        private fun notifyMessageReceived(status: AppStatus?) {
            ref.get()?.run {
                // trySend fails once close() has run, and the reply is then dropped. If this
                // connection was already collected, the reply is dropped.
                runCatching { channelForAppStatus.trySend(status) }
            }
        }

        private fun notifyMessageReceived() {
            ref.get()?.run {
                runCatching { channelForJob.trySend(Unit) }
            }
        }
    }

    /**
     * Every request carries replyTo so the service knows where to answer; data defaults to an
     * empty Bundle.
     */
    private fun sendMessage(what: Int, data: Bundle = Bundle()) {
        val local = messenger ?: return
        val msg = Message.obtain(null, what)
        try {
            msg.replyTo = replyTo.value
            msg.data = data
            local.send(msg)
        } catch (t: Throwable) {
            // No reply follows a send failure, so waits are ended by closing the channels.
            SdkLog.warn(TAG, "schedule error.", t)
            close()
        }
    }

    /**
     * After closing, trySend from the handler fails and replies are dropped, while receive still
     * returns replies already buffered and then throws ClosedReceiveChannelException.
     */
    fun close() {
        channelForAppStatus.close()
        channelForJob.close()
    }

    override fun onServiceConnected(className: ComponentName, service: IBinder) {
        SdkLog.debug(TAG, "onServiceConnected. " + className.packageName)
        componentName = className
        // The messenger must be stored before the request below, or sendMessage would drop it.
        messenger = Messenger(service)
        // request the app status
        sendMessage(1)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        SdkLog.debug(TAG, "onServiceDisconnected. $name")
        close()
    }

    /**
     * Suspends until a status reply arrives; returns null when the service answered with an
     * unknown code.
     */
    suspend fun getAppStatus(): AppStatus? {
        return channelForAppStatus.receive()
    }

    fun getPackageName(): String? {
        return componentName?.packageName
    }

    suspend fun startJob(option: HaasJobScheduler.LaunchOptions) {
        val data = Bundle().apply {
            putInt("haas_enabled", option.haasEnabled)
            putInt("sv_enabled", option.storeVisitEnabled)
            putInt("sensor_enabled", option.sensorDataRetrieveEnabled)
            putStringMap("sv_send_option", option.storeVisitSendOptions)
        }
        sendMessage(2, data)
        // Replies 5 and 6 share one channel with stopJob, so this returns on whichever job reply
        // comes next, including one buffered from an earlier request.
        channelForJob.receive()
    }

    suspend fun stopJob() {
        sendMessage(3)
        channelForJob.receive()
    }

    companion object {
        private val TAG = ServiceConn::class.java.simpleName
    }
}
