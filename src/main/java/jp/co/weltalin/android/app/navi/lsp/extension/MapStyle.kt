/*
 * Converts a map style to the layer name used for ULT, with both light and dark variants sharing
 * one name.
 */
package jp.co.weltalin.android.app.navi.lsp.extension

import jp.co.weltalin.android.app.navi.lsp.consts.MapStyles
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2
import jp.co.weltalin.android.maps.mapcore.MapStyle

/**
 * MapStyleからULT用文字列へ変換
 */
internal fun MapStyle.toUltLayerName(): String {
    // The styles are compared as values against the MapStyles constants, so a style not listed
    // here falls through to else.
    return when (this) {
        MapStyles.LIGHT_MODE,
        MapStyles.DARK_MODE,
        MapStyles.SEARCH_RESULT_LIGHT_MODE,
        MapStyles.SEARCH_RESULT_DARK_MODE -> "map"
        MapStyles.RAILWAY -> "railway"
        MapStyles.PHOTO_OVERLAY -> "photo"
        MapStyles.TRAFFIC,
        MapStyles.TRAFFIC_SEARCH -> "traffic"
        MapStyles.ADDRESS -> "address"
        else -> {
            // An unsupported style is logged but does not throw; callers receive an empty string.
            AppLogger2.logTrace("Unsupported style")
            ""
        }
    }
}
