/*
 * Pushes the first zoom/width pair onto an expression builder; below zoom 7 the width stays 1.
 */
package jp.co.weltalin.android.app.carnavi.map.traffics

import com.mapbox.maps.extension.style.expressions.generated.Expression
import kotlin.jvm.internal.Lambda

/**
 * Line width stop: zoom 7 -> 1.
 */
internal object LineWidth2Stop1 : Lambda<Unit>(1), Function1<Expression.ExpressionBuilder, Unit> {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        // The zoom must precede the output value.
        builder.literal(7.0)
        builder.literal(1.0)
    }

}
