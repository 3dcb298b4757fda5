/*
 * Drives a bottom sheet that shows the offline map download state for one place and lets the user
 * start or cancel that download. Flows from OfflineMapStateModel are combined or mapped into
 * LiveData for the status text, text colour and three visibility flags, each with repeats removed.
 * download(), cancel() and registerPlace() log the click, check the network and then either raise
 * a one-shot warning event or act. Downloads run as unique WorkManager work keyed by the place's
 * coordinates, so enqueueing and cancelling address the same job.
 */
package jp.co.weltalin.android.app.map.offline.map.bottomsheet

import android.app.Application
import android.text.format.DateFormat
import android.text.format.Formatter
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.await
import jp.co.weltalin.android.app.map.offline.OfflineMapDownloadHistory2
import jp.co.weltalin.android.app.map.offline.OfflineMapDownloadWorker
import jp.co.weltalin.android.app.map.offline.OfflineMapKeyFactory
import jp.co.weltalin.android.app.map.offline.OfflineMapModel
import jp.co.weltalin.android.app.map.offline.OfflineMapStateModel
import jp.co.weltalin.android.app.navi.lsp.applications.MainApplication
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceType
import jp.co.weltalin.android.app.navi.lsp.models.Place
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.utils.NetworkUtils
import jp.co.weltalin.android.apps.map.R
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import livedata.SingleLiveEvent

/**
 * With a null place, or a place without coordinates, download(), enqueueDownload() and cancel()
 * return at once; registerPlace() does not read place and still works.
 */
class OfflineMapBottomSheetDownloadStateViewModel(
        val placeType: PlaceType,
        private val place: Place?
) : AndroidViewModel(MainApplication.getInstance()) {

    private val workManager = WorkManager.getInstance(getApplication<Application>())
    /**
     * Every display LiveData below is derived from this model's flows, so the sheet only reflects
     * what this model reports for placeType.
     */
    private val stateModel = OfflineMapStateModel(placeType)

    /**
     * Needed because the ViewModel takes constructor arguments that the default provider cannot
     * supply.
     */
    class Factory(
            private val placeType: PlaceType,
            private val place: Place?
    ): ViewModelProvider.Factory {
        // The cast is unchecked: whatever modelClass is asked for, this ViewModel is returned.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return OfflineMapBottomSheetDownloadStateViewModel(placeType, place) as T
        }
    }

    /**
     * The when branches are checked in order, so the download state wins over stored file data;
     * for example a CANCELLED state shows the cancel text even when fileSize and date are set.
     */
    val statusText = stateModel.run {
        combine(downloadState, percentage, expireDate, isExpired, fileSize) {
            state, percent, date, isExpired, fileSize ->
            when {
                // キャンセル
                state == OfflineMapStateModel.DownloadState.CANCELLED -> {
                    getApplication<MainApplication>().getString(R.string.offline_map_progress_cancel)
                }
                // 進捗
                state == OfflineMapStateModel.DownloadState.RUNNING -> {
                    getApplication<MainApplication>().getString(R.string.offline_map_progress_running, percent)
                }
                // 地点未登録
                state == OfflineMapStateModel.DownloadState.PLACE_NOT_REGISTERED -> {
                    getApplication<MainApplication>().getString(R.string.offline_map_progress_place_not_registered)
                }
                // DL済み
                isExpired == false && fileSize != null && date != null -> {
                    getApplication<MainApplication>().getString(R.string.offline_map_progress_completed_with_expire_date,
                            Formatter.formatFileSize(getApplication<Application>(), fileSize),
                            DateFormat.format("yyyy/MM/dd", date))
                }
                // 有効期限切れ
                isExpired == true && date != null -> {
                    getApplication<MainApplication>().getString(R.string.offline_map_expire_date_expired, DateFormat.format("yyyy/MM/dd", date))
                }
                // 初期状態
                else -> {
                    getApplication<MainApplication>().getString(R.string.offline_map_progress_default)
                }
            }
        }.asLiveData(viewModelScope.coroutineContext).distinctUntilChanged()
    }

    /**
     * The lambda reads isExpireSoon; only true picks the alert colour, while false and null both
     * pick the normal colour.
     */
    val textColor = stateModel.isExpireSoon.map { isExpired ->
        if (isExpired != true) {
            ContextCompat.getColor(getApplication<Application>(), R.color.text_common_thirdly_ui2021)
        } else {
            ContextCompat.getColor(getApplication<Application>(), R.color.alert_ui2021)
        }
    }.asLiveData(viewModelScope.coroutineContext).distinctUntilChanged()

    val activeVisibility = stateModel.run {
        downloadState.map { state ->
            when(state) {
                // A download that has not started or was cancelled both show the active view, so a
                // cancelled download can be started again.
                OfflineMapStateModel.DownloadState.NOT_STARTED,
                OfflineMapStateModel.DownloadState.CANCELLED -> View.VISIBLE
                else -> View.GONE
            }
        }
    }.asLiveData(viewModelScope.coroutineContext).distinctUntilChanged()

    val runningVisibility = stateModel.run {
        downloadState.map { state ->
            when(state) {
                OfflineMapStateModel.DownloadState.RUNNING -> View.VISIBLE
                else -> View.GONE
            }
        }
    }.asLiveData(viewModelScope.coroutineContext).distinctUntilChanged()

    val notRegisteredVisibility = stateModel.run {
        downloadState.map { state ->
            when(state) {
                OfflineMapStateModel.DownloadState.PLACE_NOT_REGISTERED -> View.VISIBLE
                else -> View.GONE
            }
        }
    }.asLiveData(viewModelScope.coroutineContext).distinctUntilChanged()

    /**
     * These events are only ever set to true here; the view observes them to show the matching
     * warning.
     */
    private val mobileDataWarningRequest = SingleLiveEvent<Boolean>()
    val mobileDataWarning: LiveData<Boolean> = mobileDataWarningRequest.distinctUntilChanged()
    private val noNetworkWarningRequest = SingleLiveEvent<Boolean>()
    val noNetworkWarning: LiveData<Boolean> = noNetworkWarningRequest.distinctUntilChanged()

    /**
     * Logs the click with the current download status of these coordinates before any network
     * check, so the click is logged even when a warning is shown instead.
     */
    fun download() {
        val coordinates = place?.coordinates ?: return

        CustomLoggerManager.logClick(getApplication<Application>(), SpaceId.NONSENSICAL, "sheet", OfflineMapDownloadHistory2.getDownloadStatus(coordinates))

        // オフライン
        if (!NetworkUtils.isConnected()) {
            noNetworkWarningRequest.value = true
        // 携帯データ通信
        } else if (NetworkUtils.getNetworkType(getApplication<Application>()) == 2) {
            mobileDataWarningRequest.value = true
        // Wi-Fi
        } else {
            enqueueDownload()
        }
    }

    /**
     * Enqueues without any network check; download() reaches this only on the Wi-Fi branch.
     */
    fun enqueueDownload() {
        val coordinates = place?.coordinates ?: return
        val longitude = coordinates.longitude
        val latitude = coordinates.latitude
        val pageName = "dpcheck"

        // The worker receives the coordinates and the fixed page name through these input keys.
        val data = Data.Builder().run {
            putAll(mapOf("KEY_LONGITUDE" to longitude,
                    "KEY_LATITUDE" to latitude,
                    "PAGE_NAME" to pageName)
            )
            build()
        }

        val workRequest = OneTimeWorkRequest.Builder(OfflineMapDownloadWorker::class.java)
                .setInputData(data)
                .build()

        // With KEEP, if unique work with the same coordinate key is still pending or running, this
        // request is dropped, so repeated taps do not start a second download.
        workManager.enqueueUniqueWork(OfflineMapKeyFactory.createKey(coordinates), ExistingWorkPolicy.KEEP, workRequest)
    }

    fun cancel() {
        val coordinates = place?.coordinates ?: return

        CustomLoggerManager.logClick(getApplication<Application>(), SpaceId.NONSENSICAL, "sheet", "cancel")

        // Loading is marked before the coroutine starts, so the sheet shows it while the
        // cancellation is awaited.
        stateModel.startLoading()

        viewModelScope.launch {
            // Awaiting the cancel result makes the tile region removal below run only after the
            // cancellation of the work has been recorded.
            workManager.cancelUniqueWork(OfflineMapKeyFactory.createKey(coordinates)).result.await()

            // Removal is skipped when no tile region exists for these coordinates.
            if (OfflineMapModel.hasTileRegion(coordinates)) {
                OfflineMapModel.removeTileRegion(coordinates)
            }

            stateModel.stopLoading()
        }
    }

    fun loadPlace() {
        viewModelScope.launch {
            // Runs the state model's place loading inside viewModelScope.
            stateModel.loadPlace()
        }
    }

    private val placeRegistrationRequest = SingleLiveEvent<PlaceType>()
    val placeRegistration: LiveData<PlaceType> = placeRegistrationRequest.distinctUntilChanged()
    /**
     * Without a connection this raises the same no-network event that download() uses; otherwise
     * it emits placeType for the view to start registration.
     */
    fun registerPlace() {
        CustomLoggerManager.logClick(getApplication<Application>(), SpaceId.NONSENSICAL, "sheet", "reg")
        if (!NetworkUtils.isConnected()) {
            noNetworkWarningRequest.value = true
        } else {
            placeRegistrationRequest.value = placeType
        }
    }
}
