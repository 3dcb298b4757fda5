/*
 * Appends key "2" then the congestion_line color, looked up through the shared layers object each
 * time invoke runs, not once at construction.
 */
package jp.co.weltalin.android.app.carnavi.map.traffics

import com.mapbox.maps.extension.style.expressions.generated.Expression
import jp.co.weltalin.android.apps.map.R

internal class CarTrafficLayersLineColorStop2(
    private val layers: CarTrafficLayers,
) : Function1<Expression.ExpressionBuilder, Unit> {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.literal("2")
        builder.color(layers.resolveColor(R.color.congestion_line))
    }
}
