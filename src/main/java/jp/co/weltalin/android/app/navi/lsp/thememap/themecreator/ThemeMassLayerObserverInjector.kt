/*
 * Connects the theme-mass map layers to activity-scoped view models. It supplies the selection and
 * filter view models, lists the POI and label layers, turns a filter map into style expressions
 * and converts rendered features to ThemeMassPoiFeature. When jalroNex.schemeGid emits a gid,
 * gidObserver calls observeMapIdle, which waits for the map to go idle, queries the rendered label
 * features and selects the match in jalroNex.data. The observer is registered in onStyleChanged
 * and removed in onStyleLoaded.
 */
package jp.co.weltalin.android.app.navi.lsp.thememap.themecreator

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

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
import com.mapbox.maps.extension.style.expressions.generated.Expression.Companion.any
import com.mapbox.maps.extension.style.expressions.generated.Expression.Companion.eq
import com.mapbox.maps.extension.style.expressions.generated.Expression.Companion.get
import com.mapbox.maps.extension.style.expressions.generated.Expression.Companion.literal
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.layers.LayerUtils
import com.mapbox.maps.plugin.delegates.listeners.OnMapIdleListener

import jp.co.weltalin.android.app.navi.lsp.fragments.thememap.ThemeMapStyleHelper
import jp.co.weltalin.android.app.navi.lsp.map.feature.ThemeMassPoiFeature
import jp.co.weltalin.android.app.navi.lsp.map.feature.ThemePoiFeature
import jp.co.weltalin.android.app.navi.lsp.viewmodels.ThemeFiltersViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.ThemeMassJalroNex
import jp.co.weltalin.android.app.navi.lsp.viewmodels.ThemeSelectedViewModel
import jp.co.weltalin.android.maps.mapcore.MapLoader

/**
 * 地図の表示状態に応じた選択中のPOIや、フィルター等にスタイルレイヤーを反映するクラス。
 */
class ThemeMassLayerObserverInjector(private val loader: MapLoader) : ThemeMapStyleHelper {

    /**
     * Keyed by class in the activity's ViewModelStore, so any other holder in the same activity
     * that asks for ThemeMassJalroNex gets this same instance.
     */
    private val jalroNex by lazy {
        ViewModelProvider(loader.activity, ViewModelProvider.NewInstanceFactory()).get(ThemeMassJalroNex::class.java)
    }
    /**
     * This comes from the same activity store as jalroNex, so any other code in the activity that
     * asks for ThemeFiltersViewModel gets this instance.
     */
    private val filtersViewModel by lazy {
        ViewModelProvider(loader.activity, ViewModelProvider.NewInstanceFactory()).get(ThemeFiltersViewModel::class.java)
    }

    /**
     * The activity argument is ignored: this is the same jalroNex whose schemeGid this class
     * observes and whose data it writes.
     */
    override fun createSelectedViewModel(activity: FragmentActivity): ThemeSelectedViewModel = jalroNex

    /**
     * This stops gid-driven selection until onStyleChanged registers the observer again.
     */
    override fun onStyleLoaded(map: MapboxMap, style: Style) {
        jalroNex.schemeGid.removeObserver(gidObserver)
    }

    override fun createFiltersViewModel(activity: FragmentActivity): ThemeFiltersViewModel = filtersViewModel

    override fun onStyleChanged(map: MapboxMap, style: Style) {
        // The activity is the lifecycle owner, so the observer only fires while the activity is
        // started. A newly active observer also receives the current value, which can start a
        // selection at once.
        jalroNex.schemeGid.observe(loader.activity, gidObserver)
    }

    /**
     * 地図の表示範囲内で、クリエイターラベルのレイヤーのフィーチャのクエリを行う。
     * @param callback クエリ完了後のコールバック。
     */
    private fun queryRenderedPoiFeatures(callback: QueryFeaturesCallback) {
        // The box covers the whole view in pixels. A 1080x1920 view gives corners (0,0) and
        // (1080,1920), so only features drawn on screen are found.
        val screenBox = ScreenBox(
            ScreenCoordinate(
                0.0,
                0.0
            ),
            ScreenCoordinate(
                loader.mapView.width.toDouble(),
                loader.mapView.height.toDouble()
            )
        )

        // The query is limited to the three creator label layers, and the null filter adds no
        // extra condition.
        loader.mapboxMap.queryRenderedFeatures(
            RenderedQueryGeometry.valueOf(screenBox),
            RenderedQueryOptions(
                listOf(
                    "creator-labels-pic-app",
                    "creator-labels-app",
                    "creator-labels-selected-app",
                ),
                null
            ),
            callback
        )
    }


    /**
     * One instance is created and kept, so observe and removeObserver receive the same reference.
     */
    private val gidObserver: Observer<String?> = Observer { observeMapIdle(it) }

    /**
     * 地図がアイドル状態になったときに、指定したgidのピンを選択状態にするコールバックを登録する。
     * コールバックは一度だけ実行される。
     *
     * @param schemeGid スキームのgid。nullの場合は何もしない。
     */
    private fun observeMapIdle(schemeGid: String?) {
        if (schemeGid == null) {
            return
        }
        // Each non-null gid adds its own listener, so several gids emitted before the map goes
        // idle each trigger a separate query.
        loader.mapView.mapboxMap.addOnMapIdleListener(object : OnMapIdleListener {
            override fun onMapIdle(eventData: MapIdleEventData) {
                queryRenderedPoiFeatures { features -> selectFeatureByGid(features, schemeGid) }
                // The listener is removed as soon as the query is issued, without waiting for the
                // result, so it handles only one idle event.
                loader.mapView.mapboxMap.removeOnMapIdleListener(this)
            }
        })
    }

    /**
     * 描画されているフィーチャのうち、指定のgidを持つものを選択状態にする。
     *
     * @param queriedFeatures スクリーン内のフィーチャを取得した結果。
     * @param schemeGid スキームのgid。
     */
    private fun selectFeatureByGid(queriedFeatures: Expected<String, List<QueriedFeature>>, schemeGid: String) {
        // A failed query leaves value null, so nothing is selected.
        queriedFeatures.value?.let { features ->
            val queriedFeature = features.find {
                val feature = it.feature
                // Features with no properties or no gid never match. The first match in query
                // order wins.
                feature.properties()?.get("gid")?.asString == schemeGid
            }
            queriedFeature?.let {
                // If no feature matches, the previous selection stays as it is.
                jalroNex.data.value =
                    ThemeMassPoiFeature.fromFeature(it.feature)
            }
        }
    }

    override fun isThemeLayer(layer: Layer): Boolean = true

    /**
     * creator-circle系のレイヤーと、ラベル・マーカーのレイヤーを返す。
     */
    override fun getPoiLayers(style: Style): List<Layer> = style.styleLayers.filter {
        // Circle layers come first, in style order, followed by the fixed layers in the order
        // written.
        it.id.startsWith("creator-circle")
    }.mapNotNull {
        LayerUtils.getLayer(style, it.id)
    } + (listOf(
        LayerUtils.getLayer(style, "creator-labels-app"),
        LayerUtils.getLayer(style, "creator-labels-pic-app"),
        LayerUtils.getLayer(style, "theme-mass-marker-layer"),
        LayerUtils.getLayer(style, "creator-labels-selected-app")
    ) as List<Layer>)

    /**
     * creator-circle系のレイヤーと、ラベルのレイヤーを返す。
     */
    override fun getLabelLayers(style: Style): List<Layer> = style.styleLayers.filter {
        it.id.startsWith("creator-circle")
    }.mapNotNull {
        LayerUtils.getLayer(style, it.id)
    } + (listOf(
        LayerUtils.getLayer(style, "creator-labels-app"),
        LayerUtils.getLayer(style, "creator-labels-pic-app")
    ) as List<Layer>)


    /**
     * フィーチャの絞り込み条件からフィルタを作る。
     *
     * @param filters フィーチャに対する絞り込み条件。
     * @return 絞り込み条件に従うフィルタ。
     */
    override fun buildFilterExpressions(filters: Map<String, Any>): List<Expression> {

        // Each key that is present adds one expression and absent keys add none, so an empty map
        // gives an empty list.
        val _filters = mutableListOf<Expression>()
        (filters["themeMapId"])?.let {
            //themeMapId == ****
            _filters.add(eq(get("themeMapId"), literal(it.toString())))
        }
        // statusInfo must be an ArrayList, and its elements are compared as strings. For example,
        // [1, 2] gives any(statusInfo == "1", statusInfo == "2").
        filters["statusInfo"]?.let { it ->
            //statusInfo == *** || statusInfo == ***
            (it as ArrayList<*>).map { eq(get("statusInfo"), literal(it.toString())) }.let { _filters.add(any(*it.toTypedArray())) }
        }
        // gid must be a comma-separated String. For example, "a,b" gives any(gid == "a", gid ==
        // "b"), and the pieces are not trimmed.
        filters["gid"]?.let {
            //gid == *** || gid == ***
            (it as String).split(",").map { eq(get("gid"), literal(it)) }.let { _filters.add(any(*it.toTypedArray())) }
        }
        return _filters
    }

    /**
     * 対象レイヤーのフィーチャをThemePoiFeatureに変換する。対象外のレイヤーならnull。
     */
    override fun toThemePoiFeature(feature: Feature, id: String): ThemePoiFeature? = when (id) {
        "creator-labels-selected-app", "creator-labels-app",
        "theme-mass-marker-layer",
        "creator-labels-pic-app" -> ThemeMassPoiFeature.fromFeature(feature)
        else -> null
    }

    companion object
}
