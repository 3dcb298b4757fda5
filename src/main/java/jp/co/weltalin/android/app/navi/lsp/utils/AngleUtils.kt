package jp.co.weltalin.android.app.navi.lsp.utils

/**
 * Angle helpers for bearings in degrees.
 */
object AngleUtils {

    /**
     * The same direction in [0, 360): -10 gives 350, 370 gives 10.
     */
    @JvmStatic
    fun normalizeDegrees(degrees: Double): Double {
        val normalized = degrees % 360.0
        return if (normalized < 0) normalized + 360.0 else normalized
    }
}
