/*
 * Stop pairing zoom 17 with -8, so the value drops by 1 between zooms 16 and 17.
 */
package jp.co.weltalin.android.app.carnavi.map.traffics

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object CarTrafficLayersLineOffset1Stop3 : Function1<Expression.ExpressionBuilder, Unit> {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.literal(17.0)
        builder.literal(-8.0)
    }
}
