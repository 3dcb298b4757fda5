/*
 * Stop pairing zoom 16 with -4; halfway from zoom 9, at 12.5, the value is -2.
 */
package jp.co.weltalin.android.app.carnavi.map.traffics

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object CarTrafficLayersLineOffset2Stop2 : Function1<Expression.ExpressionBuilder, Unit> {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.literal(16.0)
        builder.literal(-4.0)
    }
}
