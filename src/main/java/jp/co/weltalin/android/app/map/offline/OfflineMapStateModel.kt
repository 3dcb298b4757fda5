/*
 * Publishes the offline map status for the place registered under one place type, as flows.
 * loadPlace stores either the place or a failure in a state flow. Every other flow is derived from
 * that state. workInfos switches to the WorkManager unique-work entries whose name is built from
 * the place's coordinates. Expiry, size, download state and progress are recomputed whenever the
 * place, the work entries or the loading flag change. Until loadPlace has run, the value flows
 * emit null and downloadState emits LOADING.
 */
package jp.co.weltalin.android.app.map.offline

import androidx.lifecycle.asFlow
import androidx.work.WorkInfo
import androidx.work.WorkManager
import jp.co.weltalin.android.app.navi.lsp.applications.MainApplication
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceType
import jp.co.weltalin.android.app.navi.lsp.extension.await
import jp.co.weltalin.android.app.navi.lsp.models.Place
import jp.co.weltalin.android.app.navi.lsp.models.RegisteredPlaceModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.update

class OfflineMapStateModel(private val placeType: PlaceType) {
    private val workManager = WorkManager.getInstance(MainApplication.getInstance())
    /**
     * null means the place has not been loaded yet; a failure means no place is registered for the
     * type.
     */
    private val placeResultFlow = MutableStateFlow<Result<Place>?>(null)
    val placeState = placeResultFlow.asStateFlow()

    private val loading = MutableStateFlow(false)

    suspend fun loadPlace() {
        placeResultFlow.update {
            // The lookup runs inside update's lambda, and update can run the lambda again if
            // another writer changes the value in the meantime.
            val place = RegisteredPlaceModel.observePlaceByType(placeType).await()
            if (place == null) {
                Result.failure(Exception("${placeType.name}が登録されていません"))
            } else {
                Result.success(place)
            }
        }
    }

    fun startLoading() {
        loading.value = true
    }

    fun stopLoading() {
        loading.value = false
    }

    /**
     * flatMapLatest drops the previous LiveData subscription whenever the place changes. With no
     * place or no coordinates, it emits a single null, which downloadState treats as LOADING.
     */
    private val workInfos =
        placeResultFlow.flatMapLatest {
            val place = it?.getOrNull()

            val uniqueWorkName =
                place?.coordinates?.let { coordinates ->
                    OfflineMapKeyFactory.createKey(coordinates)
                }

            val workInfos = uniqueWorkName?.let { workManager.getWorkInfosForUniqueWorkLiveData(it) }

            workInfos?.asFlow() ?: flowOf(null as List<WorkInfo>?)
        }.distinctUntilChanged()

    val expireDate =
        combine(placeResultFlow, workInfos, loading) {
                place,
                _,
                _,
            ->
            place?.getOrNull()?.coordinates?.let {
                OfflineMapModel.getTileRegionExpiry(it)
            }
        }.distinctUntilChanged()

    val isExpired =
        combine(placeResultFlow, workInfos, loading) {
                place,
                _,
                _,
            ->
            place?.getOrNull()?.coordinates?.let {
                OfflineMapModel.isExpired(it)
            }
        }.distinctUntilChanged()

    val isExpireSoon =
        combine(placeResultFlow, workInfos, loading) {
                place,
                _,
                _,
            ->
            place?.getOrNull()?.coordinates?.let {
                OfflineMapModel.isExpiringSoon(it)
            }
        }.distinctUntilChanged()

    val fileSize =
        combine(placeResultFlow, workInfos, loading) {
                place,
                _,
                _,
            ->
            place?.getOrNull()?.coordinates?.let {
                OfflineMapModel.calcFileSize(it)
            }
        }.distinctUntilChanged()

    enum class DownloadState {
        LOADING,
        PLACE_NOT_REGISTERED,
        NOT_STARTED,
        CANCELLED,
        RUNNING,
        COMPLETED,
    }

    @Suppress("GrazieInspection")
    val downloadState =
        combine(placeResultFlow, workInfos, loading) { place, workInfos, loading ->
            val coordinates = place?.getOrNull()?.coordinates
            // Branch order decides the result. The loading flag overrides everything, and a
            // failure wins over the null checks. With one ENQUEUED entry and one FAILED entry, the
            // result is RUNNING because that test comes first. An empty list falls through to the
            // tile-region check.
            when {
                loading -> DownloadState.LOADING
                place?.isFailure == true -> DownloadState.PLACE_NOT_REGISTERED
                place == null || coordinates == null || workInfos == null -> DownloadState.LOADING
                workInfos.any {
                    it.state == WorkInfo.State.RUNNING ||
                        it.state == WorkInfo.State.ENQUEUED ||
                        it.state == WorkInfo.State.BLOCKED
                } -> DownloadState.RUNNING
                workInfos.any {
                    it.state == WorkInfo.State.CANCELLED ||
                        it.state == WorkInfo.State.FAILED
                } -> DownloadState.CANCELLED
                OfflineMapModel.hasTileRegion(coordinates) -> DownloadState.COMPLETED
                else -> DownloadState.NOT_STARTED
            }
        }.distinctUntilChanged()

    @Suppress("GrazieInspection")
    val percentage =
        combine(downloadState, workInfos, loading) { downloadState, workInfos, _ ->
            if (downloadState != DownloadState.RUNNING) {
                0
            } else {
                // Only the first entry's "PROGRESS" value is read, and a missing key gives 0.
                workInfos?.firstOrNull()?.progress?.getInt(
                    "PROGRESS",
                    0,
                ) ?: 0
            }
        }.distinctUntilChanged()
}
