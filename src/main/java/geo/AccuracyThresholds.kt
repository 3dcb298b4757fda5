package geo

/**
 * Horizontal accuracy bounds, in metres, that sort a location fix into good (below accuracyGood),
 * usable (below accuracyBad) and bad; walking guidance matches only good fixes onto its route.
 */
object AccuracyThresholds {
    private const val GOOD_METERS = 30f
    private const val BAD_METERS = 100f

    @JvmStatic
    fun accuracyGood(): Float = GOOD_METERS

    @JvmStatic
    fun accuracyBad(): Float = BAD_METERS
}
