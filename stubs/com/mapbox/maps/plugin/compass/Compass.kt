// Stand-in for the Mapbox Maps SDK (plain, draws nothing): the compass of a view, an image view at the top right of
// the map with the image and margins that the code sets (gone while disabled). A tap on it turns the map back to
// north through the camera animations, as the SDK's compass does.
@file:JvmName("CompassUtils")

package com.mapbox.maps.plugin.compass

import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.animation.MapAnimationOptions
import com.mapbox.maps.plugin.animation.MapAnimationOwnerRegistry
import com.mapbox.maps.plugin.animation.camera

class CompassViewPlugin(mapView: MapView) {

    private val view = ImageView(mapView.context).apply {
        setOnClickListener {
            mapView.camera.easeTo(CameraOptions.Builder().bearing(0.0).build(),
                MapAnimationOptions.mapAnimationOptions { owner(MapAnimationOwnerRegistry.COMPASS) })
        }
    }

    init {
        mapView.addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
    }

    var enabled = true
        set(value) { field = value; view.visibility = if (value) View.VISIBLE else View.GONE }
    var image: Drawable? = null
        set(value) { field = value; view.setImageDrawable(value) }
    var marginLeft = 0f
        set(value) { field = value; place() }
    var marginTop = 0f
        set(value) { field = value; place() }
    var marginRight = 0f
        set(value) { field = value; place() }
    var marginBottom = 0f
        set(value) { field = value; place() }

    private fun place() {
        (view.layoutParams as FrameLayout.LayoutParams).setMargins(marginLeft.toInt(), marginTop.toInt(), marginRight.toInt(), marginBottom.toInt())
        view.requestLayout()
    }
}

val MapView.compass: CompassViewPlugin @JvmName("compass") get() = getPlugin(MapView.COMPASS_PLUGIN_ID)!!

fun MapView.getCompass(): CompassViewPlugin = compass
