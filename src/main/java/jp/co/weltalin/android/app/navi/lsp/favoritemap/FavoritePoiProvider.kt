/*
 * Keeps the map's list of favorite POI items in an activity-scoped view model. setActivated stores
 * the on/off flag, subscribes or unsubscribes, and refreshes. While subscribed, the provider
 * pushes requester results into the list and refreshes on favorite post, delete and put, on login
 * events and on PoiEnd favorite results. Map moves that end at least 25 away from the last sent
 * point are forwarded as location updates. A refresh adds favorites with a fresh access token when
 * the map is active, and empties the list otherwise.
 */
package jp.co.weltalin.android.app.navi.lsp.favoritemap

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.mapbox.geojson.Point
import rx.subscriptions.CompositeSubscription
import app.geo.GeoUtils
import rx.schedulers.Schedulers
import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys
import jp.co.weltalin.android.app.navi.lsp.models.FavoriteModel
import jp.co.weltalin.android.app.navi.lsp.models.YConnectModel
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LiveEventViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.StateEventViewModel
import jp.co.weltalin.android.maps.mapcore.MapLoader
import jp.co.weltalin.android.maps.mapcore.MapPosition
import jp.co.weltalin.android.maps.mapcore.MapPositionEventType
import jp.co.weltalin.android.maps.mapcore.MapViewHolder
import rx.android.schedulers.AndroidSchedulers
import mapposition.MapPositionViewModel
import favoritemarker.FavoritePoiEntityListViewModel
import app.model2.Item
import app.result.FavoriteResult
import app.result.LoginResult

internal class FavoritePoiProvider(
        private val loader: MapLoader,
        private val lifecycleOwner: LifecycleOwner
) {

    /**
     * The view models are lazy, so they are not looked up until first use. Each one comes from
     * loader.activity, so it is shared with anything else scoped to that activity.
     */
    private val poiEntityListViewModel: FavoritePoiEntityListViewModel by lazy {
        ViewModelProviders.of(loader.activity).get(FavoritePoiEntityListViewModel::class.java)
    }
    private val loginViewModel: StateEventViewModel by lazy {
        ViewModelProviders.of(loader.activity).get(StateEventViewModel::class.java)
    }
    private val mapPositionViewModel: MapPositionViewModel by lazy {
        ViewModelProviders.of(loader.activity).get(MapPositionViewModel::class.java)
    }
    private val favoriteResultViewModel: LiveEventViewModel by lazy {
        ViewModelProviders.of(loader.activity).get(LiveEventViewModel::class.java)
    }

    /**
     * clear() in unsubscribe unsubscribes every held subscription but keeps the container usable,
     * so a later subscribe can add to it again.
     */
    private val subscriptions = CompositeSubscription()
    private val requester = FavoriteMapFacade()
    /**
     * The point last sent to the requester. Map moves are measured against it.
     */
    private var lastPoint: Point? = null

    fun setActivated(isActivated: Boolean) {
        StorageManager.write(StorageKeys.FavoriteMap.IS_ACTIVATED, isActivated)
        if (isActivated) subscribe() else unsubscribe()
        // refresh runs in both cases; when deactivated it empties the list because the stored flag
        // is now false.
        refresh()
    }

    fun refresh() {
        // Resetting to the default center means the next map move is measured from there.
        lastPoint = MapViewHolder.defaultCenter
        if (isFavoriteMapActive(loader.activity)) {
            // lastPoint is read when the token arrives, not when refresh is called, so a map move
            // in between changes the point sent.
            updateAccessToken(loader.activity) { accessToken: String, userId: String ->
                requester.addFavorite(accessToken, userId, lastPoint!!)
            }
        } else {
            poiEntityListViewModel.poiEntityList.value = emptyList()
        }
    }

    fun unsubscribe() {
        // removeObservers drops every observer this lifecycleOwner has on these LiveData,
        // including any added elsewhere with the same owner.
        subscriptions.clear()
        loginViewModel.stateEvents.removeObservers(lifecycleOwner)
        mapPositionViewModel.mapPosition.removeObservers(lifecycleOwner)
        favoriteResultViewModel.events.removeObservers(lifecycleOwner)
    }

    fun subscribe() {
        subscriptions.add(requester.subscribe(
                { entities: List<Item> -> postEntities(entities) },
                { throwable: Throwable -> clearEntities(throwable) }

        ))
        // Any post, delete or put through FavoriteModel causes a full refresh.
        subscriptions.add(FavoriteModel.getInstance().subscribePost { refresh() })
        subscriptions.add(FavoriteModel.getInstance().subscribeDelete { refresh() })
        subscriptions.add(FavoriteModel.getInstance().subscribePut { refresh() })

        // Every login state event triggers a refresh, whatever its value.
        loginViewModel.stateEvents.observe(lifecycleOwner, Observer<LoginResult> { refresh() })
        mapPositionViewModel.mapPosition.observe(lifecycleOwner, Observer<MapPosition> { mapPosition: MapPosition? -> onMapPositionChanged(mapPosition) })

        monitorPoiEndFavoriteData()
    }

    private fun postEntities(entities: List<Item>) {
        poiEntityListViewModel.poiEntityList.value = entities
    }

    /**
     * The throwable is not used; any failure just leaves an empty list.
     */
    private fun clearEntities(throwable: Throwable) {
        poiEntityListViewModel.poiEntityList.value = emptyList()
    }

    private fun requestFavoritesAt(latitude: Double, longitude: Double) {
        // The active check is repeated here because login or the stored flag can change after
        // subscribing.
        if (isFavoriteMapActive(loader.activity)) {
            AppLogger2.logVerbose("$latitude $longitude")
            requester.updateLocation(latitude, longitude)
        }
    }

    private fun updateAccessToken(
            activity: Activity,
            action: (accessToken: String, userId: String) -> Unit
    ) {
        // The token is fetched on the IO scheduler and delivered on the main thread, so the
        // LiveData assignments in the callbacks run on the main thread.
        YConnectModel.getInstance().getAccessTokenObservable(activity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ accessToken ->
                    val userId = YConnectModel.getInstance().getYid(activity)
                    // A null or empty user id empties the list instead of calling the action.
                    if (userId.isNullOrEmpty()) {
                        clearEntities(Throwable("Not found userID"))
                    } else {
                        action(accessToken, userId)
                    }
                }, { throwable -> clearEntities(throwable) })
    }

    private fun updateLastPoint(mapPosition: MapPosition) {
        val point = Point.fromLngLat(mapPosition.longitude, mapPosition.latitude)
        val length: Double = lastPoint?.let{
            GeoUtils.distance(it, point)
        } ?: Double.MAX_VALUE
        // Short moves are measured from the last sent point, not the previous position. For
        // example, moves of 10, 10 and 10 in a line give distances of 10, 20 and 30, so only the
        // third move sends a request.
        if (length < 25) return

        lastPoint = point
        requestFavoritesAt(mapPosition.latitude, mapPosition.longitude)
    }

    private fun hasPoiEndFavorite(favoriteResult: FavoriteResult?): Boolean {
        // Only the argument's nullness is checked; the isPoiEnd flag is read from the view model's
        // current value.
        return favoriteResult != null && favoriteResultViewModel.events.value?.isPoiEnd == true
    }

    private fun monitorPoiEndFavoriteData() {
        favoriteResultViewModel.events.observe(lifecycleOwner, Observer { favoriteResult: FavoriteResult? ->
            if (hasPoiEndFavorite(favoriteResult)) {
                refresh()
            }
        })
    }

    private fun onMapPositionChanged(mapPosition: MapPosition?) {
        if (mapPosition == null) return

        // Only finished or cancelled movements count; intermediate position events are ignored.
        if (mapPosition.type == MapPositionEventType.FINISHED
                || mapPosition.type == MapPositionEventType.CANCELLED) {
            updateLastPoint(mapPosition)
        }
    }

    companion object {

        fun isFavoriteMapActive(activity: Activity?): Boolean {
            if (activity == null) return false
            // Both conditions must hold. The `== true` makes a missing stored value count as
            // inactive.
            return (YConnectModel.getInstance().isLoggedIn(activity)
                    && StorageManager.readValue(StorageKeys.FavoriteMap.IS_ACTIVATED) == true)
        }
    }
}
