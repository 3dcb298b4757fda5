/*
 * Pushes the third pair; from zoom 16 to 17 the width grows from 5 to 6, so zoom 16.5 gives 5.5.
 */
package jp.co.weltalin.android.app.carnavi.map.traffics

import com.mapbox.maps.extension.style.expressions.generated.Expression
import kotlin.jvm.internal.Lambda

/**
 * Line width stop: zoom 17 -> 6.
 */
internal object LineWidth1Stop3 : Lambda<Unit>(1), Function1<Expression.ExpressionBuilder, Unit> {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.literal(17.0)
        builder.literal(6.0)
    }

}
