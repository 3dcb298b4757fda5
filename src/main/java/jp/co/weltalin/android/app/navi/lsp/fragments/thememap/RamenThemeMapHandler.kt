/*
 * Handles taps and marker selection for the ramen theme map: it chooses which ramen style layers
 * count as POI, label or theme layers, turns tapped features into ramen POI models, and translates
 * filter settings into Mapbox expressions. A `RamenJalroNex` view model links the screen to the
 * map. When its `schemeGid` gets a value, the handler waits for the next idle map, searches the
 * rendered ramen layers for that gid, and publishes the match to `data`. The observer is attached
 * in `onStyleChanged` and detached in `onStyleLoaded`.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.thememap

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.mapbox.bindgen.Expected
import com.mapbox.geojson.Feature
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.QueriedFeature
import com.mapbox.maps.QueryFeaturesCallback
import com.mapbox.maps.RenderedQueryGeometry
import com.mapbox.maps.RenderedQueryOptions
import com.mapbox.maps.ScreenBox
import com.mapbox.maps.ScreenCoordinate
import com.mapbox.maps.Style
import com.mapbox.maps.extension.observable.eventdata.MapIdleEventData
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.layers.LayerUtils
import com.mapbox.maps.plugin.delegates.listeners.OnMapIdleListener
import jp.co.weltalin.android.app.navi.lsp.map.feature.RamenPoiFeature
import jp.co.weltalin.android.app.navi.lsp.map.feature.ThemePoiFeature
import jp.co.weltalin.android.app.navi.lsp.thememap.ramen.RamenFilterPresenter
import jp.co.weltalin.android.app.navi.lsp.utils.ResourceUtils
import jp.co.weltalin.android.app.navi.lsp.viewmodels.RamenFiltersViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.RamenJalroNex
import jp.co.weltalin.android.app.navi.lsp.viewmodels.ThemeFiltersViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.ThemeSelectedViewModel
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.maps.mapcore.MapLoader

/**
 * ラーメンのテーママップのクリック時ハンドリング＆モデル生成
 */
class RamenThemeMapHandler(private val loader: MapLoader) :
    ThemeMapStyleHelper {

    companion object

    /**
     * Set the first time `onStyleChanged` runs and kept afterwards, because the guard there stops
     * it being replaced.
     */
    private lateinit var jalroNex: RamenJalroNex

    /**
     * A null gid is skipped on purpose. `selectMarkerByGid` sets `schemeGid` back to null, and
     * that emission returns here without starting another query.
     */
    private val gidObserver = Observer<String?> { gid ->
        gid ?: return@Observer

        // The query waits for an idle map, so it runs after the current frame has drawn the
        // features. The listener removes itself after its first call, so each gid triggers one
        // search.
        loader.mapView.mapboxMap.addOnMapIdleListener(object : OnMapIdleListener {
            override fun onMapIdle(eventData: MapIdleEventData) {
                runQuery { selectMarkerByGid(it, gid) }
                loader.mapView.mapboxMap.removeOnMapIdleListener(this)
            }
        })
    }

    /**
     * The query box goes from (0,0) to the view's pixel size, for example 1080×1920. Only features
     * drawn in the three listed label layers are returned to `callback`.
     */
    private fun runQuery(callback: QueryFeaturesCallback) {
        // 地図表示領域全体を対象に問い合わせる
        val box = ScreenBox(
            ScreenCoordinate(0.0, 0.0),
            ScreenCoordinate(loader.mapView.width.toDouble(), loader.mapView.height.toDouble())
        )
        loader.mapboxMap.queryRenderedFeatures(
            RenderedQueryGeometry.valueOf(box),
            RenderedQueryOptions(
                listOf(
                    "ramen-labels",
                    "ramen-labels-pic",
                    "ramen-labels-selected",
                ),
                null
            ),
            callback
        )
    }

    /**
     * Takes the first queried feature whose `gid` property matches. If there is no match or the
     * query failed, `data` is left as it was. `schemeGid` is cleared in every case, so the same
     * gid is not searched again.
     */
    private fun selectMarkerByGid(expected: Expected<String, MutableList<QueriedFeature>>, gid: String) {
        expected.value?.find { it.feature.properties()?.get("gid")?.asString == gid }
            ?.also { jalroNex.data.value = RamenPoiFeature.fromFeature(it.feature) }
        jalroNex.schemeGid.value = null
    }

    override fun createSelectedViewModel(activity: FragmentActivity): ThemeSelectedViewModel =
        ViewModelProviders.of(activity).get(RamenJalroNex::class.java)

    /**
     * Detaches the gid observer; `onStyleChanged` attaches it again.
     */
    override fun onStyleLoaded(map: MapboxMap, style: Style) {
        jalroNex.schemeGid.removeObserver(gidObserver)
    }

    override fun onStyleChanged(map: MapboxMap, style: Style) {
        // onStyleLoaded reads jalroNex, so this method must run first; otherwise it
        // throws UninitializedPropertyAccessException. The guard keeps one instance across
        // repeated style changes.
        if (!this::jalroNex.isInitialized) {
            jalroNex = ViewModelProvider(loader.activity).get(RamenJalroNex::class.java)
        }
        // The observer is bound to the activity lifecycle, so it stops getting updates once the
        // activity is destroyed.
        jalroNex.schemeGid.observe(loader.activity, gidObserver)
    }

    /**
     * Includes the selected-marker layer. `getLabelLayers` leaves that layer out.
     */
    override fun getPoiLayers(style: Style): List<Layer> {
        return listOf(
            LayerUtils.getLayer(style, "ramen-labels"),
            LayerUtils.getLayer(style, "ramen-labels-pic"),
            LayerUtils.getLayer(style, "ramen-marker-layer"),
            LayerUtils.getLayer(style, "ramen-labels-selected"),
        ) as List<Layer>
    }

    override fun getLabelLayers(style: Style): List<Layer> {
        return listOf(
            LayerUtils.getLayer(style, "ramen-labels"),
            LayerUtils.getLayer(style, "ramen-labels-pic"),
            LayerUtils.getLayer(style, "ramen-marker-layer")
        ) as List<Layer>
    }

    /**
     * Returns false for any layer id that starts with "ramen-marker-layer", such as
     * "ramen-marker-layer" itself. Every other layer, for example "ramen-labels", counts as a
     * theme layer.
     */
    override fun isThemeLayer(layer: Layer): Boolean =
        !layer.layerId.startsWith("ramen-marker-layer")

    /**
     * Returns null unless `id` is one of the four ramen layers. A feature from any other layer is
     * not treated as a ramen POI.
     */
    override fun toThemePoiFeature(feature: Feature, id: String): ThemePoiFeature? =
        id.takeIf {
            it in listOf(
                "ramen-labels",
                "ramen-labels-pic",
                "ramen-marker-layer",
                "ramen-labels-selected"
            )
        }?.let {
            RamenPoiFeature.fromFeature(feature)
        }

    override fun createFiltersViewModel(activity: FragmentActivity): ThemeFiltersViewModel =
        ViewModelProviders.of(activity).get(RamenFiltersViewModel::class.java)

    override fun buildFilterExpressions(filters: Map<String, Any>) = mutableListOf<Expression>().also {
        // When the flag is absent or null it counts as false, so no score filter is added. When it
        // is true, features need `sitePoint` >= 80.
        if (filters[RamenFilterPresenter.FilterKeys.HIGH_POINT.filterName] as Boolean? ?: false) {
            it.add(Expression.gte(Expression.get("sitePoint"), Expression.number(Expression.literal(80L))))
        }

        (filters[RamenFilterPresenter.FilterKeys.TASTE.filterName] as String?)?.let { tasteKeys ->
            val mapping = ResourceUtils.getStringArray(R.array.ramen_filter_taste_key).toList()
            // Each comma-separated token is a 1-based index into the taste key array. For example,
            // "1,3" checks keys 0 and 2 for true, and the checks are joined with `any`, so one
            // taste match is enough. A token that is not a number, or is out of range, throws.
            tasteKeys.split(",").map {
                Expression.eq(
                    Expression.get(mapping[it.toInt() - 1]),
                    Expression.literal(true)
                )
            }.let { filterByTaste -> it.add(Expression.any(*filterByTaste.toTypedArray())) }
        }

        (filters[RamenFilterPresenter.FilterKeys.TAG.filterName] as String?)?.let { tags ->
            val mapping = ResourceUtils.getStringArray(R.array.ramen_filter_tag_key).toList()
            // Uses the same index rule as taste. Here each tag check is added as its own entry and
            // is not merged with `any`.
            tags.split(",").map {
                Expression.eq(
                    Expression.get(mapping[it.toInt() - 1]),
                    Expression.literal(true)
                )
            }.let { filterByTags -> it.addAll(filterByTags) }
        }
    }

}
