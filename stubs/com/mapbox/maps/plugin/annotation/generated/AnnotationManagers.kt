// Stand-in for the Mapbox Maps SDK (plain, draws nothing): point and line annotations. The options keep what the
// code sets; a manager keeps the annotations that it creates.
@file:JvmName("AnnotationManagerUtils")

package com.mapbox.maps.plugin.annotation.generated

import android.graphics.Bitmap
import com.mapbox.geojson.Point
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor
import com.mapbox.maps.plugin.annotation.AnnotationPlugin

class PointAnnotationOptions {
    private var point: Point? = null
    private val properties = HashMap<String, Any>()

    fun withPoint(point: Point) = apply { this.point = point }
    fun withTextField(text: String) = apply { properties["text-field"] = text }
    fun withTextColor(color: Int) = apply { properties["text-color"] = color }
    fun withTextHaloColor(color: Int) = apply { properties["text-halo-color"] = color }
    fun withTextHaloWidth(width: Double) = apply { properties["text-halo-width"] = width }
    fun withIconAnchor(anchor: IconAnchor) = apply { properties["icon-anchor"] = anchor }
    fun withIconImage(image: Bitmap) = apply { properties["icon-image"] = image }
    fun withIconOffset(offset: List<Double>) = apply { properties["icon-offset"] = offset }
}

class PolylineAnnotationOptions {
    private var points: List<Point> = emptyList()
    private val properties = HashMap<String, Any>()

    fun withPoints(points: List<Point>) = apply { this.points = points }
    fun withDraggable(draggable: Boolean) = apply { properties["draggable"] = draggable }
    fun withLineWidth(width: Double) = apply { properties["line-width"] = width }
    fun withLineColor(color: Int) = apply { properties["line-color"] = color }
}

class PointAnnotationManager {
    val annotations = ArrayList<PointAnnotationOptions>()

    fun create(options: List<PointAnnotationOptions>) {
        annotations.addAll(options)
    }

    fun deleteAll() {
        annotations.clear()
    }
}

class PolylineAnnotationManager {
    val annotations = ArrayList<PolylineAnnotationOptions>()

    fun create(options: List<PolylineAnnotationOptions>) {
        annotations.addAll(options)
    }

    fun deleteAll() {
        annotations.clear()
    }
}

fun AnnotationPlugin.createPointAnnotationManager() = PointAnnotationManager()

fun AnnotationPlugin.createPolylineAnnotationManager() = PolylineAnnotationManager()
