/*
 * Owns the POI GeoJSON source and the feature list behind it. refresh rebuilds the features
 * through PoiFeatureFactory only when forceUpdate is true or when the entities that have
 * coordinates differ from the held features in count or in gid at the same index. Only after a
 * rebuild does it hand a new FeatureCollection to the source. removeSource and every rebuild
 * remove the held text images before clearing the list.
 */
package app.poimap

import android.content.Context
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import java.util.concurrent.CopyOnWriteArrayList
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity
import jp.co.weltalin.android.app.navi.lsp.views.poimarker.PoiMarkerTextView

/**
 * POIマーカーのGeoJSON sourceと、そのfeatureリストを保持する。
 * 保持しているPOI群と変わらなければ、sourceを更新しない。
 */
class PoiSource {

    private val poiSource: GeoJsonSource = GeoJsonSource.Builder(POI_SOURCE_ID).build()
    private val features = mutableListOf<Feature>()

    val source: GeoJsonSource
        get() = poiSource

    // item の index 位置にある feature と比べる
    private fun isFeatureChanged(item: IndexedValue<PoiResultEntity>): Boolean {
        // The indexes line up because the features were built, in order, from the same
        // coordinate-filtered list.
        return PoiFeatureFactory.differsFrom(features[item.index], item.value)
    }

    /**
     * 保持しているfeatureと、座標を持つpoiEntitiesが同じPOI群を指しているかを判定し、
     * 異なっているなら PoiFeatureFactory でfeaturesを組み立て直し、trueを返す。
     */
    private fun updateFeatures(
        context: Context,
        poiEntities: List<PoiResultEntity>?,
        style: Style,
        poiMarkerTextView: PoiMarkerTextView,
        forceUpdate: Boolean?,
    ): Boolean {
        val validatedPoiEntities = poiEntities?.filter { it.coordinates != null }
        // A null or empty list after filtering clears the features and their images. If the list
        // was already empty, returning false skips the push.
        if (validatedPoiEntities.isNullOrEmpty()) {
            // POIがなければfeaturesを空にする（既に空なら変更なし）
            if (features.isEmpty()) return false

            PoiFeatureFactory.removeImages(style, features)
            features.clear()
            return true
        }

        // A null forceUpdate counts as false. With held [A, B] and entities [A, B] nothing
        // changes, while entities [B, A] fail the gid check and trigger a rebuild.
        if (forceUpdate != true
            && validatedPoiEntities.size == features.size
            && validatedPoiEntities.withIndex().all { isFeatureChanged(it).not() }
        ) {
            return false
        }

        PoiFeatureFactory.removeImages(style, features)
        features.clear()

        for (entity in validatedPoiEntities) {
            features.add(PoiFeatureFactory.createFeature(context, entity, style, poiMarkerTextView))
        }

        return true
    }

    private fun pushFeatures() {
        // The source gets a copy, so later clears of features do not change the list it was given.
        val updatedFeatures = CopyOnWriteArrayList(features)
        val updatedFeatureCollection = FeatureCollection.fromFeatures(updatedFeatures)
        poiSource.featureCollection(updatedFeatureCollection)
    }

    fun addSource(style: Style) {
        style.addSource(poiSource)
    }

    fun removeSource(style: Style) {
        PoiFeatureFactory.removeImages(style, features)
        features.clear()

        style.removeStyleSource(poiSource.sourceId)
    }

    fun refresh(
        context: Context,
        entities: List<PoiResultEntity>?,
        style: Style,
        poiMarkerTextView: PoiMarkerTextView,
        forceUpdate: Boolean? = false,
    ) {
        if (updateFeatures(context, entities, style, poiMarkerTextView, forceUpdate)) {
            pushFeatures()
        }
    }

    private companion object {
        const val POI_SOURCE_ID = "app-poi-source"
    }
}
