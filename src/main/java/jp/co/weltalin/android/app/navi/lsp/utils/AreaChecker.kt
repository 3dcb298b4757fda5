package jp.co.weltalin.android.app.navi.lsp.utils

/**
 * Tells whether a point lies in the area that an app-info entry names (the "area" of an update
 * dialog). The area is a bounding box in the app's "lon,lat,lon,lat" form (two opposite corners,
 * in either order, spaces allowed around the numbers); several boxes may be joined with ";", and
 * the point matches when it lies in any of them, edges included. An area that does not parse
 * matches nowhere.
 */
class AreaChecker(area: String) {

    private class Box(val minLat: Double, val maxLat: Double, val minLon: Double, val maxLon: Double) {
        fun contains(lat: Double, lon: Double) = lat in minLat..maxLat && lon in minLon..maxLon
    }

    private val boxes: List<Box> = area.split(";").mapNotNull { parseBox(it) }

    fun isInside(latitude: Double, longitude: Double): Boolean = boxes.any { it.contains(latitude, longitude) }

    private companion object {
        fun parseBox(text: String): Box? {
            val values = text.split(",").map { it.trim().toDoubleOrNull() ?: return null }
            if (values.size != 4) return null
            val (lon1, lat1, lon2, lat2) = values
            return Box(minOf(lat1, lat2), maxOf(lat1, lat2), minOf(lon1, lon2), maxOf(lon1, lon2))
        }
    }
}
