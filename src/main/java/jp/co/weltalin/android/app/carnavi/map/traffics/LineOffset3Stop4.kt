/*
 * Pushes the last pair; matching the previous stop's output, it holds the offset at -8 from zoom
 * 17 to 22 and beyond.
 */
package jp.co.weltalin.android.app.carnavi.map.traffics

import com.mapbox.maps.extension.style.expressions.generated.Expression
import kotlin.jvm.internal.Lambda

/**
 * Line offset stop: zoom 22 -> -8.
 */
internal object LineOffset3Stop4 : Lambda<Unit>(1), Function1<Expression.ExpressionBuilder, Unit> {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.literal(22.0)
        builder.literal(-8.0)
    }

}
