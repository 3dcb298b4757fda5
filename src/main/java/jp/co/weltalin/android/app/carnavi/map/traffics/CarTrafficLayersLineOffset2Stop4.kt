/*
 * Stop pairing zoom 22 with -5, equal to the previous stop, so the value stays flat above 17.
 */
package jp.co.weltalin.android.app.carnavi.map.traffics

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object CarTrafficLayersLineOffset2Stop4 : Function1<Expression.ExpressionBuilder, Unit> {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.literal(22.0)
        builder.literal(-5.0)
    }
}
