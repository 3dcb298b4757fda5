/*
 * One interpolation stop: zoom 9 maps to 0, which also holds for every lower zoom.
 */
package jp.co.weltalin.android.app.carnavi.map.traffics

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object CarTrafficLayersLineOffset2Stop1 : Function1<Expression.ExpressionBuilder, Unit> {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.literal(9.0)
        builder.literal(0.0)
    }
}
