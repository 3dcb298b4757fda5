/*
 * Pushes the second pair; between zoom 7 and 16 the width grows a ninth per zoom level, so zoom
 * 11.5 gives 1.5.
 */
package jp.co.weltalin.android.app.carnavi.map.traffics

import com.mapbox.maps.extension.style.expressions.generated.Expression
import kotlin.jvm.internal.Lambda

/**
 * Line width stop: zoom 16 -> 2.
 */
internal object LineWidth2Stop2 : Lambda<Unit>(1), Function1<Expression.ExpressionBuilder, Unit> {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.literal(16.0)
        builder.literal(2.0)
    }

}
