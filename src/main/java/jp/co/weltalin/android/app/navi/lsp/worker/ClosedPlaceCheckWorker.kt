/*
 * Runs a periodic background job, restricted to times when the network is connected, that may post
 * a notification. It is gated by a stored setting and by the hour of day. scheduleWork reads the
 * CLOSED_PLACE setting and, unless that setting is explicitly false, enqueues a 15-minute periodic
 * request under a unique name, replacing any existing one; cancelWork removes the job by the same
 * name. Each run re-reads the setting and the current hour, calls ClosedPlaceConfirmChecker only
 * when both allow, and completes its future from the checker's callback.
 */
package jp.co.weltalin.android.app.navi.lsp.worker

import android.content.Context
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.google.common.util.concurrent.ListenableFuture
import java.util.Calendar
import java.util.concurrent.TimeUnit
import jp.co.weltalin.android.app.navi.lsp.applications.MainApplication
import jp.co.weltalin.android.app.navi.lsp.closedplace.ClosedPlaceConfirmChecker
import jp.co.weltalin.android.app.navi.lsp.closedplace.ClosedPlaceNotifier
import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager

class ClosedPlaceCheckWorker (
    private val context: Context,
    workerParams: WorkerParameters
) : ListenableWorker(context, workerParams) {

    companion object {
        @JvmStatic
        fun scheduleWork() {
            // Only an explicit false skips scheduling; an unset (null) value still schedules, but
            // startWork treats null as off and finishes at once.
            if (StorageManager.read<Boolean>(StorageKeys.Setting.CLOSED_PLACE) == false) {
                return
            }
            val constraints: Constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            // Fifteen minutes is WorkManager's minimum periodic interval, and the initial delay
            // pushes the first run back by one full period.
            val workRequest = PeriodicWorkRequest.Builder(ClosedPlaceCheckWorker::class.java, 15L, TimeUnit.MINUTES)
                .setInitialDelay(15L, TimeUnit.MINUTES)
                .setConstraints(constraints)
                .build()
            // REPLACE cancels any queued instance under this name, so calling scheduleWork again
            // restarts both the period and the initial delay.
            WorkManager.getInstance(MainApplication.getInstance())
                .enqueueUniquePeriodicWork("ClosedPlaceCheckWorker", ExistingPeriodicWorkPolicy.REPLACE, workRequest)
        }

        @JvmStatic
        fun cancelWork() {
            WorkManager.getInstance(MainApplication.getInstance()).cancelUniqueWork("ClosedPlaceCheckWorker")
        }
    }

    override fun startWork(): ListenableFuture<ListenableWorker.Result> =
        CallbackToFutureAdapter.getFuture { completer: CallbackToFutureAdapter.Completer<ListenableWorker.Result> ->
            val calendar = Calendar.getInstance()
            // HOUR_OF_DAY is 0–23 in the device's default time zone, so 15..17 admits 15:00
            // through 17:59; for example, 17:45 runs and 18:00 does not.
            val currentHour = calendar[Calendar.HOUR_OF_DAY]
            val isSetting = StorageManager.read<Boolean>(StorageKeys.Setting.CLOSED_PLACE)

            // 15時から18時の間のみ実行する
            if (isSetting != true || (currentHour !in 15..17)) {
                completer.set(ListenableWorker.Result.success())
                return@getFuture Unit
            }

            ClosedPlaceConfirmChecker.checkClosedPlaces {
                if (it) {
                    ClosedPlaceNotifier().showNotification(context)
                }
                // Success is reported whether or not the checker found anything, so this path
                // never asks WorkManager for a retry.
                completer.set(ListenableWorker.Result.success())
            }
        }

}
