package util

import kotlin.math.ceil
import kotlin.math.max

/**
 * Arithmetic of route line drawing.
 */
object RouteMath {
    /**
     * Number of equal pieces a line of the given length is cut into so that no piece is longer
     * than maxLength; at least 1.
     */
    @JvmStatic
    fun limit(maxLength: Int, length: Int): Int =
        max(1, ceil(length.toDouble() / maxLength).toInt())
}
