/*
 * Defines two symbol layers over the POI GeoJSON source: an icon layer that draws each feature's
 * "icon" image and a name layer that draws its "name" image. addLayers inserts both into a style,
 * applyGidFilter hides the selected marker's icon, and removeLayers removes both by id.
 */
package app.poimap

import android.content.Context
import app.selectedmarker.SelectedMarker
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.expressions.dsl.generated.get
import com.mapbox.maps.extension.style.expressions.dsl.generated.id
import com.mapbox.maps.extension.style.expressions.dsl.generated.literal
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.layers.addLayer
import com.mapbox.maps.extension.style.layers.addLayerAbove
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import com.mapbox.maps.extension.style.layers.getLayer
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor
import jp.co.weltalin.android.apps.map.R

/** POIのシンボル表示用レイヤー（アイコン・名称）と、選択中マーカーを除外するフィルタを持つ。 */
class PoiLayers(context: Context, source: PoiSource) {

    private val tappableIconLayer: SymbolLayer = SymbolLayer(
        POI_TAPPABLE_LAYER_ID,
        source.source.sourceId
    ).apply {
        // Icons are drawn even when they collide. They are anchored at their bottom and shifted
        // down by the marker padding dimension.
        iconAnchor(IconAnchor.BOTTOM)
        iconAllowOverlap(true)
        iconIgnorePlacement(true)
        iconImage(Expression.get("icon"))
        // The collide padding dimension is negated, which shrinks the box each icon uses for
        // collision checks.
        iconPadding(-context.resources.getDimension(R.dimen.poi_marker_collide_padding).toDouble())
        iconOffset(
            listOf(0.0, context.resources.getDimension(R.dimen.poi_marker_padding).toDouble())
        )
    }

    private val tappableNameLayer: SymbolLayer = SymbolLayer(
        POI_TAPPABLE_NAME_ID,
        source.source.sourceId
    ).apply {
        iconAnchor(IconAnchor.TOP)
        // Name images take part in collision detection, so a label that overlaps others is left
        // out.
        iconAllowOverlap(false)
        iconIgnorePlacement(false)
        iconImage(get("name"))
    }

    fun addLayers(style: Style) {
        // The name layer goes above "on-labels" when the style has that layer, otherwise on top.
        // The icon layer always goes directly above the name layer, so icons cover labels.
        if (style.getLayer("on-labels") != null) {
            style.addLayerAbove(tappableNameLayer, "on-labels")
        } else {
            style.addLayer(tappableNameLayer)
        }
        style.addLayerAbove(tappableIconLayer, tappableNameLayer.layerId)
    }

    fun isOwnLayer(layer: Layer): Boolean {
        // Matches by layer id only, so any layer object with one of these ids counts as its own.
        return layer.layerId == tappableIconLayer.layerId
                || layer.layerId == tappableNameLayer.layerId
    }

    /**
     * When the selected marker has a non-empty id, the icon filter keeps every feature whose id
     * differs from that gid, so the selected POI's icon is not drawn by this layer.
     */
    fun applyGidFilter(selectedMarker: SelectedMarker?) {
        val gid = selectedMarker?.id

        // 選択中のPOIマーカーをアイコンレイヤーから除外する
        tappableIconLayer.filter(
            if (gid.isNullOrEmpty()) {
                // marker が選択されていない場合:常に偽となる式
                Expression.neq(
                    literal(""),
                    literal("")
                )
            } else {
                // marker が選択されている場合:選択されているマーカー以外を表示
                Expression.neq(
                    id(),
                    literal(gid)
                )
            }
        )
    }

    fun removeLayers(style: Style) {
        style.removeStyleLayer(tappableIconLayer.layerId)
        style.removeStyleLayer(tappableNameLayer.layerId)
    }

    private companion object {
        const val POI_TAPPABLE_LAYER_ID = "app-poi-layer-tappable"
        const val POI_TAPPABLE_NAME_ID = "app-poi-name-tappable"
    }
}
