/*
 * Pushes the second pair; between zoom 7 and 16 the width grows a third per zoom level, so zoom 10
 * gives 3.
 */
package jp.co.weltalin.android.app.carnavi.map.traffics

import com.mapbox.maps.extension.style.expressions.generated.Expression
import kotlin.jvm.internal.Lambda

/**
 * Line width stop: zoom 16 -> 5.
 */
internal object LineWidth1Stop2 : Lambda<Unit>(1), Function1<Expression.ExpressionBuilder, Unit> {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.literal(16.0)
        builder.literal(5.0)
    }

}
