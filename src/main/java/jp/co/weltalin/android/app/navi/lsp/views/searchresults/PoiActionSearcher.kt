/*
 * Runs a "near me" place search for a POI action at a given point and skips a new request when the
 * same point and action were last searched. FOOD, CAFE and PARKING map to localized query strings
 * that go to the activity-scoped PoiSearcherViewModel, limited to bounds around the point. The
 * view models are shared with the activity, so results and the requested action are read from the
 * same instances other screens write to. Selecting a POI by gid feeds its position back into
 * startSearch with the action currently requested in PoiActionViewModel.
 */
package jp.co.weltalin.android.app.navi.lsp.views.searchresults

import androidx.lifecycle.ViewModelProviders
import com.mapbox.geojson.Point
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity
import jp.co.weltalin.android.app.navi.lsp.search.MapViewport
import jp.co.weltalin.android.app.navi.lsp.search.PoiAction
import jp.co.weltalin.android.app.navi.lsp.search.param.SearchMode
import jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult.PoiActionViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult.PoiListViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult.PoiResultViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult.PoiSearcherViewModel
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import jp.co.weltalin.android.maps.mapcore.MapViewHolder

class PoiActionSearcher(private val activity: MainActivity, private val poiActionPresenter: PoiActionPresenter) {
    /**
     * Data class equality compares both the point and the action, so a repeat search is recognised
     * only when both match the last one.
     */
    private data class SearchInfo(val latLng: Point, val poiAction: PoiAction)

    private val poiActionViewModel: PoiActionViewModel by lazy {
        ViewModelProviders.of(activity).get(PoiActionViewModel::class.java)
    }
    private val poiEntitiesViewModel: PoiListViewModel by lazy {
        ViewModelProviders.of(activity).get(PoiListViewModel::class.java)
    }
    private val oneMatchPoiViewModel: PoiResultViewModel by lazy {
        ViewModelProviders.of(activity).get(PoiResultViewModel::class.java)
    }

    private var lastSearchInfo: SearchInfo? = null

    /**
     * The activity argument, not the constructor's, is used to read the query strings and the
     * search view model.
     */
    fun startSearch(activity: MainActivity, latLng: Point, poiAction: PoiAction) {
        val searchInfo = SearchInfo(latLng, poiAction)
        // An identical repeat makes no new request; the presenter shows the previous result again.
        if (searchInfo == lastSearchInfo) {
            poiActionPresenter.reapplyLastResult()
            return
        }

        when (poiAction) {
            PoiAction.FOOD -> {
                val query = activity.getString(R.string.near_me_query_food)
                searchNearby(activity, latLng, query)
            }
            PoiAction.CAFE -> {
                val query = activity.getString(R.string.near_me_query_cafe)
                searchNearby(activity, latLng, query)
            }
            PoiAction.PARKING -> {
                val query = activity.getString(R.string.near_me_query_parking)
                searchNearby(activity, latLng, query)
            }
            // OFF leaves lastSearchInfo unchanged, so a later request with the previous point and
            // action is still treated as a repeat.
            PoiAction.OFF -> return
            else -> {
                // Other actions only update the last search info
            }
        }

        // Recorded after the request is issued, including for actions that start no search.
        lastSearchInfo = searchInfo
    }

    private fun searchNearby(activity: MainActivity, point: Point, query: String) {
        val oneMatchSession = "oneMatchAction"
        // Zoom falls back to 0.0 when the map has no camera state; the bounds are taken 1000.0
        // around the point.
        val viewport = MapViewport(
            MapViewHolder.cameraState?.zoom ?: 0.0,
            MapViewHolder.getBoundsAround(point, 1000.0)
        )
        ViewModelProviders.of(activity).get(PoiSearcherViewModel::class.java).searchByQuery(
            query,
            from = oneMatchSession,
            mode = SearchMode.PICKUP_QUERY,
            bounds = viewport
        )
    }

    fun selectPoiByGid(gid: String) {
        // Only the presenter's first POI can be selected this way; any other gid is ignored.
        if (gid != poiActionPresenter.firstPoiGid) {
            return
        }
        val entities = poiEntitiesViewModel.poiList.value ?: return
        val entity = entities.firstOrNull { it.gid == gid } ?: return

        selectPoi(entity)
    }

    /**
     * Does nothing when the entity has no position or no action is currently requested.
     */
    private fun selectPoi(entity: PoiResultEntity) {
        val entityLatLng = entity.latLng ?: return
        val actionInfo = poiActionViewModel.actionInfo.value ?: return
        val action = actionInfo.requestAction ?: return

        // The one-match result is published before the search so observers see the chosen POI
        // first.
        oneMatchPoiViewModel.poiResult.value = entity

        val point = Point.fromLngLat(entityLatLng.longitude, entityLatLng.latitude)
        startSearch(activity, point, action)
    }
}
