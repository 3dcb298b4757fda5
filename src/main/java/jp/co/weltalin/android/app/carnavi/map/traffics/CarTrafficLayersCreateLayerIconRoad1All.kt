/*
 * Adds two conditions to the caller's builder: the feature's road property equals the string "1",
 * and map zoom is 8 or less.
 */
package jp.co.weltalin.android.app.carnavi.map.traffics

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object CarTrafficLayersCreateLayerIconRoad1All : Function1<Expression.ExpressionBuilder, Unit> {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.eq(CarTrafficLayersCreateLayerIconRoad1Eq)
        builder.lte(CarTrafficLayersCreateLayerIconRoad1Lte)
    }
}
