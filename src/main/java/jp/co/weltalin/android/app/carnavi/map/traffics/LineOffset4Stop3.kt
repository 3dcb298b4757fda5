/*
 * Pushes the third pair; from zoom 16 to 17 the offset falls from -4 to -5, so zoom 16.5 gives
 * -4.5.
 */
package jp.co.weltalin.android.app.carnavi.map.traffics

import com.mapbox.maps.extension.style.expressions.generated.Expression
import kotlin.jvm.internal.Lambda

/**
 * Line offset stop: zoom 17 -> -5.
 */
internal object LineOffset4Stop3 : Lambda<Unit>(1), Function1<Expression.ExpressionBuilder, Unit> {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.literal(17.0)
        builder.literal(-5.0)
    }

}
