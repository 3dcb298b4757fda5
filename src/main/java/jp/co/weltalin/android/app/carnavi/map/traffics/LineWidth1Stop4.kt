/*
 * Pushes the last pair; matching the previous stop's output, it holds the width at 6 from zoom 17
 * to 22 and beyond.
 */
package jp.co.weltalin.android.app.carnavi.map.traffics

import com.mapbox.maps.extension.style.expressions.generated.Expression
import kotlin.jvm.internal.Lambda

/**
 * Line width stop: zoom 22 -> 6.
 */
internal object LineWidth1Stop4 : Lambda<Unit>(1), Function1<Expression.ExpressionBuilder, Unit> {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.literal(22.0)
        builder.literal(6.0)
    }

}
