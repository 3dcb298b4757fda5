/*
 * Refreshes app configuration in the background every 30 minutes whenever a network connection is
 * available. scheduleWork enqueues a unique periodic request, replacing any existing one under the
 * same name. startWork logs a start marker, then bridges the callback of AppInfoModel.updateConfig
 * into the ListenableFuture that WorkManager waits on.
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
import java.util.concurrent.TimeUnit
import jp.co.weltalin.android.app.navi.lsp.applications.MainApplication
import jp.co.weltalin.android.app.navi.lsp.models.AppInfoModel
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger

class ConfigWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : ListenableWorker(appContext, workerParams) {

    companion object {
        @JvmStatic
        fun scheduleWork() {
            val constraints: Constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            // No initial delay is set, so the first run may start as soon as the network
            // constraint is met.
            val workRequest = PeriodicWorkRequest.Builder(ConfigWorker::class.java, 30L, TimeUnit.MINUTES)
                .setConstraints(constraints)
                .build()
            // The unique name keeps at most one instance queued, and REPLACE makes each call to
            // scheduleWork restart the period.
            WorkManager.getInstance(MainApplication.getInstance())
                .enqueueUniquePeriodicWork("ConfigWorker", ExistingPeriodicWorkPolicy.REPLACE, workRequest)
        }
    }

    /**
     * The future stays pending until updateConfig invokes its callback; this code completes it
     * nowhere else.
     */
    override fun startWork(): ListenableFuture<ListenableWorker.Result> =
        CallbackToFutureAdapter.getFuture { completer: CallbackToFutureAdapter.Completer<ListenableWorker.Result> ->
            AppLogger.recordMessage("ConfigS_start")
            // A null callback argument completes the future with Result.success(). Any throwable becomes
            // the future's exception.
            AppInfoModel.updateConfig {
                if (it == null) {
                    completer.set(ListenableWorker.Result.success())
                } else {
                    // App情報の取得に失敗した場合
                    completer.setException(it)
                }
            }
        }

}
