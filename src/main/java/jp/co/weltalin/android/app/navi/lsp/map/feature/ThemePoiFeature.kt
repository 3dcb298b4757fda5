/*
 * Common Serializable base for theme-map POIs, holding an identifier plus latitude and longitude.
 */
package jp.co.weltalin.android.app.navi.lsp.map.feature

import java.io.Serializable

abstract class ThemePoiFeature : Serializable {
    abstract val gid: String?
    abstract val lat: Double
    abstract val lon: Double
}
