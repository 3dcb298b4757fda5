/*
 * Holds a place's latitude, longitude, address and area, and turns the position into Coordinates.
 */
package app.foryou.model

import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates

data class ForYouPlaceInfo(
    val lat: Double,
    val lng: Double,
    val address: String,
    val area: String
) {
    fun toCoordinates(): Coordinates {
        return Coordinates(lat, lng)
    }
}
