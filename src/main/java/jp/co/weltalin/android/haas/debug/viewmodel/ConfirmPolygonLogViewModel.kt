/*
 * Builds the row list and loading flag for a debug screen that lists polygon logs. Results from
 * two use cases arrive as LiveData: polygon log results feed both mediators, while POI info
 * results are folded into a gid-to-name map. The data mediator rebuilds the whole list whenever
 * the log result, that map or the type filter changes, so Store titles fill in as names load.
 * Callers start a load with updateLog, narrow rows with changeFilter, and ask for a store name by
 * row index with loadGidToName.
 */
package jp.co.weltalin.android.haas.debug.viewmodel

import android.app.Application
import android.text.format.DateFormat

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope

import jp.co.weltalin.android.haas.R
import jp.co.weltalin.android.haas.debug.domain.DebugAppUseCaseResult
import jp.co.weltalin.android.haas.debug.domain.DebugAppUseCaseResult.Companion.getData
import jp.co.weltalin.android.haas.debug.domain.DebugAppUseCaseResult.Companion.isLoading
import jp.co.weltalin.android.haas.debug.domain.LoadPoiInfoUseCase
import jp.co.weltalin.android.haas.debug.domain.LoadPolygonLogUseCase
import jp.co.weltalin.android.haas.storevisit.polygon.model.PolygonLog

class ConfirmPolygonLogViewModel(application: Application) : AndroidViewModel(application) {

    data class LogViewData(
        val type: LogType,
        val title: String,
        val description: String,
        internal val polygonLog: PolygonLog
    ) {
        /**
         * The pattern gives a 24-hour clock because of HH, with minute precision and no seconds.
         */
        val time: String
            get() = DateFormat.format("yyyy/MM/dd HH:mm", polygonLog.time).toString()
    }

    /**
     * Each entry matches one PolygonLog subclass handled in dataObserver; any other subclass
     * becomes Unknown.
     */
    enum class LogType {
        Store,
        Moving,
        Myspot,
        FailedPredict,
        FailedPredictNoStore,
        NotFoundPolygon,
        Unknown,
    }

    /**
     * Starts empty, so a Store title gets a null name until a POI result for its gid arrives.
     */
    private val _gidToName = MutableLiveData<Map<String, String>>(mapOf())
    private val _filteredType = MutableLiveData<Set<LogType>>(setOf())
    private val _isLoading = MediatorLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading
    /**
     * Shared by both sources, so the flag is true while either the log load or the POI load
     * reports loading.
     */
    private val isLoadingObserver: Observer<Any> = Observer {
        _isLoading.value = _polygonLog.value.isLoading() || _poiInfo.value.isLoading()
    }
    private val _data = MediatorLiveData<List<LogViewData>?>()
    val data: LiveData<List<LogViewData>?> = _data
    private val dataObserver = Observer<Any> {
        // When the log result has no data the whole list becomes null, not empty; otherwise each
        // log is filtered and then turned into one row whose title and description depend on its
        // subclass.
        _data.value = _polygonLog.value
            .getData()
            ?.filter {
                val filteredType = _filteredType.value
                // A null or empty filter keeps every log; otherwise a log stays when its type
                // equals the name of any selected LogType, e.g. {Store} keeps logs whose type is
                // "Store".
                filteredType.isNullOrEmpty() || filteredType.any { type -> type.name == it.type }
            }?.map { log ->
                when (log) {
                    is PolygonLog.Store -> LogViewData(
                        type = LogType.Store,
                        title = getApplication<Application>().applicationContext.getString(
                            R.string.polygon_state_store,
                            _gidToName.value?.get(log.gid),
                            log.gid
                        ),
                        description = log.accuracy.toString(),
                        polygonLog = log
                    )
                    is PolygonLog.Moving -> LogViewData(
                        type = LogType.Moving,
                        title = getApplication<Application>().applicationContext.getString(
                            R.string.polygon_state_moving
                        ),
                        description = log.accuracy.toString(),
                        polygonLog = log
                    )
                    is PolygonLog.Myspot -> LogViewData(
                        type = LogType.Myspot,
                        title = getApplication<Application>().applicationContext.getString(
                            R.string.polygon_state_myspot
                        ),
                        description = "",
                        polygonLog = log
                    )
                    is PolygonLog.FailedPredict -> LogViewData(
                        type = LogType.FailedPredict,
                        title = getApplication<Application>().applicationContext.getString(
                            R.string.polygon_state_failed_predict
                        ),
                        description = "",
                        polygonLog = log
                    )
                    is PolygonLog.FailedPredictNoStore -> LogViewData(
                        type = LogType.FailedPredictNoStore,
                        title = getApplication<Application>().applicationContext.getString(
                            R.string.polygon_state_failed_predict_no_store
                        ),
                        description = "",
                        polygonLog = log
                    )
                    is PolygonLog.NotFoundPolygon -> LogViewData(
                        type = LogType.NotFoundPolygon,
                        title = getApplication<Application>().applicationContext.getString(
                            R.string.polygon_state_not_found_polygon
                        ),
                        description = getApplication<Application>().applicationContext.getString(
                            R.string.polygon_state_coordinate,
                            log.lat,
                            log.lon
                        ),
                        polygonLog = log
                    )
                    else -> LogViewData(
                        type = LogType.Unknown,
                        title = getApplication<Application>().applicationContext.getString(
                            R.string.polygon_state_unknown
                        ),
                        description = "",
                        polygonLog = log
                    )
                }
            }
    }
    private val loadPolygonLogUseCase = LoadPolygonLogUseCase()
    private val _polygonLog = loadPolygonLogUseCase.observe()
    private val loadPoiInfoUseCase = LoadPoiInfoUseCase()
    private val _poiInfo = loadPoiInfoUseCase.observe()
    private val poiInfoObserver =
        Observer<DebugAppUseCaseResult<LoadPoiInfoUseCase.Result>> {
            // Other result kinds leave the map as it is; a success copies the map and adds or
            // overwrites its gid, and the new map makes dataObserver rebuild the rows.
            if (it is DebugAppUseCaseResult.Success) {
                _gidToName.postValue(
                    _gidToName.value.orEmpty().toMutableMap().also { map ->
                        map[it.data.gid] = it.data.name
                    }
                )
            }
        }

    /**
     * Must stay below the declarations at 170–174: Kotlin runs initializers in order, and
     * _polygonLog and _poiInfo would still be null here otherwise.
     */
    init {
        _isLoading.addSource(_polygonLog, isLoadingObserver)
        _isLoading.addSource(_poiInfo, isLoadingObserver)

        _data.addSource(_polygonLog, dataObserver)
        _data.addSource(_gidToName, dataObserver)
        _data.addSource(_filteredType, dataObserver)

        // Observed directly rather than through a mediator, so names are collected even while no
        // view observes data.
        _poiInfo.observeForever(poiInfoObserver)
    }

    fun changeFilter(filter: Set<LogType>) {
        _filteredType.value = filter
    }

    /**
     * The index refers to the current filtered list in data, not to the raw log list; an index
     * outside that list makes get throw.
     */
    fun loadGidToName(dataIndex: Int) {
        val poiInfo = (_data.value?.get(dataIndex)
            ?.polygonLog as? PolygonLog.Store)
            ?: return
        // Rows that are not Store logs, or a null list, return early above, so only store gids are
        // requested.
        loadPoiInfoUseCase.invoke(viewModelScope, LoadPoiInfoUseCase.Params(poiInfo.gid))
    }

    fun updateLog() {
        // The new result reaches both mediators through _polygonLog, refreshing the loading flag
        // and the rows.
        loadPolygonLogUseCase.invoke(viewModelScope, Unit)
    }
}
