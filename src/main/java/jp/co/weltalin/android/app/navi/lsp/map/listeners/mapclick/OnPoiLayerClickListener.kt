/*
 * Turns taps and long presses on the map into POI selections. A tap on an accepted layer becomes a
 * PoiFeature, which is posted to the activity-scoped ItemListViewModel for its observers. A long
 * press logs an "addr" event and then requests place details for the pressed point; when the
 * response has an address, a POI card opens on the main thread. Only one place-detail request is
 * live at a time, because each long press unsubscribes the previous one and both result paths
 * clear the stored subscription. The host activity must be a MainActivity, or the casts throw.
 */
package jp.co.weltalin.android.app.navi.lsp.map.listeners.mapclick

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.mapbox.geojson.Feature
import com.mapbox.geojson.Point
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility
import com.mapbox.maps.plugin.gestures.OnMapLongClickListener
import java.util.HashMap
import java.util.concurrent.TimeUnit
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.PoiCardFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.TapAfterSearchPoiCardFragment
import jp.co.weltalin.android.app.navi.lsp.map.MapActivityHolder
import jp.co.weltalin.android.app.navi.lsp.models.PlaceDetailModel
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerParameter
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils
import jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult.ItemListViewModel
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import jp.co.weltalin.android.maps.mapcore.listeners.mapclick.MapClickListener
import poi.MapClickEvent
import poi.PoiFeature
import app.poimap.PoiLayers
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import app.map.floor.FloorNavigationViewModel

/**
 * poiLayer decides which layers count as its own, which both widens acceptsLayer and sets
 * searchResultItem on the posted feature.
 */
class OnPoiLayerClickListener(
    private val activity: FragmentActivity,
    private val poiLayer: PoiLayers
) : MapClickListener, OnMapLongClickListener {
    /**
     * Scoped to the activity, so it is the same instance that other observers of poiFeatureEvent
     * see.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(activity).get(ItemListViewModel::class.java)
    }

    private var subscription: Subscription? = null
    private val mapHelper by lazy {
        MapActivityHolder(activity as MainActivity)
    }

    private fun cancelSubscription() {
        subscription?.unsubscribe()
        subscription = null
    }

    private fun fetchPlaceDetail(event: MapClickEvent) {
        // Drops any earlier long-press request, so a slow response cannot open a card for an old
        // point.
        cancelSubscription()
        val query = PlaceDetailModel.QueryBuilder()
            .coordinates(Coordinates(event.latitude, event.longitude))
            .resolution(ScreenUtils.getFloorDensity())
            .build()
        // A stalled request ends after 60 s through the error handler; results arrive on the main
        // thread because they open fragments.
        subscription = PlaceDetailModel().getPlaceDetail(query)
            .timeout(60L, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ placeDetailEntity ->
                subscription = null
                val address = placeDetailEntity.result?.address
                // No card is shown when the address is missing or empty, including when result
                // itself is null.
                if (address.isNullOrEmpty()) return@subscribe
                // The card gets the pressed coordinates, not any coordinates from the response.
                val lat = event.latitude
                val lon = event.longitude
                val mainActivity = activity as MainActivity
                val locationId = ViewModelProviders.of(activity).get(FloorNavigationViewModel::class.java).selectedFloor.value
                val fragment = activity.supportFragmentManager.findFragmentByTag(PoiCardFragment::class.java.name)
                // PoiCardFragment opens the card only when a PoiCardFragment is already present
                // and isTapOneMatch() is true; in every other case TapAfterSearchPoiCardFragment
                // does.
                if (fragment is PoiCardFragment) {
                    if (fragment.isTapOneMatch()) {
                        PoiCardFragment.open(mainActivity, lat, lon, locationId, "mapaddr")
                    } else TapAfterSearchPoiCardFragment.open(mainActivity, lat, lon, locationId, "mapaddr")
                } else TapAfterSearchPoiCardFragment.open(mainActivity, lat, lon, locationId, "mapaddr")
            }, { throwable: Throwable -> onPlaceDetailError(throwable) })
    }

    private fun onPlaceDetailError(throwable: Throwable) {
        // Clearing here as well stops cancelSubscription from touching a finished request; the
        // error is only logged.
        subscription = null
        AppLogger2.logInfo(throwable.message)
    }

    override fun acceptsLayer(layer: Layer): Boolean {
        // && binds tighter than ||, so a layer owned by poiLayer is accepted even when hidden or
        // prefixed "app-". Any other layer needs the "-tappable" suffix, no "app-" prefix and
        // VISIBLE visibility. For example, "app-anticrime-layer-tappable" fails the first clause
        // and passes only through isOwnLayer.
        return layer.layerId.endsWith("-tappable") &&
                !layer.layerId.startsWith("app-") && layer.visibility == Visibility.VISIBLE || poiLayer.isOwnLayer(layer)
    }

    override fun onFeatureClicked(feature: Feature?, layer: Layer) {
        val geometry = feature?.geometry()
        // Only point features are handled; a null feature or a non-point geometry is ignored.
        if (geometry !is Point || feature == null) {
            return
        }

        val placeId = feature.id()
        // Each property is read on its own, and a missing one becomes null; floor_id is read as an
        // integer and the others as strings.
        val uid = feature.properties()?.get("uid")?.asString
        val gid = feature.properties()?.get("gid")?.asString
        val source = feature.properties()?.get("source_id")?.asString
        val lat = geometry.latitude()
        val lon = geometry.longitude()
        val indoorId = feature.properties()?.get("indoorId")?.asString
        val floorId = feature.properties()?.get("floor_id")?.asInt
        val ytype = feature.properties()?.get("yj_type")?.asString
        val ystatus = feature.properties()?.get("yj_status")?.asString
        val isOwnLayer = poiLayer.isOwnLayer(layer)
        // the second constructor parameter keeps its default value
        val poiClickFeature = PoiFeature(placeId, uid = uid, gid = gid, bkid = source, lat = lat, lng = lon, indoorId = indoorId, floorId = floorId, type = ytype, status = ystatus, searchResultItem = isOwnLayer)
        // The listener opens nothing itself; observers of poiFeatureEvent act on the tap.
        viewModel.poiFeatureEvent.value = poiClickFeature
    }

    override fun onMapLongClick(point: Point): Boolean {
        val loggerParameter = object : CustomLoggerParameter {
            override fun getHierarchyId(): SpaceId {
                // The log event is tagged with the current BaseFragment's hierarchy id, falling
                // back to SpaceId.None when the fragment is not a BaseFragment or has no id.
                val fragment = (activity as MainActivity).getFragmentNavigator().getCurrentFragment()
                if (fragment is BaseFragment) {
                    val id = fragment.getHierarchyId()
                    if (id != null) return id
                }
                return SpaceId.None
            }

            override fun getPageViewParam(): PageViewParam? {
                return null
            }
        }
        // Logged before the request starts, so it is recorded even when the lookup fails or finds
        // no address.
        CustomLoggerManager(loggerParameter).logEvent("addr", HashMap())
        val mapClickEvent = MapClickEvent(point.latitude(), point.longitude())
        fetchPlaceDetail(mapClickEvent)
        // Returning true marks the long press as handled.
        return true
    }
}
