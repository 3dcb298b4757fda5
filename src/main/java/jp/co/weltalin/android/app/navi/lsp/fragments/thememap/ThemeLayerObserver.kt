/*
 * Drives the theme map's POI layers for one of three map UI types, handing layer lookup, feature
 * conversion, filter building and view model creation to a ThemeMapStyleHelper chosen in
 * attachActivity. When the theme style is applied, it rebuilds the POI layers on a vector source
 * for the current theme and records the label and POI layers. It also locks pitch, rotation and
 * the compass and starts taking taps; onStyleRemoved restores those map settings. A tapped feature
 * becomes the selection in the selected view model, and each change of that selection hides the
 * feature from the label layers through a gid filter. Filter changes rebuild a base filter and
 * reapply the selection filter on top of it; at the next map idle they publish the POI features
 * still rendered on screen and clear the selection if none remain.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.thememap

import androidx.fragment.app.FragmentActivity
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
import com.mapbox.maps.extension.style.expressions.generated.Expression.Companion.get
import com.mapbox.maps.extension.style.expressions.generated.Expression.Companion.literal
import com.mapbox.maps.extension.style.expressions.generated.Expression.Companion.neq
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.layers.LayerUtils
import com.mapbox.maps.extension.style.layers.generated.CircleLayer
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import com.mapbox.maps.extension.style.sources.Source
import com.mapbox.maps.extension.style.sources.SourceUtils
import com.mapbox.maps.extension.style.sources.generated.VectorSource
import com.mapbox.maps.plugin.compass.compass
import com.mapbox.maps.plugin.delegates.listeners.OnMapIdleListener
import com.mapbox.maps.plugin.gestures.GesturesUtils
import app.map.style2.SelectedMarkerLogger
import camera.MapMoveRequest
import mapposition.MapPositionViewModel
import jp.co.weltalin.android.app.navi.lsp.livedata.DistinctMutableLiveData
import jp.co.weltalin.android.app.navi.lsp.map.LayerStyleCopier
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType
import jp.co.weltalin.android.app.navi.lsp.map.feature.ThemePoiFeature
import jp.co.weltalin.android.app.navi.lsp.thememap.coupon.CouponThemeLayer
import jp.co.weltalin.android.app.navi.lsp.thememap.themecreator.ThemeMassLayerObserverInjector
import jp.co.weltalin.android.app.navi.lsp.viewmodels.CouponFiltersViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LocationViewModel2
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.RamenFiltersViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.ThemeFiltersViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.ThemeSelectedViewModel
import jp.co.weltalin.android.maps.mapcore.MapLoader
import jp.co.weltalin.android.maps.mapcore.listeners.mapclick.MapClickListener
import jp.co.weltalin.android.maps.mapcore.observers.MapStyleObserver

internal class ThemeLayerObserver(loader: MapLoader) : MapStyleObserver(loader), MapClickListener, Observer<ThemePoiFeature?> {
    private val labelLayerIds: MutableList<String> = ArrayList<String>()
    /**
     * Ids of the POI layers found when the style is applied; they limit the rendered-feature query
     * to the theme pins.
     */
    private val poiLayerIds: MutableList<String> = ArrayList<String>()
    private var filtersViewModel: ThemeFiltersViewModel? = null
    /**
     * Selected-feature view model, created in onStarted; this class observes its data, so every
     * assignment to it runs onChanged.
     */
    private lateinit var jalroNex: ThemeSelectedViewModel

    // 選択中のfeatureを除外するフィルター
    private var featureFilter: Expression? = null

    /**
     * Read from the style in onStyleApplied; both filter methods act only on the SymbolLayer and
     * CircleLayer entries and do nothing while the list is null.
     */
    private var labelLayers: List<Layer>? = null
    private var poiLayers: List<Layer>? = null

    private lateinit var injector: ThemeMapStyleHelper
    private var markerLogger: SelectedMarkerLogger? = null

    /**
     * AND of the helper's filter expressions for the current filters, or null when the filters are
     * empty or the helper returns none; applyFeatureFilter and the rendered-feature query both
     * read it.
     */
    private var baseFilter: Expression? = null

    override fun attachActivity(activity: FragmentActivity) {
        super.attachActivity(loader.activity)
        val uiViewModel: MapUiViewModel = ViewModelProviders.of(activity)[MapUiViewModel::class.java]
        val mapUi: MapUiType? = uiViewModel.getUiType().value
        // The helper is set only for the ramen, coupon and theme-mass UI types, and onStarted and
        // the style callbacks rely on it.
        if (mapUi == MapUiType.RAMEN_MAP) {
            injector = RamenThemeMapHandler(loader)
        } else if (mapUi == MapUiType.COUPON_MAP) {
            injector = CouponThemeLayer(loader)
        } else if (mapUi == MapUiType.THEME_MASS_MAP) {
            injector = ThemeMassLayerObserverInjector(loader)
        }
    }

    override fun onStarted() {
        super.onStarted()
        filtersViewModel = injector.createFiltersViewModel(loader.activity)
        filtersViewModel?.filters?.observe(this) { filters ->
            onFiltersChanged(filters)
        }
        // Observing with this routes each selection change to onChanged, which refilters the label
        // layers.
        jalroNex = injector.createSelectedViewModel(loader.activity)
        jalroNex.data.observe(this, this)
        markerLogger = SelectedMarkerLogger(jalroNex)
    }

    override fun acceptsLayer(layer: Layer): Boolean {
        return injector.isThemeLayer(layer)
    }

    override fun onFeatureClicked(feature: Feature?, layer: Layer) {
        // NOTE: nullは無視
        if (feature == null) return
        // The helper converts the raw feature using the layer id; a null result still reaches the
        // selection below and clears it, and any logged tap then carries an empty gid.
        val appFeature = injector.toThemePoiFeature(feature, layer.layerId)

        val gid: String = appFeature?.gid ?: ""
        val naviMapPosition: MapPositionViewModel = ViewModelProviders.of(loader.activity)[MapPositionViewModel::class.java]
        val position = naviMapPosition.mapPosition.value
        // The tap is logged only when a map position is known, together with its zoom.
        if (position != null) {
            markerLogger?.logPinTap(position.zoom, gid)
        }
        (jalroNex.data as DistinctMutableLiveData<ThemePoiFeature?>).value = appFeature
    }

    override fun onStyleRemoved(map: MapboxMap, style: Style) {
        // Restores the map controls that onStyleApplied turned off and stops taking taps before
        // the style is handed to the helper.
        GesturesUtils.getGestures(loader.mapView).setPitchEnabled(true)
        GesturesUtils.getGestures(loader.mapView).setRotateEnabled(true)
        loader.mapView.compass.enabled = true
        loader.mapClickListener.removeListener(this)
        injector.onStyleLoaded(map, style)
    }

    override fun onStyleApplied(map: MapboxMap, style: Style) {
        // Only ramen and coupon filter view models are recreated on each style apply; any other
        // keeps the instance made in onStarted.
        if (filtersViewModel is RamenFiltersViewModel || filtersViewModel is CouponFiltersViewModel) {
            // ラーメン・クーポンの場合はフィルターのViewModelを取り直す
            filtersViewModel = injector.createFiltersViewModel(loader.activity)
        }
        // Layers are swapped before the label and POI layers are read, so the lists below are
        // taken from the style after the swap.
        replaceThemeLayers(style)

        labelLayers = injector.getLabelLayers(style)
        labelLayers?.forEach { layer ->
            layer?.layerId?.let { labelLayerIds.add(it) }
        }

        poiLayers = injector.getPoiLayers(style)
        poiLayers?.forEach { layer ->
            layer?.layerId?.let { poiLayerIds.add(it) }
        }

        // While the theme style is applied, pitch, rotation and the compass are off and this
        // listener takes the taps on the theme's pins. onStyleRemoved undoes all four.
        GesturesUtils.getGestures(loader.mapView).setPitchEnabled(false)
        GesturesUtils.getGestures(loader.mapView).setRotateEnabled(false)
        loader.mapView.compass.enabled = false
        ViewModelProviders.of(loader.activity)[LocationViewModel2::class.java].resetLocationMode()
        ViewModelProviders.of(loader.activity)[LocationViewModel2::class.java].submitRequest(
            MapMoveRequest(null, null, null, 0.0, 0.0, false, false)
        )
        // Taps are taken only once the layers are in place, and onStyleRemoved removes this
        // listener again.
        loader.mapClickListener.addListener(this)
        injector.onStyleChanged(map, style)
    }

    override fun onChanged(feature: ThemePoiFeature?) {
        applyFeatureFilter(feature)
    }

    private fun applyBaseFilter(filters: Map<String, Any>) {
        val expr: Collection<Expression>? = injector.buildFilterExpressions(filters)
        // all() joins the expressions so that a feature must pass every one of them; for example,
        // expressions E1 and E2 give all(E1, E2).
        baseFilter = if (!expr.isNullOrEmpty()) {
            all(*expr.toTypedArray())
        } else {
            null
        }
        labelLayers?.forEach { layer ->
            baseFilter?.let { bf ->
                when(layer) {
                    is SymbolLayer -> {
                        layer.filter(bf)
                    }
                    is CircleLayer -> {
                        layer.filter(bf)
                    }
                }
            }?: let {
                // Without a base filter, the label layers fall back to showing every feature whose
                // gid is not the empty string.
                val filter = Expression.neq(get("gid"), literal(""))
                when(layer) {
                    is SymbolLayer -> {
                        layer.filter(filter)
                    }
                    is CircleLayer -> {
                        layer.filter(filter)
                    }
                }
            }
        }
    }

    private fun applyFeatureFilter(feature: ThemePoiFeature?) {
        labelLayers?.forEach { layer ->
            feature?.let {
                // Example: selecting gid "A" under base filter B sets all(B, gid != "A") on each
                // label layer, hiding just that pin while keeping the filters; with no base
                // filter, only gid != "A" is set. A null gid becomes the empty string, matching
                // the default filter.
                featureFilter = Expression.neq(
                    get("gid"),
                    literal(it.gid ?: "")
                )
                val filter = baseFilter?.let { bf ->
                    all(bf, featureFilter!!)
                }?: run {
                    featureFilter
                }
                when(layer) {
                    is SymbolLayer -> {
                        layer.filter(filter!!)
                    }
                    is CircleLayer -> {
                        layer.filter(filter!!)
                    }
                }
            }?: let {
                // reset feature filter
                featureFilter = null
                // With nothing selected, the layers go back to the base filter or to the
                // gid-not-empty default.
                val filter = baseFilter ?: neq(get("gid"), literal(""))

                // ラーメンpinの背景hide処理
                when(layer) {
                    is SymbolLayer -> {
                        layer.filter(filter)
                    }
                    is CircleLayer -> {
                        layer.filter(filter)
                    }
                }
            }
        }
    }

    // 絞り込み処理メイン
    private fun onFiltersChanged(filters: Map<String, Any>?) {
        // The selection is read first so that it can be excluded again once the new base filter is
        // in place.
        val feature = jalroNex.data.value

        // apply filters
        if (!filters.isNullOrEmpty()) {
            // applyBaseFilter writes the base filter alone onto the label layers, so
            // applyFeatureFilter must run after it to add the selection exclusion back; the idle
            // query registered in between runs later.
            applyBaseFilter(filters)
        } else {
            baseFilter = null
        }

        // queryRenderedFeatures実行
        observeMapIdle()

        // gidfilter適用
        applyFeatureFilter(feature)
    }

    private fun queryRenderedFeatures(callback: QueryFeaturesCallback) {
        // Queries the whole map view, from its top-left corner to its width and height in pixels,
        // limited to the POI layer ids and the current base filter (no filter when null); the
        // result reaches the callback asynchronously.
        loader.mapboxMap.queryRenderedFeatures(
            RenderedQueryGeometry.valueOf(
                ScreenBox(
                    ScreenCoordinate(
                        0.0,
                        0.0
                    ),
                    ScreenCoordinate(
                        loader.mapView.width.toDouble(),
                        loader.mapView.height.toDouble(),
                    )
                )
            ),
            RenderedQueryOptions(poiLayerIds, baseFilter),
            callback
        )
    }

    /**
     * マップがアイドルになったタイミングで表示中のfeatureを取得する。
     */
    private fun observeMapIdle() {
        // The listener removes itself after its first call, so each filter change yields one query
        // at the next idle.
        loader.mapView.mapboxMap.addOnMapIdleListener(idleListener)
    }

    private val idleListener: OnMapIdleListener = object : OnMapIdleListener {
        override fun onMapIdle(eventData: MapIdleEventData) {
            queryRenderedFeatures { result ->
                publishFilteredFeatures(result)
                clearSelectionIfEmpty(result)
            }
            loader.mapView.mapboxMap.removeOnMapIdleListener(this)
        }
    }

    private fun replaceThemeLayers(style: Style) {
        // Nothing is rebuilt until the filters view model supplies a theme id, nor when the style
        // has no circle or symbol POI layers.
        val themeId = filtersViewModel?.themeId ?: return
        val oldLayers = injector.getPoiLayers(style)
        val oldCircleLayers = ArrayList<CircleLayer>().apply {
            oldLayers.forEach { if (it is CircleLayer) add(it) }
        }
        val oldSymbolLayers = ArrayList<SymbolLayer>().apply {
            oldLayers.forEach { if (it is SymbolLayer) add(it) }
        }
        if (oldCircleLayers.isEmpty() && oldSymbolLayers.isEmpty()) return

        // Source ids are gathered into a set, so a source shared by several layers is removed only
        // once.
        val oldSourceIds = listOf(
            oldCircleLayers.map { it.sourceId },
            oldSymbolLayers.map { it.sourceId }
        ).flatten().toSet()
        val tileId = "exampleuser.${themeId}"
        val source: Source = VectorSource.Builder(SOURCE_ID).url("mapbox://${tileId}").build()
        SourceUtils.addSource(style, source)

        oldCircleLayers.forEach {
            val layerId = it.layerId
            val newLayer = CircleLayer(layerId, source.sourceId).apply {
                sourceLayer(themeId)
                LayerStyleCopier.copyCircleLayer(it, this)
            }
            // The old layer is removed before its replacement is added because both share one id;
            // each new layer goes directly below the ROUTE_LAYER_ID layer, so the symbol layers,
            // added later, end up above the circle layers.
            style.removeStyleLayer(layerId)
            LayerUtils.addLayerBelow(style, newLayer, ROUTE_LAYER_ID)
        }
        oldSymbolLayers.forEach {
            val layerId = it.layerId
            val newLayer = SymbolLayer(layerId, source.sourceId).apply {
                sourceLayer(themeId)
                LayerStyleCopier.copySymbolLayer(it, this)
            }
            style.removeStyleLayer(layerId)
            LayerUtils.addLayerBelow(style, newLayer, ROUTE_LAYER_ID)
        }
        // Old sources are removed only after every layer that used them has been replaced.
        oldSourceIds.forEach { style.removeStyleSource(it) }
    }

    private fun publishFilteredFeatures(result: Expected<String, List<QueriedFeature>?>) {
        val filteredData = filtersViewModel?.filteredData
        // result.value holds the success list and is null on error, so an error publishes an empty
        // list; only the Feature of each QueriedFeature is kept.
        filteredData?.value = result.value
            ?.map { queriedFeature -> queriedFeature.feature }
            ?: emptyList()
    }

    private fun clearSelectionIfEmpty(result: Expected<String, List<QueriedFeature>?>) {
        // The selection is cleared only when one exists; a failed query counts as empty, and the
        // null assignment reaches onChanged, which resets the feature filter.
        if (result.value.isNullOrEmpty() && jalroNex.data.value != null) {
            jalroNex.data.value = null
        }
    }

    companion object {
        /**
         * Fixed id of the source that replaceThemeLayers creates for the theme tiles.
         */
        private const val SOURCE_ID = "app-thememap-source"
        /**
         * Id of the layer that every rebuilt POI layer is placed directly below.
         */
        private const val ROUTE_LAYER_ID = "eraser"
    }

}
