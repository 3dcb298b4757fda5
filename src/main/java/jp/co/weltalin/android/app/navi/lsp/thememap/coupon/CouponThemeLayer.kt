/*
 * Connects the coupon map style to its view models. It names the three coupon layers, turns the
 * brand filter into a Mapbox expression and converts rendered features into CouponPoiFeature.
 * onStyleChanged obtains the activity-scoped CouponJalroNex and observes its schemeGid;
 * onStyleLoaded stops that observation. When a gid arrives, the next map idle triggers a query of
 * all rendered coupon features on screen. The feature with that gid is published as the selected
 * data, and schemeGid is reset to null.
 */
package jp.co.weltalin.android.app.navi.lsp.thememap.coupon

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.mapbox.geojson.Feature
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.QueryFeaturesCallback
import com.mapbox.maps.RenderedQueryGeometry
import com.mapbox.maps.RenderedQueryOptions
import com.mapbox.maps.ScreenBox
import com.mapbox.maps.ScreenCoordinate
import com.mapbox.maps.Style
import com.mapbox.maps.extension.observable.eventdata.MapIdleEventData
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.expressions.generated.Expression.Companion.any
import com.mapbox.maps.extension.style.expressions.generated.Expression.Companion.eq
import com.mapbox.maps.extension.style.expressions.generated.Expression.Companion.get
import com.mapbox.maps.extension.style.expressions.generated.Expression.Companion.literal
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.layers.getLayer
import com.mapbox.maps.plugin.delegates.listeners.OnMapIdleListener

import jp.co.weltalin.android.app.navi.lsp.fragments.thememap.ThemeMapStyleHelper
import jp.co.weltalin.android.app.navi.lsp.map.feature.CouponPoiFeature
import jp.co.weltalin.android.app.navi.lsp.map.feature.ThemePoiFeature
import jp.co.weltalin.android.app.navi.lsp.utils.ResourceUtils
import jp.co.weltalin.android.app.navi.lsp.viewmodels.CouponFiltersViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.CouponJalroNex
import jp.co.weltalin.android.app.navi.lsp.viewmodels.ThemeFiltersViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.ThemeSelectedViewModel
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.maps.mapcore.MapLoader

class CouponThemeLayer(private val mapLoader: MapLoader) : ThemeMapStyleHelper {
    /**
     * Assigned only on the first onStyleChanged; every later style change reuses the same
     * instance.
     */
    private lateinit var jalroNex: CouponJalroNex

    /**
     * Kept as a single instance so that onStyleLoaded can remove exactly this observer; a new
     * lambda would not match the registered one.
     */
    private val schemeGidObserver = Observer<String?> {
        onSchemeGidChanged(it)
    }

    /**
     * Queries the features rendered in the coupon layers within the bounds of the map view.
     */
    private fun queryRenderedFeatures(callback: QueryFeaturesCallback) {
        // The box covers the whole map view, from its top-left corner to its width and height in
        // view pixels.
        val box = mapLoader.mapView.let {
            ScreenBox(
                ScreenCoordinate(0.0, 0.0),
                ScreenCoordinate(it.width.toDouble(), it.height.toDouble())
            )
        }
        mapLoader.mapboxMap.queryRenderedFeatures(
            RenderedQueryGeometry.valueOf(box),
            RenderedQueryOptions(listOf(COUPON_LABELS_CIRCLE, COUPON_LABELS, COUPON_LABELS_SELECTED), null),
            callback
        )
    }

    private fun onSchemeGidChanged(gid: String?) {
        // This class itself writes null after handling a gid, so that write comes back here and
        // stops without running a query.
        if (gid == null) {
            return
        }
        // The query waits for the next idle event, when rendering has settled, instead of running
        // at once.
        mapLoader.mapView.getMapboxMap().addOnMapIdleListener(object : OnMapIdleListener {
            override fun onMapIdle(eventData: MapIdleEventData) {
                queryRenderedFeatures { expected ->
                    expected.value?.let { featureInfo ->
                        val queriedFeature = featureInfo.firstOrNull {
                            // Only the first feature whose gid property matches is used; features
                            // without a gid property never match.
                            it.feature.properties()?.get("gid")?.asString == gid
                        }
                        queriedFeature?.let { queried ->
                            jalroNex.data.value = CouponPoiFeature.fromFeature(queried.feature)
                        }
                    }
                    // Reset whether or not a match was found, and also when the query result has
                    // no value, so each gid is handled once.
                    jalroNex.schemeGid.value = null
                }

                // The listener removes itself right after issuing the query, so each gid triggers
                // only one query.
                mapLoader.mapView.getMapboxMap().removeOnMapIdleListener(this)
            }
        })
    }

    override fun createSelectedViewModel(activity: FragmentActivity): ThemeSelectedViewModel {
        return ViewModelProviders.of(activity).get(CouponJalroNex::class.java)
    }

    override fun onStyleLoaded(map: MapboxMap, style: Style) {
        // Leaving the coupon map: jalroNex is lateinit and is assigned in onStyleChanged, so that
        // must run before this or the access throws.
        jalroNex.schemeGid.removeObserver(schemeGidObserver)
    }

    override fun createFiltersViewModel(activity: FragmentActivity): ThemeFiltersViewModel {
        return ViewModelProviders.of(activity).get(CouponFiltersViewModel::class.java)
    }

    override fun onStyleChanged(map: MapboxMap, style: Style) {
        // Style changes can repeat. The observer is added each time, and LiveData ignores a second
        // registration of the same observer with the same owner.
        if (!::jalroNex.isInitialized) {
            jalroNex =
                ViewModelProvider(mapLoader.activity).get(CouponJalroNex::class.java)
        }
        jalroNex.schemeGid.observe(mapLoader.activity, schemeGidObserver)
    }

    /**
     * Includes the selected-marker layer, unlike getLabelLayers.
     */
    override fun getPoiLayers(style: Style): List<Layer> =
        listOf(
            style.getLayer(COUPON_LABELS),
            style.getLayer(COUPON_LABELS_CIRCLE),
            style.getLayer(COUPON_LABELS_SELECTED)
        ) as List<Layer>

    /**
     * The coupon label layers without the selected-marker layer.
     */
    override fun getLabelLayers(style: Style): List<Layer> = listOf(
        style.getLayer(COUPON_LABELS),
        style.getLayer(COUPON_LABELS_CIRCLE)
    ) as List<Layer>

    /**
     * Returns true for any layer passed in, without checking its id.
     */
    override fun isThemeLayer(layer: Layer): Boolean = true

    override fun buildFilterExpressions(filters: Map<String, Any>): List<Expression> {
        val expressions = mutableListOf<Expression>()
        // Positions in this key array must line up with the coupon_filter_brand names. The filter
        // stores 1-based indices into the name array, and those indices are read back against this
        // array.
        val brandKeys = ResourceUtils.getStringArray(R.array.coupon_filter_brand_key).toList()

        // A missing brand entry yields an empty list. A present one yields a single any()
        // expression; for example, "2,4" matches features whose brandId equals the second or
        // fourth key.
        filters[CouponFilterPresenter.FilterKeys.BRAND.filterName]?.let {
            expressions.add(
                any(
                    *(it as String).split(",").map {
                        eq(get("brandId"), literal(brandKeys[it.toInt()-1]))
                    }.toTypedArray()
                )
            )
        }
        return expressions
    }

    override fun toThemePoiFeature(feature: Feature, id: String): ThemePoiFeature? {
        // Any of the three coupon layer ids gives a CouponPoiFeature; any other id gives null.
        return when (id) {
            COUPON_LABELS,
            COUPON_LABELS_CIRCLE,
            COUPON_LABELS_SELECTED
            -> CouponPoiFeature.fromFeature(feature)

            else -> null
        }
    }

    companion object {
        private const val COUPON_LABELS = "coupon-labels"
        private const val COUPON_LABELS_CIRCLE = "coupon-labels-circle"
        private const val COUPON_LABELS_SELECTED = "coupon-labels-selected"
    }
}
