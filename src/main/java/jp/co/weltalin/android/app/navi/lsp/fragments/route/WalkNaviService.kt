/*
 * Runs background walking navigation as a foreground service that mirrors NaviStateManager updates
 * into one progress notification and spoken messages. A "start" intent posts the first
 * notification, enters foreground, registers observers and schedules two main-looper tasks: this
 * Runnable, which after 3 seconds subscribes to size updates so a background prompt is spoken once
 * the size drops to zero, and arrivalCheck, which ends guidance when the user stays near one spot.
 * A "stop" intent undoes the registrations, clears both points and cancels both tasks. The running
 * flag gates every observer callback and the delayed run.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.route

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.IBinder
import android.os.Looper

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import java.util.Observable
import java.util.Observer

import jp.co.weltalin.android.app.carnavi.map.LatLng
import jp.co.weltalin.android.app.carnavi.map.utility.GeoUtils
import jp.co.weltalin.android.app.navi.lsp.consts.NotificationChannels
import jp.co.weltalin.android.app.navi.lsp.notification.NotificationUtil
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity

import app.state.LocationState
import app.state.MessageState
import app.state.NaviStateManager
import app.state.SizeState

class WalkNaviService : Service(), Runnable, Observer {

    private var running = false
    /**
     * Set when the stationary stop fires; while true, message updates neither notify nor speak.
     */
    private var silenced = false
    private var currentLocation: LatLng? = null
    /**
     * Reference point saved at the previous arrival check, not the route goal.
     */
    private var destination: LatLng? = null

    private val handler = Handler(Looper.getMainLooper())

    // Every 15 minutes: if the position moved less than 50 m since the last check, the navigation is stopped.
    private val arrivalCheck = object : Runnable {
        override fun run() {
            val current = currentLocation
            val dest = destination
            // A missing point counts as moved, so the first check, run right after start with both
            // points null, only records a reference. Example: 30 m from the reference stops
            // guidance, 120 m reschedules.
            if (current == null || dest == null || GeoUtils.calculateDistance(current, dest) >= 50) {
                destination = currentLocation
                silenced = false
                // Removing first leaves at most one pending check before the 900000 ms (15 minute)
                // delay is posted.
                handler.removeCallbacks(this)
                handler.postDelayed(this, 900000L)
            }
            else {
                val message =
                    resources.getString(R.string.navi_engine_fragment_bg_navi_stop)
                // The stop notice is spoken and also shown with progress 0; isContinue true
                // updates the notification without calling startForeground again.
                speak(message)
                postNotification(message, 0, true)

                silenced = true

                releaseNavi()
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {}

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // An intent without a "send" extra, or with another value, only returns START_NOT_STICKY.
        val send = intent?.getStringExtra("send")
        if (send != null) {
            when (send) {
                "start" -> {
                    val ratio =
                        intent!!.getIntExtra("progress_ratio", 0)
                    val noFirstGuide =
                        intent.getBooleanExtra("no_first_guide", false)
                    val message =
                        applicationContext.getString(R.string.navi_notify_go_background)
                    // isContinue false makes this post also call startForeground.
                    postNotification(message, ratio, false)
                    running = true
                    NaviStateManager.getInstance()?.addMessageObserver(this)
                    NaviStateManager.getInstance()?.addLocationObserver(this)
                    NaviStateManager.getInstance()?.addFlagObserver(this)

                    // noFirstGuide skips the delayed run, so no size observer is added and the
                    // first background prompt is never spoken.
                    if (!noFirstGuide) {
                        handler.removeCallbacks(this)
                        handler.postDelayed(this, 3000L)
                    }

                    AppLogger2.logDebug("onStartCommand : startNotification")

                    handler.post(arrivalCheck)
                }
                "stop" -> {
                    running = false
                    NaviStateManager.getInstance()?.deleteMessageObserver(this)
                    // The size observer is removed too, since the delayed run may have added it.
                    NaviStateManager.getInstance()?.deleteSizeObserver(this)
                    NaviStateManager.getInstance()?.deleteLocationObserver(this)
                    NaviStateManager.getInstance()?.deleteFlagObserver(this)

                    destination = null
                    currentLocation = null

                    handler.removeCallbacks(this)
                    handler.removeCallbacks(arrivalCheck)
                    stopForegroundMode()

                    AppLogger2.logDebug("onStartCommand : stopNotification")
                }
            }
        }

        return START_NOT_STICKY
    }

    /**
     * context is the notification text; ratio fills a progress bar with maximum 100.
     */
    private fun postNotification(context: String, ratio: Int, isContinue: Boolean) {
        val resultIntent =
            Intent(applicationContext, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        resultIntent.putExtra("NAVI", true)

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its NAVI
        // extra.
        val resultPendingIntent = PendingIntent.getActivity(
            applicationContext,
            0,
            resultIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val builder = NotificationUtil.createBuilder(applicationContext, NotificationChannels.remoteChannel)
                .setColor(ContextCompat.getColor(applicationContext, R.color.android_notification_icon))
            .setSmallIcon(R.mipmap.n_maps)
            .setLargeIcon(BitmapFactory.decodeResource(applicationContext.resources, R.mipmap.app_comn_icn))
            .setContentTitle(applicationContext.resources.getString(jp.co.weltalin.android.haas.R.string.app_name))
            .setContentText(context)
            .setAutoCancel(true)
            .setContentIntent(resultPendingIntent)
            .setPriority(NotificationCompat.PRIORITY_HIGH)

        val notification = builder
            .setDefaults(Notification.DEFAULT_SOUND or Notification.DEFAULT_VIBRATE or Notification.DEFAULT_LIGHTS)
            .setProgress(100, ratio, false).build()
        notification.flags = notification.flags or Notification.FLAG_ONGOING_EVENT

        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The fixed id makes each post replace the previous notification, and startForeground
        // reuses the same id.
        notificationManager.notify(999, notification)
        if (!isContinue) {
            startForeground(999, notification)
        }
    }

    /**
     * Called only from arrivalCheck's stop branch; cancelling arrivalCheck there ends the
     * 15-minute cycle until the next start.
     */
    private fun releaseNavi() {
        destination = null
        currentLocation = null

        handler.removeCallbacks(arrivalCheck)
        NaviStateManager.getInstance()?.updateFlag(true)
        NaviStateManager.getInstance()?.deleteFlagObserver(this)
    }

    /**
     * Positive sizes return and keep the observer, so the prompt fires on the first update of zero
     * or less, once per subscription.
     */
    private fun onSpeechStatus(status: Int) {
        if (status > 0) {
            return
        }
        NaviStateManager.getInstance()?.deleteSizeObserver(this)
        speak(NaviVoiceType.BACKGROUND.voiceText[0])
    }

    private fun speak(message: String) {
        // Hands a BACKGROUND voice item with section index -1 to NaviStateManager's pending voice
        // data.
        NaviStateManager.getInstance()?.updatePendingVoiceData(NaviVoiceData(
            NaviVoiceType.BACKGROUND,
            10001,
            message,
            -1))
    }

    private fun stopForegroundMode() {
        stopForeground(Service.STOP_FOREGROUND_REMOVE)
    }

    /**
     * Delayed first-guide task; subscribing here instead of at start gives a 3-second pause before
     * the prompt can fire.
     */
    override fun run() {
        if (!running) {
            return
        }

        NaviStateManager.getInstance()?.addSizeObserver(this)
    }

    override fun update(observable: Observable?, arg: Any?) {
        if (!running) {
            return
        }

        when (observable) {
            is LocationState -> {
                // The location is assumed non-null here; this point only feeds arrivalCheck.
                val latLng: LatLng = LatLng(observable.location!!.latitude, observable.location!!.longitude);
                currentLocation = latLng
            }
            is MessageState -> {
                if (silenced) {
                    return
                }

                // messageType is passed as the progress value, and isContinue true avoids another
                // startForeground.
                postNotification(observable.message, observable.messageType, true)
                if (observable.messageFlag) {
                    speak(observable.message)
                }
            }
            is SizeState -> {
                onSpeechStatus(observable.size)
            }
        }
    }
}
