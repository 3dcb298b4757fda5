/*
 * Starts and stops activity-transition updates from Google Play services, which are delivered to
 * ActRecognitionIntentService. Both calls build an equal PendingIntent so that removal matches the
 * registration. The returned Tasks only log success or failure, so callers receive no result and
 * the methods return before the Task completes.
 */
package jp.co.weltalin.android.haas.storevisit.common.data.sensor

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import com.google.android.gms.location.ActivityRecognition

import jp.co.weltalin.android.haas.core.util.SdkLog
import jp.co.weltalin.android.haas.core.util.hasO

internal class ActRecognitionModelImpl(
    private val context: Context
) : ActRecognitionModel {
    companion object {
        private const val TAG = "ActRecognitionModel"
    }

    /**
     * Uses the same component and request code 3 every time, so the system treats each call's
     * PendingIntent as the same one; FLAG_UPDATE_CURRENT reuses an existing one with its extras
     * replaced. The foreground variant pairs with startForeground in the service.
     */
    private fun getPendingIntent(): PendingIntent {
        val intent = Intent(context, ActRecognitionIntentService::class.java)
        return if (hasO()) {
            PendingIntent.getForegroundService(context, 3, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        } else {
            PendingIntent.getService(context, 3, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }
    }

    override fun registerReceiver() {
        val task = ActivityRecognition.getClient(context)
            .requestActivityTransitionUpdates(ActRecognitionIntentService.buildTransitionRequest(), getPendingIntent())
        task.addOnSuccessListener {
            SdkLog.debug(TAG, "requestActivityTransitionUpdates success.")
        }
        task.addOnFailureListener {
            SdkLog.debug(TAG, "requestActivityTransitionUpdates failure.")
        }
    }

    /**
     * Matching is by PendingIntent, so this removes only updates registered through
     * getPendingIntent.
     */
    override fun unregisterReceiver() {
        val task = ActivityRecognition.getClient(context)
            .removeActivityTransitionUpdates(getPendingIntent())
        task.addOnSuccessListener {
            SdkLog.debug(TAG, "removeActivityTransitionUpdates success.")
        }
        task.addOnFailureListener {
            SdkLog.debug(TAG, "removeActivityTransitionUpdates failure.")
        }
    }
}
