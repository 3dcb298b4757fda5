/*
 * Pushes the second pair; between zoom 9 and 16 the offset drops one unit per zoom level, so zoom
 * 12.5 gives -3.5.
 */
package jp.co.weltalin.android.app.carnavi.map.traffics

import com.mapbox.maps.extension.style.expressions.generated.Expression
import kotlin.jvm.internal.Lambda

/**
 * Line offset stop: zoom 16 -> -7.
 */
internal object LineOffset3Stop2 : Lambda<Unit>(1), Function1<Expression.ExpressionBuilder, Unit> {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.literal(16.0)
        builder.literal(-7.0)
    }

}
