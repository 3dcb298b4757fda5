/*
 * Runs an offline map download in the foreground: it fetches a style pack and a tile region for
 * the given coordinates at the same time and shows their combined progress. Each download's
 * progress callback stores its latest value in a field and then redraws one shared notification
 * from both fields. On full success it records the download for those coordinates and clears the
 * running flag in storage. Otherwise it replaces the progress notification with a cancellation
 * notice and reports failure.
 */
package jp.co.weltalin.android.app.map.offline

import android.app.Notification
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import com.mapbox.common.TileRegionLoadProgress
import com.mapbox.maps.StylePackLoadProgress
import jp.co.weltalin.android.app.navi.lsp.consts.IdGenerator
import jp.co.weltalin.android.app.navi.lsp.consts.NotificationChannels
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.OfflineMapDownloadRunning
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates
import jp.co.weltalin.android.app.navi.lsp.notification.NotificationUtil
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.haas.R as HaasR
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class OfflineMapDownloadWorker(private val context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    /**
     * Latest progress reported by each download, or null until its first callback; both callbacks
     * write here and showProgressNotification reads both.
     */
    private var stylePackProgress: StylePackLoadProgress? = null
    private var tileRegionProgress: TileRegionLoadProgress? = null

    // Combines style pack and tile region progress into one ongoing notification and the worker's progress.
    private fun showProgressNotification(notificationId: Int) {
        // A download that has not reported yet counts as 0, so early totals cover only the other
        // download; e.g. style 10 of 20 plus tiles 30 of 80 gives 40 of 100.
        val totalRequiredCount = (stylePackProgress?.requiredResourceCount ?: 0) +
                (tileRegionProgress?.requiredResourceCount ?: 0)
        val totalCompletedCount = (stylePackProgress?.completedResourceCount ?: 0) +
                (tileRegionProgress?.completedResourceCount ?: 0)
        val notification: Notification = NotificationUtil.createBuilder(context, NotificationChannels.offlineMapChannel)
                .setSmallIcon(R.mipmap.n_maps)
                .setContentTitle(context.getString(HaasR.string.app_name))
                .setContentText(context.getString(R.string.offline_map_download_progress_notification))
                .setOngoing(true).setProgress(
                        totalRequiredCount.toInt(),
                        totalCompletedCount.toInt(),
                        false
                ).build()
        // Reusing the same notification id on every update replaces the ongoing notification
        // instead of stacking new ones.
        setForegroundAsync(ForegroundInfo(notificationId, notification))
        // Percentage of all resources; e.g. 40 of 100 gives 40, and when both required counts are
        // 0 the division yields NaN, which toInt turns into 0.
        setProgressAsync(Data.Builder()
                .put("PROGRESS", (totalCompletedCount.toDouble()/totalRequiredCount * 100).toInt())
                .build())

        // The running flag is written only when it is not already set; the success path clears it.
        if (!StorageManager.readValue(OfflineMapDownloadRunning)) {
            StorageManager.write(OfflineMapDownloadRunning, true)
        }
    }

    /**
     * Runs on the IO dispatcher, so the two async downloads below are children of this scope and
     * doWork waits for both.
     */
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        val notificationId = IdGenerator.shared.nextId()
        // Missing coordinates fall back to 0.0.
        val latitude = inputData.getDouble(KEY_LATITUDE, 0.0)
        val longitude = inputData.getDouble(KEY_LONGITUDE, 0.0)

        val coordinates = Coordinates(latitude, longitude)
        val stylePackDeferred = async { OfflineMapModel.downloadStylePack {
            stylePackProgress = it
            showProgressNotification(notificationId)
        } }
        val tileRegionDeferred = async { OfflineMapModel.downloadTileRegion(coordinates) {
            tileRegionProgress = it
            showProgressNotification(notificationId)
        } }
        // Both results are awaited before checking them, so a failed style pack still waits for
        // the tile region to finish.
        val isStylePackDownloaded = stylePackDeferred.await().isValue
        val isTileRegionDownloaded = tileRegionDeferred.await().isValue

        if (isStylePackDownloaded and isTileRegionDownloaded) {
            CustomLoggerManager.getMapTopCustomLogger().apply {
                // The update status is read before markDownloaded records this download, so the
                // logged state reflects the history before this run.
                logEvent("dlcomp",hashMapOf("dlstate" to OfflineMapDownloadHistory2.getUpdateStatus(coordinates), "pagename" to (inputData.getString("PAGE_NAME") ?: "")))
            }
            OfflineMapDownloadHistory2.markDownloaded(coordinates)
            StorageManager.write(OfflineMapDownloadRunning, false)
            return@withContext Result.success()
        }

        // Reached if either download failed; the notice reuses the progress notification's id and
        // so takes its place.
        val notification = NotificationUtil.createBuilder(context, NotificationChannels.offlineMapChannel).setSmallIcon(R.mipmap.n_maps)
                .setContentTitle(context.getString(HaasR.string.app_name))
                .setContentText(context.getString(R.string.offline_map_download_cancelled_notification))
                .build()
        NotificationUtil.postNotificationWithId(NotificationUtil.Type.OFFLINE_MAP, notificationId, notification)
        return@withContext Result.failure()
    }

    companion object {
        /**
         * Input data keys for the target latitude and longitude, read in doWork.
         */
        const val KEY_LATITUDE = "KEY_LATITUDE"
        const val KEY_LONGITUDE = "KEY_LONGITUDE"
    }
}
