/*
 * Holds a switch-case Expression over the location puck's top, bearing and shadow icon properties,
 * and an entry point taking a style and an optional label image ID.
 */
package jp.co.weltalin.android.app.navi.lsp.map.route

import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.expressions.generated.Expression

/**
 * LocationPuck のアイコン表示制御用 Expression ユーティリティ。
 */
internal object StyleIconHelper {
    private val locationIconExpression: Expression = Expression.switchCase(
        Expression.get("mapbox-location-top-icon"),
        Expression.get("mapbox-location-bearing-icon"),
        Expression.get("mapbox-location-shadow-icon")
    )

    /**
     * ラベル画像 ID を受け取るが、現状は何も行わない。
     */
    fun applyIcon(style: Style, labelImageId: String?) {
    }
}
