/*
 * Wraps the road "2" conditions in an all-expression, so the filter passes only when every
 * appended condition is true.
 */
package jp.co.weltalin.android.app.carnavi.map.traffics

import com.mapbox.maps.extension.style.expressions.generated.Expression

// Negated condition: road "2" at zoom 8 or below.
internal object CarTrafficLayersCreateLayerIconRoad2Not : Function1<Expression.ExpressionBuilder, Unit> {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.all(CarTrafficLayersCreateLayerIconRoad2All)
    }
}
