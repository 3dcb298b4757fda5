/*
 * Assembles a linear interpolation over map zoom from four zoom/offset stops, each pushed by its
 * own stop object.
 */
package jp.co.weltalin.android.app.carnavi.map.traffics

import com.mapbox.maps.extension.style.expressions.generated.Expression
import kotlin.jvm.internal.Lambda

/**
 * Linear zoom interpolation of the line offset.
 */
internal object LineOffset3 : Lambda<Unit>(1), Function1<Expression.InterpolatorBuilder, Unit> {
    override fun invoke(interpolator: Expression.InterpolatorBuilder) {
        interpolator.linear()
        interpolator.zoom()
        // Stops go in ascending zoom order; zoom 12.5 falls between 9→0 and 16→-7, giving -3.5.
        interpolator.stop(LineOffset3Stop1)

        interpolator.stop(LineOffset3Stop2)

        interpolator.stop(LineOffset3Stop3)

        interpolator.stop(LineOffset3Stop4)

    }
}
