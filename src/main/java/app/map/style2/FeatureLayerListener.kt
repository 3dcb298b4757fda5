package app.map.style2

import com.mapbox.geojson.Feature
import com.mapbox.maps.Style
import jp.co.weltalin.android.maps.mapcore.MapLoader

/**
 * 汎用インターフェースクラス
 */
interface FeatureLayerListener {
    /** レイヤー追加 */
    fun addLayers(style: Style)

    /** フィーチャーコレクションのコンテンツ処理 */
    fun onFeaturesReceived(featureList: List<Feature>, mapLoader: MapLoader)

    /** レイヤー削除 */
    fun removeLayers(style: Style)
}
