/*
 * Runs a place search around a location and turns the hits into display items. It returns those
 * items together with the query map that was sent. requestData builds the query from the fixed
 * parameters and a bounding box around the place, then awaits the search. It maps each result to a
 * ContentItem with the shared colors, then shuffles the list and trims it to maxCount. An
 * exception, a null response or an empty response all yield an empty list instead of an error.
 */
package jp.co.weltalin.android.app.navi.lsp.foryou.common

import jp.co.weltalin.android.app.map.search.SearchBboxFactory
import jp.co.weltalin.android.app.navi.lsp.extension.await
import jp.co.weltalin.android.app.navi.lsp.models.PlaceSearchModel
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PlaceSearchEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity
import kotlin.random.Random
import app.foryou.model.ContentItem
import app.foryou.model.ForYouPlaceInfo

open class ForYouPoiSearchDataProvider(
    private val displayInfo: ForYouDisplayInfo,
    internal val poiQueryParam: ForYouPoiQueryParam,
) {

    open suspend fun requestData(
        placeInfo: ForYouPlaceInfo,
    ): Pair<List<ContentItem>, Map<String, String>> {

        val distance = poiQueryParam.distance
        val queries = buildQueries(placeInfo, distance)
        val data = getData(queries)

        return data to queries
    }

    fun buildQueries(
        placeInfo: ForYouPlaceInfo,
        dist: Double
    ): Map<String, String> {

        val coordinate = placeInfo.toCoordinates()
        // The box is centered on the place's coordinates, and the configured distance sets its
        // extent.
        val bbox = SearchBboxFactory.fromCenter(coordinate, dist)
        val queries = PlaceSearchModel.PlaceSearchQueryBuilder()
            .setQuery(poiQueryParam.query)
            .setMode(poiQueryParam.sortOrder)
            .setOpen(poiQueryParam.genre)
            .setSort(poiQueryParam.category)
            .setBoundingBox(bbox.toQueryString())
            .setResultCount(poiQueryParam.range)
            .build()

        return queries
    }

    /**
     * Any exception from the request or the mapping is caught here, so callers see the same empty
     * list for a failure as for no hits.
     */
    suspend fun getData(queries: Map<String, String>): List<ContentItem> = try {
        val responseData = requestPlaceSearch(queries)
        if (responseData == null || responseData.results.isEmpty()) {
            emptyList<ContentItem>()
        } else {
            toPoiItems(responseData)
        }
    } catch (e: Exception) {
        emptyList()
    }

    suspend fun requestPlaceSearch(queries: Map<String, String>): PlaceSearchEntity? {

        val observable = PlaceSearchModel().searchPlaces(queries)
        return observable.await()
    }

    fun toPoiItems(
        response: PlaceSearchEntity,
    ): List<ContentItem> {

        val results = response.results
        if (results.isEmpty()) {
            return emptyList()
        }

        val data: List<ContentItem> = response.results.map { result ->
            ContentItem(
                subtitle = result.name,
                imageUrl = getImageUrl(result),
                background = displayInfo.background,
                showGradation = true,
                textColor = displayInfo.textColor,
            )
        }

        return getDataRandomly(data)
    }

    fun getImageUrl(poiResultEntity: PoiResultEntity): String? {
        // Takes the normal URL of the first image, or null when the image list is missing or
        // empty.
        return poiResultEntity.images?.getOrNull(0)?.normal
    }

    /**
     * A fixed Random can be passed in to make the shuffle repeatable.
     */
    fun getDataRandomly(
        requiredData: List<ContentItem>,
        random: Random = Random,
    ): List<ContentItem> {

        // Lists of zero or one item are returned as they are, without the maxCount cap.
        return if (requiredData.size < 2) {
            requiredData
        } else {
            requiredData
                .shuffled(random)
                .let {
                    val requiredMaxCount = poiQueryParam.maxCount
                    // Example: seven results with a maxCount of 5 are shuffled and the first five
                    // are kept, while four results are all kept.
                    if (it.size <= requiredMaxCount) {
                        it
                    } else {
                        it.slice(0 until requiredMaxCount)
                    }
                }
        }
    }
}
