/*
 * Assembles a linear interpolation over map zoom from four zoom/width stops, each pushed by its
 * own stop object.
 */
package jp.co.weltalin.android.app.carnavi.map.traffics

import com.mapbox.maps.extension.style.expressions.generated.Expression
import kotlin.jvm.internal.Lambda

/**
 * Linear zoom interpolation of the line width.
 */
internal object LineWidth1 : Lambda<Unit>(1), Function1<Expression.InterpolatorBuilder, Unit> {
    override fun invoke(interpolator: Expression.InterpolatorBuilder) {
        interpolator.linear()
        interpolator.zoom()
        // Stops go in ascending zoom order; zoom 10 falls between 7→2 and 16→5, giving 3.
        interpolator.stop(LineWidth1Stop1)

        interpolator.stop(LineWidth1Stop2)

        interpolator.stop(LineWidth1Stop3)

        interpolator.stop(LineWidth1Stop4)
    }
}
