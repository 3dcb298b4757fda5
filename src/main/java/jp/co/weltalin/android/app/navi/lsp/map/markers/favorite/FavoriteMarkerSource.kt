/*
 * Holds the favorites GeoJSON source together with the item list last shown, so a tapped feature
 * id can be mapped back to its Item. updatePois stores that list and rebuilds the features, and
 * name labels are drawn with a text view using a fixed favorite text color.
 */
package jp.co.weltalin.android.app.navi.lsp.map.markers.favorite

import android.content.Context
import app.model2.Item
import com.mapbox.geojson.FeatureCollection
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.sources.SourceUtils
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import jp.co.weltalin.android.app.navi.lsp.views.poimarker.PoiMarkerTextView
import jp.co.weltalin.android.apps.map.R

//お気に入り名称ラベルソースを作成
internal class FavoriteMarkerSource(context: Context) {
    private val textView = PoiMarkerTextView(
        context,
        R.layout.favorite_poi_marker_text
    ).apply {
        setNormalTextColor(R.color.limited_pin_text_favorite)
    }

    val source = GeoJsonSource.Builder("app-favorite-marker-source").build()
    // 表示するPOI情報を保持する
    private var poiResults : List<Item>? = null

    //スタイルにお気に入り名称ラベルソースを追加
    fun addToStyle(style: Style) {
        SourceUtils.addSource(style, this.source)
    }

    /**
     * Matches on targetId, which FavoriteFeatureBuilder sets as the feature id. With duplicate ids
     * the first item wins, and before any update it returns null.
     */
    fun findPoiById(id: String): Item? {
        return poiResults?.firstOrNull {
            id == it.targetId
        }
    }

    //スタイルからお気に入り名称ラベルソースを削除
    fun removeFromStyle(style: Style) {
        style.removeStyleSource(source.sourceId)
    }

    /**
     * お気に入りのGeoJson表示をアップデートする
     */
    fun updatePois(style: Style?, pois: List<Item>?) {
        // With a null style the call does nothing, and the previously stored list stays in place.
        if (style == null) return
        poiResults = pois

        // A null or empty list clears every feature, and because the list was already stored,
        // findPoiById then finds nothing.
        if (pois.isNullOrEmpty()) {
            source.featureCollection(FeatureCollection.fromFeatures(emptyArray()))
            return
        }

        val features = FavoriteFeatureBuilder.buildFeatures(style, pois, textView)
        this.source.featureCollection(features)
    }
}
