/*
 * Appends key "3" then the jam_line color, resolved through layers on every invoke, so the pair
 * follows whatever resolveColor currently returns.
 */
package jp.co.weltalin.android.app.carnavi.map.traffics

import com.mapbox.maps.extension.style.expressions.generated.Expression
import jp.co.weltalin.android.apps.map.R

internal class CarTrafficLayersLineColorStop3(
    private val layers: CarTrafficLayers,
) : Function1<Expression.ExpressionBuilder, Unit> {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.literal("3")
        builder.color(layers.resolveColor(R.color.jam_line))
    }
}
