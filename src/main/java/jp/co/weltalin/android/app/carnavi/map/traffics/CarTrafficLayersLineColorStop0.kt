/*
 * Appends key "0" then a color with alpha 0, so key "0" maps to a fully transparent color.
 */
package jp.co.weltalin.android.app.carnavi.map.traffics

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object CarTrafficLayersLineColorStop0 : Function1<Expression.ExpressionBuilder, Unit> {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.literal("0")
        builder.rgba(0.0, 0.0, 0.0, 0.0)
    }
}
