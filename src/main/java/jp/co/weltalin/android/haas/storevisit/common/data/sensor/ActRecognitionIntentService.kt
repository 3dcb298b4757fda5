/*
 * Receives activity-transition updates from Google Play services as a started service and stores
 * each reported event through ActRecognitionRepository. ActRecognitionModelImpl registers
 * buildTransitionRequest() with a PendingIntent aimed at this service. Each delivered Intent runs
 * onHandleIntent on the IntentService worker thread, which puts the service in the foreground with
 * a low-importance notification. It then extracts the ActivityTransitionResult and passes its
 * events one by one to the repository. onCreate builds the repository before any intent is
 * handled, since IntentService calls onCreate before onHandleIntent.
 */
package jp.co.weltalin.android.haas.storevisit.common.data.sensor

import android.app.IntentService
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat

import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionEvent
import com.google.android.gms.location.ActivityTransitionRequest
import com.google.android.gms.location.ActivityTransitionResult
import com.google.android.gms.location.DetectedActivity

import jp.co.weltalin.android.haas.core.util.SdkLog
import jp.co.weltalin.android.haas.core.util.hasO
import jp.co.weltalin.android.haas.storevisit.R
import jp.co.weltalin.android.haas.storevisit.logging.data.repository.ActRecognitionRepository

internal class ActRecognitionIntentService : IntentService("ActRecognitionIntentService") {
    companion object {
        private const val TAG = "ActRecognitionIntentService"
        /**
         * Enter transitions for the five activity types that have transitions (ON_FOOT has none: a
         * request naming it is refused), plus exit from STILL, so leaving STILL is
         * reported even when the next activity is not in this list. Both registering and removing
         * updates in ActRecognitionModelImpl rely on this request.
         */
        fun buildTransitionRequest(): ActivityTransitionRequest {
            val transitions = mutableListOf<ActivityTransition>().apply {
                add(
                    ActivityTransition.Builder()
                        .setActivityType(DetectedActivity.IN_VEHICLE)
                        .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                        .build()
                )
                add(
                    ActivityTransition.Builder()
                        .setActivityType(DetectedActivity.ON_BICYCLE)
                        .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                        .build()
                )
                add(
                    ActivityTransition.Builder()
                        .setActivityType(DetectedActivity.RUNNING)
                        .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                        .build()
                )
                add(
                    ActivityTransition.Builder()
                        .setActivityType(DetectedActivity.WALKING)
                        .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                        .build()
                )
                add(
                    ActivityTransition.Builder()
                        .setActivityType(DetectedActivity.STILL)
                        .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                        .build()
                )
                add(
                    ActivityTransition.Builder()
                        .setActivityType(DetectedActivity.STILL)
                        .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT)
                        .build()
                )
            }
            return ActivityTransitionRequest(transitions)
        }
    }

    /**
     * Set in onCreate and read by saveActivityTransition on the worker thread, so it is
     * initialized before the first intent is handled.
     */
    private lateinit var repository: ActRecognitionRepository

    /**
     * Builds the notification that startForeground needs. When hasO() is true, the "StoreVisit"
     * channel is created first with lights and vibration off; creating a channel id that already
     * exists adds no second channel, so calling this for every intent is fine.
     */
    private fun getNotification(): Notification {
        if (hasO()) {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channel = NotificationChannel("StoreVisit", "WiFiデータの取得", NotificationManager.IMPORTANCE_LOW).apply {
                enableLights(false)
                enableVibration(false)
            }
            notificationManager.createNotificationChannel(channel)
        }
        // The channel id must match the one created above so the notification is posted to that
        // channel.
        return NotificationCompat.Builder(this, "StoreVisit").apply {
            setSmallIcon(R.drawable.ic_baseline_store)
            setContentTitle("WiFiデータの取得")
            setContentText("データ取得中...")
            setAutoCancel(true)
        }.build()
    }

    /**
     * One repository write per transition event, so a result carrying several events produces
     * several writes in event order.
     */
    private fun saveActivityTransition(event: ActivityTransitionEvent) {
        repository.addData(event)
    }

    override fun onCreate() {
        SdkLog.debug(TAG, "onCreate.")
        super.onCreate()
        // One repository per service instance, reused by every intent handled until onDestroy.
        repository = ActRecognitionRepository(this)
    }

    override fun onDestroy() {
        SdkLog.debug(TAG, "onDestroy.")
        super.onDestroy()
    }

    /**
     * Runs on the worker thread one intent at a time, and intents arriving in the meantime wait in
     * the queue.
     */
    override fun onHandleIntent(intent: Intent?) {
        // The PendingIntent may start this service through the foreground-service path, which
        // requires startForeground soon after start; id 10 identifies the notification that
        // stopForeground removes below.
        startForeground(10, getNotification())
        SdkLog.debug(TAG, "onHandleIntent. ${ActivityTransitionResult.hasResult(intent)}")
        // Intents without transition data end here; hasResult is false for a null intent, which is
        // why the !! below cannot fail.
        if (!ActivityTransitionResult.hasResult(intent)) return
        val result = ActivityTransitionResult.extractResult(intent!!)
        // extractResult may return null, in which case no event is saved.
        result?.transitionEvents?.forEach {
            SdkLog.debug(TAG, "transitionEvents. ${it.activityType}, ${it.transitionType}, ${System.currentTimeMillis()}")
            saveActivityTransition(it)
        }
        // Passing true also removes the notification as the service leaves the foreground.
        stopForeground(true)
    }
}
