// Stand-in for the Mapbox Maps SDK (plain, draws nothing): the camera and screen value types.
package com.mapbox.maps

import com.mapbox.geojson.Point

/** Insets in screen pixels, in the order top, left, bottom, right. */
data class EdgeInsets(val top: Double, val left: Double, val bottom: Double, val right: Double)

data class ScreenCoordinate(val x: Double, val y: Double)

data class ScreenBox(val min: ScreenCoordinate, val max: ScreenCoordinate)

/** The size of the map view in pixels. */
data class Size(val width: Float, val height: Float)

data class ProjectedMeters(val northing: Double, val easting: Double)

/** A camera change: each field left null keeps the camera's current value. */
data class CameraOptions(
    val center: Point?,
    val padding: EdgeInsets?,
    val anchor: ScreenCoordinate?,
    val zoom: Double?,
    val bearing: Double?,
    val pitch: Double?,
) {
    fun toBuilder() = Builder().center(center).padding(padding).anchor(anchor).zoom(zoom).bearing(bearing).pitch(pitch)

    class Builder {
        private var center: Point? = null
        private var padding: EdgeInsets? = null
        private var anchor: ScreenCoordinate? = null
        private var zoom: Double? = null
        private var bearing: Double? = null
        private var pitch: Double? = null

        fun center(center: Point?) = apply { this.center = center }
        fun padding(padding: EdgeInsets?) = apply { this.padding = padding }
        fun anchor(anchor: ScreenCoordinate?) = apply { this.anchor = anchor }
        fun zoom(zoom: Double?) = apply { this.zoom = zoom }
        fun bearing(bearing: Double?) = apply { this.bearing = bearing }
        fun pitch(pitch: Double?) = apply { this.pitch = pitch }
        fun build() = CameraOptions(center, padding, anchor, zoom, bearing, pitch)
    }
}

/** The camera as it stands. */
data class CameraState(
    val center: Point,
    val padding: EdgeInsets,
    val zoom: Double,
    val bearing: Double,
    val pitch: Double,
)

fun CameraState.toCameraOptions(anchor: ScreenCoordinate? = null): CameraOptions =
    CameraOptions(center, padding, anchor, zoom, bearing, pitch)

/** Limits of the camera; a null field leaves that limit as it is. */
class CameraBoundsOptions private constructor(
    val minZoom: Double?,
    val maxZoom: Double?,
    val minPitch: Double?,
    val maxPitch: Double?,
) {
    class Builder {
        private var minZoom: Double? = null
        private var maxZoom: Double? = null
        private var minPitch: Double? = null
        private var maxPitch: Double? = null

        fun minZoom(value: Double?) = apply { minZoom = value }
        fun maxZoom(value: Double?) = apply { maxZoom = value }
        fun minPitch(value: Double?) = apply { minPitch = value }
        fun maxPitch(value: Double?) = apply { maxPitch = value }
        fun build() = CameraBoundsOptions(minZoom, maxZoom, minPitch, maxPitch)
    }
}

/** A longitude/latitude rectangle given by its south-west and north-east corners. */
data class CoordinateBounds(val southwest: Point, val northeast: Point) {

    fun center(): Point = Point.fromLngLat(
        (southwest.longitude() + northeast.longitude()) / 2,
        (southwest.latitude() + northeast.latitude()) / 2,
    )

    /**
     * Whether the other bounds lie wholly inside these. With wrappedCoordinates the other bounds are first shifted
     * by whole turns of longitude so that their west edge falls within 360 degrees east of this west edge.
     */
    fun contains(other: CoordinateBounds, wrappedCoordinates: Boolean): Boolean {
        var shift = 0.0
        if (wrappedCoordinates) {
            while (other.southwest.longitude() + shift < southwest.longitude()) shift += 360.0
            while (other.southwest.longitude() + shift >= southwest.longitude() + 360.0) shift -= 360.0
        }
        return other.southwest.latitude() >= southwest.latitude() && other.northeast.latitude() <= northeast.latitude() &&
            other.southwest.longitude() + shift >= southwest.longitude() &&
            other.northeast.longitude() + shift <= northeast.longitude()
    }

    /** The smallest bounds holding these bounds and the point. */
    fun extend(point: Point) = hull(
        Point.fromLngLat(minOf(southwest.longitude(), point.longitude()), minOf(southwest.latitude(), point.latitude())),
        Point.fromLngLat(maxOf(northeast.longitude(), point.longitude()), maxOf(northeast.latitude(), point.latitude())),
    )

    companion object {
        @JvmStatic
        fun singleton(point: Point) = CoordinateBounds(point, point)

        /** The bounds spanned by two corners in any order. */
        @JvmStatic
        fun hull(a: Point, b: Point) = CoordinateBounds(
            Point.fromLngLat(minOf(a.longitude(), b.longitude()), minOf(a.latitude(), b.latitude())),
            Point.fromLngLat(maxOf(a.longitude(), b.longitude()), maxOf(a.latitude(), b.latitude())),
        )
    }
}
