/*
 * Decides whether this app should hand out jobs to the apps that report status through bound
 * services, and if so restarts jobs on the apps the selectors choose. execute builds the selector
 * from the parameter and then runs bind, so selector is set before bind reads it. A mutex shared
 * by all instances serializes runs. Each connection returned by the status query is closed and
 * unbound afterwards.
 */
package jp.co.weltalin.android.haas.domain

import android.content.Context
import jp.co.weltalin.android.haas.core.domain.UseCase
import jp.co.weltalin.android.haas.core.util.SdkLog
import jp.co.weltalin.android.haas.data.AppStatusRepository
import jp.co.weltalin.android.haas.data.ServiceConn
import java.util.concurrent.CancellationException
import kotlinx.coroutines.sync.Mutex

internal class SetScheduleUseCase(private val context: Context) :
    UseCase<SetScheduleUseCaseParameter, Unit>() {
    private val repository = AppStatusRepository(context)
    /**
     * Assigned in execute before bind reads it; reading it before that throws.
     */
    private lateinit var selector: JobAppSelector

    private suspend fun bind() {
        // The mutex lives in the companion object, so concurrent runs from any instance wait here
        // instead of interleaving their stop and start calls.
        MUTEX.lock()
        try {
            var connections = emptyList<ServiceConn>()
            try {
                val result = repository.getAppStatus()
                connections = result.first
                val appStatusList = result.second
                // Null when the list is empty; latestApp is then null and no job is touched.
                // Example: codes 3, 5, 5 keep the two apps with 5, and the one with the later
                // lastScheduledTime wins.
                val sdkVersionCode = appStatusList.map { it.sdkVersionCode }.maxOrNull()
                val appStatusWithMaxCode = appStatusList.filter {
                    it.sdkVersionCode == sdkVersionCode
                }
                val latestApp = appStatusWithMaxCode.maxByOrNull { it.lastScheduledTime }

                // 最新のSDKを持つアプリのうち、最後にスケジュールした時刻が一番新しいアプリがJobを設定する
                if (context.packageName == latestApp?.packageName) {
                    val selectedApps = selector.select(appStatusList)
                    // Every job is stopped before any start, so an app not selected this time is
                    // left with no running job.
                    connections.forEach { it.stopJob() }
                    selectedApps.forEach { appStatus ->
                        connections.firstOrNull { it.getPackageName() == appStatus.packageName }
                            ?.startJob(appStatus.options)
                    }
                }
            } catch (throwable: CancellationException) {
                SdkLog.debug(TAG, "cancellation.")
            } catch (throwable: Exception) {
                SdkLog.warn(TAG, "schedule error.", throwable)
            } finally {
                // Runs after success, error or cancellation. If getAppStatus threw, connections is
                // still empty and nothing is unbound.
                connections.forEach {
                    it.close()
                    context.unbindService(it)
                }
            }
        } finally {
            MUTEX.unlock()
        }
    }

    override suspend fun execute(parameter: SetScheduleUseCaseParameter) {
        selector = JobAppSelector(
            parameter.storeVisitSelector,
            parameter.haasSelector,
            parameter.sensorSelector
        )
        bind()
    }

    companion object {
        private val MUTEX = Mutex()
        private const val TAG = "SetScheduleUseCase"
    }
}
