package poi

/**
 * Holds one point's identifiers, coordinates, indoor floor and status, and whether it came from a
 * search result; only name has a default.
 */
data class PoiFeature(
    val id: String?,
    val name: String? = null,
    val uid: String?,
    val gid: String?,
    val bkid: String?,
    val lat: Double,
    val lng: Double,
    val indoorId: String?,
    val floorId: Int?,
    val type: String?,
    val status: String?,
    val searchResultItem: Boolean
)
