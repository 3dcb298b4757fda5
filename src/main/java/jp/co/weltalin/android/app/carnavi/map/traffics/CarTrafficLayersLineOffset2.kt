/*
 * Builds a linear interpolation over zoom: 0 at 9, -4 at 16, -5 at 17 and 22, held constant
 * outside that range; zoom 12.5 gives -2.
 */
package jp.co.weltalin.android.app.carnavi.map.traffics

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object CarTrafficLayersLineOffset2 : Function1<Expression.InterpolatorBuilder, Unit> {
    override fun invoke(interpolator: Expression.InterpolatorBuilder) {
        interpolator.linear()
        interpolator.zoom()
        // Stops must stay in ascending zoom order.
        interpolator.stop(CarTrafficLayersLineOffset2Stop1)
        interpolator.stop(CarTrafficLayersLineOffset2Stop2)
        interpolator.stop(CarTrafficLayersLineOffset2Stop3)
        interpolator.stop(CarTrafficLayersLineOffset2Stop4)
    }
}
