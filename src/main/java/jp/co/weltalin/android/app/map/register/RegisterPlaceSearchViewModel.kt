/*
 * Backs a place-search screen where typed text turns into suggestion lists and a chosen query or
 * suggestion is resolved to coordinates for map navigation. Data flows as a chain of LiveData:
 * selectedSuggest feeds queryText, each query change starts a suggest request whose result lands
 * in mutableSuggests, and the filtered suggests stream drives the list's visibility. Coordinate
 * lookups from submitQuery and selectSuggestRow go through requestCoordinates, which shares
 * coordinatesJob so only the newest lookup keeps its subscription. Results and failures reach the
 * screen as one-shot events, and ViewModelFactory supplies the place type and the optional
 * starting coordinates.
 */
package jp.co.weltalin.android.app.map.register

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope
import livedata.SingleLiveEvent
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceType
import jp.co.weltalin.android.app.navi.lsp.models.PlaceSearchModel
import jp.co.weltalin.android.app.navi.lsp.models.SuggestModel
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates
import jp.co.weltalin.android.app.navi.lsp.models.entities.suggest.ResultEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.suggest.SuggestRowEntity
import jp.co.weltalin.android.app.navi.lsp.search.MapViewportFactory
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.ult.PageNameTracker
import jp.co.weltalin.android.app.navi.lsp.ult.RangeUtils
import jp.co.weltalin.android.app.navi.lsp.ult.parameter.OptionLinkData
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch
import rx.Subscription

internal class RegisterPlaceSearchViewModel(
    val placeType: PlaceType,
    private val coordinates: Coordinates?
) : ViewModel() {

    /**
     * Starts as null; setting a row here copies its result title into queryText, which in turn
     * starts a new suggest request.
     */
    private val selectedSuggest = MutableLiveData<SuggestRowEntity?>(null)

    val queryText = MediatorLiveData<String?>().also {
        it.value = ""
        it.addSource(selectedSuggest) { entity ->
            val text = entity?.resultEntity?.title ?: return@addSource
            it.postValue(text)
        }
    }

    /**
     * Each value pairs a suggest list with the query that produced it. A blank or null query posts
     * a null list at once without any request, e.g. "" gives Pair(null, "").
     */
    private val mutableSuggests = MediatorLiveData<Pair<List<ResultEntity>?, String?>>().also {
        it.value = Pair(null, null)
        it.addSource(queryText) { query ->
            if (query.isNullOrBlank()) {
                it.postValue(Pair(null, query))
            } else {
                // Every non-blank change launches its own request. requestSuggests unsubscribes
                // the previous suggestJob, so a superseded request stops delivering and only the
                // latest query posts its list.
                viewModelScope.launch {
                    val suggests = requestSuggests(query)
                    it.postValue(Pair(suggests, query))
                }
            }
        }
    }
    /**
     * Drops a value equal to the previous pair, such as a repeated Pair(null, "") while the field
     * stays empty.
     */
    val suggests: LiveData<Pair<List<ResultEntity>?, String?>> =
        mutableSuggests.distinctUntilChanged()

    /**
     * Visibility is GONE when the list is null or empty and VISIBLE otherwise, e.g. Pair(null,
     * "abc") gives GONE.
     */
    private val mutableSuggestListVisibility = MediatorLiveData<Int>().also {
        it.value = View.GONE
        it.addSource(suggests) { suggests ->
            it.postValue(
                if (suggests?.first.isNullOrEmpty()) View.GONE else View.VISIBLE
            )
        }
    }

    val suggestListVisibility: LiveData<Int> = mutableSuggestListVisibility.distinctUntilChanged()

    private val mapNavigationEvent = SingleLiveEvent<Pair<PlaceType, Coordinates>>()
    /**
     * Because of distinctUntilChanged, a second navigation with an equal place type and
     * coordinates pair is not passed on to observers of this stream.
     */
    val mapNavigationLive: LiveData<Pair<PlaceType, Coordinates>> =
        mapNavigationEvent.distinctUntilChanged()

    // 緯度経度のロード失敗時
    private val coordinatesErrorEvent = SingleLiveEvent<Boolean>()
    val coordinatesErrorLive: LiveData<Boolean> = coordinatesErrorEvent.distinctUntilChanged()

    // 緯度経度の指定なし
    private val noCoordinatesEvent = SingleLiveEvent<Boolean>()
    val noCoordinatesLive: LiveData<Boolean> = noCoordinatesEvent.distinctUntilChanged()

    // Backキー押下通知
    private val backEvent = SingleLiveEvent<Boolean>()
    val backEventLive: LiveData<Boolean> = backEvent.distinctUntilChanged()

    // サジェストに関する情報保持用
    private val resultIdHolder = PageNameTracker()

    /**
     * Holding the subscriptions lets each new request unsubscribe the one still pending before it
     * starts.
     */
    private var coordinatesJob: Subscription? = null
    private var suggestJob: Subscription? = null

    private val logger: CustomLoggerManager = RegisterPlaceSearchUlt.getUlt()

    /**
     * Any pending coordinate lookup is cancelled before the blank check, so even an empty submit
     * stops it. The request uses a zero viewport and an empty id string.
     */
    fun submitQuery() {
        coordinatesJob?.unsubscribe()
        val query = queryText.value
        if (query.isNullOrBlank()) {
            return
        }
        val params = PlaceSearchModel.buildRecommendParams(
            query,
            MapViewportFactory.createViewport(0, 0, 0).toBoundsString(),
            ""
        )
        viewModelScope.launch {
            // A null result means either no match or a failed request, which has already raised
            // coordinatesErrorEvent. In both cases the screen does not navigate.
            val coords = requestCoordinates(params) ?: return@launch
            mapNavigationEvent.value = Pair(placeType, coords)
        }
    }

    // バックキーを押した際の通知
    fun onBackClick() {
        logger.logClick("hed", "bckbtn")
        backEvent.value = true
    }

    fun onInputAreaClick() {
        logger.logClick("ipt", "iptarea")
    }

    /**
     * The logged id comes from the most recent suggest response, or "" before any response has
     * arrived. Only NORMAL rows that carry a result entity go on to resolve coordinates, using
     * that entity's title and gid.
     */
    fun selectSuggestRow(entity: SuggestRowEntity, index: Int) {
        logger.logClick("sgst", "sgstlst", index)
        val resultId = resultIdHolder.getCurrentValue()

        logger.logEvent(
            "suggest",
            hashMapOf(
                "poitype" to entity.type.toString(),
                "query" to entity.resolveTitle(),
                "pos" to index.toString(),
                "name" to entity.title,
                "id" to (resultId ?: "")
            )
        )

        val resultEntity = entity.resultEntity
        if (resultEntity != null && entity.type == SuggestRowEntity.TYPE.NORMAL) {
            val params = PlaceSearchModel.buildRecommendParams(
                resultEntity.title,
                MapViewportFactory.createViewport(0, 0, 0).toBoundsString(),
                resultEntity.gid
            )
            viewModelScope.launch {
                val coords = requestCoordinates(params) ?: return@launch
                mapNavigationEvent.value = Pair(placeType, coords)
            }
        }
    }

    fun setSelectedSuggest(entity: SuggestRowEntity, index: Int) {
        logger.logClick("sgst", "sgstset", index)
        selectedSuggest.value = entity
    }

    /**
     * Navigates straight to the coordinates given at construction. Without them, the screen is
     * told through noCoordinatesEvent instead.
     */
    fun onMapButtonClick() {
        logger.logClick("map", "mapbtn")
        if (coordinates == null) {
            noCoordinatesEvent.value = true
            return
        }
        mapNavigationEvent.value = Pair(placeType, coordinates)
    }

    private suspend fun requestCoordinates(params: Map<String, String>): Coordinates? =
        suspendCoroutine {
            coordinatesJob?.unsubscribe()
            coordinatesJob = PlaceSearchModel().searchPlaces(params).subscribe(
                { entity ->
                    val coordinates = entity?.results?.getOrNull(0)?.coordinates
                    if (coordinates == null) {
                        it.resume(null)
                    } else {
                        it.resume(
                            Coordinates(
                                coordinates.lat.toDouble(),
                                coordinates.lon.toDouble()
                            )
                        )
                    }
                },
                { _ ->
                    coordinatesErrorEvent.value = true
                    // A failure both raises the error event and resumes with null, so the waiting
                    // coroutine always continues.
                    it.resume(null)
                }
            )
        }

    /**
     * The request sends the starting coordinates and the first value held by resultIdHolder with
     * the query.
     */
    private suspend fun requestSuggests(query: String): List<ResultEntity>? =
        suspendCoroutine {
            suggestJob?.unsubscribe()
            val startTime = System.currentTimeMillis()
            suggestJob = SuggestModel.getInstance().getSuggest(
                "mapapp_android_saveposition",
                query,
                coordinates,
                resultIdHolder.getFirstValue()
            ).subscribe(
                { suggestEntity ->
                    val resultSet = suggestEntity?.resultSet
                    val suggestCount = resultSet?.results?.result?.size
                    // A missing or zero count resumes with null without logging anything, which
                    // hides the suggest list.
                    if (suggestCount != null && suggestCount != 0) {
                        // one link entry per suggest position, starting at 1
                        val linkData = mutableListOf<OptionLinkData.PosData>().apply {
                            for (i in RangeUtils.range(1, suggestCount)) {
                                this.add(OptionLinkData.PosData(i, mapOf()))
                            }
                        }
                        // restime is the elapsed milliseconds since the request was made, e.g. a
                        // start at 1000 and a response at 1250 give "250".
                        logger.logEvent(
                            "queryinp",
                            hashMapOf(
                                "query" to query,
                                "sgstnum" to suggestCount.toString(),
                                "restime" to (System.currentTimeMillis() - startTime).toString(),
                                "assistid" to (resultSet.id ?: "")
                            )
                        )
                        logger.logViewWithLinkData(
                            listOf(
                                OptionLinkData(
                                    "sgst",
                                    "sgstlst",
                                    linkData
                                ),
                                OptionLinkData("sgst", "sgstset", linkData)
                            )
                        )
                        // The response id is stored so that selectSuggestRow can attach it to its
                        // click log.
                        resultIdHolder.setCurrentValue(resultSet?.id)
                        it.resume(resultSet?.results?.result)
                    } else {
                        it.resume(null)
                    }
                },
                { throwable ->
                    coordinatesErrorEvent.value = true
                    // A failed suggest request resumes with null, so mutableSuggests posts a null
                    // list and the list is hidden.
                    it.resume(null)
                }
            )
        }

    /**
     * Carries the constructor arguments so the ViewModel can be built by ViewModelProvider.
     */
    class ViewModelFactory(
        private val placeType: PlaceType,
        private val coordinates: Coordinates?
    ) :
        ViewModelProvider.Factory {
        /**
         * Always builds this class whatever modelClass is requested, so the cast only holds when
         * this ViewModel type is asked for.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>) =
            RegisterPlaceSearchViewModel(placeType, coordinates) as T
    }
}
