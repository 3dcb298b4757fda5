/*
 * Emits the operands road property and string "2"; a numeric road value of 2 would not match.
 */
package jp.co.weltalin.android.app.carnavi.map.traffics

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object CarTrafficLayersCreateLayerIconRoad2Eq : Function1<Expression.ExpressionBuilder, Unit> {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.get("road")
        builder.literal("2")
    }
}
