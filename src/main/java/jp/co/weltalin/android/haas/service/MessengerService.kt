package jp.co.weltalin.android.haas.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import jp.co.weltalin.android.haas.HaasJobScheduler
import jp.co.weltalin.android.haas.core.util.SdkLog
import jp.co.weltalin.android.haas.core.util.isYahooAppForUid
import jp.co.weltalin.android.haas.data.SdkPreferences
import jp.co.weltalin.android.haas.util.getStringMap
import jp.co.weltalin.android.haas.util.putStringMap

/**
 * The service through which the apps that carry the SDK agree which of them runs the jobs
 * (see ServiceConn): 1 asks this app's status (answered with 4), 2 starts this app's jobs with the
 * options in the message (answered with 5), 3 stops them (answered with 6). Only apps signed like
 * this one are answered.
 */
internal class MessengerService : Service() {

    private class IncomingHandler(private val context: Context) : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (!isYahooAppForUid(context, msg.sendingUid)) {
                SdkLog.debug(TAG, "message from an unknown app is ignored.")
                return
            }
            val reply = when (msg.what) {
                1 -> Message.obtain(null, 4).apply { data = statusBundle(context) }
                2 -> {
                    val data = msg.data
                    val options = HaasJobScheduler.LaunchOptions().apply {
                        haasEnabled = data.getInt("haas_enabled", 0)
                        storeVisitEnabled = data.getInt("sv_enabled", 0)
                        sensorDataRetrieveEnabled = data.getInt("sensor_enabled", 0)
                        storeVisitSendOptions = data.getStringMap("sv_send_option", emptyMap())
                        serviceKey = SdkPreferences(context).serviceKey
                    }
                    HaasJobScheduler.getInstance(context).startInternal(options)
                    Message.obtain(null, 5)
                }
                3 -> {
                    HaasJobScheduler.getInstance(context).cancelInternal()
                    Message.obtain(null, 6)
                }
                else -> Message.obtain(null, 0)
            }
            try {
                msg.replyTo?.send(reply)
            } catch (e: RemoteException) {
                SdkLog.warn(TAG, SdkLog.LOG_SCHEDULE_ERROR, e)
            }
        }

        private fun statusBundle(context: Context): Bundle {
            val status = HaasJobScheduler.getInstance(context).status()
            return Bundle().apply {
                putString("package_name", status.packageName)
                putLong("sdk_version_code", status.sdkVersionCode)
                putBoolean("is_logged_in", status.isLoggedIn)
                putBoolean("location_permission_granted", status.isLocationPermissionGranted)
                putBoolean("coarse_location_permission_granted", status.isCoarseLocationPermissionGranted)
                putBoolean("fine_location_permission_granted", status.isFineLocationPermissionGranted)
                putBoolean("background_location_permission_granted", status.isBackgroundLocationPermissionGranted)
                putBoolean("location_optin_not granted", status.isLocationOptInNotGranted)
                putLong("last_scheduled_time", status.lastScheduledTime)
                putInt("haas_enabled", status.options.haasEnabled)
                putInt("sv_enabled", status.options.storeVisitEnabled)
                putStringMap("sv_send_option", status.options.storeVisitSendOptions)
                putInt("sensor_enabled", status.options.sensorDataRetrieveEnabled)
            }
        }
    }

    private val messenger by lazy { Messenger(IncomingHandler(applicationContext)) }

    override fun onBind(intent: Intent?): IBinder = messenger.binder

    private companion object {
        const val TAG = "MessengerService"
    }
}
