/*
 * Defines the shared contract for a theme map: the map layer options, the feature data source, a
 * callback run when a theme style is applied, asynchronous feature loading, and access to
 * activity-scoped view models for selection and filters. Implementations return results through
 * `FeaturesListener` and do not return a value from `loadFeatures`.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.thememap

import androidx.fragment.app.FragmentActivity
import app.map.style2.FeatureLayerListener
import app.map.style2.MapLayerDelegate
import com.mapbox.geojson.Feature
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.Style
import jp.co.weltalin.android.app.navi.lsp.viewmodels.ThemeFiltersViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.ThemeSelectedViewModel
import jp.co.weltalin.android.maps.mapcore.MapLoader

/**
 * テーママップの共通インターフェース。
 */
interface ThemeMapBinding {

    /**
     * 地図のオプション
     */
    val mapOptions: MapLayerDelegate

    /**
     * データソース
     */
    val source: FeatureLayerListener

    /**
     * 地図の種類選択画面でテーママップ用のスタイルに変更された時のリスナです
     *
     * @param map [MapboxMap]
     * @param style [Style]
     */
    fun onStyleLoaded(map: MapboxMap, style: Style)

    /**
     * Declared as a `fun interface`, so callers of `loadFeatures` can pass a lambda that receives
     * the loaded feature list.
     */
    fun interface FeaturesListener {
        fun onFeaturesLoaded(features: List<Feature>)
    }

    /**
     * フィーチャーを読み込み、結果をリスナに渡します
     *
     * @param loader
     * @param listener
     */
    fun loadFeatures(loader: MapLoader, listener: FeaturesListener)

    /**
     * アクティビティのライフサイクルに合わせたViewModelを取得します
     *
     * @param activity [FragmentActivity]
     * @return [ThemeSelectedViewModel]実装クラス
     */
    fun getSelectedViewModel(activity: FragmentActivity): ThemeSelectedViewModel

    /**
     * アクティビティのライフサイクルに合わせたViewModelを取得します
     *
     * @param activity [FragmentActivity]
     * @return [ThemeFiltersViewModel]実装クラス
     */
    fun getFiltersViewModel(activity: FragmentActivity): ThemeFiltersViewModel

}
