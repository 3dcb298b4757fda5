/*
 * Pushes the first zoom/offset pair onto an expression builder; below zoom 9 the offset stays 0.
 */
package jp.co.weltalin.android.app.carnavi.map.traffics

import com.mapbox.maps.extension.style.expressions.generated.Expression
import kotlin.jvm.internal.Lambda

/**
 * Line offset stop: zoom 9 -> 0.
 */
internal object LineOffset3Stop1 : Lambda<Unit>(1), Function1<Expression.ExpressionBuilder, Unit> {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        // The zoom must precede the output value.
        builder.literal(9.0)
        builder.literal(0.0)
    }

}
