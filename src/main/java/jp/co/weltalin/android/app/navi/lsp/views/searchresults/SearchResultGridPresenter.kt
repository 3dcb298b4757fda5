package jp.co.weltalin.android.app.navi.lsp.views.searchresults

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.distinctUntilChanged
import com.google.android.material.bottomsheet.BottomSheetBehavior
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.SwitchSearchResultStyleTooltipIntroduction
import jp.co.weltalin.android.app.navi.lsp.extension.getSearchLogParams
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity
import jp.co.weltalin.android.app.navi.lsp.search.MapViewport
import jp.co.weltalin.android.app.navi.lsp.search.MapViewportFactory
import jp.co.weltalin.android.app.navi.lsp.search.PoiResultEntityWithGenreIcon
import jp.co.weltalin.android.app.navi.lsp.search.SearchResultGridGroup
import jp.co.weltalin.android.app.navi.lsp.search.param.CheckableFilter
import jp.co.weltalin.android.app.navi.lsp.search.param.LastChangedFilter
import jp.co.weltalin.android.app.navi.lsp.search.param.SearchMode
import jp.co.weltalin.android.app.navi.lsp.search.param.SearchResult
import jp.co.weltalin.android.app.navi.lsp.search.param.Filters
import jp.co.weltalin.android.app.navi.lsp.search.toGridItem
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
import mapposition.MapPositionViewModel
import app.mapui.MapUiEvent
import jalronex.MarkerViewModel
import poi.PoiFeature
import app.selectedmarker.SelectedMarkerFactory

class SearchResultGridPresenter(
    private val mainActivity: MainActivity,
): CommonBottomSheetBehavior.BottomSheetCallback {

    private val viewModelProvider = ViewModelProvider(mainActivity)

    private val poiSearcherViewModel by lazy { viewModelProvider[PoiSearcherViewModel::class.java] }

    private val mapPositionViewModel by lazy { viewModelProvider[MapPositionViewModel::class.java] }

    private val poiEntitiesViewModel by lazy { viewModelProvider[PoiListViewModel::class.java] }

    private val mapUiViewModel by lazy { viewModelProvider[MapUiViewModel::class.java] }

    private val jalroNex by lazy { viewModelProvider[MarkerViewModel::class.java] }

    private val markerClickEventViewModel by lazy { viewModelProvider[ItemListViewModel::class.java] }

    /**
     * postValue keeps only the last value posted before the main thread runs. A camera move and a
     * load start in the same frame give whichever was posted last.
     */
    private val mapMoved = MediatorLiveData<Boolean>().apply {
        // 地図が動いたら true、検索が始まったら false に戻す
        addSource(mapPositionViewModel.cameraPosition) {
            postValue(true)
        }
        addSource(poiSearcherViewModel.loadingState) { loading ->
            if (loading == true) {
                // A load finishing leaves the flag false until the camera moves again.
                postValue(false)
            }
        }
    }

    private val bottomSheetState = MutableLiveData<Int>()
    private val bottomSheetSlideOffset = MutableLiveData<Float>()

    val searchResults = MediatorLiveData<List<SearchResultGridGroup>>().apply {
        value = emptyList()
        val converter = GenreNameToIconConverter(mainActivity)
        addSource(poiSearcherViewModel.resultState) {
            // A null result is skipped, so the previous list stays. A result that is neither grid
            // nor POI data clears the list.
            it?.let { r ->
                postValue(
                    when {
                        r.isShowGrid -> r.poiResults.toGridItem(converter)
                        r.isShowPoiData -> listOf(SearchResultGridGroup(listOf(PoiResultEntityWithGenreIcon(r.poi))))
                        else -> emptyList()
                    }
                )
            }
        }
    }

    val shouldShowMapUi = MediatorLiveData<Boolean>().apply {
        value = true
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
                // The order matters. All three guards must pass before the sheet state is checked,
                // and a fully expanded or collapsed sheet hides the UI.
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
        addSource(poiSearcherViewModel.resultState) {
            postValue(show())
        }
        addSource(poiSearcherViewModel.loadingState) {
            postValue(show())
        }
    }

    val mapUiAlpha = MediatorLiveData<Float>().apply {
        value = 0f
        addSource(bottomSheetSlideOffset) {
            // Stays hidden until the sheet passes halfway, then fades in linearly: offset 0.75
            // gives 0.5 and offset 1 gives 1. Negative offsets give 0.
            postValue(when {
                it < 0 -> 0f
                it == 1f -> 1f
                it > 0.5f -> (it - 0.5f) / (1f - 0.5f)
                else -> 0f
            })
        }
    }

    /**
     * Computed only when onSlide feeds an offset, which is after construction, so
     * halfAvailableHeight (declared further down) is set by then. Example: halfAvailableHeight
     * 800, minimized card height 200, offset 0.5 gives 800 + 600 × 0.5 = 1100.
     */
    val mapUiBottomMargin = MediatorLiveData<Int>().apply {
        value = null
        addSource(bottomSheetSlideOffset) { offset ->
            postValue(halfAvailableHeight + ((halfAvailableHeight - mainActivity.resources.getDimension(
                R.dimen.search_list_card_height_when_minimized
            )) * offset).toInt())
        }
    }

    val bottomSheetTargetState = MediatorLiveData<Int>().apply {
        value = poiSearcherViewModel.lastBottomSheetState ?: BottomSheetBehavior.STATE_COLLAPSED
        // 初回の地図移動ではボトムシートの状態を変えない
        var firstSetTargetState = true
        // Ignores the first map move that gets past the check so the restored sheet state is kept.
        // Later moves half-expand the sheet unless it is already half expanded, dragging or
        // settling.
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

    val shouldShowBackButton = MediatorLiveData<Boolean>().apply {
        value = true
        addSource(bottomSheetState) {
            value = it != BottomSheetBehavior.STATE_EXPANDED
        }
    }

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
        addSource(poiSearcherViewModel.resultState) {
            // Posts null, not false, when the result is null.
            postValue(it?.let { searchResult ->
                searchResult.isShowEmpty
            })
        }
    }

    val emptyViewMessage = MediatorLiveData<Pair<Int, Int>>().apply {
        value = null
        addSource(poiSearcherViewModel.resultState) {
            postValue(it?.let { searchResult ->
                if (searchResult.isShowEmpty) {
                    if (searchResult.hasSearchQuery()) {
                        Pair(
                            R.string.result_empty_title,
                            R.string.result_empty_text_with_no_query
                        )
                    } else {
                        Pair(
                            R.string.result_empty_title,
                            R.string.result_empty_text
                        )
                    }
                } else null
            })
        }
    }

    val requestedScrollPosition = MediatorLiveData<Int>().apply {
        value = 0
        // Every new result list scrolls back to the top, even if its content equals the last one.
        addSource(searchResults) {
            postValue(0)
        }
    }

    val searchBarText = MediatorLiveData<String>().apply {
        value = ""
        addSource(poiSearcherViewModel.filtersLiveData) {
            // Posts null when there are no filters.
            postValue(it?.inputQuery)
        }
    }

    val markerClick = MediatorLiveData<Pair<PoiFeature, PoiResultEntity>>().apply {
        addSource(markerClickEventViewModel.markerClickEvent) { data ->
            data?.let {
                // The marker is selected before the click is posted, so observers see the
                // selection already made.
                val selectedMarker = SelectedMarkerFactory.create(it.second, null, it.first)
                jalroNex.select(selectedMarker)
                postValue(Pair(it.first, it.second))
            }
        }
    }

    val bottomSheetDraggedData = MediatorLiveData<HashMap<String, String>>().apply {
        value = null
        // Starts from the saved state, so a first callback that repeats the restored state logs
        // nothing. Only real transitions emit a from/to pair.
        var previousState = poiSearcherViewModel.lastBottomSheetState ?: BottomSheetBehavior.STATE_COLLAPSED
        addSource(bottomSheetState) { state ->
            if (state != previousState) {
                postValue(hashMapOf("from" to previousState.toString(), "to" to state.toString()))
                previousState = state
            }
        }
    }

    val poiResultEntitiesToShowWhole = MediatorLiveData<List<PoiResultEntity>>().apply {
        value = null
        // 全件地図用
        addSource(poiSearcherViewModel.resultState) {
            postValue(if (it?.isShowPoiList == true) it.poiResults else null)
        }
    }

    val searchResultOptionDataList = MediatorLiveData<List<OptionLinkData>>().apply {
        value = null
        addSource(poiSearcherViewModel.resultState) {
            postValue(it?.let { searchResult ->
                OptionLinkData.fromSearchResult(searchResult, mainActivity)
            })
        }
    }

    val researchData = MediatorLiveData<Boolean>().apply {
        value = null
        addSource(poiSearcherViewModel.resultState) {
            // Re-search is reported only when the result is marked as one and its filters carry a
            // gid or a query. A null result gives false.
            val needResearch = it?.filters?.let { filters -> filters.hasGid() || filters.hasQuery() } == true
            postValue(it?.isResearch == true && needResearch)
        }
    }

    val searchResultEventData = MediatorLiveData<HashMap<String, String>>().apply {
        value = null
        addSource(poiSearcherViewModel.resultState) {
            // Compared against the result stored in the view model, so each result is logged once,
            // even when this presenter is created again for the same activity.
            if (poiSearcherViewModel.searchResult != it) {
                poiSearcherViewModel.searchResult = it
                postValue(if (it == null) null else
                    getSearchLogParams(
                        it,
                        mainActivity,
                        false,
                        poiSearcherViewModel.from ?: ""
                    ))
                // Cleared only after the log params above are built, so they see the flag as it
                // arrived. Filters cloned later in onFilterChecked carry false.
                if (it != null) {
                    it.filters.isFirstSearch = false
                }
            }
        }
    }

    val searchResult: LiveData<SearchResult> = poiSearcherViewModel.resultState.distinctUntilChanged()

    val searchFlagState: LiveData<Boolean> = poiSearcherViewModel.loadingState.distinctUntilChanged()

    val filters: LiveData<Filters> = poiSearcherViewModel.filtersLiveData.distinctUntilChanged()

    /**
     * Back button height plus half the base margin, truncated to whole pixels.
     */
    private val bottomBarHeight = (mainActivity.resources.getDimension(R.dimen.go_to_list_map_back_button_height) +
            mainActivity.resources.getDimension(jp.co.weltalin.android.haas.R.dimen.half_base_margin))
        .toInt()
    /**
     * Read once when the presenter is built, so later window size changes are not reflected.
     * Integer division below: 1601 gives 800.
     */
    val availableHeight = ScreenUtils.getVisibleFrame(mainActivity).height() - bottomBarHeight
    val halfAvailableHeight = availableHeight / 2

    val searchKeyword = MediatorLiveData<String>().apply {
        value = null
        addSource(poiSearcherViewModel.filtersLiveData) { filters ->
            postValue(if (filters.hasKeyword()) filters.keyword else "")
        }
    }

    private fun getSearchModeLogValue(): String {
        // Gives "gid" when the filters report a gid or carry a non-empty one. Otherwise it gives
        // "keyword" for a non-empty keyword and "ac" for none.
        if (poiSearcherViewModel.filtersLiveData.value?.hasGid() != true &&
            poiSearcherViewModel.filtersLiveData.value?.gid.isNullOrEmpty()) {
            return if (poiSearcherViewModel.filtersLiveData.value?.keyword.isNullOrEmpty()) "ac" else "keyword"
        }
        return "gid"
    }

    // 見つからない場合は null
    private fun indexOfPoiResult(poiResultEntity: PoiResultEntity): Int? {
        // Matches by equals. This is null both when there is no result yet and when the entity is
        // not in the list.
        val index = searchResult.value?.poiResults?.indexOf(poiResultEntity)
        return if (index == -1) null else index
    }

    private fun isPickupQuery(): Boolean =
        poiSearcherViewModel.filtersLiveData.value?.searchMode == SearchMode.PICKUP_QUERY

    fun setPoiResultEntities(poiResultEntities: List<PoiResultEntity>) {
        poiEntitiesViewModel.poiResultEntities.value = poiResultEntities
    }

    fun onFilterChecked(filter: CheckableFilter) {
        // With no current filters, null is passed to search.
        val filters = poiSearcherViewModel.filtersLiveData.value?.clone()?.apply {
            updateCheckableFilter(filter)
        }
        poiSearcherViewModel.search(filters, LastChangedFilter.FILTER)
    }

    fun saveBottomSheetState(state: Int) {
        poiSearcherViewModel.updateLastBottomSheetState(state)
    }

    fun changeBottomSheetState(state: Int) {
        bottomSheetTargetState.value = state
    }

    fun restoreBottomSheetState() {
        // Does nothing when no state was saved.
        poiSearcherViewModel.lastBottomSheetState?.let {
            bottomSheetTargetState.value = it
        }
    }

    fun createMapViewport(): MapViewport {
        val markerSize = mainActivity.resources.getDimensionPixelOffset(R.dimen.near_me_marker_size)
        val tabLayoutSize = mainActivity.resources.getDimensionPixelSize(R.dimen.search_result_tab_layout_size)
        return MapViewportFactory.create(bottomBarHeight, tabLayoutSize, markerSize)
    }

    fun searchAgain(isFirstSearch: Boolean = true) {
        // The viewport is built from the current dimensions on every call. A call with no argument
        // marks the search as a first search.
        val filters = poiSearcherViewModel.filtersLiveData.value?.clone()?.apply {
            mapViewport = createMapViewport()
            this.isFirstSearch = isFirstSearch
        }
        poiSearcherViewModel.search(filters)
    }

    val spaceId: SpaceId get() {
        // Only the fully expanded sheet counts as the list view. Half expanded and collapsed
        // report the map view. Pickup queries use the NearMe variants.
        val isExpanded = bottomSheetState.value == BottomSheetBehavior.STATE_EXPANDED
        return if (isPickupQuery()) {
            if (isExpanded) SpaceId.DisplayResultListNearMe else SpaceId.DisplayResultMapNearMe
        } else {
            if (isExpanded) SpaceId.DisplayResultList else SpaceId.DisplayResultMap
        }
    }

    /**
     * Counts both the half and full heights as expanded.
     */
    fun isBottomSheetExpanded() = bottomSheetState.value == BottomSheetBehavior.STATE_HALF_EXPANDED ||
            bottomSheetState.value == BottomSheetBehavior.STATE_EXPANDED

    fun createPageViewParam(): PageViewParam? {
        val links = listOf(
            UltLink("hed", false, listOf(LinkData("cnclbtn", "0"), LinkData("bacbtn", "0"), LinkData("srchbar", "0"))),
            UltLink("cntrl", false, listOf(LinkData("list", "0"), LinkData("photo", "0"), LinkData("map", "0"))),
            UltLink("srchrslt", false, emptyList()),
            UltLink("zrmtch", true, listOf(LinkData("bacbtn", "0"), LinkData("wbsrch", "0"), LinkData("rsrchbtn", "0")))
        )
        val params = mapOf(
            "query" to PageParam(poiSearcherViewModel.filtersLiveData.value?.keyword ?: "", false),
            "from" to PageParam(poiSearcherViewModel.from ?: "", false),
            "srchmode" to PageParam(getSearchModeLogValue(), false),
            "reqid" to PageParam(poiSearcherViewModel.requestId, false),
            "vtestid" to PageParam(poiSearcherViewModel.vtestId, false),
            "q_type" to PageParam(
                poiSearcherViewModel.resultState.value?.placeSearchEntity?.attributes?.bucket?.qtype ?: "",
                false
            ),
            "results" to PageParam(poiSearcherViewModel.resultState.value?.poiResults?.size?.toString(), false),
            "viewmode" to PageParam("photo", true)
        )
        return when (spaceId) {
            SpaceId.DisplayResultList -> {
                val pageParams = mutableMapOf(
                    "pagetype" to PageParam("result", true),
                    "conttype" to PageParam("srchlst", true)
                )
                // The shared params are added after pagetype and conttype. No keys overlap, so
                // nothing is overwritten.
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

    fun updateMapUiSlideOffset(offset: Float) {
        mapUiViewModel.slideOffset.value = offset
    }

    fun updateMapUiPadding(slideBottom: Int?) {
        // Does nothing until the UI type is known. A null slideBottom pads with half the available
        // height.
        val type = mapUiViewModel.getUiType().value ?: return
        mapUiViewModel.updateMapPadding(type, bottomBarHeight, slideBottom ?: halfAvailableHeight)
    }

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        bottomSheetState.value = newState
    }

    fun sendMapUiEvent(enabled: Boolean) {
        val type = mapUiViewModel.getUiType().value
        mapUiViewModel.uiEvent.value = MapUiEvent(type, enabled)
    }

    fun setVisibleEntities(entities: List<PoiResultEntity>) {
        poiEntitiesViewModel.visibleEntities.value = entities
    }

    // 指定したグループの先頭の POI を選択する
    fun selectGroup(position: Int) {
        // An out-of-range position or an empty group selects nothing.
        searchResults.value?.getOrNull(position)?.entities?.getOrNull(0)?.let {
            selectMarker(it.poiResultEntity)
        }
    }

    fun selectMarker(poiResultEntity: PoiResultEntity) {
        jalroNex.select(SelectedMarkerFactory.create(poiResultEntity))
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        bottomSheetSlideOffset.value = slideOffset
    }

    fun createClickLogParams(poiResultEntity: PoiResultEntity): HashMap<String, String> {
        // With images null, imgnum is "0" and no image keys are added.
        val params = hashMapOf(
            "to_ctsid" to (poiResultEntity.gid ?: ""),
            "to_ctype" to (if (poiResultEntity.gid.isNullOrEmpty()) "" else "place"),
            "reqid" to (poiSearcherViewModel.requestId ?: ""),
            "imgnum" to (poiResultEntity.images?.size ?: 0).toString()
        )
        poiResultEntity.images?.withIndex()?.let { images ->
            for (img in images) {
                // The keys are numbered from 1: the first image gives imgknd1 and imgcpy1.
                params["imgknd${img.index + 1}"] = img.value.kind
                params["imgcpy${img.index + 1}"] = img.value.copyright?.name ?: ""
            }
        }
        poiResultEntity.titleLabel?.labelType?.let {
            params["topic"] = it
        }
        poiResultEntity.type?.let {
            params["plctype"] = it
        }
        return params
    }

    // 1 始まりの表示位置
    fun getDisplayPosition(poiResultEntity: PoiResultEntity): Int? =
        indexOfPoiResult(poiResultEntity)?.let { it + 1 }

    fun createImageLogParams(poiResultEntity: PoiResultEntity): HashMap<String, String> = hashMapOf(
        "img" to poiResultEntity.imageCount.toString(),
        "rat" to (if ((poiResultEntity.star ?: 0.0) > 0.0) "1" else "0"),
        "genre" to poiResultEntity.type,
        "srchimg" to poiResultEntity.toString()
    )

    // 初回のみ true を返し、以降は表示済みとして保存する
    fun shouldShowSwitchStyleTooltip(): Boolean {
        val introduction = SwitchSearchResultStyleTooltipIntroduction
        // Returns true once, then saves false so later calls return false.
        return if (StorageManager.load(introduction) as Boolean) {
            StorageManager.save(introduction, false)
            true
        } else {
            false
        }
    }
}
