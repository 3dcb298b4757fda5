package jp.co.weltalin.android.app.carnavi.map.traffics

import com.mapbox.maps.extension.style.expressions.generated.Expression
import kotlin.jvm.internal.Lambda

/**
 * Operands of the equality filter: feature property "road" and "0".
 */
internal object Road0FilterEq : Lambda<Unit>(1), Function1<Expression.ExpressionBuilder, Unit> {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        // The "0" is a string. Because == never coerces types, a numeric road value of 0 would not
        // match.
        builder.get("road")
        builder.literal("0")
    }
}
