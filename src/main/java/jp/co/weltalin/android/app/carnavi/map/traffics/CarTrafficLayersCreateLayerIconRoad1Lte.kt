/*
 * Emits the operands current zoom and 8 for a less-or-equal test: true at zoom 8.0, false at 8.5.
 */
package jp.co.weltalin.android.app.carnavi.map.traffics

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object CarTrafficLayersCreateLayerIconRoad1Lte : Function1<Expression.ExpressionBuilder, Unit> {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.zoom()
        builder.literal(8L)
    }
}
