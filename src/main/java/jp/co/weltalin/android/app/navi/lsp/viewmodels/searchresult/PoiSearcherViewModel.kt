/*
 * Runs place searches for the result screens. Each searchBy method records where the search came
 * from, whether it counts toward history and a title or type name, then builds a Filters and
 * passes it to applyFilters. applyFilters cancels any running search, publishes the filter and
 * calls searchIfNeed. When the filter has no bounding box, searchIfNeed waits for a non-empty
 * searchLocation; otherwise it zips a place search with a related theme-map lookup. publishResult
 * turns that pair into a SearchResult on resultState and drops results whose filter has since been
 * replaced. clear, also run from onCleared, cancels the search and resets the shared fields.
 */
package jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.util.concurrent.TimeUnit
import jp.co.weltalin.android.app.navi.lsp.consts.NearMeType
import jp.co.weltalin.android.app.navi.lsp.consts.SearchSortType
import jp.co.weltalin.android.app.navi.lsp.intent.parameter.SearchSchemeParameter
import jp.co.weltalin.android.app.navi.lsp.livedata.DistinctMutableLiveData
import jp.co.weltalin.android.app.navi.lsp.massthememap.MassThemeMapEntities
import jp.co.weltalin.android.app.navi.lsp.models.MassThemeMapModel
import jp.co.weltalin.android.app.navi.lsp.models.PlaceSearchModel
import jp.co.weltalin.android.app.navi.lsp.models.entities.history.ResponseEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PlaceSearchEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.suggest.ResultEntity
import jp.co.weltalin.android.app.navi.lsp.search.MapViewport
import jp.co.weltalin.android.app.navi.lsp.search.NearMeHistoryStore
import jp.co.weltalin.android.app.navi.lsp.search.isNullOrEmpty
import jp.co.weltalin.android.app.navi.lsp.search.param.Filters
import jp.co.weltalin.android.app.navi.lsp.search.param.LastChangedFilter
import jp.co.weltalin.android.app.navi.lsp.search.param.SearchMode
import jp.co.weltalin.android.app.navi.lsp.search.param.SearchResult
import jp.co.weltalin.android.app.navi.lsp.utils.GeoHashUtils
import jp.co.weltalin.android.app.navi.lsp.utils.JsonUtils
import app.poi.hasAddressPolygonDisplay
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action0

/**
 * 検索フローに用いるモデル
 *
 */
class PoiSearcherViewModel : ViewModel() {

    companion object

    /**
     * Kept private so that only applyFilters replaces it; publishResult compares each finished
     * search's filter against it by identity.
     */
    private val filters = MutableLiveData<Filters>()

    val filtersLiveData: LiveData<Filters>
        get() = filters

    /**
     * 検索中を表すState。検索後は"false"固定
     */
    val loadingState = DistinctMutableLiveData<Boolean>(false)

    /**
     * 検索結果を表すState
     */
    val resultState = MutableLiveData<SearchResult?>()

    /**
     * This class never assigns it a result; refresh and clear only set it to null.
     */
    var searchResult: SearchResult? = null

    /**
     * Holds the running or last finished search. While it is non-null, searchIfNeed starts
     * nothing, so only applyFilters, which sets it back to null, allows the next search.
     */
    private var subscription: Subscription? = null

    var searchLocation: MapViewport? = null
        set(value) {
            // Assigning an equal viewport neither stores it nor triggers a search.
            if (field == value) {
                return
            }

            field = value

            // A filter left waiting in searchIfNeed for a viewport starts its search here; a null
            // or empty viewport only clears the stored one.
            if (!value.isNullOrEmpty()) {
                searchIfNeed()
            }
        }

    /**
     * Keeps the last non-empty pendingQuery. Setting pendingQuery to null or empty, as clear does,
     * leaves it unchanged; only clearLastQuery resets it.
     */
    var lastQuery: String? = null
        private set

    var pendingQuery: String? = null
        set(value) {
            field = value

            if (!value.isNullOrEmpty()) {
                lastQuery = value
            }
        }
    // 検索したgov頭GID
    var governmentCode: String? = null

    // The search filter event's join id, kept beside pendingQuery while the filter dialog is open
    var ssJoinId: String? = null

    // 検索件数
    var count: Int? = null
    var searchGid: String? = null
    var searchKeyword: String? = null

    /**
     * Only searchBySuggest sets a value; every other entry point nulls it before searching, and it
     * is passed into each SearchResult.
     */
    private var title: String? = null
    // 最後に変更に変更した操作
    private var lastChangedFilter: LastChangedFilter = LastChangedFilter.NONE

    /**
     * Origin label passed through to SearchResult; each entry point sets it and clear nulls it.
     */
    var from: String? = null
        private set

    /**
     * Tag or near-me type name passed into SearchResult; searchByScheme, searchByGids and
     * searchByQueries leave the previous value in place.
     */
    private var typeName: String? = null

    /**
     * Read once per search in searchIfNeed, so a later entry point cannot change whether a result
     * already in flight counts toward history.
     */
    private var shouldSaveHistory = false

    /**
     * Runs when the zipped search is subscribed, so loadingState turns true only once a search
     * really starts, not while it waits for a viewport.
     */
    private val searchTrigger = Action0 {
        loadingState.value = true
    }

    /**
     * IntentParameterによる検索
     */
    fun searchByScheme(parameter: SearchSchemeParameter, from: String) {
        this.from = from
        this.shouldSaveHistory = true
        this.title = null
        // Marked as a first search, so publishResult keeps the server entity as it is and the
        // result may count toward history.
        val filter = Filters(
            queries = linkedMapOf(),
            displayText = parameter.title,
            isFirstSearch = true
        )

        filter.query = parameter.query
        filter.gid = parameter.gid

        applyFilters(filter)
    }

    /**
     * 履歴ResponseEntityによる検索
     */
    fun searchByResponse(responseEntity: ResponseEntity, from: String) {
        this.from = from
        this.shouldSaveHistory = true
        this.title = null

        // Rebuilds the query map that was saved with the history entry from its JSON.
        val query: Map<String, String> = JsonUtils.fromJsonToMap(responseEntity.query)
        val filter = Filters(
            queries = query.toMutableMap()
        )
        filter.isFromHistory = true
        filter.query = responseEntity.keyword
        filter.cid = responseEntity.cid
        // This method never sets filter.mode, so the branch depends on what Filters reports for
        // the restored queries. For a pickup query, the first tag selects the near-me type and
        // that type's name is used; otherwise the first tag itself becomes typeName. A missing tag
        // gives null.
        val typeName: String?
        if (filter.mode == SearchMode.PICKUP_QUERY) {
            val tag = responseEntity.tag
            val tagName = tag?.firstOrNull()
            // NearMeの場合、nearMeTypeを読み込みタグは更新する
            filter.nearMeType = NearMeHistoryStore.fromTag(tagName)

            typeName = filter.nearMeType?.type
        } else {
            val tag = responseEntity.tag
            typeName = tag?.firstOrNull()
        }
        this.typeName = typeName

        applyFilters(filter)
    }

    /**
     * Suggest Resultによる検索
     */
    fun searchBySuggest(
        suggestResultEntity: ResultEntity,
        from: String
    ) {
        this.from = from
        this.shouldSaveHistory = true
        this.typeName = null
        // 来たタイトルを保存して、最後引数として渡す
        this.title = suggestResultEntity.title

        val filters = Filters(
            queries = linkedMapOf(),
            isFirstSearch = true
        )
        // A "qac" suggestion with a gid sends the title as querySuggestKeyword beside the gid, and
        // one without a gid sends only the title as query. Any other type sends both the title as
        // query and the gid.
        if ("qac" == suggestResultEntity.type) {
            if (suggestResultEntity.gid.isNullOrEmpty()) {
                filters.query = suggestResultEntity.title
            } else {
                filters.querySuggestKeyword = suggestResultEntity.title
                filters.setGidWithSuggest(suggestResultEntity.gid, true)
            }
        } else {
            filters.query = suggestResultEntity.title
            filters.setGidWithSuggest(suggestResultEntity.gid, true)
        }

        applyFilters(filters)
    }

    fun applyFilters(filter: Filters?, changedFilters: LastChangedFilter = LastChangedFilter.NONE) {
        // An equal filter is searched again only when the current result has isShowEmpty true;
        // with no result yet, the call does nothing.
        if (filter == filtersLiveData.value && resultState.value?.isShowEmpty != true) {
            return
        }

        // Cancelling first keeps a slower earlier search from publishing, and publishResult's
        // identity check covers any result already queued.
        subscription?.unsubscribe()
        this.lastChangedFilter = changedFilters
        this.filters.value = filter
        // Clearing the handle lets searchIfNeed start the search for the new filter.
        subscription = null

        if (filter != null) {
            searchIfNeed()
        } else {
            // A null filter ends the loading display and removes the shown result.
            loadingState.value = false

            resultState.value = null
        }
    }

    private fun searchIfNeed() {
        if (subscription != null) {
            return
        }

        val filter = this.filters.value ?: return

        // BBoxが無いときはsearchLocationを使用する
        if (filter.isBboxEmpty) {
            // Without a bounding box the search waits; the searchLocation setter calls back here
            // once a non-empty viewport arrives.
            if (searchLocation.isNullOrEmpty()) {
                // SearchLocationが未設定
                return
            }
            // The viewport is written into the filter object itself, the same object held in
            // filters.
            filter.boundingBox = searchLocation
        } else {
            // A filter with its own box clears the viewport; because the value is null, the setter
            // starts no search.
            searchLocation = null
        }

        val shouldSave = shouldSaveHistory
        val changedFilters = lastChangedFilter

        val searchWord = filter.searchWord
        // A separate searchWord replaces the "query" key that is sent, while filter.query stays
        // unchanged. For example, query "cafe" with searchWord "cafe latte" sends query=cafe
        // latte.
        val querySearch = if (searchWord != null) {
            val newMap = filter.toQueryMap().toMutableMap()
            newMap["query"] = searchWord

            newMap
        } else {
            filter.toQueryMap()
        }

        // If the place search has no response after 60 seconds it fails with an error, which
        // reaches the error branch of the zip.
        val placeSearchObservable =
            PlaceSearchModel().searchPlaces(querySearch).toObservable().timeout(60L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())

        val bbox = filter.boundingBox?.center()
        val geohash = if (bbox != null) {
            // A precision-7 geohash of the box centre keys the theme-map lookup; without a box no
            // lookup is made.
            GeoHashUtils.encode(bbox.latitude(), bbox.longitude(), 7)
        } else {
            null
        }

        val query = searchWord ?: filter.query
        val massThemeMapObservable: Observable<MassThemeMapEntities?> =
            if (geohash != null && query != null) {
                MassThemeMapModel().getRelatedThemeMaps(geohash, query = query).toObservable()
                    .timeout(60L, TimeUnit.SECONDS)
                    .onErrorReturn {
                        // 何も返さない
                        null
                    }
            } else Observable.just(null)


        // zip publishes only after the place search and the theme-map source have each emitted
        // once.
        subscription =
            Observable.zip(placeSearchObservable, massThemeMapObservable, ::Pair)
                .doOnSubscribe(searchTrigger)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        publishResult(
                            filter,
                            shouldSave,
                            changedFilters,
                            it.first,
                            it.second,
                            null
                        )
                    },
                    {
                        // A place search failure is still published, as a SearchResult with an
                        // empty list that carries the throwable.
                        publishResult(filter, shouldSave, changedFilters, null, null, it)
                    }
                )
    }

    private fun publishResult(
        filter: Filters,
        shouldSave: Boolean,
        changedFilters: LastChangedFilter,
        placeSearchEntity: PlaceSearchEntity?,
        massThemeMapEntities: MassThemeMapEntities?,
        throwable: Throwable?
    ) {
        // Identity check: a result whose filter was replaced, even by an equal one, is dropped and
        // leaves loadingState untouched.
        if (filter !== filtersLiveData.value) {
            return
        }

        loadingState.value = false

        val list = placeSearchEntity?.results ?: emptyList()
        // A first search keeps the server entity unchanged. A later search builds a new entity
        // from the new attributes and list, plus the control of the result already shown.
        val searchEntity = if (filter.isFirstSearch) {
            placeSearchEntity
        } else {
            PlaceSearchEntity(
                placeSearchEntity?.attributes,
                list,
                resultState.value?.placeSearch?.control
            )
        }
        // A governmentCode is kept only for exactly one result that has an address polygon; any
        // other count clears it.
        governmentCode = if (list.size == 1 && list[0].hasAddressPolygonDisplay()) {
            list[0].governmentCode
        } else {
            null
        }

        val massThemeMapList = massThemeMapEntities?.themeMaps ?: emptyList()

        // 一件以上あった時かつfilter.isFirstSearchがtrueのときに記録。
        val shouldIncrement =
            shouldSave && filter.isFirstSearch && !placeSearchEntity?.results.isNullOrEmpty()

        // True for exactly one result unless the attributes already flag onematch; a null entity
        // counts as not flagged.
        val isOneMatch = (list.size == 1
                && searchEntity?.attributes?.onematch != true)

        resultState.value = SearchResult(
            list,
            searchEntity,
            massThemeMapList,
            changedFilters,
            shouldIncrement,
            typeName,
            filter,
            throwable,
            from,
            isOneMatch,
            title
        )
    }

    /**
     * The filter passed is the one already held, so applyFilters searches again only when the
     * current result has isShowEmpty true; otherwise this only nulls searchResult.
     */
    fun refresh() {
        this.searchResult = null
        applyFilters(filtersLiveData.value, lastChangedFilter)
    }

    fun clearLastQuery() {
        this.lastQuery = null
    }

    /**
     * Intent Parameter以外の値を使用して検索する。
     */
    fun searchByQuery(
        query: String,
        from: String,
        searchWord: String? = null,
        cid: String? = null,
        displayText: String? = null,
        mode: SearchMode = SearchMode.DEFAULT,
        shouldSaveHistory: Boolean = true,
        type: NearMeType? = null,
        bounds: MapViewport? = null,
        sortName: String? = null
    ) {
        this.from = from
        this.shouldSaveHistory = shouldSaveHistory
        this.title = null
        this.typeName = type?.type
        val filters = Filters(
            queries = linkedMapOf(),
            displayText = displayText,
            isFirstSearch = true,
            nearMeType = type
        )

        filters.mode = mode
        filters.query = query
        filters.searchWord = searchWord
        filters.cid = cid

        // An unknown or null sortName leaves the sort that Filters starts with.
        val sort = SearchSortType.fromType(sortName)
        if (sort != null) {
            filters.sort = sort
        }

        // With bounds given, searchIfNeed uses them and clears searchLocation instead of waiting
        // for a viewport.
        if (bounds != null) {
            filters.boundingBox = bounds
        }

        applyFilters(filters)
    }

    fun searchByGids(gids: Collection<String>, displayText: String?, shouldSaveHistory: Boolean, from: String) {
        this.from = from
        this.shouldSaveHistory = shouldSaveHistory
        this.title = null
        val filters = Filters(
            queries = linkedMapOf(),
            displayText = displayText,
            isFirstSearch = true
        )
        // The gids are sent as one comma-joined value; for example, a and b give "a,b".
        filters.gid = gids.joinToString(",")
        applyFilters(filters)
    }

    /**
     * Builds a search from raw query parameters and never saves history. Missing values fall back
     * to sort "geo", an empty query and results "10.0".
     */
    fun searchByQueries(queries: Map<String, String>, from: String) {
        val sortName = queries["sort"] ?: "geo"

        this.from = from
        this.shouldSaveHistory = false
        this.title = null
        val filters = Filters(
            queries = linkedMapOf()
        )
        filters.query = queries.get("query") ?: ""

        // Only the exact values "pickupquery" and "now" switch the mode and the open-now filter;
        // any other value keeps the defaults.
        if ("pickupquery" == queries["mode"]) {
            filters.mode = SearchMode.PICKUP_QUERY
        }

        if ("now" == queries["open"]) {
            filters.setOpen(true)
        }

        val sort = SearchSortType.fromType(sortName)
        if (sort != null) {
            filters.sort = sort
        }

        // Uses the current viewport as the box, so with none set the search waits in searchIfNeed
        // for one.
        searchLocation?.let { searchLocation ->
            filters.boundingBox = searchLocation
        }

        filters.setResults(queries["results"] ?: "10.0")
        applyFilters(filters)
    }

    /**
     * Unsubscribes any running search when the ViewModel is destroyed.
     */
    override fun onCleared() {
        super.onCleared()
        clear()
    }

    /**
     * A closed place card leaves the search as the list and grid go back to it (filters, result and
     * the sheet state in count); only the polygon's governmentCode, which the card's loader sets, is
     * dropped for the next card.
     */
    fun reset() {
        governmentCode = null
    }

    /**
     * applyFilters(null) cancels the running search, sets loading to false and removes the result.
     * lastQuery, title, searchKeyword and ssJoinId are left as they are.
     */
    fun clear() {
        applyFilters(null)

        searchLocation = null
        count = null
        from = null
        typeName = null
        pendingQuery = null
        searchGid = null
        governmentCode = null
        searchResult = null
    }
}
