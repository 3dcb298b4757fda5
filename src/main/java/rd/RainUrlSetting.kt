package rd

/**
 * Where the rain-cloud layer gets its observation time line.
 */
data class RainUrlSetting(val url: String)
