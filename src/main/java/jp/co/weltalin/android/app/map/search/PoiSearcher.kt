/*
 * Runs a place search and a related theme-map search at the same time for one Filters object, then
 * packs both outcomes into a SearchResult. search calls request, which starts requestPoi and
 * requestMassTheme on the IO dispatcher before it awaits either. Any failure other than
 * cancellation is carried in the result's error field. buildResult runs only while the same
 * Filters instance is still the one currentFilters supplies. On a first search it writes the
 * viewport, property, gc, gp and sort back into that Filters object.
 */
package jp.co.weltalin.android.app.map.search

import app.poimap.BoundsCalculator
import java.util.concurrent.TimeUnit
import java.util.function.Supplier
import jp.co.weltalin.android.app.navi.lsp.consts.SearchSortType
import jp.co.weltalin.android.app.navi.lsp.extension.await
import jp.co.weltalin.android.app.navi.lsp.massthememap.MassThemeMapEntities
import jp.co.weltalin.android.app.navi.lsp.models.MassThemeMapModel
import jp.co.weltalin.android.app.navi.lsp.models.PlaceSearchModel
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PlaceSearchEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.control.Control
import jp.co.weltalin.android.app.navi.lsp.search.MapViewport
import jp.co.weltalin.android.app.navi.lsp.search.param.Filters
import jp.co.weltalin.android.app.navi.lsp.search.param.LastChangedFilter
import jp.co.weltalin.android.app.navi.lsp.search.param.SearchResult
import jp.co.weltalin.android.app.navi.lsp.utils.GeoHashUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * controlSupplier is read again for each non-first result, and currentFilters is compared by
 * reference, not by equality.
 */
class PoiSearcher(private val controlSupplier: Supplier<Control?>, private val currentFilters: Supplier<Filters?>) {
    companion object

    fun buildResult(
        filters: Filters,
        shouldSaveHistory: Boolean,
        changedFilters: LastChangedFilter,
        poiSearchResult: PlaceSearchEntity?,
        themeMapSearchResult: MassThemeMapEntities?,
        from: String?,
        historyTag: String?,
        suggestQuery: String?,
        error: Throwable?
    ): SearchResult {
        val results = poiSearchResult?.results ?: emptyList()
        // A non-first search rebuilds the entity with the same attributes and results but with the
        // Control the supplier gives now.
        val filteredPoiSearchResult = if (filters.isFirstSearch) {
            poiSearchResult
        } else {
            val attributes = poiSearchResult?.attributes
            PlaceSearchEntity(attributes, results, controlSupplier.get())
        }
        val themeMaps = themeMapSearchResult?.themeMaps ?: emptyList()
        if (filters.isFirstSearch) {
            val points = filteredPoiSearchResult?.results
            val initialViewport = filters.boundingBox
            // The box is replaced only when the points' bounds, at the initial zoom, do not fit
            // inside it; with no box or no points it stays as it was.
            if (initialViewport != null && points != null && points.isNotEmpty()) {
                val viewport =
                    MapViewport(initialViewport.getZoom(), BoundsCalculator.boundsOf(points))
                if (!initialViewport.containsViewport(viewport)) {
                    filters.boundingBox = viewport
                }
            }
            val localSearch = filteredPoiSearchResult?.attributes?.yjsm?.provider?.localSearch
            // Missing local-search values reset property and gc to empty strings, and gp always
            // goes back to "0" on a first search.
            filters.property = localSearch?.query ?: ""
            filters.gc = localSearch?.gc ?: ""
            filters.gp = "0"
            // The sort changes only when the returned type maps to a known SearchSortType that
            // differs from the current one.
            val sort = SearchSortType.fromType(localSearch?.sort)
            if (sort != null && sort != filters.sort) {
                filters.sort = sort
            }
        }
        // History is added only for a first search that returned at least one place.
        val shouldAddHistory =
            shouldSaveHistory && filters.isFirstSearch && !poiSearchResult?.results.isNullOrEmpty()
        // The tenth argument is true for exactly one result unless attributes mark onematch as
        // true; for example, one result with onematch null gives true.
        return SearchResult(
            results,
            filteredPoiSearchResult,
            themeMaps,
            changedFilters,
            shouldAddHistory,
            historyTag,
            filters,
            error,
            from,
            results.size == 1 && filteredPoiSearchResult?.attributes?.onematch != true,
            suggestQuery
        )
    }

    fun getGeoHash(filters: Filters): String? {
        // With no bounding box this returns null, and requestMassTheme then skips the theme-map
        // request.
        val center = filters.boundingBox?.center() ?: return null
        return GeoHashUtils.encode(center.latitude(), center.longitude(), 7)
    }

    suspend fun requestPoi(filters: Filters, scope: CoroutineScope): Deferred<PlaceSearchEntity?> {
        val query = filters.searchWord
        // A non-null searchWord overrides the "query" key in a mutable copy of the query map.
        val queryMap = query?.let { filters.toQueryMap().toMutableMap().also { it["query"] = query } } ?: filters.toQueryMap()
        return scope.async(Dispatchers.IO) {
            // A failure or a 60-second timeout here is thrown from await, so the whole search ends
            // up as an error result.
            PlaceSearchModel().searchPlaces(queryMap).timeout(60, TimeUnit.SECONDS)
                .await()
        }
    }

    suspend fun requestMassTheme(filters: Filters, scope: CoroutineScope): Deferred<MassThemeMapEntities?>? {
        val geohash = getGeoHash(filters) ?: return null
        // With no geohash, or with neither searchWord nor query, no request is made and request
        // gets null theme maps.
        val currentQuery = filters.searchWord ?: filters.query ?: return null
        return scope.async(Dispatchers.IO) {
            MassThemeMapModel().getRelatedThemeMaps(geohash, query = currentQuery).timeout(60, TimeUnit.SECONDS)
                .onErrorReturn { null }
                .await()
        }
    }

    suspend fun request(filters: Filters, scope: CoroutineScope): Pair<PlaceSearchEntity?, MassThemeMapEntities?> {
        // Both requests are started before either result is awaited
        val poiDeferred = requestPoi(filters, scope)
        val massThemeDeferred = requestMassTheme(filters, scope)
        val pois = poiDeferred.await()
        val massTheme = massThemeDeferred?.await()
        return Pair(pois, massTheme)
    }

    suspend fun search(
        scope: CoroutineScope,
        filters: Filters,
        changedFilters: LastChangedFilter,
        shouldSaveHistory: Boolean,
        from: String?,
        historyTag: String?,
        suggestQuery: String?
    ): SearchResult? {
        val (poi, massTheme, error) = try {
             request(filters, scope).let { Triple(it.first, it.second, null) }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            // Other failures still reach buildResult, with null entities and the caught throwable
            // as the error.
            Triple(null, null, e)
        }
        // Results for filters that are no longer current are discarded
        return if (filters === currentFilters.get()) {
            buildResult(filters, shouldSaveHistory, changedFilters, poi, massTheme, from, historyTag, suggestQuery, error)
        } else {
            null
        }
    }
}
