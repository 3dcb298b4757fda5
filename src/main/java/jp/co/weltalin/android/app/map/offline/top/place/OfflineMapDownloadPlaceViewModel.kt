/*
 * Shows one saved place's offline-map download card: an OfflineMapStateModel for the given
 * PlaceType supplies download state, progress, size and expiry flows, which are mapped here into
 * LiveData of drawable ids, View visibility constants, strings and colours for the layout. Click
 * handlers log through the ult logger and then either raise one-shot dialog or navigation events
 * or act on map data. Downloads run as unique WorkManager work keyed by
 * OfflineMapKeyFactory.createKey(coordinates), so startDownload and cancelDownload must produce
 * the same key for the same place. Every action reads place.value, so nothing happens until
 * loadPlace has produced a place with coordinates.
 */
package jp.co.weltalin.android.app.map.offline.top.place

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
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import livedata.SingleLiveEvent
import jp.co.weltalin.android.app.map.offline.OfflineMapDownloadWorker
import jp.co.weltalin.android.app.map.offline.OfflineMapModel
import jp.co.weltalin.android.app.map.offline.OfflineMapStateModel
import jp.co.weltalin.android.app.map.offline.OfflineMapStateModel.DownloadState
import jp.co.weltalin.android.app.map.offline.OfflineMapKeyFactory
import jp.co.weltalin.android.app.map.offline.OfflineMapDownloadHistory2
import jp.co.weltalin.android.app.map.offline.top.pagercontent.OfflineMapViewPagerContentUlt
import jp.co.weltalin.android.app.navi.lsp.applications.MainApplication
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceType
import jp.co.weltalin.android.app.navi.lsp.models.Place
import jp.co.weltalin.android.app.navi.lsp.utils.NetworkUtils
import jp.co.weltalin.android.apps.map.R
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.guava.await
import kotlinx.coroutines.launch

class OfflineMapDownloadPlaceViewModel(val placeType: PlaceType) : AndroidViewModel(MainApplication.getInstance()) {
    /**
     * Built in init from the application context and shared by startDownload (enqueue) and
     * cancelDownload (cancel).
     */
    private val workManager: WorkManager

    init {
        workManager = WorkManager.getInstance(getApplication())
    }

    /**
     * Source of every flow below; each is collected in viewModelScope and deduplicated with
     * distinctUntilChanged so observers see only real changes.
     */
    private val stateModel = OfflineMapStateModel(placeType)

    /**
     * COMPLETED shows the success icon for any place type; otherwise only HOME and WORK have
     * icons, and any other PlaceType throws once this flow emits a non-COMPLETED state.
     */
    val imageId: LiveData<Int> = stateModel.downloadState.map {
        if (it == DownloadState.COMPLETED) {
            R.drawable.disaster_prevention_list_success
        } else {
            when (placeType) {
                PlaceType.HOME -> R.drawable.offline_map_home
                PlaceType.WORK -> R.drawable.offline_map_work
                else -> throw IllegalArgumentException()
            }
        }
    }.asLiveData(viewModelScope.coroutineContext).distinctUntilChanged()

    /**
     * Unwraps the placeState result, so both an absent result and a failed load become null.
     */
    val place: LiveData<Place?> = stateModel.placeState.map {
        it?.getOrNull()
    }.asLiveData(viewModelScope.coroutineContext).distinctUntilChanged()

    val loadingImageVisible: LiveData<Int> = stateModel.downloadState.map {
        when (it) {
            DownloadState.LOADING -> View.VISIBLE
            else -> View.GONE
        }
    }.asLiveData(viewModelScope.coroutineContext).distinctUntilChanged()

    val loadDownloadImageVisible: LiveData<Int> = stateModel.downloadState.map {
        when (it) {
            DownloadState.NOT_STARTED, DownloadState.CANCELLED -> View.VISIBLE
            else -> View.GONE
        }
    }.asLiveData(viewModelScope.coroutineContext).distinctUntilChanged()

    val downloadLayoutVisible: LiveData<Int> = stateModel.downloadState.map {
        when (it) {
            DownloadState.COMPLETED -> View.VISIBLE
            else -> View.GONE
        }
    }.asLiveData(viewModelScope.coroutineContext).distinctUntilChanged()

    val downloadProgressLayoutVisible: LiveData<Int> = stateModel.downloadState.map {
        when (it) {
            DownloadState.RUNNING -> View.VISIBLE
            else -> View.GONE
        }
    }.asLiveData(viewModelScope.coroutineContext).distinctUntilChanged()

    /**
     * Title and progress text swap on RUNNING; INVISIBLE, not GONE, keeps the hidden one's space
     * so the layout does not shift.
     */
    val titleTextVisible: LiveData<Int> = stateModel.downloadState.map {
        when (it) {
            DownloadState.RUNNING -> View.INVISIBLE
            else -> View.VISIBLE
        }
    }.asLiveData(viewModelScope.coroutineContext).distinctUntilChanged()

    val progressTextVisible: LiveData<Int> = stateModel.downloadState.map {
        when (it) {
            DownloadState.RUNNING -> View.VISIBLE
            else -> View.INVISIBLE
        }
    }.asLiveData(viewModelScope.coroutineContext).distinctUntilChanged()

    /**
     * Hides the progress and place area while loading and when no place is registered; every other
     * state shows it.
     */
    val progressAndPlaceVisible: LiveData<Int> = stateModel.downloadState.map {
        when (it) {
            DownloadState.LOADING, DownloadState.PLACE_NOT_REGISTERED -> View.GONE
            else -> View.VISIBLE
        }
    }.asLiveData(viewModelScope.coroutineContext).distinctUntilChanged()

    /**
     * Re-evaluated whenever any of the four flows emits. For example RUNNING with progress 42
     * gives the running string formatted with 42; COMPLETED gives the size text only when expired
     * is exactly false and fileSize is known, and otherwise falls back to the default string.
     */
    val progressMessage: LiveData<String> = combine(
        stateModel.downloadState,
        stateModel.percentage,
        stateModel.isExpired,
        stateModel.fileSize
    ) { state, progress, expired, fileSize ->
        when {
            state == DownloadState.CANCELLED -> {
                getApplication<MainApplication>().getString(R.string.offline_map_progress_cancel)
            }
            state == DownloadState.RUNNING -> {
                getApplication<MainApplication>().getString(R.string.offline_map_progress_running, progress)
            }
            state == DownloadState.COMPLETED && expired == false && fileSize != null -> {
                val fileSizeString = Formatter.formatFileSize(getApplication(), fileSize)
                getApplication<MainApplication>().getString(R.string.offline_map_progress_completed, fileSizeString)
            }
            else -> {
                getApplication<MainApplication>().getString(R.string.offline_map_progress_default)
            }
        }
    }.asLiveData(viewModelScope.coroutineContext).distinctUntilChanged()

    /**
     * The expiry row is hidden while no expiry date exists and while a download is running, even
     * if a date is known.
     */
    val expireDateVisible: LiveData<Int> = combine(
        stateModel.downloadState,
        stateModel.expireDate
    ) { state, date ->
        if (date == null || state == DownloadState.RUNNING) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }.asLiveData(viewModelScope.coroutineContext).distinctUntilChanged()

    /**
     * Formats the date as year/month/day and picks the expired or normal wording; if either the
     * date or the expired flag is still null, yields an empty string.
     */
    val expireDate: LiveData<String> = combine(
        stateModel.expireDate,
        stateModel.isExpired
    ) { date, isExpired ->
        if (date != null && isExpired != null) {
            val dateString = DateFormat.format("yyyy/MM/dd", date)
            if (isExpired) {
                getApplication<MainApplication>().getString(R.string.offline_map_expire_date_expired, dateString)
            } else {
                getApplication<MainApplication>().getString(R.string.offline_map_expire_date, dateString)
            }
        } else {
            ""
        }
    }.asLiveData(viewModelScope.coroutineContext).distinctUntilChanged()

    /**
     * A null isExpireSoon counts as not soon, so the normal text colour is used.
     */
    val expireDateTextColor: LiveData<Int> = stateModel.isExpireSoon.map {
        ContextCompat.getColor(getApplication(), if (it == true) R.color.alert_ui2021 else R.color.text_common_primary_ui2021)
    }.asLiveData(viewModelScope.coroutineContext).distinctUntilChanged()

    val placeNotSetVisible: LiveData<Int> = stateModel.downloadState.map {
        when (it) {
            DownloadState.PLACE_NOT_REGISTERED -> View.VISIBLE
            else -> View.GONE
        }
    }.asLiveData(viewModelScope.coroutineContext).distinctUntilChanged()

    /**
     * One-shot events backing the dialog and navigation LiveData below; the private
     * SingleLiveEvent is written here and only the read-only view is exposed.
     */
    private val _isVisibleDeleteDialog = SingleLiveEvent<Boolean>()
    val isVisibleDeleteDialog: LiveData<Boolean> = _isVisibleDeleteDialog.distinctUntilChanged()

    private val _isVisibleOfflineMapWarningDialog = SingleLiveEvent<Boolean>()
    val isVisibleOfflineMapWarningDialog: LiveData<Boolean> = _isVisibleOfflineMapWarningDialog.distinctUntilChanged()

    private val _isDownloadDialog = SingleLiveEvent<Boolean>()
    val isDownloadDialog: LiveData<Boolean> = _isDownloadDialog.distinctUntilChanged()

    private val _replaceTo = SingleLiveEvent<PlaceType>()
    val replaceTo: LiveData<PlaceType> = _replaceTo.distinctUntilChanged()

    /**
     * Click logger for this place type, used by every click handler.
     */
    private val ult = OfflineMapViewPagerContentUlt.getUlt(null, placeType)

    /**
     * Offline, shows the no-connection dialog; online, emits this place type on replaceTo for the
     * screen to handle.
     */
    fun onRegisterClick() {
        ult.logClick("dl", "reg")
        if (!NetworkUtils.isConnected()) {
            _isDownloadDialog.value = true
        } else {
            _replaceTo.value = placeType
        }
    }

    /**
     * Does nothing until a place with coordinates is loaded; loading is flagged before the
     * coroutine starts and cleared only after removeTileRegion returns.
     */
    fun removePlace() {
        place.value?.coordinates?.let {
            stateModel.startLoading()
            viewModelScope.launch {
                OfflineMapModel.removeTileRegion(it)
                stateModel.stopLoading()
            }
        }
    }

    fun onDeleteClick() {
        ult.logClick("dl", "delete")
        _isVisibleDeleteDialog.value = true
    }

    /**
     * ダウンロードを中止する
     */
    fun cancelDownload() {
        ult.logClick("dl", "cancel")
        place.value?.coordinates?.let {
            stateModel.startLoading()
            viewModelScope.launch {
                // Waits for the cancellation result before checking tile regions, so the check
                // runs after the worker has been told to stop.
                workManager.cancelUniqueWork(
                    OfflineMapKeyFactory.createKey(
                        coordinates = it
                    )
                ).result.await()

                // Partly downloaded data is removed through removePlace, which starts its own
                // coroutine and loading flag.
                if (OfflineMapModel.hasTileRegion(it)) {
                    removePlace()
                }
                stateModel.stopLoading()
            }
        }
    }

    /**
     * Unique work with ExistingWorkPolicy.KEEP: while work with the same coordinate key is already
     * enqueued or running, this request is dropped rather than replacing it.
     */
    fun startDownload() {
        place.value?.coordinates?.let {
            val request = OneTimeWorkRequestBuilder<OfflineMapDownloadWorker>()
            // The worker reads the coordinates and page name from these input keys.
            val inputData = workDataOf(
                "KEY_LONGITUDE" to it.longitude,
                "KEY_LATITUDE" to it.latitude,
                "PAGE_NAME" to "dptop"
            )
            val workRequest = request.setInputData(inputData).build()

            workManager.enqueueUniqueWork(
                OfflineMapKeyFactory.createKey(it),
                ExistingWorkPolicy.KEEP,
                workRequest
            )
        }
    }

    /**
     * ダウンロードボタンがクリックされた
     */
    fun onDownloadClick() {
        place.value?.coordinates?.let {
            // The log label depends on which button is showing: the download button logs the
            // stored download status for these coordinates, the completed layout logs an update,
            // and any other state logs nothing.
            if (loadDownloadImageVisible.value == View.VISIBLE) {
                ult.logClick("dl", OfflineMapDownloadHistory2.getDownloadStatus(it))
            } else if (downloadLayoutVisible.value == View.VISIBLE) {
                ult.logClick("dl", "update")
            }
            if (!NetworkUtils.isConnected()) {
                _isDownloadDialog.value = true
            } else if (NetworkUtils.getNetworkType(getApplication()) == 2) {
                _isVisibleOfflineMapWarningDialog.value = true
            } else {
                startDownload()
            }
        }
    }

    /**
     * Runs the state model's place load in viewModelScope; the place-dependent LiveData update
     * from its flows.
     */
    fun loadPlace() {
        viewModelScope.launch {
            stateModel.loadPlace()
        }
    }

    /**
     * Ignores modelClass and always builds this view model with the given PlaceType; the unchecked
     * cast is suppressed.
     */
    class ViewModelFactory(private val placeType: PlaceType) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return OfflineMapDownloadPlaceViewModel(placeType) as T
        }
    }

}
