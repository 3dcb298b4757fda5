/*
 * Turns a parsed NLU result into a place search or a route screen. Without a permitted current
 * position it falls back at once to a plain text search of the user's input. With a position it
 * builds a viewport from the current camera zoom and bounds around the user, then branches on the
 * type from resultType. A near search runs directly in that viewport. Near-from-place and transit
 * first search for a named place and act on the first hit, falling back to the plain search when
 * there are no hits or the search fails.
 */
package jp.co.weltalin.android.app.navi.lsp.nlu

import androidx.lifecycle.ViewModelProviders
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraState
import java.util.concurrent.TimeUnit
import jp.co.weltalin.android.app.navi.lsp.consts.SearchSortType
import jp.co.weltalin.android.app.navi.lsp.fragments.RouteFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.SearchResultFragment
import jp.co.weltalin.android.app.navi.lsp.models.PlaceSearchModel
import jp.co.weltalin.android.app.navi.lsp.models.RoutePlace
import jp.co.weltalin.android.app.navi.lsp.models.entities.nlu.NLUResultEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PlaceSearchEntity
import jp.co.weltalin.android.app.navi.lsp.route.RouteResultBundle.FromType
import jp.co.weltalin.android.app.navi.lsp.search.MapViewport
import jp.co.weltalin.android.app.navi.lsp.search.param.Filters
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.utils.IndoorLocationController
import jp.co.weltalin.android.app.navi.lsp.utils.ResourceUtils
import jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult.PoiSearcherViewModel
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import jp.co.weltalin.android.maps.mapcore.MapViewHolder
import rx.android.schedulers.AndroidSchedulers

object NLUResultInvoker {

    /**
     * Values are produced by resultType from the result's method and paramPlace; UNKNOWN goes to
     * the plain text search.
     */
    enum class NLUResultType {
        NEAR_SEARCH, NEAR_SEARCH_FROM_POI, TRANSIT, UNKNOWN
    }

    @JvmStatic
    fun handleNluResult(
        mainActivity: MainActivity, newFragment: SearchResultFragment,
        entity: NLUResultEntity, from: String
    ) {
        val result = entity.result
        val myPosition = IndoorLocationController.getInstance().getCoordinatesIfPermitted(mainActivity)
        // Returning here means no viewport is built, so the plain search runs without bounds.
        if (myPosition == null) {
            searchPoi(mainActivity, newFragment, result.intext, from)
            return
        }

        // 現在の地図状態からMapViewportの取得
        val cameraState: CameraState? = MapViewHolder.cameraState
        // With no camera state the zoom becomes 0.0, and the viewport is still built from the
        // bounds alone.
        val rawZoom: Double = cameraState?.zoom ?: 0.0
        val location = Point.fromLngLat(myPosition.longitude, myPosition.latitude)
        // The same 1000.0 argument is used again below for the bounds around the first found
        // place.
        val bounds = MapViewHolder.getBoundsAround(location, 1000.0)
        val mapViewport = MapViewport(rawZoom, bounds)

        when (resultType(entity)) {
            NLUResultType.NEAR_SEARCH_FROM_POI -> {
                // paramPlace is passed to the constructor and also set as query; the GEO sort
                // within the user's viewport lets the first result be read as the nearest match.
                Filters(LinkedHashMap(), result.paramPlace, isFirstSearch = true).also {
                    it.boundingBox = mapViewport
                    it.query = result.paramPlace
                    it.sort = SearchSortType.GEO
                }.let { filter ->
                    PlaceSearchModel().searchPlaces(filter.toQueryMap())
                        .timeout(60, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ response: PlaceSearchEntity ->
                            if (response.results.isEmpty()) {
                                // searchPoi checks canShowResults itself, so this fallback needs
                                // no separate check.
                                searchPoi(mainActivity, newFragment, result.intext, from)
                            } else if (SearchResultFragment.canShowResults(mainActivity, newFragment)) {
                                // 検索結果の先頭の施設を中心にMapViewportを取得し直す
                                val viewModel = ViewModelProviders.of(mainActivity).get(PoiSearcherViewModel::class.java)
                                // Zoom is read again at response time, so camera moves made while
                                // the place search was running are picked up.
                                val cameraState: CameraState? = MapViewHolder.cameraState
                                val rawZoom: Double = cameraState?.zoom ?: 0.0
                                // Results are known to be non-empty here, so index 0 is valid; its
                                // lat and lon are converted to Double before use.
                                val location = Point.fromLngLat(response.results[0].coordinates.lon.toDouble(), response.results[0].coordinates.lat.toDouble())
                                val bounds = MapViewHolder.getBoundsAround(location, 1000.0)
                                val mapViewport = MapViewport(rawZoom, bounds)
                                // Unlike the near search below, no sortName is passed here.
                                viewModel.searchByQuery(
                                    result.intext,
                                    from,
                                    searchWord = result.paramQuery,
                                    bounds = mapViewport
                                )
                            }
                        }) { e ->
                            searchPoi(mainActivity, newFragment, result.intext, from)

                        }
                }
            }
            NLUResultType.NEAR_SEARCH -> {
                // Unlike the other branches, this returns without any fallback search.
                if (!SearchResultFragment.canShowResults(mainActivity, newFragment)) {
                    return
                }
                //現在地から近隣の場合はそのまま検索
                val viewModel = ViewModelProviders.of(mainActivity).get(PoiSearcherViewModel::class.java)
                // The sort name comes from a string resource rather than SearchSortType.GEO.
                viewModel.searchByQuery(
                    result.intext,
                    from,
                    searchWord = result.paramQuery,
                    bounds = mapViewport,
                    sortName = ResourceUtils.getString(R.string.search_sort_type_geo)
                )
            }
            NLUResultType.TRANSIT -> {
                // Same place search as above, but for the destination in paramTo.
                Filters(LinkedHashMap(), result.paramTo, isFirstSearch = true).also {
                    it.boundingBox = mapViewport
                    it.query = result.paramTo
                    it.sort = SearchSortType.GEO
                }.let { filter ->
                    PlaceSearchModel().searchPlaces(filter.toQueryMap())
                        .timeout(60, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ response: PlaceSearchEntity ->
                            if (response.results.isEmpty()) {
                                searchPoi(mainActivity, newFragment, result.intext, from)
                            } else {
                                // No canShowResults check comes before opening the route;
                                // transitType may give null when the travel word is not
                                // recognised.
                                RouteFragment.open(
                                    mainActivity,
                                    RoutePlace.from(response.results[0]),
                                    transitType(result),
                                    FromType.FROM_NLU_SEARCH,
                                    SpaceId.RouteResult.sreenName
                                )
                            }
                        }) { e ->
                            searchPoi(mainActivity, newFragment, result.intext, from)
                        }
                }
            }
            else -> searchPoi(mainActivity, newFragment, result.intext, from)
        }
    }

    /**
     * The plain search with only the raw input and the from value as spaceId; no bounds or sort
     * are given.
     */
    private fun searchPoi(
        activity: MainActivity,
        fragment: SearchResultFragment?,
        inText: String,
        spaceId: String) {
        // If results cannot be shown, the call is dropped without a message.
        if (!SearchResultFragment.canShowResults(activity, fragment)) {
            return
        }
        val viewModel = ViewModelProviders.of(activity).get(PoiSearcherViewModel::class.java)
        viewModel.searchByQuery(inText, spaceId)
    }
}
