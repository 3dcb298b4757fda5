/*
 * Turns favorite POI items into a GeoJSON feature collection and, along the way, registers one
 * rendered name-label bitmap per item in the map style. Each feature uses the item's targetId as
 * its feature id and carries a "name" property holding that image's id, which the name layer reads
 * to choose its icon.
 */
package jp.co.weltalin.android.app.navi.lsp.map.markers.favorite

import app.model2.Item
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import com.mapbox.maps.Style
import jp.co.weltalin.android.app.navi.lsp.views.poimarker.PoiMarkerTextView
import poimarker.PoiMarkerTextEntity

object FavoriteFeatureBuilder {
    fun buildFeatures(
        style: Style?,
        poiResultEntityList: List<Item>,
        poiMarkerTextView: PoiMarkerTextView
    ) : FeatureCollection {
        val features: MutableList<Feature> = mutableListOf()
        for (poiResultEntity in poiResultEntityList) {
            // Items missing either coordinate are skipped, so the result can hold fewer features
            // than the input list.
            val latitude = poiResultEntity.latitude?.toDouble() ?: continue
            val longitude = poiResultEntity.longitude?.toDouble() ?: continue

            val name = poiResultEntity.name ?: ""
            // For example, latitude 35.0, longitude 139.0 and name "A" give "app-text-35.0139.0A",
            // so items with the same position and name share one image.
            val id = "app-text-$latitude$longitude$name"

            // A bitmap is rendered only when the style lacks this id; with a null style no image
            // is added, but the feature is still built.
            if (style != null && style.getStyleImage(id) == null) {
                val poiMarkerTextEntity = PoiMarkerTextEntity(
                    name = name
                )
                style.addImage(id, poiMarkerTextView.createMarkerBitmap(poiMarkerTextEntity))
            }

            val feature = Feature.fromGeometry(
                Point.fromLngLat(longitude, latitude),
                null,
                poiResultEntity.targetId
            ).also { feature ->
                feature.addStringProperty("name", id)
            }

            features.add(feature)
        }

        return FeatureCollection.fromFeatures(features)
    }
}
