/*
 * Turns map and screen events published through activity-scoped view models into POI card or place
 * detail screens. The constructor subscribes one handler per LiveData, and each handler ignores
 * null values. Most handlers open a fragment directly, but a map click event first starts an
 * asynchronous place-detail lookup, and its answer decides whether an address card opens. The one
 * pending lookup is held in mPlaceDetailRequest. It is cancelled by a newer click, by a fragment
 * change and by the owner's ON_DESTROY.
 */
package jp.co.weltalin.android.app.navi.lsp.map.observers

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import favorite.FavoriteViewModel
import app.map.floor.FloorNavigationViewModel
import java.util.concurrent.TimeUnit
import jp.co.weltalin.android.app.navi.lsp.detailcommon.DetailCommonBundle
import jp.co.weltalin.android.app.navi.lsp.fragments.PlaceDetailFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.PoiCardFragment
import jp.co.weltalin.android.app.navi.lsp.models.PlaceDetailModel
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils
import jp.co.weltalin.android.app.navi.lsp.viewmodels.EventViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.FragmentEventViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MessageEventViewModel
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import app.result.JamMarkerClickEvent
import app.result.ResultViewModel
import selection.FavoriteSelectEvent
import rx.Subscription
import poi.MapClickEvent
import poi.PoiFeature
import rx.android.schedulers.AndroidSchedulers

class MapClickEventObserver(
    private val activity: MainActivity,
    lifecycleOwner: LifecycleOwner
) {

    /**
     * Source tags passed as the last argument of PoiCardFragment.open, plus TIMEOUT, which
     * fetchPlaceDetail applies in seconds.
     */
    companion object {
        const val MAP_CLICK = "mappoi"
        const val MAP_CLICK_ADDRESS = "mapaddr"
        const val FAV = "fav"
        const val TIMEOUT: Long = 60
    }

    /**
     * Subscription of the in-flight place-detail lookup, or null when none runs; there is at most
     * one, because every new lookup cancels the previous one.
     */
    private var mPlaceDetailRequest: Subscription? = null
    /**
     * Last floor from FloorNavigationViewModel; it is read when the lookup answers, not at click
     * time, so a floor change in between is what the card receives.
     */
    private var mFloorId: Int? = null

    init {
        val viewModelProvider = ViewModelProviders.of(activity)
        viewModelProvider.get(FloorNavigationViewModel::class.java)
            .selectedFloor
            .observe(lifecycleOwner, Observer { setSelectedId(it) })
        viewModelProvider.get(EventViewModel::class.java)
            .events
            .observe(lifecycleOwner, Observer { openMapPoiCard(it) })
        viewModelProvider.get(ResultViewModel::class.java)
            .results
            .observe(lifecycleOwner, Observer { onMapClicked(it) })
        viewModelProvider.get(FavoriteViewModel::class.java)
            .favoriteEvents
            .observe(lifecycleOwner, Observer { openFavoritePoiCard(it) })
        viewModelProvider.get(FragmentEventViewModel::class.java)
            .fragmentEvents
            .observe(lifecycleOwner, Observer { onFragmentChanged(it) })
        viewModelProvider.get(MessageEventViewModel::class.java)
            .messageEvents
            .observe(lifecycleOwner, Observer { openPlaceDetail(it) })
        // Unsubscribing on destroy keeps a late response from opening a card through the activity
        // after the owner is gone.
        lifecycleOwner.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                cancelPendingRequest()
            }
        })
            }

    private fun setSelectedId(mapFloor: Int?) {
        mFloorId = mapFloor
    }

    private fun cancelPendingRequest() {
        if (mPlaceDetailRequest != null) {
            mPlaceDetailRequest!!.unsubscribe()
            mPlaceDetailRequest = null
        }
    }

    private fun openFavoritePoiCard(favPoi: FavoriteSelectEvent?) {

        if (favPoi == null) return
        val poi = favPoi.poi
        PoiCardFragment.open(activity, poi, FAV)
    }

    /**
     * Any non-null fragment change drops the pending lookup, so an answer for a click on the
     * previous screen no longer opens a card.
     */
    private fun onFragmentChanged(f: Fragment?) {
        if (f == null) return
        cancelPendingRequest()
    }

    private fun openPlaceDetail(event: JamMarkerClickEvent?) {
        if (event == null) return
        PlaceDetailFragment.open(activity, event.gId, DetailCommonBundle.FromType.FROM_OTHER)
    }

    private fun onMapClicked(event: MapClickEvent?) {
        if (event == null) return
        fetchPlaceDetail(event)
    }

    private fun openMapPoiCard(event: PoiFeature?) {
        if (event == null) return
        PoiCardFragment.open(activity, event, MAP_CLICK)
    }

    private fun fetchPlaceDetail(event: MapClickEvent) {
        // Cancelling first means only the latest click can open a card: two quick clicks yield at
        // most one card, for the second point.
        cancelPendingRequest()
        val queryParams = PlaceDetailModel.QueryBuilder()
            .coordinates(Coordinates(event.latitude, event.longitude))
            .resolution(ScreenUtils.getFloorDensity())
            .build()
        // The lookup fails after 60 seconds without an answer, and results arrive on the main
        // thread because the callback opens a fragment. Both callbacks clear the field, so a later
        // cancelPendingRequest has nothing to unsubscribe.
        mPlaceDetailRequest = PlaceDetailModel()
            .getPlaceDetail(queryParams)
            .timeout(TIMEOUT, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { detail ->
                    mPlaceDetailRequest = null
                    // Only open the card when the clicked point resolves to an address
                    if (detail.result?.address.isNullOrEmpty().not()) {
                        PoiCardFragment.open(activity, event.latitude, event.longitude, mFloorId, MAP_CLICK_ADDRESS)
                    }
                },
                { e ->
                    mPlaceDetailRequest = null
                    // Failures, including the timeout, are only logged and no card is shown.
                    AppLogger2.logInfo(e.message)
                }
            )
    }
}
