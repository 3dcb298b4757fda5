package pushfilter

/**
 * A deep-link parameter that carries a position. SchemePresenter moves the map there when both
 * values are present and non-zero.
 */
interface LatLngSource {
    val lat: Double?
    val lon: Double?
}
