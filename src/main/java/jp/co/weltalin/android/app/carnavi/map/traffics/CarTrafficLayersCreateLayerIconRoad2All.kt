/*
 * Adds two conditions to the caller's builder: the feature's road property equals the string "2",
 * and map zoom is 8 or less.
 */
package jp.co.weltalin.android.app.carnavi.map.traffics

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object CarTrafficLayersCreateLayerIconRoad2All : Function1<Expression.ExpressionBuilder, Unit> {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.eq(CarTrafficLayersCreateLayerIconRoad2Eq)
        builder.lte(CarTrafficLayersCreateLayerIconRoad2Lte)
    }
}
