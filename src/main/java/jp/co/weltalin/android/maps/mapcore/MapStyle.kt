/*
 * Pairs a style type with a URL and a factory that turns the style into a Mapbox style builder;
 * the default factory builds from the URL alone.
 */
package jp.co.weltalin.android.maps.mapcore

import com.mapbox.maps.extension.style.StyleContract
import com.mapbox.maps.extension.style.StyleExtensionImpl

data class MapStyle(
    val type: String,
    var url: String,
    val factory: (MapStyle) -> StyleExtensionImpl.Builder = { style ->
        StyleExtensionImpl.Builder(style.url)
    },
) : java.io.Serializable {

    companion object {
        private const val serialVersionUID: Long = -3207862386337096266
    }

    // Calls the factory on each call, so a changed url is picked up.
    fun getStyle(): StyleContract.StyleExtension {
        return factory(this).build()
    }
}
