/*
 * Defines two symbol layers over the favorite source: a label layer whose icon is each feature's
 * pre-rendered name bitmap anchored at its top, and a pin layer anchored at its bottom, so the pin
 * sits above the point and the label below it. addToStyle inserts the label layer, registers the
 * pin image, then stacks the pin layer directly above the label layer. removeFromStyle removes
 * both layers and the pin image.
 */
package jp.co.weltalin.android.app.navi.lsp.map.markers.favorite

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.expressions.dsl.generated.get
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.layers.LayerUtils
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor
import jp.co.weltalin.android.apps.map.R

//お気に入り名称ラベルレイヤーを作成
internal class FavoriteMarkerLayer(context: Context, source: FavoriteMarkerSource) {

    private val pinResId = R.drawable.icn_pin_favorite
    /**
     * Built from the resource id, so repeated adds and removes always use the same image id.
     */
    private val pinImageId = "app-favorite-$pinResId"

    /**
     * isMarkerLayer compares against this id to tell whether a layer is the pin layer.
     */
    private val markerLayerId = "app-favorite-marker-tappable"

    private val markerLayer = SymbolLayer(markerLayerId, source.source.sourceId).apply {
        iconAnchor(IconAnchor.BOTTOM)
        iconAllowOverlap(false)
        // A pin is hidden when it collides with an already placed symbol, but other symbols may
        // still be placed over it.
        iconIgnorePlacement(true)
        iconImage(Expression.literal(pinImageId))
        // Negative padding shrinks each pin's collision box by the collide-padding dimension, so
        // neighbouring pins can sit closer before one is hidden.
        iconPadding(- context.resources.getDimension(R.dimen.poi_marker_collide_padding).toDouble())
        // Shifts the pin vertically by the poi_marker_padding dimension.
        iconOffset(listOf(0.0, context.resources.getDimension(R.dimen.poi_marker_padding).toDouble()))
    }

    private val nameLayer = SymbolLayer("app-favorite-name-tappable", source.source.sourceId).apply {
        iconAnchor(IconAnchor.TOP)
        iconAllowOverlap(false)
        // Unlike the pins, labels both yield to and block other symbols, so overlapping labels are
        // dropped.
        iconIgnorePlacement(false)
        // Reads the image id that FavoriteFeatureBuilder stores in each feature's "name" property.
        iconImage(get { literal("name") })
    }

    //スタイルにお気に入り名称ラベルレイヤーを追加
    fun addToStyle(style: Style, context: Context) {
        // Place below the indoor map labels when that layer exists
        if (LayerUtils.getLayer(style, "on_indoor_labels") != null) {
            LayerUtils.addLayerBelow(style, this.nameLayer, "on_indoor_labels")
        } else {
            LayerUtils.addLayer(style, this.nameLayer)
        }

        ContextCompat.getDrawable(context, pinResId)?.let {
            style.addImage(pinImageId, it.toBitmap())
        }

        // Must come after the label layer is added, because the pin layer is positioned relative
        // to that layer's id.
        LayerUtils.addLayerAbove(style, this.markerLayer, this.nameLayer.layerId)
    }

    fun isMarkerLayer(layer: Layer): Boolean = layer.layerId == this.markerLayerId

    //スタイルからお気に入り名称ラベルレイヤーを削除
    fun removeFromStyle(style: Style) {
        style.removeStyleLayer(markerLayer.layerId)
        style.removeStyleLayer(nameLayer.layerId)
        style.removeStyleImage(pinImageId)
    }
}
