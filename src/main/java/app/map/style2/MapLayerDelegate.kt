/*
 * Defines the contract for an object that owns one map Layer and controls whether it is in a Style
 * and how it is filtered.
 */
package app.map.style2

import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.Layer

interface MapLayerDelegate {
    /** スタイルに追加 */
    fun addToStyle(style: Style)
    /** フィルター機能を提供 */
    fun filter(filter: Expression)
    /** 削除 */
    fun removeFromStyle(style: Style)

    /** レイヤーを取得 */
    val layer: Layer
}
