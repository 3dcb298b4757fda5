/*
 * Holds a box's four edges and writes them as west, south, east, north.
 */
package jp.co.weltalin.android.app.map.search

data class SearchBbox(
    val north: Double,
    val east: Double,
    val south: Double,
    val west: Double
) {
    fun toQueryString(): String =
        "$west,$south,$east,$north"
}
