/*
 * Runs the daily anti-crime notification as a unique WorkManager job that reschedules itself.
 * doWork checks CrimeConfig, then blocks while CrimeProvider builds the entity on the io
 * scheduler. It then shows the notification, records today's date and schedules the next 20:00
 * run. A missing POI is logged and takes the same scheduling path without showing anything. Other
 * errors schedule a retry ten minutes later, up to a limit, after which the job waits for the next
 * evening.
 */
package jp.co.weltalin.android.app.navi.lsp.crime

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import jp.co.weltalin.android.app.navi.lsp.applications.MainApplication
import jp.co.weltalin.android.app.navi.lsp.exceptions.PoiNotFoundException
import jp.co.weltalin.android.app.navi.lsp.models.ConfigModel
import rx.schedulers.Schedulers
import java.util.Calendar
import java.util.Date
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * 防犯地図の通知をするためのJob
 */
class CrimeWorker(val context: Context, params: WorkerParameters) : Worker(context, params) {
    private val logger = CrimeLogger()

    override fun doWork(): Result {
        val config = CrimeConfig(ConfigModel.getInstance())
        // Returns failure without enqueueing anything, so the chain stays stopped until
        // scheduleNextRun is called again.
        if (!config.canNotify()) return Result.failure()
        // Normal runs carry 0; retries carry the count passed to enqueueWork.
        val retry = inputData.getInt("retry_count", 0)
        // subscribe returns at once while the work runs on an io thread. The latch holds doWork on
        // its worker thread until one of the two callbacks has finished.
        val latch = CountDownLatch(1)
        CrimeProvider(context).getCrimeNotificationEntity().subscribeOn(Schedulers.io()).subscribe({
            CrimeNotifier(context, it, this.logger, config).show()
            // 当日通知状態オンに
            config.saveNotificationDate(Date())
            // 次回開始設定
            enqueueWork(context, delayUntilEvening())
            latch.countDown()
        }, { throwable ->
            // エンティティ作成時エラー処理
            if (throwable is PoiNotFoundException) {
                logger.logHideZero()
                // 当日通知状態をオンに
                config.saveNotificationDate(Date())
                // 次回開始設定
                enqueueWork(context, delayUntilEvening())
                latch.countDown()
                return@subscribe
            }
            // A first failure with an IOException whose message is "timeout" passes count 1 and
            // "IOException timeout".
            retryWithReason(retry + 1, throwable.javaClass.simpleName + " " + throwable.message)
            latch.countDown()
        })
        latch.await()
        // Success is returned on every path, because each callback has already enqueued its own
        // follow-up request.
        return Result.success()
    }

    private fun retryWithReason(count: Int, message: String) {
        // Only the error log gets the count prefix and the 150-character cut; logRetry receives
        // the plain message.
        val retryMessage = "$count $message".take(150)
        // Runs with retry counts 1 to 5 are retries, so a failure on the fifth retry reaches 6:
        // six attempts in all before waiting for the next evening.
        if (count >= 6) {
            logger.logError(retryMessage)
            // 次回開始設定
            enqueueWork(context, delayUntilEvening())
            return
        }
        // リトライ
        enqueueWork(context, 600L, count)
        logger.logRetry(message)
    }

    companion object {

        /**
         * 次回Worker動作を設定
         */
        @JvmStatic
        fun scheduleNextRun() {
            val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
            val config = CrimeConfig(ConfigModel.getInstance())
            // 20時台で当日未通知なら即時実行
            val delay = if (hour == 20 && !config.isNotifiedToday()) 0L else delayUntilEvening()
            enqueueWork(MainApplication.getInstance().applicationContext, delay)
        }

        /**
         * Workerの停止
         */
        @JvmStatic
        fun cancelWork() {
            // Uses the same unique name as enqueueWork, so pending daily runs and retries are
            // cancelled alike.
            WorkManager.getInstance(MainApplication.getInstance().applicationContext).cancelUniqueWork("CrimeJobService")
        }

        /**
         * 次の20時までの秒数
         */
        private fun delayUntilEvening(): Long {
            val calendar = Calendar.getInstance()
            val now = System.currentTimeMillis()
            calendar.timeInMillis = now
            // From 20:00 onward the target moves to tomorrow. At 19:59:30 the delay is 30 seconds;
            // at 20:10 it is about 23 hours 50 minutes.
            if (calendar.get(Calendar.HOUR_OF_DAY) >= 20) {
                calendar.add(Calendar.DATE, 1)
            }
            calendar.set(Calendar.HOUR_OF_DAY, 20)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            // Milliseconds are left unchanged on both sides and cancel out; the conversion
            // truncates to whole seconds.
            return TimeUnit.MILLISECONDS.toSeconds(calendar.timeInMillis - now)
        }

        private fun enqueueWork(context: Context, delaySeconds: Long, retryCount: Int = 0) {
            // The delay counts from enqueue time, and the run starts only once a network
            // connection is available.
            val constraints = Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED).build()
            val request = OneTimeWorkRequestBuilder<CrimeWorker>()
                    .setConstraints(constraints)
                    .setInputData(workDataOf("retry_count" to retryCount))
                    .setInitialDelay(delaySeconds, TimeUnit.SECONDS).build()
            // REPLACE puts the new request in place of any existing work under the unique name
            // CrimeJobService.
            WorkManager.getInstance(context).enqueueUniqueWork("CrimeJobService", ExistingWorkPolicy.REPLACE, request)
        }
    }
}
