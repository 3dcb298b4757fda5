/*
 * Owns the GeoJSON source that feeds AntiCrimeLayer and keeps the last search results, so a tapped
 * marker can be traced back to its result. setEntities replaces both the stored list and the map
 * data in one call. findEntity then matches a feature to a stored result by its gid property.
 */
package jp.co.weltalin.android.app.navi.lsp.map.markers.anticrime

import android.content.Context
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.sources.SourceUtils
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity

/**
 * 防犯マーカーソース
 */
class AntiCrimeSource {
    /**
     * AntiCrimeLayer uses this source's id as its source id.
     */
    val source = GeoJsonSource.Builder("app-anticrime-source").build()

    // 個別のcrimeDataのレスポンスを保持する
    private var entities: List<PoiResultEntity>? = null

    /**
     * スタイルにソースを追加
     */
    fun addSource(style: Style) {
        SourceUtils.addSource(style, source)
    }

    /**
     * 取得時のエンティティを見つける
     * @param feature マップに送ったソース内のFeature
     * @return 見つかればエンティティ、見つからなかったならnull
     */
    fun findEntity(feature: Feature): PoiResultEntity? {
        // Returns null before the first setEntities call, or after it was given null; otherwise a
        // linear search returns the first result whose gid equals the feature's gid string.
        val sources = entities ?: return null
        for (crimeInfo in sources) {
            if (crimeInfo.gid == feature.properties()?.get("gid")?.asString) return crimeInfo
        }
        return null
    }

    /**
     * スタイルからソースを削除
     */
    fun removeSource(style: Style) {
        style.removeStyleSource(source.sourceId)
    }

    /**
     * 検索APIレスポンスを保持しマップのソースを更新
     * @param context コンテキスト
     * @param entities 検索APIレスポンス
     * @param style マップスタイル（アイコン登録対策）
     */
    fun setEntities(context: Context, entities: List<PoiResultEntity>?, style: Style) {
        // Stored as given, including results that get no feature because they lack coordinates.
        this.entities = entities
        // Null or empty input clears the markers by setting an empty collection rather than
        // keeping the old features.
        if (entities == null || entities.isEmpty()) {
            val result = FeatureCollection.fromFeatures(arrayOf<Feature>())
            source.featureCollection(result)
        } else {
            source.featureCollection(AntiCrimeFeatures.toFeatureCollection(context, entities, style))
        }
    }
}
