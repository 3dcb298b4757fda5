package jp.co.weltalin.android.app.navi.lsp.worker

import android.content.Context
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkerParameters
import app.jobs.a_2
import app.jobs.n_2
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
            // A connected network is required because the config update fetches app info.
            val constraints: a_2 = a_2.a_3()
                .b(NetworkType.CONNECTED)
                .a()
            // Runs every 30 minutes. REPLACE under the name "ConfigWorker" keeps only one periodic
            // request.
            val workRequest = PeriodicWorkRequest.Builder(ConfigWorker::class.java, 30L, TimeUnit.MINUTES)
                .setConstraints(constraints)
                .build()
            n_2.g(MainApplication.getInstance())
                .d("ConfigWorker", ExistingPeriodicWorkPolicy.REPLACE, workRequest)
        }
    }

    override fun startWork(): ListenableFuture<ListenableWorker.Result> =
        CallbackToFutureAdapter.getFuture { completer: CallbackToFutureAdapter.Completer<ListenableWorker.Result> ->
            AppLogger.log("ConfigS_start")
            // A null callback argument completes the future with Result.c(). Any throwable becomes
            // the future's exception.
            AppInfoModel.updateConfig {
                if (it == null) {
                    completer.set(ListenableWorker.Result.c())
                } else {
                    // App情報の取得に失敗した場合
                    completer.setException(it)
                }
            }
        }

}
