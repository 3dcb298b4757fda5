/*
 * Backs the search-result grid screen by turning bottom sheet callbacks, map camera events and the
 * activity-scoped search view models into LiveData for the view. onStateChanged and onSlide write
 * the private sheet state and offset. Those values are combined with the result, loading and
 * filter streams into visibility flags, alpha, margins, a target sheet state and logging payloads.
 * The other public methods push data the other way: pins, camera targets, the selected marker, map
 * UI offsets and new filter searches. Mediator bodies read sibling values such as
 * halfAvailableHeight when a source emits, not when they are declared, so declaration order among
 * them does not matter.
 */
package jp.co.weltalin.android.app.navi.lsp.views.searchresults

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import com.google.android.material.bottomsheet.BottomSheetBehavior
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.SwitchSearchResultStyleTooltipIntroduction
import jp.co.weltalin.android.app.navi.lsp.extension.getSearchLogParams
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity
import jp.co.weltalin.android.app.navi.lsp.search.MapViewport
import jp.co.weltalin.android.app.navi.lsp.search.MapViewportFactory
import jp.co.weltalin.android.app.navi.lsp.search.SearchResultGridGroup
import jp.co.weltalin.android.app.navi.lsp.search.param.CheckableFilter
import jp.co.weltalin.android.app.navi.lsp.search.param.LastChangedFilter
import jp.co.weltalin.android.app.navi.lsp.search.param.SearchMode
import jp.co.weltalin.android.app.navi.lsp.search.param.SearchResult
import jp.co.weltalin.android.app.navi.lsp.search.param.Filters
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink
import jp.co.weltalin.android.app.navi.lsp.ult.parameter.OptionLinkData
import jp.co.weltalin.android.app.navi.lsp.utils.GenreNameToIconConverter
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult.ItemListViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult.PoiListViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult.PoiSearcherViewModel
import jp.co.weltalin.android.app.navi.lsp.views.bottomsheetbehavior.CommonBottomSheetBehavior
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import jp.co.weltalin.android.maps.mapcore.MapPositionEventType
import mapposition.MapPositionViewModel
import jalronex.MarkerViewModel
import poi.PoiFeature
import app.selectedmarker.SelectedMarkerFactory

/**
 * Acts as the bottom sheet callback, so it must be registered on the sheet's behavior for the
 * state-driven LiveData to change.
 */
class SearchResultGridPresenter(
    private val mainActivity: MainActivity,
): CommonBottomSheetBehavior.BottomSheetCallback {

    /**
     * Scoped to the activity, so every view model below is the same instance that other components
     * of the activity get.
     */
    private val viewModelProvider = ViewModelProvider(mainActivity)

    /**
     * Lazy, but mapMoved's initializer touches this one and mapPositionViewModel, so both resolve
     * during construction.
     */
    internal val poiSearcherViewModel by lazy { viewModelProvider[PoiSearcherViewModel::class.java] }

    private val mapPositionViewModel by lazy { viewModelProvider[MapPositionViewModel::class.java] }

    private val poiEntitiesViewModel by lazy { viewModelProvider[PoiListViewModel::class.java] }

    private val mapUiViewModel by lazy { viewModelProvider[MapUiViewModel::class.java] }

    internal val jalroNex by lazy { viewModelProvider[MarkerViewModel::class.java] }

    /**
     * Its poiFeatureEvent is the only source of markerClick.
     */
    private val markerClickEventViewModel by lazy { viewModelProvider[ItemListViewModel::class.java] }

    private val mapMoved = MediatorLiveData<Boolean>().apply {
        // 地図が動いたら true、検索が始まったら false に戻す
        addSource(mapPositionViewModel.mapPosition) {
            // Once a move, as it starts (the fit to the results, whose animators start in one turn; a drag), not at
            // each camera change of it (the padding follows the sheet)
            if (it?.type == MapPositionEventType.STARTED) postValue(true)
        }
        // Any new search start clears the moved flag, so a move counts only until the next search
        // begins.
        addSource(poiSearcherViewModel.loadingState) { loading ->
            if (loading == true) {
                // postValue delivers on the main thread later, so readers in the same turn still
                // see the old value.
                postValue(false)
            }
        }
    }

    private val bottomSheetState = MutableLiveData<Int>()
    private val bottomSheetSlideOffset = MutableLiveData<Float>()

    /**
     * The results in groups of up to four, one group per grid row.
     */
    val searchResults = MediatorLiveData<List<SearchResultGridGroup>>().apply {
        // Starts empty so the grid has a list to render before the first result arrives.
        value = emptyList()
        val observer = SearchResultsObserver(this, GenreNameToIconConverter(mainActivity))
        addSource(poiSearcherViewModel.resultState) { observer(it) }
    }

    val shouldShowMapUi = MediatorLiveData<Boolean>().apply {
        value = true
        // Reads the current values of every source instead of the emitted one, so all four
        // addSource calls below can share it. Example: moved, list shown, not loading and sheet
        // HALF_EXPANDED gives true; the same with the sheet EXPANDED gives false.
        val show = {
            // 空の場合は無条件に常に表示
            if ((poiSearcherViewModel.resultState.value?.isShowEmpty) == true) {
                true
            }
            // 地図移動の場合のみに表示
            else {
                val isMapMoved = mapMoved.value == true
                val isShowPoiList = poiSearcherViewModel.resultState.value?.isShowPoiList == true
                // 地図移動時の検索待ちの時は非表示にする
                val isLoading = poiSearcherViewModel.loadingState.value == true
                when {
                    !isMapMoved -> false
                    !isShowPoiList -> false
                    isLoading -> false
                    bottomSheetState.value == BottomSheetBehavior.STATE_HALF_EXPANDED -> true
                    bottomSheetState.value == BottomSheetBehavior.STATE_DRAGGING -> true
                    bottomSheetState.value == BottomSheetBehavior.STATE_SETTLING -> true
                    else -> false
                }
            }
        }
        addSource(mapMoved) {
            postValue(show())
        }
        addSource(bottomSheetState) {
            postValue(show())
        }
        val resultObserver = ShouldShowMapUiSearchResultObserver(this, show)
        addSource(poiSearcherViewModel.resultState) { resultObserver(it) }
        addSource(poiSearcherViewModel.loadingState) {
            postValue(show())
        }
    }

    val mapUiAlpha = MediatorLiveData<Float>().apply {
        value = 0f
        // The sheet's way down from the peek (the behavior's offset is -1 at the sub peek), as the
        // list's research view reads it
        addSource(bottomSheetSlideOffset.map { -it }) {
            // Stays hidden until the sheet passes halfway down to the sub peek, then fades in
            // linearly: 0.75 of the way gives 0.5 and the sub peek gives 1. Above the peek gives 0.
            postValue(when {
                it < 0 -> 0f
                it == 1f -> 1f
                // Example: 0.6 gives (0.6 - 0.5) / 0.5 = 0.2.
                it > 0.5f -> (it - 0.5f) / (1f - 0.5f)
                else -> 0f
            })
        }
    }

    /**
     * Null until the first slide, then the margin follows the raw offset.
     */
    val mapUiBottomMargin = MediatorLiveData<Int?>().apply {
        value = null
        // halfAvailableHeight + (halfAvailableHeight - cardHeight) * offset: offset 0 gives half
        // the height, and offset -1 gives exactly the minimized card height. With 800 and 200,
        // offset 0.5 gives 800 + 300 = 1100. Only the product is truncated.
        addSource(bottomSheetSlideOffset) { offset ->
            postValue(halfAvailableHeight + ((halfAvailableHeight - mainActivity.resources.getDimension(
                R.dimen.search_list_card_height_when_minimized
            )) * offset).toInt())
        }
    }

    val bottomSheetTargetState = MediatorLiveData<Int>().apply {
        // Begins at the state saved by setSearchPageOffset, else collapsed.
        value = poiSearcherViewModel.count ?: BottomSheetBehavior.STATE_COLLAPSED
        // 初回の地図移動ではボトムシートの状態を変えない
        var firstSetTargetState = true
        // Runs on every mapMoved emission, true or false. Emissions while the sheet is half
        // expanded, dragging or settling are ignored and do not use up the first one.
        addSource(mapMoved) {
            if (bottomSheetState.value != BottomSheetBehavior.STATE_HALF_EXPANDED && bottomSheetState.value != BottomSheetBehavior.STATE_DRAGGING && bottomSheetState.value != BottomSheetBehavior.STATE_SETTLING) {
                if (firstSetTargetState) {
                    firstSetTargetState = false
                } else {
                    postValue(BottomSheetBehavior.STATE_HALF_EXPANDED)
                }
            }
        }
    }

    /**
     * Hidden only while the sheet is fully expanded.
     */
    val shouldShowBackButton = MediatorLiveData<Boolean>().apply {
        value = true
        addSource(bottomSheetState) {
            value = it != BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * The up button shows only when collapsed and the down button only when expanded, so at most
     * one of them is visible.
     */
    val shouldShowBottomSheetUpButton = MediatorLiveData<Boolean>().apply {
        value = false
        addSource(bottomSheetState) {
            value = it == BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    val shouldShowBottomSheetDownButton = MediatorLiveData<Boolean>().apply {
        value = false
        addSource(bottomSheetState) {
            value = it == BottomSheetBehavior.STATE_EXPANDED
        }
    }

    val shouldShowEmptyView = MediatorLiveData<Boolean>().apply {
        value = false
        val observer = ShouldShowEmptyViewObserver(this)
        addSource(poiSearcherViewModel.resultState) { observer(it) }
    }

    /**
     * The empty view's message and the array resource of its hints.
     */
    val emptyViewMessage = MediatorLiveData<Pair<Int, Int>>().apply {
        value = null
        val observer = EmptyViewMessageObserver(this)
        addSource(poiSearcherViewModel.resultState) { observer(it) }
    }

    val requestedScrollPosition = MediatorLiveData<Int>().apply {
        value = 0
        // A new result list scrolls to the group of the selected marker.
        val observer = RequestedScrollPositionObserver(this, this@SearchResultGridPresenter)
        addSource(searchResults) { observer(it) }
    }

    val searchBarText = MediatorLiveData<String>().apply {
        value = ""
        val observer = SearchBarTextObserver(this)
        addSource(poiSearcherViewModel.filtersLiveData) { observer(it) }
    }

    /**
     * A tapped map feature with its search result entity, or null for the entity when the feature
     * is not one of the results.
     */
    val markerClick = MediatorLiveData<Pair<PoiFeature, PoiResultEntity?>>().apply {
        val observer = MarkerClickObserver(this, this@SearchResultGridPresenter)
        addSource(markerClickEventViewModel.poiFeatureEvent) { observer(it) }
    }

    val bottomSheetDraggedData = MediatorLiveData<HashMap<String, String>?>().apply {
        value = null
        // Starts from the same saved state as bottomSheetTargetState, so the first real state
        // change is reported relative to it.
        var previousState = poiSearcherViewModel.count ?: BottomSheetBehavior.STATE_COLLAPSED
        addSource(bottomSheetState) { state ->
            if (state != previousState) {
                // Values are BottomSheetBehavior constants as text. Example: collapsed (4) to half
                // expanded (6) gives from "4", to "6". Repeats of the same state emit nothing.
                postValue(hashMapOf("from" to previousState.toString(), "to" to state.toString()))
                previousState = state
            }
        }
    }

    val poiResultEntitiesToShowWhole = MediatorLiveData<List<PoiResultEntity>?>().apply {
        value = null
        // 全件地図用
        addSource(poiSearcherViewModel.resultState) {
            // Null whenever the list is not shown, so the whole-result map gets nothing.
            postValue(if (it?.isShowPoiList == true) it.poiResults else null)
        }
    }

    val searchResultOptionDataList = MediatorLiveData<List<OptionLinkData>>().apply {
        value = null
        val observer = SearchResultOptionDataListObserver(this, this@SearchResultGridPresenter)
        addSource(poiSearcherViewModel.resultState) { observer(it) }
    }

    val researchData = MediatorLiveData<Boolean>().apply {
        value = null
        val observer = ResearchDataObserver(this)
        addSource(poiSearcherViewModel.resultState) { observer(it) }
    }

    val searchResultEventData = MediatorLiveData<HashMap<String, String>?>().apply {
        value = null
        addSource(poiSearcherViewModel.resultState) {
            // The last logged result lives in the activity-scoped view model, so an equal result
            // is not logged again, even by a new presenter instance. The comparison uses equals.
            if (poiSearcherViewModel.searchResult != it) {
                poiSearcherViewModel.searchResult = it
                postValue(it?.getSearchLogParams(
                    mainActivity,
                    false,
                    poiSearcherViewModel.from ?: ""
                ))
                // Cleared only after the log params above are built, so they see the flag as it
                // arrived. Filters cloned later in applyCheckableFilter carry false.
                if (it != null) {
                    it.filters.isFirstSearch = false
                }
            }
        }
    }

    /**
     * These three suppress consecutive equal values. Being derived LiveData, their value is only
     * kept current while they have an active observer.
     */
    val searchResult: LiveData<SearchResult?> = poiSearcherViewModel.resultState.distinctUntilChanged()

    val searchFlagState: LiveData<Boolean> = poiSearcherViewModel.loadingState.distinctUntilChanged()

    val filters: LiveData<Filters> = poiSearcherViewModel.filtersLiveData.distinctUntilChanged()

    /**
     * The two dimensions are added as floats and truncated once.
     */
    private val bottomBarHeight = (mainActivity.resources.getDimension(R.dimen.go_to_list_map_back_button_height) +
            mainActivity.resources.getDimension(jp.co.weltalin.android.haas.R.dimen.half_base_margin))
        .toInt()
    /**
     * The visible frame is measured once, at construction, and is not updated afterwards.
     */
    val availableHeight = ScreenUtils.getVisibleFrame(mainActivity).height() - bottomBarHeight
    val halfAvailableHeight = availableHeight / 2

    val searchKeyword = MediatorLiveData<String>().apply {
        value = null
        val observer = SearchKeywordObserver(this)
        addSource(poiSearcherViewModel.filtersLiveData) { observer(it) }
    }

    /**
     * "gid" when hasGid is true or gid is non-empty, otherwise "ac" for an empty query and
     * "keyword" for a non-empty one. With no filters at all it gives "ac".
     */
    private fun getSearchModeLogValue(): String {
        val filters = poiSearcherViewModel.filtersLiveData.value
        if (filters?.hasGid != true && filters?.gid.isNullOrEmpty()) {
            return if (filters?.query.isNullOrEmpty()) "ac" else "keyword"
        }
        return "gid"
    }

    /**
     * The bucket of the current result; it carries the request and test ids.
     */
    private fun bucket() = poiSearcherViewModel.resultState.value?.placeSearch?.attributes?.bucket

    // 見つからない場合は null
    private fun indexOfPoiResult(poiResultEntity: PoiResultEntity): Int? {
        // indexOf goes by equals and reads searchResult, not resultState. With no result list the
        // index is null and is passed through as null.
        val index = searchResult.value?.poiResults?.indexOf(poiResultEntity)
        return if (index == -1) null else index
    }

    private fun isPickupQuery(): Boolean =
        poiSearcherViewModel.filtersLiveData.value?.mode == SearchMode.PICKUP_QUERY

    /**
     * The results the map shows as pins.
     */
    fun setPoiEntities(poiResultEntities: List<PoiResultEntity>) {
        poiEntitiesViewModel.poiList.value = poiResultEntities
    }

    /**
     * The results the map camera fits to, all of them at once.
     */
    fun setWholePoiEntities(poiResultEntities: List<PoiResultEntity>) {
        poiEntitiesViewModel.cameraLiveData.value = poiResultEntities
    }

    /**
     * Toggles the filter on a copy of the current filters and searches with it.
     */
    fun applyCheckableFilter(filter: CheckableFilter) {
        // With no current filters, null is passed on, which clears the result.
        val filters = poiSearcherViewModel.filtersLiveData.value?.clone()?.apply {
            // Flips the current checked state of that one filter; the others keep their values.
            setFilter(filter, !getFilter(filter))
        }
        poiSearcherViewModel.applyFilters(filters, LastChangedFilter.FILTER)
    }

    /**
     * Saves the sheet state (a BottomSheetBehavior state) the next search page starts with.
     */
    fun setSearchPageOffset(state: Int) {
        // The stored value is read back by restoreBottomSheetTargetState and by the initial values
        // of bottomSheetTargetState and bottomSheetDraggedData.
        poiSearcherViewModel.count = state
    }

    fun setBottomSheetTargetState(state: Int) {
        bottomSheetTargetState.value = state
    }

    fun restoreBottomSheetTargetState() {
        // Does nothing when no state was saved.
        poiSearcherViewModel.count?.let {
            bottomSheetTargetState.value = it
        }
    }

    fun createMapViewport(): MapViewport {
        // getDimensionPixelOffset truncates while getDimensionPixelSize rounds, so the two sizes
        // can differ by a pixel in how they convert.
        val markerSize = mainActivity.resources.getDimensionPixelOffset(R.dimen.near_me_marker_size)
        val tabLayoutSize = mainActivity.resources.getDimensionPixelSize(R.dimen.search_result_tab_layout_size)
        return MapViewportFactory.createViewport(bottomBarHeight, tabLayoutSize, markerSize)
    }

    /**
     * Searches again in the current map viewport. With setAlignedFocus the search counts as a
     * first search, so the map is fitted to its results.
     */
    fun searchWithFilters(setAlignedFocus: Boolean = true) {
        // The viewport is built from the current dimensions on every call.
        val filters = poiSearcherViewModel.filtersLiveData.value?.clone()?.apply {
            boundingBox = createMapViewport()
            this.isFirstSearch = setAlignedFocus
        }
        // Marked NONE, unlike the FILTER that applyCheckableFilter passes, since no filter value
        // changed.
        poiSearcherViewModel.applyFilters(filters, LastChangedFilter.NONE)
    }

    /**
     * Only a fully expanded sheet counts as the list. Half expanded, collapsed or moving counts as
     * the map. The pickup query mode picks the NearMe variants.
     */
    val spaceId: SpaceId get() {
        val isExpanded = bottomSheetState.value == BottomSheetBehavior.STATE_EXPANDED
        return if (isPickupQuery()) {
            if (isExpanded) SpaceId.DisplayResultListNearMe else SpaceId.DisplayResultMapNearMe
        } else {
            if (isExpanded) SpaceId.DisplayResultList else SpaceId.DisplayResultMap
        }
    }

    /**
     * True for half and full expansion, unlike spaceId, which treats half expansion as the map.
     */
    val isBottomSheetExpanded: Boolean
        get() = bottomSheetState.value == BottomSheetBehavior.STATE_HALF_EXPANDED ||
            bottomSheetState.value == BottomSheetBehavior.STATE_EXPANDED

    fun buildUltPageEvent(): PageViewParam? {
        // The same link groups go into every page variant; only zrmtch is created with true.
        val links = listOf(
            LinkData("hed", false, listOf(UltLink("cnclbtn", "0"), UltLink("bacbtn", "0"), UltLink("srchbar", "0"))),
            LinkData("cntrl", false, listOf(UltLink("list", "0"), UltLink("photo", "0"), UltLink("map", "0"))),
            LinkData("srchrslt", false, emptyList()),
            LinkData("zrmtch", true, listOf(UltLink("bacbtn", "0"), UltLink("wbsrch", "0"), UltLink("rsrchbtn", "0")))
        )
        // Shared by all four variants. results is null rather than empty when there is no result
        // list.
        val params = mapOf(
            "query" to PageParam(poiSearcherViewModel.filtersLiveData.value?.query ?: "", false),
            "from" to PageParam(poiSearcherViewModel.from ?: "", false),
            "srchmode" to PageParam(getSearchModeLogValue(), false),
            "reqid" to PageParam(bucket()?.reqid ?: "", false),
            "vtestid" to PageParam(bucket()?.vtestid ?: "", false),
            "q_type" to PageParam(bucket()?.qtype ?: "", false),
            "results" to PageParam(poiSearcherViewModel.resultState.value?.poiResults?.size?.toString(), false),
            "viewmode" to PageParam("photo", true)
        )
        // spaceId is evaluated once, so the sheet state is sampled a single time per event.
        return when (spaceId) {
            SpaceId.DisplayResultList -> {
                val pageParams = mutableMapOf(
                    "pagetype" to PageParam("result", true),
                    "conttype" to PageParam("srchlst", true)
                )
                // None of the shared keys match pagetype or conttype, so putAll adds them without
                // replacing either.
                pageParams.putAll(params)
                PageViewParam("\u7d50\u679c\u306e\u30ea\u30b9\u30c8\u8868\u793a\uff08id6-5-2\uff09",
                    "DisplayResultList", true, pageParams, links)
            }
            SpaceId.DisplayResultListNearMe -> {
                val pageParams = mutableMapOf(
                    "pagetype" to PageParam("result", true),
                    "conttype" to PageParam("nrmlst", true)
                )
                pageParams.putAll(params)
                PageViewParam("\u7d50\u679c\u306e\u30ea\u30b9\u30c8\u8868\u793a\uff08NearMe\uff09\uff08id6-5-2\uff09",
                    "DisplayResultListNearMe", true, pageParams, links)
            }
            SpaceId.DisplayResultMap -> {
                val pageParams = mutableMapOf(
                    "pagetype" to PageParam("result", true),
                    "conttype" to PageParam("srchmap", true)
                )
                pageParams.putAll(params)
                PageViewParam("\u7d50\u679c\u306e\u5730\u56f3\u8868\u793a\uff08id6-5-1\uff09",
                    "DisplayResultMap", true, pageParams, links)
            }
            SpaceId.DisplayResultMapNearMe -> {
                val pageParams = mutableMapOf(
                    "pagetype" to PageParam("result", true),
                    "conttype" to PageParam("nrmmap", true)
                )
                pageParams.putAll(params)
                PageViewParam("\u7d50\u679c\u306e\u5730\u56f3\u8868\u793a\uff08NearMe\uff09\uff08id6-5-1\uff09",
                    "DisplayResultMapNearMe", true, pageParams, links)
            }
            else -> null
        }
    }

    /**
     * Moves the map UI above the sheet. Does nothing until the UI type is known. A null
     * slideBottom pads with half the available height.
     */
    fun updateMapUiPadding(slideBottom: Int?) {
        // getUiType has no value until the map UI type is known.
        val type = mapUiViewModel.getUiType().value ?: return
        mapUiViewModel.updateOffset(type, bottomBarHeight, slideBottom ?: halfAvailableHeight)
    }

    fun setMapUiAlphaValue(alpha: Float) {
        mapUiViewModel.scale.value = alpha
    }

    fun setMapUiState(visible: Boolean) {
        mapUiViewModel.visible.value = visible
    }

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        // Set synchronously, so every mediator fed by the sheet state reacts within this
        // callback's turn.
        bottomSheetState.value = newState
    }

    // 指定したグループの先頭の POI を選択する
    fun onGroupItemSelected(position: Int) {
        // A position past the end or an empty group selects nothing.
        searchResults.value?.getOrNull(position)?.entities?.getOrNull(0)?.let {
            selectPoi(it.poiResultEntity)
        }
    }

    fun selectPoi(poiResultEntity: PoiResultEntity) {
        // Selection goes through the marker view model; the grid follows through markerClick and
        // requestedScrollPosition.
        jalroNex.updateMarker(SelectedMarkerFactory.create(poiResultEntity))
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        bottomSheetSlideOffset.value = slideOffset
    }

    fun buildPoiTrackingParams(poiResultEntity: PoiResultEntity): HashMap<String, String> {
        // to_ctype is "place" only when gid is non-empty. imgnum is "0" when images is null.
        val params = hashMapOf(
            "to_ctsid" to (poiResultEntity.gid ?: ""),
            "to_ctype" to (if (poiResultEntity.gid.isNullOrEmpty()) "" else "place"),
            "reqid" to (bucket()?.reqid ?: ""),
            "imgnum" to (poiResultEntity.images?.size ?: 0).toString()
        )
        poiResultEntity.images?.withIndex()?.let { images ->
            for (img in images) {
                params["imgknd${img.index + 1}"] = img.value.kind ?: ""
                params["imgcpy${img.index + 1}"] = img.value.copyright?.name ?: ""
            }
        }
        // topic and plctype are added only when present, so consumers must treat them as optional.
        poiResultEntity.titleLabel?.labelType?.let {
            params["topic"] = it
        }
        poiResultEntity.type?.let {
            params["plctype"] = it
        }
        return params
    }

    // 1 始まりの表示位置
    fun getPoiDisplayIndex(poiResultEntity: PoiResultEntity): Int? =
        indexOfPoiResult(poiResultEntity)?.let { it + 1 }

    /**
     * rat is "1" only for a positive star; a null star counts as 0. srchimg counts the results in
     * the whole list that have at least one image.
     */
    fun buildPoiSearchEventParams(poiResultEntity: PoiResultEntity): HashMap<String, String> = hashMapOf(
        "img" to poiResultEntity.imageCount.toString(),
        "rat" to (if ((poiResultEntity.star ?: 0.0) > 0.0) "1" else "0"),
        "genre" to (poiResultEntity.type ?: ""),
        "srchimg" to (poiSearcherViewModel.resultState.value?.poiResults?.count { it.imageCount > 0 } ?: 0).toString()
    )

    // 初回のみ true を返し、以降は表示済みとして保存する
    fun consumeStyleTooltipIntroduction(): Boolean {
        val introduction = SwitchSearchResultStyleTooltipIntroduction
        // A stored value that is missing or not a Boolean falls back to the key's default. The
        // save happens before returning true, so a second call returns false.
        return if (StorageManager.load(introduction) as? Boolean ?: introduction.defaultValue) {
            StorageManager.save(introduction, false)
            true
        } else {
            false
        }
    }
}
