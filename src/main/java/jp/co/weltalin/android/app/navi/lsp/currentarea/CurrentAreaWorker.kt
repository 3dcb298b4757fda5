/*
 * Runs the periodic background refresh of the current area through WorkManager. Each run sends the
 * notification settings log when it has not been sent recently, then checks the quick tool flags
 * in QuickToolStatus. If both checks pass, it subscribes to CurrentAreaProvider, passes each
 * emitted entity to a new CurrentAreaUpdater, and blocks on a latch until the stream ends. A
 * CurrentLocationException still triggers a refresh, using the empty entity.
 */
package jp.co.weltalin.android.app.navi.lsp.currentarea

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ListenableWorker.Result
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import rx.schedulers.Schedulers
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import jp.co.weltalin.android.app.navi.lsp.applications.MainApplication
import jp.co.weltalin.android.app.navi.lsp.exceptions.CurrentLocationException
import jp.co.weltalin.android.app.navi.lsp.models.AreaRepository
import jp.co.weltalin.android.app.navi.lsp.models.LocationProvider2
import jp.co.weltalin.android.app.navi.lsp.models.LocationRepository
import jp.co.weltalin.android.app.navi.lsp.quicktool.QuickToolRunner
import jp.co.weltalin.android.app.navi.lsp.quicktool.QuickToolState
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger
import jp.co.weltalin.android.app.navi.lsp.utils.LocationPermissionUtils

class CurrentAreaWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    private val mapLayerRepository = LocationProvider2(context)
    private val weatherRepository = AreaRepository()
    private val locationRepository = LocationRepository()
    /**
     * Queried for the quick tool flags that gate doWork, and for the last log send time, which is
     * also written back in each run.
     */
    private val workPreferences = QuickToolStatus()

    companion object Scheduler {

        // Replaces any schedule already held under this class's simple name, so calling it again
        // restarts the 15-minute period instead of adding a second job. The work runs only while a
        // network connection is available.
        fun enqueuePeriodicWork() {
            val constraints = Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            val worker = PeriodicWorkRequest.Builder(
                    CurrentAreaWorker::class.java, 15, TimeUnit.MINUTES)
                    .setConstraints(constraints)
                    .build()
            WorkManager.getInstance(MainApplication.getInstance())
                    .enqueueUniquePeriodicWork(
                            CurrentAreaWorker::class.java.simpleName,
                            ExistingPeriodicWorkPolicy.REPLACE,
                            worker)
        }

        @JvmStatic
        fun scheduleWork() {
            val context = MainApplication.getInstance().applicationContext

            // When location is not available, this returns without enqueueing and leaves any
            // existing schedule in place.
            if (!LocationPermissionUtils.isLocationAvailable(context)) {
                return
            }

            enqueuePeriodicWork()
        }
    }

    /**
     * 最近送信済みでなければ、通知設定のカスタムログ送信を行うメソッド
     */
    private fun logSettingsOnceADay() {
        val now = System.currentTimeMillis()
        // The time is saved only after logNotificationSettings returns, so a throwing log call
        // leaves the next run to try again.
        if (workPreferences.isCustomLoggerSendRecent(now))
            return

        val logger = NotificationSettingsLogger()
        logger.logNotificationSettings(applicationContext)
        workPreferences.saveCustomLoggerSendTime(now)
    }

    override fun doWork(): Result {
        AppLogger.recordMessage("CurrentAreaS")

        // Runs before the quick tool checks, so the settings log is sent even on runs that return
        // failure.
        logSettingsOnceADay()

        // With the config disabled, the stored quick tool state is reset, QuickToolRunner runs if
        // isQuickToolStored reports true, and the run returns failure without refreshing.
        if (!workPreferences.isQuickToolConfigEnabled()) {
            QuickToolState.resetStorage()

            if (workPreferences.isQuickToolStored()) {
                QuickToolRunner.run(applicationContext)
            }
            return Result.failure()
        }

        if (!workPreferences.isQuickToolActive()) {
            return Result.failure()
        }

        // The refresh happens in the callbacks, and the run waits for them; the result returned
        // below does not depend on them.
        val done = CountDownLatch(1)
        // observeOn moves both callbacks to an io thread. doAfterTerminate counts the latch down
        // after either completion or error, so await returns only once the stream terminates.
        CurrentAreaProvider(mapLayerRepository, weatherRepository, locationRepository)
                .observeCurrentArea()
                .observeOn(Schedulers.io())
                .doAfterTerminate { done.countDown() }
                .subscribe({
                    AppLogger.recordMessage("CurrentAreaS_got_entity")
                    val deps = CurrentAreaDependencies(
                            applicationContext,
                            it)
                    val updater = CurrentAreaUpdater(applicationContext, deps)
                    updater.refresh()
                }, { throwable ->
                    if (throwable is CurrentLocationException) {
                        // Only a CurrentLocationException reaches this refresh; any other error
                        // ends the stream with no refresh at all.
                        val deps = CurrentAreaDependencies(
                                applicationContext,
                                CurrentAreaEntity.getEmpty())

                        val updater = CurrentAreaUpdater(
                                applicationContext,
                                deps)

                        updater.refresh()
                    }
                })
        done.await()

        return Result.success()
    }
}
