/*
 * Checks once a month whether the offline map has expired and, if so, posts a notification that
 * opens the offline map screen. Each run first queues the next run, so the schedule continues
 * whatever the check finds. Nothing is posted when notifications are disabled or the map has not
 * expired. Tapping the notification opens OfflineMapActivity marked as coming from a push, with
 * its parent stack built in.
 */
package jp.co.weltalin.android.app.map.offline

import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker.Result
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.Worker
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import jp.co.weltalin.android.app.navi.lsp.applications.MainApplication
import jp.co.weltalin.android.app.navi.lsp.consts.IdGenerator
import jp.co.weltalin.android.app.navi.lsp.consts.NotificationChannels
import jp.co.weltalin.android.app.navi.lsp.notification.NotificationUtil
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.haas.R as HaasR
import java.util.Calendar
import java.util.concurrent.TimeUnit

class OfflineMapExpirationWorker(
    private val context: Context,
    params: WorkerParameters
) : Worker(context, params) {
    /**
     * A request code of 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls and
     * refreshes its extras.
     */
    private fun createContentIntent(): PendingIntent {
        val openOfflineMap = Intent(context, OfflineMapActivity::class.java)
        openOfflineMap.putExtras(OfflineMapActivity.createArguments(OfflineMapActivity.From.PUSH))
        val stackBuilder = TaskStackBuilder.create(context).apply {
            addNextIntentWithParentStack(openOfflineMap)
        }
        return stackBuilder.getPendingIntent(
            0,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    private fun showExpirationNotification() {
        // A fresh id each time means a new expiry notice is added beside earlier ones instead of
        // replacing them.
        val id = IdGenerator.shared.nextId()
        val notification = NotificationUtil.createBuilder(context, NotificationChannels.offlineMapChannel)
            .setSmallIcon(R.mipmap.n_maps)
            .setContentTitle(context.getString(HaasR.string.app_name))
            .setContentText(context.getString(R.string.offline_map_expiration_notification))
            .setContentIntent(createContentIntent())
            .setAutoCancel(true)
            .build()
        NotificationUtil.postNotificationWithId(NotificationUtil.Type.OFFLINE_MAP, id,notification)
    }

    override fun doWork(): Result {
        // Rescheduling happens before the early returns so that every run queues the next one.
        scheduleExpirationWork()
        if (!NotificationUtil.isAllNotificationEnabled()) {
            // Skipping still reports success, so WorkManager does not retry.
            return Result.success()
        }

        if (!OfflineMapExpiryManager.hasExpired()) {
            return Result.success()
        }

        showExpirationNotification()
        return Result.success()
    }

    companion object {
        // Runs next on the 10th of the month at 8:00, moving to next month once that time has passed.
        @JvmStatic
        fun scheduleExpirationWork() {
            val currentDate = Calendar.getInstance()
            val dueDate = Calendar.getInstance()
            // E.g. on the 3rd this targets the 10th at 8:00 of the same month; on the 10th at 9:00
            // the target is already past, so it moves to the 10th of next month.
            dueDate.set(Calendar.DAY_OF_MONTH, 10)
            dueDate.set(Calendar.HOUR_OF_DAY, 8)
            dueDate.set(Calendar.MINUTE, 0)
            dueDate.set(Calendar.SECOND, 0)
            dueDate.set(Calendar.MILLISECOND, 0)
            if (dueDate.compareTo(currentDate) < 0) {
                dueDate.add(Calendar.MONTH, 1)
            }

            val initialDelay = dueDate.timeInMillis - currentDate.timeInMillis
            val workRequest = OneTimeWorkRequestBuilder<OfflineMapExpirationWorker>()
                .setInitialDelay(initialDelay, TimeUnit.MILLISECONDS)
                .build()
            // The unique name with REPLACE keeps a single request under this name, with the newest
            // schedule taking precedence.
            WorkManager.getInstance(MainApplication.getInstance())
                .enqueueUniqueWork("OfflineMapExpirationWorker", ExistingWorkPolicy.REPLACE, workRequest)
        }
    }
}
