/*
 * Returns the map area inside the camera padding as a RectF; for a 1080-wide map with left and
 * right padding of 40 and 80, left is 40 and right is 1000.
 */
package jp.co.weltalin.android.maps.mapcore

import android.graphics.RectF
import com.mapbox.maps.MapboxMap

object MapPadding {

    fun getPaddingRect(map: MapboxMap): RectF {
        return RectF(
            map.cameraState.padding.left.toFloat(),
            map.cameraState.padding.top.toFloat(),
            (map.size.width - map.cameraState.padding.right).toFloat(),
            (map.size.height - map.cameraState.padding.bottom).toFloat(),
        )
    }
}
