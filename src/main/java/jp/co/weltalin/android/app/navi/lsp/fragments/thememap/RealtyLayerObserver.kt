/*
 * Filters the real-estate label layers of a Mapbox style by user-chosen criteria and by the
 * selected marker, and reports which features remain on screen. When a style is applied, it
 * collects the two label layers, disables pitch, rotation and the compass, asks for a flat camera,
 * and registers for map clicks and scheme gids; style removal undoes these steps. Filter updates
 * from MapFilterViewModel build baseFilter, selection updates from RealtyJalroNex build
 * markerFilter, and each layer gets whichever of the two exist, joined together. After the next
 * map idle, features rendered across the whole view are queried, either to publish the filtered
 * list or to select a feature by gid.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.thememap

import androidx.lifecycle.Observer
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
import com.mapbox.maps.extension.style.expressions.generated.Expression.Companion.all
import com.mapbox.maps.extension.style.expressions.generated.Expression.Companion.any
import com.mapbox.maps.extension.style.expressions.generated.Expression.Companion.eq
import com.mapbox.maps.extension.style.expressions.generated.Expression.Companion.get
import com.mapbox.maps.extension.style.expressions.generated.Expression.Companion.gte
import com.mapbox.maps.extension.style.expressions.generated.Expression.Companion.literal
import com.mapbox.maps.extension.style.expressions.generated.Expression.Companion.lte
import com.mapbox.maps.extension.style.expressions.generated.Expression.Companion.neq
import com.mapbox.maps.extension.style.expressions.generated.Expression.Companion.number
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.layers.generated.CircleLayer
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import com.mapbox.maps.extension.style.layers.getLayer
import com.mapbox.maps.plugin.compass.compass
import com.mapbox.maps.plugin.delegates.listeners.OnMapIdleListener
import com.mapbox.maps.plugin.gestures.gestures

import mapposition.MapPositionViewModel
import camera.MapMoveRequest
import app.map.style2.SelectedMarkerLogger
import jp.co.weltalin.android.app.navi.lsp.map.feature.RealtyPoiFeature
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LocationViewModel2
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapFilterViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.RealtyJalroNex
import jp.co.weltalin.android.maps.mapcore.MapLoader
import jp.co.weltalin.android.maps.mapcore.listeners.mapclick.MapClickListener
import jp.co.weltalin.android.maps.mapcore.observers.MapStyleObserver

internal class RealtyLayerObserver(loader: MapLoader) :
    MapStyleObserver(loader), MapClickListener,
    Observer<RealtyPoiFeature?> {
    /**
     * Holds the two label layers of the current style, either of which can be null if the style
     * lacks it. It stays null until a style is applied, so filter or selection changes before that
     * point touch no layer.
     */
    private var layers: List<Layer?>? = null
    private var labelSource: SelectedMarkerLogger? = null
    /**
     * Joins all active user criteria together. It is null when the filter map is empty, and
     * queryFeatures also passes it as the query filter.
     */
    private var baseFilter: Expression? = null
    /**
     * Hides the selected marker's gid on the filtered layers. It is null when nothing is selected.
     */
    private var markerFilter: Expression? = null
    private val _filtersViewModel by lazy {
        ViewModelProviders.of(this.loader.activity).get(MapFilterViewModel::class.java)
    }

    /**
     * Keys are filter names and values are strings. Each layer gets the same rebuilt baseFilter,
     * so the value left after the loop is the one the query uses.
     */
    private fun applyFilters(filters: Map<String, String?>) {
        if (filters.isNotEmpty()) {
            // The listener removes itself after its first idle, so each filter change triggers one
            // query, run once the map has rendered with the new filter.
            loader.mapView.mapboxMap.addOnMapIdleListener(object : OnMapIdleListener {
                override fun onMapIdle(eventData: MapIdleEventData) {
                    queryFeatures { applyFeatures(it) }
                    loader.mapView.mapboxMap.removeOnMapIdleListener(this)
                }
            })

            layers?.forEach { layer ->
                val filter = mutableListOf<Expression>()
                // Only a value that toBoolean reads as true, ignoring case, adds a condition.
                // "false" or any other text drops the criterion instead of requiring false.
                filters["selling_status"]?.let {
                    if (it.toBoolean()) {
                        filter.add(
                            eq(
                                get("selling_status"),
                                literal(true)
                            )
                        )
                    }
                }
                filters["modelroom_status"]?.let {
                    if (it.toBoolean()) {
                        filter.add(
                            eq(
                                get("modelroom_status"),
                                literal(true)
                            )
                        )
                    }
                }
                filters["period_to_move_in"]?.let {
                    if (it.toBoolean()) {
                        filter.add(
                            eq(
                                get("period_to_move_in"),
                                literal(true)
                            )
                        )
                    }
                }
                // The user maximum is compared with the feature's own minimum, and the user
                // minimum with the feature's maximum, so a feature passes when its range overlaps
                // the user range. For example, with a user maximum of 70, a feature spanning 60–80
                // passes because 60 <= 70. Text that does not parse as a Long, such as "70.5", is
                // ignored.
                filters["area_max"]?.let {
                    if (it.toLongOrNull() != null) {
                        filter.add(
                            lte(
                                get("area_min"),
                                number(literal(it.toLong()))
                            )
                        )
                    }
                }
                filters["area_min"]?.let {
                    if (it.toLongOrNull() != null) {
                        filter.add(
                            gte(
                                get("area_max"),
                                number(literal(it.toLong()))
                            )
                        )
                    }
                }
                // Price uses the same overlap rule as area.
                filters["price_max"]?.let {
                    if (it.toLongOrNull() != null) {
                        filter.add(
                            lte(
                                get("price_min"),
                                number(literal(it.toLong()))
                            )
                        )
                    }
                }
                filters["price_min"]?.let {
                    if (it.toLongOrNull() != null) {
                        filter.add(
                            gte(
                                get("price_max"),
                                number(literal(it.toLong()))
                            )
                        )
                    }
                }
                // The value is a comma-separated list. Each item becomes a check that the property
                // layout_<item> is true, and the feature passes if any item matches. For example,
                // "1LDK,2LDK" checks layout_1LDK or layout_2LDK.
                filters["layout"]?.let {
                    val layouts = it.split(",").mapNotNull { layout ->
                        eq(
                            get("layout_$layout"),
                            literal(true)
                        )
                    }
                    filter.add(any(*layouts.toTypedArray()))
                }

                baseFilter = all(*filter.toTypedArray())

                // Keeps the selected marker hidden when the filters change.
                val layerFilter = markerFilter?.let { all(baseFilter!!, it) } ?: baseFilter!!
                // Only symbol and circle layers receive the filter; null entries and other layer
                // types are skipped.
                when (layer) {
                    is SymbolLayer -> layer.filter(layerFilter)
                    is CircleLayer -> layer.filter(layerFilter)
                }
            }
        } else {
            // With no active filters, only the selected-marker exclusion is applied. When there is
            // none, the fallback compares a literal with itself, which is always equal, so the
            // filter matches every feature.
            baseFilter = null
            layers?.forEach { layer ->
                val filter = markerFilter
                    ?: eq(literal(""), literal(""))
                when (layer) {
                    is SymbolLayer -> layer.filter(filter)
                    is CircleLayer -> layer.filter(filter)
                }
            }
        }
    }

    /**
     * Covers the view from its top-left corner, (0,0), to its width and height in pixels, and also
     * reads the "realestate-labels-selected" layer, which never receives a layer filter. Applying
     * baseFilter in the query makes features on that layer meet the user criteria as well. The
     * result reaches then asynchronously, as an Expected holding either an error string or the
     * features.
     */
    private fun queryFeatures(then: QueryFeaturesCallback) {
        val geometry = RenderedQueryGeometry.valueOf(
            ScreenBox(
                ScreenCoordinate(
                    0.0,
                    0.0
                ),
                ScreenCoordinate(
                    loader.mapView.width.toDouble(),
                    loader.mapView.height.toDouble()
                )
            )
        )
        loader.mapboxMap.queryRenderedFeatures(
            geometry, RenderedQueryOptions(
                listOf(
                    "realestate-labels",
                    "realestate-labels-circle",
                    "realestate-labels-selected"
                ), baseFilter
            ), then
        )
    }

    /**
     * Waits for the next idle so the features are rendered before the query picks the one with
     * this gid. A null gid does nothing.
     */
    private fun selectFeatureOnIdle(gid: String?) {
        gid ?: return
        loader.mapView.mapboxMap.addOnMapIdleListener(object : OnMapIdleListener {
            override fun onMapIdle(eventData: MapIdleEventData) {
                queryFeatures { selectFeature(it, gid) }
                loader.mapView.mapboxMap.removeOnMapIdleListener(this)
            }
        })
    }

    /**
     * An error result, where value is null, publishes an empty list.
     */
    private fun applyFeatures(it: Expected<String, List<QueriedFeature>>) {
        _filtersViewModel.filteredData.value = it.value?.map { it.feature } ?: listOf()
    }

    private fun selectFeature(expected: Expected<String, List<QueriedFeature>>, gid: String) {
        // Picks the first feature whose "gid" property string equals gid. If none matches, the
        // current selection is left as it was.
        expected.value?.firstOrNull { it.feature.properties()?.get("gid")?.asString == gid }?.apply {
            _jalroNex.data.value = RealtyPoiFeature.fromFeature(feature)
        }
        // The request is cleared whether or not a feature matched, so each gid is handled once.
        // The null this sets reaches schemeGidObserver, and selectFeatureOnIdle then returns at
        // once.
        _jalroNex.schemeGid.value = null
    }


    private val _jalroNex by lazy {
        ViewModelProviders.of(this.loader.activity).get(RealtyJalroNex::class.java)
    }

    /**
     * Kept as a field so the same instance can be removed in onStyleRemoved and added again in
     * onStyleApplied.
     */
    private val schemeGidObserver = Observer<String?> { gid -> selectFeatureOnIdle(gid) }

    override fun acceptsLayer(layer: Layer): Boolean {
        return true
    }

    /**
     * Called when the selected feature changes. A selected feature with a null gid produces an
     * exclusion for the empty string.
     */
    override fun onChanged(feature: RealtyPoiFeature?) {
        layers?.forEach { layer ->
            if (feature != null) {
                markerFilter = neq(
                    get("gid"),
                    literal(feature.gid ?: "")
                )
                val filter = baseFilter?.let { all(it, markerFilter!!) }
                    ?: markerFilter!!
                when (layer) {
                    is SymbolLayer -> layer.filter(filter)
                    is CircleLayer -> layer.filter(filter)
                }
            } else {
                markerFilter = null
                // Clearing the selection restores just the base filter, or the match-everything
                // fallback when no filter is set.
                val filter = baseFilter
                    ?: eq(literal(""), literal(""))
                when (layer) {
                    is SymbolLayer -> layer.filter(filter)
                    is CircleLayer -> layer.filter(filter)
                }
            }
        }
    }

    /**
     * A null feature is ignored on every layer except "yahoojapan-imagery". A click on any layer
     * other than the two label layers, including a null-feature click on the imagery, clears the
     * selection.
     */
    override fun onFeatureClicked(feature: Feature?, layer: Layer) {
        if (feature == null && layer.layerId != "yahoojapan-imagery") {
            return
        }
        if (layer.layerId != "realestate-labels" && layer.layerId != "realestate-labels-circle") {
            _jalroNex.data.value = null
            return
        }

        feature ?: return
        // The poi may be null, which clears the selection below. In that case the empty gid is
        // still logged.
        val poi = RealtyPoiFeature.fromFeature(feature)
        val gid = poi?.gid ?: ""
        // Logging happens only when a map position is known, and only after onStarted has created
        // labelSource.
        val position = ViewModelProviders.of(loader.activity).get(MapPositionViewModel::class.java).mapPosition.value
        if (position != null) {
            labelSource?.logPinTap(position.zoom, gid)
        }
        _jalroNex.data.value = poi
    }

    /**
     * Registers this object as the lifecycle owner of three observers: filter changes go to
     * applyFilters, selection changes go to onChanged, and scheme gids go to selectFeatureOnIdle.
     */
    override fun onStarted() {
        super.onStarted()
        _filtersViewModel.filters.observe(this) { filters ->
            applyFilters(filters)
        }
        _jalroNex.data.observe(this, this)
        _jalroNex.schemeGid
            .observe(this, schemeGidObserver)
        // The logger shares the same RealtyJalroNex instance as this class.
        labelSource = SelectedMarkerLogger(_jalroNex)
    }

    /**
     * Restores the gestures and compass that onStyleApplied disabled. Removing the click listener
     * and the scheme gid observer means clicks and gids are not handled until a style is applied
     * again.
     */
    override fun onStyleRemoved(map: MapboxMap, style: Style) {
        loader.mapView.gestures.pitchEnabled = true
        loader.mapView.gestures.rotateEnabled = true
        loader.mapView.compass.enabled = true
        loader.mapClickListener.removeListener(this)
        _jalroNex.schemeGid.removeObserver(schemeGidObserver)
    }

    override fun onStyleApplied(map: MapboxMap, style: Style) {
        // Rebuilt for each new style, so filters always act on that style's layers.
        layers = listOf(
            style.getLayer("realestate-labels"),
            style.getLayer("realestate-labels-circle")
        )
        loader.mapView.gestures.pitchEnabled = false
        loader.mapView.gestures.rotateEnabled = false
        loader.mapView.compass.enabled = false
        // Asks for a zero pitch and zero bearing, matching the disabled pitch and rotate gestures.
        ViewModelProviders.of(loader.activity).get(LocationViewModel2::class.java).resetLocationMode()
        ViewModelProviders.of(loader.activity).get(LocationViewModel2::class.java).submitRequest(
            MapMoveRequest(
                pitch = 0.0,
                bearing = 0.0,
                forceMove = false
            )
        )
        loader.mapClickListener.addListener(this)
        // Adds back the observer removed in onStyleRemoved. LiveData delivers any stored gid to
        // the new observer once the owner is active, so a request that arrived while no style was
        // applied is still handled.
        _jalroNex.schemeGid.observe(this, schemeGidObserver)
    }

    companion object
}
