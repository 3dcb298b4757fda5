/*
 * Bundles one search outcome, made of POI results, the place search response, related theme maps,
 * filters and error, and derives display flags from them once at construction. The derived vals
 * read only constructor parameters, so they never change afterwards, while hasMore and isRefreshed
 * are mutable and stay outside equals, hashCode and toString.
 */
package jp.co.weltalin.android.app.navi.lsp.search.param

import jp.co.weltalin.android.app.navi.lsp.massthememap.MassThemeMapEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PlaceSearchEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity

/**
 * 検索結果
 */
class SearchResult(
    val poiResults: List<PoiResultEntity>,
    val placeSearch: PlaceSearchEntity?,
    val relatedThemeMaps: List<MassThemeMapEntity>,

    val lastChangedFilter: LastChangedFilter,
    val shouldSaveHistory: Boolean,
    var historyTag: String?,
    val filters: Filters,
    val error: Throwable?,
    val from: String?,
    val forceShowPoiCard: Boolean,
    val suggestQuery: String?,
) {
    val isFiltersApplied = filters.isFirstSearch
    // 結果が空で、エラーがないか IllegalStateException の場合
    val isNoResults = poiResults.isEmpty() && (error == null || error is IllegalStateException)
    /**
     * Both one-match flags are false when the list is empty or onematch is null, so at most one of
     * them is true.
     */
    val isOneMatch = poiResults.isNotEmpty() && placeSearch?.attributes?.onematch == true
    val isNotOneMatch = poiResults.isNotEmpty() && placeSearch?.attributes?.onematch == false
    /**
     * Hidden whenever filters has a gid; otherwise hidden only with an empty list, isFirstSearch
     * true and isNoResults true, e.g. no POIs and no error, while an empty list with an
     * IOException still shows the list.
     */
    val isShowPoiList = (!filters.hasGid) && (poiResults.isNotEmpty() || !isFiltersApplied || !isNoResults)
    /**
     * True only for an empty list with an error other than IllegalStateException.
     */
    val isShowEmpty = poiResults.isEmpty() && !isNoResults
    private val isVisibleControl = isShowPoiList
    /**
     * Needs both a visible list and a non-empty control bar in the response.
     */
    val isHasControlBar = isVisibleControl && placeSearch?.control?.bar?.isNotEmpty() == true

    var hasMore = false

    var isRefreshed = false

    /**
     * Compares every constructor parameter; the derived flags follow from those, so they need no
     * separate check.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SearchResult) return false
        if (poiResults != other.poiResults) return false
        if (placeSearch != other.placeSearch) return false
        if (relatedThemeMaps != other.relatedThemeMaps) return false
        if (lastChangedFilter != other.lastChangedFilter) return false
        if (shouldSaveHistory != other.shouldSaveHistory) return false
        if (historyTag != other.historyTag) return false
        if (filters != other.filters) return false
        if (error != other.error) return false
        if (from != other.from) return false
        if (forceShowPoiCard != other.forceShowPoiCard) return false
        if (suggestQuery != other.suggestQuery) return false
        return true
    }

    override fun hashCode(): Int {
        var result = poiResults.hashCode()
        result = 31 * result + (placeSearch?.hashCode() ?: 0)
        result = 31 * result + relatedThemeMaps.hashCode()
        result = 31 * result + lastChangedFilter.hashCode()
        result = 31 * result + (if (shouldSaveHistory) 1 else 0)
        result = 31 * result + (historyTag?.hashCode() ?: 0)
        result = 31 * result + filters.hashCode()
        result = 31 * result + (error?.hashCode() ?: 0)
        result = 31 * result + (from?.hashCode() ?: 0)
        result = 31 * result + (if (forceShowPoiCard) 1 else 0)
        result = 31 * result + (suggestQuery?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SearchResult(poiResults=$poiResults, placeSearch=$placeSearch, relatedThemeMaps=$relatedThemeMaps, lastChangedFilter=$lastChangedFilter, shouldSaveHistory=$shouldSaveHistory, historyTag=$historyTag, filters=$filters, error=$error, from=$from, forceShowPoiCard=$forceShowPoiCard, suggestQuery=$suggestQuery)"
    }

}
