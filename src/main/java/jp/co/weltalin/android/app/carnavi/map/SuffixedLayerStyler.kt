/*
 * Restyles each base layer of the map's current style from its variant layer, whose id is the base
 * id plus layerSuffix. It returns false when the map has no style yet. Otherwise it returns true,
 * even if no layer was changed.
 */
package jp.co.weltalin.android.app.carnavi.map

import com.mapbox.maps.MapboxMap
import com.mapbox.maps.extension.style.layers.LayerUtils
import com.mapbox.maps.extension.style.layers.generated.BackgroundLayer
import com.mapbox.maps.extension.style.layers.generated.FillLayer
import com.mapbox.maps.extension.style.layers.generated.LineLayer
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer

//
// マップのルールをコピーするクラスになる
//
class SuffixedLayerStyler(
    scene: Scene,
    situation: Situation
) : StyleLayerCopier(scene, situation) {
    fun applyToStyle(mapboxMap: MapboxMap): Boolean {
        val style = mapboxMap.getStyle() ?: return false
        for (styleLayer in style.styleLayers) {
            // Variant layers are skipped, so they are never restyled themselves and no suffix is
            // ever stacked onto one.
            if (hasModeSuffix(styleLayer.id)) {
                continue
            }
            // For "road" with DRIVING and NIGHT the lookup is "road-navi-nightmode". When that
            // variant does not exist, the base layer is left as it is.
            val sourceLayerId = styleLayer.id + layerSuffix
            val sourceLayer = LayerUtils.getLayer(style, sourceLayerId) ?: continue
            val displayLayer = LayerUtils.getLayer(style, styleLayer.id)

            // Properties are copied only when both layers have the same type. Mismatched pairs and
            // any other layer types are left untouched.
            if (displayLayer is BackgroundLayer && sourceLayer is BackgroundLayer)
                copyBackgroundProperties(style, styleLayer.id, sourceLayerId)
            else if (displayLayer is FillLayer && sourceLayer is FillLayer)
                copyFillProperties(style, styleLayer.id, sourceLayerId)
            else if (displayLayer is LineLayer && sourceLayer is LineLayer)
                copyLineProperties(style, styleLayer.id, sourceLayerId)
            else if (displayLayer is SymbolLayer && sourceLayer is SymbolLayer) {
                copySymbolProperties(style, styleLayer.id, sourceLayerId)
                copySymbolSizeProperties(style, styleLayer.id, sourceLayerId)
            }
        }
        return true
    }
}
