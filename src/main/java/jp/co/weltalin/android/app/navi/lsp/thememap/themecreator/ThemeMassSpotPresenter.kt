/*
 * Builds the theme spot list by querying map source features behind the creator label layers,
 * filtered by the current theme map id and status filters. updateMassSpots picks a reference
 * position, stores it, clears the feature list and starts the query. The query callback hands the
 * result to queryFeatureList, which parses the spots, sorts them by distance, appends the selected
 * marker and publishes the list to featuresViewModel. The ViewModels are activity-scoped, so this
 * state is shared with whatever else uses that activity's ViewModelStore.
 */
package jp.co.weltalin.android.app.navi.lsp.thememap.themecreator

import androidx.lifecycle.ViewModelProvider

import com.mapbox.bindgen.Expected
import com.mapbox.geojson.Point
import com.mapbox.maps.QueriedFeature
import com.mapbox.maps.SourceQueryOptions
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import com.mapbox.maps.extension.style.layers.getLayerAs

import mapposition.MapPositionViewModel

import rx.schedulers.Schedulers

import jp.co.weltalin.android.app.navi.lsp.map.feature.ThemeMassPoiFeature
import jp.co.weltalin.android.app.navi.lsp.utils.DistanceUtils
import jp.co.weltalin.android.app.navi.lsp.viewmodels.ThemeFiltersViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.ThemeMassFeaturesViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.ThemeMassJalroNex
import jp.co.weltalin.android.maps.mapcore.MapLoader

import rx.Observable

import rx.Subscription

import rx.android.schedulers.AndroidSchedulers

class ThemeMassSpotPresenter(private val loader: MapLoader) {

    /**
     * Resolved on first use from the activity scope, so the selected marker is read from the
     * activity's instance of this ViewModel.
     */
    private val jalroNex : ThemeMassJalroNex by lazy {
        ViewModelProvider(loader.activity, ViewModelProvider.NewInstanceFactory()).get(
            ThemeMassJalroNex::class.java)
    }
    private val filtersViewModel by lazy {
        ViewModelProvider(loader.activity, ViewModelProvider.NewInstanceFactory()).get(
            ThemeFiltersViewModel::class.java)
    }
    private val featuresViewModel by lazy {
        ViewModelProvider(loader.activity, ViewModelProvider.NewInstanceFactory()).get(
            ThemeMassFeaturesViewModel::class.java)
    }
    private val mapPositionViewModel : MapPositionViewModel by lazy {
        ViewModelProvider(loader.activity, ViewModelProvider.NewInstanceFactory()).get(
            MapPositionViewModel::class.java)
    }

    /**
     * An empty filter map yields an empty list. Status values are compared as strings, so
     * statusInfo [1, 2] becomes any(eq(statusInfo, "1"), eq(statusInfo, "2")).
     */
    private fun buildFilters(filters: Map<String, Any>): List<Expression> {
        val list = mutableListOf<Expression>()

        filters["themeMapId"]?.let { value ->
            list.add(Expression.eq(Expression.get("themeMapId"), Expression.literal(value.toString())))
        }

        filters["statusInfo"]?.let{ value ->
            val statusList = value as ArrayList<*>
            val statusFilters = statusList.map{ Expression.eq(Expression.get("statusInfo"), Expression.literal(it.toString())) }
            list.add(Expression.any(*statusFilters.toTypedArray()))
        }

        return list
    }

    private var subscription: Subscription? = null

    /**
     * 複数スポットを取得する.
     */
    fun updateMassSpots(areaCut: Boolean, gidList: List<String>){
        // Returns before touching any ViewModel if the style is not loaded or the main label layer
        // is missing; the picture layer is optional.
        val source = loader.mapboxMap.getStyle()?.let{
            it.getLayerAs<SymbolLayer>("creator-labels-app")
        } ?: return

        val sourcePic = loader.mapboxMap.getStyle()?.let{
            it.getLayerAs<SymbolLayer>("creator-labels-pic-app")
        }

        val filterMap = filtersViewModel.filters.value ?: mutableMapOf<String, Any>()
        val filterList = buildFilters(filterMap)
        val filter = Expression.all(*filterList.toTypedArray())

        // NOTE: 現在座標を取得に用いる位置を取得. 優先順位はスポット一覧画面の表示時中心地点, スポット選択時のマーカー位置, 地図中心地点
        val nowPos = featuresViewModel.centerLatLng.value ?:
            jalroNex.data.value?.let {
                Point.fromLngLat(it.lon, it.lat)
            } ?: mapPositionViewModel.mapPosition.value.let {
                // With no map position either, the reference falls back to longitude 0.0, latitude
                // 0.0.
                Point.fromLngLat(it?.longitude ?: 0.0, it?.latitude ?: 0.0)
            }

        // NOTE: スポット一覧データを更新した際に表示する中心緯度経度を保存
        featuresViewModel.centerLatLng.setValue(nowPos)
        // Cleared before the asynchronous query so the previous list is not left in place while it
        // runs.
        featuresViewModel.features.setValue(null)

        // Both source layers are queried within the main layer's sourceId only.
        val queryOption = SourceQueryOptions(listOfNotNull(source.sourceLayer, sourcePic?.sourceLayer), filter)
        loader.mapboxMap.querySourceFeatures(source.sourceId,
                queryOption) { expected ->
            queryFeatureList(nowPos, areaCut, gidList, expected)
        }
    }

    private fun queryFeatureList(nowPos: Point, areaCut: Boolean, gidList: List<String>, features: Expected<String, List<QueriedFeature>>) {
        // Only the latest pipeline stays subscribed, so an older result cannot overwrite a newer
        // one.
        subscription?.unsubscribe()
        subscription = Observable.from(features.value ?: emptyList())
            .observeOn(Schedulers.io())
            .map {
                // Features that fromFeature cannot parse come back null and are dropped by the
                // next filter.
                ThemeMassPoiFeature.fromFeature(it.feature)
            }
            .filter { it != null }
            .map { it!! }
            .distinct {
                // Keeps the first feature seen for each gid.
                it.gid
            }
            .flatMap { feature ->
                // NOTE: 取得時のソート用に距離を計算する
                Observable.just(feature)
                    .subscribeOn(Schedulers.io())
                    .map { poi: ThemeMassPoiFeature ->
                        val distance = DistanceUtils.distanceMeters(poi.lat, poi.lon, nowPos.latitude(), nowPos.longitude()).toInt()
                        // Distance is truncated to whole meters, e.g. 1520.7 m becomes 1520, and
                        // the comparator below subtracts these ints.
                        Pair(poi, distance)
                    }
            }
            .sorted { a, b -> a.second - b.second }
            .map { it.first }
            .toList()
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                // 選択中のマーカーを常に一覧に含める
                if (jalroNex.data.value != null) {
                    (it as MutableList<ThemeMassPoiFeature>).add(jalroNex.data.value!!)
                }
                // The selected marker is added after sorting, so it sits at the end and may repeat
                // a gid already in the list.
                it as MutableList<ThemeMassPoiFeature>
            }
            .subscribe({ features ->
                val list = if (areaCut && gidList.isNotEmpty()) {
                    // With areaCut true and gidList ["a"], only spots with gid "a" remain; an
                    // empty gidList disables this cut.
                    features.filter { feature -> gidList.contains(feature.gid) }
                } else {
                    features
                }

                // NOTE: gidが重複するデータは先に出現したものだけを残す
                featuresViewModel.features.setValue(list.fold(
hashSetOf<String?>() to mutableListOf<ThemeMassPoiFeature>()) { (ids, list), feature ->
                    if (ids.add(feature.gid)) {
                        // Keeps only the first feature per gid. An appended selected marker whose
                        // gid is already present is therefore dropped in favour of the
                        // distance-sorted copy.
                        list.add(feature)
                    }
                    ids to list
                }.second)
            }, {

            })
    }
}
