package math

import kotlin.math.roundToInt

/**
 * Number helpers of the map screens.
 */
object MathUtil {
    /**
     * A length in (fractional) pixels as whole pixels, rounded to the nearest one.
     */
    @JvmStatic
    fun toPixels(value: Float): Int = value.roundToInt()
}
