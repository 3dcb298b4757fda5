package app.util

import kotlin.math.PI
import kotlin.math.atan

import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.tan

/**
 * Web Mercator tile arithmetic for the promotion tiles: which tiles a map viewport covers, and
 * the quad key that names a tile on the ad server.
 */
object TileCalculator {

    /** The map's tile size in screen points (the map draws 512-point tiles). */
    private const val TILE_SIZE = 512.0

    /** Promotions are requested for tiles of at most this zoom level. */
    private const val MAX_TILE_ZOOM = 22

    /** Centre and zoom of the visible map. */
    data class Viewport(val longitude: Double, val latitude: Double, val zoom: Double)

    data class Tile(val x: Int, val y: Int, val z: Int)

    /**
     * The tiles at the viewport's whole zoom level that the screen covers; screenSize holds the
     * screen's width and height in points. Rows wrap round the antimeridian; columns stop at the
     * poles.
     */
    fun tilesFor(viewport: Viewport, screenSize: Array<Int>): List<Tile> {
        val z = floor(viewport.zoom).toInt().coerceIn(0, MAX_TILE_ZOOM)
        val tileCount = 1 shl z
        // Screen points per tile at this zoom: the fractional part of the zoom enlarges tiles.
        val tilePoints = TILE_SIZE * 2.0.pow(viewport.zoom - z)
        val centerX = lonToTileX(viewport.longitude, z)
        val centerY = latToTileY(viewport.latitude, z)
        val halfWidth = screenSize.getOrElse(0) { 0 } / 2.0 / tilePoints
        val halfHeight = screenSize.getOrElse(1) { 0 } / 2.0 / tilePoints

        val minX = floor(centerX - halfWidth).toInt()
        val maxX = floor(centerX + halfWidth).toInt()
        val minY = max(0, floor(centerY - halfHeight).toInt())
        val maxY = min(tileCount - 1, floor(centerY + halfHeight).toInt())

        val tiles = LinkedHashSet<Tile>()
        for (y in minY..maxY) {
            for (x in minX..min(maxX, minX + tileCount - 1)) {
                tiles.add(Tile(Math.floorMod(x, tileCount), y, z))
            }
        }
        return tiles.toList()
    }

    /** The quad key of the tile: one digit (0..3) per zoom level, e.g. x 3, y 5, z 3 gives "213". */
    fun quadKey(tile: Tile): String {
        val key = StringBuilder()
        for (i in tile.z downTo 1) {
            val mask = 1 shl (i - 1)
            var digit = 0
            if (tile.x and mask != 0) digit += 1
            if (tile.y and mask != 0) digit += 2
            key.append(digit)
        }
        return key.toString()
    }

    private fun lonToTileX(longitude: Double, z: Int): Double =
        (longitude + 180.0) / 360.0 * (1 shl z)

    private fun latToTileY(latitude: Double, z: Int): Double {
        val lat = latitude.coerceIn(-MAX_LATITUDE, MAX_LATITUDE) * PI / 180.0
        return (1.0 - ln(tan(lat) + 1.0 / kotlin.math.cos(lat)) / PI) / 2.0 * (1 shl z)
    }

    /** The latitude where Web Mercator ends. */
    private val MAX_LATITUDE = atan(kotlin.math.sinh(PI)) * 180.0 / PI

}
