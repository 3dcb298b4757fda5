package pushfilter

/**
 * A deep-link parameter that carries a zoom: an absolute zoom ("dz"), a zoom level ("z"/"zoom")
 * or, when neither was given, the parameter's default level.
 */
interface ZoomSource {
    val zoom: Int?
    val absoluteZoom: Double?
    val defaultZoomLevel: Double

    /**
     * The absolute zoom wins over the zoom level, which wins over the default level.
     */
    val zoomOrDefault: Double
        get() = absoluteZoom ?: zoom?.toDouble() ?: defaultZoomLevel
}
