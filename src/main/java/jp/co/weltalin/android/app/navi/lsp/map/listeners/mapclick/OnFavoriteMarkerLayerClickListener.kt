/*
 * Turns taps on the favorite marker layer into a FavoriteSelectEvent posted to the activity-scoped
 * FavoriteViewModel. The click dispatcher checks acceptsLayer first. onFeatureClicked then looks
 * up the tapped feature's id in the marker source and posts the matching favorite.
 */
package jp.co.weltalin.android.app.navi.lsp.map.listeners.mapclick

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import favorite.FavoriteViewModel
import com.mapbox.geojson.Feature
import com.mapbox.maps.extension.style.layers.Layer
import jp.co.weltalin.android.app.navi.lsp.map.markers.favorite.FavoriteMarkerLayer
import jp.co.weltalin.android.app.navi.lsp.map.markers.favorite.FavoriteMarkerSource
import jp.co.weltalin.android.maps.mapcore.listeners.mapclick.MapClickListener
import selection.FavoriteSelectEvent

internal class OnFavoriteMarkerLayerClickListener(activity: FragmentActivity,
                                                  private val favoriteSource: FavoriteMarkerSource,
                                                  private val favoriteLayer: FavoriteMarkerLayer
) : MapClickListener {
    /**
     * Lazy, so the view model is looked up on the first click rather than at construction.
     */
    private val viewModel: FavoriteViewModel by lazy { ViewModelProviders.of(activity).get(FavoriteViewModel::class.java) }


    override fun acceptsLayer(layer: Layer): Boolean = favoriteLayer.isMarkerLayer(layer)

    override fun onFeatureClicked(feature: Feature?, layer: Layer) {
        // A null feature, or a feature without an id, is ignored. Ids the source cannot find post
        // nothing.
        val id = feature?.id() ?: return
        val favoritePoi = favoriteSource.findPoiById(id)
        if (favoritePoi != null) {
            viewModel.favoriteEvents.value = FavoriteSelectEvent(favoritePoi)
        }
    }
}
