// Stand-in for the Mapbox Maps SDK (plain, draws nothing): views pinned to map coordinates. The view is inflated
// into the map view, placed with its centre at the pixel of its coordinate at the time it is added.
@file:JvmName("ViewAnnotationUtils")

package com.mapbox.maps.viewannotation

import android.view.LayoutInflater
import android.view.View
import com.mapbox.geojson.Point
import com.mapbox.maps.MapView

class ViewAnnotationOptions private constructor(val geometry: Point?, val allowOverlap: Boolean) {
    class Builder {
        private var geometry: Point? = null
        private var allowOverlap = false

        fun geometry(geometry: Point) = apply { this.geometry = geometry }
        fun allowOverlap(allowOverlap: Boolean) = apply { this.allowOverlap = allowOverlap }
        fun build() = ViewAnnotationOptions(geometry, allowOverlap)
    }
}

fun viewAnnotationOptions(block: ViewAnnotationOptions.Builder.() -> Unit) = ViewAnnotationOptions.Builder().apply(block).build()

class ViewAnnotationManager(private val mapView: MapView) {

    /** Throws IllegalArgumentException when the options have no geometry. */
    fun addViewAnnotation(resId: Int, options: ViewAnnotationOptions): View {
        val point = requireNotNull(options.geometry) { "View annotation needs a geometry" }
        val view = LayoutInflater.from(mapView.context).inflate(resId, mapView, false)
        mapView.addView(view)
        val pixel = mapView.getMapboxMap().pixelForCoordinate(point)
        view.post {
            view.x = (pixel.x - view.width / 2).toFloat()
            view.y = (pixel.y - view.height / 2).toFloat()
        }
        return view
    }

    fun removeViewAnnotation(view: View): Boolean {
        if (view.parent !== mapView) return false
        mapView.removeView(view)
        return true
    }
}
