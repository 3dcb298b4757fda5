package jp.co.weltalin.android.haas.storevisit.polygon.geometry

import org.locationtech.jts.geom.Geometry
import org.locationtech.jts.io.WKTReader

/** A point in the plane (x = longitude, y = latitude). */
data class SvPoint(val x: Double, val y: Double)

/** A planar geometry (over JTS): its area and its intersection with another. */
class SvGeometry internal constructor(private val geometry: Geometry) {
    val area: Double
        get() = geometry.area

    fun intersection(other: SvGeometry): SvGeometry = SvGeometry(geometry.intersection(other.geometry))
}

/** Reads geometries from WKT text. */
object SvWktReader {
    @JvmStatic
    fun read(wkt: String): SvGeometry = SvGeometry(WKTReader().read(wkt))
}
