package insets

import android.app.Activity
import android.view.View
import androidx.core.view.WindowInsetsCompat
import app.mapui.MapUiOffset
import com.mapbox.maps.EdgeInsets

/**
 * The inputs of the map camera padding: the window insets, the view insets of the screen and the
 * offset of the map UI. [cameraPadding] adds them up.
 */
class InsetsState {
    var windowInsets: WindowInsetsCompat? = null
    var viewInsets: ViewInsets = ViewInsets()
    var mapUiOffset: MapUiOffset? = null

    /**
     * Left, top, right and bottom padding in pixels: the system bars, the screen's content padding
     * and the UI offset; the navigation card adds naviTop percent of the map height at the top.
     * The activity is unused when the window insets are known.
     */
    fun cameraPadding(mapView: View?, activity: Activity?): EdgeInsets {
        val bars = windowInsets?.getInsets(WindowInsetsCompat.Type.systemBars())
        val padding = viewInsets.start ?: CameraPadding()
        val offset = mapUiOffset ?: MapUiOffset()
        val mapHeight = mapView?.height ?: activity?.window?.decorView?.height ?: 0
        val left = (bars?.left ?: 0) + padding.left
        val top = (bars?.top ?: 0) + padding.top + offset.top + mapHeight * viewInsets.naviTop / 100
        val right = (bars?.right ?: 0) + padding.right
        val bottom = (bars?.bottom ?: 0) + padding.bottom + offset.bottom
        return EdgeInsets(top.toDouble(), left.toDouble(), bottom.toDouble(), right.toDouble())
    }
}
