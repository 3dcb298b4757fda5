/*
 * Pushes the first zoom/width pair onto an expression builder; below zoom 7 the width stays 2.
 */
package jp.co.weltalin.android.app.carnavi.map.traffics

import com.mapbox.maps.extension.style.expressions.generated.Expression
import kotlin.jvm.internal.Lambda

/**
 * Line width stop: zoom 7 -> 2.
 */
internal object LineWidth1Stop1 : Lambda<Unit>(1), Function1<Expression.ExpressionBuilder, Unit> {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        // The zoom must precede the output value.
        builder.literal(7.0)
        builder.literal(2.0)
    }

}
