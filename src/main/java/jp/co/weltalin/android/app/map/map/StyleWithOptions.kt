/*
 * Bundles a Mapbox style extension with optional transition options and load callbacks, and gives
 * it value equality over all four fields. The secondary constructor builds the extension from a
 * MapStyle's url with an empty style block. Two instances are equal only when each field is equal
 * by that field's own equals, so the listener objects must match too.
 */
package jp.co.weltalin.android.app.map.map

import com.mapbox.maps.Style
import com.mapbox.maps.TransitionOptions
import com.mapbox.maps.extension.style.StyleContract
import com.mapbox.maps.extension.style.style
import com.mapbox.maps.plugin.delegates.listeners.OnMapLoadErrorListener
import jp.co.weltalin.android.maps.mapcore.MapStyle

class StyleWithOptions(
    val styleExtension: StyleContract.StyleExtension,
    val styleTransitionOptions: TransitionOptions?,
    val onStyleLoaded: Style.OnStyleLoaded?,
    val onMapLoadErrorListener: OnMapLoadErrorListener?,
) {
    /**
     * All three optional parts default to null.
     */
    constructor(mapStyle: MapStyle, styleTransitionOptions: TransitionOptions? = null, onStyleLoaded: Style.OnStyleLoaded? = null, onMapLoadErrorListener: OnMapLoadErrorListener? = null)
            :this(style(styleUri = mapStyle.url) {}, styleTransitionOptions, onStyleLoaded, onMapLoadErrorListener)


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StyleWithOptions) return false

        // This relies on StyleExtension's own equals; two extensions built separately match only
        // if that equals says so.
        if (this.styleExtension != other.styleExtension) return false
        if (this.styleTransitionOptions != other.styleTransitionOptions) return false
        if (this.onStyleLoaded != other.onStyleLoaded) return false

        if (this.onMapLoadErrorListener != other.onMapLoadErrorListener) return false

        return true
    }

    override fun hashCode(): Int {
        // Each field is folded in with a factor of 31, and nulls count as 0; with all optionals
        // null the result is styleExtension.hashCode() * 29791 (31³), because the last term is
        // added without multiplying.
        var result = styleExtension.hashCode() * 31
        result = (result + (styleTransitionOptions?.hashCode() ?: 0)) * 31
        result = (result + (onStyleLoaded?.hashCode() ?: 0)) * 31
        result = (result + (onMapLoadErrorListener?.hashCode() ?: 0))

        return result
    }

    override fun toString(): String {
        return "StyleWithOptions(" +
                "styleExtension=$styleExtension, " +
                "styleTransitionOptions=$styleTransitionOptions, " +
                "onStyleLoaded=$onStyleLoaded, " +
                 "onMapLoadErrorListener=$onMapLoadErrorListener" +
                ")"
    }


}
