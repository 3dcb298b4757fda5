/*
 * Attaches favorite-place markers to each applied map style and detaches them when that style is
 * removed. onStyleApplied adds the marker source and then its layer, and starts observing the
 * favorite POI list and the visibility switch. It also registers the click listener and subscribes
 * the POI provider, at once when logged in or otherwise after the login status first emits.
 * onStyleRemoved undoes each of these steps. POI lists are written into the source against the
 * map's current style, and the visibility switch activates or deactivates the provider.
 */
package jp.co.weltalin.android.app.navi.lsp.map.observers

import androidx.lifecycle.ViewModelProviders

import favoritemarker.FavoriteMarkerVisibilityViewModel
import favoritemarker.FavoritePoiEntityListViewModel

import com.mapbox.maps.MapboxMap
import com.mapbox.maps.Style

import jp.co.weltalin.android.app.navi.lsp.favoritemap.FavoritePoiProvider
import jp.co.weltalin.android.app.navi.lsp.map.listeners.mapclick.OnFavoriteMarkerLayerClickListener
import jp.co.weltalin.android.app.navi.lsp.map.markers.favorite.FavoriteMarkerLayer
import jp.co.weltalin.android.app.navi.lsp.map.markers.favorite.FavoriteMarkerSource
import jp.co.weltalin.android.app.navi.lsp.models.YConnectModel
import jp.co.weltalin.android.maps.mapcore.MapLoader
import jp.co.weltalin.android.maps.mapcore.observers.MapStyleObserver

import app.model2.Item

import rx.Subscription

class FavoriteMarkerLayerObserver(loader: MapLoader) : MapStyleObserver(loader) {
    private var subscription: Subscription? = null

    private val favoritePoiEntityListViewModel by lazy {
        ViewModelProviders.of(loader.activity)
            .get(FavoritePoiEntityListViewModel::class.java)
    }

    /**
     * The listener and the layer are built over the same lazily created source instance.
     */
    private val onLayerClickListener by lazy {
        OnFavoriteMarkerLayerClickListener(loader.activity, source, layer)
    }

    private val source by lazy {
        FavoriteMarkerSource(loader.activity)
    }

    private val layer by lazy {
        FavoriteMarkerLayer(loader.activity, source)
    }

    private val poiProvider by lazy {
        FavoritePoiProvider(loader, this)
    }

    private val favoriteMarkerLayerVisibilityViewModel by lazy {
        ViewModelProviders.of(loader.activity)
            .get(FavoriteMarkerVisibilityViewModel::class.java)
    }

    /**
     * A null visibility value leaves the provider as it is.
     */
    private fun onFavoriteVisibilityChanged(isChecked: Boolean?) = isChecked?.let {
        poiProvider.setActivated(it)
    }

    private fun postEntities(list: List<Item>?) {
        // Each item's typeKey is copied into its keep info before reaching the source. A null
        // list is still passed on to updatePois.
        list?.forEach { it.property.keepInfo.typeKey = it.typeKey }
        source.updatePois(loader.mapboxMap.style, list)
    }

    override fun onActivated() {
        super.onActivated()
        poiProvider.refresh()
    }

    override fun onStyleRemoved(map: MapboxMap, style: Style) {
        // The layer is removed before the source it draws from, the reverse of the order in
        // onStyleApplied.
        layer.removeFromStyle(style)
        source.removeFromStyle(style)
        favoritePoiEntityListViewModel.poiEntityList.removeObservers(this)
        favoriteMarkerLayerVisibilityViewModel.visibility.removeObservers(this)
        poiProvider.unsubscribe()
        loader.mapClickListener.removeListener(onLayerClickListener)
        // This also drops a login wait that never fired, so a later login cannot subscribe the
        // provider after the style is gone.
        subscription?.unsubscribe()
    }

    override fun onStyleApplied(map: MapboxMap, style: Style) {
        source.addToStyle(style)
        layer.addToStyle(style, loader.activity)
        // The observers are registered with this object as owner, which is what the
        // removeObservers calls in onStyleRemoved match on.
        favoritePoiEntityListViewModel.poiEntityList.observe(this) { postEntities(it) }
        favoriteMarkerLayerVisibilityViewModel.visibility.observe(this) { onFavoriteVisibilityChanged(it) }
        if (YConnectModel.getInstance().isLoggedIn(loader.activity)) {
            poiProvider.subscribe()
        } else {
            // Start the provider once the login status emits
            subscription = YConnectModel.getInstance().loginStatusSubject.subscribe {
                poiProvider.subscribe()
                subscription?.unsubscribe()
            }
        }
        loader.mapClickListener.addListener(onLayerClickListener)
    }
}
