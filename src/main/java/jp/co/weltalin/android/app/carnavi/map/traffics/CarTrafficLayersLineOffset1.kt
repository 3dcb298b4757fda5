/*
 * Builds a linear interpolation over zoom: 0 at 9, -7 at 16, -8 at 17 and 22, held constant
 * outside that range; zoom 12.5 gives -3.5.
 */
package jp.co.weltalin.android.app.carnavi.map.traffics

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object CarTrafficLayersLineOffset1 : Function1<Expression.InterpolatorBuilder, Unit> {
    override fun invoke(interpolator: Expression.InterpolatorBuilder) {
        interpolator.linear()
        interpolator.zoom()
        // Stops must stay in ascending zoom order.
        interpolator.stop(CarTrafficLayersLineOffset1Stop1)
        interpolator.stop(CarTrafficLayersLineOffset1Stop2)
        interpolator.stop(CarTrafficLayersLineOffset1Stop3)
        interpolator.stop(CarTrafficLayersLineOffset1Stop4)
    }
}
