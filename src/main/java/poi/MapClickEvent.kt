package poi

/**
 * A tap or long press on the map at a point that no marker took: the place whose detail or address
 * card opens.
 */
data class MapClickEvent(
    val latitude: Double,
    val longitude: Double,
)
