/*
 * Copies chosen style properties from one layer to another in the same Mapbox style, in groups
 * that match the layer type. Each copy reads a property from the source layer and writes the
 * stored value, constant or expression, onto the display layer. Scene and situation are fixed at
 * construction and produce the suffix that names the variant layers. hasModeSuffix lets callers
 * recognise those variant layers.
 */
package jp.co.weltalin.android.app.carnavi.map

import com.mapbox.maps.Style
import com.mapbox.maps.StylePropertyValueKind

open class StyleLayerCopier(private val scene: Scene, private val situation: Situation) {
    /**
     * A property the source reports as UNDEFINED is skipped, so the display layer keeps its own
     * value instead of being overwritten.
     */
    private fun copyStyleProperty(style: Style, displayLayerId:String, sourceLayerId:String, property:String) {
        val expression = style.getStyleLayerProperty(sourceLayerId, property)
        if (expression.kind == StylePropertyValueKind.UNDEFINED) {
            return
        }
        style.setStyleLayerProperty(displayLayerId, property, expression.value)
    }
    /**
     * These property names belong to background layers, so the caller must pass layers of that
     * type.
     */
    fun copyBackgroundProperties(style: Style, displayLayerId:String, sourceLayerId:String) {
        copyStyleProperty(style, displayLayerId, sourceLayerId,"background-color")
        copyStyleProperty(style, displayLayerId, sourceLayerId,"background-opacity")
        copyStyleProperty(style, displayLayerId, sourceLayerId,"background-pattern")
    }
    fun copyFillProperties(style: Style, displayLayerId:String, sourceLayerId:String) {
        copyStyleProperty(style, displayLayerId, sourceLayerId,"fill-antialias")
        copyStyleProperty(style, displayLayerId, sourceLayerId,"fill-color")
        copyStyleProperty(style, displayLayerId, sourceLayerId,"fill-opacity")
        copyStyleProperty(style, displayLayerId, sourceLayerId,"fill-outline-color")
        copyStyleProperty(style, displayLayerId, sourceLayerId,"fill-pattern")
    }
    /**
     * Only blur, color and opacity are copied; width and every other line property keep the
     * display layer's values.
     */
    fun copyLineProperties(style: Style, displayLayerId:String, sourceLayerId:String) {
        copyStyleProperty(style, displayLayerId, sourceLayerId,"line-blur")
        copyStyleProperty(style, displayLayerId, sourceLayerId,"line-color")
        copyStyleProperty(style, displayLayerId, sourceLayerId, "line-opacity")
    }
    /**
     * Copies colors, halos, opacity and icon-image. Sizes are kept in a separate method so callers
     * can copy them on their own.
     */
    fun copySymbolProperties(style: Style, displayLayerId:String, sourceLayerId:String) {
        copyStyleProperty(style, displayLayerId, sourceLayerId,"icon-color")
        copyStyleProperty(style, displayLayerId, sourceLayerId,"icon-halo-blur")
        copyStyleProperty(style, displayLayerId, sourceLayerId,"icon-halo-color")
        copyStyleProperty(style, displayLayerId, sourceLayerId,"icon-halo-width")
        copyStyleProperty(style, displayLayerId, sourceLayerId,"icon-opacity")
        copyStyleProperty(style, displayLayerId, sourceLayerId,"text-color")
        copyStyleProperty(style, displayLayerId, sourceLayerId,"text-halo-blur")
        copyStyleProperty(style, displayLayerId, sourceLayerId,"text-halo-color")
        copyStyleProperty(style, displayLayerId, sourceLayerId,"text-halo-width")
        copyStyleProperty(style, displayLayerId, sourceLayerId,"text-opacity")
        copyStyleProperty(style, displayLayerId, sourceLayerId,"icon-image")
    }
    fun copySymbolSizeProperties(style: Style, displayLayerId:String, sourceLayerId:String) {
        copyStyleProperty(style, displayLayerId, sourceLayerId, "icon-size")
        copyStyleProperty(style, displayLayerId, sourceLayerId, "text-size")
    }
    /**
     * The situation suffix always comes before the scene suffix. DRIVING with NIGHT gives
     * "-navi-nightmode", and NOT_DRIVING with DAYTIME gives "-plan-daymode".
     */
    val layerSuffix :String
        get() {
            val result = StringBuilder()
            result.append(if (situation==Situation.DRIVING) Situation.DRIVING.suffix else Situation.NOT_DRIVING.suffix)
            result.append(if (scene==Scene.NIGHT) Scene.NIGHT.suffix else Scene.DAYTIME.suffix)
            return result.toString()
        }

    /**
     * Only the end of the id is checked, against all four suffixes. "road-navi-nightmode" matches
     * on "-nightmode", an id ending in "-plan" alone also matches, and "road" does not.
     */
    fun hasModeSuffix(id: String): Boolean {
        return id.endsWith(Scene.DAYTIME.suffix)
                || id.endsWith(Scene.NIGHT.suffix)
                || id.endsWith(Situation.NOT_DRIVING.suffix)
                || id.endsWith(Situation.DRIVING.suffix)
    }
}
