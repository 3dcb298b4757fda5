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
internal object LineWidth2 : Lambda<Unit>(1), Function1<Expression.InterpolatorBuilder, Unit> {
    override fun invoke(interpolator: Expression.InterpolatorBuilder) {
        interpolator.linear()
        interpolator.zoom()
        // Stops go in ascending zoom order; zoom 11.5 falls between 7→1 and 16→2, giving 1.5.
        interpolator.stop(LineWidth2Stop1)
        interpolator.stop(LineWidth2Stop2)
        interpolator.stop(LineWidth2Stop3)
        interpolator.stop(LineWidth2Stop4)
    }
}
