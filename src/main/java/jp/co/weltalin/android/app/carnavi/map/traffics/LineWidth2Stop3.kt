/*
 * Pushes the third pair; from zoom 16 to 17 the width grows from 2 to 3.5, so zoom 16.5 gives
 * 2.75.
 */
package jp.co.weltalin.android.app.carnavi.map.traffics

import com.mapbox.maps.extension.style.expressions.generated.Expression
import kotlin.jvm.internal.Lambda

/**
 * Line width stop: zoom 17 -> 3.5.
 */
internal object LineWidth2Stop3 : Lambda<Unit>(1), Function1<Expression.ExpressionBuilder, Unit> {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.literal(17.0)
        builder.literal(3.5)
    }

}
